/*
 * Stands in for the member portal's services of the main shell: the logout (MyApp.svc/ExpireToken, which the app
 * posts with Volley as JSON {TOKEN, USERID}) and the app ratings (myapp.svc/MemberAppRatings). The latest version,
 * the push token and the unread count are SpineEndpoints'; the news are offers of TYPEID 2 (HealthEndpoints).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;

import static localserver.State.str;

final class MainEndpoints {

    private MainEndpoints() {
    }

    static void addTo() {
        LocalServer.on("MyApp.svc/ExpireToken", MainEndpoints::expireToken);
        LocalServer.on("myapp.svc/MemberAppRatings", (q, b) -> SigninEndpoints.withAccount(b, m -> rate(m, b)));
    }

    /** {TOKEN, USERID}: ends that session of that account, so later calls with the token fail. */
    private static JsonElement expireToken(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        JsonObject member = state.member(state.owner(str(body, "TOKEN")));
        if (member == null || !member.get("USERID").equals(body.get("USERID"))) {
            return LocalServer.fail("No such session.");
        }
        state.expire(str(body, "TOKEN"));
        return LocalServer.ok(null);
    }

    /** ControllerBody.initRateApp {USERID, STATUS 2 no, 3 later, 4 rated now, TOKEN}: kept with the member and the time. */
    private static JsonElement rate(JsonObject member, JsonObject body) {
        int status = body.has("STATUS") ? body.get("STATUS").getAsInt() : 0;
        if (status < 2 || status > 4) {
            return LocalServer.fail("Unknown rating answer.");
        }
        JsonObject rating = new JsonObject();
        rating.add("USERID", member.get("USERID"));
        rating.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        rating.addProperty("STATUS", status);
        rating.addProperty("TIME", Instant.now().toString());
        LocalServer.state().table("appRatings").add(rating);
        return LocalServer.ok(null);
    }
}
