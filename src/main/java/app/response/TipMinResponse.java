package app.response;

import app.profit.TipFragment;
import ia.b_2;
import pretty.ResponseModels.ResponseWrapper;
import u8.JsonObject;

import java.util.AbstractMap;

/**
 * Reads the minimum tip amount and posts it with the "tmin" tag.
 */
public final class TipMinResponse extends BaseResponse {

    public String tipMin;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        if (((AbstractMap) json).containsKey("data") && !((ResponseWrapper) json).m("data")) {
            // This is true as soon as the data check passes, even if no tipMin is found and no
            // event is posted.
            dataReceived = true;
            JsonObject data = ((ResponseWrapper) json).t("data");
            if (data != null) {
                JsonObject info = data.t("info");
                if (info != null) {
                    JsonObject currency = info.t("currency");
                    if (currency != null) {
                        JsonObject tipMin = currency.t("tipMin");
                        if (tipMin != null) {
                            // The value is passed on as the raw string, with no parsing or
                            // scaling.
                            this.tipMin = tipMin.r("value");
                            b_2.b().f(new TipFragment.ServerMessage("tmin", this.tipMin));
                        }
                    }
                }
            }
        }
    }
}
