// Stand-in for the VPN backend: a JDK HTTP server on this machine. GET /servers serves the given
// JSON file; POST /locations records and prints each requested location.
package vpnbackend;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub {
	public final List<String> locations = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public BackendStub(int port, Path serverList) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/servers", exchange -> reply(exchange, Files.readAllBytes(serverList)));
		server.createContext("/locations", exchange -> {
			String location = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			locations.add(location);
			System.out.println("location requested: " + location);
			reply(exchange, new byte[0]);
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
