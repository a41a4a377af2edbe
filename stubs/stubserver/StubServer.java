// Stand-in for: the app's servers (the DPS, VAPPS and APN OAuth services that the Retrofit interfaces in
// com.pelvinex.android.network.services and the ApiRequestConfig services call). Listens on the loopback address
// only, on the port it is given (0 = any free port), keeps its own data (seed.json beside this file) and answers
// from it. Start: java -cp gson.jar:classes stubserver.StubServer [port] [seed.json]
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StubServer implements AutoCloseable {
    private final HttpServer server;
    private final Store store;
    private final Envelope envelope;
    private final Routes routes = new Routes();
    private final CardApi cards;
    private final boolean quiet = Boolean.getBoolean("stubserver.quiet");

    /** A server on 127.0.0.1:port (0 = any free port) with the seed beside this class. */
    public StubServer(int port) throws IOException {
        this(port, null, System.getProperty("stubserver.payloadKey"));
    }

    /**
     * @param seedFile   seed JSON to use instead of the one beside this class (may be null)
     * @param payloadKey hex of the payload key shared with the app for enveloped bodies (null: envelopes carry JSON)
     */
    public StubServer(int port, Path seedFile, String payloadKey) throws IOException {
        this(port, seedFile, payloadKey, null);
    }

    /**
     * The same server speaking TLS with the key and certificate of {@code tls} (null: plain HTTP). The app's signed
     * ServiceContext services only speak TLS (HttpClientFactory.applyConnectionSpecs), so their server needs it.
     */
    public StubServer(int port, Path seedFile, String payloadKey, javax.net.ssl.SSLContext tls) throws IOException {
        this.store = new Store(readSeed(seedFile));
        envelope = new Envelope(payloadKey);
        new AuthApi(store, envelope).register(routes);
        new UserApi(store, envelope).register(routes);
        cards = new CardApi(store, envelope);
        cards.register(routes);
        new DigitalIssuanceApi(store, envelope).register(routes);
        new ServiceApi(store, envelope).register(routes);
        new TokenApi(store, envelope).register(routes);
        new SubscriptionApi(store, envelope).register(routes);
        new PinApi(store, envelope).register(routes);
        new PurchaseApi(store).register(routes);
        new HistoryApi(store, envelope).register(routes);
        new CardActivationApi(store, envelope).register(routes);
        new LocatorApi(store, envelope).register(routes);
        new FraudApi(store, envelope).register(routes);
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", this::handle);
        store.baseUrl = baseUrl();
    }

    public StubServer start() {
        server.start();
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's base-URL setting, with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return (server instanceof com.sun.net.httpserver.HttpsServer ? "https" : "http") + "://127.0.0.1:" + port() + "/";
    }

    /** Messages "sent" to users' contacts (one-time codes, usernames), oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(store.outbox);
    }

    /** The pending one-time code of a user (what the user would read from the message), or null. */
    public synchronized String pendingCode(String userId) {
        Store.Otp o = store.otps.get(userId);
        return o == null ? null : o.code;
    }

    /** A card's status and PIN as the servers hold them (e.g. INACTIVE, ACTIVE; null: no PIN), by its number. */
    public synchronized List<String> card(String pan) {
        for (Store.Card c : store.ownerOfPan(pan).cards) {
            if (c.pan.equals(pan)) return java.util.Arrays.asList(c.status, c.pin);
        }
        return null;
    }

    /** A card's balance (a credit card's available credit) as the servers hold it, by the card's id. */
    public synchronized double balance(String panGuid) {
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (c.panGuid.equals(panGuid)) return c.balance;
            }
        }
        throw new IllegalArgumentException(panGuid);
    }

    /** A card's nickname as the servers hold it, by its number. */
    public synchronized String nickname(String pan) {
        return store.ownerOfPan(pan).cards.stream().filter(c -> c.pan.equals(pan)).findFirst().orElseThrow().nickname;
    }

    /** A card's transaction controls as the servers hold them (null: none asked for or set yet), by the card's id. */
    public synchronized com.google.gson.JsonObject controls(String panGuid) {
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (c.panGuid.equals(panGuid)) return c.controls == null ? null : c.controls.deepCopy();
            }
        }
        throw new IllegalArgumentException(panGuid);
    }

    /** The merchants whose recurring payments from the card are stopped (paused) at the servers, by the card's id. */
    public synchronized List<String> stoppedPayments(String panGuid) {
        return store.stopInstructions.values().stream().filter(s -> s.get("panGuid").getAsString().equals(panGuid))
                .map(s -> s.get("merchantId").getAsString()).collect(java.util.stream.Collectors.toList());
    }

    /** The answer to a fraud case as the servers keep it (RECOGNIZED, or FRAUD with its type and purchases), or null. */
    public synchronized String fraudCase(String caseNumber) {
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                for (Store.FraudCase f : c.fraudCases) {
                    if (f.caseNumber.equals(caseNumber)) return f.answer;
                }
            }
        }
        return null;
    }

    /** The id of the user who holds the card with this number (null: no one). */
    public synchronized String holderOf(String pan) {
        Store.User holder = store.ownerOfPan(pan);
        return holder == null ? null : holder.userId;
    }

    /** A user's language, country and locale as the servers hold them (e.g. en, US, en_US), by the user's id. */
    public synchronized List<String> language(String userId) {
        Store.User u = store.userById(userId);
        return java.util.Arrays.asList(u.languageCode, u.countryCode, u.locale);
    }

    /**
     * A merchant asks the card owner's approval of an online purchase (3DS) with the user's first card: its id. The
     * purchase waits until the owner approves or declines it in the app.
     */
    public synchronized String purchase(String userId, String merchant, String amount) {
        Store.User u = store.userById(userId);
        Store.Purchase p = new Store.Purchase();
        p.id = store.newId("pur");
        p.userId = u.userId;
        p.panGuid = u.cards.get(0).panGuid;
        p.merchantId = store.newId("mer");
        p.merchant = merchant;
        p.merchantUrl = "https://shop.example/" + p.merchantId;
        p.amount = amount;
        p.time = java.time.Instant.now().toString();
        store.purchases.put(p.id, p);
        return p.id;
    }

    /** A purchase's status: PENDING until its owner answered, then APPROVED or DECLINED. */
    public synchronized String purchaseStatus(String id) {
        return store.purchases.get(id).status;
    }

    /** A card's payment tokens as the token service holds them: id, status and provisioning status (e.g. ACTIVE SUCCESS). */
    public synchronized List<String> tokens(String panGuid) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : store.provisionedTokens.values()) {
            if (t.get("panGuid").getAsString().equals(panGuid)) {
                out.add(t.get("vProvisionedTokenID").getAsString() + " " + t.get("tokenStatus").getAsString() + " "
                        + t.get("provisioningStatus").getAsString());
            }
        }
        return out;
    }

    /** The user whose live access token this is (neither revoked, renewed nor expired), or null. */
    public synchronized String userOfToken(String accessToken) {
        Store.Session s = store.session(accessToken);
        return s == null ? null : s.userId;
    }

    /** The users whose devices are enrolled for payment tokens, one entry a device. */
    public synchronized List<String> paymentDevices() {
        return new ArrayList<>(store.paymentDevices.values());
    }

    /** The terms (their guids) that a user has accepted, by the user's id. */
    public synchronized List<String> acceptedTerms(String userId) {
        return new ArrayList<>(store.userById(userId).acceptedTerms);
    }

    /** A user's trips (travel notices) as the servers hold them, each as its JSON, by the user's id. */
    public synchronized List<String> itineraries(String userId) {
        return store.userById(userId).itineraries.stream().map(Object::toString).toList();
    }

    /** A card's live cardless-ATM withdrawal code (what atm/v2 last answered for it), or null. */
    public synchronized String atmCode(String panGuid) {
        return cards.atmCode(panGuid);
    }

    /** The push tokens of the devices bound to a user (null: a device bound without one), by the user's id. */
    public synchronized List<String> pushTokens(String userId) {
        return Store.devices.values().stream().filter(d -> userId.equals(d.boundUserId)).map(d -> d.pushToken).toList();
    }

    public List<String> endpoints() {
        return routes.describe();
    }

    private static String readSeed(Path seedFile) throws IOException {
        if (seedFile == null && System.getProperty("stubserver.seed") != null) seedFile = Path.of(System.getProperty("stubserver.seed"));
        if (seedFile != null) return Files.readString(seedFile);
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Path p : new Path[] {Path.of("stubs/stubserver/seed.json"), Path.of("stubserver/seed.json"), Path.of("seed.json")}) {
            if (Files.isRegularFile(p)) return Files.readString(p);
        }
        throw new IOException("seed.json not found (beside StubServer, in stubs/stubserver/, or -Dstubserver.seed=PATH)");
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        // a path that starts with "//" (a base URL ending in "/" before a path starting with "/") is read as an authority
        if (ex.getRequestURI().getRawAuthority() != null) path = "/" + ex.getRequestURI().getRawAuthority() + path;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            boolean[] pathKnown = {false};
            synchronized (this) {
                Routes.Handler h = routes.match(method, Routes.normalize(path), req.params, pathKnown);
                if (h == null) {
                    throw pathKnown[0] ? new ApiError(405, "method_not_allowed", method + " not allowed here", "METHOD_NOT_ALLOWED")
                            : ApiError.notFound("Endpoint " + path);
                }
                int sent = store.outbox.size();
                envelope.useSession(store.keysOf(req.header("Authorization")));
                res = h.handle(req);
                for (String m : store.outbox.subList(sent, store.outbox.size())) {
                    if (!quiet) System.err.println("[stubserver] message to " + m);
                }
            }
        } catch (ApiError e) {
            res = new Res(e.status, e.body());
        } catch (Exception | Error e) {
            res = new Res(500, new ApiError(500, "server_error", String.valueOf(e), "INTERNAL_ERROR").body());
        }
        if (!quiet) System.err.println("[stubserver] " + method + " " + path + " -> " + res.status);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        if (res.body == null || res.status == 204) {
            ex.sendResponseHeaders(res.status == 200 ? 204 : res.status, -1);
            ex.close();
            return;
        }
        byte[] bytes = res.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(res.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java stubserver.StubServer [port] [seed.json]: runs until stopped; prints the base URL first. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Path.of(args[1]) : null;
        StubServer s = new StubServer(port, seed, System.getProperty("stubserver.payloadKey")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        JsonObject info = new JsonObject();
        info.addProperty("baseUrl", s.baseUrl());
        info.addProperty("endpoints", s.endpoints().size());
        System.out.println(info);
        System.out.flush();
        Thread.currentThread().join();
    }
}
