/*
 * Exercises the side menu: the login form's checks, refused and accepted logins with what each
 * stores in preferences, logout, and the icon list that switches the content frame.
 */
package com.garritor.environmentmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LeftFragmentTest extends AppTest {

	@Test
	public void loginChecksTheFormKeepsRefusedPairsAndLogsOut() throws Exception {
		final View menu = main().findViewById(R.id.menu);
		EditText user = (EditText) menu.findViewById(R.id.user_name_et);
		EditText password = (EditText) menu.findViewById(R.id.password_et);
		View login = menu.findViewById(R.id.login_btn);
		// An empty name is refused before the password is checked, and each refusal shows a toast.
		login.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		user.setText("admin");
		login.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		login.performClick();
		// A refused pair leaves the form showing and isLogin false; settle waits for the login
		// task to finish.
		AppHost.settle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.login_layout).getVisibility());
		assertFalse(prefs.getBoolean("isLogin", false));

		password.setText("admin123");
		login.performClick();
		AppHost.waitFor(() -> menu.findViewById(R.id.account_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, menu.findViewById(R.id.login_layout).getVisibility());
		assertEquals("admin", AppHost.text(menu, R.id.user_tv));
		assertTrue(prefs.getBoolean("isLogin", false));
		assertEquals("admin", prefs.getString("userName", null));
		// Only the user name is kept; no password key is written.
		assertFalse(prefs.contains("password"));

		menu.findViewById(R.id.logout_btn).performClick();
		// Logout shows the form again, clears the name field, sets isLogin to false and stores an
		// empty userName; isLogin is read with a default of true, so a missing key would fail the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.login_layout).getVisibility());
		assertEquals("", user.getText().toString());
		assertFalse(prefs.getBoolean("isLogin", true));
		assertEquals("", prefs.getString("userName", null));
	}

	@Test
	public void menuIconsSwitchTheContent() throws Exception {
		MainActivity main = main();
		ListView icons = (ListView) main.findViewById(android.R.id.list);
		Class<?>[] screens = { MapFragment.class, RankingFragmentScroll.class, MyDeviceFragment.class, HomeFragment.class };
		int[] positions = { 1, 2, 3, 0 };
		for (int i = 0; i < positions.length; i++) {
			// performItemClick needs a row view, taken here from the adapter; positions 1, 2, 3
			// and 0 lead to the map, ranking, device and home screens.
			icons.performItemClick(icons.getAdapter().getView(positions[i], null, icons), positions[i], positions[i]);
			// Idling runs the committed replace, so findFragmentById sees the new fragment.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.slidingmenumain).getClass());
		}
	}
}
