/*
 * Reads a deposit-address reply. It takes the currency's required confirmations from data.info,
 * and the address and currency from data.user.depositAddress. It then tells the wallet screen with
 * a "DAd" message. Each value is stored only when its key is present, so absent parts leave their
 * fields null.
 */
package app.response;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.WalletTabFragment;

public final class DepositAddressResponse extends BaseResponse {
    public String address;
    public String currency;
    /**
     * Kept as the raw JSON number; null when info.currency or its requiredConfirmations key is
     * absent.
     */
    public JsonNumber confirmations;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.isNull("data")) {
                this.dataReceived = true;
                JsonObject data = json.getJsonObject("data");
                if (data != null) {
                    JsonObject info = data.getJsonObject("info");
                    if (info != null) {
                        JsonObject currency = info.getJsonObject("currency");
                        // Same as currency != null &&
                        // currency.containsKey("requiredConfirmations").
                        if (!(currency == null || !currency.containsKey("requiredConfirmations"))) {
                            this.confirmations = currency.getJsonNumber("requiredConfirmations");
                        }
                    }
                    if (!data.isNull("user")) {
                        JsonObject user = data.getJsonObject("user");
                        if (user != null) {
                            JsonObject depositAddress = user.getJsonObject("depositAddress");
                            if (depositAddress != null) {
                                if (depositAddress.containsKey("address")) {
                                    this.address = depositAddress.getString("address");
                                }
                                if (depositAddress.containsKey("currency")) {
                                    this.currency = depositAddress.getString("currency");
                                }
                                // Posted whenever a depositAddress object exists, even one without
                                // address or currency, so listeners may find those fields null.
                                EventBus.getDefault().post(new WalletTabFragment.MessageEvent("DAd"));
                            }
                        }
                    }
                }
            }
        }
    }
}
