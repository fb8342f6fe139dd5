/*
 * Stands in for the member portal's services of a member's account and family (myapp.svc): the e-mail change
 * (MemberEmailUpdate), the deletion request (MyApp.svc/DeleteMyAppAccount), the language and consent settings
 * (MemberLanguage; MemberAllowSMSNotification, MemberAllowEmailNotification, MemberAllowSpouseToAccessKids and
 * MemberAllowMedicalFile, which SettingsFragment posts at the host root), a family member's eligibility code
 * (MemberEligibilityCode), the selected-provider list (MemberCignaSelect), the
 * notifications with their read state (MemberNotificationList, MemberUpdateNotification and HealthHub's
 * MESSAGES.SVC/MARKASREAD), the provider's older promotion list (Promotion/get_promotions_Sprovider) and the Saada
 * enrolment (MyAppAdapter.svc/SaadaEnrollmentValidation and SaadaEnrollmentSubmition).
 * Field names are those of the app's models: ControllerBody, DeleteRequest, CodeModel, UtilizationModel,
 * FormAndFilesResponse, NotificationModel, AppoitmentResponse, PromotionsFullResponse, EnrolmentModel.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localserver.State.str;

final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The Saada screens' dates of birth. */
    private static final DateTimeFormatter SAADA_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final int PROMOTIONS_PAGE = 10;

    private AccountEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberEmailUpdate", (q, b) -> SigninEndpoints.withAccount(b, m -> updateEmail(m, b)));
        LocalServer.on("MyApp.svc/DeleteMyAppAccount", (q, b) -> SigninEndpoints.withAccount(b, m -> deletionRequest(m, b)));
        LocalServer.on("myapp.svc/MemberLanguage", (q, b) -> SigninEndpoints.withAccount(b, m -> flag(m, b, "LANGUAGEID", 1, 2)));
        LocalServer.on("myapp.svc/MemberAllowSMSNotification", (q, b) -> SigninEndpoints.withAccount(b, m -> flag(m, b, "ALLOWSMS", 0, 1)));
        LocalServer.on("myapp.svc/MemberAllowEmailNotification", (q, b) -> SigninEndpoints.withAccount(b, m -> flag(m, b, "ALLOWEMAIL", 0, 1)));
        LocalServer.on("myapp.svc/MemberAllowSpouseToAccessKids", (q, b) -> SigninEndpoints.withAccount(b, m -> flag(m, b, "ALLOWSPOUSEKIDS", 0, 1)));
        LocalServer.on("myapp.svc/MemberAllowMedicalFile", (q, b) -> SigninEndpoints.withAccount(b, m -> flag(m, b, "ALLOWMEDICALFILE", 0, 1)));
        LocalServer.on("myapp.svc/MemberEligibilityCode", (q, b) -> MemberEndpoints.withMember(b, AccountEndpoints::eligibilityCode));
        LocalServer.on("myapp.svc/MemberCignaSelect", (q, b) -> MemberEndpoints.withMember(b, AccountEndpoints::selectedProviders));
        LocalServer.on("myapp.svc/MemberNotificationList", (q, b) -> MemberEndpoints.withMember(b, m -> notifications(m, b)));
        LocalServer.on("myapp.svc/MemberUpdateNotification", (q, b) -> MemberEndpoints.withMember(b, m -> markNotification(m, b)));
        LocalServer.on("MESSAGES.SVC/MARKASREAD", AccountEndpoints::markMessage);
        LocalServer.on("Promotion/get_promotions_Sprovider", AccountEndpoints::promotions);
        LocalServer.on("MyAppAdapter.svc/SaadaEnrollmentValidation", AccountEndpoints::saadaValidation);
        LocalServer.on("MyAppAdapter.svc/SaadaEnrollmentSubmition", AccountEndpoints::saadaSubmission);
    }

    /** ControllerBody.initUpdateEmail {EMAIL}: the account's new sign-in e-mail, unless another account has it. */
    private static JsonElement updateEmail(JsonObject member, JsonObject body) {
        String email = str(body, "EMAIL");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return LocalServer.fail("Please enter a valid e-mail address.");
        }
        JsonObject owner = LocalServer.state().find("members", "EMAIL", email);
        if (owner != null && owner != member) {
            return LocalServer.fail("This e-mail address is already registered.");
        }
        member.addProperty("EMAIL", email);
        return LocalServer.ok(null);
    }

    /** DeleteRequest {USERID, EMAIL, TOKEN}: a request to delete the account once its pending transactions are done; one per account. */
    private static JsonElement deletionRequest(JsonObject member, JsonObject body) {
        if (!String.valueOf(str(body, "EMAIL")).equalsIgnoreCase(str(member, "EMAIL"))) {
            return LocalServer.fail("The e-mail address is not this account's.");
        }
        if (LocalServer.state().find("deletionRequests", "USERID", str(member, "USERID")) != null) {
            return LocalServer.fail("We have already received your request to delete this account.");
        }
        JsonObject request = new JsonObject();
        request.add("USERID", member.get("USERID"));
        request.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        request.add("EMAIL", member.get("EMAIL"));
        request.addProperty("STATUS", "Pending");
        request.addProperty("REQUESTED", Instant.now().toString());
        LocalServer.state().table("deletionRequests").add(request);
        return LocalServer.ok(null);
    }

    /** ControllerBody + FLAG: keeps the setting on the account when FLAG is one of its values. */
    private static JsonElement flag(JsonObject member, JsonObject body, String field, int min, int max) {
        int value = body.has("FLAG") ? body.get("FLAG").getAsInt() : -1;
        if (value < min || value > max) {
            return LocalServer.fail("Unknown value " + value + ".");
        }
        member.addProperty(field, value);
        return LocalServer.ok(null);
    }

    /** CodeModel {ELIGCODE}: the member's code for a provider to check eligibility; one stays valid for 24 hours. */
    private static JsonElement eligibilityCode(JsonObject member) {
        JsonArray codes = LocalServer.state().table("eligibilityCodes");
        Instant now = Instant.now();
        for (JsonElement row : codes) {
            JsonObject code = row.getAsJsonObject();
            if (code.get("BENEFICIARYID").equals(member.get("BENEFICIARYID")) && Instant.parse(str(code, "EXPIRES")).isAfter(now)) {
                return answerCode(code);
            }
        }
        JsonObject code = new JsonObject();
        code.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        code.addProperty("ELIGCODE", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        code.addProperty("EXPIRES", now.plus(24, ChronoUnit.HOURS).toString());
        codes.add(code);
        return answerCode(code);
    }

    private static JsonElement answerCode(JsonObject code) {
        JsonObject answer = new JsonObject();
        answer.add("ELIGCODE", code.get("ELIGCODE"));
        return LocalServer.ok(answer);
    }

    /** UtilizationModel list: each benefit of the member's policy with its limit and the sum of the member's usage of it. */
    /** FormAndFilesResponse: the list of selected providers of the member's payer, when the policy has one (SELECTFORPAYER 1). */
    private static JsonElement selectedProviders(JsonObject member) {
        JsonObject policy = LocalServer.state().policy(member);
        JsonObject file = LocalServer.state().find("selectFiles", "POLICYID", str(policy, "ID"));
        if (policy.getAsJsonObject("CONTROLLER").get("SELECTFORPAYER").getAsInt() != 1 || file == null) {
            return LocalServer.fail("There is no list of selected providers for your policy.");
        }
        String url = str(file, "FILEPATH");
        JsonObject answer = new JsonObject();
        answer.addProperty("FILENAME", url.substring(url.lastIndexOf('/') + 1));
        answer.addProperty("FILEPATH", url);
        answer.addProperty("FILEURL", url);
        answer.add("TITLE", file.get("TITLE"));
        return LocalServer.ok(answer);
    }

    /** ControllerBody + ISREAD, LANGUAGEID: the member's notifications that are read (1) or not (0), newest first, in the language. */
    private static JsonElement notifications(JsonObject member, JsonObject body) {
        int read = body.has("ISREAD") ? body.get("ISREAD").getAsInt() : 0;
        int lang = body.has("LANGUAGEID") ? body.get("LANGUAGEID").getAsInt() : 1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : LocalServer.state().table("notifications")) {
            JsonObject n = row.getAsJsonObject();
            if (str(n, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && n.get("ISREAD").getAsInt() == read) {
                JsonObject notification = n.deepCopy();
                for (String field : new String[]{"SUBJECT", "DESCRIPTION"}) {
                    notification.addProperty(field, HealthEndpoints.localized(n, field, lang));
                    notification.remove(field + "_AR");
                }
                found.add(notification);
            }
        }
        found.sort(Comparator.comparing((JsonObject n) -> LocalDateTime.parse(str(n, "CREATION_DATE"))).reversed());
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return LocalServer.ok(list);
    }

    /** ControllerBody.initNotification {NOTIFICATIONID, ISREAD}: sets the read state of one of the member's portal notifications. */
    private static JsonElement markNotification(JsonObject member, JsonObject body) {
        JsonObject n = notification(str(body, "NOTIFICATIONID"), member);
        if (n == null || n.get("ISHEALTHHUB").getAsInt() == 1) {
            return LocalServer.fail("No such notification.");
        }
        n.add("ISREAD", body.get("ISREAD"));
        return LocalServer.ok(null);
    }

    /** MARKASREAD?MESSAGEID&LoggedInUser: the HealthHub user (by e-mail) has read the HealthHub message; AppoitmentResponse. */
    private static JsonElement markMessage(Map<String, String> query, JsonObject body) {
        JsonObject member = LocalServer.state().find("members", "EMAIL", query.get("LoggedInUser"));
        JsonObject n = member == null || !member.has("HHUSERID") ? null : notification(query.get("MESSAGEID"), member);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", n != null && n.get("ISHEALTHHUB").getAsInt() == 1);
        if (answer.get("Success").getAsBoolean()) {
            n.addProperty("ISREAD", 1);
        } else {
            answer.addProperty("ErrorMessage", "No such message.");
        }
        return answer;
    }

    private static JsonObject notification(String id, JsonObject member) {
        JsonObject n = LocalServer.state().find("notifications", "NOTIFICATIONID", id);
        return n != null && str(n, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) ? n : null;
    }

    /**
     * {SPROVIDER, neuron_id, lang, page_no, promo_id}: the published offers, or the one promo_id names, in the language
     * ("ar" Arabic), PROMOTIONS_PAGE a page from page 0, newest first; PromotionsFullResponse {response: {promotions: [{title, image}]}}.
     */
    private static JsonElement promotions(Map<String, String> query, JsonObject body) {
        int lang = "ar".equalsIgnoreCase(str(body, "lang")) ? 2 : 1;
        String promoId = str(body, "promo_id");
        int page = body.has("page_no") ? body.get("page_no").getAsInt() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : HealthEndpoints.published("1")) {
            if (promoId == null || promoId.isEmpty() || promoId.equals(str(row, "OFFERID"))) {
                found.add(HealthEndpoints.offer(row, lang, null));
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(str(o, "EFFDATE").replaceAll("[^0-9-]", ""))).reversed());
        JsonArray promotions = new JsonArray();
        found.stream().skip((long) page * PROMOTIONS_PAGE).limit(PROMOTIONS_PAGE).forEach(offer -> {
            JsonObject promotion = new JsonObject(); // the app's Promotion: title and picture
            promotion.add("title", offer.get("SUBJECT"));
            promotion.add("image", offer.get("PHOTO"));
            promotions.add(promotion);
        });
        JsonObject response = new JsonObject();
        response.add("promotions", promotions);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** The insured member with that Emirates ID (hyphens or not) and date of birth (dd-MM-yyyy); null when there is none. */
    private static JsonObject saadaMember(String emiratesId, String dob) {
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(dob), SAADA_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
        String id = SigninEndpoints.digits(emiratesId);
        for (JsonElement row : LocalServer.state().table("members")) {
            JsonObject m = row.getAsJsonObject();
            if (id != null && !id.isEmpty() && id.equals(SigninEndpoints.digits(str(m, "EMIRATESID")))
                    && str(m, "DOB").startsWith(date.toString())) {
                return m;
            }
        }
        return null;
    }

    /**
     * SaadaEnrollmentValidation?EID&DOB&PASSPORT&FAMILY_NUMBER&LANGID: for an insured member without an account, Data is
     * their enrolment record (EnrolmentModel) as JSON text, in the language (LANGID 2 Arabic); Success 1.
     */
    private static JsonElement saadaValidation(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        JsonObject m = saadaMember(query.get("EID"), query.get("DOB"));
        if (m == null) {
            return LocalServer.fail("No insured member matches this Emirates ID and date of birth.");
        }
        if (m.has("USERID")) {
            return LocalServer.fail("This member is already registered. Please sign in.");
        }
        int lang = "2".equals(query.get("LANGID")) ? 2 : 1;
        JsonObject record = new JsonObject();
        record.add("DISPLAYED_NAME", m.get("MEMBERNAME"));
        record.addProperty("FAMILY_NAME", str(m, "MEMBERNAME").substring(str(m, "FIRSTNAME").length()).trim());
        record.addProperty("DATEOFBIRTH", query.get("DOB"));
        record.add("EMIRATESID", m.get("EMIRATESID"));
        record.add("GENDER", m.get("GENDERDESC"));
        record.addProperty("CITY", State.name(state.find("cities", "ID", str(m, "REGIONID")), lang));
        record.add("REGION", m.get("AREA"));
        record.add("COUNTRYID", m.get("COUNTRYID"));
        record.add("MARITALSTATUSID", m.get("MARITALSTATUSID"));
        for (JsonElement status : state.refValues(205)) {
            if (status.getAsJsonObject().get("ID").equals(m.get("MARITALSTATUSID"))) {
                record.addProperty("MARITALSTATUS", State.name(status.getAsJsonObject(), lang));
            }
        }
        record.add("MOBILE", m.get("MOBILENO"));
        return LocalServer.ok(new Gson().toJson(record));
    }

    /**
     * EnrolmentModel: the member's confirmed marital status and mobile number are kept and the enrolment request is
     * stored (a second one for the member replaces the first and keeps its number). Data: the request number.
     */
    private static JsonElement saadaSubmission(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        String id = SigninEndpoints.digits(str(body, "EMIRATESID"));
        JsonObject m = null;
        for (JsonElement row : state.table("members")) {
            if (id != null && !id.isEmpty() && id.equals(SigninEndpoints.digits(str(row.getAsJsonObject(), "EMIRATESID")))) {
                m = row.getAsJsonObject();
            }
        }
        boolean knownStatus = false;
        for (JsonElement status : state.refValues(205)) {
            knownStatus |= status.getAsJsonObject().get("ID").equals(body.get("MARITALSTATUSID"));
        }
        if (m == null || m.has("USERID")) {
            return LocalServer.fail("No insured member without an account has this Emirates ID.");
        }
        if (!knownStatus || str(body, "MOBILE") == null || !str(body, "MOBILE").matches("[0-9]{7,16}")) {
            return LocalServer.fail("Please choose your marital status and enter a valid mobile number.");
        }
        JsonArray enrolments = state.table("saadaEnrolments");
        JsonObject enrolment = state.find("saadaEnrolments", "BENEFICIARYID", str(m, "BENEFICIARYID"));
        String number = enrolment != null ? str(enrolment, "ID") : String.format(Locale.ROOT, "SE-%06d", enrolments.size() + 1);
        enrolments.remove(enrolment);
        enrolment = body.deepCopy();
        enrolment.addProperty("ID", number);
        enrolment.add("BENEFICIARYID", m.get("BENEFICIARYID"));
        enrolment.addProperty("SUBMITTED", Instant.now().toString());
        enrolments.add(enrolment);
        m.add("MARITALSTATUSID", body.get("MARITALSTATUSID"));
        m.add("MOBILENO", body.get("MOBILE"));
        return LocalServer.ok(number);
    }
}
