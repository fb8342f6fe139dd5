/*
 * Stands in for the offer services (REFERENTIALS.SVC/LOADLISTVALUES, Offers.svc, Entities.svc/UpdateViewCount), the
 * telemedicine service (oauth/token, v3/get_available_doctor, v3/logs/end_call and fail, and the pages of a call's
 * room) with the portal's side of it (MyAppAdapter.svc GetTrueDocCode, GetTrueDocFiles, RegisterCall;
 * myapp.svc/MemberTrueDoc), and the chronic medication programme (myapp.svc/MemberCMP, RegistrationList).
 * Field names are those of the app's models: ListValueResponse, PromotionsModel, BaseResponseViewCount,
 * BaseResponseTruDoc, TruDocTokenModel, VideoCallDoctorModel, TruFileModel, ChronicDrugListData.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static localserver.State.str;

/**
 * Every answer is read from and written to the in-memory State tables, so no portal or
 * telemedicine service is reached and nothing outlasts the server's State.
 */
final class HealthEndpoints {

    private HealthEndpoints() {
    }

    static void addTo() {
        LocalServer.on("REFERENTIALS.SVC/LOADLISTVALUES", HealthEndpoints::listValues);
        LocalServer.on("Offers.svc/SearchPublishedOffers", HealthEndpoints::searchOffers);
        LocalServer.on("Offers.svc/LoadOffer", HealthEndpoints::loadOffer);
        LocalServer.on("Offers.svc/MarkOfferAsChecked", HealthEndpoints::markChecked);
        LocalServer.on("Offers.svc/LoadOfferUncheckedCount", (q, b) -> viewCount(unchecked(q.get("USERID")).size()));
        LocalServer.on("Entities.svc/UpdateViewCount", HealthEndpoints::updateViewCount);
        LocalServer.on("MyAppAdapter.svc/GetTrueDocCode", (q, b) -> LocalServer.ok(mrn(q.get("BenefID"))));
        LocalServer.on("MyAppAdapter.svc/GetTrueDocFiles", HealthEndpoints::truDocFiles);
        LocalServer.on("MyAppAdapter.svc/RegisterCall", (q, b) -> MemberEndpoints.withMember(b, m -> registerCall(m, b)));
        LocalServer.on("myapp.svc/MemberTrueDoc", (q, b) -> MemberEndpoints.withMember(b, m -> mrn(str(m, "BENEFICIARYID")).isEmpty()
                ? LocalServer.fail("Meet a doctor is not part of your policy.") : LocalServer.ok(text("MemberTrueDoc"))));
        LocalServer.on("oauth/token", HealthEndpoints::token);
        LocalServer.on("v3/get_available_doctor", HealthEndpoints::availableDoctor);
        LocalServer.on("v3/logs/end_call", (q, b) -> closeCall(b, "ended"));
        LocalServer.on("v3/logs/fail", (q, b) -> closeCall(b, "failed"));
        LocalServer.on("myapp.svc/MemberCMP", (q, b) -> MemberEndpoints.withMember(b, m ->
                LocalServer.state().policy(m).getAsJsonObject("CONTROLLER").get("ISCMP").getAsInt() == 1
                        ? LocalServer.ok(text("MemberCMP")) : LocalServer.fail("The chronic medication programme is not part of your policy.")));
        LocalServer.on("RegistrationList", HealthEndpoints::cmpRequests);
    }

    /** LOADLISTVALUES?LISTID&LANGUAGEID: the list's values (REFID, NAME, DESCRIPTION in the language: 1 English, 2 Arabic). */
    private static JsonElement listValues(Map<String, String> query, JsonObject body) {
        JsonArray values = new JsonArray();
        for (JsonElement row : listRows(query.get("LISTID"))) {
            JsonObject value = new JsonObject();
            value.add("REFID", row.getAsJsonObject().get("REFID"));
            value.add("NAME", row.getAsJsonObject().get("DESCRIPTION"));
            value.addProperty("DESCRIPTION", localized(row.getAsJsonObject(), "DESCRIPTION", lang(query.get("LANGUAGEID"))));
            values.add(value);
        }
        return values;
    }

