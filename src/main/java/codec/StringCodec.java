/*
 * Round-trips a string through unwrapped Base64 of its UTF-8 bytes, so decode(encode(s)) returns s
 * for any string. A malformed input makes Base64.decode throw, and the exception passes to the
 * caller.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The form the API token is stored in under the "UP" preference: Base64 of its UTF-8 bytes.
 */
public final class StringCodec {
    public static String encode(String text) throws Exception {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) throws Exception {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
