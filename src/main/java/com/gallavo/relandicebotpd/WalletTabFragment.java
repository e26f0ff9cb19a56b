/*
 * Wallet tab of a betting bot: it shows the balance of the selected currency, fetches deposit
 * addresses, and sends withdrawal and emailed-code requests. It also keeps per-currency payout
 * addresses, network choices and option flags in preferences through PrefsHelper. Balances for
 * twenty currencies arrive through MainViewModel LiveData and are cached in one string field per
 * currency; updateBalance copies the one matching the current currency into balanceText and
 * balance. Requests go through PrimediceApi, and their replies are left in depositInfo,
 * addressInfo, userResponse or withdrawResponse, to be read when a MessageEvent with the matching
 * key reaches onMessageEvent over EventBus. onAttach must run first so prefs and activity exist,
 * and onCreateView binds the views. The observers registered in onCreate fire only once those
 * views exist.
 */
package com.gallavo.relandicebotpd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.profit.LuckToastListener;
import app.profit.MainViewModel;
import app.profit.NotificationHelper;
import app.profit.PrefsHelper;

import app.response.DepositAddressResponse;
import app.response.PrimediceApi;
import app.response.UserDataResponse;
import app.response.WithdrawalMetaResponse;
import app.response.WithdrawalResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import codec.StringCodec;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class WalletTabFragment extends Fragment {
    /**
     * Currency code compared against upper-case codes such as "BTC". It is first read from the
     * "Currency" preference in onCreateView, then replaced by each value of viewModel.username.
     * Every per-currency switch in this class keys on it, so it must be non-null before
     * updateBalance or any of the switches run.
     */
    public String currency;
    /**
     * Balance text of the current currency. It is set only by updateBalance and parsed by the max
     * button, so it stays null until a balance for the current currency has arrived.
     */
    public String balance;
    /**
     * One cached balance string per currency, filled by the view model observers in onCreate. The
     * LiveData that feeds each one is listed at the errorText observer.
     */
    public String btcBalance;
    public String ethBalance;
    public String trxBalance;
    public String usdtBalance;
    public String bnbBalance;
    public String eosBalance;
    public String xrpBalance;
    public String croBalance;
    public String sandBalance;
    public String ltcBalance;
    public String uniBalance;
    public String daiBalance;
    public String linkBalance;
    public String busdBalance;
    public String usdcBalance;
    public String bchBalance;
    public String dogeBalance;
    public String apeBalance;
    public String maticBalance;
    public String shibBalance;

    /**
     * Items of both network spinners. currencyAdapter wraps this list and both spinners share that
     * adapter, so adding or removing "POLYGON - Matic" here changes the choices of both.
     */
    public ArrayList<String> networkNames;
    public Resources resources;
    public DepositAddressResponse depositInfo;
    public WithdrawalResponse withdrawResponse;
    /**
     * False until the deposit network spinner has delivered its first selection callback, which
     * comes from layout. It is reset in onCreate and onDestroyView.
     */
    public boolean depositSpinnerReady;
    /**
     * True from a parsed withdrawal request until the wth, ConnectionError, WithdrawalTooSmall or
     * InsufficientFunds event. The last two show their toast only while it is true.
     */
    public boolean withdrawPending = false;
    public boolean withdrawSpinnerReady;
    public UserDataResponse userResponse;
    public WithdrawalMetaResponse addressInfo;
    public Vibrator vibrator;
    /**
     * Withdrawal amount as typed, after the amount watcher's fixes. It is persisted under "Ifbc3"
     * and parsed into a BigDecimal only when the withdraw button is pressed.
     */
    public String withdrawAmount;
    public View rootView;
    public Activity activity;
    public PrefsHelper prefs;
    public MainViewModel viewModel;
    /**
     * Connecting dialog shown by the login button and dismissed by several onMessageEvent cases.
     */
    public Dialog progressDialog;
    public Dialog continueBetsDialog;

    public String withdrawNetworkSelection;

    public TextView accountIdText;
    public Button logButton;
    public Button tagButton;
    public Button getTfaCodeButton;
    public Button depositAddressButton;
    public LinearLayout depositLayout;
    public LinearLayout withdrawLayout;
    public LinearLayout depositButtonsLayout;
    public LinearLayout tag1Layout;
    public LinearLayout tag2Layout;
    public LinearLayout spnLayout;
    public LinearLayout wSpnLayout;
    public LinearLayout tfaLayout;
    public LinearLayout tfaAutoLayout;
    public LinearLayout tfaCodeLayout;
    public Button getDepositButton;
    public Button withdrawButton;
    public EditText clientSeedInput;
    public EditText addressInput;
    public EditText tagInput;
    public EditText amountInput;
    public EditText tfaInput;
    public EditText tfaCodeInput;
    public TextView requestStatusText;
    public TextView depositCurrencyLabel;
    public TextView withdrawCurrencyLabel;
    public TextView balanceCurrencyLabel;
    public TextView balanceText;
    public TextView minFeeText;
    public TextView minWithdrawText;
    public TextView statusIcon;
    /**
     * Mirrors viewModel.loggedIn. It is also cleared locally when the credential text changes or
     * when the login button logs out.
     */
    public Boolean loggedIn = false;
    public boolean tfaEnabled = false;
    /**
     * Mirrors the autoBet value; true means the login button and the credential field can be used.
     */
    public Boolean botIdle = true;
    /**
     * Value of the Rest checkbox, read in the ConnectionError case.
     */
    public Boolean restChecked;

    /**
     * Waveform for vibrate: no delay, then a 15 ms pulse. It is used with repeat index -1, so it
     * plays once.
     */
    public static final long[] vibratePattern = {0L, 15L};

    public ArrayAdapter<String> currencyAdapter;
    /**
     * ethNetworks holds the two-network label set and allNetworks adds "POLYGON - Matic" as the
     * third. onCreateView copies one of them into networkNames.
     */
    public String[] ethNetworks;
    public String[] allNetworks;
    public Spinner networkSpinner;
    public Spinner withdrawNetworkSpinner;

    public WalletTabFragment() {
        Locale.getDefault().getLanguage();
        ethNetworks = new String[]{"ETH - Ethereum (ERC20)", "BSC - BNB Smart Chain (BEP20)"};
        allNetworks = new String[]{"ETH - Ethereum (ERC20)", "BSC - BNB Smart Chain (BEP20)", "POLYGON - Matic"};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity and prefs come from onAttach, which the fragment lifecycle runs before
        // onCreate.
        activity.getFilesDir();
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // Placeholder dialogs, so the dismiss calls in onMessageEvent have an object before the
        // first login or the first continue prompt. Both are replaced when they are actually
        // shown.
        progressDialog = new Dialog(activity);
        continueBetsDialog = new Dialog(activity);
        resources = requireActivity().getResources();
        // Both spinners ignore their first selection callback. These flags start false so that the
        // first callback after view creation is skipped.
        depositSpinnerReady = false;
        withdrawSpinnerReady = false;

        // The value observed from username is used as the currency code. LiveData delivers it
        // only once the fragment is started, which is after onCreateView, so every view referenced
        // below already exists.
        viewModel.username.observe(this, value -> {
            currency = value;
            balanceCurrencyLabel.setText(currency);
            withdrawCurrencyLabel.setText(currency);
            depositCurrencyLabel.setText(currency);
            // XRP and EOS use an extra tag, so their deposit and withdraw tag rows are attached.
            // The parent check stops a second addView, which would throw because the view already
            // has a parent. For every other currency both rows are detached, and removeView of a
            // view that isn't a child leaves the layout as it is.
            if (currency.equals("XRP") || currency.equals("EOS")) {
                if (tag1Layout.getParent() == null) {
                    depositLayout.addView(tag1Layout);
                    withdrawLayout.addView(tag2Layout);
                }
            } else {
                depositLayout.removeView(tag1Layout);
                withdrawLayout.removeView(tag2Layout);
            }
            // These nine currencies have a network choice, so both spinner rows are shown, with
            // the deposit row at index 0 of depositButtonsLayout. Only spnLayout's parent is
            // checked, because the two rows are attached and detached together everywhere in this
            // class.
            if (currency.equals("USDT") || currency.equals("USDC") || currency.equals("ETH") || currency.equals("BUSD") || currency.equals("LINK") || currency.equals("SHIB") || currency.equals("UNI") || currency.equals("DAI") || currency.equals("MATIC")) {
                if (spnLayout.getParent() == null) {
                    depositButtonsLayout.addView(spnLayout, 0);
                    withdrawLayout.addView(wSpnLayout);
                }
            } else {
                depositButtonsLayout.removeView(spnLayout);
                withdrawLayout.removeView(wSpnLayout);
            }
            // Sizes the shared network list per currency. ETH, BUSD, LINK, SHIB and UNI keep two
            // networks and drop "POLYGON - Matic" at index 2, while DAI, MATIC, USDC and USDT get
            // it back at index 2. Example: switching from USDT with 3 items to LINK removes index
            // 2, leaving the ERC20 and BEP20 labels. Other currencies leave the list as it is.
            if (currency.equals("ETH") || currency.equals("BUSD") || currency.equals("LINK") || currency.equals("SHIB") || currency.equals("UNI")) {
                if (networkNames.size() == 3) {
                    networkNames.remove(2);
                }
            } else if (currency.equals("DAI") || currency.equals("MATIC") || currency.equals("USDC") || currency.equals("USDT")) {
                if (networkNames.size() == 2) {
                    networkNames.add(2, "POLYGON - Matic");
                }
            }
            // When logged in, the withdrawal fee and minimum are fetched again for the new
            // currency. The stored "UP" value is decoded with StringCodec, and if it is empty or
            // decoding fails, an empty string is sent. The wm case of onMessageEvent copies
            // addressInfo into the fee fields.
            if (loggedIn) {
                String codedUP = prefs.getString2(activity, "UP", "");
                String UP = "";
                if (!codedUP.equals("")) {
                    try {
                        UP = StringCodec.decode(codedUP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                addressInfo = PrimediceApi.getWithdrawalMeta(currency.toLowerCase(), UP);
            }

            // The deposit address and tag belong to the previous currency, so both are cleared. A
            // new Get deposit request fills them again through the DAd case.
            depositAddressButton.setText("");
            tagButton.setText("");
            String currentAddress = "";
            String extra = "";

            // Loads the saved payout address for the new currency, plus the tag for EOS and XRP.
            // The keys match those the addressInput and tagInput watchers write, and a currency
            // without a case gets empty fields.
            switch (currency) {
                case "BTC":
                    currentAddress = prefs.getString2(activity, "BWadd", "");
                    break;
                case "EOS":
                    currentAddress = prefs.getString2(activity, "EOWadd", "");
                    extra = prefs.getString2(activity, "tEOWadd", "");
                    break;
                case "ETH":
                    currentAddress = prefs.getString2(activity, "EWadd", "");
                    break;
                case "LTC":
                    currentAddress = prefs.getString2(activity, "LWadd", "");
                    break;
                case "TRX":
                    currentAddress = prefs.getString2(activity, "TWadd", "");
                    break;
                case "BNB":
                    currentAddress = prefs.getString2(activity, "BNWadd", "");
                    break;
                case "XRP":
                    currentAddress = prefs.getString2(activity, "XWadd", "");
                    extra = prefs.getString2(activity, "tXWadd", "");
                    break;
                case "CRO":
                    currentAddress = prefs.getString2(activity, "CROWadd", "");
                    break;
                case "BCH":
                    currentAddress = prefs.getString2(activity, "BCWadd", "");
                    break;
                case "DOGE":
                    currentAddress = prefs.getString2(activity, "DWadd", "");
                    break;
                case "UNI":
                    currentAddress = prefs.getString2(activity, "UNIWadd", "");
                    break;
                case "APE":
                    currentAddress = prefs.getString2(activity, "APEWadd", "");
                    break;
                case "DAI":
                    currentAddress = prefs.getString2(activity, "DAIWadd", "");
                    break;
                case "MATIC":
                    currentAddress = prefs.getString2(activity, "MATICWadd", "");
                    break;
                case "USDC":
                    currentAddress = prefs.getString2(activity, "UCWadd", "");
                    break;
                case "USDT":
                    currentAddress = prefs.getString2(activity, "UTWadd", "");
                    break;
                case "LINK":
                    currentAddress = prefs.getString2(activity, "LINKWadd", "");
                    break;
                case "BUSD":
                    currentAddress = prefs.getString2(activity, "BUSDWadd", "");
                    break;
                case "SAND":
                    currentAddress = prefs.getString2(activity, "SANDWadd", "");
                    break;
                case "SHIB":
                    currentAddress = prefs.getString2(activity, "SHIBWadd", "");
                    break;
            }

            // setText fires the watchers of both fields, which write the same text back under the
            // new currency's keys. Because currency is already updated, no other currency's entry
            // is touched. For currencies other than XRP and EOS the tag watcher writes nothing.
            addressInput.setText(currentAddress);
            tagInput.setText(extra);
            // Both spinners go back to their first network. If this changes a selection after the
            // first callback, the listeners store index 0 under "selN" or "WselN".
            networkSpinner.setSelection(0);
            withdrawNetworkSpinner.setSelection(0);
            // Shows the cached balance of the new currency. If none has arrived yet, the previous
            // text stays.
            updateBalance(this);
        });

        // The autoBet value is used as the idle flag. False greys out and disables the login
        // button and the credential field; true restores both in white. The login click handler
        // also checks this flag.
        viewModel.autoBet.observe(this, value -> {
            this.botIdle = value;
            if (!this.botIdle) {
                logButton.setEnabled(false);
                logButton.setTextColor(Color.parseColor("#696969"));
                clientSeedInput.setEnabled(false);
                clientSeedInput.setTextColor(Color.parseColor("#696969"));
            } else {
                logButton.setEnabled(true);
                logButton.setTextColor(Color.parseColor("#ffffff"));
                clientSeedInput.setEnabled(true);
                clientSeedInput.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Keeps the local flag in step with the view model. The Login case and the logout branch
        // of the login button set it there.
        viewModel.loggedIn.observe(this, value -> this.loggedIn = value);

        viewModel.password.observe(this, value -> {
        });

        // Balances arrive through LiveData named for other things. The mapping is: errorText BTC,
        // sessionToken DOGE, balanceText LTC, profileName ETH, currency BCH, rollHistory XRP,
        // seedHash TRX, serverSeed EOS, clientSeed BNB, nonce USDT, winAmount USDC, result APE,
        // lossAmount BUSD, betAmount CRO, multiplier DAI, chance LINK, payout MATIC, rollOver
        // SAND, lastProfit SHIB, bonusText UNI. The login, logout and wth paths use the same
        // setters. Each observer caches its value and calls updateBalance, which changes the
        // display only when that currency is current.
        viewModel.errorText.observe(this, value -> {
            btcBalance = value;
            updateBalance(this);
        });

        viewModel.sessionToken.observe(this, value -> {
            dogeBalance = value;
            updateBalance(this);
        });

        viewModel.balanceText.observe(this, value -> {
            ltcBalance = value;
            updateBalance(this);
        });

        viewModel.profileName.observe(this, value -> {
            ethBalance = value;
            updateBalance(this);
        });

        viewModel.currency.observe(this, value -> {
            bchBalance = value;
            updateBalance(this);
        });

        viewModel.rollHistory.observe(this, value -> {
            xrpBalance = value;
            updateBalance(this);
        });

        viewModel.seedHash.observe(this, value -> {
            trxBalance = value;
            updateBalance(this);
        });

        viewModel.serverSeed.observe(this, value -> {
            eosBalance = value;
            updateBalance(this);
        });

        viewModel.clientSeed.observe(this, value -> {
            bnbBalance = value;
            updateBalance(this);
        });

        viewModel.nonce.observe(this, value -> {
            usdtBalance = value;
            updateBalance(this);
        });

        viewModel.winAmount.observe(this, value -> {
            usdcBalance = value;
            updateBalance(this);
        });

        viewModel.result.observe(this, value -> {
            apeBalance = value;
            updateBalance(this);
        });

        viewModel.lossAmount.observe(this, value -> {
            busdBalance = value;
            updateBalance(this);
        });

        viewModel.betAmount.observe(this, value -> {
            croBalance = value;
            updateBalance(this);
        });

        viewModel.multiplier.observe(this, value -> {
            daiBalance = value;
            updateBalance(this);
        });

        viewModel.chance.observe(this, value -> {
            linkBalance = value;
            updateBalance(this);
        });

        viewModel.payout.observe(this, value -> {
            maticBalance = value;
            updateBalance(this);
        });

        viewModel.rollOver.observe(this, value -> {
            sandBalance = value;
            updateBalance(this);
        });

        viewModel.lastProfit.observe(this, value -> {
            shibBalance = value;
            updateBalance(this);
        });

        viewModel.bonusText.observe(this, value -> {
            uniBalance = value;
            updateBalance(this);
        });

        // The value of accountName is shown as the account id. The Login case and the end of
        // onCreateView both set it from the stored name.
        viewModel.accountName.observe(this, seedPair -> {
            accountIdText.setText(seedPair);
        });
    }

    /**
     * Copies the cached balance of fragment.currency into balanceText and the balance field. A
     * null cache or an unknown currency leaves both as they were. Example: with currency "LTC" and
     * ltcBalance "0.25000000", balanceText shows "0.25000000" and balance becomes that same
     * string. currency must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void updateBalance(WalletTabFragment fragment) {
        String currency = fragment.currency;

        switch (currency) {
            case "BTC":
                if (fragment.btcBalance != null) {
                    fragment.balanceText.setText(fragment.btcBalance);
                    fragment.balance = fragment.btcBalance;
                }
                break;
            case "ETH":
                if (fragment.ethBalance != null) {
                    fragment.balanceText.setText(fragment.ethBalance);
                    fragment.balance = fragment.ethBalance;
                }
                break;
            case "TRX":
                if (fragment.trxBalance != null) {
                    fragment.balanceText.setText(fragment.trxBalance);
                    fragment.balance = fragment.trxBalance;
                }
                break;
            case "USDT":
                if (fragment.usdtBalance != null) {
                    fragment.balanceText.setText(fragment.usdtBalance);
                    fragment.balance = fragment.usdtBalance;
                }
                break;
            case "BNB":
                if (fragment.bnbBalance != null) {
                    fragment.balanceText.setText(fragment.bnbBalance);
                    fragment.balance = fragment.bnbBalance;
                }
                break;
            case "EOS":
                if (fragment.eosBalance != null) {
                    fragment.balanceText.setText(fragment.eosBalance);
                    fragment.balance = fragment.eosBalance;
                }
                break;
            case "XRP":
                if (fragment.xrpBalance != null) {
                    fragment.balanceText.setText(fragment.xrpBalance);
                    fragment.balance = fragment.xrpBalance;
                }
                break;
            case "CRO":
                if (fragment.croBalance != null) {
                    fragment.balanceText.setText(fragment.croBalance);
                    fragment.balance = fragment.croBalance;
                }
                break;
            case "SAND":
                if (fragment.sandBalance != null) {
                    fragment.balanceText.setText(fragment.sandBalance);
                    fragment.balance = fragment.sandBalance;
                }
                break;
            case "LTC":
                if (fragment.ltcBalance != null) {
                    fragment.balanceText.setText(fragment.ltcBalance);
                    fragment.balance = fragment.ltcBalance;
                }
                break;
            case "UNI":
                if (fragment.uniBalance != null) {
                    fragment.balanceText.setText(fragment.uniBalance);
                    fragment.balance = fragment.uniBalance;
                }
                break;
            case "DAI":
                if (fragment.daiBalance != null) {
                    fragment.balanceText.setText(fragment.daiBalance);
                    fragment.balance = fragment.daiBalance;
                }
                break;
            case "LINK":
                if (fragment.linkBalance != null) {
                    fragment.balanceText.setText(fragment.linkBalance);
                    fragment.balance = fragment.linkBalance;
                }
                break;
            case "BUSD":
                if (fragment.busdBalance != null) {
                    fragment.balanceText.setText(fragment.busdBalance);
                    fragment.balance = fragment.busdBalance;
                }
                break;
            case "APE":
                if (fragment.apeBalance != null) {
                    fragment.balanceText.setText(fragment.apeBalance);
                    fragment.balance = fragment.apeBalance;
                }
                break;
            case "BCH":
                if (fragment.bchBalance != null) {
                    fragment.balanceText.setText(fragment.bchBalance);
                    fragment.balance = fragment.bchBalance;
                }
                break;
            case "DOGE":
                if (fragment.dogeBalance != null) {
                    fragment.balanceText.setText(fragment.dogeBalance);
                    fragment.balance = fragment.dogeBalance;
                }
                break;
            case "MATIC":
                if (fragment.maticBalance != null) {
                    fragment.balanceText.setText(fragment.maticBalance);
                    fragment.balance = fragment.maticBalance;
                }
                break;
            case "USDC":
                if (fragment.usdcBalance != null) {
                    fragment.balanceText.setText(fragment.usdcBalance);
                    fragment.balance = fragment.usdcBalance;
                }
                break;
            case "SHIB":
                if (fragment.shibBalance != null) {
                    fragment.balanceText.setText(fragment.shibBalance);
                    fragment.balance = fragment.shibBalance;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab and wires every control. Several listeners are added after setText on
        // the same field, so the restored starting values don't fire them.
        rootView = inflater.inflate(R.layout.tab3_fragment, container, false);

        accountIdText = rootView.findViewById(R.id.accid);
        // Tapping the account id copies its text to the clipboard under the label "Account" and
        // confirms with a toast.
        accountIdText.setOnClickListener(v -> {
            vibrate(this);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Account", accountIdText.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), resources.getString(R.string.ctoclp), Toast.LENGTH_SHORT).show();
        });

        // vibrate reads this field, so it must be set before any click handler can run.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        depositLayout = rootView.findViewById(R.id.laydep);
        withdrawLayout = rootView.findViewById(R.id.laywith1);
        depositButtonsLayout = rootView.findViewById(R.id.laybutd);
        tag1Layout = rootView.findViewById(R.id.laytag1);
        tag2Layout = rootView.findViewById(R.id.laytag2);
        spnLayout = rootView.findViewById(R.id.SpNlayout);
        wSpnLayout = rootView.findViewById(R.id.WSpNlayout);

        // Holds the decoded "UP" preference value. Requests that need it read either this field or
        // the stored preference.
        clientSeedInput = rootView.findViewById(R.id.unpe);
        String storedUP = prefs.getString2(activity, "UP", "");
        if (!storedUP.equals("")) {
            String decodedUP = "";
            // If decoding fails, decodedUP stays empty, so the field is shown empty.
            try {
                decodedUP = StringCodec.decode(storedUP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            clientSeedInput.setText(decodedUP);
        }
        clientSeedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit stores the trimmed text encoded under "UP", or an empty value when the
                // field is cleared. It also marks the session as logged out locally, so handlers
                // that check loggedIn do nothing until the next login.
                if (!charSequence.toString().equals("")) {
                    try {
                        String codedUP = StringCodec.encode(charSequence.toString().trim());
                        prefs.putString2(activity, "UP", codedUP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    prefs.putString2(activity, "UP", "");
                }
                loggedIn = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        logButton = rootView.findViewById(R.id.log);
        // Logs in, or resets the session and logs in again. While the bot is running it only shows
        // a toast.
        logButton.setOnClickListener(p1 -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden first so the dialog isn't covered.
            imm.hideSoftInputFromWindow(p1.getApplicationWindowToken(), 0);
            vibrate(this);
            if (botIdle) {
                // A new dialog is built each time. It stays up until an event such as Login,
                // ConnectionError, error, UrlError or emailcode dismisses it.
                progressDialog = new Dialog(activity);
                progressDialog.setContentView(R.layout.progress);
                progressDialog.setTitle(resources.getText(R.string.conn));
                ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
                progressBar.setOnClickListener(new LuckToastListener(this));
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
                // When already logged in, the session is reset first. The deposit fields are
                // cleared and loggedIn goes false in the view model. All twenty balance LiveData
                // are set to "0.00000000", which through their observers zeroes every cached
                // balance and the shown one.
                if (loggedIn) {
                    depositAddressButton.setText("");
                    tagButton.setText("");
                    loggedIn = false;
                    viewModel.setLoggedIn(false);
                    viewModel.setErrorText("0.00000000");
                    viewModel.setSessionToken("0.00000000");
                    viewModel.setBalanceText("0.00000000");
                    viewModel.setProfileName("0.00000000");
                    viewModel.setCurrency("0.00000000");
                    viewModel.setRollHistory("0.00000000");
                    viewModel.setSeedHash("0.00000000");
                    viewModel.setServerSeed("0.00000000");
                    viewModel.setClientSeed("0.00000000");
                    viewModel.setNonce("0.00000000");
                    viewModel.setWinAmount("0.00000000");
                    viewModel.setResult("0.00000000");
                    viewModel.setLossAmount("0.00000000");
                    viewModel.setBetAmount("0.00000000");
                    viewModel.setMultiplier("0.00000000");
                    viewModel.setChance("0.00000000");
                    viewModel.setPayout("0.00000000");
                    viewModel.setRollOver("0.00000000");
                    viewModel.setLastProfit("0.00000000");
                    viewModel.setBonusText("0.00000000");
                }
                // Two background requests start. The first sends the initial user query, which
                // asks for id, name, two-factor flag, client and server seeds, nonce, available
                // balances and statistics, with the trimmed credential text as last argument.
                // userResponse is set to the response object before sending, so the Login case
                // reads the object this request fills.
                new Thread() {
                    public void run() {
                        String clientSeed = String.valueOf(clientSeedInput.getText()).trim();
                        UserDataResponse response = new UserDataResponse();
                        String query = "{\"query\":\"query initialUserRequest {\\n  user {\\n    id\\n    name\\n    hasTfaEnabled\\n    activeClientSeed {\\n      seed\\n    }\\n    previousServerSeed {\\n      seed\\n    }\\n    activeServerSeed {\\n      seedHash\\n      nextSeedHash\\n      nonce\\n    }\\n    balances {\\n      available {\\n        amount\\n        currency\\n      }\\n    }\\n    statistic {\\n      game\\n      bets\\n      wins\\n      losses\\n      betAmount\\n      profit\\n      currency\\n    }\\n  }\\n}\\n\",\"operationName\":\"initialUserRequest\"}";
                        userResponse = response;
                        PrimediceApi.sendRequest(query, response, clientSeed);
                    }
                }.start();
                // The second request fetches the withdrawal fee and minimum for the current
                // currency into addressInfo, which the wm case reads.
                new Thread() {
                    public void run() {
                        String walletCurrency = currency.toLowerCase();
                        String clientSeed = String.valueOf(clientSeedInput.getText()).trim();
                        addressInfo = PrimediceApi.getWithdrawalMeta(walletCurrency, clientSeed);
                    }
                }.start();
            } else
                Toast.makeText(getActivity(), resources.getString(R.string.runningbot), Toast.LENGTH_SHORT).show();
        });

        networkSpinner = rootView.findViewById(R.id.spN);
        // The starting currency comes from the "Currency" preference, with "BTC" when it is unset.
        // The username observer replaces it later.
        currency = prefs.getString2(activity, "Currency", "BTC");
        String[] networks;
        networkNames = new ArrayList<>();
        // ETH, BUSD, LINK, SHIB and UNI get the two-network list, and every other currency gets
        // all three. Example: "USDC" gives the ERC20, BEP20 and "POLYGON - Matic" labels. The
        // labels are copied into networkNames, so the username observer can resize the list
        // without touching the arrays.
        if (currency.equals("ETH") || currency.equals("BUSD") || currency.equals("LINK")|| currency.equals("SHIB")|| currency.equals("UNI")) {
            networks = ethNetworks;
        } else {
            networks = allNetworks;
        }
        networkNames.addAll(Arrays.asList(networks));
        // One adapter over networkNames serves both spinners. R.layout.spte draws the closed
        // spinner and spte2 draws the drop-down rows.
        currencyAdapter = new ArrayAdapter<>(activity, R.layout.spte, networkNames);
        currencyAdapter.setDropDownViewResource(R.layout.spte2);
        networkSpinner.setAdapter(currencyAdapter);
        // Restores the saved deposit network index. A stored value other than "0", "1" or "2"
        // leaves the spinner at its default.
        String networkSelection = prefs.getString2(activity, "selN", "0");
        switch (networkSelection) {
            case "0":
                networkSpinner.setSelection(0);
                break;
            case "1":
                networkSpinner.setSelection(1);
                break;
            case "2":
                networkSpinner.setSelection(2);
                break;
        }
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call comes from the initial layout, not from the user
                if (!depositSpinnerReady) {
                    depositSpinnerReady = true;
                } else {
                    // Later selections are saved as "selN" and clear the shown deposit address,
                    // which belongs to the previous network. An index above 2 returns without
                    // saving or clearing.
                    switch (i) {
                        case 0:
                            prefs.putString2(activity, "selN", "0");
                            break;
                        case 1:
                            prefs.putString2(activity, "selN", "1");
                            break;
                        case 2:
                            prefs.putString2(activity, "selN", "2");
                            break;
                        default:
                            return;
                    }
                    depositAddressButton.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        getDepositButton = rootView.findViewById(R.id.getd);
        // Requests a deposit address on a background thread when logged in, and shows a
        // login-required toast otherwise. The raw credential text is read on the main thread
        // before the thread starts. The address field is cleared so the old address doesn't
        // linger.
        getDepositButton.setOnClickListener(p1 -> {
            vibrate(this);
            if (loggedIn) {
                String token = clientSeedInput.getText().toString();
                depositAddressButton.setText("");
                new Thread() {
                    public void run() {
                        String network = null;
                        // Picks the network by currency. APE, CRO and SAND send "eth"; BCH, BTC,
                        // EOS, LTC, TRX, XRP and DOGE send their own lower-case code; BNB and BUSD
                        // send "bsc". ETH, UNI, LINK and SHIB map spinner index 0 and 1 to "eth"
                        // and "bsc". The default branch, used for USDT, USDC, DAI, MATIC and any
                        // other code, also maps 2 to "polygon". An index with no case sends a null
                        // network. The reply goes to depositInfo for the DAd case.
                        switch (currency) {
                            case "APE":
                            case "CRO":
                            case "SAND":
                                depositInfo = PrimediceApi.getDepositAddress(currency.toLowerCase(), "eth", token);
                                break;
                            case "BCH":
                            case "BTC":
                            case "EOS":
                            case "LTC":
                            case "TRX":
                            case "XRP":
                            case "DOGE":
                                depositInfo = PrimediceApi.getDepositAddress(currency.toLowerCase(), currency.toLowerCase(), token);
                                break;
                            case "BNB":
                            case "BUSD":
                                depositInfo = PrimediceApi.getDepositAddress(currency.toLowerCase(), "bsc", token);
                                break;
                            case "ETH":
                            case "UNI":
                            case "LINK":
                            case "SHIB":
                                switch (networkSpinner.getSelectedItemPosition()) {
                                    case 0:
                                        network = "eth";
                                        break;
                                    case 1:
                                        network = "bsc";
                                        break;
                                }
                                depositInfo = PrimediceApi.getDepositAddress(currency.toLowerCase(), network, token);
                                break;
                            default:
                                switch (networkSpinner.getSelectedItemPosition()) {
                                    case 0:
                                        network = "eth";
                                        break;
                                    case 1:
                                        network = "bsc";
                                        break;
                                    case 2:
                                        network = "polygon";
                                        break;
                                }
                                depositInfo = PrimediceApi.getDepositAddress(currency.toLowerCase(), network, token);
                                break;
                        }
                    }
                }.start();
            } else
                Toast.makeText(getActivity(), resources.getString(R.string.loginreq), Toast.LENGTH_SHORT).show();
        });
        // The button stays disabled until updateButtons runs, either after a login or when the
        // view is rebuilt with a session.
        getDepositButton.setEnabled(false);

        depositCurrencyLabel = rootView.findViewById(R.id.curr5);
        depositCurrencyLabel.setText(currency);

        depositAddressButton = rootView.findViewById(R.id.depaddr);
        requestStatusText = rootView.findViewById(R.id.reqCon);
        // Copies the shown deposit address to the clipboard, labelled with the currency code. An
        // empty address is still copied, but no toast is shown for it.
        depositAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate(WalletTabFragment.this);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                String address = "" + depositAddressButton.getText();
                ClipData clip = ClipData.newPlainText(currency, address);
                clipboard.setPrimaryClip(clip);
                if (!address.equals("")) {
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + address, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tagButton = rootView.findViewById(R.id.taged1);
        // Copies the shown deposit tag the same way as the address button.
        tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate(WalletTabFragment.this);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                String address = tagButton.getText().toString();
                ClipData clip = ClipData.newPlainText(currency, address);
                clipboard.setPrimaryClip(clip);
                if (!address.equals("")) {
                    Toast.makeText(activity, resources.getString(R.string.ctoclp) + " " + address, Toast.LENGTH_SHORT).show();
                }
            }
        });

        addressInput = rootView.findViewById(R.id.wadd);
        String walletAddress = "";
        String memo = "";
        // Restores the saved payout address, and for EOS and XRP also the tag, before the watchers
        // are attached. The keys here, in the username observer and in the watcher below must stay
        // the same for each currency.
        switch (currency) {
            case "BTC":
                walletAddress = prefs.getString2(activity, "BWadd", "");
                break;
            case "EOS":
                walletAddress = prefs.getString2(activity, "EOWadd", "");
                memo = prefs.getString2(activity, "tEOWadd", "");
                break;
            case "ETH":
                walletAddress = prefs.getString2(activity, "EWadd", "");
                break;
            case "LTC":
                walletAddress = prefs.getString2(activity, "LWadd", "");
                break;
            case "TRX":
                walletAddress = prefs.getString2(activity, "TWadd", "");
                break;
            case "BNB":
                walletAddress = prefs.getString2(activity, "BNWadd", "");
                break;
            case "XRP":
                walletAddress = prefs.getString2(activity, "XWadd", "");
                memo = prefs.getString2(activity, "tXWadd", "");
                break;
            case "CRO":
                walletAddress = prefs.getString2(activity, "CROWadd", "");
                break;
            case "BCH":
                walletAddress = prefs.getString2(activity, "BCWadd", "");
                break;
            case "DOGE":
                walletAddress = prefs.getString2(activity, "DWadd", "");
                break;
            case "UNI":
                walletAddress = prefs.getString2(activity, "UNIWadd", "");
                break;
            case "APE":
                walletAddress = prefs.getString2(activity, "APEWadd", "");
                break;
            case "DAI":
                walletAddress = prefs.getString2(activity, "DAIWadd", "");
                break;
            case "MATIC":
                walletAddress = prefs.getString2(activity, "MATICWadd", "");
                break;
            case "USDC":
                walletAddress = prefs.getString2(activity, "UCWadd", "");
                break;
            case "USDT":
                walletAddress = prefs.getString2(activity, "UTWadd", "");
                break;
            case "LINK":
                walletAddress = prefs.getString2(activity, "LINKWadd", "");
                break;
            case "BUSD":
                walletAddress = prefs.getString2(activity, "BUSDWadd", "");
                break;
            case "SAND":
                walletAddress = prefs.getString2(activity, "SANDWadd", "");
                break;
            case "SHIB":
                walletAddress = prefs.getString2(activity, "SHIBWadd", "");
                break;
        }
        addressInput.setText(walletAddress);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit saves the trimmed address under the current currency's key. The null
                // check covers edits before currency is known, and an unknown currency saves
                // nothing.
                String walletAddress = charSequence.toString().trim();
                if (currency == null) {
                    return;
                }
                switch (currency) {
                    case "BTC":
                        prefs.putString2(activity, "BWadd", walletAddress);
                        break;
                    case "EOS":
                        prefs.putString2(activity, "EOWadd", walletAddress);
                        break;
                    case "ETH":
                        prefs.putString2(activity, "EWadd", walletAddress);
                        break;
                    case "LTC":
                        prefs.putString2(activity, "LWadd", walletAddress);
                        break;
                    case "TRX":
                        prefs.putString2(activity, "TWadd", walletAddress);
                        break;
                    case "BNB":
                        prefs.putString2(activity, "BNWadd", walletAddress);
                        break;
                    case "XRP":
                        prefs.putString2(activity, "XWadd", walletAddress);
                        break;
                    case "CRO":
                        prefs.putString2(activity, "CROWadd", walletAddress);
                        break;
                    case "BCH":
                        prefs.putString2(activity, "BCWadd", walletAddress);
                        break;
                    case "DOGE":
                        prefs.putString2(activity, "DWadd", walletAddress);
                        break;
                    case "UNI":
                        prefs.putString2(activity, "UNIWadd", walletAddress);
                        break;
                    case "DAI":
                        prefs.putString2(activity, "DAIWadd", walletAddress);
                        break;
                    case "APE":
                        prefs.putString2(activity, "APEWadd", walletAddress);
                        break;
                    case "MATIC":
                        prefs.putString2(activity, "MATICWadd", walletAddress);
                        break;
                    case "USDC":
                        prefs.putString2(activity, "UCWadd", walletAddress);
                        break;
                    case "USDT":
                        prefs.putString2(activity, "UTWadd", walletAddress);
                        break;
                    case "LINK":
                        prefs.putString2(activity, "LINKWadd", walletAddress);
                        break;
                    case "BUSD":
                        prefs.putString2(activity, "BUSDWadd", walletAddress);
                        break;
                    case "SAND":
                        prefs.putString2(activity, "SANDWadd", walletAddress);
                        break;
                    case "SHIB":
                        prefs.putString2(activity, "SHIBWadd", walletAddress);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tagInput = rootView.findViewById(R.id.tagew1);
        tagInput.setText(memo);
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only XRP and EOS have a tag to save. For other currencies, edits to this field
                // are not stored.
                if (currency.equals("XRP")) {
                    prefs.putString2(activity, "tXWadd", charSequence.toString().trim());
                } else if (currency.equals("EOS")) {
                    prefs.putString2(activity, "tEOWadd", charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        withdrawNetworkSpinner = rootView.findViewById(R.id.WspN);
        // Restores the withdraw network index from "WselN" the same way as the deposit spinner.
        // This spinner shares currencyAdapter and so shows the same item list.
        withdrawNetworkSelection = prefs.getString2(activity, "WselN", "0");
        withdrawNetworkSpinner.setAdapter(currencyAdapter);
        switch (withdrawNetworkSelection) {
            case "0":
                withdrawNetworkSpinner.setSelection(0);
                break;
            case "1":
                withdrawNetworkSpinner.setSelection(1);
                break;
            case "2":
                withdrawNetworkSpinner.setSelection(2);
                break;
        }
        withdrawNetworkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call comes from the initial layout, not from the user
                if (!withdrawSpinnerReady) {
                    withdrawSpinnerReady = true;
                } else {
                    // Later selections are saved as "WselN". Unlike the deposit spinner, nothing
                    // else changes.
                    switch (i) {
                        case 0:
                            prefs.putString2(activity, "WselN", "0");
                            break;
                        case 1:
                            prefs.putString2(activity, "WselN", "1");
                            break;
                        case 2:
                            prefs.putString2(activity, "WselN", "2");
                            break;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        balanceText = rootView.findViewById(R.id.fbalance3);

        minFeeText = rootView.findViewById(R.id.minFeet3);
        // The shown fee and minimum are saved on every change under "mf" and "mw". Both the wm
        // case and the restore at the end of this method therefore write through these watchers.
        minFeeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                prefs.putString2(activity, "mf", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        minWithdrawText = rootView.findViewById(R.id.minWDt);
        minWithdrawText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                prefs.putString2(activity, "mw", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Button buttonMin = rootView.findViewById(R.id.bmin2);
        // Fills the amount with the shown minimum. setText fires the amount watcher, which stores
        // it as withdrawAmount.
        buttonMin.setOnClickListener(p1 -> {
            if (loggedIn) {
                amountInput.setText(minWithdrawText.getText().toString());
                amountInput.setSelection(amountInput.getText().length());
            }
        });

        Button buttonMax = rootView.findViewById(R.id.bmax3);
        // Fills in the largest amount after the fee: balance minus the shown fee, at eight
        // decimals. Example: balance "0.00500000" and fee "0.00010000" give "0.00490000". Both
        // texts must parse as decimals, and the difference must need no rounding to eight
        // decimals, because RoundingMode.UNNECESSARY throws ArithmeticException when rounding
        // would be needed.
        buttonMax.setOnClickListener(p1 -> {
            if (loggedIn) {
                BigDecimal balance = new BigDecimal(this.balance);
                BigDecimal fee = new BigDecimal(minFeeText.getText().toString());
                BigDecimal amount = balance.subtract(fee);
                amountInput.setText(amount.setScale(8, RoundingMode.UNNECESSARY).toPlainString());
                amountInput.setSelection(amountInput.getText().length());
            }
        });

        amountInput = rootView.findViewById(R.id.wamm);
        // "Ifbc3" keeps the last typed amount, with "0.00000001" when none is stored. It is also
        // published through maxWinRecord.
        withdrawAmount = prefs.getString2(activity, "Ifbc3", "0.00000001");
        amountInput.setText(withdrawAmount);
        viewModel.maxWinRecord.setValue(withdrawAmount);
        amountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
            }

            // Normalises the typed amount and publishes it. A leading dot becomes "0.", and an
            // amount with more than eight decimals loses its last character. An empty field stores
            // "0.00000001" while the field itself stays empty. Each result is saved under "Ifbc3"
            // and sent to maxWinRecord.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                if (!text.equals("")) {
                    int indexOfDot = text.indexOf(".");
                    int length = text.length();
                    // Example: typing ".5" finds the dot at index 0, so the field becomes "0." and
                    // the 5 is dropped. That setText runs this watcher again with "0.", which
                    // passes the else branch unchanged.
                    if (indexOfDot == 0 || indexOfDot == length) {
                        if (indexOfDot == 0) {
                            amountInput.setSelection(0);
                            amountInput.setText("0.");
                            amountInput.setSelection(2);
                            withdrawAmount = "0.";
                        } else {
                            withdrawAmount = text;
                        }
                    } else {
                        // Spaces are removed from the stored value, but they stay in the field
                        // unless the trim below rewrites it.
                        text = text.replace(" ", "");
                        // At most 8 digits after the decimal point
                        if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
                            // Example: "0.123456789" has the dot at index 1 and length 11, so 11 -
                            // 1 = 10 > 9 and it becomes "0.12345678". The last character is
                            // dropped wherever the cursor was. The cursor moves back one only when
                            // it was past the new end, from 11 to 10 here. The setText runs this
                            // watcher again with the shortened text, which then passes.
                            int cursorPosition = amountInput.getSelectionStart();
                            amountInput.setText(text.substring(0, text.length() - 1));
                            withdrawAmount = text.substring(0, text.length() - 1);
                            if (text.length() - 1 < cursorPosition) {
                                cursorPosition--;
                            }
                            amountInput.setSelection(cursorPosition);
                        } else {
                            withdrawAmount = text;
                        }
                    }
                } else {
                    withdrawAmount = "0.00000001";
                }
                prefs.putString2(activity, "Ifbc3", withdrawAmount);
                viewModel.maxWinRecord.setValue(withdrawAmount);
            }
        });
        statusIcon = rootView.findViewById(R.id.wok);

        // This local copy decides which two-factor row is shown below. The field of the same name
        // is set from "s3" only at the end of this method or in the Login case.
        boolean tfaEnabled = prefs.getBoolean2(activity, "s3", false);
        tfaLayout = rootView.findViewById(R.id.laytfecodemain3);
        tfaAutoLayout = rootView.findViewById(R.id.laytfa3);
        tfaCodeLayout = rootView.findViewById(R.id.laytfecode3);
        tfaCodeInput = rootView.findViewById(R.id.tfecode3);
        getTfaCodeButton = rootView.findViewById(R.id.btngetecode3);
        // Asks for an emailed withdrawal code. For XRP and EOS the address is "address:tag", so
        // "A" and "7" give "A:7". BNB and BUSD send network "bsc". USDT and USDC map withdraw
        // spinner index 0 and 1 to "eth" and "bsc" and anything else to null. All other currencies
        // send null. When not logged in, the phone still vibrates but nothing is sent.
        getTfaCodeButton.setOnClickListener(p1 -> {
            String codedUP = prefs.getString2(activity, "UP", "");
            String UP = "";
            if (!codedUP.equals("")) {
                try {
                    UP = StringCodec.decode(codedUP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vibrate(this);
            if (loggedIn) {
                String address;
                if (!currency.equals("XRP") && !currency.equals("EOS")) {
                    address = addressInput.getText().toString().trim();
                } else {
                    address = addressInput.getText().toString().trim() + ":" + tagInput.getText().toString().trim();
                }

                String network;
                if (currency.equals("BNB") || currency.equals("BUSD")) {
                    network = "bsc";
                } else if (currency.equals("USDT") || currency.equals("USDC")) {
                    switch (withdrawNetworkSpinner.getSelectedItemPosition()) {
                        case 0:
                            network = "eth";
                            break;
                        case 1:
                            network = "bsc";
                            break;
                        default:
                            network = null;
                            break;
                    }
                } else {
                    network = null;
                }
                PrimediceApi.sendWithdrawalEmail(currency.toLowerCase(), network, address, withdrawAmount, UP);
            }
        });
        // The button starts disabled unless already logged in. updateButtons enables it only when
        // two-factor is off.
        if (!loggedIn) {
            getTfaCodeButton.setEnabled(false);
        }

        tfaInput = rootView.findViewById(R.id.tfa);
        // With two-factor on, the row holding tfaInput is shown and the email-code row is removed;
        // otherwise it is the reverse. The parent checks keep addView from receiving a view that
        // already has a parent.
        if (tfaEnabled) {
            if (tfaCodeLayout.getParent() != null) {
                tfaLayout.removeView(tfaCodeLayout);
            }
            if (tfaAutoLayout.getParent() == null) {
                tfaLayout.addView(tfaAutoLayout);
            }
        } else {
            if (tfaCodeLayout.getParent() == null) {
                tfaLayout.addView(tfaCodeLayout);
            }
            if (tfaAutoLayout.getParent() != null) {
                tfaLayout.removeView(tfaAutoLayout);
            }
        }

        withdrawButton = rootView.findViewById(R.id.wth);
        // Sends the withdrawal request from the click handler itself. The amount must parse as a
        // BigDecimal; otherwise a toast is shown and nothing is sent. withdrawPending is set
        // before the request, so its error events can show their toasts.
        withdrawButton.setOnClickListener(p1 -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(p1.getApplicationWindowToken(), 0);
            String codedUP = prefs.getString2(activity, "UP", "");
            String sUP = "";
            if (!codedUP.equals("")) {
                try {
                    sUP = StringCodec.decode(codedUP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vibrate(this);
            if (loggedIn) {
                boolean error = false;
                Integer selectedNetwork = 0;
                BigDecimal bamount = null;
                try {
                    bamount = new BigDecimal(withdrawAmount);
                    withdrawPending = true;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), this.resources.getString(R.string.amountWithdrawError), Toast.LENGTH_SHORT).show();
                    error = true;
                }
                String address;
                if (!currency.equals("XRP") && !currency.equals("EOS")) {
                    address = addressInput.getText().toString().trim();
                } else {
                    address = addressInput.getText().toString().trim() + ":" + tagInput.getText().toString().trim();
                }
                if (currency.equals("USDT") || currency.equals("USDC")) {
                    selectedNetwork = withdrawNetworkSpinner.getSelectedItemPosition();
                }
                switch (selectedNetwork) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
                if (error) {
                    return;
                }
                // Both the two-factor code and the email code from tfaCodeInput are passed, and
                // which one is filled depends on the row shown. An empty address sends nothing and
                // shows the generic error toast.
                String code = tfaInput.getText().toString();
                if (!address.equals("")) {
                    String network;
                    // The network follows the same rules as the email-code button: "bsc" for BNB
                    // and BUSD, spinner index 0 or 1 to "eth" or "bsc" for USDT and USDC, and null
                    // otherwise. The reply is left in withdrawResponse for the wth case.
                    if (currency.equals("BNB") || currency.equals("BUSD")) {
                        network = "bsc";
                        withdrawResponse = PrimediceApi.createWithdrawal(network, currency.toLowerCase(), bamount, address, sUP, code, tfaCodeInput.getText().toString());
                    } else if (currency.equals("USDT") || currency.equals("USDC")) {
                        String networkO;
                        switch (withdrawNetworkSpinner.getSelectedItemPosition()) {
                            case 0:
                                networkO = "eth";
                                break;
                            case 1:
                                networkO = "bsc";
                                break;
                            default:
                                networkO = null;
                                break;
                        }
                        network = networkO;
                        withdrawResponse = PrimediceApi.createWithdrawal(network, currency.toLowerCase(), bamount, address, sUP, code, tfaCodeInput.getText().toString());
                    } else {
                        network = null;
                        withdrawResponse = PrimediceApi.createWithdrawal(network, currency.toLowerCase(), bamount, address, sUP, code, tfaCodeInput.getText().toString());
                    }
                } else
                    Toast.makeText(getActivity(), this.resources.getString(R.string.error), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getActivity(), this.resources.getString(R.string.loginreq), Toast.LENGTH_SHORT).show();
        });
        // Disabled until updateButtons runs.
        withdrawButton.setEnabled(false);

        withdrawCurrencyLabel = rootView.findViewById(R.id.curr6);
        withdrawCurrencyLabel.setText(currency);

        balanceCurrencyLabel = rootView.findViewById(R.id.curr8);
        balanceCurrencyLabel.setText(currency);

        CheckBox restCheck = rootView.findViewById(R.id.rest);
        // "Rest" is published through restFlag. In the ConnectionError case it also
        // suppresses the lost-connection notification.
        restChecked = prefs.getBoolean2(activity, "Rest", false);
        viewModel.restFlag.setValue(restChecked);
        restCheck.setChecked(restChecked);
        restCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            restChecked = b;
            prefs.putBoolean2(activity, "Rest", restChecked);
            viewModel.restFlag.setValue(restChecked);
        });

        // Closes the app when its label or package name has been changed
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        String packageName = activity.getApplicationInfo().packageName;
        if (!appName.equals("Relandice bot PD") || !packageName.equals("com.gallavo.relandicebotpd")) {
            int pid = android.os.Process.myPid();
            activity.finish();
            android.os.Process.killProcess(pid);
        }

        // Each option checkbox shows and saves one boolean preference: "Sounds", "nn", "SBnotif"
        // and "n", all false by default. "nn" gates the lost-connection notification in the
        // ConnectionError case.
        CheckBox soundsCheck = rootView.findViewById(R.id.sounds);
        soundsCheck.setChecked(prefs.getBoolean2(activity, "Sounds", false));
        soundsCheck.setOnCheckedChangeListener((compoundButton, b) -> prefs.putBoolean2(activity, "Sounds", b));

        CheckBox notifCheck = rootView.findViewById(R.id.nn);
        notifCheck.setChecked(prefs.getBoolean2(activity, "nn", false));
        notifCheck.setOnCheckedChangeListener((compoundButton, b) -> prefs.putBoolean2(activity, "nn", b));

        CheckBox snotifCheck = rootView.findViewById(R.id.snotif);
        snotifCheck.setChecked(prefs.getBoolean2(activity, "SBnotif", false));
        snotifCheck.setOnCheckedChangeListener((compoundButton, b) -> prefs.putBoolean2(activity, "SBnotif", b));

        CheckBox notifeCheck = rootView.findViewById(R.id.notife);
        notifeCheck.setChecked(prefs.getBoolean2(activity, "n", false));
        notifeCheck.setOnCheckedChangeListener((compoundButton, b) -> prefs.putBoolean2(activity, "n", b));

        // Removes the tag rows and the network rows that don't apply to the starting currency. The
        // username observer adds or removes them on later changes.
        if (!currency.equals("XRP") && !currency.equals("EOS")) {
            depositLayout.removeView(tag1Layout);
            withdrawLayout.removeView(tag2Layout);
        }
        if (!currency.equals("USDT") && !currency.equals("USDC") && !currency.equals("ETH") && !currency.equals("BUSD") && !currency.equals("LINK")&& !currency.equals("SHIB")&& !currency.equals("UNI") && !currency.equals("DAI") && !currency.equals("MATIC")) {
            depositButtonsLayout.removeView(spnLayout);
            withdrawLayout.removeView(wSpnLayout);
        }

        // Looks for RelandiceServicepd among the running services. When it isn't running and
        // "manual" is true, which is the default, the stored fee and minimum are reset to
        // "0.00000000" and the deposit fields are cleared. The method then returns early, leaving
        // the deposit, withdraw and code buttons disabled.
        boolean manual = prefs.getBoolean2(activity, "manual", true);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RelandiceServicepd.class.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (!serviceRunning && manual) {
            prefs.putString2(activity, "mf", "0.00000000");
            prefs.putString2(activity, "mw", "0.00000000");
            depositAddressButton.setText("");
            tagButton.setText("");
            return rootView;
        }

        // Otherwise the previous session is restored from preferences: the account name through
        // accountName, and the fee and minimum texts, whose watchers write them back unchanged.
        // The two-factor flag is restored too, and the buttons are enabled.
        String accountName = prefs.getString2(activity, "s1", "");
        viewModel.accountName.setValue(accountName);
        minFeeText.setText(prefs.getString2(activity, "mf", "0.00000000"));
        minWithdrawText.setText(prefs.getString2(activity, "mw", "0.00000000"));
        this.tfaEnabled = prefs.getBoolean2(activity, "s3", false);
        updateButtons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus when the fragment is destroyed. onAttach registered it unless
        // "dr" was true.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's spinners get a first callback from layout again, so it has to be skipped
        // again.
        depositSpinnerReady = false;
        withdrawSpinnerReady = false;
    }

    /**
     * Event carrying one string key, which onMessageEvent switches on.
     */
    public static final class MessageEvent {
        public final String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Handles event keys on the main thread, queued after current work by MAIN_ORDERED. Most cases
     * show a toast, and some dismiss progressDialog. The cases that break instead of returning
     * (invses, perror, UrlError, ssb and error) also call setSoundEnabled(true). Unknown keys are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        switch (event.message) {
            case "invses":
                Toast.makeText(getActivity(), "Invalid session!", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case "emptyerror":
                Toast.makeText(getActivity(), this.resources.getString(R.string.error), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                return;
            case "perror":
                Toast.makeText(getActivity(), this.resources.getString(R.string.error), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case "disabledSession":
                Toast.makeText(getActivity(), this.resources.getString(R.string.exses), Toast.LENGTH_LONG).show();
                return;
            case "UrlError":
                Toast.makeText(getActivity(), this.resources.getString(R.string.coner), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                break;
            case "errorInternal": {
                // Replaces any open continue dialog with a new one that shows the "etime" text.
                // Continue posts a BetEvent("r", "r") to EventBus and clears "ie". Stop clears
                // "ie" and calls setSoundEnabled(true). A touch outside the dialog doesn't close
                // it.
                continueBetsDialog.dismiss();
                continueBetsDialog = new Dialog(activity);
                continueBetsDialog.setContentView(R.layout.continue_bets);
                continueBetsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView timer = continueBetsDialog.findViewById(R.id.timerrt);
                timer.setText(prefs.getString2(activity, "etime", ""));
                Button contbets = continueBetsDialog.findViewById(R.id.contbets);
                contbets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RelandiceServicepd.BetEvent betEvent = new RelandiceServicepd.BetEvent("r", "r");
                        EventBus.getDefault().post(betEvent);
                        prefs.putBoolean2(activity,"ie",false);
                        continueBetsDialog.dismiss();
                    }
                });
                Button contstop = continueBetsDialog.findViewById(R.id.contstop);
                contstop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prefs.putBoolean2(activity,"ie",false);
                        viewModel.setSoundEnabled(true);
                        continueBetsDialog.dismiss();
                    }
                });
                continueBetsDialog.setCanceledOnTouchOutside(false);
                continueBetsDialog.show();
                return;
            }
            case "ConnectionError":
                // A lost connection ends any pending withdrawal. A notification is shown only when
                // "nn" is on, the Rest box is off and the bot is running, meaning botIdle is
                // false. The progress dialog is dismissed either way, with a toast only when not
                // logged in.
                withdrawPending = false;
                if (this.prefs.getBoolean2(activity, "nn", false)) {
                    if (!restChecked && !botIdle) {
                        String title = resources.getString(R.string.conlost);
                        NotificationHelper.showNotification(activity, title);
                    }
                }
                if (!loggedIn) {
                    Toast.makeText(activity, resources.getString(R.string.coner), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
                return;
            case "tfaInvalid":
                Toast.makeText(getActivity(), this.resources.getString(R.string.tfa_invalid), Toast.LENGTH_LONG).show();
                return;
            case "wm": {
                // Copies the fee and minimum from addressInfo into their fields, and the field
                // watchers then save them as "mf" and "mw". addressInfo must already hold a reply
                // from the login button or the username observer.
                WithdrawalMetaResponse meta = addressInfo;
                String withdrawalFee = meta.withdrawalFee;
                String minWithdrawal = meta.minWithdrawal;
                activity.runOnUiThread(() -> {
                    minWithdrawText.setText(minWithdrawal);
                    minFeeText.setText(withdrawalFee);
                });
                return;
            }
            case "DAd": {
                // Shows a deposit address only if it is for the current currency. A reply for
                // another currency, such as BTC arriving after a switch to LTC, gets a
                // connection-error toast near the top instead. For XRP and EOS the address is
                // split at ":" into address and tag, so "A:7" shows "A" and "7". The confirmations
                // value goes to requestStatusText.
                DepositAddressResponse depositResponse = depositInfo;
                String address = depositResponse.address;
                String currencyd = depositResponse.currency.toUpperCase();
                String confirmations = depositInfo.confirmations.toString();
                if (currencyd.equals(currency)) {
                    switch (currencyd) {
                        case "APE":
                        case "DOGE":
                        case "LTC":
                        case "BTC":
                        case "TRX":
                        case "BCH":
                        case "ETH":
                        case "BNB":
                        case "CRO":
                        case "UNI":
                        case "DAI":
                        case "LINK":
                        case "USDT":
                        case "MATIC":
                        case "SAND":
                        case "SHIB":
                        case "USDC":
                        case "BUSD":
                            depositAddressButton.setText(address);
                            break;
                        case "XRP":
                        case "EOS":
                            String[] arrayOfString = address.split(":");
                            depositAddressButton.setText(arrayOfString[0]);
                            tagButton.setText(arrayOfString[1]);
                            break;
                    }
                    requestStatusText.setText(confirmations);
                } else {
                    Toast toast = Toast.makeText(getActivity(), this.resources.getString(R.string.coner), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
                    toast.show();
                }
                return;
            }
            case "ssb":
                Toast.makeText(getActivity(), this.resources.getString(R.string.serverSeedBlocked), Toast.LENGTH_LONG).show();
                break;
            case "wer": {
                // Error feedback: a toast, plus a red glyph in statusIcon that a Handler on the
                // main looper clears 3000 ms later.
                Toast.makeText(getActivity(), this.resources.getString(R.string.amountWithdrawError), Toast.LENGTH_SHORT).show();
                statusIcon.setTextColor(Color.parseColor("#FF4444"));
                statusIcon.setText("\uf00d");
                Handler handler = new Handler();
                Runnable runnable = () -> statusIcon.setText("");
                handler.postDelayed(runnable, 3000);
                return;
            }
            case "wth": {
                // Applies the balance returned with a withdrawal to the currency it names, using
                // the setter and preference key of the errorText mapping; BTC, for example, goes
                // to setErrorText and "tsb". A null balance becomes zero. toPlainString avoids
                // exponent form, so 1E-8 is stored as "0.00000001". Unlike Login, no scale is
                // forced. Then a green glyph shows for 3000 ms and withdrawPending clears.
                WithdrawalResponse response = withdrawResponse;
                String currencyW = response.currency.toUpperCase();
                switch (currencyW) {
                    case "BCH":
                        BigDecimal bchv = response.bchBalance != null ? response.bchBalance : BigDecimal.ZERO;
                        String bchText = bchv.toPlainString();
                        viewModel.setCurrency(bchText);
                        prefs.putString2(activity, "tsbc", bchText);
                        break;
                    case "BTC":
                        BigDecimal btcv = response.btcBalance != null ? response.btcBalance : BigDecimal.ZERO;
                        String btcText = btcv.toPlainString();
                        viewModel.setErrorText(btcText);
                        prefs.putString2(activity, "tsb", btcText);
                        break;
                    case "BUSD":
                        BigDecimal busdv = response.busdBalance != null ? response.busdBalance : BigDecimal.ZERO;
                        String busdText = busdv.toPlainString();
                        viewModel.setLossAmount(busdText);
                        prefs.putString2(activity, "tsbusd", busdText);
                        break;
                    case "BNB":
                        BigDecimal bnbv = response.bnbBalance != null ? response.bnbBalance : BigDecimal.ZERO;
                        String bnbText = bnbv.toPlainString();
                        viewModel.setClientSeed(bnbText);
                        prefs.putString2(activity, "tsbb", bnbText);
                        break;
                    case "CRO":
                        BigDecimal crov = response.croBalance != null ? response.croBalance : BigDecimal.ZERO;
                        String croText = crov.toPlainString();
                        viewModel.setBetAmount(croText);
                        prefs.putString2(activity, "tscro", croText);
                        break;
                    case "DAI":
                        BigDecimal daiv = response.daiBalance != null ? response.daiBalance : BigDecimal.ZERO;
                        String daiText = daiv.toPlainString();
                        viewModel.setMultiplier(daiText);
                        prefs.putString2(activity, "tsdai", daiText);
                        break;
                    case "DOGE":
                        BigDecimal dv = response.dogeBalance != null ? response.dogeBalance : BigDecimal.ZERO;
                        String dText = dv.toPlainString();
                        viewModel.setSessionToken(dText);
                        prefs.putString2(activity, "tsd", dText);
                        break;
                    case "ETH":
                        BigDecimal elv = response.ethBalance != null ? response.ethBalance : BigDecimal.ZERO;
                        String elText = elv.toPlainString();
                        viewModel.setProfileName(elText);
                        prefs.putString2(activity, "tse", elText);
                        break;
                    case "EOS":
                        BigDecimal eosv = response.eosBalance != null ? response.eosBalance : BigDecimal.ZERO;
                        String eosText = eosv.toPlainString();
                        viewModel.setServerSeed(eosText);
                        prefs.putString2(activity, "tseo", eosText);
                        break;
                    case "LTC":
                        BigDecimal ltv = response.ltcBalance != null ? response.ltcBalance : BigDecimal.ZERO;
                        String ltText = ltv.toPlainString();
                        viewModel.setBalanceText(ltText);
                        prefs.putString2(activity, "tsl", ltText);
                        break;
                    case "LINK":
                        BigDecimal linkv = response.linkBalance != null ? response.linkBalance : BigDecimal.ZERO;
                        String linkText = linkv.toPlainString();
                        viewModel.setChance(linkText);
                        prefs.putString2(activity, "tslink", linkText);
                        break;
                    case "TRX":
                        BigDecimal trxv = response.trxBalance != null ? response.trxBalance : BigDecimal.ZERO;
                        String trxText = trxv.toPlainString();
                        viewModel.setSeedHash(trxText);
                        prefs.putString2(activity, "tst", trxText);
                        break;
                    case "USDT":
                        BigDecimal usdtv = response.usdtBalance != null ? response.usdtBalance : BigDecimal.ZERO;
                        String usdtText = usdtv.toPlainString();
                        viewModel.setNonce(usdtText);
                        prefs.putString2(activity, "tsut", usdtText);
                        break;
                    case "APE":
                        BigDecimal apev = response.apeBalance != null ? response.apeBalance : BigDecimal.ZERO;
                        String apeText = apev.toPlainString();
                        viewModel.setResult(apeText);
                        prefs.putString2(activity, "tsape", apeText);
                        break;
                    case "MATIC":
                        BigDecimal maticv = response.maticBalance != null ? response.maticBalance : BigDecimal.ZERO;
                        String maticText = maticv.toPlainString();
                        viewModel.setPayout(maticText);
                        prefs.putString2(activity, "tsmatic", maticText);
                        break;
                    case "SAND":
                        BigDecimal sandv = response.sandBalance != null ? response.sandBalance : BigDecimal.ZERO;
                        String sandText = sandv.toPlainString();
                        viewModel.setRollOver(sandText);
                        prefs.putString2(activity, "tssand", sandText);
                        break;
                    case "SHIB":
                        BigDecimal shibv = response.shibBalance != null ? response.shibBalance : BigDecimal.ZERO;
                        String shibText = shibv.toPlainString();
                        viewModel.setLastProfit(shibText);
                        prefs.putString2(activity, "tsshib", shibText);
                        break;
                    case "UNI":
                        BigDecimal unv = response.uniBalance != null ? response.uniBalance : BigDecimal.ZERO;
                        String unText = unv.toPlainString();
                        viewModel.setBonusText(unText);
                        prefs.putString2(activity, "tsuni", unText);
                        break;
                    case "USDC":
                        BigDecimal usdcv = response.usdcBalance != null ? response.usdcBalance : BigDecimal.ZERO;
                        String usdcText = usdcv.toPlainString();
                        viewModel.setWinAmount(usdcText);
                        prefs.putString2(activity, "tsuc", usdcText);
                        break;
                    case "XRP":
                        BigDecimal xrpv = response.xrpBalance != null ? response.xrpBalance : BigDecimal.ZERO;
                        String xrpText = xrpv.toPlainString();
                        viewModel.setRollHistory(xrpText);
                        prefs.putString2(activity, "tsx", xrpText);
                        break;
                }

                statusIcon.setTextColor(Color.parseColor("#22ff22"));
                statusIcon.setText("\uf00c");
                Handler handler2 = new Handler();
                Runnable runnable2 = () -> statusIcon.setText("");
                handler2.postDelayed(runnable2, 3000);
                withdrawPending = false;
                return;
            }
            case "Login":
                // Applies the user data once per login, only when not yet logged in and the
                // response reports its data as received. It stores the name as "s1", clears "s2"
                // and saves the two-factor flag as "s3".
                if (!loggedIn && userResponse.dataReceived) {
                    String name = userResponse.user.username;
                    viewModel.accountName.setValue(name);
                    tfaEnabled = userResponse.user.tfaEnabled;
                    prefs.putString2(activity,"s1",name);
                    prefs.putString2(activity,"s2",null);
                    prefs.putBoolean2(activity,"s3",tfaEnabled);
                    // Switches the two-factor rows the same way as onCreateView. When the
                    // email-code row is added back, the button's handler is set again with the
                    // same logic as in onCreateView.
                    if (tfaEnabled) {
                        if (tfaCodeLayout.getParent() != null) {
                            tfaLayout.removeView(tfaCodeLayout);
                        }
                        if (tfaAutoLayout.getParent() == null) {
                            tfaLayout.addView(tfaAutoLayout);
                            tfaInput = (EditText) rootView.findViewById(R.id.tfa);
                        }
                    } else {
                        if (tfaCodeLayout.getParent() == null) {
                            tfaLayout.addView(tfaCodeLayout);

                            getTfaCodeButton = rootView.findViewById(R.id.btngetecode3);
                            getTfaCodeButton.setOnClickListener(p1 -> {
                                String codedUP = prefs.getString2(activity, "UP", "");
                                String UP = "";
                                if (!codedUP.equals("")) {
                                    try {
                                        UP = StringCodec.decode(codedUP);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                vibrate(this);
                                if (loggedIn) {
                                    String address;
                                    if (!currency.equals("XRP") && !currency.equals("EOS")) {
                                        address = addressInput.getText().toString().trim();
                                    } else {
                                        address = addressInput.getText().toString().trim() + ":" + tagInput.getText().toString().trim();
                                    }

                                    String network;
                                    if (currency.equals("BNB") || currency.equals("BUSD")) {
                                        network = "bsc";
                                    } else if (currency.equals("USDT") || currency.equals("USDC")) {
                                        switch (withdrawNetworkSpinner.getSelectedItemPosition()) {
                                            case 0:
                                                network = "eth";
                                                break;
                                            case 1:
                                                network = "bsc";
                                                break;
                                            default:
                                                network = null;
                                                break;
                                        }
                                    } else {
                                        network = null;
                                    }
                                    PrimediceApi.sendWithdrawalEmail(currency.toLowerCase(), network, address, withdrawAmount, UP);
                                }
                            });
                        }
                        if (tfaAutoLayout.getParent() != null) {
                            tfaLayout.removeView(tfaAutoLayout);
                        }
                    }
                    // Each balance is scaled to eight decimals and sent to its LiveData and
                    // preference key, and a missing balance becomes "0.00000000". Example: 0.5
                    // becomes "0.50000000". setScale with UNNECESSARY throws ArithmeticException
                    // if reducing a balance to eight decimals would need rounding.
                    String apeText = userResponse.user.apeBalance != null ? userResponse.user.apeBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setResult(apeText);
                    prefs.putString2(activity,"tsape",apeText);
                    String btcText = userResponse.user.btcBalance != null ? userResponse.user.btcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setErrorText(btcText);
                    prefs.putString2(activity,"tsb",btcText);
                    String dText = userResponse.user.dogeBalance != null ? userResponse.user.dogeBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setSessionToken(dText);
                    prefs.putString2(activity,"tsd",dText);
                    String ltcText = userResponse.user.ltcBalance != null ? userResponse.user.ltcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setBalanceText(ltcText);
                    prefs.putString2(activity,"tsl",ltcText);
                    String ethText = userResponse.user.ethBalance != null ? userResponse.user.ethBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setProfileName(ethText);
                    prefs.putString2(activity,"tse",ethText);
                    String bchText = userResponse.user.bchBalance != null ? userResponse.user.bchBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setCurrency(bchText);
                    prefs.putString2(activity,"tsbc",bchText);
                    String xrpText = userResponse.user.xrpBalance != null ? userResponse.user.xrpBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setRollHistory(xrpText);
                    prefs.putString2(activity,"tsx",xrpText);
                    String trxText = userResponse.user.trxBalance != null ? userResponse.user.trxBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setSeedHash(trxText);
                    prefs.putString2(activity,"tst",trxText);
                    String eosText = userResponse.user.eosBalance != null ? userResponse.user.eosBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setServerSeed(eosText);
                    prefs.putString2(activity,"tseo",eosText);
                    String bnbText = userResponse.user.bnbBalance != null ? userResponse.user.bnbBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setClientSeed(bnbText);
                    prefs.putString2(activity,"tsbb",bnbText);
                    String usdtText = userResponse.user.usdtBalance != null ? userResponse.user.usdtBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setNonce(usdtText);
                    prefs.putString2(activity,"tsut",usdtText);
                    String usdcText = userResponse.user.usdcBalance != null ? userResponse.user.usdcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setWinAmount(usdcText);
                    prefs.putString2(activity,"tsuc",usdcText);
                    String busdText = userResponse.user.busdBalance != null ? userResponse.user.busdBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setLossAmount(busdText);
                    prefs.putString2(activity,"tsbusd",busdText);
                    String croText = userResponse.user.croBalance != null ? userResponse.user.croBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setBetAmount(croText);
                    prefs.putString2(activity,"tscro",croText);
                    String daiText = userResponse.user.daiBalance != null ? userResponse.user.daiBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setMultiplier(daiText);
                    prefs.putString2(activity,"tsdai",daiText);
                    String linkText = userResponse.user.linkBalance != null ? userResponse.user.linkBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setChance(linkText);
                    prefs.putString2(activity,"tslink",linkText);
                    String maticText = userResponse.user.maticBalance != null ? userResponse.user.maticBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setPayout(maticText);
                    prefs.putString2(activity,"tsmatic",maticText);
                    String sandText = userResponse.user.sandBalance != null ? userResponse.user.sandBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setRollOver(sandText);
                    prefs.putString2(activity,"tssand",sandText);
                    String shibText = userResponse.user.shibBalance != null ? userResponse.user.shibBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setLastProfit(shibText);
                    prefs.putString2(activity,"tsshib",shibText);
                    String uniText = userResponse.user.uniBalance != null ? userResponse.user.uniBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString() : "0.00000000";
                    viewModel.setBonusText(uniText);
                    prefs.putString2(activity,"tsuni",uniText);
                    // The seed pair and nonce are stored under the keys "100" to "104" alongside
                    // the view model values.
                    String redemtopic = userResponse.user.clientSeed;
                    viewModel.setMessage(redemtopic);
                    prefs.putString2(activity,"100",redemtopic);
                    String redemurl = String.valueOf(userResponse.user.nonce);
                    viewModel.setCurrentNonce(redemurl);
                    prefs.putString2(activity,"101",redemurl);
                    String redemmess = userResponse.user.seedHash;
                    viewModel.setHeaderText(redemmess);
                    prefs.putString2(activity,"102",redemmess);
                    String androididApp = userResponse.user.previousServerSeed;
                    viewModel.setPreviousServerSeed(androididApp);
                    prefs.putString2(activity,"103",androididApp);
                    String androididBanner = userResponse.user.nextSeedHash;
                    viewModel.setInfoText(androididBanner);
                    prefs.putString2(activity,"104",androididBanner);
                    // Setting loggedIn in the view model updates the local flag through its
                    // observer. Then the deposit, withdraw and, without two-factor, code buttons
                    // are enabled and the dialog is closed.
                    viewModel.setLoggedIn(true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateButtons();
                        }
                    });

                    progressDialog.dismiss();
                }
                return;
            case "error":
                progressDialog.dismiss();
                break;
            case "minwd": {
                Toast.makeText(getActivity(), this.resources.getString(R.string.minWdError), Toast.LENGTH_SHORT).show();
                statusIcon.setTextColor(Color.parseColor("#FF4444"));
                statusIcon.setText("\uf00d");
                Handler handler1 = new Handler();
                Runnable runnable1 = () -> statusIcon.setText("");
                handler1.postDelayed(runnable1, 3000);
                return;
            }
            case "wader": {
                Toast.makeText(getActivity(), this.resources.getString(R.string.walletAddressError), Toast.LENGTH_SHORT).show();
                statusIcon.setTextColor(Color.parseColor("#FF4444"));
                statusIcon.setText("\uf00d");
                Handler handler3 = new Handler();
                Runnable runnable3 = () -> statusIcon.setText("");
                handler3.postDelayed(runnable3, 3000);
                return;
            }
            case "WithdrawalTooSmall":
                // The toast and red glyph appear only for a withdrawal this fragment started.
                if (withdrawPending) {
                    Toast.makeText(getActivity(), this.resources.getString(R.string.withdrawaltoosmall), Toast.LENGTH_SHORT).show();
                    statusIcon.setTextColor(Color.parseColor("#FF4444"));
                    statusIcon.setText("\uf00d");
                }
                withdrawPending = false;
                return;
            case "invalidEmailCode":
                Toast.makeText(getActivity(), this.resources.getString(R.string.invalid_email_code), Toast.LENGTH_LONG).show();
                return;
            case "tfaTokenRequired":
                Toast.makeText(getActivity(), this.resources.getString(R.string.tfa_required), Toast.LENGTH_LONG).show();
                return;
            case "InsufficientFunds":
                // The toast appears only for a withdrawal this fragment started, and the pending
                // flag is cleared either way.
                if (withdrawPending) {
                    Toast.makeText(getActivity(), this.resources.getString(R.string.insufficientfunds), Toast.LENGTH_SHORT).show();
                }
                withdrawPending = false;
                return;
            case "emailcode":
                // A code has been emailed, so the dialog is closed and a toast tells the user.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), this.resources.getString(R.string.email_code_notification), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
        // Only the cases that break out of the switch get here
        viewModel.setSoundEnabled(true);
    }

    /**
     * Plays vibratePattern once. API 26 and above use VibrationEffect, and older versions use the
     * pattern overload. fragment.vibrator must have been set in onCreateView.
     */
    public static void vibrate(WalletTabFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, -1));
        } else {
            fragment.vibrator.vibrate(vibratePattern, -1);
        }
    }

    /**
     * Sets prefs and activity, which every later callback uses, and registers for EventBus events
     * unless the "dr" preference is true.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.prefs = new PrefsHelper();
        this.activity = (Activity) context;
        boolean dr = prefs.getBoolean2(activity, "dr", false);
        if (!dr) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Enables the deposit and withdraw buttons and turns their text white. The code button is
     * enabled only when two-factor is off, the case that uses emailed codes. Called after login
     * and when the view is rebuilt with a session.
     */
    public final void updateButtons() {
        getDepositButton.setEnabled(true);
        getDepositButton.setTextColor(Color.parseColor("#ffffff"));
        withdrawButton.setEnabled(true);
        withdrawButton.setTextColor(Color.parseColor("#ffffff"));
        if (!tfaEnabled) {
            getTfaCodeButton.setEnabled(true);
            getTfaCodeButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
