package com.solvito.tiku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvito.tiku.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The app's HTTP API in-process on 127.0.0.1:18765 (the port the R.string.url_* name).
 * <pre>
 * server = new TestServer();                       // started; server.stop() in @After
 * server.answer("/api/zhibo/courses", "{...}");    // 200 + body for that path, query ignored
 * server.requests                                  // every request in order: path, query, body (POST)
 * server.last("/api/zhibo/booking").query          // last request to a path (null if none)
 * TestServer.idleUntil(() -> cond);                // idle the main looper until cond (5 s max)
 * </pre>
 * stop() first lets the loads the test started (Utils.executeTask) finish and their answers be
 * handled, so that none of them reaches the next test's activity.
 * Paths without an answer get 404. If another test run holds the port, the constructor waits.
 */
public class TestServer {
	public static class Req {
		public final String path, query, body;

		Req(String path, String query, String body) {
			this.path = path;
			this.query = query;
			this.body = body;
		}
	}

	public final List<Req> requests = new CopyOnWriteArrayList<>();
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TestServer() throws IOException {
		server = bind(System.currentTimeMillis() + 120000);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(new Req(path, ex.getRequestURI().getRawQuery(), body));
			String answer = answers.get(path);
			byte[] out = answer == null ? new byte[0] : answer.getBytes("UTF-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	private static HttpServer bind(long end) throws IOException {
		while (true) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				sleep();
			}
		}
	}

	public void answer(String path, String json) {
		answers.put(path, json);
	}

	public Req last(String path) {
		Req found = null;
		for (Req r : requests) {
			if (r.path.equals(path)) found = r;
		}
		return found;
	}

	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			sleep();
		} while (System.currentTimeMillis() < end);
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		try {
			Field field = Utils.class.getDeclaredField("mExecutorService");
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
			// quiet 20 ms after the last idle: no task queued or running and no answer left to handle
			long end = System.currentTimeMillis() + 5000;
			do {
				sleep();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
					break;
				}
				shadowOf(Looper.getMainLooper()).idle();
			} while (System.currentTimeMillis() < end);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		server.stop(0);
	}
}
