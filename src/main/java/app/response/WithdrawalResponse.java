/*
 * Parses a createWithdrawal reply in two independent passes, first the errors array and then the
 * data object. Each listed balance is routed by its currency code to one of twenty BigDecimal
 * fields. The "wth" event goes out only after all of them are written, so a listener sees the
 * complete set. A reply carrying both errors and data can post both events.
 */
package app.response;

import javax.json.JsonArray;
import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.WalletTabFragment;

import java.math.BigDecimal;

/**
 * Reads the reply to a withdrawal: its currency and the balances left afterwards, as sent, then
 * posts "wth". A balance the reply does not list stays null. An insufficientBalance error posts
 * "InsufficientFunds".
 */
public final class WithdrawalResponse extends BaseResponse {
    /**
     * Holds the currency exactly as createWithdrawal spells it; a BTC withdrawal in the tests
     * gives "btc".
     */
    public String currency;
    /**
     * Each balance keeps the scale the server sent, so 0.75 and 0.75000000 differ under equals.
     * Compare balances with compareTo, as the tests do.
     */
    public BigDecimal apeBalance;
    public BigDecimal btcBalance;
    public BigDecimal dogeBalance;
    public BigDecimal ltcBalance;
    public BigDecimal ethBalance;
    public BigDecimal bchBalance;
    public BigDecimal eosBalance;
    public BigDecimal trxBalance;
    public BigDecimal bnbBalance;
    public BigDecimal busdBalance;
    public BigDecimal croBalance;
    public BigDecimal daiBalance;
    public BigDecimal linkBalance;
    public BigDecimal maticBalance;
    public BigDecimal sandBalance;
    public BigDecimal shibBalance;
    public BigDecimal uniBalance;
    public BigDecimal usdcBalance;
    public BigDecimal xrpBalance;
    public BigDecimal usdtBalance;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        // A missing or JSON-null errors key gives null, so the loop below runs zero times.
        JsonArray errors = json.containsKey("errors") && !json.isNull("errors") ? json.getJsonArray("errors") : null;
        for (int i = 0; errors != null && i < errors.size(); i++) {
            // Every entry is checked, so two insufficientBalance errors post two events. An entry
            // without errorType makes getString throw.
            if (errors.getJsonObject(i).getString("errorType").equals("insufficientBalance")) {
                EventBus.getDefault().post(new WalletTabFragment.MessageEvent("InsufficientFunds"));
            }
        }
        // The data pass runs even after errors were found. A JSON-null data object ends handling
        // with dataReceived unchanged.
        if (json.containsKey("data") && !json.isNull("data")) {
            dataReceived = true;
            JsonObject withdrawal = json.getJsonObject("data").getJsonObject("createWithdrawal");
            // When data has no createWithdrawal, the reply still counts as received but posts no
            // event and leaves currency and the balances untouched.
            if (withdrawal == null) {
                return;
            }
            currency = withdrawal.getString("currency");
            JsonObject reference = withdrawal.getJsonObject("reference");
            // With no reference or balances list the loop is skipped, yet "wth" still goes out
            // with only currency set.
            JsonArray balances = reference == null ? null : reference.getJsonArray("balances");
            if (balances != null) {
                for (int i = 0; i < balances.size(); i++) {
                    // Each entry needs an available object with a numeric amount and a currency
                    // string. A missing one throws and ends handling before the event.
                    JsonObject available = balances.getJsonObject(i).getJsonObject("available");
                    BigDecimal amount = available.getJsonNumber("amount").bigDecimalValue();
                    // Matching is exact and lower case. An unknown code, or "BTC" in capitals,
                    // falls through and its amount is dropped; a repeated code keeps the last
                    // entry's amount.
                    switch (available.getString("currency")) {
                        case "ape":
                            apeBalance = amount;
                            break;
                        case "btc":
                            btcBalance = amount;
                            break;
                        case "doge":
                            dogeBalance = amount;
                            break;
                        case "ltc":
                            ltcBalance = amount;
                            break;
                        case "eth":
                            ethBalance = amount;
                            break;
                        case "bch":
                            bchBalance = amount;
                            break;
                        case "eos":
                            eosBalance = amount;
                            break;
                        case "trx":
                            trxBalance = amount;
                            break;
                        case "bnb":
                            bnbBalance = amount;
                            break;
                        case "busd":
                            busdBalance = amount;
                            break;
                        case "cro":
                            croBalance = amount;
                            break;
                        case "dai":
                            daiBalance = amount;
                            break;
                        case "link":
                            linkBalance = amount;
                            break;
                        case "matic":
                            maticBalance = amount;
                            break;
                        case "sand":
                            sandBalance = amount;
                            break;
                        case "shib":
                            shibBalance = amount;
                            break;
                        case "uni":
                            uniBalance = amount;
                            break;
                        case "usdc":
                            usdcBalance = amount;
                            break;
                        case "xrp":
                            xrpBalance = amount;
                            break;
                        case "usdt":
                            usdtBalance = amount;
                            break;
                    }
                }
            }
            // This event is posted once per reply that has data, after every listed balance has
            // been written.
            EventBus.getDefault().post(new WalletTabFragment.MessageEvent("wth"));
        }
    }
}
