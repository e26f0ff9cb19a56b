package app.response;

import com.gallavo.relandicebotpd.DiceBetFragment;
import com.gallavo.relandicebotpd.RelandiceServicepd;
import com.gallavo.relandicebotpd.WalletTabFragment;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.regex.Pattern;

import q3.e5_2;

import t9.q_2;
import t9.s_2;
import t9.t_2;
import t9.v_2;
import t9.w;
import t9.x_2;
import t9.z_2;

public final class PrimediceApi {
    /**
     * 100 times 0.99 gives 99.00, with scale 2 taken from the 0.99 factor.
     */
    public static final BigDecimal PAYOUT_PERCENT = BigDecimal.valueOf(100).multiply(new BigDecimal("0.99"));
    public static final e5_2 jsonProvider;

    /**
     * Arguments are inserted as GraphQL literals. rollCondition and currency go in unquoted as
     * enum names, so they must already be valid enum values.
     */
    public static PrimediceRollResponse rollDice(BigDecimal value, double rollNumber, String rollCondition, String currency, String tfa) {
        PrimediceRollResponse betResponse = new PrimediceRollResponse();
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
        return betResponse;
    }

    /**
     * Posts query as a JSON body to the fixed GraphQL endpoint and returns responseHandler at
     * once. Its fields change only when the callback below runs. On a 403, a 404, an unreadable
     * body or a connection failure, handleResponse is never called.
     */
    public static BaseResponse sendRequest(String query, final BaseResponse responseHandler, String xToken) {
        URL url = null;
        try {
            // The URL is a constant, so the catch and the UrlError branch further down are reached
            // only if this literal changes.
            url = new URL("https://primedice.com/_api/graphql");
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
        }
        // client built from the default client's settings
        t_2 connectionSpec = new t_2();
        t_2.a_2 newWindow = new t_2.a_2();
        newWindow.a = connectionSpec.q;
        newWindow.b = connectionSpec.r;
        y8.f_2.u0(newWindow.c, connectionSpec.s);
        y8.f_2.u0(newWindow.d, connectionSpec.t);
        newWindow.e = connectionSpec.u_2;
        newWindow.f = connectionSpec.v;
        newWindow.g = connectionSpec.w;
        newWindow.h = connectionSpec.x;
        newWindow.i = connectionSpec.y;
        newWindow.j = connectionSpec.z;
        newWindow.k = connectionSpec.A;
        newWindow.l_2 = connectionSpec.B;
        newWindow.m = connectionSpec.C;
        newWindow.n = connectionSpec.D;
        newWindow.o = connectionSpec.E;
        newWindow.p = connectionSpec.F;
        newWindow.q = connectionSpec.G;
        newWindow.r = connectionSpec.H;
        newWindow.s = connectionSpec.I;
        newWindow.t = connectionSpec.J;
        newWindow.u = connectionSpec.K;
        newWindow.v = connectionSpec.L;
        newWindow.w = connectionSpec.M;
        newWindow.x = connectionSpec.N;
        newWindow.y = connectionSpec.O;
        newWindow.z = connectionSpec.P;
        newWindow.A = connectionSpec.Q;
        newWindow.B = connectionSpec.R;
        newWindow.C = connectionSpec.S;
        newWindow.w = u9.c_2.b();
        newWindow.y = u9.c_2.b();
        newWindow.z = u9.c_2.b();
        newWindow.x = u9.c_2.b();
        t_2 client = new t_2(newWindow);

        s_2.a_2 mediaTypeParser = s_2.e;
        s_2 parse = mediaTypeParser.b("application/json ; charset=utf-8");
        Charset charset = n9.a_2.b;
        // charset starts at n9.a_2.b and is replaced only by a non-null parse.a(null). Otherwise
        // the type is parsed again with "; charset=utf-8" appended.
        if (parse != null) {
            Pattern pattern = s_2.c;
            Charset declaredCharset = parse.a(null);
            if (declaredCharset == null) {
                parse = mediaTypeParser.b(parse + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = query.getBytes(charset);
        int length = bytes.length;
        u9.c_2.c(bytes.length, 0, length);
        w create = new w(bytes, parse, length, 0);

        if (url != null) {
            v_2.a_2 requestBuilder = new v_2.a_2();
            String urlString = url.toString();
            q_2.a_2 urlBuilder = new q_2.a_2();
            urlBuilder.d(null, urlString);
            requestBuilder.a = urlBuilder.a();
            requestBuilder.c("POST", create);
            requestBuilder.b("Content-Type", "application/json");
            // The tfa argument of the public methods ends up here, sent as the x-access-token
            // header rather than in the query.
            requestBuilder.c.a("x-access-token", xToken);
            v_2 request = requestBuilder.a();

            x9.d call = new x9.d(client, request, false);

            t9.e_2 callback = new t9.e_2() {
                public final void b(x_2 response) throws IOException {
                    z_2 body = response.w;
                    fa.g_2 source = body.h();
                    String str;
                    try {
                        s_2 contentType = body.d();
                        Charset bodyCharset;
                        // A missing content type or charset falls back to the same default as the
                        // request body.
                        if (contentType == null || (bodyCharset = contentType.a(n9.a_2.b)) == null) {
                            bodyCharset = n9.a_2.b;
                        }
                        str = source.c0(u9.c_2.r(source, bodyCharset));
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            a4.a_2.n(source, th);
                        }
                    }
                    a4.a_2.n(source, null);

                    int i = response.t;
                    // 403 and 404 bodies are not parsed. Only 403 posts events, so a 404 ends the
                    // call silently. Every other status, 5xx included, goes to the handler as
                    // JSON.
                    if (i == 404 || i == 403) {
                        if (i == 403) {
                            ia.b_2.b().f(new DiceBetFragment.MessageEvent("403", "403"));
                            ia.b_2.b().f(new RelandiceServicepd.BetEvent("UrlError", "UrlError"));
                        }
                    } else {
                        try {
                            StringReader reader = new StringReader(str);
                            try (ha.i_2 jsonReader = new ha.i_2(reader)) {
                                responseHandler.handleResponse(jsonReader.d());
                            }
                        } catch (Exception exception) {
                            // responses that cannot be read or handled are ignored
                        }
                    }
                }

                public final void a(IOException exception) {
                    String message = exception.getMessage();
                    String message2 = exception.getMessage();
                    if (message2 != null) {
                        // errorMessage is set only when the exception has a message. The two
                        // events are posted either way.
                        responseHandler.errorMessage = exception.getMessage();
                    }
                    ia.b_2.b().f(new WalletTabFragment.MessageEvent("ConnectionError"));
                    ia.b_2.b().f(new RelandiceServicepd.BetEvent("ConnectionError", "ConnectionError"));
                }
            };

            // A call may be started only once; a second start throws.
            if (!call.t.compareAndSet(false, true)) {
                throw new IllegalStateException("Already Executed");
            }
            ba.h_2.a_2 platformCompanion = ba.h_2.c;
            call.u = ba.h_2.a.g();
            t9.l dispatcher = call.F.q;
            x9.d.a_2 asyncCall = call.new a_2(callback);

            // The key scan and the add happen under the dispatcher lock, so no other call can be
            // queued between them.
            synchronized (dispatcher) {
                dispatcher.b.add(asyncCall);
                if (!call.H) {
                    // take over q from an earlier call with the same key
                    String key = asyncCall.a();
                    x9.d.a_2 existingCall = null;
                    Iterator<x9.d.a_2> it = dispatcher.c.iterator();
                    while (it.hasNext()) {
                        x9.d.a_2 next2 = it.next();
                        if (o9.l.m(next2.a(), key)) {
                            existingCall = next2;
                            break;
                        }
                    }
                    if (existingCall == null) {
                        Iterator<x9.d.a_2> it2 = dispatcher.b.iterator();
                        while (it2.hasNext()) {
                            x9.d.a_2 next = it2.next();
                            if (o9.l.m(next.a(), key)) {
                                existingCall = next;
                                break;
                            }
                        }
                    }
                    if (existingCall != null) {
                        asyncCall.q = existingCall.q;
                    }
                }
            }

            dispatcher.b();
        } else {
            ia.b_2.b().f(new WalletTabFragment.MessageEvent("UrlError"));
            ia.b_2.b().f(new RelandiceServicepd.BetEvent("UrlError", "UrlError"));
        }
        return responseHandler;
    }

    /**
     * currency and chain are inserted unquoted as enum literals, and the address type is fixed to
     * default.
     */
    public static DepositAddressResponse getDepositAddress(String currency, String chain, String tfa) {
        DepositAddressResponse responseHandler = new DepositAddressResponse();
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

    public static EmailCodeResponse sendWithdrawalEmail(String currency, String chain, String address, String amuont, String tfa) {
        EmailCodeResponse responseHandler = new EmailCodeResponse();
        // address is escaped as a string literal, but amount is inserted as given, so it must
        // already be a GraphQL number.
        sendRequest("{\"query\":\"mutation SendWalletWithdrawalEmail {\\n" +
                " sendWalletWithdrawalEmail(currency: " + currency + ", chain: " + chain + ", address: \\\"" + stringValue(address) + "\\\", amount: " + amuont + ")\\n" +
                "}\"," +
                "\"operationName\":\"SendWalletWithdrawalEmail\"}", responseHandler, tfa);
        return responseHandler;
    }

    public static WithdrawalMetaResponse getWithdrawalMeta(String currency, String tfa) {
        WithdrawalMetaResponse responseHandler = new WithdrawalMetaResponse();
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

    /**
     * emailCode, address and tfaToken become escaped string literals. chain and currency go in
     * unquoted, and amount uses BigDecimal.toString.
     */
    public static CreateWithdrawalResponse createWithdrawal2(String chain, String currency, BigDecimal amount, String address, String tfa, String tfaToken, String emailCode) {
        CreateWithdrawalResponse responseHandler = new CreateWithdrawalResponse();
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

    // GraphQL string literal content, embedded in the JSON "query" string
    private static String stringValue(String value) {
        // Escaped twice: once for the GraphQL string and once more for the JSON string around the
        // query. For example, a"b becomes a\"b, then a\\\"b. A null value is sent as the text
        // null.
        return escapeString(escapeString(String.valueOf(value)));
    }

    /**
     * Escapes quotes, backslashes and control characters below 0x20. Everything else, non-ASCII
     * included, is copied as is.
     */
    private static String escapeString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\\') {
                sb.append("\\\\");
            } else if (c < 0x20) {
                // OR-ing in 0x10000 and dropping the first digit pads to four hex digits. A
                // newline, 0x0A, gives 1000a, leaving the digits 000a.
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static {
        // The first provider found by ServiceLoader wins, and ha.h_2 is created only when none is
        // registered. Any failure is thrown from this static block, so the class then fails to
        // initialise.
        Iterator<v8.a_2> it = ServiceLoader.load(v8.a_2.class).iterator();
        v8.a_2 jsonProviderFactory;
        if (it.hasNext()) {
            jsonProviderFactory = it.next();
        } else {
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                jsonProviderFactory = ha.h_2.class.newInstance();
            } catch (ClassNotFoundException e) {
                throw new i5.h_2("Provider org.glassfish.json.JsonProviderImpl not found", e);
            } catch (Exception e2) {
                throw new i5.h_2("Provider org.glassfish.json.JsonProviderImpl could not be instantiated: " + e2, e2);
            }
        }
        jsonProvider = jsonProviderFactory.a();
    }
}
