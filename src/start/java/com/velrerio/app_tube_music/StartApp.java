/*
 * Runs the app end to end under Robolectric as a one-off demonstration: all network traffic goes
 * to the stub server, the launcher-to-main handover is walked as AppHost.startApp walks it but
 * with the launcher class read from the manifest, and what the main screen ends up showing is
 * reported on standard out and in one PNG file.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app. Starts the stub server, points the app at it (api.server),
 * launches the manifest's launcher activity, lets it hand over to the next screen as the app does,
 * prints the header title and the fragment shown, and writes target/start-screen.png.
 * Not part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// HttpConnection.toServer reads this property on every request, so it must be set before
		// any activity starts loading.
		System.setProperty("api.server", server.baseUrl());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The launcher is taken from the launch intent rather than named here; a package with
			// no launcher gives a null intent and a NullPointerException.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println("Launcher: " + launcher.getName());

			// Robolectric only records the splash screen's startActivity call, so the next
			// activity is built here by hand; if the splash started nothing, next is null.
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// About a second of 50 rounds of idling plus 20 ms sleeps, so that background loads
			// can post their results to the main thread before anything is read.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("Screen: " + shown.getClass().getName());
			System.out.println("Header title: " + ((TextView) shown.findViewById(R.id.header_tv_title)).getText());
			Fragment main = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.fragment_main_holder);
			Fragment menu = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.fragment_menu_holder);
			System.out.println("Main area: " + (main == null ? "none" : main.getClass().getName()));
			System.out.println("Menu: " + (menu == null ? "none" : menu.getClass().getName()));
			// Only some screens hold this view, hence the null check.
			TextView version = (TextView) shown.findViewById(R.id.a001_version);
			if (version != null)
				System.out.println("Shows: " + version.getText());

			View decor = shown.getWindow().getDecorView();
			// The decor is drawn at its laid-out size; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			// Stops the server even when a step above fails.
			server.stop();
		}
	}
}
