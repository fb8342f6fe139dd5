/*
 * Drives the appointment screens against LocalServer: each test builds an activity, or hosts a
 * fragment in a bare AppCompatActivity, clicks its views, then checks the shown texts and the rows
 * LocalServer stored. Robolectric records started activities instead of running them, so a flow
 * across screens pops the next started intent from the shadow and builds the target activity from
 * it by hand. Results between screens are handed back with receiveResult. The helpers at the end
 * read texts out of list rows and out of the latest dialog's message view.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BookAppoitnmentActivity;
import com.elmemex.myapp.activities.CancelAppointmentActivity;
import com.elmemex.myapp.activities.ConfirmAppointment;
import com.elmemex.myapp.activities.NotificationDetailActivity;
import com.elmemex.myapp.activities.RattingActivity;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.appointments.AppoitmentsFragment;
import com.google.gson.JsonObject;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Appointments: the list, booking and changing, confirming, cancelling, rating; a notification's detail. */
public class AppointmentsTest extends AppTest {

    /**
     * Application context used to build intents and to resolve string resources, so the expected
     * messages are the app's own strings in whatever locale the test runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void membersAppointmentsListedByTabAndARowOpensTheAppointment() throws Exception {
        // Sign-in comes first so the HealthHub member is stored in preferences before any screen
        // below is built.
        signInHealthHub();
        AppoitmentsFragment fragment = new AppoitmentsFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist for the lookup on
        // the next line; a plain commit would leave the list null until the main looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.appointmentsList);
        // Latest day first; Sara's appointment is not among them.
        waitFor(() -> texts(list, R.id.statusName).equals(Arrays.asList("Pending", "Submitted", "Completed")));
        // Names are checked in the same row order as the statuses, so each status is paired with
        // its patient: Pending with Fatima, Submitted with Ahmed, Completed with Omar.
        assertEquals(Arrays.asList("Fatima Al Mansoori", "Ahmed Al Mansoori", "Omar Al Mansoori"), texts(list, R.id.patientName));
        // Each tab narrows the same ListView: upcoming keeps only the Submitted row and previous
        // only the Completed one.
        host.findViewById(R.id.upcomingTab).performClick();
        waitFor(() -> texts(list, R.id.statusName).equals(Arrays.asList("Submitted")));
        host.findViewById(R.id.previousTab).performClick();
        waitFor(() -> texts(list, R.id.statusName).equals(Arrays.asList("Completed")));
        // A row's date reads day-month-year and then the slot's label.
        assertEquals("10-Mar-2025 Morning (8 AM - 12 PM)", texts(list, R.id.dateTime).get(0));

        // After the previous tab only the Completed row is left, so row 0 is appointment 8003; a
        // fresh row view is passed because the click only needs a view for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity removes the intent from the queue, so it is read only once here.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ConfirmAppointment.class.getName(), open.getComponent().getClassName());
        // The same from=3 and APPID pair is what the tests below build by hand to open an existing
        // appointment.
        assertEquals(3, open.getIntExtra("from", 0));
        assertEquals(8003, open.getIntExtra("APPID", 0));
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, open).setup().get();
        // Status and eligibility are filled in after the screen is built, so both are awaited
        // before the layout visibility is checked.
        waitFor(() -> "Completed".equals(text(confirm, R.id.statusName)) && "Eligible".equals(text(confirm, R.id.eligbleText)));
        assertEquals("Omar Al Mansoori", text(confirm, R.id.patientName));
        // A completed appointment offers rating and asks for no code.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rateLayout).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.otpLayout).getVisibility());
    }

    @Test
    public void timeBookedThenListedAsPending() throws Exception {
        signInHealthHub();
        BookAppoitnmentActivity book = openBooking();
        assertEquals("Eligible", text(book, R.id.eligbleText));
        // Booking before a date is chosen is refused with a dialog, read back through
        // dialogMessage.
        book.findViewById(R.id.bookAppointment).performClick();
        assertEquals(app.getString(R.string.select_a_date), dialogMessage());

        book.findViewById(R.id.dateText).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the slot list for that date be delivered before its first
        // row is clicked.
        shadowOf(getMainLooper()).idle();
        row(book.findViewById(R.id.timeSlotList), 0).performClick();
        ((EditText) book.findViewById(R.id.mobileNumber)).setText("501234567");
        ((EditText) book.findViewById(R.id.noteForDoctor)).setText("Sore throat");
        book.findViewById(R.id.bookAppointment).performClick();
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(book).getNextStartedActivity();
        assertEquals(ConfirmAppointment.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("IS_NEW_BOOKING", false));
        // The mobile extra is the country's dialing code before the typed digits: 971 for United
        // Arab Emirates, set by openBooking, plus 501234567.
        assertEquals("971501234567", confirm.getStringExtra("mobile"));
        // find compares with a string value, hence the empty-string concatenation of the int id.
        JsonObject booked = LocalServer.state().find("appointments", "APPID", "" + confirm.getIntExtra("APPID", 0));
        // Slot row 0 was chosen and PREFERREDTIME is 1; the change test picks row 2 and gets 3, so
        // in both cases the value is the row index plus one.
        assertEquals(1, booked.get("PREFERREDTIME").getAsInt());
        assertEquals("Sore throat", booked.get("NOTES").getAsString());
        // A code was generated for the mobile, which the confirm screen then asks for.
        assertNotNull(LocalServer.lastCode("971501234567"));

        AppoitmentsFragment fragment = new AppoitmentsFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.findViewById(R.id.pendingTab).performClick();
        ListView list = host.findViewById(R.id.appointmentsList);
        // Two Pending rows: Fatima's seeded one and the one just booked.
        waitFor(() -> texts(list, R.id.statusName).size() == 2);
        assertEquals(Arrays.asList("Pending", "Pending"), texts(list, R.id.statusName));
        // The new booking belongs to the signed-in member and comes second in the list.
        assertEquals("Ahmed Al Mansoori", texts(list, R.id.patientName).get(1));
    }

    /** A country picked from the list narrowed by typing gives that country's dialing code; a number cleared at once is refused. */
    @Test
    public void countryPickedFromTheNarrowedListIsUsedAndAClearedNumberIsRefused() throws Exception {
        signInHealthHub();
        BookAppoitnmentActivity book = openBooking();
        book.findViewById(R.id.dateText).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        row(book.findViewById(R.id.timeSlotList), 0).performClick();
        AutoCompleteTextView country = book.findViewById(R.id.acT1);
        // Typing "Egy" narrows the country adapter to a single entry; the filter's result is
        // published after setText returns, hence the wait.
        country.setText("Egy");
        waitFor(() -> country.getAdapter().getCount() == 1);
        // The dropdown is never shown here, so a throwaway ListView over the same filtered adapter
        // stands in as the parent, and position 0 in it is Egypt.
        ListView offered = new ListView(book);
        offered.setAdapter(country.getAdapter());
        country.getOnItemClickListener().onItemClick(offered, null, 0, 0);
        waitFor(() -> "Egypt".equals(text(book, R.id.acT1)));

        EditText mobile = book.findViewById(R.id.mobileNumber);
        // The number is typed and then cleared, so the field has held a value before it is
        // emptied.
        mobile.setText("501234567");
        mobile.setText("");
        // The row count before the click lets the test prove that the refused attempt stores
        // nothing.
        int booked = LocalServer.state().table("appointments").size();
        book.findViewById(R.id.bookAppointment).performClick();
        assertEquals(app.getString(R.string.enter_correct_mobile_number), dialogMessage());
        // Pending requests are let finish before checking, so a booking sent despite the dialog
        // would show up as a started activity or a new row.
        settleRequests();
        assertNull(shadowOf(book).peekNextStartedActivity());
        assertEquals(booked, LocalServer.state().table("appointments").size());

        mobile.setText("501234567");
        book.findViewById(R.id.bookAppointment).performClick();
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        // Egypt's dialing code 20 now leads the same digits: 20 + 501234567.
        assertEquals("20501234567", shadowOf(book).getNextStartedActivity().getStringExtra("mobile"));
    }

