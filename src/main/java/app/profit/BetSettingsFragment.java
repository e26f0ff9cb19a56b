/*
 * Settings tab for a dice-betting bot. It loads each betting option from PrefsHelper into its
 * view, writes most edits back as they happen, and greys out and disables the controls that the
 * chosen hi/lo mode, betting system or AutoBetsTab flag leave unused. State is shared through an
 * activity-scoped MainViewModel, so the calls must run in the order onAttach, onCreate,
 * onCreateView. A rotate click sends a GraphQL mutation through PrimediceApi and keeps the
 * response object in rotateResponse; a SeedUpdateEvent on EventBus then makes onMessageEvent save
 * and publish its seed fields. updateBetAmount turns the price for the current currency and the
 * ConDivb divisor into the bet that is displayed.
 */
package app.profit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.gallavo.relandicebotpd.R;
import com.gallavo.relandicebotpd.RelandiceServicepd;

import app.response.PrimediceApi;
import app.response.RotateSeedResponse;
import codec.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.content.Context.ACTIVITY_SERVICE;
import static android.graphics.Color.parseColor;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.lang.Double.parseDouble;
import static java.lang.Integer.parseInt;

/**
 * Most fields are public and written from listeners and observers on the main thread. The view
 * fields stay null until onCreateView runs, and each price string stays null until its observer
 * first fires.
 */
public class BetSettingsFragment extends Fragment {

    /**
     * Alternating off and on durations in milliseconds: no initial delay, then a 15 ms pulse. It
     * is tap feedback for the copy, generate and rotate buttons.
     */
    public static final long[] vibrationPattern = {0, 15};

    /**
     * This order sets the order of items in the system dialog, and the dialog's which index reads
     * straight from this array. Each name must match the case labels in the dialog switch and in
     * the viewModel.hintText observer exactly. Otherwise the name is still stored and shown but
     * never passed to setSystem.
     */
    public final String[] systemNames = { "Martingale", "Labouchere", "D'Alembert", "Paroli", "Fibonacci", "Reverse Labouchere", "Contra D'Alembert", "1-3-2-6" };

    /**
     * Taken from activity in onCreate and used for dialog titles and toast strings.
     */
    public Resources resources;
    /**
     * onCreateView looks up the label and field views. The listeners and the hintText observer
     * then switch them between white #ffffff and grey #696969, and turn enabled on or off, to mark
     * which settings apply.
     */
    public TextView hiLoAfterLabel;
    public TextView hiLoAfterSecondLabel;
    public TextView hiLoAfterLowLabel;
    public TextView hiLoAfterWinLabel;
    public TextView winProcLabel;
    public TextView lossProcLabel;
    public TextView riwBetsLabel;
    public TextView rilBetsLabel;
    public TextView increaseWinLabel;
    public TextView increaseLossLabel;
    public TextView currencyLabel;
    public TextView hiLoLabel;
    public TextView conDivLabel;
    /**
     * Created in onCreate. Each read and write passes activity as its context.
     */
    public PrefsHelper settings;
    public CheckBox conDivCheck;
    public EditText ifProfitChange;
    public EditText maxBet;
    public EditText conDivBet;
    public EditText hiLoAfter;
    public EditText hiLoAfterLow;
    public EditText hiLoAfterWin;
    public EditText conDivDisplay;
    public EditText increaseAfterLoss;
    public EditText increaseAfterWin;
    public EditText riwBets;
    public EditText rilBets;
    public EditText autoLowChance;
    public EditText autoHiChance;
    public EditText resetBaseBetProfit;
    public EditText ifBetChange;
    public CheckBox riwCheck;
    public CheckBox rilCheck;
    public TextView nonce;
    public EditText clientSeedInput;
    public TextView nextServerSeedHash;
    public TextView activeServerSeedHash;
    public TextView activeClientSeed;
    public TextView previousServerSeed;
    /**
     * Replaced on each rotate click before the request is sent, so onMessageEvent reads the fields
     * of the most recent request object.
     */
    public RotateSeedResponse rotateResponse;
    /**
     * Mirror of the auto-chance checkbox, also pushed to viewModel.autoChance on load and on each
     * toggle.
     */
    public Boolean autoChance;
    /**
     * Copied from viewModel.loggedIn. A rotate click sends a request only when it is true. When it
     * turns true, the bet is recomputed if ConDiv is stored on.
     */
    public Boolean loggedIn = FALSE;
    /**
     * Holds the latest viewModel.autoBet value as delivered. The system dialog opens only while it
     * is true; otherwise a toast shows.
     */
    public Boolean notRunning = TRUE;
    /**
     * Written both by the client seed field's watcher and by the viewModel.message observer, so it
     * holds whichever of the two changed last.
     */
    public String clientSeedValue;
    /**
     * Last text of the low and high chance fields, saved under lowchance and hichance and pushed
     * to the viewModel on each edit.
     */
    public String lowChance;
    public String hiChance;
    /**
     * Plain bet read from betdedt, shown in the divided-bet field while ConDiv is off.
     */
    public String betAmount;
    /**
     * Price strings, one per currency. Each is filled by one viewModel observer in onCreate and
     * read by updateBetAmount when currency matches its code.
     */
    public String btcPrice;
    public String dogePrice;
    public String ltcPrice;
    public String ethPrice;
    public String bchPrice;
    public String xrpPrice;
    public String trxPrice;
    public String eosPrice;
    public String bnbPrice;
    public String usdtPrice;
    public String usdcPrice;
    public String apePrice;
    public String busdPrice;
    public String croPrice;
    public String daiPrice;
    public String linkPrice;
    public String maticPrice;
    public String sandPrice;
    public String shibPrice;
    public String uniPrice;
    /**
     * Currency code. It is first read from prefs under Currency and then replaced by the
     * viewModel.username observer. updateBetAmount switches on it.
     */
    public String currency;
    /**
     * Text of the hi/lo-after field, kept current by its watcher so that spinner position 2 can
     * recolor the groups using the latest typed count.
     */
    public String hiLoValue;
    /**
     * Last value delivered by hintText, used by the switch in that observer.
     */
    public String systemName;
    /**
     * price is the value parsed from the matching price string, and satoshis is that value times
     * 1E8, rounded. Both keep their values across calls of updateBetAmount.
     */
    public Double price;
    public Long satoshis;
    public Vibrator vibrator;
    /**
     * Spinner position derived from the stored HiLo string in onCreateView.
     */
    public Integer hiLoSelection;
    public Activity activity;
    /**
     * Shared with the other fragments of the same activity; assigned in onCreate.
     */
    public MainViewModel viewModel;
    /**
     * Shows the current system name. Its text is also the base of the asset file name for the info
     * dialog.
     */
    public Button systemButton;

