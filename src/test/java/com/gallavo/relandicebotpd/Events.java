/*
 * Records app events from the default EventBus as strings in the order they arrive, for tests to
 * wait on and inspect. record() registers a new instance and stop() unregisters it, so a test must
 * call stop in teardown or the bus keeps delivering to it. POSTING handlers run on whatever thread
 * posts, service threads included, so every access to seen synchronizes on this object, and add
 * wakes any waiter.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Shadows;

import app.profit.BetSettingsFragment;
import app.profit.TipFragment;

/** Records every app event as "Bet:type/detail", "Dice:key/value", "Wallet:message", "Tip:type/text" or "Seed". */
public class Events {
    /**
     * Lock this object before reading the list directly, as has, await and
     * RelandiceServicepdTest.results do.
     */
    public final List<String> seen = new ArrayList<>();

    public static Events record() {
        Events events = new Events();
        // Only events posted after this registration are recorded, so record must run before the
        // action under test.
        EventBus.getDefault().register(events);
        return events;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private synchronized void add(String event) {
        seen.add(event);
        // notifyAll ends the 20 ms wait in await early, so a waiting test sees the event without
        // waiting the full interval.
        notifyAll();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void on(RelandiceServicepd.BetEvent e) {
        add("Bet:" + e.type + "/" + e.detail);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void on(DiceBetFragment.MessageEvent e) {
        add("Dice:" + e.key + "/" + e.value);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void on(WalletTabFragment.MessageEvent e) {
        add("Wallet:" + e.message);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void on(TipFragment.ServerMessage e) {
        add("Tip:" + e.type + "/" + e.text);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void on(BetSettingsFragment.SeedUpdateEvent e) {
        add("Seed");
    }

    public synchronized boolean has(String event) {
        return seen.contains(event);
    }

    /** Waits up to 10 s for the event, running the main looper meanwhile. */
    public void await(String event) throws InterruptedException {
        // The deadline uses the wall clock because the events come from real threads, not only
        // from the looper's scheduled time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling outside the lock runs main-thread work that may post the awaited event or
            // pass it on.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                if (seen.contains(event)) {
                    // Subscribers on the main thread get it just after this one: let them run.
                    for (int i = 0; i < 4; i++) {
                        wait(50);
                        Shadows.shadowOf(Looper.getMainLooper()).idle();
                    }
                    return;
                }
                // wait releases the lock, so other threads can add events while the test thread
                // waits.
                wait(20);
            }
        }
        // The failure message lists every event seen, to show what came instead.
        fail("no " + event + " in " + seen);
    }
}
