package com.gallavo.relandicebotpd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.profit.PrefsHelper;
import standin.GraphQLStandIn;

/** MainActivity on the API stand-in, with an account "alice" holding 1 BTC under the token "tok". */
public class App {
    public final GraphQLStandIn standIn;
    public final GraphQLStandIn.Account account;
    public final Events events;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final PrefsHelper prefs = new PrefsHelper();

    public App() throws Exception {
        this("BTC");
    }

    /** Starts with the given coin picked, as a restart would after picking it on the bet tab. */
    public App(String currency) throws Exception {
        // The preference is written before the activity is built, so the bet tab finds this coin
        // when it first starts.
        prefs.putString2(org.robolectric.RuntimeEnvironment.getApplication(), "Currency", currency);
        standIn = GraphQLStandIn.start();
        System.setProperty("primedice.url", standIn.url());
        account = standIn.addAccount("tok", "alice");
        account.balances.put("btc", new BigDecimal("1.00000000"));
        events = Events.record();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs work that was posted during setup before the test begins.
        idle();
    }

    public void close() {
        controller.pause().stop().destroy();
        events.stop();
        standIn.stop();
        System.clearProperty("primedice.url");
    }

    public void idle() {
        // Advances Robolectric's paused main looper by 100 ms and runs everything due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Wall-clock time bounds the wait because replies come from real threads. Each round runs
        // the looper, then sleeps 10 ms so replies can arrive.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type is returned. Since every page stays alive, each tab's
            // fragment is found even when it is not shown.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(Class<? extends Fragment> page, int id) {
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment, not here.
        return (V) fragment(page).requireView().findViewById(id);
    }

    public String text(Class<? extends Fragment> page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    public void click(Class<? extends Fragment> page, int id) {
        View v = view(page, id);
        v.performClick();
        idle();
    }

    /**
     * Starts a run of the given number of bets from the bet tab, lets the service play it out and
     * returns the text its foreground notification showed last.
     */
    public String run(int bets) throws InterruptedException {
        ((TextView) view(DiceBetFragment.class, R.id.nbte)).setText(String.valueOf(bets));
        click(DiceBetFragment.class, R.id.stbutt);
        // Robolectric records the started service intent without running it. The test builds the
        // service from that intent and delivers one start command.
        android.content.Intent intent = shadowOf(activity).getNextStartedService();
        org.junit.Assert.assertNotNull("the bet tab started no run", intent);
        org.robolectric.android.controller.ServiceController<RelandiceServicepd> service =
                Robolectric.buildService(RelandiceServicepd.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the service to stop itself, running the main looper in 50 ms steps.
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // The stop event must also arrive before the notification text is read.
        events.await("Dice:1/Stop");
        CharSequence shown = shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        service.destroy();
        idle();
        return shown.toString();
    }

    /** Types the token on the wallet tab and logs in. */
    public void login(String token) throws InterruptedException {
        ((TextView) view(WalletTabFragment.class, R.id.unpe)).setText(token);
        click(WalletTabFragment.class, R.id.log);
        events.await("Wallet:Login");
        // Login counts as done once the account id field shows the account's name.
        until(() -> ((TextView) view(WalletTabFragment.class, R.id.accid)).getText().toString().equals(account.name));
    }
}
