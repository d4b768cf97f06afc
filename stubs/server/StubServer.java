/*
 * Stand-in for the app's servers (see README): a small HTTP server on loopback port 80. The JVM
 * resolves the app's .example hosts to loopback through stubs/hosts. Each host has its folder
 * under stubs/, whose files are served as they are; artists.php, packs.php and displayimage.php
 * are computed from those folders.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private static final File ROOT = new File("stubs");

	/** Starts the server unless one already listens. */
	public static void start() throws IOException {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (BindException e) {
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		File host = new File(ROOT, exchange.getRequestHeaders().getFirst("Host").split(":")[0]);
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String param = query == null ? "" : query.replaceAll("^(\\w+)=([^&]*).*$", "$2");
		byte[] body = null;
		try {
			if (path.endsWith("/artists.php")) {
				body = artists(new File(host, "datapacks"), param).toString().getBytes("UTF-8");
			} else if (path.endsWith("/packs.php")) {
				body = packs(new File(host, "datapacks/" + param)).toString().getBytes("UTF-8");
			} else {
				File file = path.endsWith("/displayimage.php") ? new File(host, "photos/" + param + ".png") : new File(host, path);
				if (file.isFile())
					body = Files.readAllBytes(file.toPath());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Every artist folder but the asked one: name, shortname, id (its place) and count (its zips). */
	private static JSONObject artists(File datapacks, String except) throws IOException, JSONException {
		JSONArray list = new JSONArray();
		String[] names = datapacks.list();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(except))
				continue;
			File artist = new File(datapacks, names[i]);
			list.put(new JSONObject().put("name", name(artist)).put("shortname", names[i]).put("id", i + 1)
					.put("count", zips(artist).length));
		}
		return new JSONObject().put("artists", list);
	}

	/** One entry per zip in the artist's data folder, code being the zip's number. */
	private static JSONObject packs(File artist) throws IOException, JSONException {
		JSONArray list = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (artist.isDirectory()) {
			for (File zip : zips(artist)) {
				int code = Integer.parseInt(zip.getName().replace(".zip", ""));
				list.put(new JSONObject().put("artist", name(artist)).put("code", code)
						.put("created", format.format(new Date(zip.lastModified()))).put("shortname", artist.getName())
						.put("id", code).put("filesize", zip.length()));
			}
		}
		return new JSONObject().put("packs", list);
	}

	private static String name(File artist) throws IOException {
		return new String(Files.readAllBytes(new File(artist, "name").toPath()), "UTF-8").trim();
	}

	private static File[] zips(File artist) {
		File[] zips = new File(artist, "data").listFiles((dir, n) -> n.endsWith(".zip"));
		Arrays.sort(zips);
		return zips;
	}
}
