/*
 * Shows an information tab and, for a logged-in user, a dialog for sending a tip in one of twenty
 * currencies. onCreate subscribes to twenty view model LiveData fields, and each one feeds one
 * balance string that refreshBalance draws into the dialog while it is showing. onAttach registers
 * with the default EventBus unless a stored flag turns that off. onMessageEvent then handles
 * server messages by type on the main thread, including a tip result that writes the new balance
 * back through a view model setter and into preferences. onCreateView builds the localized info
 * text and the button that opens the dialog and wires its listeners.
 */
package app.profit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.response.ChatIdsResponse;
import app.response.PrimediceApi;
import app.response.SendTipResponse;
import app.response.TipMinResponse;
import codec.StringCodec;
import com.gallavo.relandicebotpd.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State lives in public fields, and the listener objects built in the button handler receive this
 * fragment. The dialog view fields stay null until the tip button builds the dialog, so code that
 * touches them must run after that.
 */
public class TipFragment extends Fragment {

    /**
     * Shows the raw balance string of the selected currency; textZeroBalance next to it shows the
     * zeros that pad that string to eight decimals.
     */
    public TextView balanceView;
    /**
     * Starts as an empty Dialog from onCreateView, so the observers' isShowing checks never meet a
     * null field; each tip button press replaces it with a fresh dialog holding the tip layout.
     */
    public Dialog dialog;
    /**
     * Read by the "tr" message case for its currency code and per-currency balances; nothing in
     * this class assigns it.
     */
    public SendTipResponse balanceData;
    public TextView currencyView, minAmountView;
    public EditText tipAmountInput;
    public Spinner currencySpinner;
    /**
     * Its tipMin string is shown when a "tmin" message arrives; nothing in this class assigns it.
     */
    public TipMinResponse tipMinResponse;
    /**
     * Upper-case currency code that selects the branch in refreshBalance; it starts as BTC, and a
     * code that matches no branch leaves the amount text unchanged.
     */
    public String selectedCurrency = "BTC";
    /**
     * Created in onAttach and used with the activity for the "dr", "UP" and "s3" reads and for the
     * per-currency balance writes.
     */
    public PrefsHelper prefs;
    public Activity activity;
    /**
     * Only one of these two inputs is visible in a given dialog; the "s3" preference decides
     * which.
     */
    public EditText twoFactorInput;
    public EditText emailCodeInput;
    /**
     * Filled from the decoded "UP" preference on a tip button press and sent with the chat query;
     * when that preference is empty, the value from an earlier press, or null, is kept.
     */
    public String token;
    public TextView textZeroBalance;
    /**
     * Device language code, set in onCreateView, which selects the info text.
     */
    public String language;
    public MainViewModel viewModel;
    /**
     * Copy of the balance string that refreshBalance last put on screen.
     */
    public String displayedAmount;
    /**
     * Set from the text of a "ChID" server message.
     */
    public String chatId;
    /**
     * Activity resources, fetched in onCreate and used for the localized toast strings.
     */
    public Resources res;
    /**
     * Mirrors the view model's loggedIn LiveData; the tip button opens the dialog only while this
     * is true.
     */
    public Boolean loggedIn = false;
    /**
     * Twenty balance strings, one per currency. Each is written only by its own observer in
     * onCreate and is null until that LiveData first emits; refreshBalance skips a currency whose
     * string is still null.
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
     * Wires the lifecycle-bound observers. Each runs only while the fragment is at least started,
     * which is after onCreateView has created the placeholder dialog the observers test.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity rather than the fragment, so the setters called in
        // onMessageEvent and these observers share one instance that outlives the fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        res = requireActivity().getResources();
        // Only records the flag; the button handler reads it at click time.
        viewModel.loggedIn.observe(this, loggedIn -> {
            this.loggedIn = loggedIn;
        });

        // Each observer stores its string, then redraws only while the tip dialog is open. While
        // the dialog is closed the value waits in the field and is drawn by the refreshBalance
        // call made when the dialog is built.
        viewModel.errorText.observe(this, btcBalance-> {
            this.btcBalance = btcBalance;
            // isShowing is false for the placeholder dialog and for a dismissed one, which keeps
            // refreshBalance away from dialog views that were never looked up.
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        // DOGE arrives through sessionToken; onMessageEvent writes it back with setSessionToken.
        viewModel.sessionToken.observe(this, dogeBalance-> {
            this.dogeBalance = dogeBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });

        viewModel.balanceText.observe(this, ltcBalance-> {
            this.ltcBalance = ltcBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.profileName.observe(this, ethBalance-> {
            this.ethBalance = ethBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.currency.observe(this, bchBalance-> {
            this.bchBalance = bchBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });

        // The remaining observers follow the same pattern. The LiveData name says nothing about
        // the currency, so trace a currency by the field its lambda assigns, for example
        // rollHistory to xrpBalance, nonce to usdtBalance and bonusText to uniBalance.
        viewModel.rollHistory.observe(this, xrpBalance-> {
            this.xrpBalance = xrpBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.seedHash.observe(this, trxBalance-> {
            this.trxBalance = trxBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.serverSeed.observe(this, eosBalance-> {
            this.eosBalance = eosBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.clientSeed.observe(this, bnbBalance-> {
            this.bnbBalance = bnbBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.nonce.observe(this, usdtBalance-> {
            this.usdtBalance = usdtBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.winAmount.observe(this, usdcBalance-> {
            this.usdcBalance = usdcBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.result.observe(this, apeBalance-> {
            this.apeBalance = apeBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.lossAmount.observe(this, busdBalance-> {
            this.busdBalance = busdBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.betAmount.observe(this, croBalance-> {
            this.croBalance = croBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.multiplier.observe(this, daiBalance-> {
            this.daiBalance = daiBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.chance.observe(this, linkBalance-> {
            this.linkBalance = linkBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.payout.observe(this, maticBalance-> {
            this.maticBalance = maticBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.rollOver.observe(this, sandBalance-> {
            this.sandBalance = sandBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.lastProfit.observe(this, shibBalance-> {
            this.shibBalance = shibBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
        viewModel.bonusText.observe(this, uniBalance-> {
            this.uniBalance = uniBalance;
            if (dialog.isShowing()) {
                refreshBalance();
            }
        });
    }

    /**
     * Pairs with the registration in onAttach; after this no server message reaches onMessageEvent
     * for this instance.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, so the toasts and view updates below run on the UI
     * thread even when the message is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServerMessage serverMessage) {

        // Matching on the type string is exact and case-sensitive, and a type with no case is
        // ignored; a switch on a null String throws NullPointerException.
        switch (serverMessage.type) {

            case "emailcode":
                // Only a localized notice; the code itself is not handled here.
                Toast.makeText(getContext(), res.getString(R.string.email_code_notification), Toast.LENGTH_LONG).show();
                break;

            // Shows the minimum held in tipMinResponse only while the dialog is open; when the
            // dialog is closed the value is not kept anywhere else in this class.
            case "tmin":
                String minToDisplay = tipMinResponse.tipMin;
                if (dialog.isShowing()) {
                    minAmountView.setText(minToDisplay);
                }
                break;

            case "perror":

                // This one server text, compared exactly, is swapped for a localized resource
                // string; any other error text is shown as received.
                if (serverMessage.text.equals("You need to wager at least $100.00 before you are allowed to tip.")) {
                    Toast.makeText(getContext(), res.getString(R.string.minwager), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), serverMessage.text, Toast.LENGTH_LONG).show();
                }
                break;

            // Tip result. The remaining balance of the tipped currency is formatted, pushed to the
            // view model, whose observer redraws the open dialog, and saved to preferences under a
            // per-currency key.
            case "tr":

                // Upper-casing first lets a code in any letter case select its branch; a code with
                // no branch only shows the thank-you toast.
                switch (balanceData.currency.toUpperCase()) {

                    case "BTC":
                        // A missing balance becomes zero, shown as 0.00000000. setScale with
                        // RoundingMode.UNNECESSARY pads to eight places, so 0.5 becomes
                        // 0.50000000, and throws ArithmeticException if the value has nonzero
                        // digits beyond the eighth decimal. toPlainString keeps a tiny amount such
                        // as 1E-8 as 0.00000001 instead of exponent form.
                        BigDecimal btcBalance = balanceData.btcBalance != null ? balanceData.btcBalance : BigDecimal.ZERO;
                        String btcAmount = btcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        // The view model field written here must be the one whose observer in onCreate
                        // fills the matching currency's balance field. Otherwise the open dialog
                        // shows this amount under another currency.
                        viewModel.setErrorText(btcAmount);
                        // Each currency has its own key, here "tsb" and "tsd" for DOGE below, so
                        // each currency keeps its own last value.
                        prefs.putString2(activity, "tsb", btcAmount);
                        // The thank-you text is a literal, not a resource, so it shows in the same
                        // language on every device.
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "DOGE":
                        BigDecimal dogeBalance = balanceData.dogeBalance != null ? balanceData.dogeBalance : BigDecimal.ZERO;
                        String dogeAmount = dogeBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setSessionToken(dogeAmount);
                        prefs.putString2(activity, "tsd", dogeAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "BCH":
                        BigDecimal bchBalance = balanceData.bchBalance != null ? balanceData.bchBalance : BigDecimal.ZERO;
                        String bchAmount = bchBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        // BCH goes through setCurrency, whose observer fills bchBalance.
                        viewModel.setCurrency(bchAmount);
                        prefs.putString2(activity, "tsbc", bchAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "LTC":
                        BigDecimal ltcBalance = balanceData.ltcBalance != null ? balanceData.ltcBalance : BigDecimal.ZERO;
                        String ltcAmount = ltcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setBalanceText(ltcAmount);
                        prefs.putString2(activity, "tsl", ltcAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "ETH":
                        BigDecimal ethBalance = balanceData.ethBalance != null ? balanceData.ethBalance : BigDecimal.ZERO;
                        String ethAmount = ethBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        // ETH goes through setProfileName, whose observer fills ethBalance.
                        viewModel.setProfileName(ethAmount);
                        prefs.putString2(activity, "tse", ethAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "TRX":
                        BigDecimal trxBalance = balanceData.trxBalance != null ? balanceData.trxBalance : BigDecimal.ZERO;
                        String trxAmount = trxBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setSeedHash(trxAmount);
                        prefs.putString2(activity, "tst", trxAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "XRP":
                        BigDecimal xrpBalance = balanceData.xrpBalance != null ? balanceData.xrpBalance : BigDecimal.ZERO;
                        String xrpAmount = xrpBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setRollHistory(xrpAmount);
                        prefs.putString2(activity, "tsx", xrpAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "EOS":
                        BigDecimal eosBalance = balanceData.eosBalance != null ? balanceData.eosBalance : BigDecimal.ZERO;
                        String eosAmount = eosBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setServerSeed(eosAmount);
                        prefs.putString2(activity, "tseo", eosAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "BNB":
                        BigDecimal bnbBalance = balanceData.bnbBalance != null ? balanceData.bnbBalance : BigDecimal.ZERO;
                        String bnbAmount = bnbBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setClientSeed(bnbAmount);
                        prefs.putString2(activity, "tsbb", bnbAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "BUSD":
                        BigDecimal busdBalance = balanceData.busdBalance != null ? balanceData.busdBalance : BigDecimal.ZERO;
                        String busdAmount = busdBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setLossAmount(busdAmount);
                        prefs.putString2(activity, "tsbusd", busdAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "CRO":
                        BigDecimal croBalance = balanceData.croBalance != null ? balanceData.croBalance : BigDecimal.ZERO;
                        String croAmount = croBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setBetAmount(croAmount);
                        prefs.putString2(activity, "tscro", croAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "USDT":
                        BigDecimal usdtBalance = balanceData.usdtBalance != null ? balanceData.usdtBalance : BigDecimal.ZERO;
                        String usdtAmount = usdtBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        // USDT goes through setNonce, whose observer fills usdtBalance.
                        viewModel.setNonce(usdtAmount);
                        prefs.putString2(activity, "tsut", usdtAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "USDC":
                        BigDecimal usdcBalance = balanceData.usdcBalance != null ? balanceData.usdcBalance : BigDecimal.ZERO;
                        String usdcAmount = usdcBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setWinAmount(usdcAmount);
                        prefs.putString2(activity, "tsuc", usdcAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "APE":
                        BigDecimal apeBalance = balanceData.apeBalance != null ? balanceData.apeBalance : BigDecimal.ZERO;
                        String apeAmount = apeBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setResult(apeAmount);
                        prefs.putString2(activity, "tsape", apeAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "SAND":
                        BigDecimal sandBalance = balanceData.sandBalance != null ? balanceData.sandBalance : BigDecimal.ZERO;
                        String sandAmount = sandBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setRollOver(sandAmount);
                        prefs.putString2(activity, "tssand", sandAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "DAI":
                        BigDecimal daiBalance = balanceData.daiBalance != null ? balanceData.daiBalance : BigDecimal.ZERO;
                        String daiAmount = daiBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setMultiplier(daiAmount);
                        prefs.putString2(activity, "tsdai", daiAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "LINK":
                        BigDecimal linkBalance = balanceData.linkBalance != null ? balanceData.linkBalance : BigDecimal.ZERO;
                        String linkAmount = linkBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setChance(linkAmount);
                        prefs.putString2(activity, "tslink", linkAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "MATIC":
                        BigDecimal maticBalance = balanceData.maticBalance != null ? balanceData.maticBalance : BigDecimal.ZERO;
                        String maticAmount = maticBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setPayout(maticAmount);
                        prefs.putString2(activity, "tsmatic", maticAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "UNI":
                        BigDecimal uniBalance = balanceData.uniBalance != null ? balanceData.uniBalance : BigDecimal.ZERO;
                        String uniAmount = uniBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        // UNI goes through setBonusText, whose observer fills uniBalance.
                        viewModel.setBonusText(uniAmount);
                        prefs.putString2(activity, "tsuni", uniAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    case "SHIB":
                        BigDecimal shibBalance = balanceData.shibBalance != null ? balanceData.shibBalance : BigDecimal.ZERO;
                        String shibAmount = shibBalance.setScale(8, RoundingMode.UNNECESSARY).toPlainString();
                        viewModel.setLastProfit(shibAmount);
                        prefs.putString2(activity, "tsshib", shibAmount);
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;

                    // A code without a branch saves nothing and leaves the view model untouched.
                    default:
                        Toast.makeText(getContext(), "Thank You for Your support!!!", Toast.LENGTH_LONG).show();
                        break;
                }

                break;

            case "tm":
                // A short localized notice; showing the amount in the dialog is handled by the
                // "tmin" case.
                Toast.makeText(getContext(), res.getString(R.string.tipMin), Toast.LENGTH_SHORT).show();
                break;

            case "ChID":
                // Only stores the id; no view is touched.
                chatId = serverMessage.text;
                break;
        }
    }

    /**
     * Runs before onCreate, so prefs and activity are set before anything else uses them. The cast
     * throws ClassCastException if the context is not an Activity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        prefs = new PrefsHelper();
        activity = (Activity) context;
        boolean disableRealTime = prefs.getBoolean2(activity, "dr", false);
        // When the stored "dr" boolean is true the fragment never registers, and then no server
        // message, including the tip result, reaches it.
        if (!disableRealTime) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Inflates the tab, creates the placeholder dialog, fills the info text for the device
     * language, wires the tip button and returns the inflated root.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab5_fragment, container, false);

        // Created before any observer can fire, because observers run only after the fragment
        // starts; without it their isShowing calls would hit a null dialog.
        dialog = new Dialog(activity);

        // Only the language code is compared, so pl, uk and ru match in any region; every other
        // language falls through to the English text.
        language = Locale.getDefault().getLanguage();
        switch (language) {
            case "pl":
            String htmlToDisplay = "<p>" + "<font color='white'> \t\tAcme bot pomoże Ci zautomatyzować zakłady na <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. Jeżeli nie masz konta, musisz zarejestrować się na stronie internetowej <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. Do korzystania z bota Acme PD potrzebny jest token API, który można uzyskać w menu strony Ustawienia/API po rejestracji.</p>\n" +
                    "<p>\t\tJeśli masz sugestie, możesz napisać na e-mail <b><a href='mailto:support@acme.example'>support@acme.example</a></b></font></p>";
            // Html.fromHtml with FROM_HTML_MODE_LEGACY is used on API 24 and later and the
            // one-argument form before that; both turn the markup into styled text with link
            // spans.
            root.<TextView>findViewById(R.id.info1).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlToDisplay,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlToDisplay));
            // LinkMovementMethod makes the link spans respond to taps; setText alone would only
            // draw them.
            root.<TextView>findViewById(R.id.info1).setMovementMethod(LinkMovementMethod.getInstance());
            break;

            case "uk":
                String htmlToDisplayUkrainian = "<p>" + "<font color='white'> \t\tAcme бот допоможе вам автоматизувати ставки на вебсайті <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b> на вашому мобільному пристрої. Якщо у вас немає облікового запису, вам потрібно зареєструватися на вебсайті <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. Щоб використовувати Acme bot PD, вам потрібен API token, який ви можете отримати в меню Налаштування/API вебсайту після реєстрації. Acme bot PD доступний до скачування ТІЛЬКИ з сайту <b><a href='https://acme.example'>https://acme.example</a></b>.</p>\n" +
                        "<p>\t\tЯкщо у вас є побажання щодо додатку пишіть на email <a href='mailto:support@acme.example'>support@acme.example</a></b></font></p>";
                root.<TextView>findViewById(R.id.info1).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlToDisplayUkrainian,
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlToDisplayUkrainian));
                root.<TextView>findViewById(R.id.info1).setMovementMethod(LinkMovementMethod.getInstance());
                break;

            case "ru":
                String htmlToDisplayRussian = "<p>" + "<font color='white'> \t\tAcme bot PD поможет вам автоматизировать ставки на сайте <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b> на вашем мобильном устройстве. Если у вас нет аккаунта тогда вам нужно зарегистрироваться на сайте <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. Чтобы использовать Acme bot PD нужен API token, который можно получить на сайте в меню Настройки/API после регистрации. Acme bot PD доступен до скачивания ТОЛЬКО с сайта <b><a href='https://acme.example'>https://acme.example</a></b>.</p>\n" +
                        "<p>\t\tЕсли у вас есть пожелания по поводу приложения пишите на электронную почту <b><a href='mailto:support@acme.example'>support@acme.example</a></b></p>";
                root.<TextView>findViewById(R.id.info1).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlToDisplayRussian,
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlToDisplayRussian));
                root.<TextView>findViewById(R.id.info1).setMovementMethod(LinkMovementMethod.getInstance());
                break;

            default:
                String htmlToDisplayEnglish = "<p>" + "<font color='white'> \t\tAcme bot PD will help you automate bets at <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. If you do not have an account, you have to register at (touch link to register) <b><a href='https://primedice.com/?c=REFERRAL_CODE'>Primedice</a></b>. To use Acme bot PD you need an API token, which you can get at website's menu Settings/API after registration. Acme bot PD available ONLY at <b><a href='https://acme.example'>https://acme.example</a></b>\n" +
                        "</p> <p>\t\tIf you have suggestions you can email to <b><a href='mailto:support@acme.example'>support@acme.example</a></b></font></p>";
                root.<TextView>findViewById(R.id.info1).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlToDisplayEnglish,
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlToDisplayEnglish));
                root.<TextView>findViewById(R.id.info1).setMovementMethod(LinkMovementMethod.getInstance());
        }

        final Vibrator vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);


        // Each press checks login, loads the stored token, requests the public chat list and
        // builds a new tip dialog from scratch.
        root.<Button>findViewById(R.id.sti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, only a toast appears; no request is sent and no dialog is
                // built.
                if  (loggedIn) {
                    String tempToken = "";
                    // An empty stored value skips decoding and leaves token as it was, which is
                    // null before the first successful load.
                    String encryptedToken = prefs.getString2(activity, "UP", "");

                    if (!encryptedToken.equals("")) {
                        try {
                            // If decoding throws, the stack trace is printed and the empty string
                            // becomes the token.
                            tempToken = StringCodec.decode(encryptedToken);
                        } catch (Exception e1) {
                            e1.printStackTrace();

                        }
                        token = tempToken;
                    }

                    // A GraphQL query for the public chats, sent with the token and a
                    // ChatIdsResponse as handler; the dialog below is built at once without
                    // waiting for the reply.
                    PrimediceApi.sendRequest("{\"query\":\"query PublicChats {\\n  publicChats {\\n    id\\n    name\\n    isPublic\\n        }\\n}\",\"operationName\":\"PublicChats\"}", new ChatIdsResponse(), token);

                    // A new Dialog replaces the field on each press, so the observers and the
                    // "tmin" case act on the newest one and the previous dialog's views are no
                    // longer referenced here.
                    dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dunamepass);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Every view must be found before refreshBalance below, which writes into
                    // balanceView, currencyView and textZeroBalance.
                    balanceView = dialog.findViewById(R.id.tbalance);
                    currencySpinner = dialog.findViewById(R.id.currency5);
                    textZeroBalance = dialog.findViewById(R.id.tbalzero);
                    tipAmountInput = dialog.findViewById(R.id.tipam);
                    currencyView = dialog.findViewById(R.id.curr5m);
                    minAmountView = dialog.findViewById(R.id.minamo);
                    twoFactorInput = dialog.findViewById(R.id.tfat);
                    emailCodeInput = dialog.findViewById(R.id.tfecode);

                    // The amount watcher, the spinner listener and both button listeners receive
                    // this fragment, so they work on the same fields.
                    tipAmountInput.addTextChangedListener(new AmountWatcher(TipFragment.this));
                    // Draws whatever balance string the observers have stored so far for
                    // selectedCurrency.
                    refreshBalance();
                    // The spinner goes to its first entry while selectedCurrency keeps its current
                    // value, which refreshBalance has just used.
                    currencySpinner.setSelection(0);
                    currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(TipFragment.this));

                    Button emailCodeButton = dialog.findViewById(R.id.btngetecode);
                    emailCodeButton.setOnClickListener(new FetchCodeClickListener(TipFragment.this));
                    Button sendTipButton = dialog.findViewById(R.id.st);
                    sendTipButton.setOnClickListener(new SendTipClickListener(TipFragment.this));

                    // The "s3" boolean picks the confirmation row. True hides the email-code row
                    // and keeps the two-factor row, false does the reverse, so exactly one of the
                    // two rows is visible.
                    boolean twoFactorAuth = prefs.getBoolean2(activity, "s3", false);
                    LinearLayout layoutTfat = dialog.findViewById(R.id.laytfat);
                    LinearLayout layoutEmailCode = dialog.findViewById(R.id.laytfecode);

                    if (twoFactorAuth) {
                        layoutEmailCode.setVisibility(View.GONE);
                    } else {
                        layoutTfat.setVisibility(View.GONE);
                    }

                    // Shown last, so isShowing turns true only after every view field is set;
                    // observers firing from now on redraw through refreshBalance.
                    dialog.show();
                } else {
                    Toast.makeText(getContext(), res.getString(R.string.loginreq), Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView infoText = root.findViewById(R.id.textInfoView);
        // Fixed text, not read from resources or from package info.
        String infoMessage = "Version 1.11 Primedice Edition";
        infoText.setText(infoMessage);

        return root;
    }

    // Returns the zeros needed to pad the amount to 8 decimal places.
    public final String padDecimals(String amount) {
        // Counts the characters after the dot. For example, "0.123" has 3, so five zeros "00000"
        // are returned. "5" has no dot, so ".00000000" comes back with the dot included. Eight or
        // more decimals give an empty string, because the loop count is zero or negative.
        StringBuilder result = new StringBuilder();
        if (amount.contains(".")) {
            String displayAmount = amount;
            // split takes a regular expression, so the dot is escaped; index 1 is the text between
            // the first and second dot.
            String split2 = displayAmount.split("\\.")[1];
            int decimalCount2 = 8 - split2.length();

            for (int j = 0; j < decimalCount2; j++) {
                result.append("0");
            }
        } else {
            result = new StringBuilder(".00000000");
        }
        return result.toString();
    }


    /**
     * Immutable message posted to EventBus; onMessageEvent switches on type and reads text. The
     * constructor takes type first and the message second, the reverse of the field order.
     */
    public static final class ServerMessage {

