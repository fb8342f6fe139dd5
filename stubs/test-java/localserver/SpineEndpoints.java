/*
 * Stands in for the member portal's app services that the start path calls: the latest app version
 * (myapp.svc/IsAppLatestVersion), the member's push token (MemberAppToken), the unread notification count
 * (MemberNotificationCount) and the employee-assistance code (MyAppAdapter.svc/GetEAPCode).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static localserver.State.str;

final class SpineEndpoints {

    private SpineEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/IsAppLatestVersion", SpineEndpoints::updateNeeded);
        LocalServer.on("myapp.svc/MemberAppToken", (q, b) -> MemberEndpoints.withMember(b, m -> {
            m.add("FCMTOKEN", b.get("FCMTOKEN"));
            return LocalServer.ok(null);
        }));
        LocalServer.on("myapp.svc/MemberNotificationCount", (q, b) -> MemberEndpoints.withMember(b, SpineEndpoints::unread));
        LocalServer.on("MyAppAdapter.svc/GetEAPCode", (q, b) -> {
            JsonObject member = LocalServer.state().member(q.get("BenefID"));
            return LocalServer.ok(member == null ? "" : str(member, "EAPCODE"));
        });
    }

    /** {APPID, LATESTVERSION}: true when the store holds a newer version of that app than the one asking. */
    private static JsonElement updateNeeded(Map<String, String> query, JsonObject body) {
        JsonObject latest = LocalServer.state().find("appVersions", "APPID", str(body, "APPID"));
        if (latest == null) {
            return LocalServer.fail("Unknown application.");
        }
        return LocalServer.ok(compare(str(latest, "LATESTVERSION"), str(body, "LATESTVERSION")) > 0);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The number of the member's notifications not read yet. */
    private static JsonElement unread(JsonObject member) {
        int count = 0;
        for (JsonElement n : LocalServer.state().table("notifications")) {
            JsonObject row = n.getAsJsonObject();
            if (str(row, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && row.get("ISREAD").getAsInt() == 0) {
                count++;
            }
        }
        return LocalServer.ok((double) count);
    }
}
