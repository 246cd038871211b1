/*
 * Checks both ranking screens against the local server's 8 cities and the located city's rank in
 * the header. RankingFragmentScroll is also refreshed, once against an unreachable server;
 * RankingFragment flips between its two lists by swipe, and its pull and load-more indicators end
 * by themselves.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import me.maxwin.view.XListView;

public class RankingTest extends AppTest {

	@Test
	public void bestAndWorstCitiesWithTheLocatedCityInTheHeader() throws Exception {
		MainActivity main = main();
		final View ranking = show(main, new RankingFragmentScroll()).getView();
		final Dialog loading = ShadowDialog.getLatestDialog();
		AppHost.waitFor(() -> !loading.isShowing() && AppHost.text(ranking, R.id.location_city).length() > 0);
		assertEquals("嘉兴", AppHost.text(ranking, R.id.location_city));
		assertEquals("4", AppHost.text(ranking, R.id.ranking));
		assertEquals("78", AppHost.text(ranking, R.id.index));
		assertEquals("良", AppHost.text(ranking, R.id.quality));
		assertRow((ListView) ranking.findViewById(R.id.best_five), 8, "1", "广州", "38", "优");
		// The worst list starts at rank 8, the last of the 8 cities, so it runs from the end of
		// the same ranking.
		assertRow((ListView) ranking.findViewById(R.id.worsr_five), 8, "8", "石家庄", "268", "重度污染");

		main.findViewById(R.id.refresh).performClick();
		// Refresh reopens the same loading dialog; after the dialog closes, the list still has 8
		// rows.
		assertTrue(loading.isShowing());
		AppHost.waitFor(() -> !loading.isShowing());
		ListView best = (ListView) ranking.findViewById(R.id.best_five);
		assertEquals(8, best.getAdapter().getCount());

		// Port 1 refuses connections, so this refresh fails.
		System.setProperty("stubs.server", "http://127.0.0.1:1");
		main.findViewById(R.id.refresh).performClick();
		AppHost.waitFor(() -> !loading.isShowing());
		long now = SystemClock.uptimeMillis();
		// An upward drag from y 60 to 0 in 10 px steps, with moves 10 ms apart, after which the
		// best list reports no rows.
		best.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));
		for (int y = 50; y >= 0; y -= 10) {
			best.dispatchTouchEvent(MotionEvent.obtain(now, now + 60 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		best.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, 50, 0, 0));
		assertEquals(0, best.getCount());
	}

	@Test
	public void twoPagesFlipBySwipeAndEndTheirIndicators() throws Exception {
		View ranking = show(main(), new RankingFragment()).getView();
		final XListView best = (XListView) ranking.findViewById(R.id.best_five);
		// The XListView wraps its adapter; the wrapped adapter holds the 8 cities.
		AppHost.waitFor(() -> ((HeaderViewListAdapter) best.getAdapter()).getWrappedAdapter().getCount() == 8);
		// 10 is the 8 rows plus the one header and the one footer that the indicator check reads.
		assertRow(best, 10, "1", "广州", "38", "优");
		assertEquals("嘉兴", AppHost.text(ranking, R.id.location_city));
		ViewFlipper flipper = (ViewFlipper) ranking.findViewById(R.id.flipper);
		// A leftward fling of 250 px in 100 ms shows the second page, the worst list.
		swipe(best, 500, 300, 250, 300);
		assertEquals(1, flipper.getDisplayedChild());
		XListView worst = (XListView) ranking.findViewById(R.id.best_five_w);
		assertRow(worst, 10, "8", "石家庄", "268", "重度污染");
		assertIndicatorsEnd(worst);
		swipe(worst, 250, 300, 500, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// A rightward fling on the first page leaves it there, because no page comes before it.
		swipe(best, 300, 300, 450, 300);
		assertEquals(0, flipper.getDisplayedChild());
		assertIndicatorsEnd(best);
	}

	/** A tap on the footer and a pull on the header each end their indicator after 2 s. */
	private static void assertIndicatorsEnd(XListView list) {
		// HeaderViewListAdapter hands back the header and footer views themselves, so the views
		// checked are the ones the list shows.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("查看更多", footer.getText().toString());
		View header = adapter.getView(0, null, list);
		// A downward pull of 300 px from near the top shows the header.
		swipe(list, 100, 100, 100, 400);
		assertEquals(View.VISIBLE, header.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, header.getVisibility());
	}

	private static void assertRow(ListView list, int count, String rank, String city, String index, String quality) {
		assertEquals(count, list.getAdapter().getCount());
		// Skips the header rows so that the first data row is read; a plain ListView has none.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals(rank, AppHost.text(row, R.id.rank_tv));
		assertEquals(city, AppHost.text(row, R.id.city_tv));
		assertEquals(index, AppHost.text(row, R.id.index_tv));
		assertEquals(quality, AppHost.text(row, R.id.quality_tv));
	}

	/**
	 * A fling made of only a down and an up, 100 ms apart; no move events are sent.
	 */
	private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
