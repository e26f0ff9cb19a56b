// A stand-in for the dice site's GraphQL API (a game's server, not rebuilt here), for the tests and the start.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A stand-in for the dice site's GraphQL API, which is a game's server and is not rebuilt here.
 * It serves one endpoint on 127.0.0.1 at a free port, keeps accounts by access token
 * (x-access-token) with a balance per currency, a seed pair and a nonce, and answers each query
 * and mutation the app sends from the request and that state. A roll is provably fair: its result
 * is HMAC-SHA256(server seed, "client seed:nonce") mapped onto 0-99.99, so a test can tell the
 * next result with {@link #roll}. Bad input gets the "errors" shape the app reads.
 */
public final class GraphQLStandIn {
    public static final String[] CURRENCIES = {"btc", "doge", "ltc", "eth", "bch", "xrp", "trx", "eos", "bnb",
            "usdt", "usdc", "ape", "busd", "cro", "dai", "link", "matic", "sand", "shib", "uni"};

    /** One account: its name, 2FA flag, balances, seed pair, nonce and the email codes sent to it. */
    public static final class Account {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        public boolean tfaEnabled;
        public final Map<String, BigDecimal> balances = new LinkedHashMap<>();
        public String clientSeed = randomSeed();
        public String serverSeed = randomSeed();
        public String nextServerSeed = randomSeed();
        public String previousServerSeed;
        public int nonce;
        public String withdrawalEmailCode;
        public String tipEmailCode;

        Account(String name) {
            this.name = name;
            for (String currency : CURRENCIES) {
                balances.put(currency, BigDecimal.ZERO.setScale(8));
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Public chats by id; each keeps the sum of the tips it got per currency. */
    public final Map<String, String> chatNames = new LinkedHashMap<>();
    public final Map<String, Map<String, BigDecimal>> chatTips = new HashMap<>();
    public BigDecimal withdrawalFee = new BigDecimal("0.00010000");
    public BigDecimal withdrawalMin = new BigDecimal("0.00100000");
    public BigDecimal tipMin = new BigDecimal("0.00001000");
    public int requiredConfirmations = 3;

    private GraphQLStandIn() throws IOException {
        for (String name : new String[] {"en", "ru", "pt", "id", "fil"}) {
            chatNames.put(UUID.randomUUID().toString(), name);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/_api/graphql", this::handle);
        server.start();
    }

    public static GraphQLStandIn start() throws IOException {
        return new GraphQLStandIn();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_api/graphql";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account addAccount(String token, String name) {
        Account account = new Account(name);
        accounts.put(token, account);
        return account;
    }

    public static String randomSeed() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    /** The roll result, 0 to 99.99, for a seed pair and nonce. */
    public static BigDecimal roll(String serverSeed, String clientSeed, int nonce) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(serverSeed.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal((clientSeed + ":" + nonce).getBytes(StandardCharsets.UTF_8));
            long n = ((h[0] & 0xffL) << 24) | ((h[1] & 0xff) << 16) | ((h[2] & 0xff) << 8) | (h[3] & 0xff);
            return BigDecimal.valueOf(n % 10000, 2);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        try {
            // Only the query string of the request body is read and variables or operationName are
            // ignored, unlike a GraphQL server, so arguments reach this stub only when written
            // inline in the query text.
            String query = Json.createReader(new StringReader(body)).readObject().getString("query");
            synchronized (this) {
                reply = answer(query, exchange.getRequestHeaders().getFirst("x-access-token"));
            }
        } catch (GraphQLError e) {
            reply = Json.createObjectBuilder().addNull("data").add("errors", Json.createArrayBuilder()
                    .add(Json.createObjectBuilder().add("message", e.getMessage()).add("errorType", e.type))).build();
        } catch (RuntimeException e) {
            reply = Json.createObjectBuilder().add("errors", Json.createArrayBuilder()
                    .add(Json.createObjectBuilder().add("message", String.valueOf(e)).add("errorType", "parsing"))).build();
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static final class GraphQLError extends RuntimeException {
        final String type;

        GraphQLError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private static final Pattern ARG = Pattern.compile("(\\w+)\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,)\\s]+)");

    /** The arguments of the first call of field in the query, strings unescaped. */
    static Map<String, String> args(String query, String field) {
        Map<String, String> args = new HashMap<>();
        int start = query.indexOf(field + "(");
        if (start < 0) {
            return args;
        }
        int end = start + field.length() + 1;
        for (boolean inString = false; end < query.length() && (inString || query.charAt(end) != ')'); end++) {
            char c = query.charAt(end);
            if (c == '\\') {
                end++;
            } else if (c == '"') {
                inString = !inString;
            }
        }
        Matcher m = ARG.matcher(query.substring(start + field.length() + 1, end));
        while (m.find()) {
            String value = m.group(2);
            if (value.startsWith("\"")) {
                value = Json.createReader(new StringReader("[" + value + "]")).readArray().getString(0);
            }
            args.put(m.group(1), value);
        }
        return args;
    }

    private JsonObject answer(String query, String token) {
        Account account = accounts.get(token);
        if (account == null) {
            throw new GraphQLError("invalidSession", "Invalid session");
        }
        JsonObjectBuilder data = Json.createObjectBuilder();
        // The operation is chosen by the first known field name found anywhere in the query text,
        // and each branch returns a fixed reply shape. A GraphQL server instead parses the
        // document, resolves every selected field and returns only the fields asked for.
        if (query.contains("primediceRoll(")) {
            data.add("primediceRoll", roll(account, args(query, "primediceRoll")));
        } else if (query.contains("rotateSeedPair(")) {
            account.previousServerSeed = account.serverSeed;
            account.serverSeed = account.nextServerSeed;
            account.nextServerSeed = randomSeed();
            account.clientSeed = args(query, "rotateSeedPair").get("seed");
            account.nonce = 0;
            data.add("rotateSeedPair", Json.createObjectBuilder().add("clientSeed",
                    Json.createObjectBuilder().add("user", user(account))));
        } else if (query.contains("createWithdrawal(")) {
            Map<String, String> a = args(query, "createWithdrawal");
            String currency = a.get("currency");
            BigDecimal amount = new BigDecimal(a.get("amount"));
            checkCode(account, account.withdrawalEmailCode, a);
            if (amount.compareTo(withdrawalMin) < 0) {
                throw new GraphQLError("minWithdrawal", "The amount is below the minimum withdrawal");
            }
            debit(account, currency, amount);
            data.add("createWithdrawal", Json.createObjectBuilder().add("id", UUID.randomUUID().toString())
                    .add("amount", amount).add("refFee", withdrawalFee).add("currency", currency)
                    .add("hash", sha256(a.get("address") + amount)).add("address", a.get("address"))
                    .add("reference", Json.createObjectBuilder().add("id", account.id).add("balances", balances(account))));
        } else if (query.contains("sendWalletWithdrawalEmail(")) {
            account.withdrawalEmailCode = String.format("%06d", new SecureRandom().nextInt(1000000));
            data.add("sendWalletWithdrawalEmail", true);
        } else if (query.contains("sendTipEmailCode(")) {
            account.tipEmailCode = String.format("%06d", new SecureRandom().nextInt(1000000));
            data.add("sendTipEmailCode", true);
        } else if (query.contains("sendTip(")) {
            Map<String, String> a = args(query, "sendTip");
            String currency = a.get("currency");
            BigDecimal amount = new BigDecimal(a.get("amount"));
            if (!chatNames.containsKey(a.get("chatId"))) {
                throw new GraphQLError("notFound", "Unknown chat");
            }
            if (amount.compareTo(tipMin) < 0) {
                throw new GraphQLError("tipMinAmount", "The tip is below the minimum");
            }
            checkCode(account, account.tipEmailCode, a);
            debit(account, currency, amount);
            chatTips.computeIfAbsent(a.get("chatId"), k -> new HashMap<>()).merge(currency, amount, BigDecimal::add);
            data.add("sendTip", Json.createObjectBuilder().add("id", UUID.randomUUID().toString()).add("amount", amount)
                    .add("currency", currency).add("sendBy", Json.createObjectBuilder().add("id", account.id)
                            .add("name", account.name).add("balances", balances(account))));
        } else if (query.contains("depositAddress(")) {
            Map<String, String> a = args(query, "depositAddress");
            String currency = a.get("currency");
            String address = sha256(token + currency + a.get("chain")).substring(0, 34);
            if (currency.equals("xrp") || currency.equals("eos")) {
                address += ":" + Long.parseLong(sha256(address).substring(0, 8), 16);
            }
            data.add("info", Json.createObjectBuilder().add("currency", Json.createObjectBuilder()
                    .add("requiredConfirmations", requiredConfirmations)));
            data.add("user", Json.createObjectBuilder().add("id", account.id).add("depositAddress",
                    Json.createObjectBuilder().add("id", sha256(address)).add("address", address).add("currency", currency)));
        } else if (query.contains("withdrawalFee")) {
            data.add("info", Json.createObjectBuilder().add("currency", Json.createObjectBuilder()
                    .add("withdrawalFee", Json.createObjectBuilder().add("value", withdrawalFee.toPlainString()))
                    .add("withdrawalMin", Json.createObjectBuilder().add("value", withdrawalMin.toPlainString()))));
        } else if (query.contains("tipMin")) {
            data.add("info", Json.createObjectBuilder().add("currency", Json.createObjectBuilder()
                    .add("tipMin", Json.createObjectBuilder().add("value", tipMin.toPlainString()))));
        } else if (query.contains("publicChats")) {
            JsonArrayBuilder chats = Json.createArrayBuilder();
            chatNames.forEach((id, name) -> chats.add(Json.createObjectBuilder().add("id", id).add("name", name).add("isPublic", true)));
            data.add("publicChats", chats);
        } else if (query.contains("user {")) {
            data.add("user", user(account).add("statistic", Json.createArrayBuilder()));
        } else {
            throw new GraphQLError("parsing", "Unknown operation");
        }
        return Json.createObjectBuilder().add("data", data).build();
    }

    private JsonObjectBuilder roll(Account account, Map<String, String> a) {
        String currency = a.get("currency");
        BigDecimal amount = new BigDecimal(a.get("amount"));
        BigDecimal target = new BigDecimal(a.get("target"));
        boolean below = a.get("condition").equals("below");
        BigDecimal chance = below ? target : BigDecimal.valueOf(100).subtract(target);
        debit(account, currency, amount);
        int nonce = account.nonce++;
        BigDecimal result = roll(account.serverSeed, account.clientSeed, nonce);
        boolean win = below ? result.compareTo(target) < 0 : result.compareTo(target) > 0;
        BigDecimal multiplier = win ? BigDecimal.valueOf(99).divide(chance, 8, RoundingMode.DOWN) : BigDecimal.ZERO;
        BigDecimal payout = win ? amount.multiply(BigDecimal.valueOf(99)).divide(chance, 8, RoundingMode.DOWN) : BigDecimal.ZERO;
        account.balances.merge(currency, payout, BigDecimal::add);
        return Json.createObjectBuilder().add("id", UUID.randomUUID().toString()).add("payout", payout)
                .add("amountMultiplier", 1).add("payoutMultiplier", multiplier).add("createdAt", System.currentTimeMillis())
                .add("nonce", nonce).add("user", user(account)).add("state", Json.createObjectBuilder()
                        .add("result", result).add("target", target).add("condition", a.get("condition")));
    }

    private static void checkCode(Account account, String issued, Map<String, String> a) {
        if (account.tfaEnabled ? a.getOrDefault("tfaToken", "").isEmpty() : !a.getOrDefault("emailCode", "").equals(issued)) {
            throw account.tfaEnabled ? new GraphQLError("tfaTokenRequired", "2FA code required")
                    : new GraphQLError("invalidEmailCode", "Invalid email code");
        }
    }

    private static void debit(Account account, String currency, BigDecimal amount) {
        BigDecimal balance = account.balances.get(currency);
        if (balance == null || amount.signum() <= 0) {
            throw new GraphQLError("numberGreater", "The amount must be greater than zero");
        }
        if (amount.compareTo(balance) > 0) {
            throw new GraphQLError("insufficientBalance", "Insufficient balance");
        }
        account.balances.put(currency, balance.subtract(amount));
    }

    private static JsonArrayBuilder balances(Account account) {
        JsonArrayBuilder list = Json.createArrayBuilder();
        account.balances.forEach((currency, amount) -> list.add(Json.createObjectBuilder().add("available",
                Json.createObjectBuilder().add("amount", amount).add("currency", currency))));
        return list;
    }

    private static JsonObjectBuilder user(Account account) {
        JsonObjectBuilder user = Json.createObjectBuilder().add("id", account.id).add("name", account.name)
                .add("hasTfaEnabled", account.tfaEnabled)
                .add("activeClientSeed", Json.createObjectBuilder().add("seed", account.clientSeed))
                .add("activeServerSeed", Json.createObjectBuilder().add("seedHash", sha256(account.serverSeed))
                        .add("nextSeedHash", sha256(account.nextServerSeed)).add("nonce", account.nonce))
                .add("balances", balances(account));
        return account.previousServerSeed == null ? user.addNull("previousServerSeed")
                : user.add("previousServerSeed", Json.createObjectBuilder().add("seed", account.previousServerSeed));
    }
}
