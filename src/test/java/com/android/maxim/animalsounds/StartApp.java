/*
 * Starts the local ad server on port 8765 in the background, then launches whatever activity the
 * manifest marks as launcher. Once pending work has settled, it draws the window's root view to a
 * bitmap and saves it.
 */
package com.android.maxim.animalsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// 在 Robolectric 里像 Android 一样启动应用, 把屏幕存成 target/screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Thread server = new Thread(new Runnable() {
			public void run() {
				try {
					adserver.AdServer.main(new String[] { "8765" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Daemon, so this thread never holds the test JVM open; main itself returns as soon as the
		// server is listening.
		server.setDaemon(true);
		server.start();

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// The real-time sleep gives other threads time to post work, and idle then runs that work
		// on the main looper.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();

		View v = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so setup() must already have laid out the
		// view.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screen.png");
	}
}
