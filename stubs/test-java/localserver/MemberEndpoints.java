/*
 * Stands in for the member portal's sign-in and member services (myapp.svc: MemberLogin, MemberController,
 * MemberProfile, MemberFamily, MemberLog) and the HealthHub user look-up (Users.svc/LoadbyUserEmail).
 * Field names are those of the app's models: UserRegisterLoginModel, ControllerModel, MemberDataModel, HealthHubMember.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.function.Function;

import static localserver.State.str;

final class MemberEndpoints {


    private MemberEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberLogin", MemberEndpoints::login);
        // A session of an account not yet activated (Status 1) is no session to restore: the app signs in and activates first.
        LocalServer.on("myapp.svc/MemberController", (q, b) -> withMember(b, m -> SigninEndpoints.status(
                LocalServer.state().member(LocalServer.state().owner(str(b, "TOKEN")))) == 1
                ? LocalServer.fail("Please activate your account first.") : controller(m)));
        LocalServer.on("myapp.svc/MemberProfile", (q, b) -> withMember(b, m -> LocalServer.ok(profile(m))));
        LocalServer.on("myapp.svc/MemberFamily", (q, b) -> withMember(b, MemberEndpoints::family));
        LocalServer.on("myapp.svc/MemberLog", (q, b) -> withMember(b, m -> log(m, b)));
        LocalServer.on("Users.svc/LoadbyUserEmail", MemberEndpoints::healthHubUser);
    }

    /** Runs the action for the member the body names when its TOKEN is a live session of that member's family. */
    static JsonElement withMember(JsonObject body, Function<JsonObject, JsonElement> action) {
        JsonObject member = LocalServer.state().memberFor(body);
        return member == null ? LocalServer.fail("Your session has expired. Please sign in again.") : action.apply(member);
    }

    /** LoginBodyNew {EMAIL, USERPASSWORD, FCMTOKEN, SYSTEMTYPE, APPLICATIONID} -> UserRegisterLoginModel (the session's token). */
    private static JsonElement login(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        JsonObject m = state.find("members", "EMAIL", str(body, "EMAIL"));
        if (m == null || !m.has("PASSWORD") || !str(m, "PASSWORD").equals(str(body, "USERPASSWORD"))) {
            // A refused sign-in still carries a model, with BeneficiaryId "0" (what LoginActivity and SettingsFragment test).
            JsonObject answer = LocalServer.fail("The e-mail or password you entered is incorrect.");
            JsonObject none = new JsonObject();
            none.addProperty("BeneficiaryId", "0");
            none.addProperty("UserId", 0);
            none.addProperty("Status", 0);
            answer.add("Data", none);
            return answer;
        }
        m.add("FCMTOKEN", body.get("FCMTOKEN"));
        return LocalServer.ok(user(m));
    }

    /** UserRegisterLoginModel of the member's account, with a new session token; Status 4 when its password has expired. */
    static JsonObject user(JsonObject m) {
        State state = LocalServer.state();
        JsonObject user = new JsonObject();
        user.addProperty("BeneficiaryId", str(m, "BENEFICIARYID"));
        user.add("UserId", m.get("USERID"));
        user.addProperty("Status", SigninEndpoints.status(m));
        user.addProperty("SPROVIDERID", str(state.policy(m), "SPROVIDERID"));
        user.addProperty("Token", state.issueToken(m));
        user.add("MemberName", m.get("MEMBERNAME"));
        user.add("Email", m.get("EMAIL"));
        user.add("MobileNo", m.get("MOBILENO"));
        user.add("CountryId", m.get("COUNTRYID"));
        user.add("RegionId", m.get("REGIONID"));
        user.add("CardNo", m.get("CARDNO"));
        user.add("SHOWSETUP", m.get("SHOWSETUP"));
        user.addProperty("COUNTRYCODE", str(state.find("countries", "ID", str(m, "COUNTRYID")), "CODE"));
        return user;
    }

    /** ControllerModel: the policy's switches and settings, with its payer, product, contract and dates. */
    private static JsonElement controller(JsonObject member) {
        JsonObject policy = LocalServer.state().policy(member);
        JsonObject controller = policy.getAsJsonObject("CONTROLLER").deepCopy();
        for (String field : new String[]{"PAYERID", "PRODUCTID", "MCONTRACTID"}) {
            controller.add(field, policy.get(field));
        }
        controller.add("POLICYEFFDATE", policy.get("EFFDATE"));
        controller.add("POLICYEXPDATE", policy.get("EXPDATE"));
        return LocalServer.ok(controller);
    }

    private static JsonElement family(JsonObject member) {
        JsonArray family = new JsonArray();
        for (JsonObject m : LocalServer.state().family(member)) {
            family.add(profile(m));
        }
        return LocalServer.ok(family);
    }

    /** MemberDataModel: the member's row without its secrets, with its policy's fields and the derived ones. */
    static JsonObject profile(JsonObject member) {
        State state = LocalServer.state();
        JsonObject profile = member.deepCopy();
        profile.remove("PASSWORD");
        profile.remove("FCMTOKEN");
        JsonObject policy = state.policy(member);
        for (String field : policy.keySet()) {
            if (!field.equals("ID") && !field.equals("CONTROLLER")) {
                profile.add(field, policy.get(field));
            }
        }
        profile.add("NAME", member.get("MEMBERNAME"));
        profile.add("MobileNumber", member.get("MOBILENO"));
        profile.addProperty("AGE", Period.between(LocalDate.parse(str(member, "DOB").substring(0, 10)), LocalDate.now()).getYears());
        profile.addProperty("NATIONALITYDESC", str(state.find("countries", "ID", str(member, "COUNTRYID")), "NAME"));
        for (JsonElement status : state.refValues(205)) {
            if (status.getAsJsonObject().get("ID").equals(member.get("MARITALSTATUSID"))) {
                profile.addProperty("MARITALSTATUSNAME", State.name(status.getAsJsonObject(), 1));
            }
        }
        return profile;
    }

    /** ControllerBody + EMAIL: records that the member opened the app. */
    private static JsonElement log(JsonObject member, JsonObject body) {
        JsonObject entry = new JsonObject();
        entry.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        entry.add("EMAIL", body.get("EMAIL"));
        entry.addProperty("TIME", Instant.now().toString());
        LocalServer.state().table("memberLog").add(entry);
        return LocalServer.ok(null);
    }

    /** HealthHubMember of the member with that e-mail, or null when HealthHub has no such user. */
    private static JsonElement healthHubUser(Map<String, String> query, JsonObject body) {
        JsonObject m = LocalServer.state().find("members", "EMAIL", query.get("Email"));
        if (m == null || !m.has("HHUSERID")) {
            return JsonNull.INSTANCE;
        }
        JsonObject user = new JsonObject();
        user.add("USERID", m.get("HHUSERID"));
        user.add("MEMBERID", m.get("BENEFICIARYID"));
        user.add("EMAIL", m.get("EMAIL"));
        user.add("NAME", m.get("MEMBERNAME"));
        user.add("GENDER", m.get("GENDER"));
        user.add("PHOTO", m.get("PROFILEIMAGE"));
        user.addProperty("READINGPATH", "");
        return user;
    }
}
