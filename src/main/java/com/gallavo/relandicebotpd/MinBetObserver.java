/*
 * A stateless Observer; registering it has no effect beyond the cast in onChanged.
 */
package com.gallavo.relandicebotpd;

import androidx.lifecycle.Observer;

public final class MinBetObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        // Receives minBet values. Each is cast to String, so other types throw, and then ignored.
        String str = (String) obj;
    }
}
