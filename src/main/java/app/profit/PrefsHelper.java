/*
 * Reads and writes strings and booleans in the private preferences file named mypref, and splits
 * one stored string into a list of bets. The methods without a suffix only delegate to the
 * versions ending in 2. Each write stores its editor in the shared field and then calls apply.
 */
package app.profit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public final class PrefsHelper {
    public SharedPreferences.Editor editor;

    public final String getString2(Context mContext, String key, String defaultText) {
        SharedPreferences prefs = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultText);
    }

    public final void putString2(Context mContext, String key, String data) {
        SharedPreferences prefs = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after the write sees the new value.
        editor = prefs.edit();
        editor.putString(key, data);
        editor.apply();
    }

    public final Boolean getBoolean2(Context mContext, String key, boolean defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public final void putBoolean2(Context mContext, String key, boolean data) {
        SharedPreferences prefs = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, data);
        editor.apply();
    }

    public final String getString(Context mContext, String key, String defaultText) {
        return getString2(mContext, key, defaultText);
    }

    public final void putString(Context mContext, String key, String data) {
        putString2(mContext, key, data);
    }

    public final Boolean getBoolean(Context mContext, String key, boolean defaultValue) {
        return getBoolean2(mContext, key, defaultValue);
    }

    public final void putBoolean(Context mContext, String key, boolean data) {
        putBoolean2(mContext, key, data);
    }

    public final ArrayList getBetsList(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // using '%' as separator
        String[] str = prefs.getString("BetsList", "").split("%");
        ArrayList<String> list = new ArrayList<>();

        // An empty string splits into one empty entry, which is no bet.
        if (str.length > 1 || !str[0].isEmpty()) {
            // split drops trailing empty entries but keeps inner and leading ones: "1%2%" gives
            // two entries, while "%2" gives an empty entry followed by "2".
            list.addAll(Arrays.asList(str));
        }

        return list;
    }
}
