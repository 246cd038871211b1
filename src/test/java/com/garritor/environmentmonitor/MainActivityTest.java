/*
 * Checks the main screen's controls: the home content at start, the menu button's toggle, the
 * layer spinner reaching the shown fragment, and the refresh button reaching the ranking screen.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.garritor.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void menuButtonSpinnerRefreshAndContentSwitch() throws Exception {
		MainActivity main = main();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slidingmenumain) instanceof HomeFragment);
		View menu = main.findViewById(R.id.menu);
		// The side menu starts hidden, and each tap on the menu button flips it.
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.menu_btn).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.menu_btn).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		show(main, new MapFragment());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slidingmenumain) instanceof MapFragment);
		((Spinner) main.findViewById(R.id.spinner01)).setSelection(3);
		// Idling the looper delivers the selection to the listener, which stores the position and
		// passes it on to the map screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, Util.mPosition);
		assertEquals("功能未完成，敬请期待！", ShadowToast.getTextOfLatestToast());

		show(main, new RankingFragmentScroll());
		final Dialog loading = ShadowDialog.getLatestDialog();
		AppHost.waitFor(() -> !loading.isShowing());
		main.findViewById(R.id.refresh).performClick();
		// Refresh reaches the ranking screen through the IRefresh hookup in switchContent and
		// reopens its loading dialog.
		assertTrue(loading.isShowing());
	}
}
