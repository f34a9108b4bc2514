/*
 * Stand-in for the ad mediation servers (helium-rtb.chartboost.com and helium-sdk.chartboost.com),
 * an ad service: one small HTTPS server on this machine's port 443. Runs reach it through JVM
 * settings only: -Djdk.net.hosts.file maps the SDK's host names to 127.0.0.1, and
 * -Djavax.net.ssl.trustStore names the keystore that holds its self-signed key (the build makes it).
 * It answers the app config (naming the stand-in partner adapter), the placements config (the
 * placements it was given), auctions (a bid for the first partner the request names, on the
 * request's placement) and accepts every event post. Each exchange is logged.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeliumServers {
    private final HttpsServer server;
    private final JSONArray placements = new JSONArray();

    /** @param placements name and type ("interstitial" or "rewarded") of each placement, in pairs */
    public HeliumServers(String... placements) throws Exception {
        for (int i = 0; i < placements.length; i += 2) {
            this.placements.put(new JSONObject().put("name", placements[i]).put("type", placements[i + 1]));
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String request = body.toString("UTF-8");
        int code = 200;
        String reply;
        try {
            reply = answer(path, request).toString();
        } catch (Exception e) {
            code = 400;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        System.out.println("servers: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + path + " " + request + " -> " + code + " " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, String request) throws Exception {
        if (path.startsWith("/v2/config/app/")) {
            JSONArray partners = new JSONArray().put(new JSONObject()
                    .put("name", "standin").put("adapter_class", "adnetwork.StandInAdapter"));
            return new JSONObject().put("bid_expiry", 3600000).put("country", "US")
                    .put("internal_test_id", "").put("company_id", "").put("partners", partners);
        }
        if (path.startsWith("/v2/config/placements/")) {
            return new JSONObject().put("placements", placements);
        }
        if (path.equals("/v2/auctions")) {
            JSONObject auction = new JSONObject(request);
            JSONArray bids = new JSONArray();
            JSONArray partners = auction.getJSONArray("partners");
            if (partners.length() > 0) {
                String placement = auction.getString("helium_placement");
                bids.put(new JSONObject().put("partner", partners.getJSONObject(0).getString("name"))
                        .put("partner_placement", placement).put("price", 1.25).put("line_item_id", placement + "-1"));
            }
            return new JSONObject().put("auction_id", UUID.randomUUID().toString()).put("bids", bids);
        }
        if (path.startsWith("/v2/event/")) {
            return new JSONObject();
        }
        throw new IllegalArgumentException("unknown path " + path);
    }
}
