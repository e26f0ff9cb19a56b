/*
 * Fills two string fields from data.info.currency after the base class has handled the shared
 * parts of the reply. Values keep the exact text sent, such as "0.00010000", and are never parsed
 * to numbers.
 */
package app.response;

import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.WalletTabFragment;

/**
 * Reads the withdrawal fee and the minimum withdrawal of one currency, then posts "wm".
 */
public final class WithdrawalMetaResponse extends BaseResponse {
    public String withdrawalFee;
    public String minWithdrawal;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        // dataReceived is set as soon as a non-null data object exists, even when info or currency
        // is missing and no event follows.
        if (json.containsKey("data") && !json.isNull("data")) {
            dataReceived = true;
            JsonObject data = json.getJsonObject("data");
            JsonObject info = data.getJsonObject("info");
            if (info != null) {
                JsonObject currency = info.getJsonObject("currency");
                if (currency != null) {
                    JsonObject fee = currency.getJsonObject("withdrawalFee");
                    // Each value is written only when both its object and its key exist; otherwise
                    // the field keeps its earlier value, which is null on a fresh response.
                    if (fee != null && fee.containsKey("value")) {
                        withdrawalFee = fee.getString("value");
                    }
                    JsonObject min = currency.getJsonObject("withdrawalMin");
                    if (min != null && min.containsKey("value")) {
                        minWithdrawal = min.getString("value");
                    }
                    // The event fires whenever the currency object exists, so a listener may still
                    // find either value null.
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("wm"));
                }
            }
        }
    }
}