    @Test
    public void bookingGivenAnotherTimeFromTheAppointment() throws Exception {
        signInHealthHub();
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class,
                new Intent(app, ConfirmAppointment.class).putExtra("from", 3).putExtra("APPID", 8001)).setup().get();
        // The confirmed layout and the eligibility text are both awaited before the change button
        // is used.
        waitFor(() -> confirm.findViewById(R.id.confirmedLayout).getVisibility() == View.VISIBLE && "Eligible".equals(text(confirm, R.id.eligbleText)));
        confirm.findViewById(R.id.adviseBtn).performClick();
        Intent change = shadowOf(confirm).getNextStartedActivity();
        assertEquals(2, change.getIntExtra("from", 0));
        // APPID goes out as a long extra here; getLongExtra returns its default for an int extra,
        // so 8001L proves the type.
        assertEquals(8001L, change.getLongExtra("APPID", 0));

        BookAppoitnmentActivity book = Robolectric.buildActivity(BookAppoitnmentActivity.class, change).setup().get();
        // In change mode the country and mobile come from the appointment itself.
        waitFor(() -> "United Arab Emirates".equals(text(book, R.id.acT1)));
        assertEquals("971501234567", text(book, R.id.mobileNumber));
        // The mobile of an existing appointment cannot be edited.
        assertFalse(book.findViewById(R.id.mobileNumber).isEnabled());
        // Row 2 picks the third slot, stored below as PREFERREDTIME 3.
        row(book.findViewById(R.id.timeSlotList), 2).performClick();
        book.findViewById(R.id.bookAppointment).performClick();
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(book).getNextStartedActivity();
        // The booking screen reopens the confirm screen as an existing appointment, with from=3
        // and an int APPID, unlike the long it received.
        assertEquals(3, reopened.getIntExtra("from", 0));
        assertEquals(8001, reopened.getIntExtra("APPID", 0));
        JsonObject changed = LocalServer.state().find("appointments", "APPID", "8001");
        assertEquals(3, changed.get("PREFERREDTIME").getAsInt());
        // Changing the time also sets the stored status to 3.
        assertEquals(3, changed.get("STATUS").getAsInt());
    }

    @Test
    public void newBookingSubmittedOnlyWithTheCodeSentToTheMobile() throws Exception {
        signInHealthHub();
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, new Intent(app, ConfirmAppointment.class)
                .putExtra("APPID", 8002).putExtra("IS_NEW_BOOKING", true).putExtra("PatientName", "Fatima Al Mansoori")).setup().get();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.otpLayout).getVisibility());
        EditText code = confirm.findViewById(R.id.activationcode);
        // A three-digit code is refused on the field itself, before the server is asked.
        code.setText("123");
        confirm.findViewById(R.id.confirmAppointmentBtn).performClick();
        assertEquals(app.getString(R.string.enter_activation_code), code.getError().toString());

        // Resending stores a new code, so lastCode below reads the one just sent.
        confirm.findViewById(R.id.codeNotRecieved).performClick();
        waitFor(() -> app.getString(R.string.succ_otp_rrsend).equals(dialogMessage()));
        String sent = LocalServer.lastCode("971501234567");
        // Picks a six-digit code that surely differs from the one sent, so the server must reject
        // it.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        confirm.findViewById(R.id.confirmAppointmentBtn).performClick();
        waitFor(() -> "The code is not correct.".equals(dialogMessage()));
        // A wrong code leaves the stored status at 2.
        assertEquals(2, LocalServer.state().find("appointments", "APPID", "8002").get("STATUS").getAsInt());

        code.setText(sent);
        confirm.findViewById(R.id.confirmAppointmentBtn).performClick();
        // The right code hides the code entry and moves the stored status from 2 to 3.
        waitFor(() -> confirm.findViewById(R.id.otpLayout).getVisibility() == View.GONE);
        assertEquals("Submitted", text(confirm, R.id.statusName));
        assertEquals(3, LocalServer.state().find("appointments", "APPID", "8002").get("STATUS").getAsInt());
    }

    @Test
    public void cancellationNeedsAReasonAndThenShowsOnTheAppointment() throws Exception {
        signInHealthHub();
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class,
                new Intent(app, ConfirmAppointment.class).putExtra("from", 3).putExtra("APPID", 8001)).setup().get();
        waitFor(() -> confirm.findViewById(R.id.confirmedLayout).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.cancelBtn).performClick();
        Intent asked = shadowOf(confirm).getNextStartedActivity();
        CancelAppointmentActivity cancel = Robolectric.buildActivity(CancelAppointmentActivity.class, asked).setup().get();
        // An empty reason gives a toast and keeps the screen open.
        cancel.findViewById(R.id.okBtn).performClick();
        assertEquals(app.getString(R.string.enter_reason_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());

        ((EditText) cancel.findViewById(R.id.reasonText)).setText("I feel better");
        cancel.findViewById(R.id.okBtn).performClick();
        // Once a reason is given the screen saves it and finishes.
        waitFor(cancel::isFinishing);
        JsonObject row = LocalServer.state().find("appointments", "APPID", "8001");
        assertEquals(8, row.get("STATUS").getAsInt());
        assertEquals("I feel better", row.get("CANCELREASON").getAsString());
        // Robolectric does not return results by itself, so the cancel screen's result intent is
        // handed to the confirm screen for the request it started.
        shadowOf(confirm).receiveResult(asked, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        waitFor(() -> "Cancelled".equals(text(confirm, R.id.statusName)));
        // A cancelled appointment still shows the rating section.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rateLayout).getVisibility());
    }

    @Test
    public void ratingAnswersStoredAgainstTheDoctorAndTheFacility() throws Exception {
        signInHealthHub();
        RattingActivity rate = Robolectric.buildActivity(RattingActivity.class, new Intent(app, RattingActivity.class)
                .putExtra("entityid", 101).putExtra("FacilitiyId", 201).putExtra("shortname", "Dr. Layla Haddad")
                .putExtra("FacilitiyName", "Al Noor Hospital")).setup().get();
        RecyclerView doctor = rate.findViewById(R.id.doctorRatingList);
        RecyclerView facility = rate.findViewById(R.id.providerRatingList);
        // The facility list's adapter is awaited before rows of either list are read.
        waitFor(() -> facility.getAdapter() != null);
        assertEquals("How well did the doctor explain your condition?", ((TextView) row(doctor, 0).findViewById(R.id.questionText)).getText().toString());
        ((RatingBar) row(doctor, 0).findViewById(R.id.ratingBar)).setRating(4);
        waitFor(() -> LocalServer.state().table("ratingAnswers").size() == 1);
        ((RatingBar) row(facility, 1).findViewById(R.id.ratingBar)).setRating(5);
        waitFor(() -> LocalServer.state().table("ratingAnswers").size() == 2);
        JsonObject first = LocalServer.state().table("ratingAnswers").get(0).getAsJsonObject();
        JsonObject second = LocalServer.state().table("ratingAnswers").get(1).getAsJsonObject();
        // Each answer stores the entity from the intent (doctor 101, facility 201), the question
        // of the rated row and the number of stars as ANSWERID.
        assertEquals(Arrays.asList(101, 4201, 4), Arrays.asList(first.get("ENTITYID").getAsInt(), first.get("QUESTIONID").getAsInt(), first.get("ANSWERID").getAsInt()));
        assertEquals(Arrays.asList(201, 4302, 5), Arrays.asList(second.get("ENTITYID").getAsInt(), second.get("QUESTIONID").getAsInt(), second.get("ANSWERID").getAsInt()));
    }

    @Test
    public void facilityWithNoSlotsThatDaySaysSoAndOneWithSlotsShowsThem() throws Exception {
        signInHealthHub();
        BookAppoitnmentActivity book = openBooking();
        RecyclerView facilities = book.findViewById(R.id.facilitiesList);
        // The second facility has no slots on the preset date: a message replaces the time layout.
        row(facilities, 1).performClick();
        waitFor(() -> book.findViewById(R.id.noSlotsText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.availableTimeLayout).getVisibility());

        // Switching to the first facility swaps them back.
        row(facilities, 0).performClick();
        waitFor(() -> book.findViewById(R.id.availableTimeLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.noSlotsText).getVisibility());
        // 12:00 still counts as morning.
        assertEquals(Arrays.asList("09:00", "09:30", "11:30", "12:00"), slots(book.findViewById(R.id.morningList)));
        // Afternoon slots are listed apart from morning ones.
        assertEquals(Arrays.asList("14:00", "16:30"), slots(book.findViewById(R.id.afternoonList)));
    }

    @Test
    public void notificationDetailShowsTheNotificationAndOpensItsAppointment() throws Exception {
        // No sign-in is needed: everything the screen shows comes from the extras, and the photo
        // URL points at LocalServer.
        Intent intent = new Intent(app, NotificationDetailActivity.class).putExtra("PHOTO", LocalServer.baseUrl() + "files/dr_layla.png")
                .putExtra("NAME", "Appointment confirmed").putExtra("CREATION_DATE", "2025-11-03T10:30:00")
                .putExtra("MESSAGE", "Your appointment with Dr. Layla Haddad is confirmed.").putExtra("OBJECTID", 8001)
                .putExtra("ISHEALTHHUB", 1).putExtra("BUSINESSTYPE", 2).putExtra("NOTOBJID", "8001");
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("Appointment confirmed", text(detail, R.id.professionalname));
        // The ISO creation date is shown as day-month-year, two spaces, then hours and minutes.
        assertEquals("03-Nov-2025  10:30", text(detail, R.id.datetext));
        assertEquals("Your appointment with Dr. Layla Haddad is confirmed.", text(detail, R.id.messagetext));
        // The photo is fetched over the network after the screen is built, so its drawable is
        // awaited.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.prof_image)).getDrawable() != null);

        detail.findViewById(R.id.viewButton).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmAppointment.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("from", 0));
        // The appointment opened is 8001, the value of both id extras.
        assertEquals(8001, open.getIntExtra("APPID", 0));
        // The detail screen finishes itself once it has opened the appointment.
        assertTrue(detail.isFinishing());
    }

    /** Signs in, and keeps the member's HealthHub user as HomeFragment keeps it. */
    private void signInHealthHub() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // Fetches the member synchronously with execute, on the test thread, from the portal API.
        HealthHubMember user = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class)
                .LoadbyUserEmail("ahmed@example.com").execute().body();
        // The member's id, email and whole record are stored in the three places screens read the
        // HealthHub user from.
        Utils.setLoginHealthHubId(app, user.USERID);
        Utils.setLoginHealthHubEmail(app, user.EMAIL);
        new SavePrefs<>(app, HealthHubMember.class).save(user);
    }

    /** The booking screen for Dr. Layla Haddad at her primary facility, once its loads have ended. */
    private BookAppoitnmentActivity openBooking() throws Exception {
        Intent intent = new Intent(app, BookAppoitnmentActivity.class).putExtra("ENTITYID", 101).putExtra("PRIMARYFACID", 201)
                .putExtra("SHORTNAME", "Dr. Layla Haddad").putExtra("PRIMARYFACNAME", "Al Noor Hospital")
                .putExtra("PHOTO", LocalServer.baseUrl() + "files/dr_layla.png")
                .putExtra("PRIMARYFACPHOTO", LocalServer.baseUrl() + "files/alnoor.png");
        BookAppoitnmentActivity book = Robolectric.buildActivity(BookAppoitnmentActivity.class, intent).setup().get();
        // The preset country is the last thing the booking screen fills, so waiting for it means
        // its loads have ended.
        waitFor(() -> "United Arab Emirates".equals(text(book, R.id.acT1)));
        return book;
    }

    private static String text(Activity activity, int id) {
        // Throws if the view is not a TextView or is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds each row through the adapter's getView rather than reading laid-out children, so rows
     * off screen are included too; with no adapter yet it returns an empty list, which lets it sit
     * in a wait before the list loads.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Each slot row's item view is itself the TextView holding the time.
     */
    private static List<String> slots(RecyclerView list) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            slots.add(((TextView) row(list, i)).getText().toString());
        }
        return slots;
    }

    private static View row(RecyclerView list, int position) {
        // Laying out first creates the view holders; without it findViewHolderForAdapterPosition
        // returns null and the call throws.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogMessage() {
        // Returns null when there is no dialog or it has no standard message view, so an
        // assertEquals against it fails instead of throwing.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

}
