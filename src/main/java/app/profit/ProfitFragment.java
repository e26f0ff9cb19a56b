/*
 * Shows per-currency current and total profit figures, plus two streak counts and a max-bet value,
 * by copying LiveData streams from a MainViewModel shared with the host activity into EditText
 * fields. onAttach keeps the host activity. onCreate fetches the shared view model and registers
 * one observer per stream. onCreateView inflates the layout, binds the fields, shows the stored
 * currency and, when the service and manual-mode check allows, pushes stored preference strings
 * into the streams. Each pushed value comes back to the screen through its observer, which parses
 * it and colours the field by sign. Observers are tied to the fragment's lifecycle, so LiveData
 * holds delivery until the fragment is started, after onCreateView has bound every field they
 * write.
 */
package app.profit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.gallavo.relandicebotpd.R;
import com.gallavo.relandicebotpd.RelandiceServicepd;

/**
 * Screen that binds forty profit fields, two streak fields and a max-bet field to streams in
 * MainViewModel. Each stored value travels from preferences into a stream in onCreateView, then reaches its
 * field through an observer registered in onCreate.
 */
public class ProfitFragment extends Fragment {

    /**
     * The Now/Total fields are assigned by id in onCreateView. Observers in onCreate write into them, so they must
     * be set before the first value is delivered.
     */
    public EditText btcNowProfit ;
    /**
     * Filled by the chanceMin observer, and onCreateView loads chanceMin from key s42. A number
     * stored under s42 therefore ends up in this field.
     */
    public EditText btcTotalProfit ;
    public EditText dogeNowProfit ;
    public EditText dogeTotalProfit ;
    public EditText ltcNowProfit ;
    public EditText ltcTotalProfit ;
    public EditText ethNowProfit ;
    public EditText ethTotalProfit ;
    public EditText bchNowProfit ;
    public EditText bchTotalProfit ;
    public EditText xrpNowProfit ;
    public EditText xrpTotalProfit ;
    public EditText trxNowProfit ;
    public EditText trxTotalProfit ;
    public EditText eosNowProfit ;
    public EditText eosTotalProfit ;
    public EditText bnbNowProfit ;
    public EditText bnbTotalProfit ;
    /**
     * Filled by slot9, which is restored from key sn67. That key is distinct from s67, which feeds
     * slot7 and so eosNowProfit.
     */
    public EditText usdtNowProfit;
    public EditText usdtTotalProfit;
    public EditText usdcNowProfit;
    public EditText usdcTotalProfit;
    public EditText apeNowProfit;
    public EditText apeTotalProfit;
    /**
     * Filled by slot12 from key sn102. Its Total partner busdTotalProfit takes lastSeed from
     * st103.
     */
    public EditText busdNowProfit;
    public EditText busdTotalProfit;
    public EditText croNowProfit;
    public EditText croTotalProfit;
    public EditText daiNowProfit;
    public EditText daiTotalProfit;
    public EditText linkNowProfit;
    public EditText linkTotalProfit;
    public EditText maticNowProfit;
    public EditText maticTotalProfit;
    public EditText sandNowProfit;
    public EditText sandTotalProfit;
    /**
     * Filled by slot18 from key sn114. Like every profit field, it keeps its previous text when an
     * empty value arrives.
     */
    public EditText shibNowProfit;
    public EditText shibTotalProfit;
    public EditText uniNowProfit;
    /**
     * The last profit field, filled by lowBalance from key st117, the highest-numbered key
     * restored.
     */
    public EditText uniTotalProfit;
    /**
     * These three take raw text from their streams, with no parsing and no colouring.
     */
    public EditText winStreak;
    /**
     * Filled by the streak stream, while winStreak is filled by rollCount. The pairing follows the
     * observers in onCreate, not the field names.
     */
    public EditText loseStreak;
    /**
     * Filled by wagerLimit. Unlike the profit fields, an empty value clears it.
     */
    public EditText maxProfitBet;
    /**
     * Holds the selected currency. It is seeded from preferences in onCreateView and replaced whenever the
     * username stream emits.
     */
    public String currency;
    /**
     * Created in onCreate and first read in onCreateView. The fragment lifecycle runs onCreate
     * first, so it is non-null there. Every read passes the host activity as the context.
     */
    public PrefsHelper prefs;
    /**
     * Bound in onCreateView and rewritten by the username observer. The view with id curr5 must be
     * a TextView, or the assignment cast fails.
     */
    public TextView currencyLabel;
    /**
     * Set in onCreate. setValue calls in onCreateView reach the observers registered here and any
     * other observer of the same streams on this activity.
     */
    public MainViewModel viewModel;
    /**
     * Assigned in onAttach and used by both onCreate and onCreateView, so onAttach must run before either of them.
     */
    public Activity activity;

