package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stub server (see {@link StubServer}): the calls for dub points and the trial opt-in of the meeting recorder.
 * <p>
 * A dub point is a meeting-recorder line of an account, assigned to one of its users and of one of the
 * products the account may assign (seed key "products": account id -> product names; "subscriptions": account
 * id -> subscription, for accounts that have one). The seed's "dub_points" are the first; dub points created
 * with set_dubpoint_url join them. An opt-in to the offer sets the trial account's "opted_in", which raises its
 * trial-config limits.
 */
final class RecorderRoutes {
    /** The offer that opt_in_api names (the app sends it as @offerId). */
    static final String OFFER = "iwantai4";
    /** The product of a trial account's dub point (the one the app creates on a demo account's first login). */
    static final String TRIAL_PRODUCT = "Meeting30d";

    private final StubServer server;
    /** dub point id -> dub point {id, self, account, user, label, product, type, status} */
    private final Map<String, ObjectNode> dubPoints = new LinkedHashMap<>();
    /**
     * account id -> the products it may assign to a new dub point; a trial account that the seed does not name
     * (a new sign-up) has the trial product.
     */
    private final Map<String, ArrayNode> products = new LinkedHashMap<>();
    /** account id -> its subscription, for the accounts that have one */
    private final Map<String, String> subscriptions = new LinkedHashMap<>();

    private RecorderRoutes(StubServer server) {
        this.server = server;
        server.seed.path("products").fields().forEachRemaining(e -> products.put(e.getKey(), (ArrayNode) e.getValue().deepCopy()));
        server.seed.path("subscriptions").fields().forEachRemaining(e -> subscriptions.put(e.getKey(), e.getValue().asText()));
        for (JsonNode seeded : server.seed.path("dub_points")) {
            ObjectNode dubPoint = (ObjectNode) seeded.deepCopy();
            dubPoint.put("self", "/dub-points/" + dubPoint.get("id").asText());
            dubPoints.put(dubPoint.get("id").asText(), dubPoint);
        }
    }

    static void register(StubServer server) {
        RecorderRoutes routes = new RecorderRoutes(server);
        server.route("GET", "users/([^/]+)/dub-points", routes::userDubPoints);
        server.route("POST", "accounts/([^/]+)/dub-points", routes::createDubPoint);
        server.route("POST", "offers/([^/]+)/opt-in", routes::optIn);
    }

    /** The caller's own dub points, with the products its account may assign and its subscription. */
    private StubServer.Reply userDubPoints(StubServer.Call call) {
        synchronized (server) {
            if (!call.path.group(1).equals(call.userId)) {
                return server.notFound();
            }
            ObjectNode account = server.accounts.get(call.user().get("account").asText());
            ObjectNode body = server.mapper.createObjectNode();
            body.put("self", "/users/" + call.userId + "/dub-points");
            if (subscriptions.containsKey(account.get("id").asText())) {
                body.put("subscription", subscriptions.get(account.get("id").asText()));
            }
            body.putArray("available_products").addAll(products(account));
            ArrayNode assigned = body.putArray("assigned_dub_points");
            for (ObjectNode dubPoint : dubPoints.values()) {
                if (dubPoint.get("user").asText().equals(call.userId)) {
                    assigned.add(dubPoint);
                }
            }
            return new StubServer.Reply(200, body);
        }
    }

    /** A new dub point of the account for one of its users, of one of its products and with a label. */
    private StubServer.Reply createDubPoint(StubServer.Call call) throws java.io.IOException {
        synchronized (server) {
            ObjectNode account = server.ownAccount(call);
            if (account == null) {
                return server.notFound();
            }
            JsonNode request = call.json();
            String userId = request.path("user").asText();
            ObjectNode user = server.users.get(userId);
            String product = request.path("product").asText();
            String label = request.path("label").asText();
            String problem = null;
            if (user == null || !user.get("account").asText().equals(account.get("id").asText())) {
                problem = "User is not a member of this account";
            } else if (!contains(products(account), product)) {
                problem = "Product is not available to this account";
            } else if (label.isEmpty()) {
                problem = "Label can't be blank";
            }
            if (problem != null) {
                ObjectNode error = server.mapper.createObjectNode();
                error.put("code", 1001);
                error.put("status", "400");
                error.put("message", problem);
                return new StubServer.Reply(400, error);
            }
            String id = server.freshId("dp", dubPoints);
            ObjectNode dubPoint = server.mapper.createObjectNode();
            dubPoint.put("id", id);
            dubPoint.put("self", "/dub-points/" + id);
            dubPoint.put("account", account.get("id").asText());
            dubPoint.put("user", userId);
            dubPoint.put("label", label);
            dubPoint.put("product", product);
            dubPoint.put("type", request.path("type").asText("Meeting"));
            dubPoint.put("status", "active");
            dubPoints.put(id, dubPoint);
            return new StubServer.Reply(201, dubPoint);
        }
    }

    /** The caller's trial account takes the offer: its recording limits rise (see StubServer.trialConfig). */
    private StubServer.Reply optIn(StubServer.Call call) {
        synchronized (server) {
            ObjectNode account = server.accounts.get(call.user().get("account").asText());
            if (!OFFER.equals(call.path.group(1))) {
                return server.notFound();
            }
            if (!account.path("trial").asBoolean()) {
                ObjectNode error = server.mapper.createObjectNode();
                error.put("code", 1001);
                error.put("status", "400");
                error.put("message", "The offer is for trial accounts only");
                return new StubServer.Reply(400, error);
            }
            account.put("opted_in", true);
            ObjectNode body = server.mapper.createObjectNode();
            body.put("self", "/offers/" + OFFER + "/opt-in");
            body.put("status", "opted_in");
            return new StubServer.Reply(200, body);
        }
    }

    private ArrayNode products(ObjectNode account) {
        ArrayNode trial = server.mapper.createArrayNode();
        if (account.path("trial").asBoolean()) {
            trial.add(TRIAL_PRODUCT);
        }
        return products.getOrDefault(account.get("id").asText(), trial);
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode item : list) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
