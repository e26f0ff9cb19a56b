package app.response;

import com.gallavo.relandicebotpd.WalletTabFragment;

/**
 * Keeps the confirmation count and the deposit address. Each is read separately, so either may be
 * set without the other.
 */
public final class DepositAddressResponse extends BaseResponse {
    public String address;
    public String currency;
    public u8.c_2 confirmations;

    @Override
    public final void handleResponse(u8.d json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.m("data")) {
                this.dataReceived = true;
                u8.d data = json.t("data");
                if (data != null) {
                    u8.d info = data.t("info");
                    if (info != null) {
                        u8.d currency = info.t("currency");
                        if (!(currency == null || !currency.containsKey("requiredConfirmations"))) {
                            this.confirmations = currency.k("requiredConfirmations");
                        }
                    }
                    if (!data.m("user")) {
                        u8.d user = data.t("user");
                        if (user != null) {
                            u8.d depositAddress = user.t("depositAddress");
                            if (depositAddress != null) {
                                if (depositAddress.containsKey("address")) {
                                    this.address = depositAddress.r("address");
                                }
                                if (depositAddress.containsKey("currency")) {
                                    this.currency = depositAddress.r("currency");
                                }
                                // Posted whenever a depositAddress object is present, even without
                                // an address or currency key, so listeners may see null fields.
                                ia.b_2.b().f(new WalletTabFragment.MessageEvent("DAd"));
                            }
                        }
                    }
                }
            }
        }
    }
}
