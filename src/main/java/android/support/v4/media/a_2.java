package android.support.v4.media;

import com.gallavo.relandicebotpd.DiceBetFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Outlined post of a bet-tab message by the betting service.
 */
public final class a_2 {
    public static void d(String key, String value, EventBus bus) {
        bus.post(new DiceBetFragment.MessageEvent(key, value));
    }
}
