/*
 * Sends notices through a navigator's day/night subject and checks the shared map controller's
 * style mode and the navigator's isDay flag after each one.
 */
package com.baidu.navisdk.ui.routeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

import org.junit.Test;

public class BNavigatorTest {

	@Test
	public void dayNightNoticesSetTheStyleModeAndTheNavigatorsState() {
		BNavigator navigator = new BNavigator();
		BNSubject subject = navigator.getDayNightSubject();
		// With a first argument of 1 the style mode follows the second argument; 3 and 5 leave
		// isDay false, and 2 sets it true.
		subject.notifyObservers(1, 3, null);
		assertEquals(3, BNMapController.getInstance().getStyleMode());
		assertFalse(navigator.isDay());
		subject.notifyObservers(1, 5, null);
		assertEquals(5, BNMapController.getInstance().getStyleMode());
		assertFalse(navigator.isDay());
		subject.notifyObservers(1, 2, null);
		assertEquals(2, BNMapController.getInstance().getStyleMode());
		assertTrue(navigator.isDay());
		// A first argument of 2 changes neither, so mode 2 from the previous notice stays.
		subject.notifyObservers(2, 3, null);
		assertEquals(2, BNMapController.getInstance().getStyleMode());
		assertTrue(navigator.isDay());
	}
}
