/*
 * Parses the account data reply. If the reply has an "Errors" key, it only posts an ErrorCoin
 * message. Otherwise it builds a fresh UserState from data.user, holding the name, the
 * hasTfaEnabled flag, seed and nonce data, and per-currency available balances truncated to 8
 * decimals. The new UserState replaces the user field. After a non-null user key has been
 * processed, a WalletTabFragment.MessageEvent "Login" is posted on the default EventBus, so
 * subscribers should read user only after that event.
 */
package app.response;

import org.greenrobot.eventbus.EventBus;

import com.gallavo.relandicebotpd.WalletTabFragment;
import javax.json.JsonArray;
import javax.json.JsonObject;

import java.math.RoundingMode;
import java.util.AbstractMap;

public final class UserDataResponse extends BaseResponse {

    /**
     * Keeps its value from an earlier call when the new user object has no name key, and that
     * value is passed into the new UserState.
     */
    public String userName;
    /**
     * Replaced by a new UserState on each reply with a non-null user key; null until then.
     */
    public UserState user;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        AbstractMap map = (AbstractMap) json;
        // The error branch takes priority over data: a reply with both keys posts ErrorCoin, and
        // this method then changes neither dataReceived nor user.
        if (map.containsKey("Errors")) {
            EventBus.getDefault().post(new WalletTabFragment.MessageEvent("ErrorCoin"));
        } else if (map.containsKey("data")) {
            JsonObject wrapper = json;
            // A JSON-null data value is skipped without posting any event.
            if (!wrapper.isNull("data")) {
                // Set before the user checks, so a reply whose data has no user still counts as
                // received but posts no Login event.
                dataReceived = true;
                JsonObject data = wrapper.getJsonObject("data");
                if (data != null && data.containsKey("user") && !data.isNull("user")) {
                    JsonObject userJson = data.getJsonObject("user");
                    if (userJson != null) {
                        if (userJson.containsKey("name")) userName = userJson.getString("name");
                        // A new object each time, so balances missing from this reply are ZERO in
                        // the new state rather than carried over from the previous one.
                        user = new UserState(userName);
                        if (userJson.containsKey("id")) {
                            userJson.getString("id");
                        }
                        if (userJson.containsKey("hasTfaEnabled")) {
                            userJson.getBoolean("hasTfaEnabled");
                        }
                        user.tfaEnabled = userJson.getBoolean("hasTfaEnabled");
                        // An explicit JSON null skips the block and leaves user.previousServerSeed
                        // null. isNull expects the name to be present.
                        if (!userJson.isNull("previousServerSeed")) {
                            JsonObject previousServerSeed = userJson.getJsonObject("previousServerSeed");
                            if (previousServerSeed.containsKey("seed")) {
                                user.previousServerSeed = previousServerSeed.getString("seed");
                            }
                        }
                        JsonObject activeClientSeed = userJson.getJsonObject("activeClientSeed");
                        if (activeClientSeed != null && activeClientSeed.containsKey("seed")) {
                            user.clientSeed = activeClientSeed.getString("seed");
                        }
                        // Seed hash, next seed hash and nonce are each copied only if present;
                        // absent ones keep the UserState defaults of null and 0.
                        JsonObject activeServerSeed = userJson.getJsonObject("activeServerSeed");
                        if (activeServerSeed != null) {
                            if (activeServerSeed.containsKey("seedHash")) {
                                user.seedHash = activeServerSeed.getString("seedHash");
                            }
                            if (activeServerSeed.containsKey("nextSeedHash")) {
                                user.nextSeedHash = activeServerSeed.getString("nextSeedHash");
                            }
                            if (activeServerSeed.containsKey("nonce")) {
                                user.nonce = activeServerSeed.getJsonNumber("nonce").intValue();
                            }
                        }
                        // Each element must contain available.currency and available.amount. A
                        // malformed element throws and stops parsing, so neither the info block
                        // nor the Login event runs.
                        JsonArray balances = userJson.getJsonArray("balances");
                        if (balances != null) {
                            for (int i = 0; i < balances.size(); i++) {
                                JsonObject available = balances.getJsonObject(i).getJsonObject("available");

                                // Exact, case-sensitive match on the code: unknown codes leave
                                // every balance at ZERO, and a code listed twice keeps the later
                                // amount.
                                switch (available.getString("currency")) {

                                    case "ape":
                                        // Truncates toward zero at 8 decimals, so 12.3456789012
                                        // becomes 12.34567890. Every case below follows the same
                                        // pattern.
                                        user.apeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.apeBalance = user.apeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bch":
                                        user.bchBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.bchBalance = user.bchBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bnb":
                                        user.bnbBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.bnbBalance = user.bnbBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "btc":
                                        user.btcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.btcBalance = user.btcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "cro":
                                        user.croBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.croBalance = user.croBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "dai":
                                        user.daiBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.daiBalance = user.daiBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eos":
                                        user.eosBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.eosBalance = user.eosBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eth":
                                        user.ethBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.ethBalance = user.ethBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "ltc":
                                        user.ltcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.ltcBalance = user.ltcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "trx":
                                        user.trxBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.trxBalance = user.trxBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "uni":
                                        user.uniBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.uniBalance = user.uniBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "xrp":
                                        user.xrpBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.xrpBalance = user.xrpBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "busd":
                                        user.busdBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.busdBalance = user.busdBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "doge":
                                        user.dogeBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.dogeBalance = user.dogeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "link":
                                        user.linkBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.linkBalance = user.linkBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "sand":
                                        user.sandBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.sandBalance = user.sandBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "shib":
                                        user.shibBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.shibBalance = user.shibBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdc":
                                        user.usdcBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.usdcBalance = user.usdcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdt":
                                        user.usdtBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.usdtBalance = user.usdtBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "matic":
                                        user.maticBalance = available.getJsonNumber("amount").bigDecimalValue();
                                        user.maticBalance = user.maticBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                }
                            }
                        }
                    }
                    // Reached only when data had a non-null user key. Its absence does not block
                    // the Login event.
                    if (data.containsKey("info")) {
                        JsonObject info = data.getJsonObject("info");
                        if (info != null) {
                            JsonObject currency = info.getJsonObject("currency");
                            if (currency != null) {
                                JsonObject withdrawalFee = currency.getJsonObject("withdrawalFee");
                                if (withdrawalFee != null && withdrawalFee.containsKey("value")) {
                                    withdrawalFee.getString("value");
                                }
                                JsonObject withdrawalMin = currency.getJsonObject("withdrawalMin");
                                if (withdrawalMin != null && withdrawalMin.containsKey("value")) {
                                    withdrawalMin.getString("value");
                                }
                            }
                        }
                    }
                    // Posted after the user and info blocks finish, whether or not any user fields
                    // were filled.
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("Login"));
                }
            }
        }
    }
}
