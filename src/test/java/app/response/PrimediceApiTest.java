/*
 * Exercises PrimediceApi end to end against GraphQLStandIn, a local server whose URL reaches the
 * API through the primedice.url system property. Each test gets a fresh server and one account,
 * token "tok", name "alice", holding 1 BTC. Replies arrive asynchronously, so the tests record
 * posted events through Events and wait on them by their full string, such as "Wallet:wm" or
 * "Tip:tmin/0.00001000".
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallavo.relandicebotpd.Events;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.json.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GraphQLStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrimediceApiTest {
    private GraphQLStandIn standIn;
    private GraphQLStandIn.Account account;
    private Events events;

    @Before
    public void setUp() throws Exception {
        standIn = GraphQLStandIn.start();
        System.setProperty("primedice.url", standIn.url());
        account = standIn.addAccount("tok", "alice");
        account.balances.put("btc", new BigDecimal("1.00000000"));
        events = Events.record();
    }

    @After
    public void tearDown() {
        events.stop();
        standIn.stop();
        System.clearProperty("primedice.url");
    }

    @Test
    public void rollBooksTheResultFromTheSeedsAndMovesTheBalance() throws Exception {
        String serverSeed = account.serverSeed;
        // The expected result comes from the account's seeds at nonce 0, and the roll then reports
        // nonce 1.
        BigDecimal expected = GraphQLStandIn.roll(serverSeed, account.clientSeed, 0);
        // A 0.001 bet below 49.5 wins when the result is under 49.5. A win pays 0.002 and leaves
        // 1.001; a loss pays 0 and leaves 0.999, as asserted below.
        boolean win = expected.compareTo(new BigDecimal("49.5")) < 0;
        PrimediceRollResponse roll = PrimediceApi.rollDice(new BigDecimal("0.001"), 49.5, "below", "btc", "tok");
        events.await("Bet:PlaceBet/PlaceBet");
        // The comparison is at scale 2, so the response must carry the result with two decimals.
        assertEquals(expected.setScale(2), roll.getResult());
        assertEquals(new BigDecimal(win ? "0.00200000" : "0.00000000"), roll.getPayout());
        assertEquals(new BigDecimal(win ? "1.00100000" : "0.99900000"), roll.getBtcBalance());
        assertEquals(1, roll.getNonce());
        // The reported hash is the SHA-256 of the current server seed, not the seed itself.
        assertEquals(GraphQLStandIn.sha256(serverSeed), roll.getSeedHash());
        assertEquals(account.clientSeed, roll.getClientSeed());
    }

    @Test
    public void loginFillsTheUserState() throws Exception {
        UserDataResponse login = new UserDataResponse();
        // A raw query goes through sendRequest into a fresh UserDataResponse. Its name, BTC
        // balance and client seed must then match the account.
        PrimediceApi.sendRequest("{\"query\":\"query initialUserRequest {\\n  user {\\n    id\\n    name\\n  }\\n}\\n\"}", login, "tok");
        events.await("Wallet:Login");
        assertEquals("alice", login.user.username);
        assertEquals(new BigDecimal("1.00000000"), login.user.btcBalance);
        assertEquals(account.clientSeed, login.user.clientSeed);
    }

    @Test
    public void walletCallsFillTheirResponses() throws Exception {
        DepositAddressResponse deposit = PrimediceApi.getDepositAddress("xrp", "null", "tok");
        events.await("Wallet:DAd");
        assertEquals("xrp", deposit.currency);
        // Only the address's shape is checked: it must contain a colon.
        assertTrue(deposit.address.contains(":"));
        assertEquals(3, deposit.confirmations.intValue());

        WithdrawalMetaResponse meta = PrimediceApi.getWithdrawalMeta("btc", "tok");
        events.await("Wallet:wm");
        // Fee and minimum are compared as strings, so the eight-decimal text the server sends must
        // be kept as is.
        assertEquals("0.00010000", meta.withdrawalFee);
        assertEquals("0.00100000", meta.minWithdrawal);

        PrimediceApi.sendWithdrawalEmail("btc", "null", "addr", "0.5", "tok");
        events.await("Wallet:emailcode");
        WithdrawalResponse withdrawal = PrimediceApi.createWithdrawal(null, "btc", new BigDecimal("0.25"), "a\"b", "tok", "", account.withdrawalEmailCode);
        events.await("Wallet:wth");
        assertEquals("btc", withdrawal.currency);
        // 1 BTC minus 0.25 leaves 0.75. compareTo ignores scale, so both 0.75 and 0.75000000 pass.
        assertEquals(0, new BigDecimal("0.75").compareTo(withdrawal.btcBalance));
    }

    @Test
    public void seedAndTipCallsFillTheirResponses() throws Exception {
        // The seed is saved before rotating, because the rotation reply must report it as the
        // previous server seed.
        String oldSeed = account.serverSeed;
        RotateSeedResponse rotate = new RotateSeedResponse();
        PrimediceApi.sendRequest("{\"query\":\"mutation RotateSeedPair {\\n  rotateSeedPair(seed: \\\"abc\\\") {\\n    clientSeed {\\n      user {\\n        id\\n      }\\n    }\\n  }\\n}\\n\"}", rotate, "tok");
        events.await("Seed");
        assertEquals(oldSeed, rotate.previousServerSeed);
        assertEquals("abc", rotate.clientSeed);
        // A new seed pair restarts the nonce at 0.
        assertEquals(0, rotate.nonce);

        ChatIdsResponse chats = new ChatIdsResponse();
        PrimediceApi.sendRequest("{\"query\":\"query PublicChats { publicChats { id name isPublic } }\"}", chats, "tok");
        String en = standIn.chatNames.entrySet().stream().filter(e -> e.getValue().equals("en")).findFirst().get().getKey();
        events.await("Tip:ChID/" + en);

        PrimediceApi.getTipMin("btc", "tok");
        // The event carries the btc tip minimum, 0.00001000.
        events.await("Tip:tmin/0.00001000");
        PrimediceApi.sendTipEmailCode(en, "btc", "0.1", "tok");
        events.await("Tip:emailcode/emailcode");
        SendTipResponse tip = PrimediceApi.sendTip(en, "btc", "0.1", "", account.tipEmailCode, "tok");
        events.await("Tip:tr/tr");
        // 1 BTC minus the 0.1 tip leaves 0.90000000, compared with equals, so the scale must match
        // too.
        assertEquals(new BigDecimal("0.90000000"), tip.btcBalance);
    }

    @Test
    public void serverErrorsPostTheirEvents() throws Exception {
        // A 2 BTC bet against a 1 BTC balance gives insufficientBalance, which posts both a Bet
        // event and a Wallet event.
        PrimediceApi.rollDice(new BigDecimal("2"), 49.5, "below", "btc", "tok");
        events.await("Bet:ErrorBets/InsufficientFunds");
        events.await("Wallet:error");
        // The unknown token "nobody" gets an invalid-session error. It posts on two tabs and
        // leaves its message on the response.
        BaseResponse unknown = PrimediceApi.getWithdrawalMeta("btc", "nobody");
        events.await("Wallet:invses");
        events.await("Bet:invses/invses");
        assertEquals("Invalid session", unknown.getErrorMessage());
        // No event is awaited for the tip to an unknown chat. The second tip, 0.000001, is below
        // the 0.00001000 minimum and must post "Tip:tm/tm".
        PrimediceApi.sendTip("no-such-chat", "btc", "0.1", "", "", "tok");
        PrimediceApi.sendTip(standIn.chatNames.keySet().iterator().next(), "btc", "0.000001", "", "", "tok");
        events.await("Tip:tm/tm");
    }

    @Test
    public void forbiddenPostsStopEventsNotFoundNothingAndRefusalConnectionErrors() throws Exception {
        // A bare HTTP server on a free port answers 403 on /403 and 404 everywhere else, with no
        // body.
        HttpServer forbidding = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forbidding.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/403") ? 403 : 404, -1);
            exchange.close();
        });
        forbidding.start();
        String base = "http://127.0.0.1:" + forbidding.getAddress().getPort();
        System.setProperty("primedice.url", base + "/404");
        // The 404 reply is expected to post nothing and leave dataReceived false.
        BaseResponse notFound = PrimediceApi.getWithdrawalMeta("btc", "tok");
        System.setProperty("primedice.url", base + "/403");
        PrimediceApi.getWithdrawalMeta("btc", "tok");
        events.await("Dice:403/403");
        events.await("Bet:UrlError/UrlError");
        assertFalse(notFound.dataReceived);
        // Exactly the two 403 events have been seen, which shows the 404 posted none.
        assertEquals(2, events.seen.size());
        forbidding.stop(0);

        int closed;
        // Binding a socket and closing it at once yields a port nothing listens on, so the next
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("primedice.url", "http://127.0.0.1:" + closed + "/_api/graphql");
        BaseResponse refused = PrimediceApi.getWithdrawalMeta("btc", "tok");
        events.await("Wallet:ConnectionError");
        events.await("Bet:ConnectionError/ConnectionError");
        // A refused connection still leaves an error message on the response.
        assertNotNull(refused.getErrorMessage());
    }

    @Test
    public void everyErrorTypePostsItsEventsAndTheLastMessageStays() {
        // Each row holds an errorType and one event that type must post.
        String[][] cases = {
                {"stringEmpty", "Wallet:emptyerror"}, {"minWithdrawal", "Wallet:minwd"},
                {"disabledSession", "Wallet:disabledSession"}, {"tipMinAmount", "Tip:tm/tm"},
                {"permission", "Wallet:perror"}, {"tfaInvalid", "Wallet:tfaInvalid"},
                {"serverSeedBlocked", "Wallet:ssb"}, {"rateLimit", "Bet:ErrorBets/rateLimit"},
                {"minWagered", "Tip:perror/m-minWagered"}, {"numberGreater", "Wallet:wer"},
                {"insufficientBalance", "Bet:ErrorBets/InsufficientFunds"}, {"invalidEmailCode", "Wallet:invalidEmailCode"},
                {"internalError", "Bet:Error/internalError"},
                {"serviceDisabled", "Bet:ConnectionError/serviceDisabled"}, {"walletNotReady", "Wallet:wader"},
                {"invalidSession", "Bet:invses/invses"}, {"rateThrottle", "Bet:ErrorBets/rateThrottle"},
                {"tfaTokenRequired", "Wallet:tfaTokenRequired"}, {"insignificantBet", "Bet:ErrorBets/insignificantBet"},
        };
        StringBuilder errors = new StringBuilder();
        for (String[] c : cases) {
            // All types go into one errors array, each with the message "m-" followed by its type,
            // so the message left at the end identifies which error was handled last.
            errors.append(errors.length() == 0 ? "" : ",").append("{\"message\":\"m-").append(c[0])
                    .append("\",\"errorType\":\"").append(c[0]).append("\"}");
        }
        // EmailCodeResponse stands for any BaseResponse here, and handleResponse is called
        // directly without a server.
        BaseResponse response = new EmailCodeResponse();
        response.handleResponse(Json.createReader(new StringReader("{\"errors\":[" + errors + "]}")).readObject());
        for (String[] c : cases) {
            assertTrue(c[1] + " in " + events.seen, events.has(c[1]));
        }
        // internalError falls through to serviceDisabled's event as well.
        assertTrue(events.has("Wallet:errorInternal"));
        // serviceDisabled's own entry and internalError's fall-through each post this event, which
        // gives the count of 2.
        assertEquals(2, events.seen.stream().filter("Bet:ConnectionError/serviceDisabled"::equals).count());
        // insignificantBet comes last, so its message is the one left; with no data key,
        // dataReceived stays false.
        assertEquals("m-insignificantBet", response.getErrorMessage());
        assertFalse(response.dataReceived);
    }
}
