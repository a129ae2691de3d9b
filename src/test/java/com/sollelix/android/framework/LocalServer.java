/*
 * Each instance binds its own server and starts it in the constructor. The handler runs on the
 * server's threads, so requests is a synchronized list that tests read while answers are still
 * coming in. The static helpers build replies and images, drive the Robolectric main looper and
 * reset singletons between simulated process runs.
 */
package com.sollelix.android.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A server on a free local port for the framework's network tests; it records each request as
 * "METHOD path cookie-header body" and answers through the test's Answer.
 */
public class LocalServer {

	public interface Answer {
		void answer(HttpExchange exchange, String body) throws IOException;
	}

	/**
	 * Entries are added in arrival order; a request without a Cookie header is recorded with the
	 * word null in that place.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;

	public LocalServer(final Answer answer) throws IOException {
		// Port 0 lets the system pick a free port, and url reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 maps each byte to one char, so any body, binary included, survives as
			// text.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("Cookie") + " " + body);
			answer.answer(exchange, body);
			// The exchange is closed after the Answer has run, whether or not it sent anything.
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static void reply(HttpExchange exchange, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		// The declared length is exactly data.length, so the client reads the whole image or text
		// and no more.
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has all pixels at zero, so the PNG is plain black at the given
		// size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main looper until done holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten seconds of wall time, counted while tasks run on real threads.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Forgets the singletons, as a restart of the process would. */
	public static void restart(Class<?>... singletons) throws Exception {
		for (Class<?> c : singletons) {
			// Each class must declare a static field named instance; getDeclaredField throws if it
			// does not.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
