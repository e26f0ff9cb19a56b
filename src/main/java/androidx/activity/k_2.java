package androidx.activity;

import java.math.BigDecimal;

/**
 * Outlined conversion of the betting service: a decimal times a factor, as a whole number.
 */
public final class k_2 {
    public static long d(int factor, BigDecimal value) {
        return new BigDecimal(factor).multiply(value).longValue();
    }
}
