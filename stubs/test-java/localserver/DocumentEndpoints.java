/*
 * Stands in for the member portal's policy and document services (myapp.svc: MemberPolicy, MemberTOB, MemberNetworkFile,
 * MemberReimbForm, MemberFamilyCards, MemberDownloads) and its symptom-checker sessions (MemberAddSenselySession).
 * Field names are those of the app's models: MemberDataModel, FormAndFilesResponse, SenselyResponse. The files are the
 * server's own placeholders under /files/.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import static localserver.State.str;

final class DocumentEndpoints {

    private static final DateTimeFormatter SEED_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");

    private DocumentEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberPolicy", (q, b) -> MemberEndpoints.withMember(b, DocumentEndpoints::policy));
        LocalServer.on("myapp.svc/MemberTOB", (q, b) -> MemberEndpoints.withMember(b, m -> tableOfBenefits(m, b)));
        LocalServer.on("myapp.svc/MemberNetworkFile", (q, b) -> MemberEndpoints.withMember(b, m -> networkFile(b)));
        LocalServer.on("myapp.svc/MemberReimbForm", (q, b) -> MemberEndpoints.withMember(b, DocumentEndpoints::claimForm));
        LocalServer.on("myapp.svc/MemberFamilyCards", (q, b) -> MemberEndpoints.withMember(b, DocumentEndpoints::familyCards));
        LocalServer.on("myapp.svc/MemberDownloads", (q, b) -> MemberEndpoints.withMember(b, DocumentEndpoints::downloads));
        LocalServer.on("myapp.svc/MemberAddSenselySession", (q, b) -> MemberEndpoints.withMember(b, m -> senselySession(m, b)));
    }

    /** MemberDataModel with the policy's payer, account, contract, network and dates, as the portal's DateTimes. */
    private static JsonElement policy(JsonObject member) {
        JsonObject policy = MemberEndpoints.profile(member);
        for (String field : new String[]{"EFFDATE", "EXPDATE"}) {
            policy.addProperty(field, LocalDate.parse(str(policy, field), SEED_DATE) + "T00:00:00");
        }
        return LocalServer.ok(policy);
    }

    private static JsonObject files(JsonObject member) {
        return LocalServer.state().find("policyFiles", "POLICYID", str(member, "POLICYID"));
    }

    private static JsonObject file(String url) {
        JsonObject file = new JsonObject();
        file.addProperty("FILENAME", url.substring(url.lastIndexOf('/') + 1));
        file.addProperty("FILEPATH", url);
        file.addProperty("FILEURL", url);
        return file;
    }

    /** The member's table of benefits in the language asked for (LANGUAGEID 2 Arabic, else English). */
    private static JsonElement tableOfBenefits(JsonObject member, JsonObject body) {
        boolean arabic = body.has("LANGUAGEID") && body.get("LANGUAGEID").getAsInt() == 2;
        return LocalServer.ok(file(str(files(member), arabic ? "TOB_AR" : "TOB_EN")));
    }

    /** The network list of the contract that PAYERID, PRODUCTID and MCONTRACTID name. */
    private static JsonElement networkFile(JsonObject body) {
        for (JsonElement row : LocalServer.state().table("policies")) {
            JsonObject policy = row.getAsJsonObject();
            boolean same = true;
            for (String field : new String[]{"PAYERID", "PRODUCTID", "MCONTRACTID"}) {
                same &= body.has(field) && policy.get(field).getAsInt() == body.get(field).getAsInt();
            }
            JsonObject files = LocalServer.state().find("policyFiles", "POLICYID", str(policy, "ID"));
            if (same && files != null) {
                return LocalServer.ok(file(str(files, "NETWORKFILE")));
            }
        }
        return LocalServer.fail("No network list was found for this contract.");
    }

    /** The reimbursement claim form of the member's payer, when the policy allows reimbursement claims (ENBRIC 1). */
    private static JsonElement claimForm(JsonObject member) {
        JsonObject controller = LocalServer.state().policy(member).getAsJsonObject("CONTROLLER");
        if (controller.get("ENBRIC").getAsInt() != 1) {
            return LocalServer.fail("Reimbursement claims are not available on your policy.");
        }
        return LocalServer.ok(file(str(files(member), "REIMBFORM")));
    }

    /** One PDF with the cards of the member's family, named after the principal member. */
    private static JsonElement familyCards(JsonObject member) {
        String principal = str(LocalServer.state().family(member).get(0), "BENEFICIARYID");
        return LocalServer.ok(file(LocalServer.baseUrl() + "files/FamilyCards_" + principal + ".pdf"));
    }

    /** The member's own documents (TITLE, FILENAME, FILEURL). */
    private static JsonElement downloads(JsonObject member) {
        JsonArray documents = new JsonArray();
        for (JsonElement row : LocalServer.state().table("documents")) {
            if (row.getAsJsonObject().get("BENEFICIARYID").equals(member.get("BENEFICIARYID"))) {
                JsonObject document = row.getAsJsonObject().deepCopy();
                document.remove("BENEFICIARYID");
                documents.add(document);
            }
        }
        return LocalServer.ok(documents);
    }

    /** Opens a symptom-checker session for the member with the chosen AVATAR and keeps it; answers its SESSIONID. */
    private static JsonElement senselySession(JsonObject member, JsonObject body) {
        if (str(body, "AVATAR") == null || str(body, "AVATAR").isEmpty()) {
            return LocalServer.fail("Please choose an avatar.");
        }
        JsonObject session = new JsonObject();
        session.addProperty("SESSIONID", UUID.randomUUID().toString());
        session.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        session.add("LOGGEDINBENEFID", body.get("LOGGEDINBENEFID"));
        session.add("AVATAR", body.get("AVATAR"));
        session.add("SYSTEMTYPE", body.get("SYSTEMTYPE"));
        session.addProperty("CREATED", Instant.now().toString());
        LocalServer.state().table("senselySessions").add(session);
        JsonObject answer = new JsonObject();
        answer.add("SESSIONID", session.get("SESSIONID"));
        return LocalServer.ok(answer);
    }
}
