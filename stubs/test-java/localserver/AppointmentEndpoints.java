/*
 * Stands in for the HealthHub appointment services: the free slots per doctor, facility and day, booking, changing, submitting with the code sent by SMS (written to the log), confirming, completing and
 * cancelling (Appointments.svc), the member's lists of appointments, and the answers to the rating questions
 * (RATING.SVC/ANSWER; the questions are lists 42 and 43 of REFERENTIALS.SVC/LOADLISTVALUES, the preferred times list 29).
 * The doctors and facilities are the provider network's (ProviderEndpoints, which also answers the booking screens'
 * LINKS.SVC/LOADENTITYFACILITIES and FAMILY.SVC): a doctor's SCHEDULE holds its weekly hours per facility, and a
 * facility with ACCEPTAPPOINTMENT 1 takes bookings. Seed: appointmentStatuses, appointments. A HealthHub user is a
 * member with HHUSERID. Field names are those of the app's models: ATimeSlots, AppointmentModel, AppoitmentResponse.
 * Statuses: 2 pending (booked, code not yet given), 3 submitted, 4 confirmed, 5 completed, 6 not completed,
 * 7 another time advised by the facility, 8 cancelled.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static localserver.State.str;

final class AppointmentEndpoints {

    private static final List<Integer> OPEN = List.of(2, 3, 4, 7);

    private AppointmentEndpoints() {
    }

    static void addTo() {
        LocalServer.on("Appointments.svc/loadavailableappointments", (q, b) -> slots(str(b, "ENTITYID"), str(b, "FACILITYID")));
        LocalServer.on("Appointments.svc/BookAppointment", (q, b) -> book(b));
        LocalServer.on("Appointments.svc/ModifyAppointment", (q, b) -> change(b, 2));
        LocalServer.on("Appointments.svc/AdviseAnotherTimeByPatient", (q, b) -> change(b, 3));
        LocalServer.on("Appointments.svc/LoadAppointmentInfo", (q, b) -> {
            JsonObject row = appointment(q.get("APPID"));
            return row == null ? JsonNull.INSTANCE : model(row, lang(q.get("LANGID")));
        });
        LocalServer.on("Appointments.svc/SubmitAppointment", (q, b) -> submit(q));
        LocalServer.on("Appointments.svc/ResendOTP", (q, b) -> resend(q));
        LocalServer.on("Appointments.svc/ConfirmAppointmentByPatient", (q, b) -> move(b, 7, 4, "Only a time the facility advised can be confirmed."));
        LocalServer.on("Appointments.svc/MarkAsCompleted", (q, b) -> complete(b, 5));
        LocalServer.on("Appointments.svc/MarkAsNotCompleted", (q, b) -> complete(b, 6));
        LocalServer.on("Appointments.svc/CancelByPatient", (q, b) -> cancel(b));
        LocalServer.on("Appointments.svc/LoadAllForPatient", (q, b) -> LocalServer.ok(list(byEmail(b), b, a -> true)));
        LocalServer.on("Appointments.svc/LoadPendingForPatient", (q, b) -> LocalServer.ok(list(byEmail(b), b,
                a -> status(a) == 2 || status(a) == 7)));
        LocalServer.on("Appointments.svc/LoadUpComingForPatient", (q, b) -> list(str(b, "USERID"), b,
                a -> (status(a) == 3 || status(a) == 4) && start(a) >= System.currentTimeMillis()));
        LocalServer.on("Appointments.svc/LoadPreviousForPatient", (q, b) -> list(str(b, "USERID"), b,
                a -> status(a) == 5 || status(a) == 6 || status(a) == 8 || ((status(a) == 3 || status(a) == 4) && start(a) < System.currentTimeMillis())));
        LocalServer.on("RATING.SVC/ANSWER", (q, b) -> answer(b));
    }

    /** The doctor's slots at the facility from today to a week on, from the doctor's weekly hours there. */
    private static JsonElement slots(String doctorId, String facilityId) {
        JsonArray answer = new JsonArray();
        JsonObject doctor = LocalServer.state().find("doctors", "ENTITYID", doctorId);
        JsonElement hours = doctor == null || !doctor.has("SCHEDULE") ? null : doctor.getAsJsonObject("SCHEDULE").get(facilityId);
        for (int d = 0; hours != null && d <= 7; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            for (JsonElement hour : hours.getAsJsonArray()) {
                LocalTime time = LocalTime.parse(hour.getAsString());
                JsonObject slot = new JsonObject();
                slot.addProperty("APPID", Long.parseLong(facilityId) * 1_000_000_000L + day.toEpochDay() * 10_000 + time.getHour() * 100 + time.getMinute());
                slot.addProperty("STARHOUR", time.getHour());
                slot.addProperty("STARTMIN", time.getMinute());
                slot.addProperty("DateLong", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                slot.addProperty("DatetimeLong", day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                answer.add(slot);
            }
        }
        return answer;
    }

    private static JsonElement book(JsonObject body) {
        String error = invalid(body);
        if (error != null) {
            return response(false, 0, error);
        }
        JsonObject row = new JsonObject();
        long id = 8001;
        for (JsonElement a : LocalServer.state().table("appointments")) {
            id = Math.max(id, a.getAsJsonObject().get("APPID").getAsLong() + 1);
        }
        row.addProperty("APPID", id);
        row.add("USERID", body.get("USERID"));
        row.add("CREATED_BY", body.get("CREATED_BY"));
        set(row, body);
        pending(row);
        LocalServer.state().table("appointments").add(row);
        return response(true, id, null);
    }

    /** ModifyAppointment (back to pending, with a new code) and AdviseAnotherTimeByPatient (submitted for the facility). */
    private static JsonElement change(JsonObject body, int status) {
        JsonObject row = appointment(str(body, "APPID"));
        String error = row == null || !str(row, "USERID").equals(str(body, "USERID")) ? "No such appointment."
                : !OPEN.contains(status(row)) ? "This appointment can no longer be changed." : invalid(body);
        if (error != null) {
            return response(false, 0, error);
        }
        set(row, body);
        if (status == 2) {
            pending(row);
        } else {
            row.addProperty("STATUS", status);
            row.remove("OTP");
        }
        return response(true, row.get("APPID").getAsLong(), null);
    }

    /** What a booking needs: a family member of the user, a facility of the doctor that takes bookings, a day from today on, a preferred time and a mobile number. */
    private static String invalid(JsonObject body) {
        State state = LocalServer.state();
        JsonObject user = state.find("members", "HHUSERID", str(body, "USERID"));
        JsonObject member = body.has("MEMBERID") ? state.member(str(body, "MEMBERID")) : null;
        JsonObject doctor = state.find("doctors", "ENTITYID", str(body, "ENTITYID"));
        JsonObject facility = state.find("facilities", "ENTITYID", str(body, "FACILITYID"));
        if (user == null || member == null || !state.family(user).contains(member)) {
            return "Please choose a member of your family.";
        }
        if (doctor == null || facility == null || !doctor.getAsJsonArray("FACILITIES").contains(facility.get("ENTITYID"))
                || !"1".equals(str(facility, "ACCEPTAPPOINTMENT"))) {
            return "This facility does not take bookings for this doctor.";
        }
        String date = str(body, "APPDATE");
        if (date == null || !date.matches("/Date\\(-?\\d+\\)/")
                || Instant.ofEpochMilli(millis(date)).atOffset(ZoneOffset.UTC).toLocalDate().isBefore(LocalDate.now())) {
            return "Please choose a day from today on.";
        }
        if (listValue(str(body, "PREFERREDTIME"), "29") == null) {
            return "Please choose a preferred time.";
        }
        String mobile = str(body, "MOBILENO");
        return mobile == null || mobile.isBlank() ? "Please enter your mobile number." : null;
    }

    private static void set(JsonObject row, JsonObject body) {
        for (String field : new String[]{"MEMBERID", "ENTITYID", "FACILITYID", "PREFERREDTIME", "MOBILENO", "NOTES"}) {
            row.add(field, body.get(field));
        }
        row.addProperty("APPDATE", millis(str(body, "APPDATE")));
    }

    /** A pending booking waits for the code sent to its mobile number. */
    private static void pending(JsonObject row) {
        row.addProperty("STATUS", 2);
        row.addProperty("OTP", LocalServer.sendCode(str(row, "MOBILENO"), "Appointment " + str(row, "APPID")));
    }

    private static JsonElement submit(Map<String, String> query) {
        JsonObject row = appointment(query.get("APPID"));
        if (row == null || status(row) != 2) {
            return response(false, 0, "This booking is not waiting for a code.");
        }
        if (!String.valueOf(query.get("OTP")).equals(str(row, "OTP"))) {
            return response(false, 0, "The code is not correct.");
        }
        row.remove("OTP");
        row.addProperty("STATUS", 3);
        return response(true, row.get("APPID").getAsLong(), null);
    }

    private static JsonElement resend(Map<String, String> query) {
        JsonObject row = appointment(query.get("APPID"));
        if (row == null || status(row) != 2 || !str(row, "USERID").equals(query.get("USERID"))) {
            return response(false, 0, "This booking is not waiting for a code.");
        }
        pending(row);
        return response(true, row.get("APPID").getAsLong(), null);
    }

    /** Moves the user's appointment from one status to the next; the answer carries its APPID either way. */
    private static JsonElement move(JsonObject body, int from, int to, String error) {
        JsonObject row = appointment(str(body, "APPID"));
        if (row == null || !str(row, "USERID").equals(str(body, "USERID"))) {
            return response(false, 0, "No such appointment.");
        }
        boolean moved = status(row) == from;
        if (moved) {
            row.addProperty("STATUS", to);
        }
        return response(moved, row.get("APPID").getAsLong(), moved ? null : error);
    }

    /** A confirmed appointment whose time has passed becomes completed (5) or not completed (6). */
    private static JsonElement complete(JsonObject body, int to) {
        JsonObject row = appointment(str(body, "APPID"));
        if (row != null && start(row) > System.currentTimeMillis()) {
            return response(false, row.get("APPID").getAsLong(), "The appointment has not taken place yet.");
        }
        return move(body, 4, to, "Only a confirmed appointment can be marked.");
    }

    private static JsonElement cancel(JsonObject body) {
        String reason = str(body, "NOTES");
        if (reason == null || reason.isBlank()) {
            return response(false, 0, "Please give the reason for cancelling.");
        }
        JsonObject row = appointment(str(body, "APPID"));
        if (row == null || !str(row, "USERID").equals(str(body, "USERID")) || !OPEN.contains(status(row))) {
            return response(false, 0, "This appointment can no longer be cancelled.");
        }
        row.addProperty("STATUS", 8);
        row.addProperty("CANCELREASON", reason);
        row.remove("OTP");
        return response(true, row.get("APPID").getAsLong(), null);
    }

    /** RattingModel: one to five stars for a question of list 42 (doctor) or 43 (facility); a new answer replaces the old one. */
    private static JsonElement answer(JsonObject body) {
        int stars = body.get("ANSWERID").getAsInt();
        if (stars < 1 || stars > 5 || listValue(str(body, "QUESTIONID"), "42", "43") == null) {
            return response(false, 0, "Please choose from one to five stars.");
        }
        JsonArray answers = LocalServer.state().table("ratingAnswers");
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject old = answers.get(i).getAsJsonObject();
            if (str(old, "USERID").equals(str(body, "USERID")) && str(old, "ENTITYID").equals(str(body, "ENTITYID"))
                    && str(old, "QUESTIONID").equals(str(body, "QUESTIONID"))) {
                answers.remove(i);
            }
        }
        answers.add(body.deepCopy());
        return response(true, 0, null);
    }

    /** The HealthHub user id of the member with the ControllerBody's LOGGEDINUSER e-mail. */
    private static String byEmail(JsonObject body) {
        return str(LocalServer.state().find("members", "EMAIL", str(body, "LOGGEDINUSER")), "HHUSERID");
    }

    /** The user's appointments that pass the filter, latest day first, as AppointmentModel. */
    private static JsonArray list(String userId, JsonObject body, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement a : LocalServer.state().table("appointments")) {
            if (userId != null && userId.equals(str(a.getAsJsonObject(), "USERID")) && filter.test(a.getAsJsonObject())) {
                rows.add(a.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject a) -> a.get("APPDATE").getAsLong()).reversed());
        int lang = lang(body.has("LANGID") ? str(body, "LANGID") : str(body, "LANGUAGEID"));
        JsonArray answer = new JsonArray();
        rows.forEach(a -> answer.add(model(a, lang)));
        return answer;
    }

    private static JsonObject model(JsonObject row, int lang) {
        State state = LocalServer.state();
        JsonObject doctor = state.find("doctors", "ENTITYID", str(row, "ENTITYID"));
        JsonObject facility = state.find("facilities", "ENTITYID", str(row, "FACILITYID"));
        JsonObject primary = ProviderEndpoints.entity(doctor.getAsJsonArray("FACILITIES").get(0).getAsString());
        JsonObject time = listValue(str(row, "PREFERREDTIME"), "29");
        JsonObject model = new JsonObject();
        model.add("APPID", row.get("APPID"));
        model.addProperty("APPDATE", "/Date(" + row.get("APPDATE").getAsLong() + ")/");
        model.addProperty("APPDATETIME", "/Date(" + start(row) + ")/");
        model.add("ENTITYID", row.get("ENTITYID"));
        model.add("DOCTORNAME", doctor.get("SHORTNAME"));
        model.add("DOCTORSPECIALTY", doctor.get("SPECIALTIES_DESC"));
        model.add("DOCTORLANGUAGES", doctor.get("SPOKEN_LANG_DESC"));
        model.addProperty("DOCTORLOCATION", str(primary, "CITY_DESC") + ", " + str(primary, "COUNTRY_DESC"));
        model.add("DOCTORPHOTO", doctor.get("PHOTO"));
        model.addProperty("ENTITYPATH", LocalServer.baseUrl() + "files/");
        model.add("FACILITYID", row.get("FACILITYID"));
        model.add("FACILITYNAME", facility.get("SHORTNAME"));
        model.add("FACILITYPHOTO", facility.get("PHOTO"));
        model.addProperty("FACILITYPATH", LocalServer.baseUrl() + "files/");
        model.addProperty("ISFAVOURITE", 0);
        model.add("MEMBERID", row.get("MEMBERID"));
        model.add("MEMBERNAME", state.member(str(row, "MEMBERID")).get("MEMBERNAME"));
        model.add("MOBILENO", row.get("MOBILENO"));
        model.add("NOTES", row.get("NOTES"));
        model.add("PREFERREDTIME", row.get("PREFERREDTIME"));
        model.addProperty("PREFERREDTIME_DESC", lang == 2 && time.has("DESCRIPTION_AR") ? str(time, "DESCRIPTION_AR") : str(time, "DESCRIPTION"));
        model.addProperty("RATING", rating(str(row, "ENTITYID")));
        model.add("STATUS", row.get("STATUS"));
        model.addProperty("STATUS_DESC", State.name(state.find("appointmentStatuses", "ID", str(row, "STATUS")), lang));
        return model;
    }

    /** The doctor's average stars over all answers, rounded; 0 before any. */
    private static int rating(String entityId) {
        int sum = 0;
        int count = 0;
        for (JsonElement a : LocalServer.state().table("ratingAnswers")) {
            if (entityId.equals(str(a.getAsJsonObject(), "ENTITYID"))) {
                sum += a.getAsJsonObject().get("ANSWERID").getAsInt();
                count++;
            }
        }
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    /** The value of one of the lists (29 the preferred times of day, with the hour each starts at); null when none has it. */
    private static JsonObject listValue(String refId, String... lists) {
        for (JsonElement row : LocalServer.state().table("listValues")) {
            JsonObject value = row.getAsJsonObject();
            if (List.of(lists).contains(str(value, "LISTID")) && str(value, "REFID").equals(refId)) {
                return value;
            }
        }
        return null;
    }

    private static JsonObject appointment(String appId) {
        return appId == null ? null : LocalServer.state().find("appointments", "APPID", appId);
    }

    private static int status(JsonObject row) {
        return row.get("STATUS").getAsInt();
    }

    /** When the appointment starts: its day (as sent) and the hour its preferred time starts at. */
    private static long start(JsonObject row) {
        return row.get("APPDATE").getAsLong() + listValue(str(row, "PREFERREDTIME"), "29").get("STARTHOUR").getAsLong() * 3_600_000L;
    }

    private static JsonObject response(boolean success, long appId, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", success);
        answer.addProperty("APPID", appId);
        answer.addProperty("ErrorMessage", error);
        return answer;
    }

    private static int lang(String langId) {
        return "2".equals(langId) ? 2 : 1;
    }

    /** The time of a "/Date(ms)/" value. */
    private static long millis(String date) {
        return Long.parseLong(date.replaceAll("[^0-9-]", ""));
    }
}
