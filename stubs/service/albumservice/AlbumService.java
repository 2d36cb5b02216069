/*
 * Stand-in for the studio's album service, which can't be had here: a small HTTP server on a
 * loopback port, built on the JDK's own server and kept out of the app's classes. It answers
 * GET /wp-json/wp/v2/mobile_album/<code> for the albums it holds and serves their PDF and cover
 * files from stubs/service/data, with URLs built from its own address.
 */
package albumservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumService {

	/** The sample albums by code: server id, name, date, photographer, contact. */
	public static final Map<String, String[]> ALBUMS = new LinkedHashMap<String, String[]>();
	static {
		ALBUMS.put("1001", new String[] {"7", "Asha & Ravi Wedding", "12-02-2026", "Lens Studio", "9876543210"});
		ALBUMS.put("2002", new String[] {"9", "Baby Mia", "03-05-2026", "Little Frames", "9123456780"});
	}

	private static final File DATA = new File("stubs/service/data");

	private final HttpServer server;

	public AlbumService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/wp-json/wp/v2/mobile_album/", this::album);
		server.createContext("/files/", this::file);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void album(HttpExchange exchange) throws IOException {
		String code = exchange.getRequestURI().getPath().substring("/wp-json/wp/v2/mobile_album/".length());
		String[] album = ALBUMS.get(code);
		if (album == null) {
			send(exchange, 404, "{\"code\":\"Invalid Code\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			JSONObject result = new JSONObject().put("id", album[0]).put("album_name", album[1])
					.put("date", album[2]).put("photography_name", album[3])
					.put("cover_image", address() + "/files/" + code + ".png")
					.put("album_pdf", address() + "/files/" + code + ".pdf")
					.put("photography_contact_no", album[4]);
			send(exchange, 200, new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(DATA, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
