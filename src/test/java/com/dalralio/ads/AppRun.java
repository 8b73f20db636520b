/*
 * Runs the application's side effects by hand for Robolectric tests. standIn routes the app's HTTP
 * and HTTPS traffic to a local StandInServer. settle repeatedly runs the main looper, creates each
 * started service once and delivers its start commands, and stops after a quiet spell.
 * settleSeeing wraps settle to capture console output, await polls a condition, and next opens the
 * activity last started. The services map belongs to one application instance and is emptied when
 * Robolectric creates a new one.
 */
package com.dalralio.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import server.StandInServer;

/**
 * Does for the tests and the start what Android does for the app: the stand-in for the vendor's
 * servers behind the proxy setting, each started service created once and given its commands,
 * replies delivered on the main thread, and started activities opened.
 */
public final class AppRun {

	private static StandInServer server;
	private static SqAdApplication app;
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static int startId;

	private AppRun() {
	}

	/** Starts the stand-in once, and points the vendor's hosts at it. */
	public static void standIn() throws Exception {
		if (server == null) {
			// Port 0 lets the server take any free port; getPort and getHttpsPort report the ports
			// it actually chose.
			server = new StandInServer(0, "stubs/server/data");
		}
		// Java's HTTP client reads these proxy properties, so every request the app makes goes to
		// the StandInServer, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getHttpsPort()));
		// New HttpsURLConnection instances use the socket factory from StandInServer.tls(), so
		// HTTPS handshakes go through the server's own TLS setup.
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
	}

	private static SqAdApplication app() {
		// Robolectric creates a new application per test; services from an earlier one must not be
		// reused.
		if (app != SqAdApplication.getInstance()) {
			app = SqAdApplication.getInstance();
			services.clear();
		}
		return app;
	}

	/** The service the app started under this name, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		return (T) services.get(type.getName());
	}

	/**
	 * Runs started services and main-thread work until quietMs pass with no service started and no
	 * request reaching the stand-in (clock threads keep the main looper busy for ever).
	 */
	public static void settle(long quietMs) throws Exception {
		// Refreshes the app field that the loop below passes to shadowOf.
		app();
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		int requests = StandInServer.requests();
		// Ends after quietMs with no new service and no new request, or after 30 s at most. With
		// 1000 ms, a request at 400 ms restarts the count, so the loop runs at least until 1400
		// ms.
		while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = requests != StandInServer.requests();
			requests = StandInServer.requests();
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				busy = true;
				String name = intent.getComponent().getClassName();
				Service service = services.get(name);
				if (service == null) {
					// A service is created only on its first start; later starts go to the same
					// instance, as Android does.
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
					services.put(name, service);
				}
				// Each command gets a new, increasing start id across all services.
				service.onStartCommand(intent, 0, ++startId);
			}
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			// Gives background threads time to send requests before the next check.
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles as settle does, and returns what was printed meanwhile: the stand-in's request lines among it. */
	public static String settleSeeing(long quietMs) throws Exception {
		final PrintStream console = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Only println(String) is echoed to the console; all output written to this stream is
		// still captured in seen.
		System.setOut(new PrintStream(seen, true) {
			@Override
			public void println(String line) {
				super.println(line);
				console.println(line);
			}
		});
		try {
			settle(quietMs);
		} finally {
			// The console stream is restored even when settle throws.
			System.setOut(console);
		}
		return seen.toString();
	}

	/** Runs main-thread work, where replies arrive, until done holds; fails after 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 passes of 20 ms, about 20 s, then the assertion fails if the condition still
		// does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the activity the app started last, as Android would; null when none was started. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
