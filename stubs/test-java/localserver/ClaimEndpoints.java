/*
 * Stands in for the member portal's claim services (myapp.svc): the medical file of authorizations, network claims
 * and reimbursement claims (MemberMedicalFile, MemberMedicalFileDetails, MemberSOA, MemberAuthForm), the member's
 * reimbursement claims with their details, attachments and comment threads (MemberReimbClaims, MemberClaimDetails,
 * MemberClaimAttachments, MemberClaimStatusMessages, MemberAddClaimStatusMessage, MemberUpdateReimbClaim) and the
 * benefits used (MemberUtilization). The claims live in the table "claims" (CLAIMTYPE 1 authorization,
 * 2 reimbursement, 3 network claim; STATUSID from the list values of class 589, 8 settled), each with its
 * ATTACHMENTS and MESSAGES; "utilizationLimits" holds each member's limit per benefit. Field names are those of the
 * app's models: ClaimHistoryModel, ClaimSettlementDetailsList, FileResponse, FormAndFilesResponse,
 * RecentReimbursementData, ReimbursementSummaryData, CLAIMATTACHMENT, RecentReimbursementViewComments,
 * UtilizationModel and, as the app sends it, ReimburseClaimData.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static localserver.State.str;

final class ClaimEndpoints {

    private static final int SETTLED = 8;
    /** The app sends dates as month-day-year, with or without leading zeros. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("M-d-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private ClaimEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberMedicalFile", (q, b) -> MemberEndpoints.withMember(b, m -> medicalFile(m, b)));
        LocalServer.on("myapp.svc/MemberMedicalFileDetails", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, false);
            JsonArray rows = new JsonArray();
            if (claim != null) {
                rows.add(settlement(claim));
            }
            return LocalServer.ok(rows);
        }));
        LocalServer.on("myapp.svc/MemberSOA", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, false);
            if (claim == null || claim.get("STATUSID").getAsInt() != SETTLED) {
                return LocalServer.fail("The statement of account is ready once the claim is settled.");
            }
            return file("EOB_" + str(claim, "CLAIMID") + ".pdf");
        }));
        LocalServer.on("myapp.svc/MemberAuthForm", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, false);
            if (claim == null || claim.get("CLAIMTYPE").getAsInt() != 1) {
                return LocalServer.fail("No claim slip was found for this authorization.");
            }
            return file("AuthorizationForm_" + str(claim, "CLAIMID") + ".pdf");
        }));
        LocalServer.on("myapp.svc/MemberReimbClaims", (q, b) -> MemberEndpoints.withMember(b, m -> reimbursements(m, b)));
        LocalServer.on("myapp.svc/MemberClaimDetails", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, false);
            return claim == null ? LocalServer.fail("No such claim.") : LocalServer.ok(summary(claim));
        }));
        LocalServer.on("myapp.svc/MemberClaimAttachments", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, false);
            return claim == null ? LocalServer.fail("No such claim.") : LocalServer.ok(claim.getAsJsonArray("ATTACHMENTS"));
        }));
        LocalServer.on("myapp.svc/MemberClaimStatusMessages", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject claim = claim(m, b, true);
            return claim == null ? LocalServer.fail("No such claim.") : LocalServer.ok(claim.getAsJsonArray("MESSAGES"));
        }));
        LocalServer.on("myapp.svc/MemberAddClaimStatusMessage", (q, b) -> MemberEndpoints.withMember(b, m -> addMessage(m, b)));
        LocalServer.on("myapp.svc/MemberUpdateReimbClaim", (q, b) -> MemberEndpoints.withMember(b, m -> addAttachments(m, b)));
        LocalServer.on("myapp.svc/MemberUtilization", (q, b) -> MemberEndpoints.withMember(b, ClaimEndpoints::utilization));
    }

    /**
     * The claim with the body's BATCHID and CLAIMID (an authorization has batch 0) of the member, or of anyone in the
     * member's family when the family may see it (a thread is read and answered by the signed-in member).
     */
    private static JsonObject claim(JsonObject member, JsonObject body, boolean ofFamily) {
        List<String> owners = new ArrayList<>();
        if (ofFamily) {
            LocalServer.state().family(member).forEach(f -> owners.add(str(f, "BENEFICIARYID")));
        } else {
            owners.add(str(member, "BENEFICIARYID"));
        }
        String batch = body.has("BATCHID") ? str(body, "BATCHID") : "0";
        for (JsonElement element : LocalServer.state().table("claims")) {
            JsonObject claim = element.getAsJsonObject();
            if (owners.contains(str(claim, "BENEFICIARYID")) && str(claim, "CLAIMID").equals(str(body, "CLAIMID"))
                    && str(claim, "BATCHID").equals(batch)) {
                return claim;
            }
        }
        return null;
    }

    /**
     * ControllerBody (initClaimHostoryBody): the member's claims of CLAIMTYPE, newest first, narrowed by CLAIMSTATUS,
     * FROMDATE and TODATE (treatment date, inclusive) and SEARCHSTRING (part of the provider, invoice or claim number).
     */
    private static JsonElement medicalFile(JsonObject member, JsonObject body) {
        String status = str(body, "CLAIMSTATUS");
        LocalDate from = date(str(body, "FROMDATE"));
        LocalDate to = date(str(body, "TODATE"));
        String search = str(body, "SEARCHSTRING");
        search = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject claim : claimsOf(member, str(body, "CLAIMTYPE"))) {
            LocalDate day = LocalDateTime.parse(str(claim, "TREATMENTDATE")).toLocalDate();
            String text = (str(claim, "PROVIDERNAME") + " " + str(claim, "IDPROVIDER") + " " + str(claim, "CLAIMID")).toLowerCase(Locale.ROOT);
            if ((status == null || status.equals(str(claim, "STATUSID"))) && (from == null || !day.isBefore(from))
                    && (to == null || !day.isAfter(to)) && text.contains(search)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"BENEFICIARYID", "BATCHID", "CLAIMID", "IDPAYER", "STATUSID", "PROVIDERNAME",
                        "IDPROVIDER", "TREATMENTDATE", "NETCLAIMED", "CURRENCYDESC"}) {
                    row.add(field, claim.get(field));
                }
                row.addProperty("STATUSDESC", statusName(claim));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return LocalServer.fail("No claims found.");
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "TREATMENTDATE")).reversed());
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return LocalServer.ok(answer);
    }

    /** ControllerBody + VIEWMORECLARREQCLAIMS: the member's reimbursement claims, oldest first; "1" only those waiting for clarification. */
    private static JsonElement reimbursements(JsonObject member, JsonObject body) {
        boolean missingOnly = "1".equals(str(body, "VIEWMORECLARREQCLAIMS"));
        List<JsonObject> claims = claimsOf(member, "2");
        claims.sort(Comparator.comparing((JsonObject c) -> str(c, "TREATMENTDATE")));
        JsonArray answer = new JsonArray();
        for (JsonObject claim : claims) {
            if (!missingOnly || claim.get("MORECLARREQ").getAsInt() == 1) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"BATCHID", "CLAIMID", "IDPROVIDER", "TREATMENTDATE", "NETCLAIMEDCURR",
                        "INVOICECURRDESC", "MORECLARREQ"}) {
                    row.add(field, claim.get(field));
                }
                row.addProperty("STATUSDESC", statusName(claim));
                answer.add(row);
            }
        }
        return LocalServer.ok(answer);
    }

    private static List<JsonObject> claimsOf(JsonObject member, String claimType) {
        List<JsonObject> claims = new ArrayList<>();
        for (JsonElement element : LocalServer.state().table("claims")) {
            JsonObject claim = element.getAsJsonObject();
            if (str(claim, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && str(claim, "CLAIMTYPE").equals(claimType)) {
                claims.add(claim);
            }
        }
        return claims;
    }

    private static String statusName(JsonObject claim) {
        for (JsonElement status : LocalServer.state().refValues(589)) {
            if (status.getAsJsonObject().get("ID").getAsInt() == claim.get("STATUSID").getAsInt()) {
                return State.name(status.getAsJsonObject(), 1);
            }
        }
        return "";
    }

    /** ClaimSettlementDetailsList: amounts in the settlement currency (CURRENCYDESC) and as invoiced. */
    private static JsonObject settlement(JsonObject claim) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"IDPROVIDER", "RECEPTIONDATE", "CURRENCYDESC", "NETCLAIMED", "NETCLAIMEDCURR",
                "PAYERSHARE", "PAYMENTDATE", "PAYMENTTYPEDESC", "REJECTIONREASON"}) {
            row.add(field, claim.get(field));
        }
        row.add("NETCLAIMEDCURRDESC", claim.get("INVOICECURRDESC"));
        row.add("PAYERSHAREAPPROVEDCURR", claim.get("PAYERSHARE"));
        return row;
    }

    /** ReimbursementSummaryData. */
    private static JsonObject summary(JsonObject claim) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"BENEFICIARYID", "HPCOUNTRYNAME", "INVOICECURRDESC", "NETCLAIMEDCURR", "TREATMENTDATE"}) {
            row.add(field, claim.get(field));
        }
        row.add("SETTCURRDESC", claim.get("CURRENCYDESC"));
        row.add("SETTELMENTTYPEDESC", claim.get("PAYMENTTYPEDESC"));
        row.add("TOTAL_PAYER_SHARE_CURR", claim.get("PAYERSHARE"));
        return row;
    }

    private static JsonElement file(String name) {
        JsonObject data = new JsonObject();
        data.addProperty("FILEURL", LocalServer.baseUrl() + "files/" + name);
        return LocalServer.ok(data);
    }

    /** ControllerBody (initClaimRIMessage): the member's answer joins the claim's thread and settles the request. */
    private static JsonElement addMessage(JsonObject member, JsonObject body) {
        JsonObject claim = claim(member, body, true);
        String text = str(body, "MESSAGE");
        if (claim == null) {
            return LocalServer.fail("No such claim.");
        }
        if (text == null || text.isBlank()) {
            return LocalServer.fail("Please enter your comment.");
        }
        addToThread(claim, text.trim(), str(body, "CREATED_BY"), body.has("MESSAGETYPE") ? body.get("MESSAGETYPE").getAsInt() : 5);
        return LocalServer.ok(null);
    }

    /**
     * ReimburseClaimData (BATCHID, CLAIMID, AttachmentList of ATTACHMENTFILE_NAME and Base64 ATTACHMENTFILE_CONTENT): the
     * files join the claim's attachments, served from /files/, the thread records them and the request is settled.
     */
    private static JsonElement addAttachments(JsonObject member, JsonObject body) {
        JsonObject claim = claim(member, body, true);
        JsonArray files = body.has("AttachmentList") ? body.getAsJsonArray("AttachmentList") : new JsonArray();
        if (claim == null) {
            return LocalServer.fail("No such claim.");
        }
        if (files.size() == 0) {
            return LocalServer.fail("Please add at least one attachment.");
        }
        List<String> names = new ArrayList<>();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            String name = str(file, "ATTACHMENTFILE_NAME");
            String content = str(file, "ATTACHMENTFILE_CONTENT");
            if (name == null || content == null || Base64.getMimeDecoder().decode(content).length == 0) {
                return LocalServer.fail("An attachment is empty.");
            }
            names.add(name);
        }
        for (String name : names) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("ATTACHMENTFILE_NAME", name);
            attachment.addProperty("ATTACHMENTFILE_PATH", LocalServer.baseUrl() + "files/" + name);
            claim.getAsJsonArray("ATTACHMENTS").add(attachment);
        }
        addToThread(claim, "Attachments sent: " + String.join(", ", names), str(member, "EMAIL"), 5);
        return LocalServer.ok(null);
    }

    private static void addToThread(JsonObject claim, String text, String author, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("MESSAGE", text);
        message.addProperty("CREATED_BY", author);
        message.addProperty("CREATIONDATE", LocalDateTime.now().format(STAMP));
        message.addProperty("MESSAGETYPE", type);
        claim.getAsJsonArray("MESSAGES").add(message);
        claim.addProperty("MORECLARREQ", 0);
    }

    /** UtilizationModel per benefit of the member: the limit, and what the member's settled claims of that benefit took. */
    private static JsonElement utilization(JsonObject member) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : LocalServer.state().table("utilizationLimits")) {
            JsonObject limit = element.getAsJsonObject();
            if (!str(limit, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))) {
                continue;
            }
            double used = 0;
            for (JsonElement c : LocalServer.state().table("claims")) {
                JsonObject claim = c.getAsJsonObject();
                if (str(claim, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && claim.get("STATUSID").getAsInt() == SETTLED
                        && str(limit, "BENEFITNAME").equals(str(claim, "BENEFIT"))) {
                    used += claim.get("PAYERSHARE").getAsDouble();
                }
            }
            JsonObject row = new JsonObject();
            row.add("BENEFITNAME", limit.get("BENEFITNAME"));
            row.addProperty("LIMIT", String.format(Locale.US, "%,.2f AED", limit.get("LIMIT").getAsDouble()));
            row.addProperty("UTILIZED", String.format(Locale.US, "%,.2f AED", used));
            answer.add(row);
        }
        return LocalServer.ok(answer);
    }

    private static LocalDate date(String text) {
        return text == null || text.isBlank() ? null : LocalDate.parse(text.trim(), DATE);
    }
}
