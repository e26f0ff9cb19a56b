package androidx.fragment.app;

import android.content.Context;

import app.profit.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Outlined preference write of the betting service, handing back the bus for the post after it.
 */
public final class p0_2 {
    public static EventBus d(Context context, PrefsHelper settings, String key, String value) {
        settings.putString2(context.getApplicationContext(), key, value);
        return EventBus.getDefault();
    }
}
