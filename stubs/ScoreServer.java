/*
 * Stand-in for the game's score server, which is not rebuilt: `java stubs/ScoreServer.java PORT`
 * serves http://localhost:PORT/ from memory. A POST body "name~~score~~" adds a score; a GET
 * answers the ten best, best first, as "name~~score~~name~~score~~...", or "null~~null" while it
 * holds none.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
	public static void main(String[] args) throws Exception {
		List<String[]> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			StringBuilder reply = new StringBuilder();
			synchronized (scores) {
				if (exchange.getRequestMethod().equals("POST")) {
					String[] sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("~~");
					scores.add(new String[] { sent[0], sent[1] });
					scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
				}
				for (int i = 0; i < scores.size() && i < 10; i++)
					reply.append(scores.get(i)[0]).append("~~").append(scores.get(i)[1]).append("~~");
			}
			byte[] body = (reply.length() == 0 ? "null~~null" : reply.toString()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("score server on port " + args[0]);
	}
}
