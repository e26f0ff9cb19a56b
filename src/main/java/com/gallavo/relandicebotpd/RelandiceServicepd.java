/*
 * Runs an automated dice-betting session as an Android foreground service against PrimediceApi,
 * one roll at a time. onStartCommand reads the intent extras and settings, resets the session
 * counters and calls placeNextBet. placeNextBet turns the chosen betting system, the previous
 * roll's profit and the stored state into a stake in 1e-8 coin units, picks a win chance and a
 * side, and sends the roll through PrimediceApi.rollDice, keeping the returned response in
 * betClient. Results and failures reach onMessageEvent as BetEvent posts on EventBus; a "PlaceBet"
 * event reads betClient, updates balances, profit, streaks and stop conditions, then either
 * schedules the next placeNextBet on the handler or stops the service. Every step that wants the
 * run to end sets the shared stopRequested flag, and progress goes out as
 * DiceBetFragment.MessageEvent posts and is persisted through PrefsHelper and SharedPreferences.
 */
package com.gallavo.relandicebotpd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.response.PrimediceApi;
import app.response.PrimediceRollResponse;

import app.profit.NotificationHelper;
import app.profit.PrefsHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tasks.MessageRunnable;

/**
 * Amount fields below hold whole units of 1e-8 of a coin, which the code calls satoshis, so
 * 0.00000100 is stored as 100; chances are percents with two decimals. All state is public and
 * mutable and is touched both by main-thread handler callbacks and by the EventBus ASYNC
 * subscriber.
 */
public class RelandiceServicepd extends Service {
    public static final int zeroValue = 0;

    /**
     * Martingale's remembered stake. From the third step of a run onward the Martingale branch
     * starts from this value before multiplying it, and every Martingale path that changes the
     * stake writes it back here.
     */
    public Long lastBet;
    /**
     * Martingale loss-streak position: set to 1 at start and after any win, raised by one on each
     * loss that multiplies the stake, and compared with the "Ril" limit to decide when a losing
     * streak resets to the base or divider stake.
     */
    public Integer betRound;
    /**
     * Martingale win-streak position: set to 1 at start and on each loss, raised by one on each
     * win that multiplies the stake, and compared with the "Riw" limit to decide when a winning
     * streak resets.
     */
    public Integer sequenceCount;
    /**
     * Previous stake for the D'Alembert and Contra D'Alembert branches, which add or subtract
     * their delta from it on every step after the first.
     */
    public Long baseBet;
    /**
     * Upper-case coin code from the "Currency" setting, "BTC" by default. It is lower-cased for
     * the API request and selects both the balance case and the profit-counter case after each
     * roll.
     */
    public String currency;
    public Resources res;
    /**
     * Count of recorded rolls, seeded from the "count" intent extra, raised once per result that
     * has a roll id, and posted as text with every history change.
     */
    public Integer betCount;
    /**
     * Working list for Labouchere and Reverse Labouchere: decimal strings in whole coins, whose
     * first and last entries added together give the next stake.
     */
    public ArrayList<String> sequence;
    public double betChance;
    /**
     * Paroli's previous stake; a counted win doubles it.
     */
    public Long paroliBet;
    /**
     * One-based position in the Fibonacci multiplier list; the stake is the entry at sequenceIndex
     * - 1 times the base unit.
     */
    public Integer sequenceIndex;
    public String betSide;
    /**
     * Fibonacci wins in a row since the last loss; once it is above 1 the next win sends the
     * position back to the start of the list.
     */
    public Integer sequenceSkips;
    /**
     * targetChance, targetSide, betDecimal and currencyLower keep the exact arguments of the last
     * rollDice call, so the connection-retry runnable can send the same roll again without
     * recomputing it.
     */
    public double targetChance;
    public String targetSide;
    /**
     * Access key from the "ak" intent extra, passed unchanged to every rollDice call including
     * retries.
     */
    public String accessKey;
    /**
     * Balance strings per coin from the latest response, scaled to exactly eight decimals and
     * written with toPlainString, so a balance of 0.5 becomes "0.50000000".
     */
    public String btcBalance;
    public String dogeBalance;
    public String ltcBalance;
    public String ethBalance;
    public String bchBalance;
    public String xrpBalance;
    public String trxBalance;
    public String eosBalance;
    public String bnbBalance;
    public String usdtBalance;
    public String usdcBalance;
    public String apeBalance;
    public String busdBalance;
    public String croBalance;
    public String daiBalance;
    public String linkBalance;
    public String maticBalance;
    public String sandBalance;
    public String shibBalance;
    public String uniBalance;
    /**
     * 1-3-2-6 working list of decimal strings; its head is always the next stake and each win
     * drops the head.
     */
    public ArrayList<String> sequence1326;
    /**
     * Side selector: any value up to 4 bets "below" and anything higher bets "above". The modes
     * set 1 or 7, and 0 only when Hi/Low has no counts configured.
     */
    public Integer hiLoChoice;
    /**
     * Longest win and loss streaks of this session; each time a streak grows past its record, the
     * new length is posted and saved.
     */
    public Integer maxWinStreak;
    public Integer maxLossStreak;
    public BigDecimal betDecimal;
    public String currencyLower;
    /**
     * Balance of the betting coin in 1e-8 units. Any result that leaves it at 0 ends the run as
     * insufficient funds.
     */
    public long balanceSatoshi;
    /**
     * Sum of lastProfit over every result since onStartCommand; compared with the "Ifprc" profit
     * target or loss limit.
     */
    public long totalProfit;
    /**
     * Largest stake sent this session. A larger one is posted sticky and saved as "s51".
     */
    public long maxBet;
    /**
     * Profit summed since the last rolling reset; when it reaches the "Rtbbip" amount, the
     * strategy restarts from step 1.
     */
    public long rollingProfit;
    /**
     * Created in onStartCommand on the thread that calls it, which for a service is the main
     * thread, so the delayed bet and the connection retry both run there; onDestroy removes
     * anything still queued on it.
     */
    public Handler handler;
    /**
     * Newest-first bet log, loaded from settings at start and rewritten to SharedPreferences on
     * every addition.
     */
    public ArrayList<String> betHistory;
    /**
     * Response object returned by the last rollDice call. The "PlaceBet" and "rateThrottle"
     * branches read their data from it, so it must be set before those events arrive.
     */
    public PrimediceRollResponse betClient;
    public PrefsHelper settings;
    /**
     * Text balance of the betting coin after the last roll; it also replaces currentCoinAmount for
     * the next constant-divider stake.
     */
    public String balanceText;
    /**
     * nextBet is the stake being built by the strategy switch. currentBet is the stake actually
     * sent, copied from nextBet after the switch and later used to compute profit, the max bet and
     * history lines.
     */
    public Long nextBet;
    public Long currentBet;
    /**
     * Result of the previous roll as the API returned it, zero before the first result; the
     * "30/70" and "R30/70" side modes read it.
     */
    public BigDecimal rollValue = BigDecimal.ZERO;
    /**
     * Steps since the start or the last reset, raised at the top of placeNextBet, so a value of 1
     * inside the switch means the first bet of a run.
     */
    public Integer stepCount = 0;
    /**
     * Balance text used for the constant-divider stake. It begins as the "B" intent extra, is
     * replaced by balanceText after every result, and must parse as a double.
     */
    public String currentCoinAmount = "0";
    /**
     * Profit of the last roll in 1e-8 units: payout minus stake. Every test in this class is >= 0
     * or < 0, so a zero profit always counts as a win.
     */
    public Long lastProfit = 0L;
    /**
     * Set by any step that wants the run to end. placeNextBet checks it just before sending, and
     * the result handler checks it before scheduling. It starts from the "S" intent extra.
     */
    public boolean stopRequested = false;
    /**
     * True when the "c" setting asked for a fixed number of bets; betsRemaining then counts down
     * once per result that continues the run.
     */
    public boolean limitBets = false;
    /**
     * Last balance posted per coin. A coin other than the betting one is posted and saved only
     * when its new text differs from this value, so unchanged balances do not produce a post on
     * every roll.
     */
    public String lastBtcBalance = "";
    public String lastDogeBalance = "";
    public String lastLtcBalance = "";
    public String lastEthBalance = "";
    public String lastBchBalance = "";
    public String lastXrpBalance = "";
    public String lastTrxBalance = "";
    public String lastEosBalance = "";
    public String lastBnbBalance = "";
    public String lastUsdtBalance = "";
    public String lastUsdcBalance = "";
    public String lastApeBalance = "";
    public String lastBusdBalance = "";
    public String lastCroBalance = "";
    public String lastDaiBalance = "";
    public String lastLinkBalance = "";
    public String lastMaticBalance = "";
    public String lastSandBalance = "";
    public String lastShibBalance = "";
    public String lastUniBalance = "";
    /**
     * Bets left while limitBets is on, decremented after each result that would continue the run.
     */
    public Integer betsRemaining = 0;
    /**
     * Connection retries made by this instance. It is only ever incremented, so the number in the
     * history keeps rising across separate connection errors.
     */
    public int retryCount = 0;
    /**
     * Paroli wins counted since the last reset; the third one resets the stake to the base.
     */
    public Integer paroliWins = 0;
    /**
     * hiCount and hiRemaining drive the fixed-run Hi/Low pattern from the "HiLoa" setting:
     * hiRemaining counts the below bets still due in the current run, hiCount the above bets.
     */
    public Integer hiCount = 0;
    public Integer hiRemaining = 0;
    /**
     * loCount counts wins in a row and loRemaining losses in a row for the switch-by-streak Hi/Low
     * pattern; hiLoFlag is the current side, 0 for below and 1 for above.
     */
    public Integer loCount = 0;
    public Integer hiLoFlag = 0;
    public Integer loRemaining = 0;
    /**
     * True until the first result, which seeds every last balance string, so the first roll posts
     * none of the other coins.
     */
    public boolean firstResult = true;
    /**
     * Current win and loss streaks; a win zeroes the loss streak and a loss zeroes the win streak.
     */
    public Integer winStreak = 0;
    public Integer lossStreakCount = 0;
    /**
     * Profit of the last roll in whole coins; the Hi/Low streak pattern reads its sign. Its
     * initial 0.0 makes the first call count as a win.
     */
    public double lastResultValue = 0.0;
    /**
     * These three flags pick the single summary line written to the history when the run ends:
     * profit target first, then balance target, then insufficient funds.
     */
    public boolean profitTargetHit = false;
    public boolean balanceTargetHit = false;
    public boolean insufficientFunds = false;

