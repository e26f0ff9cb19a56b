/*
 * Tests how RelandiceServicepd chooses amounts and sides and when it stops, against a
 * GraphQLStandIn server whose url is passed in through the primedice.url system property. setUp
 * picks a server seed whose first rolls all fall outside 49.50..50.49, so force() can make any bet
 * win or lose by choosing its side. start builds the service from a fixed intent, advance idles
 * the main looper until the next bet goes out, and play chains both to run a scripted series of
 * outcomes. The amount of each bet is collected in bets, and results are counted from the
 * "Dice:Result/" events.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.profit.PrefsHelper;
import app.response.PrimediceRollResponse;
import standin.GraphQLStandIn;

@RunWith(RobolectricTestRunner.class)
public class RelandiceServicepdTest {
    /**
     * W and L read as outcomes in play(W, L) and force(W).
     */
    private static final boolean W = true;
    private static final boolean L = false;
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper();
    private GraphQLStandIn standIn;
    private GraphQLStandIn.Account account;
    private Events events;
    private ServiceController<RelandiceServicepd> controller;
    private RelandiceServicepd service;
    /**
     * The amount of each placed bet in order, in units of 1e-8, so 1000 means 0.00001000.
     */
    private final List<Long> bets = new ArrayList<>();
    /**
     * The Result count from before the latest start; events persists across restarts within a
     * test, so awaitResults must count only from here.
     */
    private int resultsBefore;

    @Before
    public void setUp() throws Exception {
        standIn = GraphQLStandIn.start();
        // The url must be set before any service is created.
        System.setProperty("primedice.url", standIn.url());
        account = standIn.addAccount("tok", "alice");
        account.balances.put("btc", new BigDecimal("1.00000000"));
        // A seed whose first rolls all fall outside 49.50..50.49, so each bet can be made to win
        // or lose by its side.
        for (int i = 0; ; i++) {
            int n = 0;
            while (n < 8 && outsideBand(GraphQLStandIn.roll("seed" + i, account.clientSeed, n))) {
                n++;
            }
            if (n == 8) {
                account.serverSeed = "seed" + i;
                break;
            }
        }
        // "s" false lets the run go on; tearDown sets it to true before destroying, as the dice
        // screen's stop button does.
        prefs.putBoolean2(context, "s", false);
        // A chance of 49.50 matches the band edges: low wins below 49.50, high wins above 99.99 -
        // 49.50 = 50.49.
        prefs.putString2(context, "chance", "49.50");
        events = Events.record();
    }

    private static boolean outsideBand(BigDecimal roll) {
        return roll.compareTo(new BigDecimal("49.50")) < 0 || roll.compareTo(new BigDecimal("50.49")) > 0;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            prefs.putBoolean2(context, "s", true);
            controller.destroy();
        }
        events.stop();
        standIn.stop();
        System.clearProperty("primedice.url");
    }

    /** Chooses the side that makes the next roll win or lose. */
    private void force(boolean win) {
        // The roll for the next nonce is computed locally from the account's seeds. For example, a
        // roll of 30 with win wanted gives Bet Low, and a roll of 70 gives Bet Hi; with a loss
        // wanted the sides swap.
        BigDecimal roll = GraphQLStandIn.roll(account.serverSeed, account.clientSeed, account.nonce);
        boolean low = roll.compareTo(new BigDecimal("49.50")) < 0;
        prefs.putString2(context, "HiLo", low == win ? "Bet Low" : "Bet Hi");
    }

    private void start() {
        if (controller != null) {
            // Destroying the previous run first keeps two services from betting on the same
            // account.
            controller.destroy();
        }
        // The extras B, S and ak match the ones the dice screen's start button sends, as
        // DiceBetFragmentTest checks.
        Intent intent = new Intent(context, RelandiceServicepd.class).putExtra("BetsNotif", "ServiceStarted")
                .putExtra("B", "1.00000000").putExtra("S", false).putExtra("count", 0).putExtra("ak", "tok");
        controller = Robolectric.buildService(RelandiceServicepd.class, intent).create().startCommand(0, 1);
        service = controller.get();
        resultsBefore = results();
        // startCommand places the first bet, so its amount is recorded here; advance records the
        // rest.
        bets.add(service.currentBet);
    }

    /** Runs the main looper until the service places its next bet or stops. */
    private void advance() throws InterruptedException {
        // betClient is compared by reference: a new response object means another bet has gone
        // out.
        PrimediceRollResponse before = service.betClient;
        long end = System.currentTimeMillis() + 10000;
        while (service.betClient == before && !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock ahead so delayed bet tasks run, and the sleep gives
            // the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // When the service stops or the deadline passes without a new bet, nothing is added.
        if (service.betClient != before) {
            bets.add(service.currentBet);
        }
    }

    private int results() {
        synchronized (events) {
            return (int) events.seen.stream().filter(e -> e.startsWith("Dice:Result/")).count();
        }
    }

    private void awaitResults(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results() - resultsBefore < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Equality is asserted, so a run that books more results than expected fails too.
        assertEquals(n, results() - resultsBefore);
    }

    private void awaitStop() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Plays one bet per outcome, then places the bet that follows and books it; returns the amounts in units. */
    private List<Long> play(boolean... outcomes) throws InterruptedException {
        // "c" is the bet count: play(W, L) sets it to 3, so the run stops after the bet that
        // follows the scripted outcomes.
        prefs.putString2(context, "c", String.valueOf(outcomes.length + 1));
        force(outcomes[0]);
        start();
        for (int i = 1; i <= outcomes.length; i++) {
            awaitResults(i);
            // The extra last bet is forced to win only so it settles; its amount is what the test
            // checks.
            force(i < outcomes.length ? outcomes[i] : W);
            advance();
        }
        awaitResults(outcomes.length + 1);
        return bets;
    }

    private void system(String name, String key, String base) {
        prefs.putString2(context, "System", name);
        prefs.putString2(context, key, base);
    }

    @Test
    public void martingaleDoublesAfterALossWithoutTheLossReset() throws Exception {
        // Martingale with "Rilcb" false: after the win the amount stays at 1000, and after the
        // loss it doubles to 2000.
        system("Martingale", "betdedt", "0.00001000");
        prefs.putBoolean2(context, "Rilcb", false);
        assertEquals(Arrays.asList(1000L, 1000L, 2000L), play(W, L));
    }

    @Test
    public void paroliDoublesAfterAWinAndResetsAfterALoss() throws Exception {
        system("Paroli", "parbetdedt", "0.00001000");
        // Paroli: the win doubles 1000 to 2000, and the loss returns to the base of 1000.
        assertEquals(Arrays.asList(1000L, 2000L, 1000L), play(W, L));
    }

    @Test
    public void dAlembertAddsAUnitAfterALossAndTakesOneAfterAWin() throws Exception {
        system("D'Alembert", "albetdedt", "0.00001000");
        // D'Alembert uses the base as its unit: the loss takes 1000 to 2000, and the win takes it
        // back to 1000.
        assertEquals(Arrays.asList(1000L, 2000L, 1000L), play(L, W));
    }

    @Test
    public void contraDAlembertAddsAUnitAfterAWinAndTakesOneAfterALoss() throws Exception {
        system("Contra D'Alembert", "calbetdedt", "0.00001000");
        // Contra D'Alembert: the win raises 1000 to 2000, and the loss lowers it to 1000.
        assertEquals(Arrays.asList(1000L, 2000L, 1000L), play(W, L));
    }

    @Test
    public void fibonacciStepsUpOnLossesAndTwoBackOnAWin() throws Exception {
        system("Fibonacci", "fbetdedt", "0.00001000");
        prefs.putBoolean2(context, "RepeatBets", true);
        // Fibonacci with "RepeatBets": steps 1, 1 and 2 times the base after two losses, and the
        // win moves two steps back to 1000.
        assertEquals(Arrays.asList(1000L, 1000L, 2000L, 1000L), play(L, L, W));
    }

    @Test
    public void labouchereCrossesOffOnAWinAndAddsTheLossToTheList() throws Exception {
        system("Labouchere", "lbetdedt", "0.00001, 0.00002, 0.00003, 0.00004");
        // Labouchere bets first plus last: 1000 + 4000 = 5000. The win crosses both off, leaving 2
        // and 3 for 5000 again, and the loss appends 5000, giving 2000 + 5000 = 7000.
        assertEquals(Arrays.asList(5000L, 5000L, 7000L), play(W, L));
    }

    @Test
    public void reverseLabouchereAddsTheWinAndCrossesOffOnALoss() throws Exception {
        system("Reverse Labouchere", "rlbetdedt", "0.00001, 0.00002, 0.00003, 0.00004");
        // Reverse Labouchere bets 5000. The win appends it, giving 1000 + 5000 = 6000, and the
        // loss then crosses off both ends, leaving 2000 + 4000 = 6000.
        assertEquals(Arrays.asList(5000L, 6000L, 6000L), play(W, L));
    }

    @Test
    public void oneThreeTwoSixMovesOnAfterAWinAndStartsOverAfterALoss() throws Exception {
        system("1-3-2-6", "1326betdedt", "0.00001, 0.00003, 0.00002, 0.00006");
        prefs.putBoolean2(context, "RepeatBets", true);
        // 1-3-2-6 with "RepeatBets": the win moves from 1000 to 3000, and the loss starts over at
        // 1000.
        assertEquals(Arrays.asList(1000L, 3000L, 1000L), play(W, L));
    }

    @Test
    public void aBetCountStopsTheRunAndBooksEachResult() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        List<Long> placed = play(W, L);
        awaitStop();
        // await only checks that an event was seen at some point in the run, so the events below
        // need not be the last ones posted.
        events.await("Dice:1/Stop");
        assertEquals(3, account.nonce);
        assertEquals(placed.size(), 3);
        // Balances, profit, streaks and seeds as the stand-in reports them.
        String balance = account.balances.get("btc").toPlainString();
        assertEquals(balance, prefs.getString2(context, "tsb", ""));
        events.await("Dice:BBalance/" + balance);
        events.await("Dice:Set green/1");
        events.await("Dice:Set red/1");
        events.await("Dice:Result/" + service.lastProfit);
        // -1000 is the booked result of the 1000 bet that was forced to lose.
        events.await("Dice:Result/-1000");
        events.await("Dice:Max bet/0.00001000");
        // The nonce reaches 3 after three bets, matching the account's own count checked above.
        events.await("Dice:Nonce/3");
        events.await("Dice:ClientSeed/" + account.clientSeed);
        events.await("Dice:ServerSeedHash/" + GraphQLStandIn.sha256(account.serverSeed));
        // Bets on the high side pay a little less: "above" takes 99.99 less the chance as target.
        String session = String.format(java.util.Locale.US, "%.8f", service.totalProfit / 1e8);
        events.await("Dice:Profit Bnow/" + session);
        assertEquals(session, prefs.getString2(context, "s41", ""));
        String history = prefs.getString2(context, "BetsList", "");
        // "BetsList" holds one entry per bet, separated by "%".
        assertEquals(history, 3, history.split("%").length);
        assertTrue(history, history.startsWith("  "));
    }

    @Test
    public void maxBetWithMaxbsStopsBeforeTheBetGoesOut() throws Exception {
        system("Paroli", "parbetdedt", "0.00001000");
        // After the Paroli win the next amount would be 2000, above the 1500 cap, so with "Maxbs"
        // the run stops with only one bet made and logs the cap.
        prefs.putString2(context, "MB", "0.00001500");
        prefs.putBoolean2(context, "Maxbs", true);
        prefs.putBoolean2(context, "nn", false);
        force(W);
        start();
        awaitResults(1);
        advance();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, account.nonce);
        assertTrue(prefs.getString2(context, "BetsList", "").contains("0.00001500 BTC max bet reached"));
        events.await("Dice:1/Stop");
    }

    @Test
    public void profitAndBalanceTargetsStopAfterTheWinningBet() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        prefs.putBoolean2(context, "Ifprs", true);
        // A profit target of one unit is met by any win, so the run stops after its first bet.
        prefs.putString2(context, "Ifprc", "0.00000001");
        force(W);
        start();
        awaitStop();
        assertEquals(1, account.nonce);
        assertTrue(prefs.getString2(context, "BetsList", "").startsWith("Profit target"));
        // Calling tearDown and setUp by hand gives a new server and account within the same test;
        // JUnit still calls tearDown once more at the end.
        tearDown();

        setUp();
        bets.clear();
        system("Martingale", "betdedt", "0.00001000");
        prefs.putBoolean2(context, "Ifprs", false);
        prefs.putBoolean2(context, "Ifbs", true);
        // A balance target of 1.00000001 is passed by any win on a balance of 1.00000000.
        prefs.putString2(context, "Ifbc", "1.00000001");
        force(W);
        start();
        awaitStop();
        assertEquals(1, account.nonce);
        assertTrue(prefs.getString2(context, "BetsList", "").startsWith("Target balance"));
    }

    @Test
    public void stopOnWinEndsTheRunAtTheFirstWin() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        // "stopw" ends the run at the first win: the loss is followed by a forced win, so the
        // nonce ends at 2.
        prefs.putBoolean2(context, "stopw", true);
        force(L);
        start();
        awaitResults(1);
        force(W);
        advance();
        awaitStop();
        events.await("Dice:1/Stopw");
        assertEquals(2, account.nonce);
    }

    @Test
    public void aConnectionErrorStopsUnlessRestRetries() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        force(W);
        // Stopping the server before start makes the first bet fail; without "Rest" the service
        // posts the error, sets "es" and stops itself.
        standIn.stop();
        start();
        events.await("Bet:ConnectionError/ConnectionError");
        events.await("Dice:1/Stop");
        assertTrue(prefs.getBoolean2(context, "es", false));
        awaitStop();

        // With "Rest" on, the service logs its first retry and keeps running.
        prefs.putBoolean2(context, "Rest", true);
        bets.clear();
        start();
        long end = System.currentTimeMillis() + 10000;
        while (!prefs.getString2(context, "BetsList", "").startsWith("Retrying connection   1") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(prefs.getString2(context, "BetsList", "").startsWith("Retrying connection   1"));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Once the service is destroyed, the queued retry sends nothing.
        while (shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < android.os.SystemClock.uptimeMillis() + 20000 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        PrimediceRollResponse queued = service.betClient;
        controller.destroy();
        controller = null;
        // Moves 31 s ahead, past that task; an unchanged betClient shows the retry placed no bet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(queued == service.betClient);
        // controller is null, so tearDown skips it, and a new server gives tearDown something to
        // stop.
        standIn = GraphQLStandIn.start();
    }

    @Test
    public void theConstantDividerOpensWithTheBalanceOverTheDivider() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        prefs.putBoolean2(context, "ConDiv", true);
        prefs.putString2(context, "ConDivb", "1000");
        prefs.putBoolean2(context, "Riwcb", false);
        prefs.putString2(context, "c", "1");
        force(W);
        start();
        awaitResults(1);
        // 1.00000000 / 1000 = 0.00100000, which is 100000 units; this replaces the 1000 base of
        // "betdedt".
        assertEquals(Long.valueOf(100000L), bets.get(0));
    }

    @Test
    public void sideFollowsTheHiLoMode() throws Exception {
        system("Martingale", "betdedt", "0.00001000");
        prefs.putString2(context, "HiLo", "Bet Hi");
        prefs.putString2(context, "c", "3");
        start();
        assertEquals("above", service.betSide);
        // Bet Hi at chance 49.50 bets above 99.99 - 49.50 = 50.49.
        assertEquals(50.49, service.betChance, 0);
        awaitResults(1);
        // 30/70 bets low after a roll up to 29.99, and high after a higher one; R30/70 the other way.
        BigDecimal last = service.rollValue;
        prefs.putString2(context, "HiLo", "30/70");
        advance();
        assertEquals(last.compareTo(new BigDecimal("29.99")) <= 0 ? "below" : "above", service.betSide);
        awaitResults(2);
        last = service.rollValue;
        prefs.putString2(context, "HiLo", "R30/70");
        advance();
        assertEquals(last.compareTo(new BigDecimal("29.99")) <= 0 ? "above" : "below", service.betSide);
        awaitResults(3);

        // Hi/Low alternates runs of HiLoa bets; with no count set it stops the run.
        bets.clear();
        prefs.putString2(context, "HiLo", "Hi/Low");
        prefs.putString2(context, "HiLoa", "1");
        prefs.putString2(context, "c", "2");
        start();
        // Hi/Low with "HiLoa" 1 bets below first and switches to above after one bet.
        assertEquals("below", service.betSide);
        awaitResults(1);
        advance();
        assertEquals("above", service.betSide);
        awaitResults(2);

        prefs.putString2(context, "HiLoa", "0");
        start();
        // With "HiLoa" 0 the service stops itself at start, before any bet.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The hundredths are rounded, not cut: 19.99 * 100 is 1998.99... in double.
        prefs.putString2(context, "HiLo", "Bet Hi");
        prefs.putString2(context, "chance", "19.99");
        start();
        // 99.99 - 19.99 gives 80.00.
        assertEquals(80.00, service.betChance, 0);
    }
}
