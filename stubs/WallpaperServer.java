/*
 * Stand-in for the wallpaper download server, which can't be had here. It answers
 * /soccer/carWidget/wallpapers/<resolution>/<name>.zip with a zip, built on the request, that holds
 * <name>.jpg from this folder's placeholder images, and 404 for a name it doesn't hold.
 * Start it from the project's root: java stubs/WallpaperServer.java <port>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WallpaperServer {
	private static final Pattern WALLPAPER = Pattern.compile("/soccer/carWidget/wallpapers/\\d+/(\\w+)\\.zip");
	private static final Path IMAGES = Path.of("stubs");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", WallpaperServer::answer);
		server.start();
		System.out.println("Wallpaper stand-in on port " + args[0]);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Matcher matcher = WALLPAPER.matcher(exchange.getRequestURI().getPath());
		Path image = matcher.matches() ? IMAGES.resolve(matcher.group(1) + ".jpg") : null;
		if (image == null || !Files.isRegularFile(image)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(image.getFileName().toString()));
			Files.copy(image, out);
			out.closeEntry();
		}
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		exchange.sendResponseHeaders(200, zip.size());
		try (OutputStream body = exchange.getResponseBody()) {
			zip.writeTo(body);
		}
	}
}