    /**
     * Puts the entry at the top of the log, trims it, persists the whole list and posts the
     * current betCount. Every roll line, sequence dump, error and stop reason in this class goes
     * through here.
     */
    public final void addBetHistory(String entry) {
        // Inserting at index 0 keeps the list newest first, which is the order it is saved in.
        betHistory.add(0, entry);

        // The check is for exactly 100, so a list that reaches 100 entries drops its oldest and
        // settles at 99.
        if (betHistory.size() == 100) {
            betHistory.remove(99);
        }

        // Persist the history as one '%'-separated string
        Context applicationContext = getApplicationContext();
        String[] entries = betHistory.toArray(new String[0]);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so saving the log does not block the thread that is betting.
        applicationContext.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putString("BetsList", TextUtils.join("%", entries)).apply();

        // Posted on every addition, so betCount must already be set; onStartCommand sets it from
        // the "count" extra before anything can add to the history.
        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("bli", betCount.toString()));
    }

    /**
     * Returning null means the service cannot be bound; it is driven only through start commands
     * and EventBus posts.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Lets onMessageEvent receive BetEvent posts. onDestroy unregisters; registering the same
        // object twice makes EventBus throw, so the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the notification channel when needed and puts the service in the foreground with
     * notification id 1. Because the id is fixed, later calls with new text replace the shown
     * notification, which is how the per-roll balance line gets updated.
     */
    public final void showForegroundNotification(String contentText) {
        String CHANNEL_ID = "RelandiceBetsPrimedice";
        // Channels exist only from Android 8.0 on; creating a channel whose id already exists
        // makes no second channel, so repeating this on each update leaves one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Relandice bets";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Create notification default intent.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from the clock cut to an int, so each call builds a distinct
        // PendingIntent; FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Create Notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setContentTitle("Relandice bot PD");
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_stat_notif);
        builder.setContentIntent(pendingIntent);

        Notification notif = builder.build();
        // The same call first promotes the service and afterwards just swaps the notification
        // shown for id 1.
        startForeground(1, notif);
    }

    /**
     * Computes and sends one roll. The stake comes from the branch named by the "System" setting,
     * which reads and updates its own fields using the previous result's lastProfit; then the
     * chance and side are chosen. Unless something set stopRequested, the request is sent and its
     * arguments saved for a retry; otherwise it posts "1"/"Stop" and calls stopSelf instead of
     * betting.
     */
    public final void placeNextBet() {
        // Raised before the switch, so a reset that sets stepCount to 1 makes the next call see
        // step 2, and one that sets it to 0 makes the next call see step 1.
        stepCount = stepCount + 1;

        boolean constantDiv = settings.getBoolean2(getApplicationContext(), "ConDiv", false);
        // Balance from currentCoinAmount in 1e-8 units, used only by the constant divider;
        // "0.00012345" gives Math.round(12345.0) = 12345.
        long coinSatoshis = Math.round(Double.parseDouble(currentCoinAmount) * 100000000);
        String maxBetStr = settings.getString2(getApplicationContext(), "MB", "0.00000000");
        // MB in 1e-8 units; the default "0.00000000" gives 0. Martingale ignores a limit of 0, but
        // the other branches compare without that guard, so with Maxbs on and MB at 0 any positive
        // stake there counts as over the limit.
        long maxBetSatoshis = Math.round(Double.parseDouble(maxBetStr) * 100000000);
        // Maxbs: when on, a stake above MB ends the run; when off, only the Martingale branch
        // reacts to MB, by resetting the stake.
        boolean notifyOnMaxBet = settings.getBoolean2(getApplicationContext(), "Maxbs", false);
        // RepeatBets decides whether a system that runs out (empty list, stake at or below zero,
        // Fibonacci back at the start) begins again instead of stopping.
        boolean repeatBets = settings.getBoolean2(getApplicationContext(), "RepeatBets", false);
        // On the first call this is 0, which every branch below treats as a win.
        long lastProfitSatoshis = lastProfit;
        // Branches by exact string; a value that matches no case leaves nextBet as the previous
        // call set it.
        String system = settings.getString2(getApplicationContext(), "System", "Martingale");

        switch (system) {
            case "Paroli": {
                // parbetdedt is the Paroli base stake in whole coins; text that fails to parse
                // shows an error, requests a stop and carries on with 0.
                String paroliBetInput = settings.getString2(getApplicationContext(), "parbetdedt", "0.00000001");
                double paroliInitialBet;
                try {
                    paroliInitialBet = Double.parseDouble(paroliBetInput);
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    paroliInitialBet = 0.0;
                }
                // Rounded to 1e-8 units, so "0.00000001" gives 1.
                long paroliInitialSatoshis = Math.round(paroliInitialBet * 100000000);

                // Double the bet after each win, reset after a loss or a third win in a row
                if (stepCount == 1) {
                    nextBet = paroliInitialSatoshis;
                } else if (lastProfitSatoshis < 0 || (paroliWins = paroliWins + 1) > 2) {
                    nextBet = paroliInitialSatoshis;
                    paroliWins = 0;
                } else {
                    nextBet = paroliBet * 2L;
                }

                // Remember
                paroliBet = nextBet;

                // Only checked when Maxbs is on. The amount in the message is the MB limit, not
                // the stake that went past it.
                if (notifyOnMaxBet && maxBetSatoshis < paroliBet) {
                    String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                    boolean nnFlag = settings.getBoolean2(getApplicationContext(), "nn", true);
                    boolean drvFlag = settings.getBoolean2(getApplicationContext(), "dr", true);
                    // Alert routing used by most stop messages in this class: nn and dr both true
                    // gives a system notification, nn false gives a toast, and nn true with dr
                    // false shows neither; the history line below is written in every case.
                    if (nnFlag && drvFlag) {
                        NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    } else if (!nnFlag) {
                        showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    }

                    addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                    // The flag only records the request; placeNextBet still finishes, and the
                    // check just before sending then stops the run instead of betting.
                    stopRequested = true;
                }
                break;
            }
            case "Martingale": {
                // betdedt is the Martingale base stake in whole coins; a parse failure requests a
                // stop and uses 0.
                String martingaleBetInput = settings.getString2(getApplicationContext(), "betdedt", "0.00000001");
                double martingaleInitialBet;
                try {
                    martingaleInitialBet = Double.parseDouble(martingaleBetInput);
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    martingaleInitialBet = 0.0;
                }
                long martingaleInitialSatoshis = Math.round(martingaleInitialBet * 100000000);

                // Start from the base bet, later continue from the remembered bet
                if (stepCount < 3 && !constantDiv) {
                    nextBet = martingaleInitialSatoshis;
                }
                // From step 3 on the stake continues from lastBet, the value remembered at the end
                // of the previous Martingale call.
                if (stepCount > 2) {
                    nextBet = lastBet;
                }

                // Any setting parsed inside this try (Riw, Ril, Iafw, Iafl, ConDivb) that is not a
                // number lands in the catch, which shows the settings error and requests a stop.
                try {
                    // Under the constant divider nothing above sets the opening bet: it is the
                    // balance over ConDivb, as the bet tab shows it.
                    String openingDivider = settings.getString2(getApplicationContext(), "ConDivb", "0");
                    if (constantDiv && nextBet == null && !openingDivider.equals("")) {
                        // nextBet is null only until something first assigns it in this instance.
                        // With a balance of 100000 units and ConDivb "1000", the opening stake is
                        // 100.
                        nextBet = (long) (coinSatoshis / Double.parseDouble(openingDivider));
                    }
                    boolean resetOnWinCB = settings.getBoolean2(getApplicationContext(), "Riwcb", true);
                    int winStreakLimit = Integer.parseInt(settings.getString2(getApplicationContext(), "Riw", "1"));
                    boolean resetOnLossCB = settings.getBoolean2(getApplicationContext(), "Rilcb", true);
                    int lossStreakLimit = Integer.parseInt(settings.getString2(getApplicationContext(), "Ril", "1"));
                    // Iafw goes through parseInt before becoming a double, so "50" works but
                    // "50.5" throws into the catch below.
                    double increaseBetByFactorWin = Integer.parseInt(settings.getString2(getApplicationContext(), "Iafw", "100"));
                    int increaseBetByFactorLoss = Integer.parseInt(settings.getString2(getApplicationContext(), "Iafl", "100"));

                    // The percent increase becomes a factor: 100 gives 2.0, 50 gives 1.5 and 0
                    // gives 1.0, which keeps the stake flat.
                    double winMultiplier = increaseBetByFactorWin / 100.0 + 1.0;
                    double lossMultiplier = increaseBetByFactorLoss / 100.0 + 1.0;

                    // Win: optionally limited by a streak of wins
                    if (lastProfitSatoshis >= 0) {
                        // A win restarts the loss-streak count, so the next losing streak is
                        // measured from 1.
                        betRound = 1;

                        // If no conditional streak
                        if (!resetOnWinCB) {
                            // Step 1 keeps the opening stake; after that every win multiplies it.
                            // With stake 10 and Iafw 100 successive wins give 20, 40, 80.
                            if (stepCount == 1) {
                                winMultiplier = 1.0;
                            }
                            // The cast truncates toward zero: 3 times 1.5 is 4.5, which becomes 4.
                            nextBet = (long) (nextBet * winMultiplier);

                            // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                            if (maxBetSatoshis > 0 && maxBetSatoshis < nextBet) {
                                // Over MB with Maxbs on, this branch stops without a message of
                                // its own; with the constant divider the stake becomes the balance
                                // over ConDivb, and otherwise it goes back to the base.
                                if (notifyOnMaxBet) {
                                    stopRequested = true;
                                } else if (constantDiv) {
                                    // If continue on constant div uptil end of streak
                                    nextBet = coinSatoshis;
                                    String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                    // An empty ConDivb has nothing to divide by, so that case
                                    // toasts and stops instead.
                                    if (!constantDividerAmount.equals("")) {
                                        double divider = Double.parseDouble(constantDividerAmount);
                                        // A balance of 250000 over a divider of 1000 gives 250,
                                        // posted as "0.00000250" under "stbet".
                                        nextBet = (long) (nextBet / divider);
                                        double nextBet2 = nextBet / 100000000.0;
                                        String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                    } else {
                                        showToast(res.getString(R.string.const_div));
                                        stopRequested = true;
                                    }
                                } else {
                                    nextBet = martingaleInitialSatoshis;
                                }
                            }

                            // Remember
                            lastBet = nextBet;
                        }

                        // If win with streaks
                        if (resetOnWinCB) {
                            // If we havent used full streak
                            if (sequenceCount < winStreakLimit) {
                                nextBet = (long) (nextBet * winMultiplier);

                                // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                                if (maxBetSatoshis > 0 && maxBetSatoshis < nextBet) {
                                    if (notifyOnMaxBet) {
                                        String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                                        boolean nn = settings.getBoolean2(getApplicationContext(), "nn", true);
                                        boolean drv = settings.getBoolean2(getApplicationContext(), "dr", true);

                                        if (nn && drv) {
                                            NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                        } else if (!nn) {
                                            showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                        }

                                        addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                                        stopRequested = true;

                                    } else if (!constantDiv) {
                                        // Without the divider, going over MB puts the stake back
                                        // to the base while the streak count still advances.
                                        nextBet = martingaleInitialSatoshis;
                                    } else {
                                        // If continue on constant div uptil end of streak
                                        nextBet = coinSatoshis;
                                        String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                        if (!constantDividerAmount.equals("")) {
                                            double divider = Double.parseDouble(constantDividerAmount);
                                            nextBet = (long) (nextBet / divider);
                                            double nextBet2 = nextBet / 100000000.0;
                                            String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                            EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                        } else {
                                            showToast(res.getString(R.string.const_div));
                                            stopRequested = true;
                                        }
                                    }
                                }

                                // Remember
                                lastBet = nextBet;
                                // Counted after the raise, so the comparison on the next win
                                // already includes this one.
                                sequenceCount += 1;
                            } else {
                                // The win streak is used up: the stake goes back to the divider
                                // stake or the base.
                                if (constantDiv) {
                                    // If continue on constant div uptil end of streak
                                    nextBet = coinSatoshis;
                                    String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                    if (!constantDividerAmount.equals("")) {
                                        double divider = Double.parseDouble(constantDividerAmount);
                                        nextBet = (long) (nextBet / divider);
                                        double nextBet2 = nextBet / 100000000.0;
                                        String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                    } else {
                                        showToast(res.getString(R.string.const_div));
                                        stopRequested = true;
                                    }
                                } else {
                                    nextBet = martingaleInitialSatoshis;
                                }
                                // stepCount 1 makes the next call step 2, which reloads the base
                                // before this branch runs again; sequenceCount 1 starts a fresh
                                // win streak.
                                stepCount = 1;
                                sequenceCount = 1;
                            }
                        }

                    } else {
                        // A loss ends any win streak, so the next win starts counting from 1.
                        sequenceCount = 1;

                        // If no conditional streak
                        if (!resetOnLossCB) {
                            // Step 1 keeps the stake; after that every loss multiplies it. With
                            // stake 10 and Iafl 100 losses give 20, 40, 80.
                            if (stepCount == 1) {
                                lossMultiplier = 1.0;
                            }
                            nextBet = (long) (nextBet * lossMultiplier);

                            // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                            if (maxBetSatoshis > 0 && maxBetSatoshis < nextBet) {
                                if (notifyOnMaxBet) {
                                    String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                                    boolean nn = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean drv = settings.getBoolean2(getApplicationContext(), "dr", true);

                                    if (nn && drv) {
                                        NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                    } else if (!nn) {
                                        showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                    }

                                    addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                                    stopRequested = true;

                                } else if (!constantDiv) {
                                    // Without the divider, going over MB on a loss puts the stake
                                    // back to the base and the streak goes on.
                                    nextBet = martingaleInitialSatoshis;
                                } else {
                                    // If continue on constant div until win
                                    nextBet = coinSatoshis;
                                    String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                    if (!constantDividerAmount.equals("")) {
                                        double divider = Double.parseDouble(constantDividerAmount);
                                        nextBet = (long) (nextBet / divider);
                                        double nextBet2 = nextBet / 100000000.0;
                                        String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                    } else {
                                        showToast(res.getString(R.string.const_div));
                                        stopRequested = true;
                                    }
                                }
                            }

                            // Remember
                            lastBet = nextBet;
                        }

                        // If loss with streaks
                        if (resetOnLossCB) {
                            // betRound counts the losses already multiplied. With Ril 3 the first
                            // two losses double the stake and raise betRound to 3, and the third
                            // loss resets; with the default Ril 1 every loss resets.
                            if (betRound >= lossStreakLimit) {
                                if (constantDiv) {
                                    // If continue on constant div until win
                                    nextBet = coinSatoshis;
                                    String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                    if (!constantDividerAmount.equals("")) {
                                        double divider = Double.parseDouble(constantDividerAmount);
                                        nextBet = (long) (nextBet / divider);
                                        double nextBet2 = nextBet / 100000000.0;
                                        String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                    } else {
                                        showToast(res.getString(R.string.const_div));
                                        stopRequested = true;
                                    }
                                } else {
                                    nextBet = martingaleInitialSatoshis;
                                }

                                // Mirrors the win-side reset: the next call is step 2 and reloads
                                // the base, and the loss count starts over.
                                stepCount = 1;
                                betRound = 1;
                            } else {
                                nextBet = (long) (nextBet * lossMultiplier);

                                // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                                if (maxBetSatoshis > 0 && maxBetSatoshis < nextBet) {
                                    if (notifyOnMaxBet) {
                                        String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                                        boolean nn = settings.getBoolean2(getApplicationContext(), "nn", true);
                                        boolean drv = settings.getBoolean2(getApplicationContext(), "dr", true);

                                        if (nn && drv) {
                                            NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                        } else if (!nn) {
                                            showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                                        }

                                        addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                                        stopRequested = true;

                                    } else if (!constantDiv) {
                                        nextBet = martingaleInitialSatoshis;
                                    } else {
                                        // If continue on constant div until win
                                        nextBet = coinSatoshis;
                                        String constantDividerAmount = settings.getString2(getApplicationContext(), "ConDivb", "0");
                                        if (!constantDividerAmount.equals("")) {
                                            double divider = Double.parseDouble(constantDividerAmount);
                                            nextBet = (long) (nextBet / divider);
                                            double nextBet2 = nextBet / 100000000.0;
                                            String nextBetAmount2 = String.format(Locale.US, "%.8f", nextBet2);
                                            EventBus.getDefault().post(new DiceBetFragment.MessageEvent("stbet", nextBetAmount2));
                                        } else {
                                            showToast(res.getString(R.string.const_div));
                                            stopRequested = true;
                                        }
                                    }
                                }

                                // Remember
                                lastBet = nextBet;
                                betRound += 1;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Covers the parse failures inside this try; nextBet keeps whatever value it
                    // held when the exception was thrown.
                    showToast(res.getString(R.string.tabbetseterror));
                    stopRequested = true;
                }
                break;
            }
            case "Labouchere": {
                // lbetdedt is a comma-separated list of whole-coin stakes.
                String labBetInput = settings.getString2(getApplicationContext(), "lbetdedt", "0.00000001, 0.00000002, 0.00000003, 0.00000004");
                try {
                    if (stepCount == 1) {
                        // Spaces are removed and the text split on commas; entries stay strings
                        // and are parsed only when a stake is built, so a bad entry fails later
                        // inside this try.
                        String[] bets = labBetInput.replace(" ", "").trim().split(",");
                        this.sequence = new ArrayList<>();
                        this.sequence.addAll(Arrays.asList(bets));
                    } else if (lastProfitSatoshis >= 0) {
                        // Win: remove first and last entry
                        if ((sequence.size() - 1) > 0) {
                            sequence.remove((sequence.size() - 1));
                            sequence.remove(0);
                        } else if ((sequence.size() - 1) == 0) {
                            sequence.remove(0);
                        }
                    } else {
                        // A loss appends the lost stake. With [1, 2, 3, 4] in 1e-8 units and a
                        // lost stake of 5, the list becomes [1, 2, 3, 4, 5] and the next stake is
                        // 1 + 5 = 6.
                        double bet2 = currentBet / 100000000.0;
                        String bet3 = String.format(Locale.US, "%.8f", bet2);
                        sequence.add(bet3);
                    }

                    // size - 1 == -1 means the list is empty: with RepeatBets it is refilled from
                    // the setting, otherwise the run stops.
                    if ((sequence.size() - 1) == -1) {
                        if (repeatBets) {
                            String[] bets = labBetInput.replace(" ", "").trim().split(",");
                            this.sequence = new ArrayList<>();
                            this.sequence.addAll(Arrays.asList(bets));
                        } else {
                            stopRequested = true;
                        }
                    }

                    // A single entry is bet alone; two or more bet first plus last. The default
                    // list gives 1 + 4 = 5 units.
                    if ((sequence.size() - 1) == 0) {
                        nextBet = Math.round(Double.parseDouble(sequence.get(0)) * 100000000);
                    } else if ((sequence.size() - 1) != -1) {
                        nextBet = Math.round(Double.parseDouble(sequence.get(0)) * 100000000)
                                + Math.round(Double.parseDouble(sequence.get((sequence.size() - 1))) * 100000000);
                    }

                    // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                    if (notifyOnMaxBet && maxBetSatoshis < nextBet) {
                        String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                        boolean nn = settings.getBoolean2(getApplicationContext(), "nn", true);
                        boolean drv = settings.getBoolean2(getApplicationContext(), "dr", true);

                        if (nn && drv) {
                            NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                        } else if (!nn) {
                            showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                        }

                        addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                        stopRequested = true;
                    }

                    if (!stopRequested) {
                        // The list is logged through ArrayList.toString, for example "[0.00000002,
                        // 0.00000003]", and only while the run continues.
                        addBetHistory(sequence.toString());
                    }
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    nextBet = 0L;
                }
                break;
            }
            case "1-3-2-6": {
                // 1326betdedt is the list of steps in whole coins, four by default.
                String sysBetInput = settings.getString2(getApplicationContext(), "1326betdedt", "0.00000001, 0.00000003, 0.00000002, 0.00000006");
                try {
                    // The first step of a run always loads the list from the setting.
                    if (stepCount == 1) {
                        // First sequence
                        String[] bets = sysBetInput.replace(" ", "").trim().split(",");
                        this.sequence1326 = new ArrayList<>();
                        this.sequence1326.addAll(Arrays.asList(bets));
                    } else if (lastProfitSatoshis < 0) {
                        // Loss: start over or stop
                        if (repeatBets) {
                            String[] bets = sysBetInput.replace(" ", "").trim().split(",");
                            this.sequence1326 = new ArrayList<>();
                            this.sequence1326.addAll(Arrays.asList(bets));
                        } else {
                            stopRequested = true;
                            // The "0" put in front turns the head into a zero stake, so nothing is
                            // bet even though the old steps remain in the list.
                            this.sequence1326.add(0, "0");
                        }
                    } else {
                        // Win: move to the next step
                        if ((sequence1326.size() - 1) >= 0) {
                            // With the default list the stakes run 1, 3, 2, 6 units; the win on 6
                            // empties the list.
                            sequence1326.remove(0);
                        }
                        // Empty after a win: add a "0" head and stop, or load a fresh list with
                        // RepeatBets; either way get(0) below has an element to read.
                        if ((sequence1326.size() - 1) == -1) {
                            if (!repeatBets) {
                                stopRequested = true;
                                this.sequence1326.add(0, "0");
                            } else {
                                // New sequence
                                String[] bets = sysBetInput.replace(" ", "").trim().split(",");
                                this.sequence1326 = new ArrayList<>();
                                this.sequence1326.addAll(Arrays.asList(bets));
                            }
                        }
                    }

                    // The head of the list is the stake, rounded to 1e-8 units.
                    nextBet = Math.round(Double.parseDouble(sequence1326.get(0)) * 100000000);

                    // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                    if (notifyOnMaxBet && maxBetSatoshis < nextBet) {
                        String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                        boolean nn = settings.getBoolean2(getApplicationContext(), "nn", true);
                        boolean drv = settings.getBoolean2(getApplicationContext(), "dr", true);

                        if (nn && drv) {
                            NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                        } else if (!nn) {
                            showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                        }

                        addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                        stopRequested = true;
                    }

                    // Add the sequence to the history as bets
                    if (!stopRequested) {
                        addBetHistory(sequence1326.toString());
                    }
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    nextBet = 0L;
                }
                break;
            }
            case "D'Alembert": {
                // albetdedt serves both as the opening stake and as the step added or taken away
                // each time.
                String dAlBetInput = settings.getString2(getApplicationContext(), "albetdedt", "0.00000001");
                double dAlInitialBet;
                try {
                    dAlInitialBet = Double.parseDouble(dAlBetInput);
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    dAlInitialBet = 0.0;
                }
                long dAlDeltaSatoshis = Math.round(dAlInitialBet * 100000000);

                // Calculate new bet. After a loss add delta, else subtract delta.
                if (stepCount != 1) {
                    // With delta 1: a loss gives 2, another loss 3, then a win 2.
                    if (lastProfitSatoshis < 0) {
                        nextBet = baseBet + dAlDeltaSatoshis;
                    } else {
                        nextBet = baseBet - dAlDeltaSatoshis;
                    }

                    // Reset on negative bet?
                    if (nextBet <= 0) {
                        boolean dAlResetOnNegativeBet = settings.getBoolean2(getApplicationContext(), "Rtbbipc", false);
                        // A stake at or below zero stops the run unless RepeatBets or Rtbbipc is
                        // on; then it restarts at the delta, so 1 - 1 = 0 becomes 1.
                        if (!repeatBets && !dAlResetOnNegativeBet) {
                            stopRequested = true;
                        } else {
                            nextBet = dAlDeltaSatoshis;
                        }
                    }
                } else {
                    // Keep first bet
                    nextBet = dAlDeltaSatoshis;
                }

                // Remember
                baseBet = nextBet;

                // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                if (notifyOnMaxBet && maxBetSatoshis < baseBet) {
                    String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                    boolean nnFlag = settings.getBoolean2(getApplicationContext(), "nn", true);
                    boolean drvFlag = settings.getBoolean2(getApplicationContext(), "dr", true);

                    if (nnFlag && drvFlag) {
                        NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    } else if (!nnFlag) {
                        showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    }

                    addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                    stopRequested = true;
                }
                break;
            }
            case "Contra D'Alembert": {
                // calbetdedt plays the same role as in D'Alembert, with the directions swapped.
                String anDBetInput = settings.getString2(getApplicationContext(), "calbetdedt", "0.00000001");
                double anDInitialBet;
                try {
                    anDInitialBet = Double.parseDouble(anDBetInput);
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    anDInitialBet = 0.0;
                }
                long anDDeltaSatoshis = Math.round(anDInitialBet * 100000000);

                // Calculate new bet. After a win add delta, else subtract delta.
                if (stepCount != 1) {
                    // With delta 1: a win gives 2, another win 3, then a loss 2.
                    if (lastProfitSatoshis >= 0) {
                        nextBet = baseBet + anDDeltaSatoshis;
                    } else {
                        nextBet = baseBet - anDDeltaSatoshis;
                    }

                    // Reset on negative bet?
                    if (nextBet <= 0) {
                        // Only RepeatBets restarts here; the Rtbbipc setting takes no part, as it
                        // does in the D'Alembert branch.
                        if (!repeatBets) {
                            stopRequested = true;
                        } else {
                            nextBet = anDDeltaSatoshis;
                        }
                    }
                } else {
                    // Keep first bet
                    nextBet = anDDeltaSatoshis;
                }

                // Remember
                baseBet = nextBet;

                // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                if (notifyOnMaxBet && maxBetSatoshis < baseBet) {
                    String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                    boolean nnFlag = settings.getBoolean2(getApplicationContext(), "nn", true);
                    boolean drvFlag = settings.getBoolean2(getApplicationContext(), "dr", true);

                    if (nnFlag && drvFlag) {
                        NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    } else if (!nnFlag) {
                        showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    }

                    addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                    stopRequested = true;
                }
                break;
            }
            case "Fibonacci": {
                // fbetdedt is the base unit that each list entry multiplies.
                String fibBetInput = settings.getString2(getApplicationContext(), "fbetdedt", "0.00000001");
                // Multipliers as decimal text, beginning 1, 1, 2, 3, 5, 8. Each is parsed with
                // Long.parseLong and multiplied by the base in long arithmetic, which wraps
                // without error past Long.MAX_VALUE (about 9.22e18); the last entry is about
                // 1.78e18, so a base above 5 units passes that limit there.
                String[] fibMassiveStr = "1,1,2,3,5,8,13,21,34,55,89,144,233,377,610,987,1597,2584,4181,6765,10946,17711,28657,46368,75025,121393,196418,317811,514229,832040,1346269,2178309,3524578,5702887,9227465,14930352,24157817,39088169,63245986,102334155,165580141,267914296,433494437,701408733,1134903170,1836311903,2971215073,4807526976,7778742049,12586269025,20365011074,32951280099,53316291173,86267571272,139583862445,225851433717,365435296162,591286729879,956722026041,1548008755920,2504730781961,4052739537881,6557470319842,10610209857723,17167680177565,27777890035288,44945570212853,72723460248141,117669030460994,190392490709135,308061521170129,498454011879264,806515533049393,1304969544928660,2111485077978050,3416454622906710,5527939700884760,8944394323791460,14472334024676200,23416728348467700,37889062373143900,61305790721611600,99194853094755500,160500643816367000,259695496911123000,420196140727490000,679891637638612000,1100087778366100000,1779979416004710000".replace(" ", "").trim().split(",");
                ArrayList<String> fibMassive = new ArrayList<>(Arrays.asList(fibMassiveStr));
                double fibBaseBet;
                try {
                    fibBaseBet = Double.parseDouble(fibBetInput);
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    fibBaseBet = 0.0;
                }
                long fibBaseSatoshis = Math.round(fibBaseBet * 100000000);

                // Calculate new bet. if any profit go back 2 in the sequence, else forward 1.
                if (stepCount == 1) {
                    // The first step bets the first multiplier, 1, times the base.
                    nextBet = Long.parseLong(fibMassive.get(0)) * fibBaseSatoshis;
                } else if (lastProfitSatoshis >= 0) {
                    // A win moves two positions back: from position 5 (multiplier 5) a win goes to
                    // position 3 (multiplier 2).
                    sequenceIndex -= 2;

                    // Falling to position 0 or below, or a third win in a row (sequenceSkips
                    // already 2), goes back to position 1 and stops unless RepeatBets is on.
                    if (sequenceIndex <= 0 || sequenceSkips > 1) {
                        sequenceIndex = 1;
                        if (!repeatBets) {
                            stopRequested = true;
                        }
                    }
                    nextBet = Long.parseLong(fibMassive.get(sequenceIndex - 1)) * fibBaseSatoshis;
                    sequenceSkips += 1;

                } else {
                    // A loss moves one position forward and clears the win count: positions 1, 2,
                    // 3, 4 give multipliers 1, 1, 2, 3.
                    sequenceIndex += 1;
                    nextBet = Long.parseLong(fibMassive.get(sequenceIndex - 1)) * fibBaseSatoshis;
                    sequenceSkips = 0;
                }

                // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                if (notifyOnMaxBet && maxBetSatoshis < nextBet) {
                    String nextBetAmount = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                    boolean nnFlag = settings.getBoolean2(getApplicationContext(), "nn", true);
                    boolean drvFlag = settings.getBoolean2(getApplicationContext(), "dr", true);
                    if (nnFlag && drvFlag) {
                        NotificationHelper.showNotification(getApplicationContext(), nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    } else if (!nnFlag) {
                        showToast(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));
                    }

                    addBetHistory(nextBetAmount + " " + currency + " " + res.getString(R.string.maxbetr));

                    stopRequested = true;
                }

                // Add the bet to the history
                if (!stopRequested) {
                    double fibDisplayAmount = nextBet / 100000000.0;
                    String fibAmountStr = String.format(Locale.US, "%.8f", fibDisplayAmount);
                    // The stake is logged in brackets, for example "[0.00000003]", and only while
                    // the run continues.
                    addBetHistory("[" + fibAmountStr + "]");
                }
                break;
            }
            case "Reverse Labouchere": {
                // rlbetdedt is the starting list, six stakes by default.
                String rlBetInput = settings.getString2(getApplicationContext(), "rlbetdedt", "0.00000001, 0.00000002, 0.00000003, 0.00000004, 0.00000005, 0.00000006");
                try {
                    if (stepCount == 1) {
                        // First sequence
                        String[] bets = rlBetInput.replace(" ", "").trim().split(",");
                        this.sequence = new ArrayList<>();
                        this.sequence.addAll(Arrays.asList(bets));
                    } else if (lastProfitSatoshis < 0) {
                        // On a loss remove the last and the first entry
                        if ((sequence.size() - 1) > 0) {
                            sequence.remove((sequence.size() - 1));
                            sequence.remove(0);
                        } else if ((sequence.size() - 1) == 0) {
                            sequence.remove(0);
                        }
                    } else {
                        // A win appends the stake just won, so the list and later stakes grow
                        // while winning, the reverse of the Labouchere branch.
                        double rlCurrentBet = currentBet / 100000000.0;
                        String rlCurrentBetStr = String.format(Locale.US, "%.8f", rlCurrentBet);
                        sequence.add(rlCurrentBetStr);
                    }

                    // Empty after a loss: refill with RepeatBets, else stop.
                    if ((sequence.size() - 1) == -1) {
                        if (repeatBets) {
                            // New sequence
                            String[] bets = rlBetInput.replace(" ", "").trim().split(",");
                            this.sequence = new ArrayList<>();
                            this.sequence.addAll(Arrays.asList(bets));
                        } else {
                            stopRequested = true;
                        }
                    }

                    // The same first-plus-last rule as Labouchere; the default list gives 1 + 6 =
                    // 7 units.
                    if ((sequence.size() - 1) == 0) {
                        nextBet = Math.round(Double.parseDouble(sequence.get(0)) * 100000000);
                    } else if ((sequence.size() - 1) != -1) {
                        nextBet = Math.round(Double.parseDouble(sequence.get(0)) * 100000000)
                                + Math.round(Double.parseDouble(sequence.get((sequence.size() - 1))) * 100000000);
                    }

                    // Maybe max bet is active? Next bet would be > as it will hapen when we next bet
                    if (notifyOnMaxBet && maxBetSatoshis < nextBet) {
                        String rlMaxBetStr = String.format(Locale.US, "%.8f", (maxBetSatoshis / 100000000.0));

                        boolean rlNnFlag = settings.getBoolean2(getApplicationContext(), "nn", true);
                        boolean rlDrFlag = settings.getBoolean2(getApplicationContext(), "dr", true);

                        if (rlNnFlag && rlDrFlag) {
                            NotificationHelper.showNotification(getApplicationContext(), rlMaxBetStr + " " + currency + " " + res.getString(R.string.maxbetr));
                        } else if (!rlNnFlag) {
                            showToast(rlMaxBetStr + " " + currency + " " + res.getString(R.string.maxbetr));
                        }

                        addBetHistory(rlMaxBetStr + " " + currency + " " + res.getString(R.string.maxbetr));

                        stopRequested = true;
                    }

                    if (!stopRequested) {
                        addBetHistory(sequence.toString());
                    }
                } catch (Exception ex) {
                    showToast(res.getString(R.string.beterror));
                    stopRequested = true;
                    nextBet = 0L;
                }
                break;
            }
        }

        // The stake actually sent is taken here, after every branch has run; the checks below and
        // the result handler all use currentBet.
        currentBet = nextBet;

        // Get what side we bet on and our win chance.
        boolean autoBet = settings.getBoolean2(getApplicationContext(), "Auto", false);
        String chanceString = settings.getString2(getApplicationContext(), "chance", "49.50");
        double chance;

        if (!autoBet) {
            // Validate chance
            if (chanceString.equals(".") || chanceString.equals("")) {
                showToast(res.getString(R.string.Set_chance));
                stopRequested = true;
                chance = 0;
            } else {
                chance = Double.parseDouble(chanceString);

                if (chance < 1.99) {
                    showToast(res.getString(R.string.minchance));
                    stopRequested = true;
                    chance = 1.99;
                } else if (chance > 98) {
                    showToast(res.getString(R.string.maxchance));
                    stopRequested = true;
                    chance = 98;
                }
            }
        } else {
            // lowchance and hichance bound the random chance, in percent.
            String autoLowChance = settings.getString2(getApplicationContext(), "lowchance", "1.99");
            String autoHighChance = settings.getString2(getApplicationContext(), "hichance", "98");

            double autoLowChanceUse = 0;
            double autoHighChanceUse = 0;

            // Validate the range
            if (autoLowChance.equals(".") || autoHighChance.equals(".") || autoLowChance.equals("") || autoHighChance.equals("")) {
                showToast(res.getString(R.string.auto_range));
                stopRequested = true;
            } else {
                autoLowChanceUse = Double.parseDouble(autoLowChance);
                autoHighChanceUse = Double.parseDouble(autoHighChance);

                // low must lie within 1.99 to 97.99 and high within 2 to 98, or the run stops.
                if (autoLowChanceUse < 1.99 || autoLowChanceUse > 97.99 || autoHighChanceUse < 2 || autoHighChanceUse > 98) {
                    showToast(res.getString(R.string.auto_range));
                    stopRequested = true;
                }
            }

            // Working in hundredths makes the random pick land on two-decimal chances.
            double autoLowChanceScaled = autoLowChanceUse * 100;
            double autoHighChanceScaled = autoHighChanceUse * 100;

            // Generate within range
            if (stopRequested) {
                chance = 0;
            } else if (autoLowChanceScaled < autoHighChanceScaled) {
                // floor((high - low + 1) times r) + low falls between low and high in hundredths.
                // With 10 and 20: 1000 + floor(1001 times r) gives 1000 to 2000, so a chance of
                // 10.00 to 20.00.
                int rn = (int) (Math.floor((autoHighChanceScaled - autoLowChanceScaled + 1) * Math.random()) + autoLowChanceScaled);
                chance = rn / 100.0;
                // The chosen chance is posted as "setch" and saved as "sau".
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("setch", String.valueOf(chance)));
                settings.putString2(getApplicationContext(), "sau", String.valueOf(chance));
            } else {
                stopRequested = true;
                chance = 0;
            }
        }

        // The HiLo setting picks the side; a value that matches no case leaves hiLoChoice as the
        // previous call set it.
        String HiLo = settings.getString2(getApplicationContext(), "HiLo", "Hi/Low");
        switch (HiLo) {
            case "R30/70":
                // "R30/70" and "30/70" pick opposite sides for the same threshold on (100 times the
                // rollValue). rollValue is the previous roll's result, and 0 before the first one.
                if (rollValue.multiply(new BigDecimal(100)).longValue() > 2999) {
                    hiLoChoice = 1;
                } else {
                    hiLoChoice = 7;
                }
                break;
            case "Random":
                Random randomGenerator = new Random();
                // nextInt(9999) + 1 spans 1 to 9999; values 1 to 4999 bet below and 5000 to 9999
                // above, 4999 cases against 5000.
                int i = randomGenerator.nextInt(9999) + 1;
                if (i < 5000) {
                    hiLoChoice = 1;
                } else {
                    hiLoChoice = 7;
                }
                break;
            case "30/70":
                // Same threshold as R30/70 with the sides swapped, so a previous roll of 45.12
                // bets above here.
                if (rollValue.multiply(new BigDecimal(100)).longValue() <= 2999) {
                    hiLoChoice = 1;
                } else {
                    hiLoChoice = 7;
                }
                break;
            case "Bet Low":
                hiLoChoice = 1;
                break;
            case "Bet Hi":
                hiLoChoice = 7;
                break;
            case "Hi/Low":
                // HiLoa, HiLol and HiLow are whole-number counts; text that is not an integer
                // throws from parseInt.
                int hiLoHiA = Integer.parseInt(settings.getString2(getApplicationContext(), "HiLoa", "0"));
                int hiLolloA = Integer.parseInt(settings.getString2(getApplicationContext(), "HiLol", "0"));
                int hiLoWinA = Integer.parseInt(settings.getString2(getApplicationContext(), "HiLow", "0"));

                double lastBetProfit = lastResultValue;

                // Alternate fixed runs of low and high bets
                if (hiLoHiA > 0) {
                    // When both counts run out they reload from HiLoa. With HiLoa 2 the sides go
                    // below, below, above, above and repeat. A positive HiLoa takes priority over
                    // the streak counts.
                    if (hiLoHiA > 0 && hiCount < 1) {
                        hiRemaining = hiLoHiA;
                        hiCount = hiLoHiA;
                    }

                    if (hiRemaining >= 1) {
                        hiLoChoice = 1;
                        hiRemaining -= 1;
                    } else if (hiCount >= 1) {
                        hiLoChoice = 7;
                        hiCount -= 1;
                    }
                } else if (hiLolloA > 0 || hiLoWinA > 0) {
                    if (lastBetProfit >= 0) {
                        // Win
                        if (loCount < hiLoWinA) {
                            loCount += 1;
                        } else if (loCount >= hiLoWinA) {
                            loCount = 1;

                            if (hiLoWinA != 0) {
                                if (hiLoFlag == 0) {
                                    hiLoFlag = 1;
                                } else {
                                    hiLoFlag = 0;
                                }
                            }
                        }
                        // A win restarts the loss count at 1, so a losing streak is always counted
                        // from scratch.
                        loRemaining = 1;
                    } else if (lastBetProfit < 0) {
                        // Lose
                        if (loRemaining < hiLolloA) {
                            loRemaining += 1;
                        } else if (loRemaining >= hiLolloA) {
                            loRemaining = 1;

                            if (hiLolloA != 0) {
                                if (hiLoFlag == 0) {
                                    hiLoFlag = 1;
                                } else {
                                    hiLoFlag = 0;
                                }
                            }
                        }
                        // A loss restarts the win count at 1.
                        loCount = 1;
                    }

                    // Choose low or hi
                    if (hiLoFlag == 0) {
                        hiLoChoice = 1;
                    } else {
                        hiLoChoice = 7;
                    }
                }

                // If no selection
                if (hiLoHiA < 1 && hiLolloA < 1 && hiLoWinA < 1) {
                    hiLoChoice = 0;
                    stopRequested = true;
                    showToast(res.getString(R.string.set_hi_low));
                }
                break;
        }

        // Place bet depending on what is needed.
        if (hiLoChoice <= 4) {
            betChance = chance;
            betSide = "below";
        } else {
            // For "above" the chance is sent as its complement within 9999 hundredths. Chance
            // 49.50 gives (9999 - 4950) / 100 = 50.49, and chance 19.99 gives 80.00.
            betChance = (9999L - Math.round(chance * 100)) / 100.0;
            betSide = "above";
        }

        // The API gets the coin code in lower case, so "BTC" becomes "btc".
        String requestCurrency = currency.toLowerCase();
        // A zero stake comes from the 1-3-2-6 "0" head, a failed list parse, or a base that rounds
        // to 0, such as "0.000000001"; it ends the run instead of being sent.
        if (currentBet == 0) {
            stopRequested = true;
        }

        // The stake back in whole coins with 34-digit precision: 250 units become 0.0000025.
        BigDecimal clientBet = BigDecimal.valueOf(currentBet)
                .divide(new BigDecimal(100000000), MathContext.DECIMAL128);

        if (stopRequested) {
            // The stop is posted before stopSelf; onDestroy then unregisters and clears the
            // handler.
            EventBus.getDefault().post(new DiceBetFragment.MessageEvent("1", "Stop"));
            stopSelf();
        } else {
            // Saved so a ConnectionError retry can resend this exact roll without running the
            // strategy again.
            this.betDecimal = clientBet;
            this.targetChance = betChance;
            this.targetSide = betSide;
            this.currencyLower = requestCurrency;
            // betClient is replaced by this call's return value, which the result branches of
            // onMessageEvent then read.
            this.betClient = PrimediceApi.rollDice(clientBet, targetChance, targetSide, requestCurrency, this.accessKey);
        }
    }

    /**
     * Entry point for each start: reads the run parameters, shows the foreground notification,
     * resets the session counters, loads the history and places the first bet. START_NOT_STICKY
     * means the system does not recreate the service after killing it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        settings = new PrefsHelper();

        intent.getStringExtra("BetsNotif");
        // "B" is the starting balance text; placeNextBet parses it, so it must be a decimal
        // string.
        currentCoinAmount = intent.getStringExtra("B");
        betCount = intent.getIntExtra("count", 0);
        // A true "S" makes the first placeNextBet end the run without betting.
        stopRequested = intent.getBooleanExtra("S", false);
        accessKey = intent.getStringExtra("ak");

        res = getApplicationContext().getResources();
        currency = settings.getString2(getApplicationContext(), "Currency", "BTC");

        try {
            // "c" is the bet limit; a non-integer toasts and stops, and 0 or less means no limit.
            betsRemaining = Integer.parseInt(settings.getString2(getApplicationContext(), "c", "0"));
        } catch (Exception ex) {
            showToast(res.getString(R.string.ebnum));
            stopRequested = true;
        }

        if (betsRemaining > 0) {
            limitBets = true;
        }

        settings.getBoolean2(getApplicationContext(), "n", true);

        // The service is promoted to the foreground before the first bet is sent.
        showForegroundNotification(res.getString(R.string.runningbets));

        // Only these per-session counters are reset here; other fields keep their values if a
        // later start command reaches the same instance.
        betRound = 1;
        sequenceCount = 1;
        sequenceIndex = 1;
        sequenceSkips = 0;
        stepCount = 0;
        totalProfit = 0;
        maxBet = 0;
        rollingProfit = 0;
        maxWinStreak = 0;
        maxLossStreak = 0;

        betHistory = new ArrayList<>();
        // The empty list is replaced by the saved history, so new entries go on top of it.
        betHistory = settings.getBetsList(getApplicationContext());

        // The no-argument Handler binds to this thread's Looper, and service callbacks run on the
        // main thread.
        handler = new Handler();

        settings = new PrefsHelper();

        // The first bet goes out at once; later bets come through scheduleNextBet after each
        // result.
        placeNextBet();

        return START_NOT_STICKY;
    }

    /**
     * Hands the message to MessageRunnable on the main Looper, so callers on the EventBus
     * background thread can use it.
     */
    public final void showToast(String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MessageRunnable(this, message, 3));
    }

    /**
     * This waits Bint milliseconds (200 by default) before the next bet, and Bint must be an
     * integer or parseInt throws. "rble" is true from now until the delayed task runs, or until the
     * bet tab's stop clears it and destroys the service, which drops the task.
     */
    public final void scheduleNextBet() {
        int time = Integer.parseInt(settings.getString2(getApplicationContext(), "Bint", "200"));

        settings.putBoolean2(getApplicationContext(), "rble", true);

        Runnable block = new Runnable() {
            @Override
            public final void run() {
                settings.putBoolean2(getApplicationContext(), "rble", false);

                // "s" is read when the delay ends, so a stop saved during the wait prevents this
                // bet.
                if (!settings.getBoolean2(getApplicationContext(), "s", false)) {
                    if (limitBets) {
                        // With a bet limit, the remaining count, already lowered by the result
                        // handler, is posted as "c" before betting.
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("c", String.valueOf(betsRemaining)));
                    }
                    placeNextBet();
                } else {
                    stopRequested = true;
                    stopSelf();
                }
            }
        };
        handler.postDelayed(block, time);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Read before the posts below to decide whether the ended run needs the "actdes"
        // notification.
        boolean stopWithIt = settings.getBoolean2(getApplicationContext(), "s", false);

        // Unregister this listener when the service is destroyed.
        EventBus.getDefault().unregister(this);
        // A queued next bet or connection retry must not run after the service is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // An empty "c" is posted on every destroy, whatever ended the run.
        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("c", ""));
        // The notification appears only when neither stopRequested nor "s" is set, that is, when
        // the service ends without any stop request.
        if (!stopRequested && !stopWithIt) {
            NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.actdes));
        }
    }

    /**
     * Event this service subscribes to: type picks the branch of onMessageEvent ("r", "PlaceBet",
     * "ErrorBets", "UrlError", "invses", "Error", "ConnectionError"), and detail carries the error
     * code for "ErrorBets".
     */
    public static final class BetEvent {
        public final String detail;
        public final String type;

        public BetEvent(String type, String detail) {
            this.detail = detail;
            this.type = type;
        }
    }

    /**
     * Handles one BetEvent. ThreadMode.ASYNC runs each event on an EventBus background thread,
     * apart from the main thread that runs the handler callbacks, and separate events can run at
     * the same time.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(BetEvent event) {

        String eventType = event.type;
        switch (eventType) {
            case "r":
                // "r" places a bet at once, without the scheduling delay.
                placeNextBet();
                break;

            case "PlaceBet": {
                // This read of "s" defaults to true, unlike the false default elsewhere, so with
                // no stored value the run ends after this result.
                boolean stopFlag = settings.getBoolean2(getApplicationContext(), "s", true);
                // Rtbbipc turns on the rolling-profit reset further down.
                Boolean Rtbbipc = settings.getBoolean2(getApplicationContext(), "Rtbbipc", false);
                // stopw ends the run after the next winning result.
                boolean stopw = settings.getBoolean2(getApplicationContext(), "stopw", false);

                // A null roll id skips the history line and the bet count for this result.
                String RollId = betClient.getRollId();

                // Kept for the next side choice in the 30/70 modes.
                rollValue = betClient.getResult();
                BigDecimal payout = betClient.getPayout();

                String clientSeed = betClient.getClientSeed();
                // Seed details are posted and saved under their own keys; nothing in this class
                // uses them for betting.
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("ClientSeed", clientSeed));
                settings.putString2(getApplicationContext(), "100", clientSeed);

                int nonceValue = betClient.getNonce();
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Nonce", String.valueOf(nonceValue)));
                settings.putString2(getApplicationContext(), "101", String.valueOf(nonceValue));

                String seedHash = betClient.getSeedHash();
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("ServerSeedHash", seedHash));
                settings.putString2(getApplicationContext(), "102", seedHash);

                String previousServerSeed = betClient.getPreviousServerSeed();
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("ServerSeed", previousServerSeed));
                settings.putString2(getApplicationContext(), "103", previousServerSeed);

                String nextSeedHash = betClient.getNextSeedHash();
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("NServerSeedHash", nextSeedHash));
                settings.putString2(getApplicationContext(), "104", nextSeedHash);

                // This nn defaults to false and gates only the per-roll foreground notification
                // update.
                boolean nn = settings.getBoolean2(getApplicationContext(), "nn", false);

                // Payout in 1e-8 units, truncated, minus the stake: a stake of 100 with payout
                // 0.00000198 gives 98, and a payout of 0 gives -100.
                lastProfit = payout.multiply(new BigDecimal(100000000)).longValue() - currentBet;

                double win = lastProfit / 100000000.0;
                // Formatted profit for the foreground notification text.
                String winStr = String.format(Locale.US, "%.8f", win);

                BigDecimal btcDecimal = betClient.getBtcBalance();
                // setScale with RoundingMode.UNNECESSARY throws ArithmeticException if a balance
                // carries more than eight nonzero decimals; otherwise it only pads, so 1.5 becomes
                // "1.50000000".
                btcBalance = btcDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal dogeDecimal = betClient.getDogeBalance();
                dogeBalance = dogeDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal ltcDecimal = betClient.getLtcBalance();
                ltcBalance = ltcDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal ethDecimal = betClient.getEthBalance();
                ethBalance = ethDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal bchDecimal = betClient.getBchBalance();
                bchBalance = bchDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal xrpDecimal = betClient.getXrpBalance();
                xrpBalance = xrpDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal trxDecimal = betClient.getTrxBalance();
                trxBalance = trxDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal eosDecimal = betClient.getEosBalance();
                eosBalance = eosDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal bnbDecimal = betClient.getBnbBalance();
                bnbBalance = bnbDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal usdtDecimal = betClient.getUsdtBalance();
                usdtBalance = usdtDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal usdcDecimal = betClient.getUsdcBalance();
                usdcBalance = usdcDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal apeDecimal = betClient.getApeBalance();
                apeBalance = apeDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal busdDecimal = betClient.getBusdBalance();
                busdBalance = busdDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal croDecimal = betClient.getCroBalance();
                croBalance = croDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal daiDecimal = betClient.getDaiBalance();
                daiBalance = daiDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal linkDecimal = betClient.getLinkBalance();
                linkBalance = linkDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal maticDecimal = betClient.getMaticBalance();
                maticBalance = maticDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal sandDecimal = betClient.getSandBalance();
                sandBalance = sandDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal shibDecimal = betClient.getShibBalance();
                shibBalance = shibDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                BigDecimal uniDecimal = betClient.getUniBalance();
                uniBalance = uniDecimal.setScale(8, RoundingMode.UNNECESSARY).toPlainString();

                // On the first result every last value is set to the current one, so the per-coin
                // checks below post nothing for this roll.
                if (firstResult) {
                    lastBtcBalance = btcBalance;
                    lastDogeBalance = dogeBalance;
                    lastLtcBalance = ltcBalance;
                    lastEthBalance = ethBalance;
                    lastBchBalance = bchBalance;
                    lastXrpBalance = xrpBalance;
                    lastTrxBalance = trxBalance;
                    lastEosBalance = eosBalance;
                    lastBnbBalance = bnbBalance;
                    lastUsdtBalance = usdtBalance;
                    lastUsdcBalance = usdcBalance;
                    lastApeBalance = apeBalance;
                    lastBusdBalance = busdBalance;
                    lastCroBalance = croBalance;
                    lastDaiBalance = daiBalance;
                    lastLinkBalance = linkBalance;
                    lastMaticBalance = maticBalance;
                    lastSandBalance = sandBalance;
                    lastShibBalance = shibBalance;
                    lastUniBalance = uniBalance;
                    firstResult = false;
                }

                // Btc
                if (!btcBalance.equals(lastBtcBalance) && !currency.equals("BTC")) {
                    settings.putString2(getApplicationContext(), "tsb", btcBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BBalance", btcBalance));
                    lastBtcBalance = btcBalance;
                }

                // Doge
                if (!dogeBalance.equals(lastDogeBalance) && !currency.equals("DOGE")) {
                    settings.putString2(getApplicationContext(), "tsd", dogeBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("DBalance", dogeBalance));
                    lastDogeBalance = dogeBalance;
                }

                // Ltc
                if (!ltcBalance.equals(lastLtcBalance) && !currency.equals("LTC")) {
                    settings.putString2(getApplicationContext(), "tsl", ltcBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("LBalance", ltcBalance));
                    lastLtcBalance = ltcBalance;
                }

                // Eth
                if (!ethBalance.equals(lastEthBalance) && !currency.equals("ETH")) {
                    settings.putString2(getApplicationContext(), "tse", ethBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("EBalance", ethBalance));
                    lastEthBalance = ethBalance;
                }

                // Bch
                if (!bchBalance.equals(lastBchBalance) && !currency.equals("BCH")) {
                    settings.putString2(getApplicationContext(), "tsbc", bchBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BCBalance", bchBalance));
                    lastBchBalance = bchBalance;
                }

                // Xrp
                if (!xrpBalance.equals(lastXrpBalance) && !currency.equals("XRP")) {
                    settings.putString2(getApplicationContext(), "tsx", xrpBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("XBalance", xrpBalance));
                    lastXrpBalance = xrpBalance;
                }

                // Trx
                if (!trxBalance.equals(lastTrxBalance) && !currency.equals("TRX")) {
                    settings.putString2(getApplicationContext(), "tst", trxBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("TBalance", trxBalance));
                    lastTrxBalance = trxBalance;
                }

                // Eos
                if (!eosBalance.equals(lastEosBalance) && !currency.equals("EOS")) {
                    settings.putString2(getApplicationContext(), "tseo", eosBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("EOBalance", eosBalance));
                    lastEosBalance = eosBalance;
                }

                // Bnb
                if (!bnbBalance.equals(lastBnbBalance) && !currency.equals("BNB")) {
                    settings.putString2(getApplicationContext(), "tsbb", bnbBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BBBalance", bnbBalance));
                    lastBnbBalance = bnbBalance;
                }

                // Usdt
                if (!usdtBalance.equals(lastUsdtBalance) && !currency.equals("USDT")) {
                    settings.putString2(getApplicationContext(), "tsut", usdtBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UTBalance", usdtBalance));
                    lastUsdtBalance = usdtBalance;
                }

                // Usdc
                if (!usdcBalance.equals(lastUsdcBalance) && !currency.equals("USDC")) {
                    settings.putString2(getApplicationContext(), "tsuc", usdcBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UCBalance", usdcBalance));
                    lastUsdcBalance = usdcBalance;
                }

                // Ape
                if (!apeBalance.equals(lastApeBalance) && !currency.equals("APE")) {
                    settings.putString2(getApplicationContext(), "tsape", apeBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("APEBalance", apeBalance));
                    lastApeBalance = apeBalance;
                }

                // Busd
                if (!busdBalance.equals(lastBusdBalance) && !currency.equals("BUSD")) {
                    settings.putString2(getApplicationContext(), "tsbusd", busdBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BDBalance", busdBalance));
                    lastBusdBalance = busdBalance;
                }

                // Cro
                if (!croBalance.equals(lastCroBalance) && !currency.equals("CRO")) {
                    settings.putString2(getApplicationContext(), "tscro", croBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("CROBalance", croBalance));
                    lastCroBalance = croBalance;
                }

                // Dai
                if (!daiBalance.equals(lastDaiBalance) && !currency.equals("DAI")) {
                    settings.putString2(getApplicationContext(), "tsdai", daiBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("DAIBalance", daiBalance));
                    lastDaiBalance = daiBalance;
                }

                // Link
                if (!linkBalance.equals(lastLinkBalance) && !currency.equals("LINK")) {
                    settings.putString2(getApplicationContext(), "tslink", linkBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("LKBalance", linkBalance));
                    lastLinkBalance = linkBalance;
                }

                // Matic
                if (!maticBalance.equals(lastMaticBalance) && !currency.equals("MATIC")) {
                    settings.putString2(getApplicationContext(), "tsmatic", maticBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("MCBalance", maticBalance));
                    lastMaticBalance = maticBalance;
                }

                // Sand
                if (!sandBalance.equals(lastSandBalance) && !currency.equals("SAND")) {
                    settings.putString2(getApplicationContext(), "tssand", sandBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SDBalance", sandBalance));
                    lastSandBalance = sandBalance;
                }

                // Shib
                if (!shibBalance.equals(lastShibBalance) && !currency.equals("SHIB")) {
                    settings.putString2(getApplicationContext(), "tsshib", shibBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SBBalance", shibBalance));
                    lastShibBalance = shibBalance;
                }

                // Uni
                if (!uniBalance.equals(lastUniBalance) && !currency.equals("UNI")) {
                    settings.putString2(getApplicationContext(), "tsuni", uniBalance);
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UNIBalance", uniBalance));
                    lastUniBalance = uniBalance;
                }

                // Balance of the coin we bet with
                switch (currency) {
                    case "APE":
                        // The balance passed the eight-decimal check above, so times 1e8 it is a
                        // whole number and longValue loses nothing.
                        balanceSatoshi = apeDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = apeBalance;
                        settings.putString2(getApplicationContext(), "tsape", balanceText);
                        break;
                    case "BCH":
                        balanceSatoshi = bchDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = bchBalance;
                        settings.putString2(getApplicationContext(), "tsbc", balanceText);
                        break;
                    case "BNB":
                        balanceSatoshi = bnbDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = bnbBalance;
                        settings.putString2(getApplicationContext(), "tsbb", balanceText);
                        break;
                    case "BTC":
                        balanceSatoshi = btcDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = btcBalance;
                        settings.putString2(getApplicationContext(), "tsb", balanceText);
                        break;
                    case "CRO":
                        balanceSatoshi = croDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = croBalance;
                        settings.putString2(getApplicationContext(), "tscro", balanceText);
                        break;
                    case "DAI":
                        balanceSatoshi = daiDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = daiBalance;
                        settings.putString2(getApplicationContext(), "tsdai", balanceText);
                        break;
                    case "EOS":
                        balanceSatoshi = eosDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = eosBalance;
                        settings.putString2(getApplicationContext(), "tseo", balanceText);
                        break;
                    case "ETH":
                        balanceSatoshi = ethDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = ethBalance;
                        settings.putString2(getApplicationContext(), "tse", balanceText);
                        break;
                    case "LTC":
                        balanceSatoshi = ltcDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = ltcBalance;
                        settings.putString2(getApplicationContext(), "tsl", balanceText);
                        break;
                    case "TRX":
                        balanceSatoshi = trxDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = trxBalance;
                        settings.putString2(getApplicationContext(), "tst", balanceText);
                        break;
                    case "UNI":
                        balanceSatoshi = uniDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = uniBalance;
                        settings.putString2(getApplicationContext(), "tsuni", balanceText);
                        break;
                    case "XRP":
                        balanceSatoshi = xrpDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = xrpBalance;
                        settings.putString2(getApplicationContext(), "tsx", balanceText);
                        break;
                    case "BUSD":
                        balanceSatoshi = busdDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = busdBalance;
                        settings.putString2(getApplicationContext(), "tsbusd", balanceText);
                        break;
                    case "DOGE":
                        balanceSatoshi = dogeDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = dogeBalance;
                        settings.putString2(getApplicationContext(), "tsd", balanceText);
                        break;
                    case "LINK":
                        balanceSatoshi = linkDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = linkBalance;
                        settings.putString2(getApplicationContext(), "tslink", balanceText);
                        break;
                    case "SAND":
                        balanceSatoshi = sandDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = sandBalance;
                        settings.putString2(getApplicationContext(), "tssand", balanceText);
                        break;
                    case "SHIB":
                        balanceSatoshi = shibDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = shibBalance;
                        settings.putString2(getApplicationContext(), "tsshib", balanceText);
                        break;
                    case "USDC":
                        balanceSatoshi = usdcDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = usdcBalance;
                        settings.putString2(getApplicationContext(), "tsuc", balanceText);
                        break;
                    case "USDT":
                        balanceSatoshi = usdtDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = usdtBalance;
                        settings.putString2(getApplicationContext(), "tsut", balanceText);
                        break;
                    case "MATIC":
                        balanceSatoshi = maticDecimal.multiply(new BigDecimal(100000000)).longValue();
                        balanceText = maticBalance;
                        settings.putString2(getApplicationContext(), "tsmatic", balanceText);
                        break;
                }

                // A zero profit counts as a win here, for both the streaks and stopw.
                if (lastProfit >= 0) {
                    winStreak = winStreak + 1;
                    lossStreakCount = 0;

                    // Show a new longest green streak
                    if (winStreak > maxWinStreak) {
                        maxWinStreak = winStreak;
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Set green", String.valueOf(winStreak)));
                        settings.putString2(getApplicationContext(), "s49", String.valueOf(winStreak));
                    }

                    if (stopw) {
                        // The "Stopw" post goes out at once, ahead of the general stop handling
                        // below.
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("1", "Stopw"));
                        stopRequested = true;
                    }

                } else {
                    lossStreakCount = lossStreakCount + 1;
                    winStreak = 0;

                    // Show a new longest red streak
                    if (lossStreakCount > maxLossStreak) {
                        maxLossStreak = lossStreakCount;
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Set red", String.valueOf(lossStreakCount)));
                        settings.putString2(getApplicationContext(), "s50", String.valueOf(lossStreakCount));
                    }
                }

                lastResultValue = win;
                // The profit is posted in 1e-8 units as text and saved as "SProfit".
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Result", lastProfit.toString()));
                settings.putString2(getApplicationContext(), "SProfit", lastProfit.toString());
                totalProfit = lastProfit + totalProfit;
                // Session profit formatted to eight decimals for the per-coin posts below.
                String profit = String.format(Locale.US, "%.8f", (totalProfit / 100000000.0));

                // Show a new max bet
                if (maxBet < currentBet) {
                    maxBet = currentBet;
                    String maxBetTextD = String.format(Locale.US, "%.8f", (maxBet / 100000000.0));
                    // postSticky keeps the latest value, so a subscriber that registers later
                    // still receives it.
                    EventBus.getDefault().postSticky(new DiceBetFragment.MessageEvent("Max bet", maxBetTextD));
                    settings.putString2(getApplicationContext(), "s51", maxBetTextD);
                }

                // If reset by rolling total.
                if (Rtbbipc) {
                    double Rtbbip0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Rtbbip", "0.00000000"));
                    // With Rtbbip 0.00001000 (1000 units), profits of 600 then 500 reach 1100, so
                    // the sum clears and stepCount 0 and sequenceIndex 1 make the next
                    // placeNextBet take each system's step-1 branch. A zero Rtbbip keeps adding
                    // without resetting.
                    rollingProfit = lastProfit + rollingProfit;
                    long Rtbbip = Math.round(Rtbbip0 * 100000000);
                    if (Rtbbip > 0 && Rtbbip <= rollingProfit) {
                        rollingProfit = 0;
                        stepCount = 0;
                        sequenceIndex = 1;
                    }
                }

                // The new balance feeds the next constant-divider stake.
                currentCoinAmount = balanceText;

                // Stop when the balance reaches the target
                boolean ifbs = settings.getBoolean2(getApplicationContext(), "Ifbs", false);
                long currentBalanceSatoshis = Math.round(Double.parseDouble(currentCoinAmount) * 100000000);

                if (ifbs) {
                    long balanceTarget = Math.round(Double.parseDouble(settings.getString2(getApplicationContext(), "Ifbc", "0.00000000")) * 100000000);
                    // With the default Ifbc of 0, any balance meets the target once Ifbs is on.
                    if (currentBalanceSatoshis >= balanceTarget) {
                        stopRequested = true;

                        // Display notifs if enabled.
                        boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                        boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                        balanceTargetHit = true;

                        if (notifyOnStopConditions && defaultNotifs) {
                            NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.target_bal));
                        } else if (!notifyOnStopConditions) {
                            showToast(res.getString(R.string.target_bal));
                        }
                    }
                }

                // "n" together with nn refreshes the foreground notification with the balance and
                // this roll's profit in each coin case.
                boolean lightForm = settings.getBoolean2(getApplicationContext(), "n", false);
                // Ifprs turns on the profit target read from Ifprc in each coin case.
                boolean Ifprs1 = settings.getBoolean2(getApplicationContext(), "Ifprs", false);

                // Per-coin profit counters and profit target
                switch (currency) {
                    // Each coin case follows the same steps with its own keys: read the saved
                    // running profit, add this roll's profit, post it, test the profit target,
                    // save the session profit and the new running value, post the balance and
                    // maybe refresh the notification. APE uses "st101" and "sn100".
                    case "APE": {
                        String APEp8 = settings.getString2(getApplicationContext(), "st101", "");
                        long APEp9 = 0;
                        if (!APEp8.equals("")) {
                            // With a saved "0.00000500" (500 units) and lastProfit -100, the new
                            // running value is "0.00000400".
                            APEp9 = Math.round(Double.parseDouble(APEp8) * 100000000);
                        }
                        String APEp10 = String.format(Locale.US, "%.8f", (lastProfit + APEp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("APE count", APEp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            // A positive Ifprc is a target met when totalProfit reaches it; a
                            // negative one is a loss limit met when totalProfit falls to it or
                            // below, so -0.00001000 stops at -1000 or lower; 0 tests nothing.
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit APEnow", profit));
                        settings.putString2(getApplicationContext(), "sn100", profit);
                        // The running value is saved after the post, so the next roll adds to it.
                        settings.putString2(getApplicationContext(), "st101", APEp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("APEBalance", balanceText));
                        if (lightForm && nn) {
                            // The text is balance, coin and this roll's profit, for example
                            // "0.00100000 APE,  0.00000098".
                            showForegroundNotification(balanceText + " APE,  " + winStr);
                        }
                        break;
                    }
                    // BCH keeps its running value under "s62" and its session profit under "s61".
                    case "BCH": {
                        String Bc2 = settings.getString2(getApplicationContext(), "s62", "");
                        long B3 = 0;
                        if (!Bc2.equals("")) {
                            B3 = Math.round(Double.parseDouble(Bc2) * 100000000);
                        }
                        String BC3 = String.format(Locale.US, "%.8f", (lastProfit + B3) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BC count", BC3));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit BCnow", profit));
                        settings.putString2(getApplicationContext(), "s61", profit);
                        settings.putString2(getApplicationContext(), "s62", BC3);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BCBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " BCH,  " + winStr);
                        }
                        break;
                    }
                    // BNB keeps its running value under "st66" and its session profit under
                    // "sn65".
                    case "BNB": {
                        String LBp8 = settings.getString2(getApplicationContext(), "st66", "");
                        long LBp9 = 0;
                        if (!LBp8.equals("")) {
                            LBp9 = Math.round(Double.parseDouble(LBp8) * 100000000);
                        }
                        String LBp10 = String.format(Locale.US, "%.8f", (lastProfit + LBp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BB count", LBp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit BBnow", profit));
                        settings.putString2(getApplicationContext(), "sn65", profit);
                        settings.putString2(getApplicationContext(), "st66", LBp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BBBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " BNB,  " + winStr);
                        }
                        break;
                    }
                    // BTC keeps its running value under "s42" and its session profit under "s41".
                    case "BTC": {
                        String B42 = settings.getString2(getApplicationContext(), "s42", "");
                        long s42 = 0;
                        if (!B42.equals("")) {
                            s42 = Math.round(Double.parseDouble(B42) * 100000000);
                        }
                        String Bc = String.format(Locale.US, "%.8f", (lastProfit + s42) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("B count", Bc));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Bnow", profit));
                        settings.putString2(getApplicationContext(), "s41", profit);
                        settings.putString2(getApplicationContext(), "s42", Bc);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " BTC,  " + winStr);
                        }
                        // Only the BTC case checks for a zero balance here and logs it at once;
                        // the general check after the switch covers every coin.
                        if (balanceSatoshi == 0) {
                            stopRequested = true;
                            addBetHistory(res.getString(R.string.InsfFunds));
                        }
                        break;
                    }
                    // CRO keeps its running value under "st105" and its session profit under
                    // "sn104".
                    case "CRO": {
                        String CROp8 = settings.getString2(getApplicationContext(), "st105", "");
                        long CROp9 = 0;
                        if (!CROp8.equals("")) {
                            CROp9 = Math.round(Double.parseDouble(CROp8) * 100000000);
                        }
                        String CROp10 = String.format(Locale.US, "%.8f", (lastProfit + CROp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("CRO count", CROp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit CROnow", profit));
                        settings.putString2(getApplicationContext(), "sn104", profit);
                        settings.putString2(getApplicationContext(), "st105", CROp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("CROBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " CRO,  " + winStr);
                        }
                        break;
                    }
                    // DAI keeps its running value under "st107" and its session profit under
                    // "sn106".
                    case "DAI": {
                        String DAIp8 = settings.getString2(getApplicationContext(), "st107", "");
                        long DAIp9 = 0;
                        if (!DAIp8.equals("")) {
                            DAIp9 = Math.round(Double.parseDouble(DAIp8) * 100000000);
                        }
                        String DAIp10 = String.format(Locale.US, "%.8f", (lastProfit + DAIp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("DAI count", DAIp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit DAInow", profit));
                        settings.putString2(getApplicationContext(), "sn106", profit);
                        settings.putString2(getApplicationContext(), "st107", DAIp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("DAIBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " DAI,  " + winStr);
                        }
                        break;
                    }
                    // EOS keeps its running value under "s68" and its session profit under "s67".
                    case "EOS": {
                        String Xp2 = settings.getString2(getApplicationContext(), "s68", "");
                        long Xp8 = 0;
                        if (!Xp2.equals("")) {
                            Xp8 = Math.round(Double.parseDouble(Xp2) * 100000000);
                        }
                        String X2 = String.format(Locale.US, "%.8f", (lastProfit + Xp8) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("EO count", X2));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit EOnow", profit));
                        settings.putString2(getApplicationContext(), "s67", profit);
                        settings.putString2(getApplicationContext(), "s68", X2);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("EOBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " EOS,  " + winStr);
                        }
                        break;
                    }
                    // ETH keeps its running value under "s48" and its session profit under "s47".
                    case "ETH": {
                        String s48 = settings.getString2(getApplicationContext(), "s48", "");
                        long s481 = 0;
                        if (!s48.equals("")) {
                            s481 = Math.round(Double.parseDouble(s48) * 100000000);
                        }
                        String Ec = String.format(Locale.US, "%.8f", (lastProfit + s481) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("E count", Ec));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Enow", profit));
                        settings.putString2(getApplicationContext(), "s47", profit);
                        settings.putString2(getApplicationContext(), "s48", Ec);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("EBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " ETH,  " + winStr);
                        }
                        break;
                    }
                    // LTC keeps its running value under "s46" and its session profit under "s45".
                    case "LTC": {
                        String L46 = settings.getString2(getApplicationContext(), "s46", "");
                        long s46 = 0;
                        if (!L46.equals("")) {
                            s46 = Math.round(Double.parseDouble(L46) * 100000000);
                        }
                        String Lc = String.format(Locale.US, "%.8f", (lastProfit + s46) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("L count", Lc));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Lnow", profit));
                        settings.putString2(getApplicationContext(), "s45", profit);
                        settings.putString2(getApplicationContext(), "s46", Lc);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("LBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " LTC,  " + winStr);
                        }
                        break;
                    }
                    // TRX keeps its running value under "s66" and its session profit under "s65".
                    case "TRX": {
                        String T66 = settings.getString2(getApplicationContext(), "s66", "");
                        long T67 = 0;
                        if (!T66.equals("")) {
                            T67 = Math.round(Double.parseDouble(T66) * 100000000);
                        }
                        String T68 = String.format(Locale.US, "%.8f", (lastProfit + T67) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("T count", T68));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Tnow", profit));
                        settings.putString2(getApplicationContext(), "s65", profit);
                        settings.putString2(getApplicationContext(), "s66", T68);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("TBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " TRX,  " + winStr);
                        }
                        break;
                    }
                    // UNI keeps its running value under "st117" and its session profit under
                    // "sn116".
                    case "UNI": {
                        String UNIp8 = settings.getString2(getApplicationContext(), "st117", "");
                        long UNIp9 = 0;
                        if (!UNIp8.equals("")) {
                            UNIp9 = Math.round(Double.parseDouble(UNIp8) * 100000000);
                        }
                        String UNIp10 = String.format(Locale.US, "%.8f", (lastProfit + UNIp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UNI count", UNIp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit UNInow", profit));
                        settings.putString2(getApplicationContext(), "sn116", profit);
                        settings.putString2(getApplicationContext(), "st117", UNIp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UNIBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " UNI,  " + winStr);
                        }
                        break;
                    }
                    // XRP keeps its running value under "s64" and its session profit under "s63".
                    case "XRP": {
                        String X64 = settings.getString2(getApplicationContext(), "s64", "");
                        long X65 = 0;
                        if (!X64.equals("")) {
                            X65 = Math.round(Double.parseDouble(X64) * 100000000);
                        }
                        String X66 = String.format(Locale.US, "%.8f", (lastProfit + X65) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("X count", X66));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Xnow", profit));
                        settings.putString2(getApplicationContext(), "s63", profit);
                        settings.putString2(getApplicationContext(), "s64", X66);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("XBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " XRP,  " + winStr);
                        }
                        break;
                    }
                    // BUSD keeps its running value under "st103" and its session profit under
                    // "sn102".
                    case "BUSD": {
                        String BDp8 = settings.getString2(getApplicationContext(), "st103", "");
                        long BDp9 = 0;
                        if (!BDp8.equals("")) {
                            BDp9 = Math.round(Double.parseDouble(BDp8) * 100000000);
                        }
                        String BDp10 = String.format(Locale.US, "%.8f", (lastProfit + BDp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BD count", BDp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit BDnow", profit));
                        settings.putString2(getApplicationContext(), "sn102", profit);
                        settings.putString2(getApplicationContext(), "st103", BDp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("BDBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " BUSD,  " + winStr);
                        }
                        break;
                    }
                    // DOGE keeps its running value under "s44" and its session profit under "s43".
                    case "DOGE": {
                        String D44 = settings.getString2(getApplicationContext(), "s44", "");
                        long s44 = 0;
                        if (!D44.equals("")) {
                            s44 = Math.round(Double.parseDouble(D44) * 100000000);
                        }
                        String Dc = String.format(Locale.US, "%.8f", (lastProfit + s44) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("D count", Dc));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    settings.getBoolean2(getApplicationContext(), "dr", true).booleanValue();
                                    profitTargetHit = true;
                                    // For a reached positive target, this case notifies whenever
                                    // nn is true and toasts otherwise, with no dr condition.
                                    if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    } else {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit Dnow", profit));
                        settings.putString2(getApplicationContext(), "s43", profit);
                        settings.putString2(getApplicationContext(), "s44", Dc);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("DBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " DOGE,  " + winStr);
                        }
                        break;
                    }
                    // LINK keeps its running value under "st109" and its session profit under
                    // "sn108".
                    case "LINK": {
                        String LKp8 = settings.getString2(getApplicationContext(), "st109", "");
                        long LKp9 = 0;
                        if (!LKp8.equals("")) {
                            LKp9 = Math.round(Double.parseDouble(LKp8) * 100000000);
                        }
                        String LKp10 = String.format(Locale.US, "%.8f", (lastProfit + LKp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("LK count", LKp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit LKnow", profit));
                        settings.putString2(getApplicationContext(), "sn108", profit);
                        settings.putString2(getApplicationContext(), "st109", LKp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("LKBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " LINK,  " + winStr);
                        }
                        break;
                    }
                    // SAND keeps its running value under "st113" and its session profit under
                    // "sn112".
                    case "SAND": {
                        String SDp8 = settings.getString2(getApplicationContext(), "st113", "");
                        long SDp9 = 0;
                        if (!SDp8.equals("")) {
                            SDp9 = Math.round(Double.parseDouble(SDp8) * 100000000);
                        }
                        String SDp10 = String.format(Locale.US, "%.8f", (lastProfit + SDp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SD count", SDp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit SDnow", profit));
                        settings.putString2(getApplicationContext(), "sn112", profit);
                        settings.putString2(getApplicationContext(), "st113", SDp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SDBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " SAND,  " + winStr);
                        }
                        break;
                    }
                    // SHIB keeps its running value under "st115" and its session profit under
                    // "sn114".
                    case "SHIB": {
                        String SBp8 = settings.getString2(getApplicationContext(), "st115", "");
                        long SBp9 = 0;
                        if (!SBp8.equals("")) {
                            SBp9 = Math.round(Double.parseDouble(SBp8) * 100000000);
                        }
                        String SBp10 = String.format(Locale.US, "%.8f", (lastProfit + SBp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SB count", SBp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit SBnow", profit));
                        settings.putString2(getApplicationContext(), "sn114", profit);
                        settings.putString2(getApplicationContext(), "st115", SBp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("SBBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " SHIB,  " + winStr);
                        }
                        break;
                    }
                    // USDC keeps its running value under "st70" and its session profit under
                    // "sn69".
                    case "USDC": {
                        String UCp8 = settings.getString2(getApplicationContext(), "st70", "");
                        long UCp9 = 0;
                        if (!UCp8.equals("")) {
                            UCp9 = Math.round(Double.parseDouble(UCp8) * 100000000);
                        }
                        String UCp10 = String.format(Locale.US, "%.8f", (lastProfit + UCp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UC count", UCp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit UCnow", profit));
                        settings.putString2(getApplicationContext(), "sn69", profit);
                        settings.putString2(getApplicationContext(), "st70", UCp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UCBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " USDC,  " + winStr);
                        }
                        break;
                    }
                    // USDT keeps its running value under "st68" and its session profit under
                    // "sn67".
                    case "USDT": {
                        String UTp8 = settings.getString2(getApplicationContext(), "st68", "");
                        long UTp9 = 0;
                        if (!UTp8.equals("")) {
                            UTp9 = Math.round(Double.parseDouble(UTp8) * 100000000);
                        }
                        String UTp10 = String.format(Locale.US, "%.8f", (lastProfit + UTp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UT count", UTp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit UTnow", profit));
                        settings.putString2(getApplicationContext(), "sn67", profit);
                        settings.putString2(getApplicationContext(), "st68", UTp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("UTBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " USDT,  " + winStr);
                        }
                        break;
                    }
                    // MATIC keeps its running value under "st111" and its session profit under
                    // "sn110".
                    case "MATIC": {
                        String MCp8 = settings.getString2(getApplicationContext(), "st111", "");
                        long MCp9 = 0;
                        if (!MCp8.equals("")) {
                            MCp9 = Math.round(Double.parseDouble(MCp8) * 100000000);
                        }
                        String MCp10 = String.format(Locale.US, "%.8f", (lastProfit + MCp9) / 100000000.0);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("MC count", MCp10));
                        if (Ifprs1) {
                            double Ifprc0 = Double.parseDouble(settings.getString2(getApplicationContext(), "Ifprc", "0.00000000"));
                            long Ifprc = Math.round(Ifprc0 * 100000000);
                            if (Ifprc0 > 0) {
                                if (totalProfit >= Ifprc) {
                                    stopRequested = true;
                                    boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                    boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                    profitTargetHit = true;
                                    if (notifyOnStopConditions && defaultNotifs) {
                                        NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                    } else if (!notifyOnStopConditions) {
                                        showToast(res.getString(R.string.profitreached));
                                    }
                                }
                            } else if (Ifprc0 < 0 && Ifprc >= totalProfit) {
                                stopRequested = true;
                                boolean notifyOnStopConditions = settings.getBoolean2(getApplicationContext(), "nn", true);
                                boolean defaultNotifs = settings.getBoolean2(getApplicationContext(), "dr", true);
                                profitTargetHit = true;
                                if (notifyOnStopConditions && defaultNotifs) {
                                    NotificationHelper.showNotification(getApplicationContext(), res.getString(R.string.profitreached));
                                } else if (!notifyOnStopConditions) {
                                    showToast(res.getString(R.string.profitreached));
                                }
                            }
                        }
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("Profit MCnow", profit));
                        settings.putString2(getApplicationContext(), "sn110", profit);
                        settings.putString2(getApplicationContext(), "st111", MCp10);
                        EventBus.getDefault().post(new DiceBetFragment.MessageEvent("MCBalance", balanceText));
                        if (lightForm && nn) {
                            showForegroundNotification(balanceText + " MATIC,  " + winStr);
                        }
                        break;
                    }
                }

                // A roll with an id adds a line of side, roll, stake, profit and balance, for
                // example "  Low  45.12  0.00000100  0.00000098  0.00123456", and raises betCount.
                if (RollId != null) {
                    // "Hi " carries a trailing space, so both tags are three characters wide.
                    String TAG = hiLoChoice <= 4 ? "Low" : "Hi ";
                    String B = String.format(Locale.US, "%.8f", currentBet / 100000000.0);
                    // A zero roll result ends the run once this line is logged.
                    if (rollValue.equals(BigDecimal.ZERO)) {
                        stopRequested = true;
                    }
                    addBetHistory("  " + TAG + "  " + rollValue + "  " + B + "  " + winStr + "  " + balanceText);
                    betCount = betCount + 1;
                }

                // A zero betting balance ends the run and marks insufficient funds for the summary
                // line.
                if (balanceSatoshi == 0) {
                    stopRequested = true;
                    insufficientFunds = true;
                }

                // The run goes on only when neither "s" nor a stop request is set. With a limit of
                // 3, results leave 2, 1, then 0, and the third stops; otherwise the next bet is
                // scheduled.
                if (!stopFlag && !stopRequested) {
                    // If no bets are left then stop.
                    if (limitBets && (betsRemaining = betsRemaining - 1) <= 0) {
                        stopRequested = true;
                        stopSelf();
                    } else {
                        scheduleNextBet();
                    }
                }

                // A continuing run returns here and leaves the scheduled bet to carry on.
                if (!stopFlag && !stopRequested) {
                    return;
                }

                // "Stop" is posted only for a requested stop, not when the run ends only because
                // "s" is set.
                if (stopRequested) {
                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("1", "Stop"));
                }

                // Set on every ending path, so onDestroy skips the "actdes" notification.
                stopRequested = true;

                // One summary line, in the priority order of the flags.
                if (profitTargetHit) {
                    addBetHistory(res.getString(R.string.profitreached));
                } else if (balanceTargetHit) {
                    addBetHistory(res.getString(R.string.target_bal));
                } else if (insufficientFunds) {
                    addBetHistory(res.getString(R.string.InsfFunds));
                }

                stopSelf();
                break;
            }

            case "ErrorBets":
                // Known codes add a history line; any code, known or not, is forwarded as
                // "ErrorBets" and ends the run.
                switch (event.detail) {
                    case "rateLimit":
                        addBetHistory(res.getString(R.string.ratelim));
                        break;
                    case "NoPossibleProfit":
                        addBetHistory(res.getString(R.string.NoPosProf));
                        break;
                    case "rateThrottle":
                        // rateThrottle adds the error message read from betClient to the history
                        // line.
                        String errorMessage = betClient.getErrorMessage();
                        addBetHistory(res.getString(R.string.ratelimited) + " " + errorMessage);
                        break;
                    case "maxPayoutExceeded":
                        addBetHistory(res.getString(R.string.MaxPayoutExceeded));
                        break;
                    case "InsufficientFunds":
                        addBetHistory(res.getString(R.string.InsfFunds));
                        break;
                    case "insignificantBet":
                        addBetHistory(res.getString(R.string.insBet));
                        break;
                }
                EventBus.getDefault().post(new DiceBetFragment.MessageEvent("ErrorBets", event.detail));
                stopRequested = true;
                stopSelf();
                break;

            // These end the run without a history line; onDestroy still posts its "c".
            case "UrlError":
            case "invses":
                stopRequested = true;
                stopSelf();
                break;

            case "Error":
                // An internal server error is logged, flagged under "ie" and timed under "etime";
                // this branch neither stops nor continues the run, so it waits for another event.
                addBetHistory(res.getString(R.string.intserverror));

                settings.putBoolean2(getApplicationContext(), "ie", true);

                SimpleDateFormat formatter7 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String time = formatter7.format(new Date());
                settings.putString2(getApplicationContext(), "etime", time);
                break;

            case "ConnectionError":
                // Rest turns on the 30-second retry, and a set "s" cancels it.
                boolean Rest = settings.getBoolean2(getApplicationContext(), "Rest", false);
                boolean stopC = settings.getBoolean2(getApplicationContext(), "s", false);

                if (!stopC && Rest) {
                    retryCount += 1;
                    // The number shown keeps rising across every retry of this instance.
                    addBetHistory(res.getString(R.string.retrcon) + "   " + retryCount);

                    // Resend the same bet after a pause
                    Runnable yourRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            // Resends the saved request; the strategy state does not advance
                            // because placeNextBet is not called.
                            betClient = PrimediceApi.rollDice(betDecimal, targetChance, targetSide, currencyLower, accessKey);
                        }
                    };

                    // 30000 ms; onDestroy removes this runnable if the service ends before it
                    // runs.
                    long delayMillis = 30000;

                    handler.postDelayed(yourRunnable, delayMillis);

                } else {
                    // Without a retry, the "es" flag is saved and the run stops.
                    settings.putBoolean2(getApplicationContext(), "es", true);

                    EventBus.getDefault().post(new DiceBetFragment.MessageEvent("1", "Stop"));
                    stopRequested = true;
                    stopSelf();
                }
                break;
        }
    }
}
