/*
 * Parses the reply to a tip. It records the tipped currency code and refreshes the sender's
 * available balance for each listed currency code, truncated to 8 decimals. handleResponse walks
 * data.sendTip and its sendBy.balances array, then posts a TipFragment.ServerMessage tagged "tr"
 * on the default EventBus once sendTip is found. This class has no getters, so callers read the
 * public fields directly. Balances the reply does not name keep their earlier value, which starts
 * at ZERO.
 */
package app.response;

import org.greenrobot.eventbus.EventBus;

import app.profit.TipFragment;
import javax.json.JsonArray;
import javax.json.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SendTipResponse extends BaseResponse {

    /**
     * Set only when sendTip carries a currency key, so if handleResponse runs again on the same
     * instance an older code can remain.
     */
    public String currency;
    /**
     * Every balance starts at ZERO, so a code the reply never lists reads as zero rather than
     * null.
     */
    public BigDecimal apeBalance = BigDecimal.ZERO;
    public BigDecimal btcBalance = BigDecimal.ZERO;
    public BigDecimal dogeBalance = BigDecimal.ZERO;
    public BigDecimal ltcBalance = BigDecimal.ZERO;
    public BigDecimal ethBalance = BigDecimal.ZERO;
    public BigDecimal bchBalance = BigDecimal.ZERO;
    public BigDecimal eosBalance = BigDecimal.ZERO;
    public BigDecimal trxBalance = BigDecimal.ZERO;
    public BigDecimal bnbBalance = BigDecimal.ZERO;
    public BigDecimal busdBalance = BigDecimal.ZERO;
    public BigDecimal croBalance = BigDecimal.ZERO;
    public BigDecimal daiBalance = BigDecimal.ZERO;

    public BigDecimal linkBalance = BigDecimal.ZERO;

    public BigDecimal maticBalance = BigDecimal.ZERO;

    public BigDecimal sandBalance = BigDecimal.ZERO;

    public BigDecimal shibBalance = BigDecimal.ZERO;

    public BigDecimal uniBalance = BigDecimal.ZERO;

    public BigDecimal usdcBalance = BigDecimal.ZERO;

    public BigDecimal xrpBalance = BigDecimal.ZERO;

    public BigDecimal usdtBalance = BigDecimal.ZERO;


    @Override
    public final void handleResponse(JsonObject jObject) {
        super.handleResponse(jObject);

        if (jObject.containsKey("data") && !jObject.isNull("data")) {
            // Marked as received as soon as data is non-null, before sendTip is checked. A reply
            // whose data lacks sendTip therefore counts as received but posts no event.
            this.dataReceived = true;
            JsonObject data = jObject.getJsonObject("data");
            // The containsKey check guards the sendTip lookup. A present but JSON-null sendTip
            // would make getJsonObject throw ClassCastException.
            if (data != null && data.containsKey("sendTip")) {

                JsonObject sendTip = data.getJsonObject("sendTip");
                if (sendTip != null) {
                    if (sendTip.containsKey("currency")) {
                        // getString throws if the value is not a JSON string, which stops parsing
                        // before the event.
                        this.currency = sendTip.getString("currency");
                    }

                    JsonObject sendBy = sendTip.getJsonObject("sendBy");
                    // Balances come only from the sendBy object. If sendBy or its balances key is
                    // missing, no balance changes, but the event below is still posted.
                    if (sendBy != null && sendBy.containsKey("balances")) {

                        JsonArray balances = sendBy.getJsonArray("balances");
                        if (balances != null) {
                            for (int i = 0; i < balances.size(); i++) {
                                // Each element must wrap an available object with a currency
                                // string and an amount number. An element without them throws and
                                // stops the loop, with earlier entries already applied and no
                                // event posted.
                                JsonObject available = balances.getJsonObject(i).getJsonObject("available");

                                // Exact, case-sensitive match: unknown codes are ignored, and a
                                // code listed twice ends with the later amount.
                                switch (available.getString("currency")) {
                                    case "ape":
                                        // Reads the amount, then truncates it toward zero at 8
                                        // decimals, so 0.000000015 is stored as 0.00000001. Every
                                        // case below follows the same pattern.
                                        this.apeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.apeBalance = this.apeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bch":
                                        this.bchBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.bchBalance = this.bchBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bnb":
                                        this.bnbBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.bnbBalance = this.bnbBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "btc":
                                        this.btcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.btcBalance = this.btcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "cro":
                                        this.croBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.croBalance = this.croBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "dai":
                                        this.daiBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.daiBalance = this.daiBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eos":
                                        this.eosBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.eosBalance = this.eosBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eth":
                                        this.ethBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.ethBalance = this.ethBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "ltc":
                                        this.ltcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.ltcBalance = this.ltcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "trx":
                                        this.trxBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.trxBalance = this.trxBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "uni":
                                        this.uniBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.uniBalance = this.uniBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "xrp":
                                        this.xrpBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.xrpBalance = this.xrpBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "busd":
                                        this.busdBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.busdBalance = this.busdBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "doge":
                                        this.dogeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.dogeBalance = this.dogeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "link":
                                        this.linkBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.linkBalance = this.linkBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "sand":
                                        this.sandBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.sandBalance = this.sandBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "shib":
                                        this.shibBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.shibBalance = this.shibBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdc":
                                        this.usdcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.usdcBalance = this.usdcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdt":
                                        this.usdtBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.usdtBalance = this.usdtBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "matic":
                                        this.maticBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        this.maticBalance = this.maticBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                }
                            }
                        }
                    }
                    // Posted whenever sendTip is a non-null object, after currency and the
                    // balances above are written. The tag and the payload are both the literal
                    // "tr".
                    this.dataReceived = true;
                    EventBus.getDefault().post(new TipFragment.ServerMessage("tr", "tr"));
                }
            }
        }
    }
}
