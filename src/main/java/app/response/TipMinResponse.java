/*
 * Reads the minimum tip from data.info.currency.tipMin.value as a string and posts it on the
 * default EventBus in a TipFragment.ServerMessage tagged "tmin". dataReceived is set as soon as
 * data is non-null, even if the tip minimum is missing.
 */
package app.response;

import org.greenrobot.eventbus.EventBus;

import app.profit.TipFragment;
import javax.json.JsonObject;

import java.util.AbstractMap;

public final class TipMinResponse extends BaseResponse {

    public String tipMin;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        // The cast requires the JsonObject implementation to extend AbstractMap; any other
        // implementation fails here with ClassCastException.
        if (((AbstractMap) json).containsKey("data") && !json.isNull("data")) {
            dataReceived = true;
            JsonObject data = json.getJsonObject("data");
            if (data != null) {
                JsonObject info = data.getJsonObject("info");
                if (info != null) {
                    JsonObject currency = info.getJsonObject("currency");
                    if (currency != null) {
                        JsonObject tipMin = currency.getJsonObject("tipMin");
                        if (tipMin != null) {
                            // getString throws if value is absent or not a string, so the event is
                            // posted only when a string minimum was read.
                            this.tipMin = tipMin.getString("value");
                            EventBus.getDefault().post(new TipFragment.ServerMessage("tmin", this.tipMin));
                        }
                    }
                }
            }
        }
    }
}
