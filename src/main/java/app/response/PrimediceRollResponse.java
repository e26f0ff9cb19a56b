/*
 * Turns the JSON reply to a dice roll into public fields: the roll id, the payout truncated to 8
 * decimals, the roll result truncated to 2 decimals, seed and nonce data, and an available balance
 * for each known currency code. handleResponse first passes the whole object to the base class,
 * then walks data, primediceRoll, state and user, and fills a field only when its key is present.
 * When a user object is found it sets dataReceived and posts a BetEvent on the default EventBus,
 * so subscribers should read the getters after that event. Balance getters turn a null field into
 * BigDecimal.ZERO, while the seed, payout and result getters return the field as stored, which
 * stays null until a reply sets it.
 */
package app.response;

import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.RelandiceServicepd;
import javax.json.JsonArray;
import javax.json.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class PrimediceRollResponse extends BaseResponse {

    /**
     * Roll outcome from state.result, truncated to two decimals; null until a reply with a state
     * object has been handled.
     */
    public BigDecimal result;
    /**
     * Payout from primediceRoll.payout, truncated toward zero to eight decimals.
     */
    public BigDecimal payout;
    /**
     * seedHash and nextSeedHash come from user.activeServerSeed and keep their last value when a
     * later reply lacks those keys.
     */
    public String seedHash;
    public String nextSeedHash;
    /**
     * Set only when user.previousServerSeed is a non-null object that holds a seed string.
     */
    public String previousServerSeed;
    public String clientSeed;
    public String rollId;
    /**
     * Read from activeServerSeed.nonce with JsonNumber.intValue, so a fractional or out-of-range
     * number is converted rather than rejected; stays 0 until set.
     */
    public int nonce;
    /**
     * Balances start at ZERO rather than null, so a currency the reply never lists reads as zero.
     * Each one is overwritten only when the balances array names its currency code.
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

    /**
     * Null-safe read: the fields are public, so outside code can set one to null, and this returns
     * ZERO in that case so callers can do arithmetic without a check.
     */
    public final BigDecimal getUniBalance() {
        BigDecimal v = this.uniBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getUsdcBalance() {
        BigDecimal v = this.usdcBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getUsdtBalance() {
        BigDecimal v = this.usdtBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getXrpBalance() {
        BigDecimal v = this.xrpBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    @Override
    public final void handleResponse(JsonObject json) {
        // The base class sees the full object before any field of this class changes.
        super.handleResponse(json);
        // Nothing is parsed or posted unless "data" is present and not null. In that
        // case dataReceived stays false.
        if (json.containsKey("data") && !json.isNull("data")) {
            // getJsonObject gives null for an absent key, and the null checks that follow rely on
            // that to skip missing branches.
            JsonObject data = json.getJsonObject("data");
            if (data != null) {
                // primediceRoll is looked up without a containsKey check; if it is absent the
                // lookup yields null, and nothing is parsed and no event is posted.
                JsonObject pr = data.getJsonObject("primediceRoll");
                if (pr != null) {
                    // getString throws when id is missing or not a string, which stops parsing
                    // before any event is posted.
                    rollId = pr.getString("id");
                    payout = pr.getJsonNumber("payout").bigDecimalValue();
                    // Truncates toward zero at 8 decimals: 0.123456789 becomes 0.12345678, and
                    // -0.000000019 becomes -0.00000001.
                    payout = payout.setScale(8, RoundingMode.DOWN);
                    pr.getJsonNumber("amountMultiplier").bigDecimalValue();
                    pr.getJsonNumber("payoutMultiplier").bigDecimalValue();
                    pr.getJsonNumber("nonce").bigDecimalValue();
                    JsonObject state = pr.getJsonObject("state");
                    if (state != null) {
                        result = state.getJsonNumber("result").bigDecimalValue();
                        // Two-decimal truncation, not rounding: 49.999 is stored as 49.99.
                        result = result.setScale(2, RoundingMode.DOWN);
                    }
                    // Everything from here on, including dataReceived and the event, depends on
                    // this user object being present.
                    JsonObject user = pr.getJsonObject("user");
                    if (user != null) {
                        if (user.containsKey("name")) {
                            user.getString("name");
                        }
                        // javax.json's isNull throws NullPointerException when the name is absent,
                        // so this expects the key to be sent, possibly as JSON null. A null value
                        // skips the block and leaves the previous value in place.
                        if (!user.isNull("previousServerSeed")) {
                            JsonObject previousServerSeed = user.getJsonObject("previousServerSeed");
                            if (previousServerSeed.containsKey("seed")) {
                                this.previousServerSeed = previousServerSeed.getString("seed");
                            }
                        }
                        // The client seed is taken only from an object that carries a seed key, so
                        // a partial object keeps the prior clientSeed.
                        JsonObject activeClientSeed = user.getJsonObject("activeClientSeed");
                        if (activeClientSeed != null && activeClientSeed.containsKey("seed")) {
                            this.clientSeed = activeClientSeed.getString("seed");
                        }
                        JsonObject activeServerSeed = user.getJsonObject("activeServerSeed");
                        if (activeServerSeed != null) {
                            if (activeServerSeed.containsKey("seedHash")) {
                                this.seedHash = activeServerSeed.getString("seedHash");
                            }
                            if (activeServerSeed.containsKey("nextSeedHash")) {
                                this.nextSeedHash = activeServerSeed.getString("nextSeedHash");
                            }
                            if (activeServerSeed.containsKey("nonce")) {
                                this.nonce = activeServerSeed.getJsonNumber("nonce").intValue();
                            }
                        }
                        // Each element must hold an available object with currency and amount. The
                        // first element lacking them throws, leaving the currencies handled before
                        // it already updated and no event posted.
                        JsonArray balances = user.getJsonArray("balances");
                        if (balances != null) {
                            for (int i = 0; i < balances.size(); i++) {
                                JsonObject available = balances.getJsonObject(i).getJsonObject("available");

                                // Codes are matched exactly and case-sensitively, so any code not
                                // listed here, such as upper-case BTC, changes no field. A code
                                // that appears twice ends with the later entry's amount.
                                switch (available.getString("currency")) {

                                    case "ape":
                                        // Every case takes the same two steps: read amount as a
                                        // BigDecimal, then truncate it to 8 decimals, so
                                        // 1.999999999 becomes 1.99999999.
                                        apeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        apeBalance = apeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bch":
                                        bchBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        bchBalance = bchBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bnb":
                                        bnbBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        bnbBalance = bnbBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "btc":
                                        btcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        btcBalance = btcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "cro":
                                        croBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        croBalance = croBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "dai":
                                        daiBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        daiBalance = daiBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eos":
                                        eosBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        eosBalance = eosBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eth":
                                        ethBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        ethBalance = ethBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "ltc":
                                        ltcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        ltcBalance = ltcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "trx":
                                        trxBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        trxBalance = trxBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "uni":
                                        uniBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        uniBalance = uniBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "xrp":
                                        xrpBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        xrpBalance = xrpBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "busd":
                                        busdBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        busdBalance = busdBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "doge":
                                        dogeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        dogeBalance = dogeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "link":
                                        linkBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        linkBalance = linkBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "sand":
                                        sandBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        sandBalance = sandBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "shib":
                                        shibBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        shibBalance = shibBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdc":
                                        usdcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        usdcBalance = usdcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdt":
                                        usdtBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        usdtBalance = usdtBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "matic":
                                        maticBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        maticBalance = maticBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                }
                            }
                        }
                        // A roll reply without a user object still fills rollId, payout and
                        // result, but leaves dataReceived unchanged and posts nothing.
                        dataReceived = true;
                        // Posted only after all the fields above are written, so a subscriber that
                        // reads this response sees the finished values.
                        EventBus.getDefault().post(new RelandiceServicepd.BetEvent("PlaceBet", "PlaceBet"));
                    }
                }
            }
        }
    }

    public final BigDecimal getApeBalance() {
        BigDecimal v = this.apeBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    /**
     * The seed getters return the field as stored, so they give null before any reply has supplied
     * it.
     */
    public final String getClientSeed() {
        return clientSeed;
    }

    /**
     * 0 until a reply with activeServerSeed.nonce has been handled.
     */
    public final int getNonce() {
        return nonce;
    }

    public final String getSeedHash() {
        return seedHash;
    }

    public final BigDecimal getBchBalance() {
        BigDecimal v = this.bchBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getBnbBalance() {
        BigDecimal v = this.bnbBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getBtcBalance() {
        BigDecimal v = this.btcBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getBusdBalance() {
        BigDecimal v = this.busdBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final String getRollId() {
        return rollId;
    }

    public final BigDecimal getCroBalance() {
        BigDecimal v = this.croBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getDaiBalance() {
        BigDecimal v = this.daiBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getDogeBalance() {
        BigDecimal v = this.dogeBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getEosBalance() {
        BigDecimal v = this.eosBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getEthBalance() {
        BigDecimal v = this.ethBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getLinkBalance() {
        BigDecimal v = this.linkBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getLtcBalance() {
        BigDecimal v = this.ltcBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getMaticBalance() {
        BigDecimal v = this.maticBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final String getNextSeedHash() {
        return nextSeedHash;
    }

    /**
     * Already truncated to 8 decimals; null before the first roll reply.
     */
    public final BigDecimal getPayout() {
        return payout;
    }

    public final String getPreviousServerSeed() {
        return previousServerSeed;
    }

    public final BigDecimal getSandBalance() {
        BigDecimal v = this.sandBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    public final BigDecimal getShibBalance() {
        BigDecimal v = this.shibBalance;
        return v == null ? BigDecimal.ZERO : v;
    }

    /**
     * Already truncated to 2 decimals; null if no reply has carried a state object.
     */
    public final BigDecimal getResult() {
        return result;
    }

    public final BigDecimal getTrxBalance() {
        BigDecimal v = this.trxBalance;
        return v == null ? BigDecimal.ZERO : v;
    }
}
