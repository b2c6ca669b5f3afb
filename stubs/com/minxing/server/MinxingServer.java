// Stand-in for the Minxing server: answers the two calls that OcuAccount makes,
// GET /api/v1/users/current and GET /api/v1/departments/users, from a JSON file that lists
// the users (id, login_name, name, dept_code, token) and the connector's client access token.
// Usage: MinxingServer <port> <users file>
package com.minxing.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MinxingServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static void main(String[] args) throws IOException {
		JsonNode data = MAPPER.readTree(new File(args[1]));
		String clientToken = data.get("client_access_token").asText();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/api/v1/users/current", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
			for (JsonNode user : data.get("users")) {
				if (user.get("token").asText().equals(token)) {
					answer(exchange, 200, withoutToken(user));
					return;
				}
			}
			answer(exchange, 401, null);
		});
		server.createContext("/api/v1/departments/users", exchange -> {
			if (!("Bearer " + clientToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				answer(exchange, 401, null);
				return;
			}
			String query = exchange.getRequestURI().getQuery();
			List<String> codes = Arrays.asList(query.replaceFirst("^(.*&)?dept_codes=([^&]*).*$", "$2").split(","));
			ArrayNode users = MAPPER.createArrayNode();
			for (JsonNode user : data.get("users")) {
				if (codes.contains(user.get("dept_code").asText())) {
					users.add(withoutToken(user));
				}
			}
			answer(exchange, 200, users);
		});
		server.start();
		System.out.println("Minxing server stand-in on port " + args[0]);
	}

	private static JsonNode withoutToken(JsonNode user) {
		ObjectNode copy = user.deepCopy();
		copy.remove("token");
		return copy;
	}

	private static void answer(HttpExchange exchange, int status, JsonNode body) throws IOException {
		byte[] bytes = body == null ? "{\"message\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8)
				: MAPPER.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
