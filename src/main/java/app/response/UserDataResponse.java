package app.response;

import com.gallavo.relandicebotpd.WalletTabFragment;
import ia.b_2;
import pretty.ResponseModels.ResponseWrapper;
import u8.JsonArray;
import u8.JsonObject;

import java.math.RoundingMode;
import java.util.AbstractMap;

/**
 * Parses the account reply: fills a new UserState with seeds, nonce and per-currency balances,
 * then posts a "Login" event. A reply carrying "Errors" posts "ErrorCoin" instead and fills
 * nothing.
 */
public final class UserDataResponse extends BaseResponse {

    public String userName;
    public UserState user;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        AbstractMap map = (AbstractMap) json;
        // "Errors" is checked before "data", so a body with both keys is treated as an error and
        // dataReceived stays false.
        if (map.containsKey("Errors")) {
            b_2.b().f(new WalletTabFragment.MessageEvent("ErrorCoin"));
        } else if (map.containsKey("data")) {
            ResponseWrapper wrapper = (ResponseWrapper) json;
            if (!wrapper.m("data")) {
                // This is set as soon as the data branch is entered, before any nested object is
                // found. It can be true even when no user is parsed and no event is posted.
                dataReceived = true;
                JsonObject data = wrapper.t("data");
                if (data != null && data.containsKey("user") && !data.m("user")) {
                    JsonObject userJson = data.t("user");
                    if (userJson != null) {
                        // A fresh UserState is built on every reply. A currency absent from this
                        // reply's balances reads as ZERO, not as a value left over from an earlier
                        // reply.
                        user = new UserState(userName);
                        if (userJson.containsKey("name")) userName = userJson.r("name");
                        if (userJson.containsKey("id")) {
                            userJson.r("id");
                        }
                        if (userJson.containsKey("hasTfaEnabled")) {
                            userJson.o("hasTfaEnabled");
                        }
                        user.tfaEnabled = userJson.o("hasTfaEnabled");
                        if (!userJson.m("previousServerSeed")) {
                            JsonObject previousServerSeed = userJson.t("previousServerSeed");
                            if (previousServerSeed.containsKey("seed")) {
                                user.previousServerSeed = previousServerSeed.r("seed");
                            }
                        }
                        JsonObject activeClientSeed = userJson.t("activeClientSeed");
                        if (activeClientSeed != null && activeClientSeed.containsKey("seed")) {
                            user.clientSeed = activeClientSeed.r("seed");
                        }
                        JsonObject activeServerSeed = userJson.t("activeServerSeed");
                        if (activeServerSeed != null) {
                            if (activeServerSeed.containsKey("seedHash")) {
                                user.seedHash = activeServerSeed.r("seedHash");
                            }
                            if (activeServerSeed.containsKey("nextSeedHash")) {
                                user.nextSeedHash = activeServerSeed.r("nextSeedHash");
                            }
                            if (activeServerSeed.containsKey("nonce")) {
                                user.nonce = activeServerSeed.k("nonce").j();
                            }
                        }
                        // Each entry is expected to hold an "available" object with "currency" and
                        // "amount". If a currency appears twice, the later entry wins.
                        JsonArray balances = userJson.i("balances");
                        if (balances != null) {
                            for (int i = 0; i < balances.size(); i++) {
                                JsonObject available = balances.A(i).t("available");

                                // Currency codes not listed here are ignored and leave their field
                                // at ZERO.
                                switch (available.r("currency")) {

                                    case "ape":
                                        user.apeBalance = available.k("amount").g();
                                        // setScale with RoundingMode.DOWN truncates toward zero at
                                        // 8 places. For example, 0.123456789 becomes 0.12345678,
                                        // and 2.5 is padded to 2.50000000. Every reply uses the
                                        // same scale, so BigDecimal.equals, which also compares
                                        // scale, agrees across sources.
                                        user.apeBalance = user.apeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bch":
                                        user.bchBalance = available.k("amount").g();
                                        user.bchBalance = user.bchBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "bnb":
                                        user.bnbBalance = available.k("amount").g();
                                        user.bnbBalance = user.bnbBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "btc":
                                        user.btcBalance = available.k("amount").g();
                                        user.btcBalance = user.btcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "cro":
                                        user.croBalance = available.k("amount").g();
                                        user.croBalance = user.croBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "dai":
                                        user.daiBalance = available.k("amount").g();
                                        user.daiBalance = user.daiBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eos":
                                        user.eosBalance = available.k("amount").g();
                                        user.eosBalance = user.eosBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "eth":
                                        user.ethBalance = available.k("amount").g();
                                        user.ethBalance = user.ethBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "ltc":
                                        user.ltcBalance = available.k("amount").g();
                                        user.ltcBalance = user.ltcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "trx":
                                        user.trxBalance = available.k("amount").g();
                                        user.trxBalance = user.trxBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "uni":
                                        user.uniBalance = available.k("amount").g();
                                        user.uniBalance = user.uniBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "xrp":
                                        user.xrpBalance = available.k("amount").g();
                                        user.xrpBalance = user.xrpBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "busd":
                                        user.busdBalance = available.k("amount").g();
                                        user.busdBalance = user.busdBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "doge":
                                        user.dogeBalance = available.k("amount").g();
                                        user.dogeBalance = user.dogeBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "link":
                                        user.linkBalance = available.k("amount").g();
                                        user.linkBalance = user.linkBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "sand":
                                        user.sandBalance = available.k("amount").g();
                                        user.sandBalance = user.sandBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "shib":
                                        user.shibBalance = available.k("amount").g();
                                        user.shibBalance = user.shibBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdc":
                                        user.usdcBalance = available.k("amount").g();
                                        user.usdcBalance = user.usdcBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "usdt":
                                        user.usdtBalance = available.k("amount").g();
                                        user.usdtBalance = user.usdtBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                    case "matic":
                                        user.maticBalance = available.k("amount").g();
                                        user.maticBalance = user.maticBalance.setScale(8, RoundingMode.DOWN);
                                        break;
                                }
                            }
                        }
                    }
                    // The info block is read whether or not a user object was parsed above.
                    if (data.containsKey("info")) {
                        JsonObject info = data.t("info");
                        if (info != null) {
                            JsonObject currency = info.t("currency");
                            if (currency != null) {
                                JsonObject withdrawalFee = currency.t("withdrawalFee");
                                if (withdrawalFee != null && withdrawalFee.containsKey("value")) {
                                    withdrawalFee.r("value");
                                }
                                JsonObject withdrawalMin = currency.t("withdrawalMin");
                                if (withdrawalMin != null && withdrawalMin.containsKey("value")) {
                                    withdrawalMin.r("value");
                                }
                            }
                        }
                    }
                    // This is posted after all fields are filled, so subscribers reading user see
                    // the finished state. It is also posted when userJson is null, and in that
                    // case user keeps its previous value.
                    b_2.b().f(new WalletTabFragment.MessageEvent("Login"));
                }
            }
        }
    }
}
