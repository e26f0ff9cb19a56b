package android.support.v4.media;

import android.content.Context;

import app.profit.PrefsHelper;

/**
 * Outlined preference reads of the betting service.
 */
public final class b_2 {
    public static boolean g(Context context, PrefsHelper settings, String key, boolean defaultValue) {
        return settings.getBoolean2(context.getApplicationContext(), key, defaultValue);
    }

    public static double b(Context context, PrefsHelper settings, String key, String defaultValue) {
        return Double.parseDouble(settings.getString2(context.getApplicationContext(), key, defaultValue));
    }
}