    private static JsonArray listRows(String listId) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : LocalServer.state().table("listValues")) {
            if (str(row.getAsJsonObject(), "LISTID").equals(listId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * SearchPublishedOffers?CATEGORYID&KEY&ORDER&LANGID&USERMAIL&TYPEID: the items of the type (1 offers, 2 news) that
     * are published now, of the category (0 every one), whose title, text or provider holds KEY; by start date, oldest
     * first for ORDER 1 and newest first for ORDER 2; ISCHECKED 1 for those the user has opened.
     */
    private static JsonElement searchOffers(Map<String, String> query, JsonObject body) {
        int lang = lang(query.get("LANGID"));
        String category = query.getOrDefault("CATEGORYID", "0");
        String key = query.getOrDefault("KEY", "").toLowerCase(Locale.ROOT);
        JsonObject member = LocalServer.state().find("members", "EMAIL", query.get("USERMAIL"));
        String userId = str(member, "HHUSERID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : published(query.getOrDefault("TYPEID", "1"))) {
            JsonObject offer = offer(row, lang, userId);
            String text = (str(offer, "SUBJECT") + " " + str(offer, "CAPTION") + " " + str(offer, "ENTITY_NAME")).toLowerCase(Locale.ROOT);
            if ((category.isEmpty() || category.equals("0") || category.equals(str(row, "CATEGORYID"))) && text.contains(key)) {
                found.add(offer);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparingLong(o -> millis(str(o, "EFFDATE")));
        found.sort("2".equals(query.get("ORDER")) ? byStart.reversed() : byStart);
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return answer;
    }

    static List<JsonObject> published(String typeId) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : LocalServer.state().table("offers")) {
            JsonObject row = e.getAsJsonObject();
            if (typeId.equals(str(row, "TYPEID")) && millis(str(row, "EFFDATE")) <= now && now < millis(str(row, "EXPDATE"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** LoadOffer?OFFERID&LANGID: the offer with its provider's address; an unknown one is a server error. */
    private static JsonElement loadOffer(Map<String, String> query, JsonObject body) {
        JsonObject row = LocalServer.state().find("offers", "OFFERID", query.get("OFFERID"));
        if (row == null) {
            throw new IllegalArgumentException("No offer " + query.get("OFFERID"));
        }
        return offer(row, lang(query.get("LANGID")), null);
    }

    /** An offer row as the app reads it (PromotionsModel): texts in the language, the category's name, ISCHECKED for the user. */
    static JsonObject offer(JsonObject row, int lang, String userId) {
        JsonObject offer = row.deepCopy();
        for (String field : new String[]{"SUBJECT", "CAPTION"}) {
            offer.addProperty(field, localized(row, field, lang));
            offer.remove(field + "_AR");
        }
        for (JsonElement category : listRows("36")) {
            if (category.getAsJsonObject().get("REFID").equals(row.get("CATEGORYID"))) {
                offer.addProperty("CATEGORY_DESC", localized(category.getAsJsonObject(), "DESCRIPTION", lang));
            }
        }
        offer.addProperty("ISCHECKED", checked(str(row, "OFFERID"), userId) ? 1 : 0);
        return offer;
    }

    private static boolean checked(String offerId, String userId) {
        for (JsonElement e : LocalServer.state().table("offerChecks")) {
            if (offerId.equals(str(e.getAsJsonObject(), "OFFERID")) && String.valueOf(userId).equals(str(e.getAsJsonObject(), "USERID"))) {
                return true;
            }
        }
        return false;
    }

    /** The published offers the HealthHub user has not opened. */
    private static List<JsonObject> unchecked(String userId) {
        List<JsonObject> rows = published("1");
        rows.removeIf(row -> checked(str(row, "OFFERID"), userId));
        return rows;
    }

    /** MarkOfferAsChecked?OFFERID&USERID&CREATED_BY: the HealthHub user has opened the offer; Data, the offers left unopened. */
    private static JsonElement markChecked(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        if (state.find("members", "HHUSERID", query.get("USERID")) == null || state.find("offers", "OFFERID", query.get("OFFERID")) == null) {
            JsonObject refused = viewCount(0);
            refused.addProperty("Success", false);
            return refused;
        }
        if (!checked(query.get("OFFERID"), query.get("USERID"))) {
            JsonObject check = new JsonObject();
            check.addProperty("OFFERID", query.get("OFFERID"));
            check.addProperty("USERID", query.get("USERID"));
            check.addProperty("CREATED_BY", query.get("CREATED_BY"));
            state.table("offerChecks").add(check);
        }
        return viewCount(unchecked(query.get("USERID")).size());
    }

    /** UpdateViewCount?VIEWOBJ&VIEWTYPE&CREATED_BY: one more view of an offer (VIEWTYPE 2) or of another object; Data, its views. */
    private static JsonElement updateViewCount(Map<String, String> query, JsonObject body) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"VIEWOBJ", "VIEWTYPE", "CREATED_BY"}) {
            view.addProperty(field, query.get(field));
        }
        JsonArray views = LocalServer.state().table("views");
        views.add(view);
        JsonObject offer = LocalServer.state().find("offers", "OFFERID", query.get("VIEWOBJ"));
        if ("2".equals(query.get("VIEWTYPE")) && offer != null) {
            offer.addProperty("VIEW_COUNT", offer.get("VIEW_COUNT").getAsInt() + 1);
            return viewCount(offer.get("VIEW_COUNT").getAsInt());
        }
        int count = 0;
        for (JsonElement e : views) {
            count += view.equals(e) ? 1 : 0;
        }
        return viewCount(count);
    }

    private static JsonObject viewCount(int data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("Data", data);
        return answer;
    }

    /** The member's TrueDoc code (the patient's MRN at the telemedicine service), "" when the member has none. */
    private static String mrn(String beneficiaryId) {
        JsonObject patient = LocalServer.state().find("truDocPatients", "BENEFICIARYID", beneficiaryId);
        return patient == null ? "" : str(patient, "MRN");
    }

    /** GetTrueDocFiles?BenefID&FileType: the member's files from earlier calls, of the type (0 every type). */
    private static JsonElement truDocFiles(Map<String, String> query, JsonObject body) {
        String type = query.getOrDefault("FileType", "0");
        JsonArray files = new JsonArray();
        for (JsonElement e : LocalServer.state().table("truDocFiles")) {
            JsonObject file = e.getAsJsonObject();
            if (str(file, "BENEFICIARYID").equals(query.get("BenefID")) && (type.equals("0") || type.equals(str(file, "FILETYPE")))) {
                files.add(file);
            }
        }
        return LocalServer.ok(files);
    }

    /** oauth/token {grant_type, mrn}: a token for a known patient (TruDocTokenModel), else an OAuth error. */
    private static JsonElement token(Map<String, String> query, JsonObject body) {
        JsonObject answer = new JsonObject();
        if (LocalServer.state().find("truDocPatients", "MRN", str(body, "mrn")) == null) {
            answer.addProperty("error", "invalid_grant");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        JsonObject row = new JsonObject();
        row.addProperty("access_token", token);
        row.addProperty("MRN", str(body, "mrn"));
        LocalServer.state().table("truDocTokens").add(row);
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        // expires_in is always 3600, but no token ever expires: tokenMrn accepts any token issued
        // so far for as long as the State lasts.
        answer.addProperty("expires_in", 3600);
        return answer;
    }

    /** The patient the request's access-token header was issued to; null for an unknown token. */
    private static String tokenMrn() {
        return str(LocalServer.state().find("truDocTokens", "access_token", String.valueOf(LocalServer.header("access-token"))), "MRN");
    }

    /**
     * v3/get_available_doctor (header access-token; form language, mrn): the first doctor who speaks the language and is in
     * no open call; opens a call with that doctor for the patient, whose room this server serves.
     */
    private static JsonElement availableDoctor(Map<String, String> query, JsonObject body) {
        String mrn = tokenMrn();
        if (mrn == null || !mrn.equals(str(body, "mrn"))) {
            return truDoc("error", "Invalid access token.", null);
        }
        JsonArray calls = LocalServer.state().table("truDocCalls");
        for (JsonElement e : LocalServer.state().table("truDocDoctors")) {
            JsonObject doctor = e.getAsJsonObject();
            boolean busy = false;
            for (JsonElement c : calls) {
                busy |= str(c.getAsJsonObject(), "RESOURCEID").equals(str(doctor, "RESOURCEID")) && "open".equals(str(c.getAsJsonObject(), "STATUS"));
            }
            if (!busy && str(doctor, "LANGUAGES").contains(String.valueOf(str(body, "language")))) {
                int callId = 7001 + calls.size();
                JsonObject call = new JsonObject();
                call.addProperty("call_id", callId);
                call.addProperty("MRN", mrn);
                call.add("RESOURCEID", doctor.get("RESOURCEID"));
                call.addProperty("STATUS", "open");
                calls.add(call);
                JsonObject data = new JsonObject();
                data.add("resource_id", doctor.get("RESOURCEID"));
                data.add("name", doctor.get("NAME"));
                data.addProperty("call_id", callId);
                data.addProperty("webrtc_room_url", LocalServer.baseUrl() + "rooms/" + callId + "/index.html");
                return truDoc("success", "", data);
            }
        }
        return truDoc("error", "No doctor is available right now. Please try again in a few minutes.", null);
    }

    /** RegisterCallBody {BENEFICIARYID, TOKEN, CALLID, RESOURCEID}: the portal records the member's open call. */
    private static JsonElement registerCall(JsonObject member, JsonObject body) {
        JsonObject call = LocalServer.state().find("truDocCalls", "call_id", str(body, "CALLID"));
        if (call == null || !str(call, "MRN").equals(mrn(str(member, "BENEFICIARYID"))) || !str(call, "RESOURCEID").equals(str(body, "RESOURCEID"))) {
            return LocalServer.fail("This call was not opened for you.");
        }
        call.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        return LocalServer.ok(call.get("call_id"));
    }

    /** v3/logs/end_call and v3/logs/fail (headers access-token, emr-id; form duration, call_id): closes the patient's open call. */
    private static JsonElement closeCall(JsonObject body, String status) {
        String mrn = tokenMrn();
        JsonObject call = LocalServer.state().find("truDocCalls", "call_id", str(body, "call_id"));
        if (mrn == null || !mrn.equals(LocalServer.header("emr-id")) || call == null || !mrn.equals(str(call, "MRN"))
                || !"open".equals(str(call, "STATUS"))) {
            return truDoc("error", "No open call of this patient.", null);
        }
        call.addProperty("STATUS", status);
        call.addProperty("DURATION", str(body, "duration"));
        return truDoc("success", "Call " + status + ".", null);
    }

    private static JsonObject truDoc(String status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    /** The pages of a call's room: index.html while it runs, and the callend/callfail/callcancel pages it moves to. */
    static byte[] roomPage(String callId, String page) {
        String doctor;
        synchronized (LocalServer.class) {
            JsonObject call = LocalServer.state().find("truDocCalls", "call_id", callId);
            doctor = call == null ? null : str(LocalServer.state().find("truDocDoctors", "RESOURCEID", str(call, "RESOURCEID")), "NAME");
        }
        // The room is plain HTML with links to the end and cancel pages, and it carries no audio
        // or video. A test therefore moves a call on by following those links.
        String content = doctor == null ? "<p>No such call.</p>"
                : page.equals("index.html") ? "<h3>" + doctor + "</h3><p>Your doctor joins in a moment.</p>"
                + "<p><a href=\"callend.html\">End call</a> <a href=\"callcancel.html\">Cancel</a></p>"
                : page.equals("callend.html") ? "<p>The call with " + doctor + " has ended.</p>"
                : page.equals("callcancel.html") ? "<p>The call was cancelled.</p>"
                : "<p>The call could not be connected.</p>";
        return ("<!DOCTYPE html><html><body>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * RegistrationList?PRINCIPALID&BENEFICIARYID: the beneficiary's chronic-medication requests that are not closed, when
     * the beneficiary is the principal's family.
     */
    private static JsonElement cmpRequests(Map<String, String> query, JsonObject body) {
        JsonArray requests = new JsonArray();
        JsonObject member = LocalServer.state().member(query.get("BENEFICIARYID"));
        String principal = member == null ? null : member.has("PRINCIPALID") ? str(member, "PRINCIPALID") : str(member, "BENEFICIARYID");
        if (principal == null || !principal.equals(query.get("PRINCIPALID"))) {
            return requests;
        }
        for (JsonElement e : LocalServer.state().table("cmpRequests")) {
            JsonObject request = e.getAsJsonObject();
            if (str(request, "BENEFICIARYID").equals(query.get("BENEFICIARYID")) && request.get("CLOSED").getAsInt() == 0) {
                request = request.deepCopy();
                request.add("MEMBERNAME", member.get("MEMBERNAME"));
                requests.add(request);
            }
        }
        return requests;
    }

    private static String text(String name) {
        return str(LocalServer.state().find("healthTexts", "NAME", name), "HTML");
    }

    private static int lang(String langId) {
        return "2".equals(langId) ? 2 : 1;
    }

    static String localized(JsonObject row, String field, int lang) {
        return lang == 2 && row.has(field + "_AR") ? str(row, field + "_AR") : str(row, field);
    }

    /** The time of a "/Date(ms)/" value. */
    private static long millis(String date) {
        return Long.parseLong(date.replaceAll("[^0-9-]", ""));
    }
}
