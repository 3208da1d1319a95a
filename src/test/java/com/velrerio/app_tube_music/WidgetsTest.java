/*
 * Exercises RefreshAndLoadMoreListView with synthetic drags and IObjectWrapper.Stub.asInterface
 * with null, local and foreign binders. Each drag call is one finished gesture, settled before the
 * next.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.os.Binder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.handmark.pulltorefresh.library.RefreshAndLoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/** Job 18: the pull-to-refresh / load-more list and the binder-to-interface helper. */
public class WidgetsTest extends AppHost {

	/** Drags a finger over v from y0 to y1 in ten moves, as a user would. */
	static void drag(View v, float y0, float y1) {
		// Example: drag(v, 100, 500) sends DOWN at 100, moves at 140, 180 up to 500 ten
		// milliseconds apart, and UP after 120 ms.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
		settle();
	}

	/** A second list can be built after one is laid out (its header height was once static). */
	@Test
	public void listRefreshesOnPullDownAndLoadsMoreAtTheEnd() {
		// Forty rows in a full-size frame make the list scroll, so the top and end are separate
		// states.
		AtomicInteger refreshed = new AtomicInteger(), more = new AtomicInteger();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshAndLoadMoreListView list = new RefreshAndLoadMoreListView(a);
		FrameLayout root = new FrameLayout(a);
		root.addView(list, new FrameLayout.LayoutParams(-1, -1));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++)
			rows.add("Row " + i);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
		list.setOnRefreshListener(refreshed::incrementAndGet);
		list.setOnLoadMoreListener(more::incrementAndGet);
		a.setContentView(root);
		settle();

		drag(list, 100, 120);
		assertEquals("a short pull does not refresh", 0, refreshed.get());
		drag(list, 100, 500);
		assertEquals(1, refreshed.get());
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());

		// An upward drag moves toward the end; four drags of 550 px then reach the last row.
		drag(list, 600, 300);
		assertEquals("not at the end yet", 0, more.get());
		for (int i = 0; i < 4; i++)
			drag(list, 600, 50);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertEquals("once until onLoadMoreComplete", 1, more.get());
		assertEquals(1, refreshed.get());
		// Building a second list and giving it the same adapter must not throw.
		new RefreshAndLoadMoreListView(a).setAdapter(list.getAdapter());
	}

	@Test
	public void binderToInterface() {
		// Null gives null, a local Stub comes back as itself, and any other binder is wrapped in a
		// proxy whose asBinder returns it.
		assertNull(IObjectWrapper.Stub.asInterface(null));
		IObjectWrapper.Stub local = new IObjectWrapper.Stub() {};
		assertSame(local, IObjectWrapper.Stub.asInterface(local));
		Binder foreign = new Binder();
		IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(foreign);
		assertNotSame(foreign, proxy);
		assertSame(foreign, proxy.asBinder());
	}
}
