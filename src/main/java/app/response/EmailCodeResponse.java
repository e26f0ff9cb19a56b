/*
 * Handles the reply to the withdrawal-email mutation by telling the wallet screen that an email
 * code was sent.
 */
package app.response;

import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.WalletTabFragment;

public final class EmailCodeResponse extends BaseResponse {
    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.isNull("data")) {
                this.dataReceived = true;
                JsonObject json2 = json.getJsonObject("data");
                if (json2 != null && json2.containsKey("sendWalletWithdrawalEmail")) {
                    // The event goes out whenever the key exists, whether its boolean is true or
                    // false.
                    json2.getBoolean("sendWalletWithdrawalEmail");
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("emailcode"));
                }
            }
        }
    }
}
