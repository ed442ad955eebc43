// Stand-in for the VPN backend, which can't be had here: a small JDK HTTP server on this machine.
// GET /servers answers with the server list JSON file it was given; POST /locations records and
// prints each requested location. The tests start it in-process; main(port, file) runs it alone.
package vpnbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
			System.out.println("backend stub: new location requested: " + location);
			reply(exchange, new byte[0]);
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new BackendStub(Integer.parseInt(args[0]), Path.of(args[1]));
	}
}
