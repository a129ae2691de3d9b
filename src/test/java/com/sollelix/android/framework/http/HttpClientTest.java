package com.sollelix.android.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.framework.LocalServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Test
	public void getAndMultipartPostKeepTheCookieAcrossARestart() throws Exception {
		LocalServer server = new LocalServer((exchange, body) -> {
			if (exchange.getRequestURI().getPath().equals("/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
			}
			LocalServer.reply(exchange, "text/plain", "ok".getBytes());
		});
		try {
			LocalServer.restart(HttpClient.class, PersistenceManager.class);
			assertEquals("ok" + HttpClient.LINE_SEPARATOR, HttpClient.getInstance().get(server.url("/login")));

			// A new process: the client and its store start again and read the cookie database.
			LocalServer.restart(HttpClient.class, PersistenceManager.class);
			HashMap<String, ContentBody> parts = new HashMap<String, ContentBody>();
			parts.put("note", new StringBody("file-content"));
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title", "sea");
			final List<Integer> progress = new ArrayList<Integer>();
			String answer = HttpClient.getInstance().postUpload(server.url("/upload"), params, parts,
					new ProgressListener() {
						@Override
						public void progress(int bytes) {
							progress.add(bytes);
						}
					});

			assertEquals("ok" + HttpClient.LINE_SEPARATOR, answer);
			String upload = server.requests.get(1);
			assertTrue(upload, upload.startsWith("POST /upload sid=abc123 "));
			assertTrue(upload, upload.contains("name=\"note\"") && upload.contains("file-content"));
			assertTrue(upload, upload.contains("name=\"title\"") && upload.contains("sea"));
			int sent = upload.length() - "POST /upload sid=abc123 ".length();
			assertEquals(sent, (int) progress.get(progress.size() - 1));

			// Requests from several threads at once each read the cookie.
			Thread[] threads = new Thread[4];
			for (int t = 0; t < threads.length; t++) {
				threads[t] = new Thread(() -> {
					for (int i = 0; i < 25; i++) {
						try {
							HttpClient.getInstance().get(server.url("/again"));
						} catch (IOException e) {
							throw new IllegalStateException(e);
						}
					}
				});
				threads[t].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
			for (String request : server.requests.subList(2, server.requests.size())) {
				assertTrue(request, request.startsWith("GET /again sid=abc123 "));
			}
			assertEquals(102, server.requests.size());
		} finally {
			server.stop();
		}
	}
}
