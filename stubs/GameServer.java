/*
 * GameServer: a stand-in for the MiGong game server, for local runs and tests.
 * It speaks the wire protocol written down in ../shared/protocol.md (as MiGong.sendRequest and
 * MiGong.transact use it) and keeps everything in memory: scores, uploaded maps and clear times
 * are gone when it stops. Only the JDK's own HTTP server is used; it binds 127.0.0.1 only.
 *
 * Request (HTTP POST, any path): [type:1][0:1][0:1] + body.
 * Reply: [command:1 = type][retcode:1][reccnt:1 = 0] + body; retcode 1 carries a UTF message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer implements HttpHandler {

	static final String SEP = "\u2192";

	// scores in upload order: names[i] reached times[i]
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> times = new ArrayList<Integer>();
	// maps: id i+1 is at index i
	private final List<String> mapNames = new ArrayList<String>();
	private final List<String> mapAuthors = new ArrayList<String>();
	private final List<byte[]> maps = new ArrayList<byte[]>();
	private final List<Integer> bestTimes = new ArrayList<Integer>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new GameServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port);
		System.out.println("GameServer serving http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			byte[] reply = answer(body.toByteArray());
			ex.sendResponseHeaders(200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		} finally {
			ex.close();
		}
	}

	private byte[] answer(byte[] request) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int type = request.length > 0 ? request[0] : 0;
		dos.writeByte(type);
		ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bodyBytes);
		String error;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
			in.skipBytes(3);
			error = reply(type, in, out);
		} catch (IOException e) {
			error = "\u8bf7\u6c42\u6570\u636e\u6709\u8bef"; // 请求数据有误
		}
		dos.writeByte(error == null ? 0 : 1);
		dos.writeByte(0);
		if (error == null) {
			dos.write(bodyBytes.toByteArray());
		} else {
			dos.writeUTF(error);
		}
		return bos.toByteArray();
	}

	// Writes the reply body for one request; returns an error message for retcode 1, or null.
	private String reply(int type, DataInputStream in, DataOutputStream out) throws IOException {
		switch (type) {
			case 1: {
				String name = in.readUTF();
				in.readUTF(); // phone: not kept
				int score = in.readInt();
				int rank = 1;
				for (int i = 0; i < times.size(); i++) {
					if (times.get(i).intValue() <= score) {
						rank++;
					}
				}
				names.add(name);
				times.add(Integer.valueOf(score));
				out.writeInt(rank);
				out.writeUTF(ranking());
				return null;
			}
			case 2:
				out.writeUTF(ranking());
				return null;
			case 3: {
				String author = in.readUTF();
				in.readUTF(); // phone: not kept
				String mapName = in.readUTF();
				int len = in.readInt();
				byte[] data = new byte[len];
				in.readFully(data);
				mapNames.add(mapName);
				mapAuthors.add(author);
				maps.add(data);
				bestTimes.add(null);
				return null;
			}
			case 4: {
				int offset = in.readInt();
				int count = Math.max(1, Math.min(5, in.readInt()));
				if (maps.isEmpty()) {
					return "\u6682\u65e0\u5730\u56fe"; // 暂无地图
				}
				if (offset < 0) {
					offset = 0; // the client steps back 5 on "": never answer "" below 0
				}
				StringBuffer sb = new StringBuffer();
				for (int i = offset; i < offset + count && i < maps.size(); i++) {
					sb.append(i + 1).append(SEP).append(mapNames.get(i)).append(SEP);
					sb.append(mapAuthors.get(i)).append(SEP);
				}
				out.writeUTF(sb.toString());
				return null;
			}
			case 5: {
				int id = in.readInt();
				if (id < 1 || id > maps.size()) {
					return "\u5730\u56fe\u4e0d\u5b58\u5728"; // 地图不存在
				}
				byte[] data = maps.get(id - 1);
				out.writeInt(data.length);
				out.write(data);
				return null;
			}
			case 6: {
				int id = in.readInt();
				int seconds = in.readInt();
				if (id < 1 || id > maps.size()) {
					return "\u5730\u56fe\u4e0d\u5b58\u5728"; // 地图不存在
				}
				Integer best = bestTimes.get(id - 1);
				if (best == null || seconds < best.intValue()) {
					best = Integer.valueOf(seconds);
					bestTimes.set(id - 1, best);
				}
				// 成绩已记录，最好成绩N秒
				out.writeUTF("\u6210\u7ee9\u5df2\u8bb0\u5f55\uff0c\u6700\u597d\u6210\u7ee9" + best + "\u79d2");
				return null;
			}
			default:
				return "\u672a\u77e5\u8bf7\u6c42"; // 未知请求
		}
	}

	// The best (lowest) 10 times as "name→time→…", best first; equal times keep upload order.
	private String ranking() {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < times.size(); i++) {
			int at = order.size();
			while (at > 0 && times.get(order.get(at - 1).intValue()).intValue() > times.get(i).intValue()) {
				at--;
			}
			order.add(at, Integer.valueOf(i));
		}
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < order.size() && k < 10; k++) {
			int i = order.get(k).intValue();
			sb.append(names.get(i)).append(SEP).append(times.get(i)).append(SEP);
		}
		return sb.toString();
	}
}
