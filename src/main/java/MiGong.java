/*
 * Implements the game's MIDlet, which starts the game screen on its own thread and exchanges
 * binary requests with a server over HTTP POST. sendRequest builds each request from fields on the
 * shared GameScreen into the bos/dos pair, then calls transact, which posts the bytes and reads
 * the reply. Reply values are written back into the screen's fields (text, rank, map data), along
 * with the static GameScreen.nextScreen and GameScreen.state that select what appears next.
 * sendRequest is synchronized, so only one request is built and sent at a time.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MiGong extends MIDlet {

    Display display = null;
    GameScreen game = null;
    /**
     * Request buffer and its writer; sendRequest replaces both on each call, and transact empties
     * the buffer and may close and null them.
     */
    ByteArrayOutputStream bos = null;
    DataOutputStream dos = null;
    boolean bNetThreadStatus = true;
    boolean bNetThreadStatusPause = false;
    Thread gameThread;

    /**
     * Only the first start creates the screen and thread; a later resume leaves the running ones
     * in place.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (game == null) {
            game = new GameScreen(this);
            display = Display.getDisplay(this);
            gameThread = new Thread(game);
            display.setCurrent(game);
            gameThread.start();
        }
    }

   protected void pauseApp() {  }

   protected void destroyApp(boolean unconditional)
          throws MIDletStateChangeException {
       // Clears the screen's alive flag and drops the thread reference before reporting
       // destruction.
       game.alive = false;
       gameThread = null;
       notifyDestroyed();
   }

	/**
	 * Every request begins with three bytes: the type, then two zero bytes. A type with no case
	 * (for example 2) sends only those three bytes.
	 */
	public synchronized void sendRequest(int connectType) throws Exception{
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		dos.writeByte(connectType);
		dos.writeByte(0);
		dos.writeByte(0);
		switch(connectType){
			case 1:
				//log in
				dos.writeUTF(game.userName);
				dos.writeUTF(game.phoneNumber);
				dos.writeInt(game.uploadScore);
				break;
			case 3:
				//create pass
				dos.writeUTF(game.userName);
				dos.writeUTF(game.phoneNumber);
				dos.writeUTF(game.mapName);
				// The map is sent as a four-byte length followed by exactly that many raw bytes.
				int nFileLen = game.mapData.length;
				dos.writeInt(nFileLen);
				dos.write(game.mapData,0,nFileLen);
				break;
			case 4:
				//down record
				dos.writeInt(game.pageOffset);
				dos.writeInt(game.pageSize);
				System.out.println("index"+game.pageOffset);
				System.out.println("num"+game.pageSize);
				break;
			case 5:
				System.out.println("NET down map mapid = "+game.levelIndex);
				//down pass map
				dos.writeInt(game.levelIndex);
				break;
			case 6:
				System.out.println("net send mapid = "+game.levelIndex);
				//up record
				dos.writeInt(game.levelIndex);
				// The int cast drops any fractional part of bestTime.
				dos.writeInt((int)game.bestTime);
				break;
			default:
				break;
		}
		transact();
	}
	/**
	 * Reads exactly len bytes in chunks of at most 1024. For len 2500 with full reads, that is
	 * 1024, 1024, then 452. A negative length raises IOException, and a stream that ends early
	 * raises EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int len) throws IOException{
		if(len < 0){
			throw new IOException("invalid length " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int remaining = len;
		while(remaining > 0){
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if(n < 0){
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	private void transact() throws Exception{
		byte[] b = null;
		byte command = 0;
		byte retcode = 0;
		byte reccnt = 0;
		b = bos.toByteArray();
		// The buffer is snapshotted and reset first, so an empty request returns without opening a
		// connection.
		bos.reset();
		if(b.length==0){ 
			return;
		}
		DataInputStream dis = null;
		HttpConnection server = null;
		// The servlet and its host come from the application properties (the JAD), when set.
		String url = getAppProperty("MiGong-Server-URL");
		String host = getAppProperty("MiGong-Server-Host");
		server = (HttpConnection)Connector.open(url != null ? url : "http://10.0.0.172:80/servlet/com.mdream.servlet.maze",
							Connector.READ_WRITE ,true);
		server.setRequestProperty("X-Online-Host", host != null ? host : "203.0.113.10");
		server.setRequestProperty("Accept","*/*");
		server.setRequestMethod(HttpConnection.POST);
		DataOutputStream out = server.openDataOutputStream();
		out.write(b,0,b.length);
		out.close();
		int status = server.getResponseCode();
		System.out.println("getResponseCode:"+status);
		if(status==HttpConnection.HTTP_OK){
			dis = server.openDataInputStream();
			// The reply mirrors the request header: a command byte, a return code and a record
			// count.
			command = dis.readByte();
			game.netCommand = command;
			retcode = dis.readByte();
			reccnt = dis.readByte();
			System.out.println("command="+command);
			System.out.println("retcode="+retcode);
			System.out.println("reccnt="+reccnt);
			if(retcode==0){
				try{
					switch(command){
					case 1:
						//log in
						game.rank = dis.readInt();
						game.currentText = dis.readUTF();
						System.out.println("inum = "+game.rank);
						break;
					case 2:
						//sign up
						game.currentText = dis.readUTF();
						GameScreen.nextScreen = 18;
						break;
					case 3:
						//create pass
						System.out.println("end cmd 3");
						game.currentText = "上传成功";
						GameScreen.nextScreen = 18;
						break;
					case 4:
						//down record
						game.currentText = dis.readUTF();
						// An empty page past the start steps back one page and sends again inside
						// this call; offset 10 becomes 5 with size 5. The lock is reentrant, so
						// the nested sendRequest does not block.
						if(game.currentText.equals("") && game.pageOffset > 0){
							game.pageOffset-=5;
							game.pageSize = 5;
							game.connectType = 4;
							sendRequest(game.connectType);
						}else{
							GameScreen.nextScreen = 18;
						}
						
						break;
					case 5:
						//down pass map
						int mapsize = dis.readInt();
						game.mapData = readBytes(dis, mapsize);
						game.currentText = "下载完毕 "+mapsize;
						GameScreen.nextScreen = 18;
						break;
					case 6:
						//up record
						game.currentText = dis.readUTF();
						GameScreen.nextScreen = 18;
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
					retcode = -1;
					GameScreen.nextScreen = 18;
					throw new Exception("网络传输失败！");
				}finally{
					try{
						if(dis!=null){
							dis.close();
							dis = null;
						}
					}catch(Exception e){

					}
					try{
						if(dos!=null){
							dos.close();
							dos = null;
						}
					}catch(Exception e){

					}
					try{
						if(server!=null){
							server.close();
							server = null;
						}
					}catch(Exception e){

					}
					try{
						if(bos!=null){
							bos.close();
							bos = null;
						}
					}catch(Exception e){

					}
					// This runs after the switch, so it overrides any screen the switch chose. A
					// sign-up reply ends on 19, not 18.
					if(retcode==0){
						//如果是成功
						if(command==1||command==2){
							GameScreen.nextScreen = 19;
							GameScreen.state = 1;
						}else if(command==3){
							GameScreen.nextScreen = 18;
						}else if(command==4){
							GameScreen.nextScreen = 7;
							GameScreen.state = 1;
							System.out.println(game.currentText);
						}else if(command==5){
							game.editedMap = false;
							GameScreen.nextScreen = 20;
							GameScreen.state = 1;
						}
					}
				}
			}else if(retcode==1){
				GameScreen.nextScreen = 18;
				game.currentText = dis.readUTF();
			}
		}else{
			//网络连接失败
			GameScreen.nextScreen = 18;
			game.currentText = "网络连接失败！";
		}
		// Closes whatever the finally block did not, which covers the non-OK and retcode 1 paths.
		if(dis!=null){
			dis.close();
		}
		if(server!=null){
			server.close();
		}
	}
}
