/*
 * Stand-in for the maker's push-message service (com.kpn, not served): starting it does nothing.
 */
package com.kpn;

import android.app.Activity;

public enum KPNMain {
    INSTANCE;

    public void start(Activity activity) {
    }
}
