/*
 * Handles the reply to the tip email-code mutation by sending an "emailcode" message to the tip
 * screen.
 */
package app.response;

import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import app.profit.TipFragment;

public final class TipEmailCodeResponse extends BaseResponse {
    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.isNull("data")) {
                this.dataReceived = true;
                JsonObject json2 = json.getJsonObject("data");
                if (json2 != null && json2.containsKey("sendTipEmailCode")) {
                    json2.getBoolean("sendTipEmailCode");
                    // Sent whenever sendTipEmailCode is present in data, whether its boolean is
                    // true or false.
                    EventBus.getDefault().post(new TipFragment.ServerMessage("emailcode", "emailcode"));
                }
            }
        }
    }
}
