/*
 * Builds GraphQL queries and mutations as JSON text and posts them through sendRequest, with one
 * wrapper method per operation. Each wrapper creates its BaseResponse subclass, passes it to
 * sendRequest and returns it before any reply arrives. For most replies OkHttp later calls
 * handleResponse on a background thread, which fills the fields and posts EventBus events, so
 * callers react to those events rather than to the returned object. Free-text arguments go through
 * stringValue, while amounts, currencies, chains and conditions are pasted in unquoted.
 */
package app.response;

import com.gallavo.relandicebotpd.DiceBetFragment;
import com.gallavo.relandicebotpd.RelandiceServicepd;
import com.gallavo.relandicebotpd.WalletTabFragment;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;

import javax.json.JsonReader;
import javax.json.spi.JsonProvider;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public final class PrimediceApi {
    /**
     * Scale-0 100 times 0.99 gives 99.00, a BigDecimal of scale 2.
     */
    public static final BigDecimal PAYOUT_PERCENT = BigDecimal.valueOf(100).multiply(new BigDecimal("0.99"));
    /**
     * Shared factory for the JsonReader that parses every reply body.
     */
    public static final JsonProvider jsonProvider;

    /**
     * value and rollNumber are printed with their toString forms, so 49.5 stays 49.5.
     * rollCondition and currency must be bare GraphQL enum names because they are inserted without
     * quotes. tfa travels as the x-access-token header.
     */
    public static PrimediceRollResponse rollDice(BigDecimal value, double rollNumber, String rollCondition, String currency, String tfa) {
        PrimediceRollResponse betResponse = new PrimediceRollResponse();
        // Each \\n in the source yields the two characters \n in the JSON body, which the server
        // decodes to a newline in the query. Unlike the other operations, this body carries no
        // operationName.
        sendRequest("{\"query\":\"mutation {\\n" +
                "  primediceRoll(amount: " + value + ", target: " + rollNumber + ", condition: " + rollCondition + ", currency: " + currency + ") {\\n" +
                "    id\\n" +
                "    payout\\n" +
                "    amountMultiplier\\n" +
                "    payoutMultiplier\\n" +
                "    createdAt\\n" +
                "    nonce\\n" +
                "    user {\\n" +
                "      name\\n" +
                "       activeClientSeed {\\n" +
                "        seed\\n" +
                "      }\\n" +
                "     activeServerSeed {\\n" +
                "       seedHash\\n" +
                "        nextSeedHash\\n" +
                "        nonce\\n" +
                "       }\\n" +
                "        previousServerSeed {\\n" +
                "        seed\\n" +
                "      }\\n" +
                "        balances {\\n" +
                "      available {\\n" +
                "        currency\\n" +
                "        amount\\n" +
                "      }\\n" +
                "    }\\n" +
                "    }\\n" +
                "    state {\\n" +
                "      ... on CasinoGamePrimedice {\\n" +
                "        result\\n" +
                "        target\\n" +
                "        condition\\n" +
                "        }\\n" +
                "      }\\n" +
                "  }\\n" +
                "}\"}", betResponse, tfa);
        // Returned unfilled; its fields and dataReceived change only when the reply callback runs.
        return betResponse;
    }

    /**
     * Posts query as a JSON body to the GraphQL endpoint and returns responseHandler at
     * once. Its fields change only when the callback below runs. On a 403, a 404, an unreadable
     * body or a connection failure, handleResponse is never called.
     */
    public static BaseResponse sendRequest(String query, final BaseResponse responseHandler, String xToken) {
        URL url = null;
        try {
            // The address comes from the "primedice.url" setting; a malformed one reaches the
            // UrlError branch further down.
            url = new URL(System.getProperty("primedice.url", "https://primedice.com/_api/graphql"));
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
        }
        // A new client, with its own connection pool and dispatcher, is built on every call.
        OkHttpClient client = new OkHttpClient();
        // "application/json ; charset=utf-8" does not parse (the space before ';'), so the body
        // is UTF-8 with no media type and the Content-Type header below is the one sent.
        RequestBody create = RequestBody.create(query, MediaType.parse("application/json ; charset=utf-8"));

        if (url != null) {
            // header replaces any Content-Type, so exactly application/json is sent.
            // x-access-token carries the tfa argument of the public methods.
            Request request = new Request.Builder()
                    .url(url)
                    .post(create)
                    .header("Content-Type", "application/json")
                    .addHeader("x-access-token", xToken)
                    .build();

            Callback callback = new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str;
                    // The body is read in full and closed before the status is checked, so it is
                    // consumed even for 403 and 404.
                    try (ResponseBody body = response.body()) {
                        str = body.string();
                    }

                    int i = response.code();
                    // A 404 is dropped silently, and a 403 alerts the bet screen and the service.
                    // Every other status, 5xx included, still has its body parsed, so a JSON error
                    // body reaches handleResponse.
                    if (i == 404 || i == 403) {
                        if (i == 403) {
                            EventBus.getDefault().post(new DiceBetFragment.MessageEvent("403", "403"));
                            EventBus.getDefault().post(new RelandiceServicepd.BetEvent("UrlError", "UrlError"));
                        }
                    } else {
                        try {
                            StringReader reader = new StringReader(str);
                            try (JsonReader jsonReader = jsonProvider.createReader(reader)) {
                                // handleResponse runs on OkHttp's callback thread, so every
                                // EventBus post it makes comes from that thread too.
                                responseHandler.handleResponse(jsonReader.readObject());
                            }
                        } catch (Exception exception) {
                            // responses that cannot be read or handled are ignored
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    // errorMessage is overwritten only when the exception carries a message. Both
                    // the wallet screen and the betting service then get a ConnectionError event.
                    String message = exception.getMessage();
                    if (message != null) {
                        responseHandler.errorMessage = exception.getMessage();
                    }
                    EventBus.getDefault().post(new WalletTabFragment.MessageEvent("ConnectionError"));
                    EventBus.getDefault().post(new RelandiceServicepd.BetEvent("ConnectionError", "ConnectionError"));
                }
            };

            // enqueue returns at once; one of the two callbacks runs later on OkHttp's dispatcher
            // thread.
            client.newCall(request).enqueue(callback);
        } else {
            // Without a URL no request is made and neither callback ever runs.
            EventBus.getDefault().post(new WalletTabFragment.MessageEvent("UrlError"));
            EventBus.getDefault().post(new RelandiceServicepd.BetEvent("UrlError", "UrlError"));
        }
        return responseHandler;
    }

    public static DepositAddressResponse getDepositAddress(String currency, String chain, String tfa) {
        DepositAddressResponse responseHandler = new DepositAddressResponse();
        // currency and chain are inserted as bare enum tokens, so the caller must pass valid enum
        // names.
        sendRequest("{\"query\":\"query DepositAddress {\\n" +
                "  info {\\n" +
                "    currency(currency: " + currency + ") {\\n" +
                "      requiredConfirmations\\n" +
                "    }\\n" +
                "  }\\n" +
                "  user {\\n" +
                "    id\\n" +
                "    depositAddress(currency: " + currency + ", chain: " + chain + ", type: default) {\\n" +
                "      id\\n" +
                "      address\\n" +
                "      currency\\n" +
                "    }\\n" +
                "  }\\n" +
                "}\\n\"," +
                "\"operationName\":\"DepositAddress\"}", responseHandler, tfa);
        return responseHandler;
    }

    public static EmailCodeResponse sendWithdrawalEmail(String currency, String chain, String address, String amount, String tfa) {
        EmailCodeResponse responseHandler = new EmailCodeResponse();
        // Only address is escaped as a string literal. amount is a String pasted in raw, so it
        // must already be a valid number literal.
        sendRequest("{\"query\":\"mutation SendWalletWithdrawalEmail {\\n" +
                " sendWalletWithdrawalEmail(currency: " + currency + ", chain: " + chain + ", address: \\\"" + stringValue(address) + "\\\", amount: " + amount + ")\\n" +
                "}\"," +
                "\"operationName\":\"SendWalletWithdrawalEmail\"}", responseHandler, tfa);
        return responseHandler;
    }

    public static WithdrawalMetaResponse getWithdrawalMeta(String currency, String tfa) {
        WithdrawalMetaResponse responseHandler = new WithdrawalMetaResponse();
        // Asks for the currency's withdrawal fee and withdrawal minimum.
        sendRequest("{\"query\":\"query CreateWithdrawalMeta {\\n" +
                "    info {\\n" +
                "    currency(currency: " + currency + ") {\\n" +
                "      withdrawalFee {\\n" +
                "        value\\n" +
                "      }\\n" +
                "      withdrawalMin {\\n" +
                "        value\\n" +
                "      }\\n  " +
                "  }\\n" +
                "  }\\n" +
                "}\"," +
                "\"operationName\":\"CreateWithdrawalMeta\"}", responseHandler, tfa);
        return responseHandler;
    }

    public static WithdrawalResponse createWithdrawal(String chain, String currency, BigDecimal amount, String address, String tfa, String tfaToken, String emailCode) {
        WithdrawalResponse responseHandler = new WithdrawalResponse();
        // emailCode, address and tfaToken are escaped. A null one becomes the literal text null
        // through String.valueOf, giving for example tfaToken: "null". chain, currency and the
        // BigDecimal amount go in unquoted.
        sendRequest("{\"query\":\"mutation CreateWithdrawal {\\n" +
                "  createWithdrawal(chain: " + chain + ",currency: " + currency + ", emailCode:\\\"" + stringValue(emailCode) + "\\\" , address: \\\"" + stringValue(address) + "\\\", amount: " + amount + ", tfaToken: \\\"" + stringValue(tfaToken) + "\\\") {\\n" +
                "    id\\n" +
                "    amount\\n" +
                "    refFee\\n" +
                "    currency\\n" +
                "    hash\\n" +
                "    address\\n" +
                "    reference {\\n" +
                "      ... on User {\\n" +
                "        id\\n" +
                "        balances {\\n" +
                "          available {\\n" +
                "            amount\\n" +
                "            currency\\n" +
                "          }\\n" +
                "        }\\n" +
                "      }\\n" +
                "    }\\n" +
                "  }\\n" +
                "}\"," +
                "\"operationName\":\"CreateWithdrawal\"}", responseHandler, tfa);
        return responseHandler;
    }

    public static TipMinResponse getTipMin(String currency, String tfa) {
        TipMinResponse responseHandler = new TipMinResponse();
        // Asks only for the currency's minimum tip value.
        sendRequest("{\"query\":\"query TipMin {\\n" +
                "  info {\\n" +
                "    currency(currency: " + currency + ") {\\n" +
                "      tipMin {\\n" +
                "        value\\n" +
                "      }\\n" +
                "    }\\n" +
                "  }\\n" +
                "}\"," +
                "\"operationName\":\"TipMin\"}", responseHandler, tfa);
        return responseHandler;
    }

    /**
     * Asks for the email code that confirms a tip of amount to the chat, for accounts without 2FA.
     */
    public static TipEmailCodeResponse sendTipEmailCode(String chatId, String currency, String amount, String tfa) {
        TipEmailCodeResponse responseHandler = new TipEmailCodeResponse();
        sendRequest("{\"query\":\"mutation SendTipEmailCode {\\n" +
                " sendTipEmailCode(chatId: \\\"" + stringValue(chatId) + "\\\", currency: " + currency + ", amount: " + amount + ")\\n" +
                "}\"," +
                "\"operationName\":\"SendTipEmailCode\"}", responseHandler, tfa);
        return responseHandler;
    }

    /**
     * Tips amount to the chat; the reply carries the sender's balances after the tip.
     */
    public static SendTipResponse sendTip(String chatId, String currency, String amount, String tfaToken, String emailCode, String tfa) {
        SendTipResponse responseHandler = new SendTipResponse();
        // isPublic is fixed to true. tfaToken and emailCode are both always sent, each as "null"
        // when the caller passes null.
        sendRequest("{\"query\":\"mutation SendTip {\\n" +
                "  sendTip(chatId: \\\"" + stringValue(chatId) + "\\\", isPublic: true, currency: " + currency + ", amount: " + amount + ", tfaToken: \\\"" + stringValue(tfaToken) + "\\\", emailCode: \\\"" + stringValue(emailCode) + "\\\") {\\n" +
                "    id\\n" +
                "    amount\\n" +
                "    currency\\n" +
                "    sendBy {\\n" +
                "      id\\n" +
                "      name\\n" +
                "      balances {\\n" +
                "        available {\\n" +
                "          amount\\n" +
                "          currency\\n" +
                "        }\\n" +
                "      }\\n" +
                "    }\\n" +
                "  }\\n" +
                "}\"," +
                "\"operationName\":\"SendTip\"}", responseHandler, tfa);
        return responseHandler;
    }

    // GraphQL string literal content, embedded in the JSON "query" string
    private static String stringValue(String value) {
        // The inner pass makes the GraphQL literal and the outer pass fits that text into the JSON
        // string. For a"b the first pass gives a\"b and the second a\\\"b, which JSON decodes back
        // to a\"b and GraphQL to a"b.
        return escapeString(escapeString(String.valueOf(value)));
    }

    private static String escapeString(String value) {
        // Leaves room for 16 extra characters of escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\\') {
                sb.append("\\\\");
            } else if (c < 0x20) {
                // OR-ing with 0x10000 forces five hex digits, and substring(1) drops the leading 1
                // to leave four zero-padded digits. A newline, 0x0A, becomes 1000a and then 000a.
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static {
        // Runs at class load, so jsonProvider is set before any request or callback can use it.
        jsonProvider = JsonProvider.provider();
    }
}
