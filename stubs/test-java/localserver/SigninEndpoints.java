/*
 * Stands in for the member portal's account services around sign-in (myapp.svc): MemberRegistration (an insured member
 * found by card number or Emirates ID and date of birth gets an account and an activation code), MemberActivation,
 * MemberForgotPassword (a temporary password that must be replaced at the next sign-in), MemberPasswordUpdate,
 * the one-time codes for a mobile number (MemberGenerateOTPForMobile, MemberValidateMobile,
 * MemberValidateUpdateMobile, MemberCheckMobileNumber) and the first-time setup (MemberSetUp).
 * Field names are those of the app's models: RegistrationBody, MemberActivationBody, ControllerBody,
 * UserRegisterLoginModel. Codes go to the log (LocalServer.sendCode), as the real service would send them.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import static localserver.State.str;

final class SigninEndpoints {

    /** The dates of birth as the app sends them. */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    /** The password rule the app's screens ask for; the looser of the two (ChangeFragment's). */
    private static final String PASSWORD_RULE = "^(?=.*[@#$%^&+=])(?=\\S+$).{8,}$";

    private SigninEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberRegistration", SigninEndpoints::register);
        LocalServer.on("myapp.svc/MemberActivation", SigninEndpoints::activate);
        LocalServer.on("myapp.svc/MemberForgotPassword", SigninEndpoints::forgotPassword);
        LocalServer.on("myapp.svc/MemberPasswordUpdate", (q, b) -> withAccount(b, m -> updatePassword(m, b)));
        LocalServer.on("myapp.svc/MemberGenerateOTPForMobile", (q, b) -> withAccount(b, m -> sendOtp(m, b)));
        LocalServer.on("myapp.svc/MemberValidateMobile", (q, b) -> withAccount(b, m -> checkOtp(m, b, "Your mobile number is verified.")));
        LocalServer.on("myapp.svc/MemberValidateUpdateMobile", (q, b) -> withAccount(b, m -> checkOtp(m, b, "Your mobile number is updated.")));
        LocalServer.on("myapp.svc/MemberCheckMobileNumber", (q, b) -> withAccount(b,
                m -> LocalServer.ok(m.has("MOBILEVERIFIED") && m.get("MOBILEVERIFIED").getAsInt() == 1 ? "1" : "0")));
        LocalServer.on("myapp.svc/MemberSetUp", (q, b) -> withAccount(b, m -> {
            m.addProperty("SHOWSETUP", 0);
            return LocalServer.ok(null);
        }));
    }

    /** The Status MemberLogin gives: the account's STATUS (1 not activated, 2 active), 4 when its password has expired. */
    static int status(JsonObject member) {
        int status = member.get("STATUS").getAsInt();
        String expiry = str(member, "PASSWORDEXPIRY");
        return status == 2 && expiry != null && LocalDate.parse(expiry).isBefore(LocalDate.now()) ? 4 : status;
    }

    /**
     * Runs the action for the account whose live session TOKEN is, when the body's USERID (if sent) and BENEFICIARYID
     * (if sent) are that account's: a member changes only their own account.
     */
    static JsonElement withAccount(JsonObject body, Function<JsonObject, JsonElement> action) {
        JsonObject member = LocalServer.state().member(LocalServer.state().owner(str(body, "TOKEN")));
        boolean other = member == null
                || body.has("USERID") && body.get("USERID").getAsInt() != 0 && !body.get("USERID").equals(member.get("USERID"))
                || str(body, "BENEFICIARYID") != null && !str(body, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"));
        return other ? LocalServer.fail("Your session has expired. Please sign in again.") : action.apply(member);
    }

    /**
     * RegistrationBody: the insured member with that card number (REGISTERTYPE 1) or Emirates ID (2) and date of birth
     * gets an account with the e-mail, password and mobile number. From the card's QR code (ISQR 1) it is active at
     * once; otherwise it waits for the activation code sent to the e-mail address. Data: UserRegisterLoginModel.
     */
    private static JsonElement register(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        LocalDate dob = date(str(body, "DATEOFBIRTH"));
        String email = str(body, "EMAIL");
        if (dob == null || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return LocalServer.fail("Please enter a valid e-mail address and date of birth.");
        }
        if (str(body, "USERPASSWORD") == null || !str(body, "USERPASSWORD").matches(PASSWORD_RULE)) {
            return LocalServer.fail("The password must have at least 8 characters with a special character.");
        }
        boolean byCard = body.get("REGISTERTYPE").getAsInt() == 1;
        String id = byCard ? str(body, "CARDNO") : digits(str(body, "EMIRATESID"));
        JsonObject m = null;
        for (JsonElement row : state.table("members")) {
            JsonObject candidate = row.getAsJsonObject();
            String found = byCard ? str(candidate, "CARDNO") : digits(str(candidate, "EMIRATESID"));
            if (id != null && !id.isEmpty() && id.equalsIgnoreCase(found) && str(candidate, "DOB").startsWith(dob.toString())) {
                m = candidate;
            }
        }
        if (m == null) {
            return LocalServer.fail("No insured member matches the " + (byCard ? "card number" : "Emirates ID") + " and date of birth.");
        }
        if (m.has("USERID")) {
            return LocalServer.fail("This member is already registered. Please sign in.");
        }
        if (state.find("members", "EMAIL", email) != null) {
            return LocalServer.fail("This e-mail address is already registered.");
        }
        int userId = 0;
        for (JsonElement row : state.table("members")) {
            userId = Math.max(userId, row.getAsJsonObject().has("USERID") ? row.getAsJsonObject().get("USERID").getAsInt() : 0);
        }
        boolean qr = body.has("ISQR") && body.get("ISQR").getAsInt() == 1;
        m.addProperty("USERID", userId + 1);
        m.addProperty("EMAIL", email);
        m.add("PASSWORD", body.get("USERPASSWORD"));
        m.add("MOBILENO", body.get("MOBILENO"));
        m.add("WHATSAPPNO", body.get("WHATSAPPNO"));
        m.add("FCMTOKEN", body.get("FCMTOKEN"));
        m.addProperty("STATUS", qr ? 2 : 1);
        m.addProperty("SHOWSETUP", 1);
        if (!qr) {
            JsonObject activation = new JsonObject();
            activation.add("USERID", m.get("USERID"));
            activation.addProperty("ACTIVATIONCODE", LocalServer.sendCode(email, "Activation"));
            state.table("activations").add(activation);
        }
        return LocalServer.ok(MemberEndpoints.user(m));
    }

    /** MemberActivationBody: the code sent at registration, from the account's own session, activates it (STATUS 1 -> 2). */
    private static JsonElement activate(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        JsonObject m = state.find("members", "USERID", str(body, "USERID"));
        if (m == null || !str(m, "BENEFICIARYID").equals(state.owner(str(body, "TOKEN")))) {
            return LocalServer.fail("Your session has expired. Please sign in again.");
        }
        if (m.get("STATUS").getAsInt() != 1) {
            return LocalServer.fail("This account is already activated.");
        }
        for (Iterator<JsonElement> it = state.table("activations").iterator(); it.hasNext(); ) {
            JsonObject activation = it.next().getAsJsonObject();
            if (activation.get("USERID").equals(m.get("USERID"))
                    && str(activation, "ACTIVATIONCODE").equals(str(body, "ACTIVATIONCODE"))) {
                it.remove();
                m.addProperty("STATUS", 2);
                return LocalServer.ok(null);
            }
        }
        return LocalServer.fail("The activation code is incorrect.");
    }

    /**
     * ControllerBody.initForgotPass {EMAIL, DATEOFBIRTH, COUNTRYID (nationality)}: for the account that matches all
     * three, a temporary password goes to its e-mail address and replaces the old one; it has expired at once, so the
     * next sign-in asks for a new password (Status 4). Data: the e-mail address.
     */
    private static JsonElement forgotPassword(Map<String, String> query, JsonObject body) {
        JsonObject m = LocalServer.state().find("members", "EMAIL", str(body, "EMAIL"));
        LocalDate dob = date(str(body, "DATEOFBIRTH"));
        if (m == null || !m.has("PASSWORD") || dob == null || !str(m, "DOB").startsWith(dob.toString())
                || !str(m, "COUNTRYID").equals(str(body, "COUNTRYID"))) {
            return LocalServer.fail("We could not find an account with these details.");
        }
        m.addProperty("PASSWORD", LocalServer.sendCode(str(m, "EMAIL"), "Temporary password"));
        m.addProperty("PASSWORDEXPIRY", LocalDate.now().minusDays(1).toString());
        return LocalServer.ok(str(m, "EMAIL"));
    }

    /** ControllerBody.initUpdatePssword: the new password, which must follow the rule and differ from the current one; valid a year. */
    private static JsonElement updatePassword(JsonObject member, JsonObject body) {
        String password = str(body, "USERPASSWORD");
        if (password == null || !password.matches(PASSWORD_RULE)) {
            return LocalServer.fail("The password must have at least 8 characters with a special character.");
        }
        if (password.equals(str(member, "PASSWORD"))) {
            return LocalServer.fail("The new password must be different from the current one.");
        }
        member.addProperty("PASSWORD", password);
        member.addProperty("PASSWORDEXPIRY", LocalDate.now().plusYears(1).toString());
        return LocalServer.ok(null);
    }

    /**
     * ControllerBody.getOTP {MOBILENO}: sends an 8-digit code to the number (a new request replaces the member's
     * earlier one, so asking again resends). A number that is another account's is refused.
     */
    private static JsonElement sendOtp(JsonObject member, JsonObject body) {
        String mobile = str(body, "MOBILENO");
        if (mobile == null || !mobile.matches("\\+?[0-9]{7,15}")) {
            return LocalServer.fail("Please enter a valid mobile number.");
        }
        for (JsonElement row : LocalServer.state().table("members")) {
            JsonObject other = row.getAsJsonObject();
            if (other != member && other.has("USERID") && mobile.equals(str(other, "MOBILENO"))) {
                return LocalServer.fail("This mobile number belongs to another account.");
            }
        }
        LocalServer.state().table("mobileCodes").remove(pendingCode(member));
        JsonObject request = new JsonObject();
        request.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        request.addProperty("MOBILENO", mobile);
        request.addProperty("OTP", LocalServer.sendCode(mobile, "Mobile verification", 8));
        request.addProperty("CREATED", Instant.now().toString());
        LocalServer.state().table("mobileCodes").add(request);
        return LocalServer.ok(mobile);
    }

    /** ControllerBody.OTPverif {MOBILENO, OTP}: the code last sent to that number for the member; it makes the number theirs, verified. */
    private static JsonElement checkOtp(JsonObject member, JsonObject body, String done) {
        JsonObject request = pendingCode(member);
        if (request == null || !str(request, "MOBILENO").equals(str(body, "MOBILENO"))) {
            return LocalServer.fail("Please ask for a code for this mobile number first.");
        }
        if (!str(request, "OTP").equals(str(body, "OTP"))) {
            return LocalServer.fail("The code you entered is incorrect.");
        }
        LocalServer.state().table("mobileCodes").remove(request);
        member.add("MOBILENO", body.get("MOBILENO"));
        member.addProperty("MOBILEVERIFIED", 1);
        return LocalServer.ok(done);
    }

    private static JsonObject pendingCode(JsonObject member) {
        return LocalServer.state().find("mobileCodes", "BENEFICIARYID", str(member, "BENEFICIARYID"));
    }

    /** A date as the app sends it (MM-dd-yyyy); null when it is none. */
    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text, APP_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String digits(String text) {
        return text == null ? null : text.replaceAll("[^0-9]", "");
    }
}
