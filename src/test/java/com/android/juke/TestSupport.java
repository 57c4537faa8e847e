/*
 * Shared setup and polling helpers for the Robolectric tests. setUp must run first in each test.
 * It starts the local AdServer once per JVM and writes its address into the FP_SERVER meta-data
 * that PathBuilder.getServerUrl reads. It also resets the SDK singletons and stored flags, so no
 * state leaks between tests. The other helpers find views by type and text, wait on asynchronous
 * work, drain started services and search the server's request log.
 */
package com.android.juke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.juke.download.ImageDownloader;
import com.android.juke.prefs.AdDatabase;
import com.android.juke.prefs.AppSettings;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/** Starts the ad server stand-in once, points FP_SERVER at it and clears the SDK's singletons. */
public final class TestSupport {

	static HttpServer server;

	public static Application setUp() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port. The server stays up for every later test in
			// the JVM.
			server = AdServer.start(0, "stubs/adserver/data");
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("FP_SERVER", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// Nulling the singleton fields makes the next getInstance build fresh objects for this
		// application.
		setStatic(FM.class, "instance", null);
		setStatic(AdDatabase.class, "instance", null);
		AppSettings.setInitInstall(false);
		// The request log is cleared so that received() sees only this test's requests.
		AdServer.requests.clear();
		FM.initImportantData(app);
		ImageDownloader.init(app);
		return app;
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField reaches private fields. The receiver is null because the field is
		// static.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (background threads work meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs at most 400 rounds of idling the main looper and then sleeping 50 ms, about 20 s,
		// before failing. Idling runs posted callbacks while other threads keep working.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The first view under root (itself included) of that class whose text, if any, contains text. */
	public static <V extends View> V find(View root, Class<V> type, String text) {
		// Searches depth-first, parent before children. A null text matches any view of the type.
		// Otherwise the view is cast to TextView, so a text may only be given for TextView types,
		// and the match is a substring test.
		if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The next started service with that start_type (others are skipped). */
	public static Intent nextService(int startType) {
		Intent intent;
		// Intents with another start_type are consumed and lost. Returns null once the queue is
		// empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getIntExtra("start_type", 0) == startType) {
				return intent;
			}
		}
		return null;
	}

	public static boolean received(String part) {
		// Holds the list's monitor while iterating. Any request containing part counts as a match.
		synchronized (AdServer.requests) {
			for (String r : AdServer.requests) {
				if (r.contains(part)) {
					return true;
				}
			}
		}
		return false;
	}
}
