/*
 * Runs the app's start and main menu under Robolectric and checks what each step leaves behind:
 * stored preferences, the fragment shown, header texts, button backgrounds, started intents and
 * dialogs. Most tests get an A002Main from startApp, choose a menu index and inspect the result,
 * so menu positions are what tests and menu agree on (6 is Playlists, 11 Settings). prefs() builds
 * a new SharedPreferencesDB on the test application, and the tests expect values the app wrote to
 * be visible through it. GlobalVars.clickCount is static, so one test zeroes it by hand to act as
 * a new process.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.baseactivity.A011Playlist;
import com.dalsara.dalsara_lib.baseactivity.A012Bookmark;
import com.dalsara.dalsara_lib.baseactivity.A019Settings;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3, 15 and 16: the start, the menu, its screens and actions, and the header colour. */
public class StartAndMenuTest extends AppHost {

	private static SharedPreferencesDB prefs() {
		return new SharedPreferencesDB(RuntimeEnvironment.getApplication());
	}

	/**
	 * The cast fails the test if the id names no TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the resource id the background was inflated from, as Robolectric's drawable shadow
	 * records it, not the drawn pixels.
	 */
	private static void assertBackground(View v, int drawableId) {
		assertEquals(drawableId, shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/**
	 * menu_issearch is seeded true and first_ads false, so the asserts prove the splash overwrote
	 * both instead of leaving earlier values in place.
	 */
	@Test
	public void splashShowsVersionWritesDefaultsAndOpensMain() {
		SharedPreferencesDB p = prefs();
		p.setPreferenceBooleanValue("menu_issearch", true);
		p.setPreferenceBooleanValue("first_ads", false);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(A001SplashScreen.class, launch).setup().get();
		assertEquals("Version: 1.0", text(splash, R.id.a001_version));
		assertEquals("relevance", p.getPreferenceValue("orderby"));
		assertFalse(p.getPreferenceBooleanValue("menu_issearch"));
		assertTrue(p.getPreferenceBooleanValue("first_ads"));
		// getNextStartedActivity removes the intent it returns, so it is read once.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(A002Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A stored order is kept on the next start.
		p.setPreferenceValue("orderby", "viewCount");
		startApp();
		assertEquals("viewCount", p.getPreferenceValue("orderby"));
	}

	/**
	 * With no stored position, A008Background opens under the title "About" and shows the splash's
	 * version text; with position 7 stored, the next start restores A012Bookmark and shows the
	 * right button.
	 */
	@Test
	public void mainRestoresLastScreenOrBackground() {
		A002Main first = startApp();
		assertTrue(shown(first) instanceof A008Background);
		assertEquals("About", text(first, R.id.header_tv_title));
		assertEquals("Version: 1.0", ((TextView) shown(first).getView().findViewById(R.id.a001_version))
				.getText().toString());

		prefs().setPreferenceIntValue("position", 7);
		A002Main main = startApp();
		assertTrue(shown(main) instanceof A012Bookmark);
		assertEquals("Bookmark", text(main, R.id.header_tv_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.header_tv_right).getVisibility());
	}

	/**
	 * Expects 23 rows labelled from arr_settings_text by index. Rows 0, 12 and 15 are group
	 * headers showing only the group layout; every other row shows the data layout, its content
	 * label and an icon with a background.
	 */
	@Test
	public void menuListsGroupAndItemRows() {
		A002Main main = startApp();
		ListView list = (ListView) main.findViewById(R.id.a005_listview);
		String[] texts = main.getResources().getStringArray(R.array.arr_settings_text);
		assertEquals(23, list.getAdapter().getCount());
		for (int i = 0; i < 23; i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean group = i == 0 || i == 12 || i == 15;
			assertEquals("row " + i, group ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.item_settings_layout_group).getVisibility());
			assertEquals("row " + i, group ? View.GONE : View.VISIBLE,
					row.findViewById(R.id.item_settings_layout_data).getVisibility());
			TextView label = (TextView) row.findViewById(group ? R.id.item_settings_group : R.id.item_settings_content);
			assertEquals(texts[i], label.getText().toString());
			if (!group) {
				assertNotNull("icon of row " + i, row.findViewById(R.id.item_settings_image).getBackground());
			}
		}
	}

	/**
	 * Each choice must swap the fragment, hide the menu holder and store its index as "position".
	 * The right button follows the screen: 6 gives add, 2 settings, 8 trash, and 3 hides it with
	 * INVISIBLE rather than GONE.
	 */
	@Test
	public void choosingItemOpensScreenClosesMenuSavesPositionAndSetsRightButton() {
		A002Main main = startApp();
		View menu = main.findViewById(R.id.fragment_menu_holder);
		View right = main.findViewById(R.id.header_tv_right);

		choose(main, 6);
		assertTrue(shown(main) instanceof A011Playlist);
		assertEquals("Playlists", text(main, R.id.header_tv_title));
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(6, prefs().getPreferenceIntValue("position", -1));
		assertEquals(View.VISIBLE, right.getVisibility());
		assertBackground(right, R.drawable.btn_add_on_off);

		choose(main, 2);
		assertTrue(shown(main) instanceof A003TimelineNew);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertBackground(right, R.drawable.btn_settings_on_off);

		choose(main, 8);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertBackground(right, R.drawable.btn_trash_on_off);

		choose(main, 3);
		assertTrue(shown(main) instanceof A003HotMusic);
		assertEquals(View.INVISIBLE, right.getVisibility());
	}

	/**
	 * Back must be consumed and only open a dialog; the activity finishes only after the positive
	 * button is clicked.
	 */
	@Test
	public void backAsksBeforeLeaving() {
		A002Main main = startApp();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	/**
	 * Item 1 must render HTML: no "<" may remain and at least one StyleSpan must exist, so markup
	 * became styling instead of being stripped.
	 */
	@Test
	public void introductionShowsAboutTextAsHtml() {
		A002Main main = startApp();
		choose(main, 1);
		assertTrue(shown(main) instanceof A007About);
		assertEquals("Introduction", text(main, R.id.header_tv_title));
		TextView about = (TextView) main.findViewById(R.id.a007_tv_content);
		String shownText = about.getText().toString();
		assertTrue(shownText.startsWith("Tube Music"));
		assertTrue(shownText.contains("Tube Music lets you find and play music videos."));
		assertTrue(shownText.contains("Browse: see the newest"));
		assertFalse(shownText.contains("<"));
		Spanned spanned = (Spanned) about.getText();
		assertTrue(spanned.getSpans(0, spanned.length(), StyleSpan.class).length > 0);
	}

	/**
	 * Picking entry 2 of the theme spinner must recolour the header with colors_header[2] at once
	 * and on the next start.
	 */
	@Test
	public void headerColourAppliesAtOnceAndOnNextStart() {
		A002Main main = startApp();
		choose(main, 11);
		assertTrue(shown(main) instanceof A019Settings);
		int[] colours = main.getResources().getIntArray(R.array.colors_header);
		((Spinner) main.findViewById(R.id.a019_sp_theme)).setSelection(2);
		settle();
		assertEquals(colours[2], headerColour(main));

		choose(main, 21); // leave Settings, so the next start shows the Background screen
		A002Main next = startApp();
		assertTrue(shown(next) instanceof A008Background);
		assertEquals(colours[2], headerColour(next));
	}

	private static int headerColour(A002Main main) {
		return ((ColorDrawable) main.findViewById(R.id.header_background).getBackground()).getColor();
	}

	/**
	 * Each choice is checked before the next because every intent is consumed on reading: 13 and
	 * 16 open market links, 17 and 19 send mail told apart by subject suffix, and 18 wraps
	 * ACTION_SEND, carrying the package name, in a chooser.
	 */
	@Test
	public void storeMailAndShareActionsStartTheirIntents() {
		A002Main main = startApp();
		choose(main, 13);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:ExamplePublisher", more.getDataString());

		choose(main, 16);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.example.app_tube_music", rate.getDataString());

		choose(main, 17);
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, report.getAction());
		assertEquals("mailto", report.getData().getScheme());
		assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Report"));

		choose(main, 19);
		Intent comment = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto", comment.getData().getScheme());
		assertTrue(comment.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Comment"));

		choose(main, 18);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.example.app_tube_music"));
	}

	/**
	 * Items 20 and 14 run with the looper moved two seconds ahead; neither may start an activity,
	 * show a dialog or finish. Item 22 must finish only after its dialog's positive button.
	 */
	@Test
	public void adsShowNothingAndExitAsksFirst() {
		A002Main main = startApp();
		choose(main, 20);
		choose(main, 14);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.isFinishing());

		choose(main, 22);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertFalse(main.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	/**
	 * Worked example: two choices of item 21 give clickCount 2, which must survive onStop and come
	 * back on the next start; two more give 4, and the fifth resets it to 0.
	 */
	@Test
	public void tapCountSurvivesStopAndResetsAtFifthTap() {
		A002Main main = startApp();
		choose(main, 21);
		choose(main, 21);
		new Instrumentation().callActivityOnStop(main); // the stop the platform sends
		GlobalVars.clickCount = 0; // a new process
		A002Main next = startApp();
		assertEquals(2, GlobalVars.clickCount);
		choose(next, 21);
		choose(next, 21);
		assertEquals(4, GlobalVars.clickCount);
		choose(next, 21);
		assertEquals(0, GlobalVars.clickCount);
	}

	/** Records the hooks BaseFragment forwards to. */
	public static class Probe extends BaseFragment {
		/**
		 * Only attach, create, start, resume and pause record a name, in call order.
		 */
		final List<String> hooks = new ArrayList<>();
		public void onIRAttach(Activity a) { hooks.add("attach"); }
		public void onIRCreate() { hooks.add("create"); }
		public View onIRCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return new View(getActivity()); }
		public void onIRActivityCreated() { }
		public void onIRStart() { hooks.add("start"); }
		public void onIRResume() { hooks.add("resume"); }
		public void onIRPause() { hooks.add("pause"); }
		public void onIRStop() { }
		public void onIRDestroyView() { }
		public void onIRDestroy() { }
		public void onIRDetach() { }
		public void setIRArguments() { }
		public void onIRSaveInstanceState(Bundle b) { }
	}

	/**
	 * The probe is added without a container; once settled it must be resumed with exactly those
	 * four hooks in order and no pause.
	 */
	@Test
	public void baseFragmentForwardsResumeToOnIRResume() {
		A002Main main = startApp();
		Probe probe = new Probe();
		main.getSupportFragmentManager().beginTransaction().add(probe, "probe").commit();
		settle();
		assertTrue(probe.isResumed());
		assertEquals("[attach, create, start, resume]", probe.hooks.toString());
	}
}
