/*
 * Puts a GameServer on a free local port and swaps its root handler for this class, so every
 * request body is saved before the same server logic answers it. Because handle() has already read
 * the body, it installs the saved bytes as a new request stream for GameServer.handle to read
 * again. post() lets a test set up server state with the same framing the game uses. The request
 * list is locked because the handler runs on server threads while the test calls last().
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Test helper: the GameServer stand-in behind a handler that keeps each request body. */
class TestServer implements HttpHandler {

	final HttpServer http;
	final GameServer game = new GameServer();
	final List<byte[]> requests = new ArrayList<byte[]>();
	final String url;

	TestServer() throws IOException {
		// Port 0 lets the system pick a free port; the URL below is built from the port actually
		// bound.
		http = GameServer.start(0);
		// The "/" context matches every path, so the servlet-style path in url still reaches this
		// handler, and all state lives in the game field.
		http.removeContext("/");
		http.createContext("/", this);
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/servlet/com.mdream.servlet.maze";
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		synchronized (requests) {
			requests.add(body);
		}
		ex.setStreams(new ByteArrayInputStream(body), null);
		game.handle(ex);
	}

	/** The last request the game sent. */
	byte[] last() {
		synchronized (requests) {
			// Throws IndexOutOfBoundsException if the game has sent no request yet.
			return requests.get(requests.size() - 1);
		}
	}

	/** Sends one protocol request as the game would ([type][0][0] + body) and returns the reply. */
	byte[] post(int type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(new byte[] {(byte) type, 0, 0});
		out.write(body);
		out.close();
		return readAll(c.getInputStream());
	}

	/** Uploads a map (type 3) the way MiGong.sendRequest packs it. */
	void uploadMap(String author, String name, byte[] map) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeUTF(author);
		d.writeUTF("13800000000");
		d.writeUTF(name);
		d.writeInt(map.length);
		d.write(map);
		post(3, b.toByteArray());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toByteArray();
	}
}
