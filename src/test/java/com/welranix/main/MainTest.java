/*
 * Runs the service end to end: MinxingServer starts on port 3000 from a users file and Main starts
 * on a daemon thread. Once port 5080 accepts connections, HTTP requests check token handling, JSON
 * bodies and the request log line. The test ends with eight concurrent first requests for one
 * token, each of which must get the same user.
 */
package com.welranix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minxing.server.MinxingServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class MainTest {

	@Test
	public void servesUsersBehindTheTokenCheck() throws Exception {
		StringWriter log = new StringWriter();
		// Every log4j line goes into memory, attached before the service starts, so the filter's
		// output can be asserted.
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		MinxingServer.main(new String[] { "3000", "stubs/minxing-users.json" });
		Thread service = new Thread(() -> {
			try {
				new Main().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so the test JVM can exit with the service still running; a startup exception is
		// only printed, and waitForPort then fails on timeout.
		service.setDaemon(true);
		service.start();
		waitForPort(5080);

		// Rejected tokens come back as HTTP 400 with code 401 in the body, with different messages
		// for a missing and an unknown token.
		assertEquals("400 {\"code\":401,\"message\":\"token为空\"}", get("/user", null));
		assertEquals("400 {\"code\":401,\"message\":\"token失效\"}", get("/user", "Bearer nobody"));
		assertEquals("200 {\"id\":1,\"login_name\":\"zhangsan\",\"name\":\"张三\"}", get("/user", "Bearer token-zhangsan"));
		String dept = get("/user/dept/D01,D02", "Bearer token-zhangsan");
		assertTrue(dept, dept.startsWith("200 [") && dept.contains("\"lisi\"") && dept.contains("\"wangwu\""));
		assertTrue(dept, !dept.contains("\"zhaoliu\""));
		assertEquals("200 {\"id\":1,\"login_name\":\"zhangsan\",\"name\":\"张三\"}", get("/user/zhangsan", "Bearer token-zhangsan"));
		assertTrue(log.toString(), log.toString().contains("GET /user/zhangsan --> 200"));

		// 同一个新token的并发首次请求
		Callable<String> first = () -> get("/user", "Bearer token-lisi");
		for (Future<String> f : Executors.newFixedThreadPool(8).invokeAll(Collections.nCopies(8, first))) {
			assertEquals("200 {\"id\":2,\"login_name\":\"lisi\",\"name\":\"李四\"}", f.get());
		}
		assertEquals("200 {\"id\":2,\"login_name\":\"lisi\",\"name\":\"李四\"}", get("/user/lisi", "Bearer token-lisi"));
	}

	private static void waitForPort(int port) throws InterruptedException {
		// Up to 300 tries 100 ms apart, about 30 seconds in all, until a TCP connect succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("service did not start on port " + port);
	}

	private static String get(String path, String authorization) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:5080" + path).openConnection();
		if (authorization != null) {
			conn.setRequestProperty("Authorization", authorization);
		}
		int status = conn.getResponseCode();
		// For status 400 and above, the body can only be read from getErrorStream.
		try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				Scanner body = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole body; an empty body throws
			// NoSuchElementException.
			return status + " " + body.useDelimiter("\\A").next();
		}
	}
}
