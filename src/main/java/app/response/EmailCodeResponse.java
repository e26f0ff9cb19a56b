package app.response;

import com.gallavo.relandicebotpd.WalletTabFragment;

public final class EmailCodeResponse extends BaseResponse {
    @Override
    public final void handleResponse(u8.d json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.m("data")) {
                this.dataReceived = true;
                u8.d json2 = json.t("data");
                // The event fires whenever the key is present, whatever its value. Server errors
                // were already posted by the base call.
                if (json2 != null && json2.containsKey("sendWalletWithdrawalEmail")) {
                    json2.o("sendWalletWithdrawalEmail");
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("emailcode"));
                }
            }
        }
    }
}
