/*
 * Stands in for the member portal's e-prescription and authorization-item services (myapp.svc:
 * MemberEPrescriptionNew, MemberEPrescription, MemberAuthDetails). Field names are those of the app's models:
 * EPrescriptionModel (OERXREQUEST, ERXDRUGS) and ClaimHistoryModel (the authorization items).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static localserver.State.str;

final class PrescriptionEndpoints {

    /** The app sends dates as month-day-year, with or without leading zeros. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("M-d-yyyy");

    private PrescriptionEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberEPrescriptionNew", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonArray found = prescriptions(m, b);
            return found.size() == 0 ? LocalServer.fail("No e-prescriptions found.") : LocalServer.ok(found);
        }));
        LocalServer.on("myapp.svc/MemberEPrescription", (q, b) -> MemberEndpoints.withMember(b, m -> LocalServer.ok(prescriptions(m, b))));
        LocalServer.on("myapp.svc/MemberAuthDetails", (q, b) -> MemberEndpoints.withMember(b, m -> authItems(m, b)));
    }

    /**
     * ControllerBody (initEPriscription): the member's prescriptions, newest first, narrowed by FROMDATE and TODATE
     * (inclusive), STATUSID and SEARCHSTRING (part of the request number, doctor, facility or diagnosis).
     */
    private static JsonArray prescriptions(JsonObject member, JsonObject body) {
        LocalDate from = date(str(body, "FROMDATE"));
        LocalDate to = date(str(body, "TODATE"));
        String status = str(body, "STATUSID");
        String search = str(body, "SEARCHSTRING");
        search = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : LocalServer.state().table("ePrescriptions")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject request = row.getAsJsonObject("OERXREQUEST");
            LocalDate day = LocalDateTime.parse(str(request, "RESPONSEDATE")).toLocalDate();
            if (!str(row, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))
                    || (from != null && day.isBefore(from)) || (to != null && day.isAfter(to))
                    || (status != null && !status.equals(str(row, "STATUSID")))
                    || !(search.isEmpty() || contains(request, search, "ERXNO", "PROFESSIONAL", "PROVIDER", "PRIMARYDIAGNOSIS"))) {
                continue;
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r.getAsJsonObject("OERXREQUEST"), "RESPONSEDATE")).reversed());
        JsonArray answer = new JsonArray();
        rows.forEach(r -> answer.add(r.deepCopy()));
        return answer;
    }

    /** ControllerBody + AUTHID: the items of that authorization of the member. */
    private static JsonElement authItems(JsonObject member, JsonObject body) {
        JsonArray items = new JsonArray();
        for (JsonElement element : LocalServer.state().table("authorizationItems")) {
            JsonObject item = element.getAsJsonObject();
            if (str(item, "AUTHID").equals(str(body, "AUTHID")) && str(item, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))) {
                items.add(item.deepCopy());
            }
        }
        return LocalServer.ok(items);
    }

    private static boolean contains(JsonObject row, String search, String... fields) {
        for (String field : fields) {
            String value = str(row, field);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(String text) {
        return text == null || text.isBlank() ? null : LocalDate.parse(text.trim(), DATE);
    }
}
