/*
 * Robolectric tests of the tip dialog opened from TipFragment, driven through the App harness
 * against GraphQLStandIn. openDialog seeds a DOGE balance, logs in, opens the dialog and waits for
 * the first tip-minimum event. The tests then switch coins, request an email code, send a tip or
 * send too little. They check the dialog fields, toasts, the other tabs' balances, a stored
 * preference and GraphQLStandIn's per-chat tip totals. Each events.await blocks on a named event
 * string before the assertions that depend on it.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.profit.TipFragment;

@RunWith(RobolectricTestRunner.class)
public class TipFragmentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own harness instance; tearDown closes it even when the test fails,
        // because JUnit runs @After methods regardless of the outcome.
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private Dialog openDialog() throws Exception {
        // The balance is seeded before login, so the 50 DOGE is already present when login loads
        // the balances.
        app.account.balances.put("doge", new BigDecimal("50.00000000"));
        app.login("tok");
        app.click(TipFragment.class, R.id.sti);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The trailing number is GraphQLStandIn's default tipMin, so this waits for the minimum
        // fetched for the dialog's initial coin.
        app.events.await("Tip:tmin/0.00001000");
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theTipButtonNeedsLoginAndTheDialogFollowsTheCoin() throws Exception {
        // Clicked before any login, so the expected result is the login-required toast.
        app.click(TipFragment.class, R.id.sti);
        assertEquals(app.activity.getString(R.string.loginreq), ShadowToast.getTextOfLatestToast());

        Dialog dialog = openDialog();
        assertEquals("1.00000000", text(dialog, R.id.tbalance));
        assertEquals("BTC", text(dialog, R.id.curr5m));
        assertEquals("0.00001000", text(dialog, R.id.minamo));

        // Raised before the spinner moves, because the selection leads to the minimum request
        // awaited below; if set afterwards, the reply could still carry 0.00001000.
        app.standIn.tipMin = new BigDecimal("5.00000000");
        ((Spinner) dialog.findViewById(R.id.currency5)).setSelection(1);
        app.events.await("Tip:tmin/5.00000000");
        assertEquals("50.00000000", text(dialog, R.id.tbalance));
        assertEquals("DOGE", text(dialog, R.id.curr5m));
        assertEquals("5.00000000", text(dialog, R.id.minamo));
    }

    @Test
    public void aTipWithTheEmailCodeMovesTheBalanceEverywhere() throws Exception {
        Dialog dialog = openDialog();
        ((TextView) dialog.findViewById(R.id.tipam)).setText("0.1");
        // GraphQLStandIn stores a random six-digit code in account.tipEmailCode, which is then
        // typed into the code field.
        dialog.findViewById(R.id.btngetecode).performClick();
        app.events.await("Tip:emailcode/emailcode");
        assertEquals(app.activity.getString(R.string.email_code_notification), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.tfecode)).setText(app.account.tipEmailCode);
        dialog.findViewById(R.id.st).performClick();
        app.events.await("Tip:tr/tr");
        assertEquals("Thank You for Your support!!!", ShadowToast.getTextOfLatestToast());
        // A tip of 0.1 from the 1.00000000 BTC balance leaves 0.90000000, checked in the bet tab,
        // the wallet tab, the dialog and the "tsb" preference.
        assertEquals("0.90000000", app.text(DiceBetFragment.class, R.id.fbalance));
        assertEquals("0.90000000", app.text(WalletTabFragment.class, R.id.fbalance3));
        assertEquals("0.90000000", text(dialog, R.id.tbalance));
        assertEquals("0.90000000", app.prefs.getString2(app.activity, "tsb", ""));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.1 and 0.10000000 would not be equal; only one chat received a tip, so the first entry
        // is the one to check.
        assertTrue(app.standIn.chatTips.values().iterator().next().get("btc").compareTo(new BigDecimal("0.1")) == 0);
    }

    @Test
    public void tipsInXrpAndLinkShowEachCoinsOwnBalance() throws Exception {
        app.account.balances.put("xrp", new BigDecimal("50.00000000"));
        app.account.balances.put("link", new BigDecimal("30.00000000"));
        Dialog dialog = openDialog();
        String[] coins = {"XRP", "LINK"};
        // These are the spinner positions the test relies on for XRP and LINK in the dialog's coin
        // list.
        int[] positions = {5, 16};
        // Each coin loses 0.1: 50 − 0.1 = 49.90000000 XRP and 30 − 0.1 = 29.90000000 LINK.
        String[] left = {"49.90000000", "29.90000000"};
        for (int i = 0; i < 2; i++) {
            // The seen events are cleared under the same lock, so the awaits in this round can't
            // be satisfied by matching events from openDialog or from the previous coin.
            synchronized (app.events) {
                app.events.seen.clear();
            }
            ((Spinner) dialog.findViewById(R.id.currency5)).setSelection(positions[i]);
            app.events.await("Tip:tmin/0.00001000");
            ((TextView) dialog.findViewById(R.id.tipam)).setText("0.1");
            dialog.findViewById(R.id.btngetecode).performClick();
            app.events.await("Tip:emailcode/emailcode");
            ((TextView) dialog.findViewById(R.id.tfecode)).setText(app.account.tipEmailCode);
            dialog.findViewById(R.id.st).performClick();
            app.events.await("Tip:tr/tr");
            assertEquals(coins[i], text(dialog, R.id.curr5m));
            assertEquals(left[i], text(dialog, R.id.tbalance));
        }
    }

    @Test
    public void aTipUnderTheMinimumShowsTheMinimumMessage() throws Exception {
        Dialog dialog = openDialog();
        ((TextView) dialog.findViewById(R.id.tipam)).setText("0.000001");
        // No email code is requested. GraphQLStandIn checks the minimum before the code, so
        // 0.000001, below 0.00001, is refused with tipMinAmount first.
        dialog.findViewById(R.id.st).performClick();
        app.events.await("Tip:tm/tm");
        assertEquals(app.activity.getString(R.string.tipMin), ShadowToast.getTextOfLatestToast());
        // The balance is unchanged, because the error is raised before anything is debited.
        assertEquals(new BigDecimal("1.00000000"), app.account.balances.get("btc"));
    }
}
