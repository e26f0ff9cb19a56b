package app.response;

import com.gallavo.relandicebotpd.RelandiceServicepd;
import com.gallavo.relandicebotpd.WalletTabFragment;

import app.profit.TipFragment;

/**
 * Base for every request handler. It stores the raw response and turns each server error into UI
 * and bet events. Subclasses call this first, then read "data" themselves.
 */
public abstract class BaseResponse {
    public boolean dataReceived;
    public String errorMessage;
    public u8.d response;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public void handleResponse(u8.d json) {
        // Stored before anything else, so the raw response is available even when it carries
        // errors.
        this.response = json;
        // Without an "errors" key, or when json.m holds for it, the response counts as received.
        // With errors, dataReceived is left for the subclass to set from "data".
        if (!json.containsKey("errors") || json.m("errors")) {
            this.dataReceived = true;
            return;
        }
        u8.a_2 errorArray = json.i("errors");
        for (int i = 0; i < errorArray.size(); i++) {
            u8.d errorObj = errorArray.A(i);
            // Overwritten on each pass, so with several errors only the last message remains.
            this.errorMessage = errorObj.r("message");
            String errorType = errorObj.r("errorType");
            // Each error posts its own events. Unknown types only leave their message in
            // errorMessage.
            switch (errorType) {
                case "stringEmpty":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("emptyerror"));
                    break;
                case "minWithdrawal":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("minwd"));
                    break;
                case "disabledSession":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("disabledSession"));
                    break;
                case "tipMinAmount":
                    ia.b_2.b().f(new TipFragment.ServerMessage("tm", "tm"));
                    break;
                case "permission":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("perror"));
                    break;
                case "tfaInvalid":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("tfaInvalid"));
                    break;
                case "serverSeedBlocked":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("ssb"));
                    break;
                // Bet-side errors post a specific BetEvent plus the generic wallet "error"
                // message. insufficientBalance, rateThrottle and insignificantBet follow the same
                // pattern.
                case "rateLimit":
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ErrorBets", "rateLimit"));
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "minWagered":
                    // Passes the server's own message text on, unlike the other cases.
                    ia.b_2.b().f(new TipFragment.ServerMessage("perror", this.errorMessage));
                    break;
                case "numberGreater":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("wer"));
                    break;
                case "insufficientBalance":
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ErrorBets", "InsufficientFunds"));
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "invalidEmailCode":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("invalidEmailCode"));
                    break;
                case "internalError":
                    // internalError also posts the serviceDisabled ConnectionError event, through
                    // the fall-through below.
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("Error", "internalError"));
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("errorInternal"));
                    // falls through
                case "serviceDisabled":
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ConnectionError", "serviceDisabled"));
                    break;
                case "walletNotReady":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("wader"));
                    break;
                case "invalidSession":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("invses"));
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("invses", "invses"));
                    break;
                case "rateThrottle":
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ErrorBets", "rateThrottle"));
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "tfaTokenRequired":
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("tfaTokenRequired"));
                    break;
                case "insignificantBet":
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ErrorBets", "insignificantBet"));
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("error"));
                    break;
                default:
                    break;
            }
        }
    }
}
