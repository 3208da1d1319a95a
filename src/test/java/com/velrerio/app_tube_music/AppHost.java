package com.velrerio.app_tube_music;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dalsara.dalsara_lib.base.GlobalVars;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' host: the stub server with the app pointed at it, the app started as the launcher
 * starts it, and waits that let AsyncTasks and the main looper finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHost {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("api.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("api.server");
	}

	@Before
	public void resetGlobals() {
		GlobalVars.clickCount = 0;
		GlobalVars.indexA003Tab = 0;
		GlobalVars.isShowDialogTrash = false;
		GlobalVars.isShowDialogPlaylist = false;
		GlobalVars.setVideoModel(null);
	}

	/** Launches the manifest's launcher activity and the screen it hands over to. */
	protected A002Main startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(A001SplashScreen.class, launch).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		A002Main main = Robolectric.buildActivity(A002Main.class, next).setup().get();
		settle();
		return main;
	}

	/** Runs the main looper, with the background threads, for a short while. */
	protected static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		settle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the menu with the header's left button and taps the menu row at position. */
	protected static void choose(A002Main main, int position) {
		main.findViewById(R.id.header_tv_left).performClick();
		ListView list = (ListView) main.findViewById(R.id.a005_listview);
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.item_settings_layout_data).performClick();
		settle();
	}

	/** The fragment the main area shows. */
	protected static Fragment shown(A002Main main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_holder);
	}

	/** External storage mounted with free space, as on a device with a card. */
	protected static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}
}
