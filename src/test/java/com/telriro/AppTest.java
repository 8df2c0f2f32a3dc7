/*
 * Base class for Robolectric tests. It builds and drives activities, runs the paused main looper
 * by hand, writes values into the "onlineconfig" preferences, and serves test HTML from an
 * in-process HTTP server. Subclasses call serve to get a URL and start screens with launch or
 * start. They then use waitFor to let worker threads finish while their posts to the main looper
 * run. The server a test opens is stopped after that test.
 */
package com.telriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;
import com.telriro.dqmrsc.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the launcher, the main looper, remote config and a local web server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Set by serve and stopped after each test; null when the test served nothing.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	protected static MainActivity launch() {
		// setup runs create, start, resume and makes the activity visible, so the returned
		// activity is fully shown.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static void idle() {
		// Runs every task due on the main looper; posted work otherwise waits until this is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads go on. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Uses a 15-second wall-clock deadline, since worker threads and network I/O run in real
		// time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets results that worker threads posted reach the views
			// being checked.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test once the deadline passes with the condition still false.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Short sleeps give the worker threads time to progress between checks.
			Thread.sleep(20);
		}
	}

	protected static Intent nextStarted(Activity activity) {
		// Removes and returns the oldest recorded started intent, so successive calls see
		// successive starts; null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next activity that the activity started, which must be the screen. */
	protected static Intent started(Activity activity, Class<? extends Activity> screen) {
		Intent intent = nextStarted(activity);
		// Compared by class name because the intent's component holds only names.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity started the screen for the page at url with the title. */
	protected static void assertOpens(Activity activity, Class<? extends Activity> screen, String url, String title) {
		Intent intent = started(activity, screen);
		assertEquals(url, intent.getStringExtra("url"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	/**
	 * A null view is passed; the item click listener still runs for the position, which also
	 * serves as the id.
	 */
	protected static void click(Activity activity, int grid, int position) {
		((AdapterView<?>) activity.findViewById(grid)).performItemClick(null, position, position);
	}

	protected static void config(String key, String value) {
		// commit writes synchronously, so the value is in place before the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("onlineconfig", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	/** Serves the page, encoded as gb2312, on 127.0.0.1 and returns its URL; other paths answer 404. */
	protected String serve(String path, String html) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Encoded in gb2312 to match the charset in the header, so the Chinese test text decodes
		// to the same characters in the app.
		final byte[] body = html.getBytes("gb2312");
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals(path);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=gb2312");
			// For a 404, a length of -1 means no body is sent.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			// Closing the exchange completes the response even when no body stream was opened.
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
