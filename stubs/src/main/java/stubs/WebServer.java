// Stand-in for the update feed's and the statistics service's web servers: answers any GET with
// the feed it is given, takes any POST, and prints each request.
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	public final HttpServer server;
	public volatile byte[] feed;

	public WebServer(int port, byte[] feed) throws IOException {
		this.feed = feed;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes());
			System.out.println("[web] " + request);
			requests.add(request);
			byte[] body = this.feed;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	// <port> <feed file>
	public static void main(String[] args) throws IOException {
		new WebServer(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])));
	}
}