    /**
     * Plays vibrationPattern once. It needs fragment.vibrator, which onCreateView assigns. From API 26 the
     * VibrationEffect form is used; older devices take the deprecated long[] overload.
     */
    public static void vibrate(BetSettingsFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
        } else {
            //noinspection deprecation
            fragment.vibrator.vibrate(vibrationPattern, -1);
        }
    }

    /**
     * Inflates the settings layout, loads every control from prefs and attaches listeners that
     * save each change at once. It uses settings, viewModel, resources and activity, so onAttach and onCreate
     * must have assigned them before this runs.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState) {
        // Reused for several unrelated preference strings below: Iafw, Iafl, Riw and Ril.
        String iafwString;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View content = inflater
                .inflate(R.layout.tab2_fragment, container, FALSE);
        // Read once per view creation. When true, several controls below are disabled and the
        // system button is locked, and a later change to it shows here only when the view is
        // recreated. The hintText observer reads it again each time it fires.
        final boolean autobt_tl = settings.getBoolean(activity, "AutoBetsTab", FALSE);
        // Needed by vibrate, which every copy, generate and rotate click calls.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        final Spinner hiLoSpinner = content.findViewById(R.id.hilo);
        // HiLo holds one of six mode strings; HiLoa holds the hi/lo-after count text, default "0".
        final String hiLoStr = settings.getString(activity, "HiLo", "Hi/Low");
        hiLoValue = settings.getString(activity, "HiLoa", "0");

        // The hi/lo-after group is hiLoAfter with its two labels. The low/win group is the low and
        // win fields with their labels and hiLoLabel. The switch and the listeners color them as
        // these two sets.
        hiLoAfterLabel = content.findViewById(R.id.betseqstxt2);
        hiLoAfter = content.findViewById(R.id.hiloafter);

        hiLoAfterSecondLabel = content.findViewById(R.id.betseqstxt12);
        hiLoAfterLowLabel = content.findViewById(R.id.betseqstxt1012);
        hiLoAfterLow = content.findViewById(R.id.hiloafterl);

        hiLoAfterWinLabel = content.findViewById(R.id.betseqstxt1022);
        hiLoAfterWin = content.findViewById(R.id.hiloafterw);

        hiLoLabel = content.findViewById(R.id.betseqstxt10112);

        // Maps the stored mode to a spinner position. The numbers must match the positions the
        // listener below writes back; for example, "Random" is 3 in both places.
        switch (hiLoStr) {
            case "Hi/Low":
                hiLoSelection = 2;
                hiLoAfter.setEnabled(TRUE);
                hiLoAfterLow.setEnabled(TRUE);
                hiLoAfterWin.setEnabled(TRUE);
                // In Hi/Low mode, a positive count such as "3" whitens the first group and greys
                // the low/win group. "0" does the reverse, and an empty value leaves the colors as
                // the layout set them.
                if (!hiLoValue.equals("")) {
                    if (parseInt(hiLoValue) > 0) {
                        hiLoAfterLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfter.setTextColor(parseColor("#ffffff"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoLabel.setTextColor(parseColor("#696969"));
                    } else {
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterLow.setTextColor(parseColor("#ffffff"));
                        hiLoAfterWinLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterWin.setTextColor(parseColor("#ffffff"));
                        hiLoLabel.setTextColor(parseColor("#ffffff"));
                    }
                }
                break;
            // R30/70, Random, 30/70, Bet Low and Bet Hi share one body: the three after-fields are
            // disabled and all eight views go grey. Only the spinner position differs.
            case "R30/70":
                hiLoSelection = 5;
                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                hiLoAfter.setEnabled(FALSE);
                hiLoAfter.setTextColor(parseColor("#696969"));
                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setEnabled(FALSE);
                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setEnabled(FALSE);
                hiLoLabel.setTextColor(parseColor("#696969"));
                break;
            case "Random":
                hiLoSelection = 3;
                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                hiLoAfter.setEnabled(FALSE);
                hiLoAfter.setTextColor(parseColor("#696969"));
                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setEnabled(FALSE);
                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setEnabled(FALSE);
                hiLoLabel.setTextColor(parseColor("#696969"));
                break;
            case "30/70":
                hiLoSelection = 4;
                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                hiLoAfter.setEnabled(FALSE);
                hiLoAfter.setTextColor(parseColor("#696969"));
                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setEnabled(FALSE);
                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setEnabled(FALSE);
                hiLoLabel.setTextColor(parseColor("#696969"));
                break;
            case "Bet Low":
                hiLoSelection = 0;
                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                hiLoAfter.setEnabled(FALSE);
                hiLoAfter.setTextColor(parseColor("#696969"));
                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setEnabled(FALSE);
                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setEnabled(FALSE);
                hiLoLabel.setTextColor(parseColor("#696969"));
                break;
            case "Bet Hi":
                hiLoSelection = 1;
                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                hiLoAfter.setEnabled(FALSE);
                hiLoAfter.setTextColor(parseColor("#696969"));
                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setTextColor(parseColor("#696969"));
                hiLoAfterLow.setEnabled(FALSE);
                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setTextColor(parseColor("#696969"));
                hiLoAfterWin.setEnabled(FALSE);
                hiLoLabel.setTextColor(parseColor("#696969"));
                break;
        }
        // The listener is attached after this call and handles later selections. Each of its cases
        // stores the mode string that the switch above reads back on the next load.
        hiLoSpinner.setSelection(hiLoSelection);
        hiLoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int position, final long id) {
                // Positions 0 to 5 store Bet Low, Bet Hi, Hi/Low, Random, 30/70 and R30/70.
                // Changing the spinner's item order means changing both this switch and the one
                // above.
                switch (position) {
                    // Each case except 2 disables the three after-fields and greys all eight
                    // views, the same as the startup switch.
                    case 0:
                        settings.putString(activity, "HiLo", "Bet Low");
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setEnabled(FALSE);
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setEnabled(FALSE);
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setEnabled(FALSE);
                        hiLoLabel.setTextColor(parseColor("#696969"));
                        break;
                    case 1:
                        settings.putString(activity, "HiLo", "Bet Hi");
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setEnabled(FALSE);
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setEnabled(FALSE);
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setEnabled(FALSE);
                        hiLoLabel.setTextColor(parseColor("#696969"));
                        break;
                    case 2:
                        settings.putString(activity, "HiLo", "Hi/Low");
                        // Re-enables the three fields that the other positions disabled.
                        hiLoAfter.setEnabled(TRUE);
                        hiLoAfterLow.setEnabled(TRUE);
                        hiLoAfterWin.setEnabled(TRUE);
                        // Uses hiLoValue, which the after-field watcher keeps current, so
                        // switching back to Hi/Low colors the groups by the count last typed.
                        if (!hiLoValue.equals("")) {
                            if (parseInt(hiLoValue) > 0) {
                                hiLoAfterLabel.setTextColor(parseColor("#ffffff"));
                                hiLoAfter.setTextColor(parseColor("#ffffff"));
                                hiLoAfterSecondLabel.setTextColor(parseColor("#ffffff"));
                                hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                                hiLoAfterLow.setTextColor(parseColor("#696969"));
                                hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                                hiLoAfterWin.setTextColor(parseColor("#696969"));
                                hiLoLabel.setTextColor(parseColor("#696969"));
                            } else {
                                hiLoAfterLabel.setTextColor(parseColor("#696969"));
                                hiLoAfter.setTextColor(parseColor("#696969"));
                                hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                                hiLoAfterLowLabel.setTextColor(parseColor("#ffffff"));
                                hiLoAfterLow.setTextColor(parseColor("#ffffff"));
                                hiLoAfterWinLabel.setTextColor(parseColor("#ffffff"));
                                hiLoAfterWin.setTextColor(parseColor("#ffffff"));
                                hiLoLabel.setTextColor(parseColor("#ffffff"));
                            }
                        }
                        break;
                    case 3:
                        settings.putString(activity, "HiLo", "Random");
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setEnabled(FALSE);
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setEnabled(FALSE);
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setEnabled(FALSE);
                        hiLoLabel.setTextColor(parseColor("#696969"));
                        break;
                    case 4:
                        settings.putString(activity, "HiLo", "30/70");
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setEnabled(FALSE);
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setEnabled(FALSE);
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setEnabled(FALSE);
                        hiLoLabel.setTextColor(parseColor("#696969"));
                        break;
                    case 5:
                        settings.putString(activity, "HiLo", "R30/70");
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setEnabled(FALSE);
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setEnabled(FALSE);
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setEnabled(FALSE);
                        hiLoLabel.setTextColor(parseColor("#696969"));
                        break;
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        // The text is set before the watcher is added, so loading the saved value does not write
        // it back to prefs.
        hiLoAfter.setText(hiLoValue);
        hiLoAfter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Saves first, then recolors. Typing 5 whitens hiLoAfter and its two labels and
                // greys the low/win group, and typing 0 flips that. Clearing the field saves an
                // empty string and leaves the colors as they were.
                final String value = s.toString();
                settings.putString(activity, "HiLoa", value);
                hiLoValue = value;
                if (!value.equals("")) {
                    if (parseInt(value) > 0) {
                        hiLoAfterLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfter.setTextColor(parseColor("#ffffff"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLow.setTextColor(parseColor("#696969"));
                        hiLoAfterWinLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterWin.setTextColor(parseColor("#696969"));
                        hiLoLabel.setTextColor(parseColor("#696969"));
                    } else {
                        hiLoAfterLabel.setTextColor(parseColor("#696969"));
                        hiLoAfter.setTextColor(parseColor("#696969"));
                        hiLoAfterSecondLabel.setTextColor(parseColor("#696969"));
                        hiLoAfterLowLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterLow.setTextColor(parseColor("#ffffff"));
                        hiLoAfterWinLabel.setTextColor(parseColor("#ffffff"));
                        hiLoAfterWin.setTextColor(parseColor("#ffffff"));
                        hiLoLabel.setTextColor(parseColor("#ffffff"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // The low and win counts are saved exactly as typed under HiLol and HiLow, empty text
        // included, with no format check.
        final String hiLoALText = settings.getString(activity, "HiLol", "0");
        hiLoAfterLow.setText(hiLoALText);
        hiLoAfterLow.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "HiLol", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        final String hiLoAWText = settings.getString(activity, "HiLow", "0");
        hiLoAfterWin.setText(hiLoAWText);
        hiLoAfterWin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "HiLow", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        conDivCheck = content.findViewById(R.id.condiv);
        // ConDiv switches the displayed bet from the stored betdedt value to one derived from the
        // currency price and the ConDivb divisor.
        final Boolean conDiv = settings.getBoolean(activity, "ConDiv", FALSE);
        conDivCheck.setChecked(conDiv);
        // With ConDiv on, the bet shows this placeholder until the loggedIn observer in onCreate can
        // compute it from the prices.
        if (conDiv) {
            viewModel.setSeedPair("Please login");
        }
        conDivCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The flag is saved before updateBetAmount runs. Unchecking publishes betdedt
                // through setSeedPair, whose observer fills conDivDisplay, and also sets that
                // field directly.
                settings.putBoolean(activity, "ConDiv", isChecked);
                if (isChecked)
                    updateBetAmount(BetSettingsFragment.this);
                else {
                    // betdedt holds the plain bet, default 0.00000001, which replaces the divided
                    // value while ConDiv is off.
                    betAmount = settings.getString(activity, "betdedt", "0.00000001");
                    viewModel.setSeedPair(betAmount);
                    conDivDisplay.setText(betAmount);
                }
            }
        });

        conDivBet = content.findViewById(R.id.condivb);
        // Divisor text. Each edit is saved before the recompute because updateBetAmount reads the
        // divisor back from prefs under ConDivb, not from this field.
        final String condivbText = settings.getString(activity, "ConDivb", "0");
        conDivBet.setText(condivbText);
        conDivBet.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "ConDivb", value);
                // Recomputes on every keystroke, so the display follows the divisor as it is
                // typed, for example after "1" and again after "12".
                updateBetAmount(BetSettingsFragment.this);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // conDivLabel is greyed by the hintText observer; conDivLabel2 only by the AutoBetsTab
        // check below.
        conDivLabel = content.findViewById(R.id.fromtxt1);
        final TextView conDivLabel2 = content.findViewById(R.id.betdiv2);
        conDivDisplay = content.findViewById(R.id.condivdisp);
        // Shown here only when ConDiv is off. Otherwise the field is filled by the viewModel.seedPair
        // observer.
        betAmount = settings.getString(activity, "betdedt", "0.00000001");
        if (!conDiv) {
            conDivDisplay.setText(betAmount);
        }
        // The username observer in onCreate replaces this with the model's value once it arrives.
        currency = settings.getString(activity, "Currency", "BTC");
        currencyLabel = content.findViewById(R.id.curr3);
        currencyLabel.setText(currency);
        // With AutoBetsTab on, the bet display and its labels are grey and the field cannot be
        // edited.
        if (autobt_tl) {
            conDivLabel2.setTextColor(parseColor("#696969"));
            currencyLabel.setTextColor(parseColor("#696969"));
            conDivDisplay.setEnabled(FALSE);
            conDivDisplay.setTextColor(parseColor("#696969"));
        }

        increaseWinLabel = content.findViewById(R.id.iafwtxt1);
        winProcLabel = content.findViewById(R.id.wproc);
        increaseAfterWin = content.findViewById(R.id.iafw);
        // Percentage values for the increase after a win and after a loss, default 100, saved as
        // typed with no range or format check.
        iafwString = settings.getString(activity, "Iafw", "100");
        increaseAfterWin.setText(iafwString);
        increaseAfterWin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "Iafw", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        increaseLossLabel = content.findViewById(R.id.iafltxt1);
        lossProcLabel = content.findViewById(R.id.lproc);
        increaseAfterLoss = content.findViewById(R.id.iafl);
        iafwString = settings.getString(activity, "Iafl", "100");
        increaseAfterLoss.setText(iafwString);
        increaseAfterLoss.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "Iafl", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Riwcb defaults to true, which disables and greys the increase-after-win field;
        // unchecking enables it again. The hintText observer repeats this for Martingale.
        riwCheck = content.findViewById(R.id.riwc);
        final Boolean riwcb = settings.getBoolean(activity, "Riwcb", TRUE);
        riwCheck.setChecked(riwcb);
        if (riwcb) {
            increaseAfterWin.setEnabled(FALSE);
            increaseWinLabel .setTextColor(parseColor("#696969"));
            winProcLabel.setTextColor(parseColor("#696969"));
            increaseAfterWin.setTextColor(parseColor("#696969"));
        } else {
            increaseAfterWin.setEnabled(TRUE);
            increaseWinLabel.setTextColor(parseColor("#ffffff"));
            winProcLabel.setTextColor(parseColor("#ffffff"));
            increaseAfterWin.setTextColor(parseColor("#ffffff"));
        }
        // The listener repeats the startup branch, so a toggle gives the same state that a reload
        // would.
        riwCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Riwcb", isChecked);
                if (isChecked) {
                    increaseAfterWin.setEnabled(FALSE);
                    increaseWinLabel .setTextColor(parseColor("#696969"));
                    winProcLabel.setTextColor(parseColor("#696969"));
                    increaseAfterWin.setTextColor(parseColor("#696969"));
                } else {
                    increaseAfterWin.setEnabled(TRUE);
                    increaseWinLabel.setTextColor(parseColor("#ffffff"));
                    winProcLabel.setTextColor(parseColor("#ffffff"));
                    increaseAfterWin.setTextColor(parseColor("#ffffff"));
                }
            }
        });

        riwBets = content.findViewById(R.id.riw);
        // Counts with default 1, saved as typed under Riw and Ril.
        iafwString = settings.getString(activity, "Riw", "1");
        riwBets.setText(iafwString);
        riwBets.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "Riw", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        riwBetsLabel = content.findViewById(R.id.riwbets1);

        rilBets = content.findViewById(R.id.ril);
        iafwString = settings.getString(activity, "Ril", "1");
        rilBets.setText(iafwString);
        rilBets.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                settings.putString(activity, "Ril", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        rilBetsLabel = content.findViewById(R.id.rilbets1);

        rilCheck = content.findViewById(R.id.rilc);
        // Same pattern as Riwcb, applied to the increase-after-loss field and its two labels.
        final Boolean rilcb = settings.getBoolean(activity, "Rilcb", TRUE);
        rilCheck.setChecked(rilcb);
        if (rilcb) {
            increaseAfterLoss.setEnabled(FALSE);
            increaseAfterLoss.setTextColor(parseColor("#696969"));
            increaseLossLabel.setTextColor(parseColor("#696969"));
            lossProcLabel.setTextColor(parseColor("#696969"));
        } else {
            increaseAfterLoss.setEnabled(TRUE);
            increaseAfterLoss.setTextColor(parseColor("#ffffff"));
            increaseLossLabel.setTextColor(parseColor("#ffffff"));
            lossProcLabel.setTextColor(parseColor("#ffffff"));
        }
        // Mirrors the startup branch for Rilcb, the same as the riwCheck listener does for the win
        // side.
        rilCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Rilcb", isChecked);
                if (isChecked) {
                    increaseAfterLoss.setEnabled(FALSE);
                    increaseAfterLoss.setTextColor(parseColor("#696969"));
                    increaseLossLabel.setTextColor(parseColor("#696969"));
                    lossProcLabel.setTextColor(parseColor("#696969"));
                } else {
                    increaseAfterLoss.setEnabled(TRUE);
                    increaseAfterLoss.setTextColor(parseColor("#ffffff"));
                    increaseLossLabel.setTextColor(parseColor("#ffffff"));
                    lossProcLabel.setTextColor(parseColor("#ffffff"));
                }
            }
        });

        // Pushed to viewModel.autoChance at startup as well as on each toggle, so the model holds
        // the stored value before any click.
        autoChance = settings.getBoolean(activity, "Auto", FALSE);
        final CheckBox autoChanceCheck = content.findViewById(R.id.autochance);
        autoChanceCheck.setChecked(autoChance);
        viewModel.autoChance.setValue(autoChance);
        // The field, the prefs and the model are updated together on each toggle.
        autoChanceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                autoChance = isChecked;
                settings.putBoolean(activity, "Auto", isChecked);
                viewModel.autoChance.setValue(isChecked);
            }
        });

        autoLowChance = content.findViewById(R.id.autolow);
        // Pushed to the model at startup, so it carries the stored value before any edit.
        lowChance = settings.getString(activity, "lowchance", "1.99");
        autoLowChance.setText(lowChance);
        viewModel.lowChance.setValue(lowChance);
        autoLowChance.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Only values from 1.99 to 97.98 are limited to three decimals. "12.3456" has 5
                // characters from the dot on, which is more than 4, so the last digit is cut to
                // give "12.345". Values outside that range, empty text and text starting with a
                // dot are saved as typed.
                int selection = 0;
                final String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        if (parseDouble(value) >= 1.99 && parseDouble(value) <= 97.98) {
                            final String noSpaces = value.replace(" ", "");
                            final int len = noSpaces.length();
                            final int dp = noSpaces.indexOf(".");
                            final int diff = len - dp;
                            String substr;
                            if (diff > 4) {
                                selection = autoLowChance.getSelectionStart();
                                substr = noSpaces.substring(0, noSpaces.length() - 1);
                                // setText fires this watcher again with the shortened text, which
                                // saves it; this outer call then saves the same string.
                                autoLowChance.setText(substr);
                                lowChance = noSpaces.substring(0, noSpaces.length() - 1);
                                // A cursor past the new end steps back one so that setSelection
                                // stays in range. For example, a cursor at 7 becomes 6 after the
                                // text is cut to 6 characters.
                                if (noSpaces.length() - 1 < selection)
                                    selection -= 1;
                                autoLowChance.setSelection(selection);
                            } else {
                                lowChance = noSpaces;
                            }
                        } else {
                            lowChance = value;
                        }
                    } else {
                        lowChance = value;
                    }
                } else {
                    lowChance = value;
                }
                // Whichever branch ran, the result is both saved and pushed to
                // viewModel.lowChance.
                settings.putString(activity, "lowchance", lowChance);
                viewModel.lowChance.setValue(lowChance);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        autoHiChance = content.findViewById(R.id.autohi);
        hiChance = settings.getString(activity, "hichance", "98");
        autoHiChance.setText(hiChance);
        viewModel.hiChance.setValue(hiChance);
        autoHiChance.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Same trimming as the low field, but the range is 2.0 to 98.0 and the value is
                // stored under hichance.
                int selection = 0;
                final String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        if (parseDouble(value) >= 2.0 && parseDouble(value) <= 98.0) {
                            final String noSpaces = value.replace(" ", "");
                            final int len = noSpaces.length();
                            final int dp = noSpaces.indexOf(".");
                            final int diff = len - dp;
                            String substr;
                            if (diff > 4) {
                                selection = autoHiChance.getSelectionStart();
                                substr = noSpaces.substring(0, noSpaces.length() - 1);
                                autoHiChance.setText(substr);
                                hiChance = noSpaces.substring(0, noSpaces.length() - 1);
                                if (noSpaces.length() - 1 < selection)
                                    selection -= 1;
                                autoHiChance.setSelection(selection);
                            } else {
                                hiChance = noSpaces;
                            }
                        } else {
                            hiChance = value;
                        }
                    } else {
                        hiChance = value;
                    }
                } else {
                    hiChance = value;
                }
                // As with the low field, the result of every branch is saved and pushed to
                // viewModel.hiChance.
                settings.putString(activity, "hichance", hiChance);
                viewModel.hiChance.setValue(hiChance);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        maxBet = content.findViewById(R.id.maxbet);
        String text = settings.getString(activity, "MB", "0.00000000");
        maxBet.setText(text);
        maxBet.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Amounts keep at most eight decimals. "0.123456789" has 10 characters from the
                // dot on, which is more than 9, so it is cut to "0.12345678". A leading dot, as in
                // ".5", is replaced by "0." with the cursor after it.
                int selection;
                s.toString();
                String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        // Spaces are dropped only from the saved text. The field keeps them unless
                        // the cut below rewrites it.
                        value = value.replace(" ", "");
                        final int len = value.length();
                        final int dp = value.indexOf(".");
                        final int diff = len - dp;
                        String substr;
                        // dp >= 0 skips text with no dot, where diff would be the length plus one;
                        // "12345678901" is therefore saved uncut.
                        if (dp >= 0 && diff > 9) {
                            selection = maxBet.getSelectionStart();
                            substr = value.substring(0, value.length() - 1);
                            maxBet.setText(substr);
                            value = value.substring(0, value.length() - 1);
                            if (value.length() < selection)
                                selection -= 1;
                            maxBet.setSelection(selection);
                        }
                    } else if (decimalPlace == 0) {
                        maxBet.setSelection(0);
                        // Replacing the text re-enters this watcher with "0.", which saves it; the
                        // outer call then saves "0." again.
                        maxBet.setText("0.");
                        maxBet.setSelection(2);
                        value = "0.";
                    }
                } else {
                    // The field itself stays empty; only the stored value falls back to eight zero
                    // decimals.
                    value = "0.00000000";
                }
                settings.putString(activity, "MB", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        final CheckBox maxBetCheck = content.findViewById(R.id.maxbs);
        // The checkbox state is loaded here and saved on each toggle, with no other effect in this
        // fragment.
        maxBetCheck.setChecked(settings.getBoolean(activity, "Maxbs", FALSE));
        maxBetCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Maxbs", isChecked);
            }
        });

        // Same eight-decimal amount handling as the max bet field, stored under Ifbc.
        ifBetChange = content.findViewById(R.id.ifbc);
        String text2 = settings.getString(activity, "Ifbc", "0.00000000");
        ifBetChange.setText(text2);
        ifBetChange.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                int selection;
                s.toString();
                String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        value = value.replace(" ", "");
                        final int len = value.length();
                        final int dp = value.indexOf(".");
                        final int diff = len - dp;
                        String substr;
                        if (dp >= 0 && diff > 9) {
                            selection = ifBetChange.getSelectionStart();
                            substr = value.substring(0, value.length() - 1);
                            ifBetChange.setText(substr);
                            value = value.substring(0, value.length() - 1);
                            if (value.length() < selection)
                                selection -= 1;
                            ifBetChange.setSelection(selection);
                        }
                    } else if (decimalPlace == 0) {
                        ifBetChange.setSelection(0);
                        ifBetChange.setText("0.");
                        ifBetChange.setSelection(2);
                        value = "0.";
                    }
                } else {
                    value = "0.00000000";
                }
                settings.putString(activity, "Ifbc", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // The app label and package name are compared with fixed strings. If either differs, the
        // activity finishes and the process is killed, so renaming the app or its package means
        // changing these literals too.
        final String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        final String pckgName = activity.getApplicationInfo().packageName;
        if (!appName.equals("Relandice bot PD") || !pckgName.equals("com.gallavo.relandicebotpd")) {
            activity.finish();
            Process.killProcess(Process.myPid());
        }

        final CheckBox ifBetStopCheck = content.findViewById(R.id.ifbs);
        ifBetStopCheck.setChecked(settings.getBoolean(activity, "Ifbs", FALSE));
        // The Ifbs stop flag is only saved on toggle; nothing in this fragment reads it back
        // except on load.
        ifBetStopCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Ifbs", isChecked);
            }
        });

        // Same eight-decimal amount handling, stored under Ifprc.
        ifProfitChange = content.findViewById(R.id.ifprc);
        final String text3 = settings.getString(activity, "Ifprc", "0.00000000");
        ifProfitChange.setText(text3);
        ifProfitChange.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                int selection;
                s.toString();
                String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        value = value.replace(" ", "");
                        final int len = value.length();
                        final int dp = value.indexOf(".");
                        final int diff = len - dp;
                        String substr;
                        if (dp >= 0 && diff > 9) {
                            selection = ifProfitChange.getSelectionStart();
                            substr = value.substring(0, value.length() - 1);
                            ifProfitChange.setText(substr);
                            value = value.substring(0, value.length() - 1);
                            if (value.length() < selection)
                                selection -= 1;
                            ifProfitChange.setSelection(selection);
                        }
                    } else if (decimalPlace == 0) {
                        ifProfitChange.setSelection(0);
                        ifProfitChange.setText("0.");
                        ifProfitChange.setSelection(2);
                        value = "0.";
                    }
                } else {
                    value = "0.00000000";
                }
                settings.putString(activity, "Ifprc", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        final CheckBox ifProfitStopCheck = content.findViewById(R.id.ifprs);
        ifProfitStopCheck.setChecked(settings.getBoolean(activity, "Ifprs", FALSE));
        // The Ifprs flag is likewise saved on toggle only.
        ifProfitStopCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Ifprs", isChecked);
            }
        });

        // Same amount handling, stored under Rtbbip.
        resetBaseBetProfit = content.findViewById(R.id.rtbbip);
        text = settings.getString(activity, "Rtbbip", "0.00000000");
        // The AutoBetsTab check runs before setText, so the field is disabled but still shows the
        // stored value.
        if (autobt_tl) {
            resetBaseBetProfit.setEnabled(FALSE);
            resetBaseBetProfit.setTextColor(parseColor("#696969"));
        }
        resetBaseBetProfit.setText(text);
        resetBaseBetProfit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                int selection;
                s.toString();
                String value = s.toString();
                if (!value.equals("")) {
                    final int decimalPlace = value.indexOf(".");
                    final int length = value.length();
                    if (decimalPlace != 0 && decimalPlace != length) {
                        value = value.replace(" ", "");
                        final int len = value.length();
                        final int dp = value.indexOf(".");
                        final int diff = len - dp;
                        String substr;
                        if (dp >= 0 && diff > 9) {
                            selection = resetBaseBetProfit.getSelectionStart();
                            substr = value.substring(0, value.length() - 1);
                            resetBaseBetProfit.setText(substr);
                            value = value.substring(0, value.length() - 1);
                            if (value.length() < selection)
                                selection -= 1;
                            resetBaseBetProfit.setSelection(selection);
                        }
                    } else if (decimalPlace == 0) {
                        resetBaseBetProfit.setSelection(0);
                        resetBaseBetProfit.setText("0.");
                        resetBaseBetProfit.setSelection(2);
                        value = "0.";
                    }
                } else {
                    value = "0.00000000";
                }
                settings.putString(activity, "Rtbbip", value);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        final CheckBox resetBaseBetProfitCheck = content.findViewById(R.id.rtbbipc);
        // The stored flag is published to viewModel.cashoutValue at startup and again on each
        // toggle.
        final Boolean rtbbipc = settings.getBoolean(activity, "Rtbbipc", FALSE);
        if (autobt_tl) {
            resetBaseBetProfitCheck.setEnabled(FALSE);
            resetBaseBetProfitCheck.setTextColor(parseColor("#696969"));
        }
        resetBaseBetProfitCheck.setChecked(rtbbipc);
        viewModel.cashoutValue.setValue(rtbbipc);
        resetBaseBetProfitCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                settings.putBoolean(activity, "Rtbbipc", isChecked);
                viewModel.cashoutValue.setValue(isChecked);
            }
        });

        systemButton = content.findViewById(R.id.sysb);
        // With AutoBetsTab on, the stored System is ignored: Martingale is shown and hinted, and
        // the button is locked.
        String sysbStr = "Martingale";
        if (!autobt_tl) {
            sysbStr = settings.getString(activity, "System", "Martingale");
        } else {
            systemButton.setEnabled(FALSE);
            systemButton.setTextColor(parseColor("#696969"));
        }
        // setHintText drives the hintText observer in onCreate, which enables or greys the options
        // that the system uses.
        viewModel.setHintText(sysbStr);
        systemButton.setText(sysbStr);

        // Lets the user pick a system from systemNames in a list dialog whose No button just
        // dismisses it.
        systemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When notRunning is false the choice is refused with a toast, and no dialog
                // opens.
                if (notRunning) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(resources.getString(R.string.cSystem));
                    dialogBuilder.setNegativeButton(android.R.string.no, new DismissClickListener());
                    dialogBuilder.setItems(systemNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // which indexes systemNames, so the button text, the System pref and
                            // the hint all use the same name.
                            systemButton.setText(systemNames[which]);
                            settings.putString(activity, "System", systemNames[which]);
                            switch (systemNames[which]) {
                                case "Martingale":
                                    viewModel.setHintText("Martingale");
                                    break;
                                case "D'Alembert":
                                    viewModel.setHintText("D'Alembert");
                                    break;
                                case "Paroli":
                                    viewModel.setHintText("Paroli");
                                    break;
                                case "Fibonacci":
                                    viewModel.setHintText("Fibonacci");
                                    break;
                                case "Labouchere":
                                    viewModel.setHintText("Labouchere");
                                    break;
                                case "Reverse Labouchere":
                                    viewModel.setHintText("Reverse Labouchere");
                                    break;
                                case "Contra D'Alembert":
                                    viewModel.setHintText("Contra D'Alembert");
                                    break;
                                case "1-3-2-6":
                                    viewModel.setHintText("1-3-2-6");
                                    break;
                            }
                        }
                    });
                    dialogBuilder.show();
                } else Toast.makeText(getContext(), resources.getString(R.string.runningbot), Toast.LENGTH_LONG).show();
            }
        });

        // Opens an information dialog for the system named on the button, with an OK button.
        final Button inf_techn = content.findViewById(R.id.inft);
        inf_techn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The system name on the button picks an asset file. Paroli under a Ukrainian
                // locale loads ParoliUA.txt, under Russian ParoliRU.txt, and otherwise Paroli.txt.
                final String sys_name = (String) systemButton.getText();
                final String locale = Locale.getDefault().getLanguage();
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(sys_name);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DismissDialogListener());
                String filename;
                // Only the language code is compared, so any regional variant of Ukrainian or
                // Russian matches.
                if (locale.equals("uk")) {
                    filename = sys_name + "UA.txt";
                } else if (locale.equals("ru")) {
                    filename = sys_name + "RU.txt";
                } else {
                    filename = sys_name + ".txt";
                }
                String dt = "";
                // The buffer is sized from available() and filled by a single read, and the bytes
                // are decoded with the default charset. An IOException, for example when no such
                // asset exists, leaves dt empty, so the dialog shows only the title.
                try {
                    InputStream is = activity.getAssets().open(filename);
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    dt = new String(buffer);
                } catch (IOException ex) {
                }
                alertDialogBuilder.setMessage(dt);
                alertDialogBuilder.show();
            }
        });

        final EditText bint = content.findViewById(R.id.bint);
        // Saved only when the number is at least 200. Typing 2, 20, 200 stores just 200, and a
        // smaller or empty value keeps the last saved one.
        text = settings.getString(activity, "Bint", "200");
        bint.setText(text);
        bint.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                final String value = s.toString();
                if (!value.equals("")) {
                    if (parseInt(value) >= 200) {
                        settings.putString(activity, "Bint", value);
                    }
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });


        clientSeedInput = content.findViewById(R.id.cs);
        // The default is ten dashes until a seed is typed or generated.
        clientSeedValue = settings.getString(activity, "CS", "----------");
        clientSeedInput.setText(clientSeedValue);
        clientSeedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Empty text is not saved, so clearing the field keeps the last seed both in prefs
                // and in clientSeedValue.
                if (!s.toString().equals("")) {
                    clientSeedValue = s.toString();
                    settings.putString(activity, "CS", clientSeedValue);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // Filled by the currentNonce observer registered in onCreate.
        nonce = content.findViewById(R.id.nonce);

        // Each of the four seed views copies its text to the clipboard on tap under a descriptive
        // clip label. A toast follows unless the text is the "-" placeholder that keys 100 to 104
        // default to.
        nextServerSeedHash = content.findViewById(R.id.nextServerSeedHash);
        nextServerSeedHash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                vibrate(BetSettingsFragment.this);
                // The toast shows the ctoclp string resource, a space, and the copied text.
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                final String toClip = nextServerSeedHash.getText().toString();
                final ClipData clip = ClipData.newPlainText("Next Server Seed (Hashed)", toClip);
                clipboard.setPrimaryClip(clip);
                if (!toClip.equals("-"))
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + toClip, Toast.LENGTH_SHORT).show();
            }
        });
        activeClientSeed = content.findViewById(R.id.activeClientSeed);
        activeClientSeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                vibrate(BetSettingsFragment.this);
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                final String toClip = activeClientSeed.getText().toString();
                final ClipData clip = ClipData.newPlainText("Client Seed", toClip);
                clipboard.setPrimaryClip(clip);
                if (!toClip.equals("-"))
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + toClip, Toast.LENGTH_SHORT).show();
            }
        });
        activeServerSeedHash = content.findViewById(R.id.activeServerSeedHash);
        activeServerSeedHash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                vibrate(BetSettingsFragment.this);
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                final String toClip = activeServerSeedHash.getText().toString();
                final ClipData clip = ClipData.newPlainText("Server Seed (Hashed)", toClip);
                clipboard.setPrimaryClip(clip);
                if (!toClip.equals("-"))
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + toClip, Toast.LENGTH_SHORT).show();
            }
        });
        previousServerSeed = content.findViewById(R.id.previousServerSeed);
        previousServerSeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                vibrate(BetSettingsFragment.this);
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                final String toClip = previousServerSeed.getText().toString();
                final ClipData clip = ClipData.newPlainText("Previous Server Seed", toClip);
                clipboard.setPrimaryClip(clip);
                if (!toClip.equals("-"))
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + toClip, Toast.LENGTH_SHORT).show();
            }
        });
        final Button generateClientSeed = content.findViewById(R.id.generateClientSeed);
        generateClientSeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                vibrate(BetSettingsFragment.this);
                // Ten characters drawn by SecureRandom from 36 lower-case letters and digits, each
                // chosen uniformly, so a seed has 36^10 possible values. setText triggers the
                // client seed watcher, which saves the seed under CS.
                final int clientSeedLength = 10;
                final Random rng = new Random();
                final Random random = new SecureRandom();
                final String seedCharacters = "0123456789abcdefghijklmnopqrstuvwxyz";
                final String clientSeedString;
                final StringBuilder sb = new StringBuilder(clientSeedLength);
                for (int i = 0; i < clientSeedLength; i++)
                    sb.append(seedCharacters.charAt(random.nextInt(seedCharacters.length())));
                clientSeedString = sb.toString();
                clientSeedInput.setText(clientSeedString);
            }
        });
        final Button rotateSeedPair = content.findViewById(R.id.rotateSeedPair);
        rotateSeedPair.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                vibrate(BetSettingsFragment.this);
                // loggedIn comes from the viewModel; without it only a toast is shown and no
                // request is built.
                if (loggedIn) {
                    // UP holds an encoded value that StringCodec decodes for the request. If UP is
                    // empty or decoding throws, the stack trace is printed, un_app stays empty and
                    // the request is still sent.
                    final String user = settings.getString(activity, "UP", "");
                    String un_app = "";
                    if (!user.equals("")) {
                        try {
                            un_app = StringCodec.decode(user);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // escaped for the GraphQL string literal inside the JSON body
                    final String nonce2 = clientSeedInput.getText().toString()
                            .replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\"");
                    final RotateSeedResponse r = new RotateSeedResponse();
                    // The mutation asks for the user's active client seed, nonce, seed hash, next
                    // seed hash and previous server seed, the fields onMessageEvent copies. A
                    // quote in the seed is sent as \\\" in the body, which JSON reads as \" and
                    // GraphQL as a plain quote. A backslash is sent as four and arrives as one.
                    final String query = "{\"query\":\"mutation RotateSeedPair {\\n  rotateSeedPair(seed: \\\"" + nonce2 + "\\\") {\\n    clientSeed {\\n      user {\\n        id\\n        activeClientSeed {\\n          id\\n          seed\\n        }\\n        activeServerSeed {\\n          id\\n          nonce\\n          seedHash\\n          nextSeedHash\\n        }\\n      previousServerSeed {\\n          seed\\n        }\\n      }\\n    }\\n  }\\n}\\n\",\"operationName\":\"RotateSeedPair\"}";
                    // Stored before sending, so onMessageEvent reads this request's response
                    // object rather than an older one.
                    rotateResponse = r;
                    // sendRequest receives the JSON body, the response object r and the decoded
                    // value.
                    PrimediceApi.sendRequest(query, r, un_app);
                } else {
                    Toast.makeText(getContext(), resources.getString(R.string.loginreq), Toast.LENGTH_LONG).show();
                }
            }
        });

        // manual defaults to true. The stored seed info from keys 100 to 104 is restored into the
        // model only when the bot service is running or manual is false.
        final boolean manual = settings.getBoolean(activity, "manual", TRUE);
        ActivityManager manager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        boolean serviceRunning = FALSE;
        // The service counts as running if any returned entry's class name equals that of
        // RelandiceServicepd.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RelandiceServicepd.class.getName().equals(service.service.getClassName())) {
                serviceRunning = TRUE;
                break;
            }
        }
        if (serviceRunning || !manual) {
            // Key 100 feeds message (active client seed), 101 currentNonce, 102 headerText (active
            // server seed hash), 103 previousServerSeed and 104 infoText (next server seed hash).
            // These are the views their observers fill.
            viewModel.setMessage(settings.getString(activity, "100", "-"));
            viewModel.setCurrentNonce(settings.getString(activity, "101", "-"));
            viewModel.setHeaderText(settings.getString(activity, "102", "-"));
            viewModel.setPreviousServerSeed(settings.getString(activity, "103", "-"));
            viewModel.setInfoText(settings.getString(activity, "104", "-"));
        }
        // The fragment manager attaches the returned view. The observers from onCreate start
        // updating it once the fragment is started.
        return content;
    }

    /**
     * Gets the viewModel scoped to the activity, so every fragment of that activity shares one
     * instance, then registers observers. It needs activity, which onAttach assigns.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a ViewModelStoreOwner, as androidx activities
        // are.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(MainViewModel.class);
        // PrefsHelper and resources are created here, before onCreateView uses them.
        settings = new PrefsHelper();
        resources = activity.getResources();
        // These observers write into views and fields that onCreateView assigns, so they rely on onCreateView having run
        // before any value arrives.
        viewModel.autoBet.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The value is copied directly into notRunning, which gates the system dialog.
                notRunning = aBoolean;
            }
        });
        viewModel.loggedIn.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean logged) {
                // When login turns true and ConDiv is stored on, the placeholder bet is replaced
                // by a computed one.
                loggedIn = logged;
                if(loggedIn)
                    if (settings.getBoolean(activity, "ConDiv", FALSE))
                        updateBetAmount(BetSettingsFragment.this);
            }
        });
        viewModel.currentNonce.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                nonce.setText(s);
            }
        });
        // username is assigned to currency, so it drives both the currency label and the price
        // that updateBetAmount picks.
        viewModel.username.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String curr_) {
                currency = curr_;
                currencyLabel.setText(curr_);
            }
        });
        // message carries the active client seed, which is also kept in clientSeedValue.
        viewModel.message.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String cs) {
                clientSeedValue = cs;
                activeClientSeed.setText(cs);
            }
        });
        // headerText, previousServerSeed and infoText fill the active hash, previous seed and next
        // hash views respectively.
        viewModel.headerText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String shc) {
                activeServerSeedHash.setText(shc);
            }
        });
        viewModel.previousServerSeed.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String ps) {
                previousServerSeed.setText(ps);
            }
        });
        viewModel.infoText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String nshc) {
                nextServerSeedHash.setText(nshc);
            }
        });
        // seedPair carries the bet text shown in conDivDisplay. Both updateBetAmount and the
        // ConDiv checkbox set it.
        viewModel.seedPair.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String bet) {
                conDivDisplay.setText(bet);
            }
        });
        // Each of the following observers copies one model string into the price field for one
        // currency, for example errorText into btcPrice. They only store the value, so the bet is
        // recalculated on the next ConDiv, divisor or login change.
        viewModel.errorText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                btcPrice = p;
            }
        });
        viewModel.sessionToken.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                dogePrice = p;
            }
        });
        viewModel.balanceText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                ltcPrice = p;
            }
        });
        viewModel.profileName.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                ethPrice = p;
            }
        });
        viewModel.currency.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                bchPrice = p;
            }
        });
        viewModel.rollHistory.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                xrpPrice = p;
            }
        });
        viewModel.seedHash.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                trxPrice = p;
            }
        });
        viewModel.serverSeed.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                eosPrice = p;
            }
        });
        viewModel.clientSeed.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                bnbPrice = p;
            }
        });
        viewModel.nonce.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                usdtPrice = p;
            }
        });
        viewModel.winAmount.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                usdcPrice = p;
            }
        });
        viewModel.result.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                apePrice = p;
            }
        });
        viewModel.lossAmount.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                busdPrice = p;
            }
        });
        viewModel.betAmount.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                croPrice = p;
            }
        });
        viewModel.multiplier.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                daiPrice = p;
            }
        });
        viewModel.chance.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                linkPrice = p;
            }
        });
        viewModel.payout.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                maticPrice = p;
            }
        });
        viewModel.rollOver.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                sandPrice = p;
            }
        });
        viewModel.lastProfit.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                shibPrice = p;
            }
        });
        viewModel.bonusText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String p) {
                uniPrice = p;
            }
        });
        // Enables or greys the option groups each system uses; a name that matches no case changes
        // nothing.
        viewModel.hintText.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(final Object system) {
                // toString is used because this LiveData is typed Object; the switch compares the
                // exact system strings.
                systemName = system.toString();
                switch (systemName) {
                    case "Martingale":
                        // For Martingale, the ConDiv controls follow AutoBetsTab and the increase
                        // fields follow the stored Riwcb and Rilcb flags. These are read from
                        // prefs, which agree with the checkboxes because each toggle is saved at
                        // once.
                        if (settings.getBoolean(activity, "AutoBetsTab", FALSE)) {
                            conDivCheck.setEnabled(FALSE);
                            conDivCheck.setTextColor(parseColor("#696969"));
                            conDivBet.setEnabled(FALSE);
                            conDivBet.setTextColor(parseColor("#696969"));
                            conDivLabel.setTextColor(parseColor("#696969"));
                        } else {
                            conDivCheck.setEnabled(TRUE);
                            conDivCheck.setTextColor(parseColor("#ffffff"));
                            conDivBet.setEnabled(TRUE);
                            conDivBet.setTextColor(parseColor("#ffffff"));
                            conDivLabel.setTextColor(parseColor("#ffffff"));
                        }
                        if (settings.getBoolean(activity, "Riwcb", TRUE)) {
                            increaseAfterWin.setEnabled(FALSE);
                            increaseWinLabel.setTextColor(parseColor("#696969"));
                            winProcLabel.setTextColor(parseColor("#696969"));
                            increaseAfterWin.setTextColor(parseColor("#696969"));
                        } else {
                            increaseAfterWin.setEnabled(TRUE);
                            increaseWinLabel.setTextColor(parseColor("#ffffff"));
                            winProcLabel.setTextColor(parseColor("#ffffff"));
                            increaseAfterWin.setTextColor(parseColor("#ffffff"));
                        }
                        final Boolean rilcb = settings.getBoolean(activity, "Rilcb", TRUE);
                        // Setting rilCheck from prefs fires its listener only if the state
                        // differs, and that listener then stores the same value.
                        rilCheck.setChecked(rilcb);
                        if (rilcb) {
                            increaseAfterLoss.setEnabled(FALSE);
                            increaseAfterLoss.setTextColor(parseColor("#696969"));
                            increaseLossLabel.setTextColor(parseColor("#696969"));
                            lossProcLabel.setTextColor(parseColor("#696969"));
                        } else {
                            increaseAfterLoss.setEnabled(TRUE);
                            increaseAfterLoss.setTextColor(parseColor("#ffffff"));
                            increaseLossLabel.setTextColor(parseColor("#ffffff"));
                            lossProcLabel.setTextColor(parseColor("#ffffff"));
                        }
                        // Martingale is the only case here that enables the riw and ril checkboxes
                        // and count fields.
                        riwCheck.setEnabled(TRUE);
                        riwCheck.setTextColor(parseColor("#ffffff"));
                        riwBets.setEnabled(TRUE);
                        riwBets.setTextColor(parseColor("#ffffff"));
                        riwBetsLabel.setTextColor(parseColor("#ffffff"));
                        rilCheck.setEnabled(TRUE);
                        rilCheck.setTextColor(parseColor("#ffffff"));
                        rilBets.setEnabled(TRUE);
                        rilBets.setTextColor(parseColor("#ffffff"));
                        rilBetsLabel.setTextColor(parseColor("#ffffff"));
                        break;
                    // These six systems and Paroli get the same treatment: the ConDiv controls,
                    // both increase fields and the riw and ril controls are all disabled and grey.
                    case "D'Alembert":
                    case "Fibonacci":
                    case "Labouchere":
                    case "1-3-2-6":
                    case "Contra D'Alembert":
                    case "Reverse Labouchere":
                        conDivCheck.setEnabled(FALSE);
                        conDivCheck.setTextColor(parseColor("#696969"));
                        conDivBet.setEnabled(FALSE);
                        conDivBet.setTextColor(parseColor("#696969"));
                        conDivLabel.setTextColor(parseColor("#696969"));
                        increaseWinLabel.setTextColor(parseColor("#696969"));
                        increaseAfterWin.setEnabled(FALSE);
                        increaseAfterWin.setTextColor(parseColor("#696969"));
                        winProcLabel.setTextColor(parseColor("#696969"));
                        increaseLossLabel.setTextColor(parseColor("#696969"));
                        increaseAfterLoss.setEnabled(FALSE);
                        increaseAfterLoss.setTextColor(parseColor("#696969"));
                        lossProcLabel.setTextColor(parseColor("#696969"));
                        riwCheck.setEnabled(FALSE);
                        riwCheck.setTextColor(parseColor("#696969"));
                        riwBets.setEnabled(FALSE);
                        riwBets.setTextColor(parseColor("#696969"));
                        riwBetsLabel.setTextColor(parseColor("#696969"));
                        rilCheck.setEnabled(FALSE);
                        rilCheck.setTextColor(parseColor("#696969"));
                        rilBets.setEnabled(FALSE);
                        rilBets.setTextColor(parseColor("#696969"));
                        rilBetsLabel.setTextColor(parseColor("#696969"));
                        break;
                    // Paroli repeats the block above statement for statement.
                    case "Paroli":
                        conDivCheck.setEnabled(FALSE);
                        conDivCheck.setTextColor(parseColor("#696969"));
                        conDivBet.setEnabled(FALSE);
                        conDivBet.setTextColor(parseColor("#696969"));
                        conDivLabel.setTextColor(parseColor("#696969"));
                        increaseWinLabel.setTextColor(parseColor("#696969"));
                        increaseAfterWin.setEnabled(FALSE);
                        increaseAfterWin.setTextColor(parseColor("#696969"));
                        winProcLabel.setTextColor(parseColor("#696969"));
                        increaseLossLabel.setTextColor(parseColor("#696969"));
                        increaseAfterLoss.setEnabled(FALSE);
                        increaseAfterLoss.setTextColor(parseColor("#696969"));
                        lossProcLabel.setTextColor(parseColor("#696969"));
                        riwCheck.setEnabled(FALSE);
                        riwCheck.setTextColor(parseColor("#696969"));
                        riwBets.setEnabled(FALSE);
                        riwBets.setTextColor(parseColor("#696969"));
                        riwBetsLabel.setTextColor(parseColor("#696969"));
                        rilCheck.setEnabled(FALSE);
                        rilCheck.setTextColor(parseColor("#696969"));
                        rilBets.setEnabled(FALSE);
                        rilBets.setTextColor(parseColor("#696969"));
                        rilBetsLabel.setTextColor(parseColor("#696969"));
                        break;
                }
            }
        });
    }

    /**
     * Picks the price string for fragment.currency, parses it into price and rounds price times
     * 1E8 into satoshis. It then publishes satoshis divided by ConDivb as an eight-decimal amount
     * through setSeedPair. A BTC price of "0.00012345" gives 12345 satoshis; with ConDivb "4",
     * 12345 / 4 = 3086.25 truncates to 3086, shown as "0.00003086". A divisor of 0 shows "0", and
     * a null price shows "Please login".
     */
    public static void updateBetAmount(BetSettingsFragment fragment) {
        String curr = fragment.currency;
        // A null currency skips the switch, as does a code with no case. price and satoshis then
        // keep whatever an earlier call set.
        if (curr != null) {
            switch (curr) {
                case "BTC":
                    if (fragment.btcPrice != null) {
                        // The assignment inside the expression stores price and computes satoshis
                        // from it in one step.
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.btcPrice)));
                    }
                    break;
                case "DOGE":
                    if (fragment.dogePrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.dogePrice)));
                    }
                    break;
                case "LTC":
                    if (fragment.ltcPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.ltcPrice)));
                    }
                    break;
                case "ETH":
                    if (fragment.ethPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.ethPrice)));
                    }
                    break;
                case "BCH":
                    if (fragment.bchPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.bchPrice)));
                    }
                    break;
                case "XRP":
                    if (fragment.xrpPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.xrpPrice)));
                    }
                    break;
                case "TRX":
                    if (fragment.trxPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.trxPrice)));
                    }
                    break;
                case "EOS":
                    if (fragment.eosPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.eosPrice)));
                    }
                    break;
                case "BNB":
                    if (fragment.bnbPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.bnbPrice)));
                    }
                    break;
                case "USDT":
                    if (fragment.usdtPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.usdtPrice)));
                    }
                    break;
                case "USDC":
                    if (fragment.usdcPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.usdcPrice)));
                    }
                    break;
                case "APE":
                    if (fragment.apePrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.apePrice)));
                    }
                    break;
                case "BUSD":
                    if (fragment.busdPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.busdPrice)));
                    }
                    break;
                case "CRO":
                    if (fragment.croPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.croPrice)));
                    }
                    break;
                case "DAI":
                    if (fragment.daiPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.daiPrice)));
                    }
                    break;
                case "LINK":
                    if (fragment.linkPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.linkPrice)));
                    }
                    break;
                case "MATIC":
                    if (fragment.maticPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.maticPrice)));
                    }
                    break;
                case "SAND":
                    if (fragment.sandPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.sandPrice)));
                    }
                    break;
                case "SHIB":
                    if (fragment.shibPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.shibPrice)));
                    }
                    break;
                case "UNI":
                    if (fragment.uniPrice != null) {
                        fragment.satoshis = Math.round(1E8 * (fragment.price = parseDouble(fragment.uniPrice)));
                    }
                    break;
            }
        }
        // price is null only until some call has parsed a price for any currency.
        if (fragment.price != null) {
            String conDivBetText = fragment.settings.getString(fragment.activity, "ConDivb", "0");
            // An empty or "." divisor is skipped because parseDouble cannot read it, so the last
            // displayed bet stays.
            if (!conDivBetText.equals("") && !conDivBetText.equals(".")) {
                    double conDivBetValue = parseDouble(conDivBetText);
                    String output = "0";
                    // A zero divisor yields "0" instead of dividing by zero, which for doubles
                    // would give infinity.
                    if(conDivBetValue != 0) {
                        //noinspection NumericCastThatLosesPrecision
                        long betSatoshis = (long) (fragment.satoshis / conDivBetValue);
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // language.
                        output = String.format(Locale.US, "%.8f", betSatoshis / 1E8);
                    }
                    fragment.viewModel.setSeedPair(output);
                }
        } else {
            // Shown when no price has been parsed yet; onCreateView also sets this placeholder
            // when ConDiv is on.
            fragment.viewModel.setSeedPair("Please login");
        }
    }

    /**
     * Marker type posted through EventBus. It carries no data; the subscriber reads the seed
     * values from rotateResponse instead.
     */
    public static final class SeedUpdateEvent {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onAttach, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates UI-facing state. It requires rotateResponse
     * to have been set by a rotate click. Each field is saved under keys 100 to 104, which onCreateView reads
     * back, then passed to the viewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeedUpdateEvent event) {
        String rotateResponse_cseed = rotateResponse.clientSeed;
        settings.putString(activity, "100", rotateResponse_cseed);
        viewModel.setMessage(rotateResponse_cseed);
        // The nonce is an int and is both stored and published as its decimal string.
        int rotateResponse_nonce = rotateResponse.nonce;
        settings.putString(activity, "101", String.valueOf(rotateResponse_nonce));
        viewModel.setCurrentNonce(String.valueOf(rotateResponse_nonce));
        // Each value is saved before it is published, so keys 100 to 104 match what the views show
        // after a reload.
        String rotateResponse_activsshash = rotateResponse.seedHash;
        settings.putString(activity, "102", rotateResponse_activsshash);
        viewModel.setHeaderText(rotateResponse_activsshash);
        String rotateResponse_previssseed = rotateResponse.previousServerSeed;
        settings.putString(activity, "103", rotateResponse_previssseed);
        viewModel.setPreviousServerSeed(rotateResponse_previssseed);
        String rotateResponse_nextsshash = rotateResponse.nextSeedHash;
        settings.putString(activity, "104", rotateResponse_nextsshash);
        viewModel.setInfoText(rotateResponse_nextsshash);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be hosted by an activity. It is
        // kept for prefs, system services, assets and dialogs.
        activity = (Activity) context;
        // Registration lasts until onDestroy. The subscriber touches only prefs and the model, not
        // views.
        EventBus.getDefault().register(this);
    }
}
