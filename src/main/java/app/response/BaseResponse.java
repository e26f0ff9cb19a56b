/*
 * Parses the shared part of a GraphQL reply. handleResponse keeps the whole object in response,
 * then for each entry of its "errors" array stores the message and posts EventBus events chosen by
 * the entry's errorType. Subclasses such as ChatIdsResponse call super.handleResponse first and
 * only then read "data", so error events go out before any data event. dataReceived is true after
 * a reply without errors; with errors it stays false unless a subclass sets it.
 */
package app.response;

import javax.json.JsonArray;
import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.RelandiceServicepd;
import com.gallavo.relandicebotpd.WalletTabFragment;

import app.profit.TipFragment;

public abstract class BaseResponse {
    /**
     * Set here only for a reply without errors; the subclasses set it again whenever a non-null
     * "data" is present, even next to errors.
     */
    public boolean dataReceived;
    /**
     * Holds the message of the last error entry handled, or the failure text written by
     * sendRequest's onFailure.
     */
    public String errorMessage;
    public JsonObject response;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public void handleResponse(JsonObject json) {
        this.response = json;
        // Without an "errors" key, or when it is null, the response counts as received.
        // With errors, dataReceived is left for the subclass to set from "data".
        if (!json.containsKey("errors") || json.isNull("errors")) {
            this.dataReceived = true;
            return;
        }
        JsonArray errorArray = json.getJsonArray("errors");
        // Each entry posts its own events, so two errors give two sets of events and errorMessage
        // keeps the second message; an empty array posts nothing.
        for (int i = 0; i < errorArray.size(); i++) {
            JsonObject errorObj = errorArray.getJsonObject(i);
            // getString throws when message or errorType is missing or not a string, which ends
            // the loop early.
            this.errorMessage = errorObj.getString("message");
            String errorType = errorObj.getString("errorType");
            switch (errorType) {
                case "stringEmpty":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("emptyerror"));
                    break;
                case "minWithdrawal":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("minwd"));
                    break;
                case "disabledSession":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("disabledSession"));
                    break;
                case "tipMinAmount":
                    EventBus.getDefault().post(new TipFragment.ServerMessage("tm", "tm"));
                    break;
                case "permission":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("perror"));
                    break;
                case "tfaInvalid":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("tfaInvalid"));
                    break;
                case "serverSeedBlocked":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("ssb"));
                    break;
                // rateLimit, rateThrottle, insufficientBalance and insignificantBet each send the
                // betting service an ErrorBets event carrying the reason, and send the wallet
                // screen a plain "error".
                case "rateLimit":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ErrorBets", "rateLimit"));
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "minWagered":
                    // Only here is the server's own message text forwarded, in this case to the
                    // tip screen.
                    EventBus.getDefault().post(new TipFragment.ServerMessage("perror", this.errorMessage));
                    break;
                case "numberGreater":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("wer"));
                    break;
                case "insufficientBalance":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ErrorBets", "InsufficientFunds"));
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "invalidEmailCode":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("invalidEmailCode"));
                    break;
                // internalError also runs the serviceDisabled case below, so it posts three
                // events, the last a ConnectionError to the betting service.
                case "internalError":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("Error", "internalError"));
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("errorInternal"));
                    // falls through
                case "serviceDisabled":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ConnectionError", "serviceDisabled"));
                    break;
                case "walletNotReady":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("wader"));
                    break;
                case "invalidSession":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("invses"));
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("invses", "invses"));
                    break;
                case "rateThrottle":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ErrorBets", "rateThrottle"));
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("error"));
                    break;
                case "tfaTokenRequired":
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("tfaTokenRequired"));
                    break;
                case "insignificantBet":
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ErrorBets", "insignificantBet"));
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("error"));
                    break;
                // Unknown types post nothing, yet errorMessage has already been overwritten above.
                default:
                    break;
            }
        }
    }
}