        public final String text;
        public final String type;

        public ServerMessage(String type, String message) {

            this.text = message;
            this.type = type;

        }
    }

    // Shows the balance of the selected currency in the tip dialog.
    public final void refreshBalance() {
        // Must run only after the dialog views are found; the observers guard this with isShowing,
        // and the button handler calls it after findViewById. The label changes first, even when
        // that currency's balance is still null and the amount stays as it was.
        currencyView.setText(selectedCurrency);
        switch (selectedCurrency) {

            // Each case shows the stored string unchanged in balanceView and its padding zeros in
            // textZeroBalance, so "0.5" shows as 0.5 followed by 0000000. A null string leaves
            // both views as they were.
            case "BTC": {
                if (btcBalance != null) {
                    String btcAmount = btcBalance;
                    String decimalsSuffix = padDecimals(btcAmount);

                    balanceView.setText(btcBalance);
                    // displayedAmount takes the shown text itself, not a parsed number.
                    displayedAmount = btcBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "DOGE": {
                if (dogeBalance != null) {
                    String dogeAmount = dogeBalance;
                    String decimalsSuffix = padDecimals(dogeAmount);

                    balanceView.setText(dogeBalance);
                    displayedAmount = dogeBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "BCH": {
                if (bchBalance != null) {
                    String bchAmount = bchBalance;
                    String decimalsSuffix = padDecimals(bchAmount);

                    balanceView.setText(bchBalance);
                    displayedAmount = bchBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "LTC": {
                if (ltcBalance != null) {
                    String ltcAmount = ltcBalance;
                    String decimalsSuffix = padDecimals(ltcAmount);

                    balanceView.setText(ltcBalance);
                    displayedAmount = ltcBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "ETH": {
                if (ethBalance != null) {
                    String ethAmount = ethBalance;
                    String decimalsSuffix = padDecimals(ethAmount);

                    balanceView.setText(ethBalance);
                    displayedAmount = ethBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "XRP": {
                if (xrpBalance != null) {
                    String xrpAmount = xrpBalance;
                    String decimalsSuffix = padDecimals(xrpAmount);

                    balanceView.setText(xrpBalance);
                    displayedAmount = xrpBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "TRX": {
                if (trxBalance != null) {
                    String trxAmount = trxBalance;
                    String decimalsSuffix = padDecimals(trxAmount);

                    balanceView.setText(trxBalance);
                    displayedAmount = trxBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "EOS": {
                if (eosBalance != null) {
                    String eosAmount = eosBalance;
                    String decimalsSuffix = padDecimals(eosAmount);

                    balanceView.setText(eosBalance);
                    displayedAmount = eosBalance;
                    textZeroBalance.setText(decimalsSuffix);

                    selectedCurrency.toLowerCase();
                    break;
                }
                break;
            }

            case "BNB": {
                if (bnbBalance != null) {
                    String bnbAmount = bnbBalance;
                    String decimalsSuffix = padDecimals(bnbAmount);

                    balanceView.setText(bnbBalance);
                    displayedAmount = bnbBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "BUSD": {
                if (busdBalance != null) {
                    String busdAmount = busdBalance;
                    String decimalsSuffix = padDecimals(busdAmount);

                    balanceView.setText(busdBalance);
                    displayedAmount = busdBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "CRO": {
                if (croBalance != null) {
                    String croAmount = croBalance;
                    String decimalsSuffix = padDecimals(croAmount);

                    balanceView.setText(croBalance);
                    displayedAmount = croBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "USDT": {
                if (usdtBalance != null) {
                    String usdtAmount = usdtBalance;
                    String decimalsSuffix = padDecimals(usdtAmount);

                    balanceView.setText(usdtBalance);
                    displayedAmount = usdtBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "USDC": {
                if (usdcBalance != null) {
                    String usdcAmount = usdcBalance;
                    String decimalsSuffix = padDecimals(usdcAmount);

                    balanceView.setText(usdcBalance);
                    displayedAmount = usdcBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "APE": {
                if (apeBalance != null) {
                    String apeAmount = apeBalance;
                    String decimalsSuffix = padDecimals(apeAmount);

                    balanceView.setText(apeBalance);
                    displayedAmount = apeBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "SAND": {
                if (sandBalance != null) {
                    String sandAmount = sandBalance;
                    String decimalsSuffix = padDecimals(sandAmount);

                    balanceView.setText(sandBalance);
                    displayedAmount = sandBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "DAI": {
                if (daiBalance != null) {
                    String daiAmount = daiBalance;
                    String decimalsSuffix = padDecimals(daiAmount);

                    balanceView.setText(daiBalance);
                    displayedAmount = daiBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "LINK": {
                if (linkBalance != null) {
                    String linkAmount = linkBalance;
                    String decimalsSuffix = padDecimals(linkAmount);

                    balanceView.setText(linkBalance);
                    displayedAmount = linkBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "MATIC": {
                if (maticBalance != null) {
                    String maticAmount = maticBalance;
                    String decimalsSuffix = padDecimals(maticAmount);

                    balanceView.setText(maticBalance);
                    displayedAmount = maticBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            case "UNI": {
                if (uniBalance != null) {
                    String uniAmount = uniBalance;
                    String decimalsSuffix = padDecimals(uniAmount);

                    balanceView.setText(uniBalance);
                    displayedAmount = uniBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }

            // SHIB is the last of the twenty cases; a selectedCurrency outside them only updates
            // the label.
            case "SHIB": {
                if (shibBalance != null) {
                    String shibAmount = shibBalance;
                    String decimalsSuffix = padDecimals(shibAmount);

                    balanceView.setText(shibBalance);
                    displayedAmount = shibBalance;
                    textZeroBalance.setText(decimalsSuffix);
                    break;
                }
                break;
            }
        }
    }
}
