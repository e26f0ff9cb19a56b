package com.gallavo.relandicebotpd;

import androidx.lifecycle.p_2;

public final class LoggingStringObserver implements p_2 {
    @Override
    public final void a(Object obj) {
        // Receives minBet values. Each is cast to String, so other types throw, and then ignored.
        String str = (String) obj;
    }
}