    /**
     * Runs after onAttach and before onCreateView. It only registers observers. No field is
     * touched until a value is delivered, and LiveData waits for the fragment to start before
     * delivering.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Fragment requires this super call. Without it, the framework throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        // Scoping to the activity means every screen asking the same activity gets the same
        // MainViewModel instance. Values restored in onCreateView are therefore shared with those screens.
        viewModel = new ViewModelProvider(
                (ViewModelStoreOwner)activity).get(MainViewModel.class);
        // One helper serves the currency read, the manual flag read and every restore read in
        // onCreateView, so it must exist before the view is created.
        prefs = new PrefsHelper();
        // The username stream drives the currency label, not any user text.
        viewModel.username.observe(this, new Observer() {
            // A raw Observer, so each value arrives as Object and each callback converts it
            // itself.
            @Override
            public final void onChanged(Object t) {
                // The cast means this stream must carry Strings, or the callback throws
                // ClassCastException.
                currency = (String)t;
                // The label field is read at call time, so a recreated view's label is the one
                // written. Because delivery waits for the started state, currencyLabel is already
                // bound the first time this runs.
                currencyLabel.setText(currency);
            }
        });
        // The maxBet stream fills btcNowProfit. The other *NowProfit streams each fill the field
        // of the same name. Keep this pairing in step with the keys restored in onCreateView.
        viewModel.maxBet.observe(this, new Observer() {
            // With the fragment as owner, this observer stops receiving while the fragment is
            // stopped and is removed when it is destroyed. No manual unregistering is needed.
            @Override
            public final void onChanged(Object s) {
                // An empty string is skipped and leaves the previous text and colour in place. The
                // "" defaults used when restoring in onCreateView rely on this. A null value would throw at
                // toString, so streams must hold non-null values.
                if(!s.toString().equals("")) {
                    // Non-empty values must parse as a double. Text such as "1,5" or "abc" makes
                    // parseDouble throw NumberFormatException out of the callback.
                    double n = Double.parseDouble(s.toString());
                    // The text is shown exactly as received, not reformatted, so "0.50000000"
                    // keeps all its digits.
                    btcNowProfit.setText(s.toString());
                    // Zero counts as non-negative and shows green. "-0" parses to -0.0, which also
                    // passes >= 0 and shows green. "NaN" fails the test and shows red.
                    if (n >= 0) {
                        // For "12.5", n is 12.5 and lands here. For "-0.25", n is -0.25 and takes
                        // the red branch below.
                        btcNowProfit.setTextColor(Color.parseColor( "#22ff22"));
                    } else {
                        // The colour is set again on each non-empty update, so a field that goes
                        // negative and then back flips red and then green.
                        btcNowProfit.setTextColor(Color.parseColor( "#ff4444"));
                    }
                }
            }
        });
        // slot1 fills dogeNowProfit and is restored from key s43. A currency's Now and Total
        // values come from adjacent keys, here s43 and s44.
        viewModel.slot1.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                // A value of only spaces is not equal to "", so it passes this check. parseDouble
                // then trims it to nothing and throws NumberFormatException.
                if(!s.toString().equals("")) {
                    // parseDouble ignores surrounding whitespace, so " 3.5 " parses as 3.5. The
                    // field still shows the untrimmed text with its spaces.
                    double n = Double.parseDouble(s.toString());
                    dogeNowProfit.setText(s.toString());
                    if (n >= 0) {
                        dogeNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        dogeNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot2 fills ltcNowProfit and is restored from key s45.
        viewModel.slot2.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    ltcNowProfit.setText(s.toString());
                    if (n >= 0) {
                        ltcNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        ltcNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot3 fills ethNowProfit from key s47.
        viewModel.slot3.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    ethNowProfit.setText(s.toString());
                    if (n >= 0) {
                        ethNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        ethNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot4 fills bchNowProfit from key s61. The key numbers skip from s48 to s61.
        viewModel.slot4.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    bchNowProfit.setText(s.toString());
                    if (n >= 0) {
                        bchNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        bchNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot5 fills xrpNowProfit from key s63.
        viewModel.slot5.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    // Scientific notation parses too. "1e-8" gives 1.0E-8, which is non-negative,
                    // and the field shows "1e-8" exactly as received.
                    double n = Double.parseDouble(s.toString());
                    xrpNowProfit.setText(s.toString());
                    if (n >= 0) {
                        xrpNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        xrpNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot6 fills trxNowProfit from key s65, not from sn65, which feeds slot8.
        viewModel.slot6.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    trxNowProfit.setText(s.toString());
                    if (n >= 0) {
                        trxNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        trxNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot7 fills eosNowProfit from key s67, the last s-prefixed Now key.
        viewModel.slot7.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    eosNowProfit.setText(s.toString());
                    if (n >= 0) {
                        eosNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        eosNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot8 fills bnbNowProfit from key sn65, the first sn-prefixed key.
        viewModel.slot8.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    // "Infinity" parses to positive infinity and shows green. "-Infinity" parses
                    // to negative infinity and shows red.
                    double n = Double.parseDouble(s.toString());
                    bnbNowProfit.setText(s.toString());
                    if (n >= 0) {
                        bnbNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        bnbNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot9 fills usdtNowProfit from key sn67.
        viewModel.slot9.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    usdtNowProfit.setText(s.toString());
                    if (n >= 0) {
                        usdtNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        usdtNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot10 fills usdcNowProfit from key sn69. The next Now key jumps to sn100.
        viewModel.slot10.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    usdcNowProfit.setText(s.toString());
                    if (n >= 0) {
                        usdcNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        usdcNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot11 fills apeNowProfit from key sn100.
        viewModel.slot11.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    apeNowProfit.setText(s.toString());
                    if (n >= 0) {
                        apeNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        apeNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot12 fills busdNowProfit from key sn102.
        viewModel.slot12.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    busdNowProfit.setText(s.toString());
                    if (n >= 0) {
                        busdNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        busdNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot13 fills croNowProfit from key sn104.
        viewModel.slot13.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    croNowProfit.setText(s.toString());
                    if (n >= 0) {
                        croNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        croNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot14 fills daiNowProfit from key sn106.
        viewModel.slot14.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    daiNowProfit.setText(s.toString());
                    if (n >= 0) {
                        daiNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        daiNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot15 fills linkNowProfit from key sn108.
        viewModel.slot15.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    linkNowProfit.setText(s.toString());
                    if (n >= 0) {
                        linkNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        linkNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot16 fills maticNowProfit from key sn110.
        viewModel.slot16.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    maticNowProfit.setText(s.toString());
                    if (n >= 0) {
                        maticNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        maticNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot17 fills sandNowProfit from key sn112.
        viewModel.slot17.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    sandNowProfit.setText(s.toString());
                    if (n >= 0) {
                        sandNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        sandNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot18 fills shibNowProfit from key sn114.
        viewModel.slot18.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    shibNowProfit.setText(s.toString());
                    if (n >= 0) {
                        shibNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        shibNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // slot19 fills uniNowProfit from key sn116, the last Now key restored.
        viewModel.slot19.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    uniNowProfit.setText(s.toString());
                    if (n >= 0) {
                        uniNowProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        uniNowProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // From here each stream fills a *TotalProfit field in currency order. chanceMin goes to
        // btc, chanceMax to doge, autoStopWin to ltc, autoStopLoss to eth, autoIncrease to bch,
        // autoDecrease to xrp, stakeBaseline to trx, stakeCurrent to eos and maxProfit to bnb.
        // Then resetStreak goes to usdt, gameMode to usdc, lastHash to ape, lastSeed to busd,
        // lastNonce to cro, totalBets to dai, totalWins to link, totalLosses to matic, netProfit
        // to sand, peakBalance to shib and lowBalance to uni. The same empty-skip, parse and
        // colour rules apply.
        viewModel.chanceMin.observe(this, new Observer() {
            // chanceMin is restored from key s42, the key right after s41, which feeds
            // btcNowProfit through maxBet.
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    btcTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        btcTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        btcTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // chanceMax is restored from key s44.
        viewModel.chanceMax.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    // A negative total such as "-0.00012" parses below zero, so this field turns
                    // red while its text stays as received.
                    double n = Double.parseDouble(s.toString());
                    dogeTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        dogeTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        dogeTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // autoStopWin is restored from key s46.
        viewModel.autoStopWin.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    ltcTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        ltcTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        ltcTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // autoStopLoss is restored from key s48, the last key before the jump to s61.
        viewModel.autoStopLoss.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    ethTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        ethTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        ethTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // autoIncrease is restored from key s62.
        viewModel.autoIncrease.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    bchTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        bchTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        bchTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // autoDecrease is restored from key s64.
        viewModel.autoDecrease.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    xrpTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        xrpTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        xrpTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // stakeBaseline is restored from key s66. That key differs from st66, which feeds
        // maxProfit and the bnb total.
        viewModel.stakeBaseline.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    trxTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        trxTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        trxTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // stakeCurrent is restored from key s68, the last s-prefixed Total key.
        viewModel.stakeCurrent.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    eosTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        eosTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        eosTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // maxProfit is restored from key st66, the first st-prefixed key.
        viewModel.maxProfit.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    bnbTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        bnbTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        bnbTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // resetStreak is restored from key st68. Its text must still parse as a number, or the
        // callback throws.
        viewModel.resetStreak.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    usdtTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        usdtTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        usdtTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // gameMode is restored from key st70. The next Total key jumps to st101.
        viewModel.gameMode.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    usdcTotalProfit.setText(s.toString());
                    // Integer text such as "42" parses as 42.0, but the field keeps showing "42".
                    if (n >= 0) {
                        usdcTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        usdcTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // lastHash is restored from key st101. Any text here must parse as a double, so a value
        // with non-numeric characters throws NumberFormatException.
        viewModel.lastHash.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    apeTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        apeTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        apeTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // lastSeed is restored from key st103.
        viewModel.lastSeed.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    busdTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        busdTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        busdTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // lastNonce is restored from key st105.
        viewModel.lastNonce.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    croTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        croTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        croTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // totalBets is restored from key st107.
        viewModel.totalBets.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    daiTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        daiTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        daiTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // totalWins is restored from key st109.
        viewModel.totalWins.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    linkTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        linkTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        linkTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // totalLosses is restored from key st111.
        viewModel.totalLosses.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    maticTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        maticTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        maticTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // netProfit is restored from key st113.
        viewModel.netProfit.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    sandTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        sandTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        sandTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // peakBalance is restored from key st115.
        viewModel.peakBalance.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    shibTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        shibTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        shibTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // lowBalance is restored from key st117.
        viewModel.lowBalance.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                if(!s.toString().equals("")) {
                    double n = Double.parseDouble(s.toString());
                    uniTotalProfit.setText(s.toString());
                    if (n >= 0) {
                        uniTotalProfit.setTextColor(Color.parseColor("#22ff22"));
                    } else {
                        uniTotalProfit.setTextColor(Color.parseColor("#ff4444"));
                    }
                }
            }
        });
        // Unlike the profit observers, there is no empty check and no parse. Any value, including
        // "", replaces the text, and the colour is never changed.
        viewModel.streak.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                // The value is converted with toString, so a stream holding an Integer such as 3
                // shows "3". A null value throws NullPointerException.
                loseStreak.setText(s.toString());
            }
        });
        // rollCount fills winStreak, so the two streak fields are crossed relative to the stream
        // names.
        viewModel.rollCount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                winStreak.setText(s.toString());
            }
        });
        viewModel.wagerLimit.observe(this, new Observer() {
            @Override
            public final void onChanged(Object s) {
                // Text from wagerLimit replaces maxProfitBet as is, so "0" shows as "0" and ""
                // empties the field.
                maxProfitBet.setText(s.toString());
            }
        });
    }

    /**
     * Runs after onCreate, each time the view is created. Fields are rebound here, and the
     * observers from onCreate write into the new views because they read the fields at call time.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Stays false when the running-service list is empty or holds no matching entry, and then
        // only the manual flag decides whether values are restored.
        boolean serviceRunning = false;
        // With attachToRoot false, the container only supplies layout parameters. The returned
        // view is attached by the caller.
        View rootView = inflater.inflate(R.layout.tab4_fragment, container, false);
        activity.getResources();
        // findViewById returns null for an id absent from this layout, and the observer's setText
        // would then throw NullPointerException. An id bound to a view that is not an EditText
        // fails the assignment cast.
        btcNowProfit = rootView.findViewById(R.id.btcnowprof);
        btcTotalProfit = rootView.findViewById(R.id.btctotalprof);
        dogeNowProfit = rootView.findViewById(R.id.dogenowprof);
        dogeTotalProfit = rootView.findViewById(R.id.dogetotalprof);
        ltcNowProfit = rootView.findViewById(R.id.ltcnowprof);
        ltcTotalProfit = rootView.findViewById(R.id.ltctotalprof);
        ethNowProfit = rootView.findViewById(R.id.ethnowprof);
        ethTotalProfit = rootView.findViewById(R.id.ethtotalprof);
        bchNowProfit = rootView.findViewById(R.id.bchnowprof);
        bchTotalProfit = rootView.findViewById(R.id.bchtotalprof);
        xrpNowProfit = rootView.findViewById(R.id.xrpnowprof);
        xrpTotalProfit = rootView.findViewById(R.id.xrptotalprof);
        trxNowProfit = rootView.findViewById(R.id.trxnowprof);
        trxTotalProfit = rootView.findViewById(R.id.trxtotalprof);
        eosNowProfit = rootView.findViewById(R.id.eosnowprof);
        eosTotalProfit = rootView.findViewById(R.id.eostotalprof);
        bnbNowProfit = rootView.findViewById(R.id.bnbnowprof);
        bnbTotalProfit = rootView.findViewById(R.id.bnbtotalprof);
        usdtNowProfit = rootView.findViewById(R.id.usdtnowprof);
        usdtTotalProfit = rootView.findViewById(R.id.usdttotalprof);
        usdcNowProfit = rootView.findViewById(R.id.usdcnowprof);
        usdcTotalProfit = rootView.findViewById(R.id.usdctotalprof);
        apeNowProfit = rootView.findViewById(R.id.apenowprof);
        apeTotalProfit = rootView.findViewById(R.id.apetotalprof);
        busdNowProfit = rootView.findViewById(R.id.busdnowprof);
        busdTotalProfit = rootView.findViewById(R.id.busdtotalprof);
        croNowProfit = rootView.findViewById(R.id.cronowprof);
        croTotalProfit = rootView.findViewById(R.id.crototalprof);
        daiNowProfit = rootView.findViewById(R.id.dainowprof);
        daiTotalProfit = rootView.findViewById(R.id.daitotalprof);
        linkNowProfit = rootView.findViewById(R.id.linknowprof);
        linkTotalProfit = rootView.findViewById(R.id.linktotalprof);
        maticNowProfit = rootView.findViewById(R.id.maticnowprof);
        maticTotalProfit = rootView.findViewById(R.id.matictotalprof);
        sandNowProfit = rootView.findViewById(R.id.sandnowprof);
        sandTotalProfit = rootView.findViewById(R.id.sandtotalprof);
        shibNowProfit = rootView.findViewById(R.id.shibnowprof);
        shibTotalProfit = rootView.findViewById(R.id.shibtotalprof);
        uniNowProfit = rootView.findViewById(R.id.uninowprof);
        uniTotalProfit = rootView.findViewById(R.id.unitotalprof);
        // winstr, losestr and profMaxBet must also be EditText views in the inflated layout.
        winStreak = rootView.findViewById(R.id.winstr);
        loseStreak = rootView.findViewById(R.id.losestr);
        maxProfitBet = rootView.findViewById(R.id.profMaxBet);
        // The label is filled from preferences at once, so it shows the stored currency before
        // username emits. A missing key shows "BTC".
        currency = prefs.getString2(activity,"Currency", "BTC");
        // curr5 must be present in the inflated layout. A null here makes the next setText throw
        // before any restore runs.
        currencyLabel = rootView.findViewById(R.id.curr5);
        currencyLabel.setText(currency);
        // A missing "manual" key counts as manual mode on. With no running service, nothing is
        // then restored.
        boolean manual = prefs.getBoolean2(activity,"manual",true);
        // On newer Android versions this list holds only the app's own services. That is enough
        // here, since only RelandiceServicepd is sought.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no cap on how many services are returned. The loop stops at the
        // first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched by fully qualified class name, so renaming or moving
            // RelandiceServicepd keeps this check working.
            if(RelandiceServicepd.class.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        // Restore the saved values while the bot service runs or manual mode is off
        if(serviceRunning || !manual) {
            // Each key feeds the stream whose observer fills one field. For example, s41 feeds
            // maxBet, which writes btcNowProfit, and s42 feeds chanceMin, which lands in
            // btcTotalProfit. The keys run s41 to s48, then s61 to s68. The "" default makes a
            // missing key a no-op for that field.
            viewModel.maxBet.setValue(prefs.getString2(activity,"s41", ""));
            // Restoring happens in three of the four cases: service running with manual on or off,
            // or manual off with no service. Only manual on with no service running skips every
            // restore below.
            viewModel.chanceMin.setValue(prefs.getString2(activity,"s42", ""));
            // Keys alternate Now and Total for each currency: s41/s42 for btc, s43/s44 for doge,
            // s45/s46 for ltc, and so on.
            viewModel.slot1.setValue(prefs.getString2(activity,"s43", ""));
            viewModel.chanceMax.setValue(prefs.getString2(activity,"s44", ""));
            // setValue must run on the main thread, as onCreateView does. Observers are not yet
            // started, so each stream keeps only its latest value and delivers it when the
            // fragment starts.
            viewModel.slot2.setValue(prefs.getString2(activity,"s45", ""));
            viewModel.autoStopWin.setValue(prefs.getString2(activity,"s46", ""));
            viewModel.slot3.setValue(prefs.getString2(activity,"s47", ""));
            viewModel.autoStopLoss.setValue(prefs.getString2(activity,"s48", ""));
            // The keys jump here from s48 to s61. s61 feeds bchNowProfit through slot4, and s62
            // feeds the bch total through autoIncrease.
            viewModel.slot4.setValue(prefs.getString2(activity,"s61", ""));
            viewModel.autoIncrease.setValue(prefs.getString2(activity,"s62", ""));
            viewModel.slot5.setValue(prefs.getString2(activity,"s63", ""));
            viewModel.autoDecrease.setValue(prefs.getString2(activity,"s64", ""));
            viewModel.slot6.setValue(prefs.getString2(activity,"s65", ""));
            // s66 feeds the trx total, while st66 further down feeds the bnb total. The prefix,
            // not the number alone, decides which field a stored value reaches.
            viewModel.stakeBaseline.setValue(prefs.getString2(activity,"s66", ""));
            viewModel.slot7.setValue(prefs.getString2(activity,"s67", ""));
            viewModel.stakeCurrent.setValue(prefs.getString2(activity,"s68", ""));
            // From here the keys use sn/st prefixes. sn65 feeds bnbNowProfit and st66 feeds
            // maxProfit, which fills bnbTotalProfit. These are distinct from s65 and s66 above.
            viewModel.slot8.setValue(prefs.getString2(activity,"sn65", ""));
            viewModel.maxProfit.setValue(prefs.getString2(activity, "st66", ""));
            viewModel.slot9.setValue(prefs.getString2(activity, "sn67", ""));
            viewModel.resetStreak.setValue(prefs.getString2(activity, "st68", ""));
            viewModel.slot10.setValue(prefs.getString2(activity, "sn69", ""));
            viewModel.gameMode.setValue(prefs.getString2(activity, "st70", ""));
            // After sn69 and st70 the numbering jumps to sn100 and st101, then keeps alternating
            // one apart up to st117.
            viewModel.slot11.setValue(prefs.getString2(activity, "sn100", ""));
            viewModel.lastHash.setValue(prefs.getString2(activity, "st101", ""));
            viewModel.slot12.setValue(prefs.getString2(activity, "sn102", ""));
            viewModel.lastSeed.setValue(prefs.getString2(activity, "st103", ""));
            viewModel.slot13.setValue(prefs.getString2(activity, "sn104", ""));
            viewModel.lastNonce.setValue(prefs.getString2(activity, "st105", ""));
            viewModel.slot14.setValue(prefs.getString2(activity, "sn106", ""));
            viewModel.totalBets.setValue(prefs.getString2(activity, "st107", ""));
            viewModel.slot15.setValue(prefs.getString2(activity, "sn108", ""));
            viewModel.totalWins.setValue(prefs.getString2(activity, "st109", ""));
            viewModel.slot16.setValue(prefs.getString2(activity, "sn110", ""));
            viewModel.totalLosses.setValue(prefs.getString2(activity, "st111", ""));
            viewModel.slot17.setValue(prefs.getString2(activity, "sn112", ""));
            viewModel.netProfit.setValue(prefs.getString2(activity, "st113", ""));
            viewModel.slot18.setValue(prefs.getString2(activity, "sn114", ""));
            viewModel.peakBalance.setValue(prefs.getString2(activity, "st115", ""));
            viewModel.slot19.setValue(prefs.getString2(activity, "sn116", ""));
            // No observer runs during these calls, so a bad stored value does not interrupt the
            // restores. It throws later, when its observer receives it.
            viewModel.lowBalance.setValue(prefs.getString2(activity, "st117", ""));
            // Missing keys default to "0". A stored value that is not a plain integer, such as
            // "2.0", makes parseInt throw NumberFormatException and stops the restores that
            // follow.
            viewModel.setRollCount(Integer.parseInt(prefs.getString2(activity,"s49", "0")));
            // Integer.parseInt does not trim, so " 4" throws while "+4" is accepted as 4.
            // "2147483648" is beyond int range and also throws.
            viewModel.setStreak(Integer.parseInt(prefs.getString2(activity,"s50", "0")));
            // The wager limit is passed on as stored text, unlike the two integer values above.
            viewModel.setWagerLimit(prefs.getString2(activity,"s51", "0"));
        }
        // The framework attaches this view. Values queued in the streams reach its fields once the
        // fragment starts.
        return rootView;
    }

    /**
     * Runs before onCreate and onCreateView, so activity is set before either reads it.
     */
    @Override
    public final void onAttach(Context context) {
        // Fragment requires this super call as well, or the framework throws
        // SuperNotCalledException.
        super.onAttach(context);
        // The context must be an Activity, or this cast throws ClassCastException. onCreate also needs it
        // to be a ViewModelStoreOwner.
        activity = (Activity) context;
    }

}
