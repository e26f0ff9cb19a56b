/*
 * Robolectric tests of the wallet tab through the App harness and GraphQLStandIn. They cover login
 * filling the balance, account name, seed pair and nonce across tabs, and a rejected token. They
 * also cover deposit addresses with a destination tag and with a chosen network, and the fee and
 * minimum buttons. The remaining cases are an email-coded withdrawal and an overdraft, the
 * notification switches, and a token edited after login. Expected values are recomputed from
 * GraphQLStandIn's own rules, such as its sha256-based deposit addresses and its default fee,
 * minimum and confirmation count, so a change there has to be mirrored here.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import app.profit.BetSettingsFragment;
import standin.GraphQLStandIn;

@RunWith(RobolectricTestRunner.class)
public class WalletTabFragmentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void loginShowsBalanceAccountAndSeeds() throws Exception {
        app.login("tok");
        assertEquals("1.00000000", app.text(WalletTabFragment.class, R.id.fbalance3));
        assertEquals("alice", app.text(WalletTabFragment.class, R.id.accid));
        assertEquals(app.account.clientSeed, app.text(BetSettingsFragment.class, R.id.activeClientSeed));
        // The app must show the hash of the server seed, which GraphQLStandIn sends as
        // sha256(serverSeed) in seedHash, not the seed itself.
        assertEquals(GraphQLStandIn.sha256(app.account.serverSeed), app.text(BetSettingsFragment.class, R.id.activeServerSeedHash));
        assertEquals("0", app.text(BetSettingsFragment.class, R.id.nonce));
        // The client seed is also expected in the preference stored under the key "100".
        assertEquals(app.account.clientSeed, app.prefs.getString2(app.activity, "100", ""));
        assertEquals("1.00000000", app.text(DiceBetFragment.class, R.id.fbalance));
        // Withdraw is enabled after a successful login, unlike after the bad token in the next
        // test.
        assertTrue(app.view(WalletTabFragment.class, R.id.wth).isEnabled());
    }

    @Test
    public void aWrongTokenShowsTheSessionErrorAndKeepsButtonsLocked() throws Exception {
        ((TextView) app.view(WalletTabFragment.class, R.id.unpe)).setText("bad");
        app.click(WalletTabFragment.class, R.id.log);
        // GraphQLStandIn answers an unknown token with "Invalid session", and the test waits until
        // the toast reads "Invalid session!" instead of awaiting an event.
        app.until(() -> "Invalid session!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.view(WalletTabFragment.class, R.id.getd).isEnabled());
        assertFalse(app.view(WalletTabFragment.class, R.id.wth).isEnabled());
    }

    @Test
    public void depositAddressForACoinAndForANetwork() throws Exception {
        app.close();
        // The harness is rebuilt with XRP as its coin, which the curr5 check confirms.
        app = new App("XRP");
        app.login("tok");
        assertEquals("XRP", app.text(WalletTabFragment.class, R.id.curr5));
        app.click(WalletTabFragment.class, R.id.getd);
        app.events.await("Wallet:DAd");
        app.idle();
        // GraphQLStandIn returns xrp and eos addresses as "address:tag"; the app is expected to
        // split them into the depaddr and taged1 fields.
        String[] address = app.text(WalletTabFragment.class, R.id.depaddr).isEmpty() ? null
                : new String[] {app.text(WalletTabFragment.class, R.id.depaddr), app.text(WalletTabFragment.class, R.id.taged1)};
        // The address is the first 34 hex characters of sha256 of token, currency and chain, with
        // "xrp" as the chain here.
        String expected = GraphQLStandIn.sha256("tok" + "xrp" + "xrp").substring(0, 34);
        assertEquals(expected, address[0]);
        // The tag is the first 8 hex digits of sha256(address) read as an unsigned number, so it
        // lies between 0 and 4294967295.
        assertEquals(String.valueOf(Long.parseLong(GraphQLStandIn.sha256(expected).substring(0, 8), 16)), address[1]);
        // 3 is GraphQLStandIn's default requiredConfirmations.
        assertEquals("3", app.text(WalletTabFragment.class, R.id.reqCon));

        app.close();
        app = new App("USDT");
        app.login("tok");
        ((Spinner) app.view(WalletTabFragment.class, R.id.spN)).setSelection(1);
        app.idle();
        app.click(WalletTabFragment.class, R.id.getd);
        app.events.await("Wallet:DAd");
        app.idle();
        // Network position 1 must send the chain "bsc", since the expected address is built from
        // it.
        assertEquals(GraphQLStandIn.sha256("tok" + "usdt" + "bsc").substring(0, 34), app.text(WalletTabFragment.class, R.id.depaddr));
    }

    @Test
    public void feeMinimumMaxMinEmailCodeAndWithdraw() throws Exception {
        app.login("tok");
        // Waits for the fee and minimum fetch that follows login before the labels are read.
        app.events.await("Wallet:wm");
        app.idle();
        // These are GraphQLStandIn's defaults: a fee of 0.0001 and a minimum withdrawal of 0.001.
        assertEquals("0.00010000", app.text(WalletTabFragment.class, R.id.minFeet3));
        assertEquals("0.00100000", app.text(WalletTabFragment.class, R.id.minWDt));
        app.click(WalletTabFragment.class, R.id.bmax3);
        // Max is the balance minus the fee: 1.00000000 − 0.00010000 = 0.99990000.
        assertEquals("0.99990000", app.text(WalletTabFragment.class, R.id.wamm));
        app.click(WalletTabFragment.class, R.id.bmin2);
        assertEquals("0.00100000", app.text(WalletTabFragment.class, R.id.wamm));

        ((TextView) app.view(WalletTabFragment.class, R.id.wadd)).setText("bc1-address");
        ((TextView) app.view(WalletTabFragment.class, R.id.wamm)).setText("0.25");
        app.click(WalletTabFragment.class, R.id.btngetecode3);
        app.events.await("Wallet:emailcode");
        app.idle();
        assertEquals(app.activity.getString(R.string.email_code_notification), ShadowToast.getTextOfLatestToast());
        ((TextView) app.view(WalletTabFragment.class, R.id.tfecode3)).setText(app.account.withdrawalEmailCode);
        app.click(WalletTabFragment.class, R.id.wth);
        app.events.await("Wallet:wth");
        app.idle();
        // GraphQLStandIn debits only the amount, not the fee, so 1 − 0.25 leaves 0.75 in every
        // place checked.
        assertEquals(0, new BigDecimal("0.75").compareTo(app.account.balances.get("btc")));
        assertEquals("0.75000000", app.text(WalletTabFragment.class, R.id.fbalance3));
        assertEquals("0.75000000", app.text(DiceBetFragment.class, R.id.fbalance));
        assertEquals("\uf00c", app.text(WalletTabFragment.class, R.id.wok));

        ((TextView) app.view(WalletTabFragment.class, R.id.wamm)).setText("5");
        // No new code is requested: GraphQLStandIn never clears withdrawalEmailCode and the code
        // field still holds it, so the code check passes and 5 against a balance of 0.75 fails
        // with insufficientBalance.
        app.click(WalletTabFragment.class, R.id.wth);
        app.events.await("Wallet:InsufficientFunds");
        assertEquals(app.activity.getString(R.string.insufficientfunds), ShadowToast.getTextOfLatestToast());
        // The pending flag must be false again after the failed request.
        assertFalse(app.fragment(WalletTabFragment.class).withdrawPending);
    }

    @Test
    public void theNotificationsBoxLetsTheStopAndBalanceNotificationsShow() throws Exception {
        app.login("tok");
        app.prefs.putString2(app.activity, "HiLo", "Bet Low");
        app.click(WalletTabFragment.class, R.id.nn);
        app.click(WalletTabFragment.class, R.id.snotif);
        app.click(WalletTabFragment.class, R.id.notife);
        // The three clicks turn on the notification switches, and nn must then be stored as true.
        assertTrue(app.prefs.getBoolean2(app.activity, "nn", false));
        // run(3) returns a text that must start with the account's final BTC balance in plain
        // notation followed by " BTC", so the balance notification reflects the state after the
        // run.
        String shown = app.run(3);
        ShadowNotificationManager notifications = shadowOf(app.activity.getSystemService(NotificationManager.class));
        // The stop notification is looked up by tag SamplebotMessagePD and id 0.
        assertEquals(app.activity.getString(R.string.botstp),
                notifications.getNotification("SamplebotMessagePD", 0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shown, shown.startsWith(app.account.balances.get("btc").toPlainString() + " BTC"));
    }

    @Test
    public void aChangedTokenLogsOut() throws Exception {
        app.login("tok");
        ((TextView) app.view(WalletTabFragment.class, R.id.unpe)).setText("tok2");
        // The token field now differs from the logged-in one, so the deposit button gives the
        // login-required toast.
        app.click(WalletTabFragment.class, R.id.getd);
        assertEquals(app.activity.getString(R.string.loginreq), ShadowToast.getTextOfLatestToast());
    }
}
