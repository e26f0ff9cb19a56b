/*
 * Robolectric tests of the dice screen: starting and stopping runs, amount buttons, the chance and
 * payout fields, and the amount each system keeps. Robolectric only records the intent passed to
 * startService, so the tests take that intent and build RelandiceServicepd from it themselves.
 * They then wait through app.events until the service reports back, and check what the screen
 * shows. Each test gets a fresh App in setUp, and tearDown closes it.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.profit.MainViewModel;
import androidx.lifecycle.ViewModelProvider;

@RunWith(RobolectricTestRunner.class)
public class DiceBetFragmentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void type(int id, String text) {
        ((TextView) app.view(DiceBetFragment.class, id)).setText(text);
        app.idle();
    }

    private String text(int id) {
        return app.text(DiceBetFragment.class, id);
    }

    @Test
    public void startRunsTheServiceWhichReportsBackUntilStop() throws Exception {
        app.click(DiceBetFragment.class, R.id.stbutt);
        // Before login, start shows the loginreq toast and no service intent is recorded.
        assertEquals(app.activity.getString(R.string.loginreq), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.activity).getNextStartedService());

        app.login("tok");
        app.prefs.putString2(app.activity, "HiLo", "Bet Low");
        app.click(DiceBetFragment.class, R.id.stbutt);
        Intent intent = shadowOf(app.activity).getNextStartedService();
        assertEquals(RelandiceServicepd.class.getName(), intent.getComponent().getClassName());
        // The intent carries B as shown, ak as the login token and S as false; the default of true
        // for S makes a missing extra fail.
        assertEquals("1.00000000", intent.getStringExtra("B"));
        assertEquals("tok", intent.getStringExtra("ak"));
        assertFalse(intent.getBooleanExtra("S", true));
        // While a run is active, the start button stays disabled until stop is pressed or the run
        // ends.
        assertFalse(app.view(DiceBetFragment.class, R.id.stbutt).isEnabled());

        // create() followed by startCommand(0, 1) runs onStartCommand with the recorded intent,
        // and that places the first bet.
        ServiceController<RelandiceServicepd> service = Robolectric.buildService(RelandiceServicepd.class, intent).create().startCommand(0, 1);
        app.events.await("Dice:bli/0");
        String balance = app.account.balances.get("btc").toPlainString();
        // The balance field updates after the event, so the test polls until it matches the
        // account's balance.
        app.until(() -> text(R.id.fbalance).equals(balance));
        long profit = service.get().lastProfit;
        // lastProfit is counted in units of 1e-8 and formatted with Locale.US, so a profit of 1000
        // is shown as 0.00001000.
        assertEquals(String.format(java.util.Locale.US, "%.8f", profit / 1e8), text(R.id.profit));
        // With HiLo set to Bet Low, the newest history line starts with "  Low  ".
        assertTrue(text(R.id.listBets), text(R.id.listBets).startsWith("  Low  "));

        app.click(DiceBetFragment.class, R.id.stopbt);
        // Stop sets the "s" preference to true, enables start again and stops the service; destroy
        // then releases the controller.
        assertTrue(app.prefs.getBoolean2(app.activity, "s", false));
        assertTrue(app.view(DiceBetFragment.class, R.id.stbutt).isEnabled());
        assertEquals(RelandiceServicepd.class.getName(), shadowOf(app.activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void aBetOverTheBalanceShowsTheErrorToastAndEndsTheRun() throws Exception {
        app.login("tok");
        app.prefs.putString2(app.activity, "HiLo", "Bet Low");
        // A 2.00000000 bet is more than the 1.00000000 balance after login, so the service reports
        // InsufficientFunds, shows the InsfFunds toast, stops itself and enables start again.
        type(R.id.betam, "2.00000000");
        app.click(DiceBetFragment.class, R.id.stbutt);
        Intent intent = shadowOf(app.activity).getNextStartedService();
        ServiceController<RelandiceServicepd> service = Robolectric.buildService(RelandiceServicepd.class, intent).create().startCommand(0, 1);
        app.events.await("Dice:ErrorBets/InsufficientFunds");
        assertEquals(app.activity.getString(R.string.InsfFunds), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(app.view(DiceBetFragment.class, R.id.stbutt).isEnabled());
        service.destroy();
    }

    @Test
    public void chanceFieldKeepsTwoDecimalsAndShowsThePayout() {
        type(R.id.chance, "49.50");
        assertEquals("2.0000", text(R.id.payoutx));
        type(R.id.chance, "12.345");
        assertEquals("12.34", text(R.id.chance));
        assertEquals("12.34", app.prefs.getString2(app.activity, "chance", ""));
        assertEquals("8.0226", text(R.id.payoutx));
        app.click(DiceBetFragment.class, R.id.sz2);
        assertEquals("1.99", text(R.id.chance));
        assertEquals("49.7487", text(R.id.payoutx));
        app.click(DiceBetFragment.class, R.id.sz3);
        assertEquals("1.0102", text(R.id.payoutx));
    }

    @Test
    public void amountButtonsWorkFromTheBalanceAndTheAmount() throws Exception {
        app.login("tok");
        // With a balance of 1.00000000, btenpr gives 0.10000000, bumax the whole balance, bdiv2
        // half the amount, bmult2 double it, and bmin one unit (0.00000001), which is also stored
        // under "betdedt".
        app.click(DiceBetFragment.class, R.id.btenpr);
        assertEquals("0.10000000", text(R.id.betam));
        app.click(DiceBetFragment.class, R.id.bumax);
        assertEquals("1.00000000", text(R.id.betam));
        app.click(DiceBetFragment.class, R.id.bdiv2);
        assertEquals("0.50000000", text(R.id.betam));
        app.click(DiceBetFragment.class, R.id.bmult2);
        assertEquals("1.00000000", text(R.id.betam));
        app.click(DiceBetFragment.class, R.id.bmin);
        assertEquals("0.00000001", text(R.id.betam));
        assertEquals("0.00000001", app.prefs.getString2(app.activity, "betdedt", ""));
        // Extra digits are cut, not rounded: 0.123456789 becomes 0.12345678 rather than
        // 0.12345679.
        type(R.id.betam, "0.123456789");
        assertEquals("0.12345678", text(R.id.betam));
    }

    @Test
    public void eachSystemKeepsItsOwnAmount() {
        MainViewModel model = new ViewModelProvider(app.activity).get(MainViewModel.class);
        app.prefs.putString2(app.activity, "parbetdedt", "0.00000500");
        // setHintText switches the active system; the field then loads that system's stored
        // amount, or its default list when none is stored, as for Labouchere.
        model.setHintText("Paroli");
        app.idle();
        assertEquals("0.00000500", text(R.id.betam));
        type(R.id.betam, "0.00000700");
        assertEquals("0.00000700", app.prefs.getString2(app.activity, "parbetdedt", ""));
        model.setHintText("Labouchere");
        app.idle();
        assertEquals("0.00000001, 0.00000002, 0.00000003, 0.00000004", text(R.id.betam));
        type(R.id.betam, "0.1, 0.2");
        assertEquals("0.1, 0.2", app.prefs.getString2(app.activity, "lbetdedt", ""));
        // Editing the Labouchere list writes only "lbetdedt", so Paroli's amount stays as it was.
        assertEquals("0.00000700", app.prefs.getString2(app.activity, "parbetdedt", ""));
    }
}
