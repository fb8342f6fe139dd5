/*
 * Stands in for the member portal's information and inquiry services (myapp.svc): MemberFaq and
 * MemberTermsAndConditions (HTML pages), MemberContactDetails (contact lines), MemberContactNumbers (the numbers of the
 * member's policy for calling a doctor), and complaints and inquiries: MemberGetComplainList, MemberNewComplain,
 * MemberGetComplain, MemberGetComplainThread, MemberComplainReply and MemberComplainUpdate.
 * Field names are those of the app's models: ContactUsResponse, MemberContactNumber, InquiryModel, InquiryDetailModel.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static localserver.State.str;

final class InfoEndpoints {

    private static final int CLOSED = 5;
    private static final int MAX_ATTACHMENT = 10_000 * 1024;

    private InfoEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberFaq", (q, b) -> MemberEndpoints.withMember(b, m -> page("FAQ")));
        // Public: RegisterActivity asks for the terms before there is a session.
        LocalServer.on("myapp.svc/MemberTermsAndConditions",
                (q, b) -> page(b.has("ISPRIVACYPOLICY") && b.get("ISPRIVACYPOLICY").getAsInt() == 1 ? "PRIVACY" : "TERMS"));
        LocalServer.on("myapp.svc/MemberContactDetails", (q, b) -> MemberEndpoints.withMember(b, m -> contactDetails()));
        LocalServer.on("myapp.svc/MemberContactNumbers", (q, b) -> MemberEndpoints.withMember(b, InfoEndpoints::contactNumbers));
        LocalServer.on("myapp.svc/MemberGetComplainList", (q, b) -> MemberEndpoints.withMember(b, InfoEndpoints::complaintList));
        LocalServer.on("myapp.svc/MemberNewComplain", (q, b) -> MemberEndpoints.withMember(b, m -> newComplaint(m, b)));
        LocalServer.on("myapp.svc/MemberGetComplain", (q, b) -> withComplaint(b, c -> LocalServer.ok(withStatus(c))));
        LocalServer.on("myapp.svc/MemberGetComplainThread", (q, b) -> withComplaint(b, InfoEndpoints::thread));
        LocalServer.on("myapp.svc/MemberComplainReply", InfoEndpoints::reply);
        LocalServer.on("myapp.svc/MemberComplainUpdate", (q, b) -> withComplaint(b, c -> update(c, b)));
    }

    private static JsonElement page(String name) {
        return LocalServer.ok(str(LocalServer.state().find("infoPages", "PAGE", name), "HTML"));
    }

    private static JsonElement contactDetails() {
        JsonObject list = new JsonObject();
        list.add("contact", LocalServer.state().table("contacts"));
        JsonObject data = new JsonObject();
        data.add("ContactUsList", list);
        return LocalServer.ok(data);
    }

    private static JsonElement contactNumbers(JsonObject member) {
        JsonArray numbers = new JsonArray();
        for (JsonElement row : LocalServer.state().table("doctorNumbers")) {
            if (str(row.getAsJsonObject(), "POLICYID").equals(str(member, "POLICYID"))) {
                numbers.add(row);
            }
        }
        return LocalServer.ok(numbers);
    }

    /** The member's complaints and inquiries (not the messages of their threads), newest first. */
    private static JsonElement complaintList(JsonObject member) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement row : LocalServer.state().table("complaints")) {
            JsonObject c = row.getAsJsonObject();
            if ("0".equals(str(c, "PCOMPLAINID")) && str(c, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))) {
                mine.add(withStatus(c));
            }
        }
        mine.sort(Comparator.comparing((JsonObject c) -> Long.parseLong(str(c, "COMPLAINID"))).reversed());
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        return LocalServer.ok(list);
    }

    /** InquiryBody of a new complaint (COM_TYPE 1) or inquiry (2): subject and text required; it starts as status 1. */
    private static JsonElement newComplaint(JsonObject member, JsonObject body) {
        if (isBlank(str(body, "SUBJECT")) || isBlank(str(body, "DESCRIPTION"))) {
            return LocalServer.fail("Please enter the subject and the description.");
        }
        JsonObject c = message(body, "0", str(member, "BENEFICIARYID"));
        if (c == null) {
            return LocalServer.fail("The attachment can't be read or is larger than 10 MB.");
        }
        c.add("SUBJECT", body.get("SUBJECT"));
        c.addProperty("COM_TYPE", body.get("COM_TYPE").getAsInt());
        c.addProperty("STATUS", 1);
        LocalServer.state().table("complaints").add(c);
        return LocalServer.ok(str(c, "COMPLAINID"));
    }

    /** The messages under the complaint, oldest first. */
    private static JsonElement thread(JsonObject complaint) {
        JsonArray messages = new JsonArray();
        for (JsonElement row : LocalServer.state().table("complaints")) {
            if (str(complaint, "COMPLAINID").equals(str(row.getAsJsonObject(), "PCOMPLAINID"))) {
                messages.add(row);
            }
        }
        return LocalServer.ok(messages);
    }

    /** InquiryBody with PCOMPLAINID: a message added to an open complaint's thread; the complaint is then in progress. */
    private static JsonElement reply(Map<String, String> query, JsonObject body) {
        JsonObject member = LocalServer.state().memberFor(body);
        JsonObject complaint = member == null ? null : LocalServer.state().find("complaints", "COMPLAINID", str(body, "PCOMPLAINID"));
        if (complaint == null || !str(complaint, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))) {
            return LocalServer.fail("Your session has expired. Please sign in again.");
        }
        if (complaint.get("STATUS").getAsInt() == CLOSED) {
            return LocalServer.fail("This item is closed and can't take new comments.");
        }
        if (isBlank(str(body, "DESCRIPTION"))) {
            return LocalServer.fail("Please write your comment.");
        }
        JsonObject m = message(body, str(complaint, "COMPLAINID"), str(member, "BENEFICIARYID"));
        if (m == null) {
            return LocalServer.fail("The attachment can't be read or is larger than 10 MB.");
        }
        LocalServer.state().table("complaints").add(m);
        complaint.addProperty("STATUS", 2);
        return LocalServer.ok(str(m, "COMPLAINID"));
    }

    /** InquiryBody with STATUS (5 closes the item) and MODIFIED_BY. */
    private static JsonElement update(JsonObject complaint, JsonObject body) {
        if (complaint.get("STATUS").getAsInt() == CLOSED) {
            return LocalServer.fail("This item is already closed.");
        }
        complaint.addProperty("STATUS", body.get("STATUS").getAsInt());
        complaint.add("MODIFIED_BY", body.get("MODIFIED_BY"));
        return LocalServer.ok(null);
    }

    /** Runs the action on the complaint that COMPLAINID names when it belongs to the family of the member signed in. */
    private static JsonElement withComplaint(JsonObject body, Function<JsonObject, JsonElement> action) {
        JsonObject member = LocalServer.state().memberFor(body);
        JsonObject complaint = LocalServer.state().find("complaints", "COMPLAINID", str(body, "COMPLAINID"));
        if (member == null || complaint == null) {
            return LocalServer.fail("No such complaint.");
        }
        for (JsonObject m : LocalServer.state().family(member)) {
            if (str(m, "BENEFICIARYID").equals(str(complaint, "BENEFICIARYID"))) {
                return action.apply(complaint);
            }
        }
        return LocalServer.fail("No such complaint.");
    }

    /** A new row of the complaints table from an InquiryBody; the attachment is decoded and kept by name and size. */
    private static JsonObject message(JsonObject body, String parent, String beneficiaryId) {
        JsonObject m = new JsonObject();
        long id = 7000;
        for (JsonElement row : LocalServer.state().table("complaints")) {
            id = Math.max(id, Long.parseLong(str(row.getAsJsonObject(), "COMPLAINID")));
        }
        m.addProperty("COMPLAINID", String.valueOf(id + 1));
        m.addProperty("PCOMPLAINID", parent);
        m.addProperty("BENEFICIARYID", beneficiaryId);
        m.add("DESCRIPTION", body.get("DESCRIPTION"));
        m.addProperty("CREATED_BY", isBlank(str(body, "MN_SENDERNAME")) ? str(body, "CREATED_BY") : str(body, "MN_SENDERNAME"));
        m.addProperty("CREATIONDATE", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        m.addProperty("ISREPLY", body.has("ISREPLY") ? body.get("ISREPLY").getAsInt() : 0);
        String name = str(body, "ATTACHMENT");
        if (isBlank(name)) {
            m.addProperty("ATTACHMENT", "");
            m.addProperty("ATTACHMENTURL", "");
            return m;
        }
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(String.valueOf(str(body, "ATTACHMENT_CONTENT")));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (content.length == 0 || content.length > MAX_ATTACHMENT) {
            return null;
        }
        m.addProperty("ATTACHMENT", name);
        m.addProperty("ATTACHMENTURL", LocalServer.baseUrl() + "files/" + (id + 1) + "_" + name);
        m.addProperty("ATTACHMENTSIZE", content.length);
        return m;
    }

    private static JsonObject withStatus(JsonObject complaint) {
        JsonObject c = complaint.deepCopy();
        JsonObject status = LocalServer.state().find("complaintStatuses", "ID", str(complaint, "STATUS"));
        c.addProperty("STATUSDESC", str(status, "NAME"));
        return c;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
