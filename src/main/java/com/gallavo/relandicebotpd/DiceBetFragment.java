/*
 * Drives the dice-betting screen. It loads the bet amount, win chance, bet count and currency
 * controls from PrefsHelper and saves every edit back. It starts and stops RelandiceServicepd for
 * automatic runs, and shows balances, profit and recent rolls. Updates arrive as MessageEvent
 * objects on EventBus; onMessageEvent routes them into MainViewModel setters or LiveData fields.
 * The observers registered in onCreate copy those values into per-currency fields and views, and
 * updateBalanceDisplay shows the one for the selected currency. The observers are tied to the
 * fragment's lifecycle, so they only receive values once it is started, after onCreateView has
 * built the views they write to.
 */
package com.gallavo.relandicebotpd;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;

import app.profit.MainViewModel;
import app.profit.NotificationHelper;
import app.profit.PrefsHelper;
import app.response.PrimediceApi;

import codec.StringCodec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class DiceBetFragment extends Fragment {

    /**
     * Last chance text accepted by the chance watcher. It is saved under "chance" on every change
     * and passed to updatePayout.
     */
    public String chanceValue;
    public PrefsHelper preferences;
    public String currency;
    /**
     * Spinner position of the current currency, assigned only by updateBalanceDisplay.
     * onCreateView calls that method just before passing this value to setSelection, so the two
     * calls must stay in that order.
     */
    public Integer currencyIndex;
    /**
     * Per-currency balance text. Each field is filled by exactly one LiveData observer in onCreate
     * and stays null until its first value; updateBalanceDisplay skips a currency whose field is
     * still null.
     */
    public String btcBalance;
    public String dogeBalance;
    public String ltcBalance;
    public String ethBalance;
    public String bchBalance;
    public String xrpBalance;
    public String trxBalance;
    public String eosBalance;
    /**
     * Bet text last accepted by the bet watcher. For the list strategies it holds comma-separated
     * amounts, which the halve and double buttons cannot parse.
     */
    public String betAmount;
    public Spinner currencySpinner;
    public EditText betAmountInput;
    public EditText chanceInput;
    public String betCount;
    public EditText betCountInput;
    /**
     * Read-only roll list, refilled by the lastRoll observer from the "BetsList" preference with
     * one entry per line.
     */
    public EditText betsListView;
    public Button startButton;
    public Button stopButton;
    public Button stopOnWinButton;
    public Resources resources;
    public Handler handler;
    /**
     * Mirror of viewModel.autoBet. True is the idle state with start enabled; false is an active
     * run with start disabled, as the autoBet observer sets the buttons.
     */
    public boolean running = true;
    /**
     * Set true by stopBetting and false by the start button; its value goes to the service as the
     * "S" extra.
     */
    public Boolean stopped = false;
    public TextView balanceText;
    public TextView countdownLabel;
    public TextView repeatLabel;
    public TextView currencyLabel;
    public Activity activity;
    public EditText profitInput;
    public CheckBox repeatCheck;
    public String strategy;
    public MediaPlayer soundPlayer;
    public Vibrator vibrator;
    /**
     * No delay, then a 15 ms buzz; vibrate passes -1 as the repeat index, so the pattern plays
     * once.
     */
    public static final long[] vibratePattern = {0, 15};
    /**
     * Activity-scoped view model, so its LiveData values outlive this fragment's views and are
     * redelivered to the observers when a new view is built.
     */
    public MainViewModel viewModel;
    /**
     * Newest-first roll lines. The "0" event keeps at most 74 of them and mirrors the list to the
     * "BetsList" preference, joined by %.
     */
    public ArrayList<String> betsList;
    /**
     * Copied from viewModel.loggedIn; the start button shows a login toast instead of starting
     * while it is false.
     */
    public Boolean loggedIn = false;
    /**
     * Copied from viewModel.cashoutValue, not from viewModel.autoBet. While true, the repeat
     * checkbox is greyed out and disabled.
     */
    public Boolean autoBet = false;
    public TextView payoutText;
    public TextView balanceLabel;
    /**
     * Balance text of the selected currency, set by updateBalanceDisplay. The tenth and max
     * buttons parse it, and the start button sends it to the service as "B".
     */
    public String rawBalance;
    public String usdtBalance;
    public String usdcBalance;
    public String busdBalance;
    public String croBalance;
    public String daiBalance;
    public String linkBalance;
    public String maticBalance;
    public String sandBalance;
    public String shibBalance;
    public String uniBalance;
    public String apeBalance;
    public String bnbBalance;
    /**
     * False until the spinner's first selection callback, which is only the saved position being
     * applied. onDestroyView resets it so the next view build skips that first callback again.
     */
    public boolean spinnerReady;
    /**
     * Incremented by each "Result" event and overwritten by a "bli" event; the start button sends
     * it to the service as "count".
     */
    public int resultCount = 0;
    /**
     * Flipped and posted as text through setLastRoll whenever the roll list changes. The lastRoll
     * observer ignores the posted value and re-reads "BetsList".
     */
    public boolean toggle = false;

    /**
     * Creates the preferences helper and the roll list, and gets the view model scoped to the
     * activity. It then registers one observer per LiveData the screen reacts to, all owned by
     * this fragment. The observers touch views and the activity field, so they rely on onAttach
     * and onCreateView having run before the fragment starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PrefsHelper();
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        betsList = new ArrayList<>();
        this.viewModel.lastRoll.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String myString2 = "";
                // The stored string holds the roll lines joined by %; replacing % with a newline
                // shows one roll per line.
                String result = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("BetsList", "");
                myString2 = result.replace("%", "\n");
                betsListView.setText(myString2);
            }
        });
        this.viewModel.houseEdge.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String edge = (String) obj;
            }
        });
        this.viewModel.maxWinRecord.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String win = obj.toString();
            }
        });
        this.viewModel.minBet.observe(this, new MinBetObserver());
        // The value is a profit total in the smallest unit, shown with eight decimals. Example:
        // 150000000 becomes 1.50000000 in green, and -25 becomes -0.00000025 in red, because -25 /
        // 1e8 formats as -0.00000025.
        this.viewModel.timestamp.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Long profitTotal = (Long) obj;
                double input = profitTotal.longValue() / 1e8;
                String formatted = String.format(Locale.US, "%.8f", input);
                profitInput.setText(formatted);
                profitInput.setTextColor(profitTotal >= 0 ? Color.parseColor("#22ff22") : Color.parseColor("#ff4444"));
            }
        });
        // False marks an active run: stop buttons grey, start disabled, currency spinner locked.
        // True returns the controls to idle, reloads the saved roll list, and sets "s" to true,
        // which the start button checks before it launches the service.
        this.viewModel.autoBet.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                running = (Boolean) obj;
                if (!running) {
                    stopButton.setTextColor(Color.parseColor("#9B9B9B"));
                    stopOnWinButton.setTextColor(Color.parseColor("#9B9B9B"));
                    startButton.setTextColor(Color.parseColor("#22ff22"));
                    currencySpinner.setEnabled(false);
                    startButton.setEnabled(false);
                } else {
                    stopButton.setTextColor(Color.parseColor("#ff4444"));
                    stopOnWinButton.setTextColor(Color.parseColor("#ff4444"));
                    startButton.setTextColor(Color.parseColor("#9B9B9B"));
                    currencySpinner.setEnabled(true);
                    startButton.setEnabled(true);
                    betsList = preferences.getBetsList(activity);
                    preferences.putBoolean2(activity, "s", true);
                }
            }
        });
        // Puts the posted amount into the bet field in two cases: when "ConDiv" is on and the
        // value is not the "Please login" text, or when the value equals the saved Martingale
        // amount under "betdedt". Setting the text runs the bet watcher as well.
        this.viewModel.seedPair.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                boolean contdiv = false;
                String seedPair = (String) obj;
                contdiv = preferences.getBoolean2(activity, "ConDiv", false);
                String defmarti = preferences.getString2(activity, "betdedt", "0.00000001");
                if ((!seedPair.equals("Please login") && contdiv) || defmarti.equals(seedPair))
                    betAmountInput.setText(seedPair);
            }
        });
        this.viewModel.loggedIn.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                loggedIn = (Boolean) obj;
            }
        });
        this.viewModel.sessionStats.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String stats = obj.toString();
            }
        });
        // Acts as a one-shot stop request. A true value stops betting and is reset to false at
        // once, so a later redelivery of the latest value does not stop a new run.
        this.viewModel.soundEnabled.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String sEnabled = obj.toString();
                Boolean soundEnabled = Boolean.parseBoolean(sEnabled);
                if (soundEnabled) {
                    stopBetting();
                    viewModel.setSoundEnabled(false);
                }
            }
        });
        // Switches the bet field to the strategy named by the value. Each strategy reads its own
        // preference key and default. Strategies other than Martingale and Paroli enable the
        // repeat checkbox unless "Rtbbipc" is set; those two always disable and dim it. An unknown
        // name changes nothing except the strategy field.
        this.viewModel.hintText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                // Assigned before any setText below, because the bet watcher chooses its
                // preference key from strategy. Otherwise the restored amount would be saved under
                // the previous strategy's key.
                strategy = obj.toString();
                switch (strategy) {
                    case "1-3-2-6":
                        boolean on13 = preferences.getBoolean2(activity, "Rtbbipc", false);
                        betAmount = preferences.getString2(activity, "1326betdedt", "0.00000001, 0.00000003, 0.00000002, 0.00000006");
                        // An empty saved list falls back to the default. Setting the field then
                        // runs the watcher, which writes that default back under "1326betdedt".
                        if (betAmount.equals("")) {
                            betAmount = "0.00000001, 0.00000003, 0.00000002, 0.00000006";
                            betAmountInput.setText("0.00000001, 0.00000003, 0.00000002, 0.00000006");
                        } else
                            betAmountInput.setText(betAmount);
                        if (!on13) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    case "Labouchere":
                        boolean onl = preferences.getBoolean2(activity, "Rtbbipc", false);
                        betAmount = preferences.getString2(activity, "lbetdedt", "0.00000001, 0.00000002, 0.00000003, 0.00000004");
                        // Same empty-text fallback as 1-3-2-6; the watcher then stores the
                        // four-amount default under "lbetdedt".
                        if (betAmount.equals("")) {
                            betAmount = "0.00000001, 0.00000002, 0.00000003, 0.00000004";
                            betAmountInput.setText("0.00000001, 0.00000002, 0.00000003, 0.00000004");
                        } else
                            betAmountInput.setText(betAmount);
                        if (!onl) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    case "Reverse Labouchere":
                        boolean onrl = preferences.getBoolean2(activity, "Rtbbipc", false);
                        betAmount = preferences.getString2(activity, "rlbetdedt", "0.00000001, 0.00000002, 0.00000003, 0.00000004, 0.00000005, 0.00000006");
                        // Same fallback, with a six-amount default stored back under "rlbetdedt".
                        if (betAmount.equals("")) {
                            betAmount = "0.00000001, 0.00000002, 0.00000003, 0.00000004, 0.00000005, 0.00000006";
                            betAmountInput.setText("0.00000001, 0.00000002, 0.00000003, 0.00000004, 0.00000005, 0.00000006");
                        } else
                            betAmountInput.setText(betAmount);
                        if (!onrl) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    case "D'Alembert":
                        boolean onda = preferences.getBoolean2(activity, "Rtbbipc", false);
                        // Single-amount strategies show the saved text as it is, even when it is
                        // empty, and have no fallback.
                        betAmount = preferences.getString2(activity, "albetdedt", "0.00000001");
                        betAmountInput.setText(betAmount);
                        if (!onda) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    case "Contra D'Alembert":
                        boolean onca = preferences.getBoolean2(activity, "Rtbbipc", false);
                        betAmount = preferences.getString2(activity, "calbetdedt", "0.00000001");
                        betAmountInput.setText(betAmount);
                        if (!onca) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    case "Fibonacci":
                        boolean onf = preferences.getBoolean2(activity, "Rtbbipc", false);
                        betAmount = preferences.getString2(activity, "fbetdedt", "0.00000001");
                        betAmountInput.setText(betAmount);
                        if (!onf) {
                            repeatCheck.setEnabled(true);
                            repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                        }
                        repeatLabel.setTextColor(Color.parseColor("#ffffff"));
                        break;

                    // Martingale and Paroli never use the repeat option, so "Rtbbipc" is not read
                    // here.
                    case "Martingale":
                        betAmount = preferences.getString2(activity, "betdedt", "0.00000001");
                        betAmountInput.setText(betAmount);
                        repeatCheck.setEnabled(false);
                        repeatCheck.setTextColor(Color.parseColor("#696969"));
                        repeatLabel.setTextColor(Color.parseColor("#696969"));
                        break;

                    case "Paroli":
                        betAmount = preferences.getString2(activity, "parbetdedt", "0.00000001");
                        betAmountInput.setText(betAmount);
                        repeatCheck.setEnabled(false);
                        repeatCheck.setTextColor(Color.parseColor("#696969"));
                        repeatLabel.setTextColor(Color.parseColor("#696969"));
                        break;
                }
            }
        });
        this.viewModel.cashoutValue.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                // Only the text "true", in any case, counts as true and greys out the repeat
                // checkbox. Any other value enables it again unless the strategy is Martingale or
                // Paroli. This relies on strategy already being set by onCreateView.
                autoBet = Boolean.valueOf(obj.toString());
                if (autoBet) {
                    repeatCheck.setEnabled(false);
                    repeatCheck.setTextColor(Color.parseColor("#696969"));
                } else if (!strategy.equals("Martingale")) {
                    // Paroli leaves the checkbox as the strategy switch last set it, disabled and
                    // dimmed.
                    if (strategy.equals("Paroli")) return;
                    repeatCheck.setEnabled(true);
                    repeatCheck.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // The value is a currency code. It is stored in currency and mapped to a spinner position,
        // using the same table the spinner listener and updateBalanceDisplay use. A code not in
        // the table leaves the selection unchanged. Example: DOGE selects position 4.
        this.viewModel.username.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String curr = (String) obj;
                currency = curr;
                switch (curr) {
                    case "BTC":
                        currencySpinner.setSelection(1);
                        break;
                    case "DOGE":
                        currencySpinner.setSelection(4);
                        break;
                    case "LTC":
                        currencySpinner.setSelection(3);
                        break;
                    case "ETH":
                        currencySpinner.setSelection(2);
                        break;
                    case "BCH":
                        currencySpinner.setSelection(5);
                        break;
                    case "TRX":
                        currencySpinner.setSelection(6);
                        break;
                    case "EOS":
                        currencySpinner.setSelection(7);
                        break;
                    case "BNB":
                        currencySpinner.setSelection(8);
                        break;
                    case "LINK":
                        currencySpinner.setSelection(12);
                        break;
                    case "BUSD":
                        currencySpinner.setSelection(9);
                        break;
                    case "CRO":
                        currencySpinner.setSelection(10);
                        break;
                    case "MATIC":
                        currencySpinner.setSelection(13);
                        break;
                    case "DAI":
                        currencySpinner.setSelection(11);
                        break;
                    case "SAND":
                        currencySpinner.setSelection(14);
                        break;
                    case "SHIB":
                        currencySpinner.setSelection(15);
                        break;
                    case "UNI":
                        currencySpinner.setSelection(16);
                        break;
                    case "APE":
                        currencySpinner.setSelection(0);
                        break;
                    case "USDC":
                        currencySpinner.setSelection(17);
                        break;
                    case "USDT":
                        currencySpinner.setSelection(19);
                        break;
                    case "XRP":
                        currencySpinner.setSelection(18);
                        break;
                }
            }
        });
        // Each observer from here on stores one currency's balance text and redraws the balance.
        // The LiveData-to-currency pairing is fixed by these observers: result feeds APE,
        // errorText BTC, sessionToken DOGE, balanceText LTC, profileName ETH, and so on.
        // onMessageEvent and restoreSavedBalances call the matching setters.
        this.viewModel.result.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                apeBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.errorText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                btcBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.sessionToken.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                dogeBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.balanceText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                ltcBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.profileName.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                ethBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.currency.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                bchBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        // rollHistory carries the XRP balance here. The "XBalance" event and the saved "tsx" value
        // reach it through setRollHistory.
        this.viewModel.rollHistory.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                xrpBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.seedHash.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                trxBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.serverSeed.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                eosBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.clientSeed.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                bnbBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        // nonce feeds USDT, matching the "UTBalance" event and the "tsut" key.
        this.viewModel.nonce.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                usdtBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.winAmount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                usdcBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.lossAmount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                busdBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.betAmount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                croBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.multiplier.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                daiBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.chance.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                linkBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.payout.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                maticBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        // rollOver feeds SAND, matching "SDBalance" and "tssand"; lastProfit and bonusText below
        // feed SHIB and UNI.
        this.viewModel.rollOver.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                sandBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.lastProfit.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                shibBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.bonusText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                uniBalance = (String) obj;
                updateBalanceDisplay();
            }
        });
        this.viewModel.statusText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String event = obj.toString();
            }
        });
        this.viewModel.noticeText.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                String event = obj.toString();
            }
        });
        this.viewModel.pendingFlag.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Boolean event = Boolean.parseBoolean(obj.toString());
            }
        });
        // Reset here as well as in onDestroyView, so the spinner's first callback after every view
        // build is treated as restoring the saved selection.
        spinnerReady = false;
    }

    /**
     * Inflates the bet screen, loads every control from preferences and wires the listeners. It
     * then resumes any previous session. If RelandiceServicepd is running, or "manual" is false,
     * the saved balances, profit and roll list are restored; otherwise the stored roll list is
     * cleared. The listeners write preferences on every keystroke.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab1_fragment, container, false);

        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here; stopBetting removes its callbacks.
        handler = new Handler();
        // Releases the player left by an earlier view build before creating a new one for this
        // view.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = MediaPlayer.create(activity, R.raw.arpeggio);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        resources = activity.getResources();
        // Read here so the bet watcher and the cashout observer have a strategy before the first
        // hintText update arrives; Martingale is the default.
        strategy = preferences.getString2(activity, "System", "Martingale");
        betsListView = view.findViewById(R.id.listBets);
        // Focusing the roll list does not raise the soft keyboard.
        betsListView.setShowSoftInputOnFocus(false);
        balanceText = view.findViewById(R.id.fbalance);
        // Tapping the balance copies its shown text to the clipboard and confirms with a toast.
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Balance", balanceText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(),
                        resources.getString(R.string.ctoclp), Toast.LENGTH_SHORT).show();
            }
        });
        balanceLabel = view.findViewById(R.id.balzero);
        currencyLabel = view.findViewById(R.id.curr2);
        currencySpinner = view.findViewById(R.id.currency);
        // Must be set before updateBalanceDisplay, which derives currencyIndex from it for the
        // setSelection call below.
        currency = preferences.getString2(activity, "Currency", "BTC");
        currencyLabel.setText(currency);
        updateBalanceDisplay();
        currencySpinner.setSelection(currencyIndex);
        // Maps positions 0 to 19 to currency codes, saves the code under "Currency", and posts it
        // to viewModel.username. Any other position returns without change. Example: position 4
        // saves DOGE, shows DOGE in the label, and switches the balance to dogeBalance.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from restoring the saved selection
                if (!spinnerReady) {
                    spinnerReady = true;
                } else {
                    String curr = "BTC";
                    switch (position) {
                        case 19:
                            preferences.putString2(activity, "Currency", "USDT");
                            curr = "USDT";
                            break;
                        case 18:
                            preferences.putString2(activity, "Currency", "XRP");
                            curr = "XRP";
                            break;
                        case 17:
                            preferences.putString2(activity, "Currency", "USDC");
                            curr = "USDC";
                            break;
                        case 16:
                            preferences.putString2(activity, "Currency", "UNI");
                            curr = "UNI";
                            break;
                        case 15:
                            preferences.putString2(activity, "Currency", "SHIB");
                            curr = "SHIB";
                            break;
                        case 14:
                            preferences.putString2(activity, "Currency", "SAND");
                            curr = "SAND";
                            break;
                        case 13:
                            preferences.putString2(activity, "Currency", "MATIC");
                            curr = "MATIC";
                            break;
                        case 12:
                            preferences.putString2(activity, "Currency", "LINK");
                            curr = "LINK";
                            break;
                        case 11:
                            preferences.putString2(activity, "Currency", "DAI");
                            curr = "DAI";
                            break;
                        case 10:
                            preferences.putString2(activity, "Currency", "CRO");
                            curr = "CRO";
                            break;
                        case 9:
                            preferences.putString2(activity, "Currency", "BUSD");
                            curr = "BUSD";
                            break;
                        case 8:
                            preferences.putString2(activity, "Currency", "BNB");
                            curr = "BNB";
                            break;
                        case 7:
                            preferences.putString2(activity, "Currency", "EOS");
                            curr = "EOS";
                            break;
                        case 6:
                            preferences.putString2(activity, "Currency", "TRX");
                            curr = "TRX";
                            break;
                        case 5:
                            preferences.putString2(activity, "Currency", "BCH");
                            curr = "BCH";
                            break;
                        case 4:
                            preferences.putString2(activity, "Currency", "DOGE");
                            curr = "DOGE";
                            break;
                        case 3:
                            preferences.putString2(activity, "Currency", "LTC");
                            curr = "LTC";
                            break;
                        case 2:
                            preferences.putString2(activity, "Currency", "ETH");
                            curr = "ETH";
                            break;
                        case 1:
                            preferences.putString2(activity, "Currency", "BTC");
                            curr = "BTC";
                            break;
                        case 0:
                            preferences.putString2(activity, "Currency", "APE");
                            curr = "APE";
                            break;
                        default:
                            return;
                    }
                    // currency must be updated before updateBalanceDisplay, because that method
                    // picks the balance field from it.
                    currencyLabel.setText(curr);
                    viewModel.setUsername(curr);
                    currency = curr;
                    updateBalanceDisplay();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chanceInput = view.findViewById(R.id.chance);
        // 49.50 is the default when no chance was saved.
        chanceValue = preferences.getString2(activity, "chance", "49.50");
        chanceInput.setText(chanceValue);
        chanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps at most two decimals, saves the text under "chance" and reprices the payout on
            // every change. Example: typing 5 after 49.50 gives 49.505, and 6 minus dot index 2 is
            // 4, over 3. The last character is dropped, giving 49.50, and the cursor moves back if
            // it was past the new end. The setText re-runs this watcher with the shorter text.
            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {
                String text = inputText.toString();
                if (!text.equals("")) {
                    int dotIndex = text.indexOf(".");
                    int SymbolIndex = text.length();
                    // Without a dot, indexOf gives -1, so the length check below also caps whole
                    // numbers at two digits. Example: 100 gives 3 + 1 = 4, over 3, and becomes 10.
                    if (dotIndex != 0 && dotIndex != SymbolIndex) {
                        // throws on text that is not a number
                        Double.parseDouble(text);
                        text = text.replace(" ", "");
                        // at most two decimals
                        if (text.length() - text.indexOf(".") > 3) {
                            int cursorpos = chanceInput.getSelectionStart();
                            chanceInput.setText(text.substring(0, text.length() - 1));
                            chanceValue = text.substring(0, text.length() - 1);
                            // Pulls the cursor back when it sat beyond the shortened text, so
                            // setSelection gets a position inside it.
                            if (text.length() - 1 < cursorpos) {
                                --cursorpos;
                            }
                            chanceInput.setSelection(cursorpos);
                        } else {
                            chanceValue = text;
                        }
                    } else {
                        chanceValue = text;
                    }
                } else {
                    chanceValue = text;
                }
                // Empty or partial text still goes to updatePayout, which shows 0 when the text
                // cannot be parsed.
                updatePayout(chanceValue);
                preferences.putString2(activity, "chance", chanceValue);
            }
        });
        payoutText = view.findViewById(R.id.payoutx);
        // Shows the payout for the saved chance; payoutText has to be found before this call.
        updatePayout(chanceValue);
        // Preset chance buttons. setText runs the chance watcher, which saves and reprices, and
        // the cursor is moved to the end.
        Button buttonSz1 = view.findViewById(R.id.sz1);
        buttonSz1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chanceInput.setText("49.50");
                chanceInput.setSelection(chanceInput.getText().length());
            }
        });
        Button buttonSz2 = view.findViewById(R.id.sz2);
        buttonSz2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chanceInput.setText("1.99");
                chanceInput.setSelection(chanceInput.getText().length());
            }
        });
        Button buttonSz3 = view.findViewById(R.id.sz3);
        buttonSz3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chanceInput.setText("98.00");
                chanceInput.setSelection(chanceInput.getText().length());
            }
        });
        betAmountInput = view.findViewById(R.id.betam);
        betAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Validates the bet text and saves it under the current strategy's preference key. The
            // single-amount strategies cap it at eight decimals and turn a leading dot into "0.";
            // the list strategies save the raw text. Nothing happens while strategy is null.
            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {
                if (strategy != null) {
                    String text = inputText.toString();
                    switch (strategy) {
                        case "Martingale":
                            // With "ConDiv" on, Martingale edits are neither cleaned nor saved to
                            // "betdedt"; in that mode the seedPair observer fills the field.
                            boolean contdiv = preferences.getBoolean2(activity, "ConDiv", false);
                            if (!contdiv) {
                                if (!text.equals("")) {
                                    // Only Martingale turns commas into dots. The setText
                                    // re-enters this watcher with the dotted text, and the old
                                    // cursor position is restored.
                                    if (text.indexOf(",") != -1) {
                                        int cursorposi = betAmountInput.getSelectionEnd();
                                        text = text.replace(",", ".");
                                        betAmountInput.setText(text);
                                        betAmountInput.setSelection(cursorposi);
                                    }
                                    int dotIndex = text.indexOf(".");
                                    int SymbolIndex = text.length();
                                    // indexOf never returns the text length, so this branch is
                                    // taken whenever the text does not start with a dot.
                                    if (dotIndex != 0 && dotIndex != SymbolIndex) {
                                        text = text.replace(" ", "");
                                        // at most eight decimals
                                        if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                                            // Example: 0.000000015 has its dot at 1 and length 11,
                                            // so 10 exceeds 9 and the last digit is cut, giving
                                            // 0.00000001. The indexOf check stops whole numbers
                                            // from being cut.
                                            int cursorpos = betAmountInput.getSelectionStart();
                                            betAmountInput.setText(text.substring(0, text.length() - 1));
                                            betAmount = text.substring(0, text.length() - 1);
                                            if (text.length() - 1 < cursorpos) {
                                                --cursorpos;
                                            }
                                            betAmountInput.setSelection(cursorpos);
                                        } else {
                                            betAmount = text;
                                        }

                                    } else {
                                        // A leading dot becomes "0." with the cursor after it. The
                                        // inner watcher pass also saves "0.".
                                        if (dotIndex == 0) {
                                            betAmountInput.setSelection(0);
                                            betAmountInput.setText("0.");
                                            betAmountInput.setSelection(2);
                                            betAmount = "0.";
                                        } else {
                                            betAmount = text;
                                        }
                                    }
                                } else {
                                    betAmount = text;
                                }
                                // Saved on each change, so the amount survives strategy switches
                                // and restarts.
                                preferences.putString2(activity, "betdedt", betAmount);
                            }
                            break;
                        // Same rules as Martingale, except that commas are kept and the amount is
                        // always saved, here under "parbetdedt".
                        case "Paroli":
                            if (!text.equals("")) {
                                int dotIndex = text.indexOf(".");
                                int SymbolIndex = text.length();
                                if (dotIndex != 0 && dotIndex != SymbolIndex) {
                                    text = text.replace(" ", "");
                                    if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                                        int cursorpos = betAmountInput.getSelectionStart();
                                        betAmountInput.setText(text.substring(0, text.length() - 1));
                                        betAmount = text.substring(0, text.length() - 1);
                                        if (text.length() - 1 < cursorpos) {
                                            --cursorpos;
                                        }
                                        betAmountInput.setSelection(cursorpos);
                                    } else {
                                        betAmount = text;
                                    }
                                } else {
                                    if (dotIndex == 0) {
                                        betAmountInput.setSelection(0);
                                        betAmountInput.setText("0.");
                                        betAmountInput.setSelection(2);
                                        betAmount = "0.";
                                    } else {
                                        betAmount = text;
                                    }
                                }
                            } else {
                                betAmount = text;
                            }
                            preferences.putString2(activity, "parbetdedt", betAmount);
                            break;
                        // Same rules as Paroli, saved under "albetdedt".
                        case "D'Alembert":
                            if (!text.equals("")) {
                                int dotIndex = text.indexOf(".");
                                int SymbolIndex = text.length();
                                if (dotIndex != 0 && dotIndex != SymbolIndex) {
                                    text = text.replace(" ", "");
                                    if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                                        int cursorpos = betAmountInput.getSelectionStart();
                                        betAmountInput.setText(text.substring(0, text.length() - 1));
                                        betAmount = text.substring(0, text.length() - 1);
                                        if (text.length() - 1 < cursorpos) {
                                            --cursorpos;
                                        }
                                        betAmountInput.setSelection(cursorpos);
                                    } else {
                                        betAmount = text;
                                    }
                                } else {
                                    if (dotIndex == 0) {
                                        betAmountInput.setSelection(0);
                                        betAmountInput.setText("0.");
                                        betAmountInput.setSelection(2);
                                        betAmount = "0.";
                                    } else {
                                        betAmount = text;
                                    }
                                }
                            } else {
                                betAmount = text;
                            }
                            preferences.putString2(activity, "albetdedt", betAmount);
                            break;
                        // Same rules as Paroli, saved under "calbetdedt".
                        case "Contra D'Alembert":
                            if (!text.equals("")) {
                                int dotIndex = text.indexOf(".");
                                int SymbolIndex = text.length();
                                if (dotIndex != 0 && dotIndex != SymbolIndex) {
                                    text = text.replace(" ", "");
                                    if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                                        int cursorpos = betAmountInput.getSelectionStart();
                                        betAmountInput.setText(text.substring(0, text.length() - 1));
                                        betAmount = text.substring(0, text.length() - 1);
                                        if (text.length() - 1 < cursorpos) {
                                            --cursorpos;
                                        }
                                        betAmountInput.setSelection(cursorpos);
                                    } else {
                                        betAmount = text;
                                    }
                                } else {
                                    if (dotIndex == 0) {
                                        betAmountInput.setSelection(0);
                                        betAmountInput.setText("0.");
                                        betAmountInput.setSelection(2);
                                        betAmount = "0.";
                                    } else {
                                        betAmount = text;
                                    }
                                }
                            } else {
                                betAmount = text;
                            }
                            preferences.putString2(activity, "calbetdedt", betAmount);
                            break;
                        // Same rules as Paroli, saved under "fbetdedt".
                        case "Fibonacci":
                            if (!text.equals("")) {
                                int dotIndex = text.indexOf(".");
                                int SymbolIndex = text.length();
                                if (dotIndex != 0 && dotIndex != SymbolIndex) {
                                    text = text.replace(" ", "");
                                    if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                                        int cursorpos = betAmountInput.getSelectionStart();
                                        betAmountInput.setText(text.substring(0, text.length() - 1));
                                        betAmount = text.substring(0, text.length() - 1);
                                        if (text.length() - 1 < cursorpos) {
                                            --cursorpos;
                                        }
                                        betAmountInput.setSelection(cursorpos);
                                    } else {
                                        betAmount = text;
                                    }
                                } else {
                                    if (dotIndex == 0) {
                                        betAmountInput.setSelection(0);
                                        betAmountInput.setText("0.");
                                        betAmountInput.setSelection(2);
                                        betAmount = "0.";
                                    } else {
                                        betAmount = text;
                                    }
                                }
                            } else {
                                betAmount = text;
                            }
                            preferences.putString2(activity, "fbetdedt", betAmount);
                            break;
                        // List strategies keep the raw text, commas included; the hintText
                        // observer restores it from these keys.
                        case "Labouchere":
                            betAmount = text;
                            preferences.putString2(activity, "lbetdedt", betAmount);
                            break;
                        case "Reverse Labouchere":
                            betAmount = text;
                            preferences.putString2(activity, "rlbetdedt", betAmount);
                            break;
                        case "1-3-2-6":
                            betAmount = text;
                            preferences.putString2(activity, "1326betdedt", betAmount);
                            break;
                    }
                }
            }
        });
        // closes the app when its label or package name was changed
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        String pack = activity.getApplicationInfo().packageName;
        if (!appName.equals("Relandice bot PD") || !pack.equals("com.gallavo.relandicebotpd")) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Sets the bet to a tenth of the current balance. Example: 1.00000000 gives 0.10000000,
        // since exact quotients keep the dividend's scale. Single-amount strategies then trim
        // results beyond eight decimals in the watcher, so 0.00000001 gives 0.000000001, which
        // ends up as 0.00000000. A null or non-numeric balance shows the bet error toast instead.
        Button buttonPRD = view.findViewById(R.id.btenpr);
        buttonPRD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                hideKeyboard(DiceBetFragment.this, view);
                try {
                    betAmountInput.setText(new BigDecimal(rawBalance)
                            .divide(BigDecimal.valueOf(10), MathContext.DECIMAL128).toPlainString());
                } catch (Exception e) {
                    Toast.makeText(activity,
                            resources.getString(R.string.beterror), Toast.LENGTH_SHORT).show();
                }
                betAmountInput.setSelection(betAmountInput.getText().length());
            }
        });
        // Copies the whole balance into the bet field. toPlainString writes it without exponent
        // notation, e.g. 1E-8 as 0.00000001.
        Button buttonMROB = view.findViewById(R.id.bumax);
        buttonMROB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                hideKeyboard(DiceBetFragment.this, view);
                try {
                    betAmountInput.setText(new BigDecimal(rawBalance)
                            .toPlainString());
                } catch (Exception e) {
                    Toast.makeText(activity,
                            resources.getString(R.string.beterror), Toast.LENGTH_SHORT).show();
                }
                betAmountInput.setSelection(betAmountInput.getText().length());
            }
        });
        // Sets the smallest amount that eight decimals can express.
        Button buttonMMROB = view.findViewById(R.id.bmin);
        buttonMMROB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                hideKeyboard(DiceBetFragment.this, view);
                betAmountInput.setText("0.00000001");
                betAmountInput.setSelection(betAmountInput.getText().length());
            }
        });
        // Halves the last accepted bet. Example: 0.00000003 gives 0.000000015, which the watcher
        // trims to 0.00000001. A comma list or empty amount fails to parse and shows the error
        // toast.
        Button buttonDV = view.findViewById(R.id.bdiv2);
        buttonDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                hideKeyboard(DiceBetFragment.this, view);
                try {
                    betAmountInput.setText(new BigDecimal(betAmount)
                            .divide(BigDecimal.valueOf(2), MathContext.DECIMAL128).toPlainString());
                } catch (Exception e) {
                    Toast.makeText(activity,
                            resources.getString(R.string.beterror), Toast.LENGTH_SHORT).show();
                }
                betAmountInput.setSelection(betAmountInput.getText().length());
            }
        });
        // Doubles the last accepted bet, keeping its scale; e.g. 0.00000003 gives 0.00000006.
        Button buttonMLT = view.findViewById(R.id.bmult2);
        buttonMLT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                hideKeyboard(DiceBetFragment.this, view);
                try {
                    betAmountInput.setText(new BigDecimal(betAmount)
                            .multiply(BigDecimal.valueOf(2), MathContext.DECIMAL128).toPlainString());
                } catch (Exception e) {
                    Toast.makeText(activity,
                            resources.getString(R.string.beterror), Toast.LENGTH_SHORT).show();
                }
                betAmountInput.setSelection(betAmountInput.getText().length());
            }
        });
        repeatLabel = view.findViewById(R.id.btnrpt1);
        repeatCheck = view.findViewById(R.id.repeatbets);
        boolean repeatBets = preferences.getBoolean2(activity, "RepeatBets", false);
        repeatCheck.setChecked(repeatBets);
        // Saves the checkbox state under "RepeatBets" on each change.
        repeatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean2(activity, "RepeatBets", isChecked);
            }
        });
        profitInput = view.findViewById(R.id.profit);
        // Applies the cashout observer's rule with the saved strategy, because that observer may
        // not have run yet for this view. Martingale and Paroli leave the checkbox untouched here.
        String strat = preferences.getString2(activity, "System", "Martingale");
        if (autoBet) {
            repeatCheck.setEnabled(false);
            repeatCheck.setTextColor(Color.parseColor("#696969"));
        } else if (!strat.equals("Martingale")) {
            if (!strat.equals("Paroli")) {
                repeatCheck.setEnabled(true);
                repeatCheck.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        // Bet count text, default "0". The raw text is saved under "c" on each change, with no
        // validation.
        betCount = preferences.getString2(activity, "c", "0");
        betCountInput = view.findViewById(R.id.nbte);
        betCountInput.setText(betCount);
        betCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {
                betCount = inputText.toString();
                preferences.putString2(activity, "c", inputText.toString());
            }
        });
        countdownLabel = view.findViewById(R.id.bcdown);
        startButton = view.findViewById(R.id.stbutt);
        // Starts a run only when logged in and "s" is true; "s" is set by stopBetting and by the
        // idle autoBet state. It clears "s" at once, so a second tap cannot start another run. It
        // resets the counters and the "s49" to "s51" preferences, and switches the view model to
        // the running state. It then starts RelandiceServicepd with the balance, stop flag, result
        // count and the StringCodec.decode result of "UP".
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                if (loggedIn) {
                    boolean es = preferences.getBoolean2(activity, "s", true);
                    if (es) {
                        // Clearing "manual" makes the next view build resume this session even
                        // when the service is not running.
                        preferences.putBoolean2(activity, "manual", false);
                        stopped = false;
                        preferences.putBoolean2(activity, "stopw", false);
                        viewModel.setStreak(0);
                        viewModel.setRollCount(0);
                        viewModel.setWagerLimit("0.00000000");
                        preferences.putString2(activity, "s49", "0");
                        preferences.putString2(activity, "s50", "0");
                        preferences.putString2(activity, "s51", "0.00000000");
                        viewModel.setAutoBet(false);
                        preferences.putBoolean2(activity, "s", false);
                        String count = betCountInput.getText().toString();
                        // A count of 0 or a lone dot leaves the countdown label as it was.
                        if (!count.equals("0") && !count.equals(".")) {
                            countdownLabel.setText(count);
                        }
                        Intent serviceIntent = new Intent(activity, RelandiceServicepd.class);
                        serviceIntent.putExtra("BetsNotif", "ServiceStarted");
                        serviceIntent.putExtra("B", rawBalance);
                        serviceIntent.putExtra("S", stopped);
                        serviceIntent.putExtra("count", resultCount);
                        String ak1 = "";
                        String ak = preferences.getString2(activity, "UP", "");
                        // "ak" stays empty when "UP" is unset or decoding throws.
                        if (!ak.equals(""))
                            try {
                                ak1 = StringCodec.decode(ak);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        serviceIntent.putExtra("ak", ak1);
                        // From API 26 a service started this way has to be started as a foreground
                        // service, so ContextCompat.startForegroundService is used there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(activity, serviceIntent);
                        } else {
                            activity.startService(serviceIntent);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), resources.getString(R.string.loginreq), Toast.LENGTH_LONG).show();
                }
                hideKeyboard(DiceBetFragment.this, view);
            }
        });
        stopButton = view.findViewById(R.id.stopbt);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopBetting();
                hideKeyboard(DiceBetFragment.this, view);
            }
        });
        stopOnWinButton = view.findViewById(R.id.stoponw);
        // Only sets "stopw" and colours the button. The run goes on until a "1"/"Stopw" event
        // arrives; that handler stops betting and clears the flag.
        stopOnWinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.putBoolean2(activity, "stopw", true);
                stopOnWinButton.setTextColor(Color.parseColor("#ff4444"));
                hideKeyboard(DiceBetFragment.this, view);

            }
        });
        // Chooses how to resume. A running service means a run is in progress, so the controls go
        // to the running state. Otherwise, a "manual" flag of false, cleared by start, restores
        // the last session in the idle state. If neither holds, the stored roll list is wiped.
        boolean manual = preferences.getBoolean2(activity, "manual", true);
        boolean auto = preferences.getBoolean2(activity, "Auto", false);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        // On newer Android versions getRunningServices lists only the caller's own services, which
        // is enough here because the loop looks for this app's service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RelandiceServicepd.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        if (isServiceRunning) {
            restoreSavedBalances();
            viewModel.setAutoBet(false);
            // "SProfit" holds a whole number in the unit the timestamp observer divides by 1e8.
            viewModel.setTimestamp(Long.parseLong(preferences.getString2(activity, "SProfit", "0")));
            betsList = preferences.getBetsList(activity);
            viewModel.setLoggedIn(true);
            if (auto) {
                // With "Auto" on, the chance field shows the value saved under "sau"; setText runs
                // the chance watcher, which also stores it under "chance".
                chanceInput.setText(preferences.getString2(activity, "sau", "49.50"));
            }
            // Flipping toggle makes the lastRoll observer redraw the roll list from "BetsList".
            toggle = !toggle;
            viewModel.setLastRoll(String.valueOf(toggle));
            // When "ie" is set, "errorInternal" is posted for WalletTabFragment subscribers.
            if (preferences.getBoolean2(activity, "ie", false))
                EventBus.getDefault().post(new WalletTabFragment.MessageEvent("errorInternal"));
        } else if (!manual) {
            restoreSavedBalances();
            viewModel.setAutoBet(true);
            viewModel.setTimestamp(Long.parseLong(preferences.getString2(activity, "SProfit", "0")));
            betsList = preferences.getBetsList(activity);
            if (auto) {
                chanceInput.setText(preferences.getString2(activity, "sau", "49.50"));
            }
            viewModel.setLoggedIn(true);
            toggle = !toggle;
            viewModel.setLastRoll(String.valueOf(toggle));
        } else {
            // With nothing to resume, the stored roll list is cleared, so the next redraw shows it
            // empty.
            preferences.putString2(activity, "BetsList", "");
        }
        return view;
    }

    @Override
    public void onAttach(Context activity1) {
        super.onAttach(activity1);
        activity = (Activity) activity1;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String nonce;
        switch (event.key) {
            case "Profit BBnow":
                viewModel.slot8.setValue(event.value);
                break;
            case "Profit BCnow":
                viewModel.slot4.setValue(event.value);
                break;
            case "Profit BDnow":
                viewModel.slot12.setValue(event.value);
                break;
            case "Profit EOnow":
                viewModel.slot7.setValue(event.value);
                break;
            case "Profit LKnow":
                viewModel.slot15.setValue(event.value);
                break;
            case "Profit MCnow":
                viewModel.slot16.setValue(event.value);
                break;
            case "Profit SBnow":
                viewModel.slot18.setValue(event.value);
                break;
            case "Profit SDnow":
                viewModel.slot17.setValue(event.value);
                break;
            case "Profit UCnow":
                viewModel.slot10.setValue(event.value);
                break;
            case "Profit UTnow":
                viewModel.slot9.setValue(event.value);
                break;
            // Any ErrorBets value stops betting; only the three known values also show a toast.
            case "ErrorBets":
                switch (event.value) {
                    case "InsufficientFunds":
                        Toast.makeText(getContext(),
                                resources.getString(R.string.InsfFunds), Toast.LENGTH_SHORT).show();
                        break;

                    case "maxPayoutExceeded":
                        Toast.makeText(getContext(),
                                resources.getString(R.string.MaxPayoutExceeded), Toast.LENGTH_SHORT).show();
                        break;

                    case "NoPossibleProfit":
                        Toast.makeText(getContext(),
                                resources.getString(R.string.NoPosProf), Toast.LENGTH_SHORT).show();
                        break;
                }
                stopBetting();
                break;
            case "SB count":
                viewModel.peakBalance.setValue(event.value);
                break;
            case "EO count":
                viewModel.stakeCurrent.setValue(event.value);
                break;
            case "Result":
                // The value must parse as a long. It is the profit total for the timestamp
                // observer, and each such event increments resultCount.
                viewModel.setTimestamp(Long.valueOf(event.value));
                resultCount++;
                break;
            case "UC count":
                viewModel.gameMode.setValue(event.value);
                break;
            case "LK count":
                viewModel.totalWins.setValue(event.value);
                break;
            case "Max bet":
                viewModel.setWagerLimit(event.value);
                break;
            case "T count":
                viewModel.stakeBaseline.setValue(event.value);
                break;
            case "APE count":
                viewModel.lastHash.setValue(event.value);
                break;
            case "UTBalance":
                viewModel.setNonce(event.value);
                break;
            case "CRO count":
                viewModel.lastNonce.setValue(event.value);
                break;
            case "BB count":
                viewModel.maxProfit.setValue(event.value);
                break;
            case "APEBalance":
                viewModel.setResult(event.value);
                break;
            case "ClientSeed":
                viewModel.setMessage(event.value);
                break;
            case "BCBalance":
                viewModel.setCurrency(event.value);
                break;
            case "UCBalance":
                viewModel.setWinAmount(event.value);
                break;
            case "LKBalance":
                viewModel.setChance(event.value);
                break;
            case "CROBalance":
                viewModel.setBetAmount(event.value);
                break;
            case "Profit APEnow":
                viewModel.slot11.setValue(event.value);
                break;
            case "Profit CROnow":
                viewModel.slot13.setValue(event.value);
                break;
            case "Profit DAInow":
                viewModel.slot14.setValue(event.value);
                break;
            case "Set red":
                // "Set red" and "Set green" carry integer counts and throw on other text.
                viewModel.setStreak(Integer.valueOf(event.value));
                break;
            case "BC count":
                viewModel.autoIncrease.setValue(event.value);
                break;
            case "B count":
                viewModel.chanceMin.setValue(event.value);
                break;
            case "DBalance":
                viewModel.setSessionToken(event.value);
                break;
            case "Profit UNInow":
                viewModel.slot19.setValue(event.value);
                break;
            case "L count":
                viewModel.autoStopWin.setValue(event.value);
                break;
            case "SD count":
                viewModel.netProfit.setValue(event.value);
                break;
            case "SDBalance":
                viewModel.setRollOver(event.value);
                break;
            // Prepends the roll line with two spaces, keeps at most 74 lines, saves them joined by
            // % under "BetsList", and flips toggle so the lastRoll observer redraws from that
            // string. Example: with 74 lines stored, the new one makes 75, and the oldest, at
            // index 74, is dropped.
            case "0":
                nonce = "  " + event.value;
                betsList.add(0, nonce);
                if (betsList.size() == 75) {
                    betsList.remove(74);
                }
                String[] resultArray = betsList.toArray(new String[0]);
                activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                        .putString("BetsList", TextUtils.join("%", resultArray)).apply();
                toggle = !toggle;
                viewModel.setLastRoll(String.valueOf(toggle));
                break;
            case "1":
                switch (event.value) {
                    case "Stop":
                        stopBetting();
                        break;
                    case "Stopw":
                        stopBetting();
                        preferences.putBoolean2(activity, "stopw", false);
                        break;
                    // "ES" only returns the controls to idle; it skips stopBetting's service stop,
                    // sound and notification.
                    case "ES":
                        viewModel.setAutoBet(true);
                        break;
                }
                break;
            case "c":
                countdownLabel.setText(event.value);
                break;
            // A 403 stops betting and shows the rate-limited toast.
            case "403":
                stopBetting();
                Toast.makeText(getContext(), resources.getString(R.string.ratelimited), Toast.LENGTH_SHORT).show();
                break;
            case "bli":
                toggle = !toggle;
                viewModel.setLastRoll(String.valueOf(toggle));
                // "bli" redraws the roll list and resets resultCount to the sent number.
                resultCount = Integer.parseInt(event.value);
                break;
            case "XBalance":
                viewModel.setRollHistory(event.value);
                break;
            case "Nonce":
                viewModel.setCurrentNonce(event.value);
                break;
            case "setch":
                // Runs the chance watcher, so the sent chance is also saved and repriced.
                chanceInput.setText(event.value);
                break;
            case "stbet":
                viewModel.setSeedPair(event.value);
                break;
            case "ServerSeedHash":
                viewModel.setHeaderText(event.value);
                break;
            case "ServerSeed":
                if (event.value != null) {
                    viewModel.setPreviousServerSeed(event.value);
                }
                break;
            case "BD count":
                viewModel.lastSeed.setValue(event.value);
                break;
            case "DAI count":
                viewModel.totalBets.setValue(event.value);
                break;
            case "UT count":
                viewModel.resetStreak.setValue(event.value);
                break;
            case "BBalance":
                viewModel.setErrorText(event.value);
                break;
            case "MCBalance":
                viewModel.setPayout(event.value);
                break;
            case "BDBalance":
                viewModel.setLossAmount(event.value);
                break;
            case "LBalance":
                viewModel.setBalanceText(event.value);
                break;
            case "SBBalance":
                viewModel.setLastProfit(event.value);
                break;
            case "UNI count":
                viewModel.lowBalance.setValue(event.value);
                break;
            case "UNIBalance":
                viewModel.setBonusText(event.value);
                break;
            case "Set green":
                viewModel.setRollCount(Integer.valueOf(event.value));
                break;
            case "D count":
                viewModel.chanceMax.setValue(event.value);
                break;
            case "EBalance":
                viewModel.setProfileName(event.value);
                break;
            case "BBBalance":
                viewModel.setClientSeed(event.value);
                break;
            case "MC count":
                viewModel.totalLosses.setValue(event.value);
                break;
            case "EOBalance":
                viewModel.setServerSeed(event.value);
                break;
            case "TBalance":
                viewModel.setSeedHash(event.value);
                break;
            case "NServerSeedHash":
                viewModel.setInfoText(event.value);
                break;
            case "X count":
                viewModel.autoDecrease.setValue(event.value);
                break;
            case "DAIBalance":
                viewModel.setMultiplier(event.value);
                break;
            case "Profit Bnow":
                viewModel.maxBet.setValue(event.value);
                break;
            case "Profit Dnow":
                viewModel.slot1.setValue(event.value);
                break;
            case "Profit Enow":
                viewModel.slot3.setValue(event.value);
                break;
            case "Profit Lnow":
                viewModel.slot2.setValue(event.value);
                break;
            case "Profit Tnow":
                viewModel.slot6.setValue(event.value);
                break;
            case "Profit Xnow":
                viewModel.slot5.setValue(event.value);
                break;
            case "E count":
                viewModel.autoStopLoss.setValue(event.value);
                break;
        }
    }

    /**
     * Sets "s" so the start button works again, and stops the service only when "rble" is set. It
     * then returns the controls to idle, vibrates, and may notify or play a sound. It relies on
     * the handler and soundPlayer created in onCreateView.
     */
    public void stopBetting() {
        preferences.putBoolean2(activity, "s", true);
        if (preferences.getBoolean2(activity, "rble",false)) {
            handler.removeCallbacks(null);
            preferences.putBoolean2(activity, "rble", false);
            Intent serviceIntent = new Intent(activity, RelandiceServicepd.class);
            activity.stopService(serviceIntent);
        }
        running = true;
        viewModel.setAutoBet(true);
        vibrate();
        boolean sounds = preferences.getBoolean2(activity, "Sounds", false);
        boolean notifications = preferences.getBoolean2(activity, "nn", false);
        boolean kbnotif = preferences.getBoolean2(activity, "SBnotif", false);
        boolean es = preferences.getBoolean2(activity, "es", false);
        // A set "es" flag suppresses the notification once and is then cleared. Otherwise a
        // notification shows only when both "nn" and "SBnotif" are true.
        if (!es) {
            if (notifications) {
                if (kbnotif) {
                    NotificationHelper.showNotification(activity, resources.getString(R.string.botstp));
                }
            }
        } else {
            preferences.putBoolean2(activity, "es", false);
        }
        if (sounds) {
            soundPlayer.start();
        }
        stopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        spinnerReady = false;
    }

    /**
     * Shows PrimediceApi.PAYOUT_PERCENT divided by the chance, cut to four decimals with
     * RoundingMode.DOWN. The chance is turned into thousandths and truncated, then divided by
     * 1000, so 49.50 becomes 49500 and then 49.5. Empty or bad text shows 0, and so does a chance
     * below 0.001: 0.0001 gives 0, and dividing by zero throws.
     */
    public void updatePayout(String inputText) {
        BigDecimal payout;
        try {
            long value = (long) (Double.parseDouble(inputText) * 1e3) - 1;
            payout = PrimediceApi.PAYOUT_PERCENT.divide(
                    new BigDecimal(value + 1).divide(new BigDecimal(1000), MathContext.DECIMAL128),
                    MathContext.DECIMAL128).setScale(4, RoundingMode.DOWN);

        } catch (Exception e) {
            payout = BigDecimal.ZERO;
        }
        payoutText.setText(payout.toPlainString());
    }

    /**
     * API 26 and above uses VibrationEffect; older versions use the pattern method with the same
     * timings.
     */
    public void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, -1));
        else
            vibrator.vibrate(vibratePattern, -1);
    }

    /**
     * Key and text value posted on EventBus. The key selects the branch in onMessageEvent, and the
     * value is its payload.
     */
    public static final class MessageEvent {
        public final String value;
        public final String key;

        public MessageEvent(String key, String value) {
            this.value = value;
            this.key = key;
        }

    }

    // zeros that pad the balance to eight decimals
    public String decimalPadding(String balance) {
        // Example: 0.0052 has four decimals, so four zeros are returned; 12 gets ".00000000"; more
        // than eight decimals gives an empty string because the loop never runs.
        StringBuilder result = new StringBuilder();
        if(balance.contains(".")) {
            int length = 8 - balance.split("\\.")[1].length();
            for (int i=0; i<length; i++)
                result.append("0");
        }
        else
            result = new StringBuilder(".00000000");
        return result.toString();
    }

    /**
     * Static helper that reaches the soft keyboard through the fragment's stored activity; view
     * supplies the window token.
     */
    public static void hideKeyboard(DiceBetFragment fragment, View view) {
        ((InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Pushes each saved balance, defaulting to 0.00000000, through the same view model setters the
     * balance events use, so the onCreate observers refill the per-currency fields. Example: "tsb"
     * reaches btcBalance through setErrorText.
     */
    public void restoreSavedBalances() {
        viewModel.setErrorText(preferences.getString2(activity, "tsb", "0.00000000"));
        viewModel.setSessionToken(preferences.getString2(activity, "tsd", "0.00000000"));
        viewModel.setBalanceText(preferences.getString2(activity, "tsl", "0.00000000"));
        viewModel.setProfileName(preferences.getString2(activity, "tse", "0.00000000"));
        viewModel.setCurrency(preferences.getString2(activity, "tsbc", "0.00000000"));
        viewModel.setRollHistory(preferences.getString2(activity, "tsx", "0.00000000"));
        viewModel.setSeedHash(preferences.getString2(activity, "tst", "0.00000000"));
        viewModel.setServerSeed(preferences.getString2(activity, "tseo", "0.00000000"));
        viewModel.setClientSeed(preferences.getString2(activity, "tsbb", "0.00000000"));
        viewModel.setNonce(preferences.getString2(activity, "tsut", "0.00000000"));
        viewModel.setWinAmount(preferences.getString2(activity, "tsuc", "0.00000000"));
        viewModel.setResult(preferences.getString2(activity, "tsape", "0.00000000"));
        viewModel.setLossAmount(preferences.getString2(activity, "tsbusd", "0.00000000"));
        viewModel.setBetAmount(preferences.getString2(activity, "tscro", "0.00000000"));
        viewModel.setMultiplier(preferences.getString2(activity, "tsdai", "0.00000000"));
        viewModel.setChance(preferences.getString2(activity, "tslink", "0.00000000"));
        viewModel.setPayout(preferences.getString2(activity, "tsmatic", "0.00000000"));
        viewModel.setRollOver(preferences.getString2(activity, "tssand", "0.00000000"));
        viewModel.setLastProfit(preferences.getString2(activity, "tsshib", "0.00000000"));
        viewModel.setBonusText(preferences.getString2(activity, "tsuni", "0.00000000"));
    }

    /**
     * Picks the balance field for currency and sets currencyIndex to its spinner position, which
     * must match the spinner listener's table. When that balance is known, it shows the balance in
     * balanceText, its padding in balanceLabel, and copies it to rawBalance. A null balance leaves
     * the views and rawBalance unchanged, so the previous currency's amount stays until the new
     * one arrives.
     */
    public void updateBalanceDisplay() {
        switch (currency) {
            case "BTC":
                currencyIndex = 1;
                if(btcBalance != null) {
                    balanceLabel.setText(decimalPadding(btcBalance));
                    balanceText.setText(btcBalance);
                    rawBalance = btcBalance;
                }
                break;
            case "DOGE":
                currencyIndex = 4;
                if(dogeBalance != null) {
                    balanceLabel.setText(decimalPadding(dogeBalance));
                    balanceText.setText(dogeBalance);
                    rawBalance = dogeBalance;
                }
                break;
            case "LTC":
                currencyIndex = 3;
                if(ltcBalance != null) {
                    balanceLabel.setText(decimalPadding(ltcBalance));
                    balanceText.setText(ltcBalance);
                    rawBalance = ltcBalance;
                }
                break;
            case "BCH":
                currencyIndex = 5;
                if(bchBalance != null) {
                    balanceLabel.setText(decimalPadding(bchBalance));
                    balanceText.setText(bchBalance);
                    rawBalance = bchBalance;
                }
                break;
            case "ETH":
                currencyIndex = 2;
                if(ethBalance != null) {
                    balanceLabel.setText(decimalPadding(ethBalance));
                    balanceText.setText(ethBalance);
                    rawBalance = ethBalance;
                }
                break;
            case "APE":
                currencyIndex = 0;
                if(apeBalance != null) {
                    balanceLabel.setText(decimalPadding(apeBalance));
                    balanceText.setText(apeBalance);
                    rawBalance = apeBalance;
                }
                break;
            case "TRX":
                currencyIndex = 6;
                if(trxBalance != null) {
                    balanceLabel.setText(decimalPadding(trxBalance));
                    balanceText.setText(trxBalance);
                    rawBalance = trxBalance;
                }
                break;
            case "EOS":
                currencyIndex = 7;
                if(eosBalance != null) {
                    balanceLabel.setText(decimalPadding(eosBalance));
                    balanceText.setText(eosBalance);
                    rawBalance = eosBalance;
                }
                break;
            case "BNB":
                currencyIndex = 8;
                if(bnbBalance != null) {
                    balanceLabel.setText(decimalPadding(bnbBalance));
                    balanceText.setText(bnbBalance);
                    rawBalance = bnbBalance;
                }
                break;
            case "LINK":
                currencyIndex = 12;
                if(linkBalance != null) {
                    balanceLabel.setText(decimalPadding(linkBalance));
                    balanceText.setText(linkBalance);
                    rawBalance = linkBalance;
                }
                break;
            case "BUSD":
                currencyIndex = 9;
                if(busdBalance != null) {
                    balanceLabel.setText(decimalPadding(busdBalance));
                    balanceText.setText(busdBalance);
                    rawBalance = busdBalance;
                }
                break;
            case "CRO":
                currencyIndex = 10;
                if(croBalance != null) {
                    balanceLabel.setText(decimalPadding(croBalance));
                    balanceText.setText(croBalance);
                    rawBalance = croBalance;
                }
                break;
            case "UNI":
                currencyIndex = 16;
                if(uniBalance != null) {
                    balanceLabel.setText(decimalPadding(uniBalance));
                    balanceText.setText(uniBalance);
                    rawBalance = uniBalance;
                }
                break;
            case "SHIB":
                currencyIndex = 15;
                if(shibBalance!= null) {
                    balanceLabel.setText(decimalPadding(shibBalance));
                    balanceText.setText(shibBalance);
                    rawBalance = shibBalance;
                }
                break;
            case "MATIC":
                currencyIndex = 13;
                if(maticBalance != null) {
                    balanceLabel.setText(decimalPadding(maticBalance));
                    balanceText.setText(maticBalance);
                    rawBalance = maticBalance;
                }
                break;
            case "SAND":
                currencyIndex = 14;
                if(sandBalance != null) {
                    balanceLabel.setText(decimalPadding(sandBalance));
                    balanceText.setText(sandBalance);
                    rawBalance = sandBalance;
                }
                break;
            case "DAI":
                currencyIndex = 11;
                if(daiBalance != null) {
                    balanceLabel.setText(decimalPadding(daiBalance));
                    balanceText.setText(daiBalance);
                    rawBalance = daiBalance;
                }
                break;
            case "USDC":
                currencyIndex = 17;
                if(usdcBalance != null) {
                    balanceLabel.setText(decimalPadding(usdcBalance));
                    balanceText.setText(usdcBalance);
                    rawBalance = usdcBalance;
                }
                break;
            case "USDT":
                currencyIndex = 19;
                if(usdtBalance != null) {
                    balanceLabel.setText(decimalPadding(usdtBalance));
                    balanceText.setText(usdtBalance);
                    rawBalance = usdtBalance;
                }
                break;
            case "XRP":
                currencyIndex = 18;
                if(xrpBalance != null) {
                    balanceLabel.setText(decimalPadding(xrpBalance));
                    balanceText.setText(xrpBalance);
                    rawBalance = xrpBalance;
                }
                break;
        }
    }
}
