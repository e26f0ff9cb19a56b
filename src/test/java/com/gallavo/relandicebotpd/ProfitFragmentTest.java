/*
 * Tests the profit screen. One test runs real bets through app.run and compares the shown profits
 * and streaks with their preferences, then rebuilds App to check that they are restored. The other
 * posts profit events for each coin and checks that each coin's fields get the right value. There
 * is no @Before: each test makes its own App so the restart test can swap it, and tearDown closes
 * whichever instance is current.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profit.ProfitFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfitFragmentTest {
    private App app;

    @After
    public void tearDown() {
        app.close();
    }

    private void assertShown(int id, String value) {
        TextView view = app.view(ProfitFragment.class, id);
        assertEquals(value, view.getText().toString());
        // Zero and positive values must be shown in #22ff22 and negative ones in #ff4444; the
        // value is also the assertion message.
        int colour = Color.parseColor(Double.parseDouble(value) >= 0 ? "#22ff22" : "#ff4444");
        assertEquals(value, colour, view.getCurrentTextColor());
    }

    private void assertProfitsAndStreaks() {
        assertShown(R.id.btcnowprof, app.prefs.getString2(app.activity, "s41", ""));
        assertShown(R.id.btctotalprof, app.prefs.getString2(app.activity, "s42", ""));
        assertEquals(app.prefs.getString2(app.activity, "s49", ""), app.text(ProfitFragment.class, R.id.winstr));
        assertEquals(app.prefs.getString2(app.activity, "s50", ""), app.text(ProfitFragment.class, R.id.losestr));
        // 0.00001000 is the base bet set under "betdedt", which stays the largest bet in these
        // runs.
        assertEquals("0.00001000", app.text(ProfitFragment.class, R.id.profMaxBet));
    }

    @Test
    public void aRunShowsProfitsStreaksAndMaxBetAndARestartRestoresThem() throws Exception {
        app = new App();
        app.login("tok");
        app.prefs.putString2(app.activity, "HiLo", "Bet Low");
        app.prefs.putString2(app.activity, "betdedt", "0.00001000");
        // Three bets; the starting balance after login is 1.00000000.
        app.run(3);
        // The session profit is what the stand-in's balance moved by; the total adds earlier runs.
        String moved = String.format(java.util.Locale.US, "%.8f",
                app.account.balances.get("btc").subtract(java.math.BigDecimal.ONE).doubleValue());
        assertEquals(moved, app.prefs.getString2(app.activity, "s41", ""));
        assertEquals(moved, app.prefs.getString2(app.activity, "s42", ""));
        assertProfitsAndStreaks();

        app.run(2);
        // After a second run, "s41" holds only that run's profit while "s42" must equal the first
        // run's profit plus it.
        double total = Double.parseDouble(moved) + Double.parseDouble(app.prefs.getString2(app.activity, "s41", ""));
        assertEquals(total, Double.parseDouble(app.prefs.getString2(app.activity, "s42", "")), 1e-9);
        assertProfitsAndStreaks();

        app.close();
        // The new App runs no bets, so the fields can only come from the stored values.
        app = new App();
        assertProfitsAndStreaks();
    }

    @Test
    public void eachCoinsProfitsLandInThatCoinsFields() throws Exception {
        app = new App();
        // keys and coins are parallel arrays: keys[i] names the events for coins[i], as in "Profit
        // Bnow" and "B count" for btc.
        String[] keys = {"B", "D", "L", "E", "BC", "X", "T", "EO", "BB", "UT", "UC", "APE", "BD", "CRO", "DAI", "LK", "MC", "SD", "SB", "UNI"};
        String[] coins = {"btc", "doge", "ltc", "eth", "bch", "xrp", "trx", "eos", "bnb", "usdt", "usdc", "ape", "busd", "cro", "dai", "link", "matic", "sand", "shib", "uni"};
        for (int i = 0; i < keys.length; i++) {
            // Each coin gets its own values, from "-0.010" and "0.010" for i = 0 up to "-0.029"
            // and "0.029" for i = 19, so a value routed to the wrong coin's field fails.
            org.greenrobot.eventbus.EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit " + keys[i] + "now", "-0.0" + (i + 10)));
            org.greenrobot.eventbus.EventBus.getDefault().post(new DiceBetFragment.MessageEvent(keys[i] + " count", "0.0" + (i + 10)));
        }
        app.idle();
        for (int i = 0; i < coins.length; i++) {
            // The ids are looked up by name, for example "btcnowprof"; a name with no matching id
            // returns 0, and the view lookup then fails.
            int now = app.activity.getResources().getIdentifier(coins[i] + "nowprof", "id", app.activity.getPackageName());
            int total = app.activity.getResources().getIdentifier(coins[i] + "totalprof", "id", app.activity.getPackageName());
            assertShown(now, "-0.0" + (i + 10));
            assertShown(total, "0.0" + (i + 10));
        }
    }
}
