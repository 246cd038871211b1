/*
 * Listens for day/night notifications; for type 1 it passes the event code to the map controller
 * as the style mode, then calls the navigator with true for event 2 or false for event 3.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
    final BNavigator navigator;

    BNavigator$4(BNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void update(BNSubject o, int type, int event, Object arg) {
        // Other notification types are ignored; type 1 events other than 2 or 3 only set the map
        // style.
        if (type == 1) {
            BNMapController.getInstance().setStyleMode(event);
            if (2 == event) {
                BNavigator.access$1800(this.navigator, true);
            } else if (3 == event) {
                BNavigator.access$1800(this.navigator, false);
            }
        }
    }
}
