/*
 * Robolectric tests that drive the e-prescription list, its detail screen, the older history
 * fragment and the shared filter screen against the test server's data. A @Before step signs in
 * and stores the member's family in preferences before each test builds its screens. Most checks
 * follow one path: act on a view, then wait for the list to swap in a new adapter, lay it out and
 * read each row's text through the texts and text helpers. Filter results are passed back by hand,
 * by handing the filter's result intent to the list screen that started it.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.FilterActivity;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionDetailActivity;
import com.elmemex.myapp.ui.EPriscription.EPriscriptionFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** E-prescriptions, their drugs and an authorization's items, the older history screen, the filter. */
public class PrescriptionsTest extends AppTest {

    @Before
    public void signInWithFamily() throws Exception {
        // The returned model supplies the beneficiary id and token that the family request below
        // needs.
        UserRegisterLoginModel user = signIn("ahmed@example.com", "Ahmed#Pass2025");
        CardsList cards = new CardsList();
        // The family comes from the API directly, not from a screen, so the later screens can read
        // the beneficiaries from preferences as soon as they start.
        cards.BENEFICIARIES = APIClient.getClientV3().create(APIInterface.class).getMemberFamily(
                new ControllerBody("1", user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId())).execute().body().getData();
        // This is saved before any test builds an activity, so screens that read the family on
        // start find it in preferences.
        new SavePrefs<>(RuntimeEnvironment.getApplication(), CardsList.class).save(cards);
    }

    @Test
    public void prescriptionsAreListedAndNarrowedBySearchAndByTheFilterDates() throws Exception {
        EPrescriptionActivity activity = Robolectric.buildActivity(EPrescriptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // Passing null as the previous adapter means any adapter counts, which suits the first
        // load.
        assertEquals(Arrays.asList("#ERX-250902-0415", "#ERX-250311-0007"), texts(list, null, R.id.presNumber));
        assertEquals("Dr. Karim Saleh", text(list, 0, R.id.professionalname));
        assertEquals("2025-09-02", text(list, 0, R.id.dateText));

        EditText search = activity.findViewById(R.id.searchText);
        // This adapter is kept so texts can tell the search answer apart from the first load: it
        // waits for a different adapter.
        RecyclerView.Adapter<?> all = list.getAdapter();
        search.setText("0007");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the prescription whose number contains "0007" is left, which shows the search
        // matches part of the number.
        assertEquals(Arrays.asList("#ERX-250311-0007"), texts(list, all, R.id.presNumber));

        activity.findViewById(R.id.filterIcon).performClick();
        Intent filterIntent = shadowOf(activity).getNextStartedActivity();
        // The filter screen is told which screen opened it through the screenName extra.
        assertEquals("Prescription", filterIntent.getStringExtra("screenName"));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        // DatePickerDialog months start at 0, so 5 is June and 11 is December.
        pickDate(filter, R.id.filterFromDate, 2025, 5, 1);
        pickDate(filter, R.id.filterToDate, 2025, 11, 31);
        // Month 5 and day 1 are shown as "06-01-2025", so the field reads month-day-year with the
        // month counted from 1.
        assertEquals("06-01-2025", ((TextView) filter.findViewById(R.id.filterFromDate)).getText().toString());
        filter.findViewById(R.id.filterApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // This is taken before the result is delivered so the wait below needs a newer adapter
        // than the search's.
        RecyclerView.Adapter<?> searched = list.getAdapter();
        // Robolectric does not pass results between activities on its own, so the filter's result
        // intent is handed to the list screen here.
        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The June-to-December range keeps the prescription dated 2025-09-02. The earlier "0007"
        // search does not carry into the filtered answer, because the row it left is not in the
        // result.
        assertEquals(Arrays.asList("#ERX-250902-0415"), texts(list, searched, R.id.presNumber));
    }

    @Test
    public void aNotificationsRequestNumberNarrowsTheFirstListOnly() throws Exception {
        // The request number in the extras limits the first load to that one prescription for
        // beneficiary "1002".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPrescriptionActivity.class)
                .putExtra("benefID", "1002").putExtra("requestNo", "ERX-250620-0231");
        EPrescriptionActivity activity = Robolectric.buildActivity(EPrescriptionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList("#ERX-250620-0231"), texts(list, null, R.id.presNumber));
        RecyclerView.Adapter<?> first = list.getAdapter();

        RecyclerView family = activity.findViewById(R.id.familyList);
        // The family strip is laid out so its first row has a view holder to click.
        layout(family);
        family.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a family row loads the full list again, without the request number, so the
        // number applies only to the first load.
        assertEquals(Arrays.asList("#ERX-250902-0415", "#ERX-250311-0007"), texts(list, first, R.id.presNumber));
    }

    /** A search with no match shows the server's message and no rows; a later search that matches shows its rows without it. */
    @Test
    public void aSearchWithNoMatchShowsTheServersMessage() throws Exception {
        EPrescriptionActivity activity = Robolectric.buildActivity(EPrescriptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // The first load must arrive before its adapter is kept, or the search's answer could not
        // be told apart from it.
        await(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> all = list.getAdapter();
        EditText search = activity.findViewById(R.id.searchText);
        search.setText("no such request");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(list, all, R.id.presNumber).isEmpty());
        TextView noData = activity.findViewById(R.id.noDataTextView);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No e-prescriptions found.", noData.getText().toString());

        // The empty answer has its own adapter, so it becomes the one the next search must
        // replace.
        RecyclerView.Adapter<?> empty = list.getAdapter();
        search.setText("0007");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("#ERX-250311-0007"), texts(list, empty, R.id.presNumber));
        // A matching search hides the message again rather than leaving it over the rows.
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void theDetailScreenShowsAPrescriptionsDrugsAndAnAuthorizationsItems() throws Exception {
        EPrescriptionActivity activity = Robolectric.buildActivity(EPrescriptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // The row texts are not needed; the call only waits for the list and lays it out so row 1
        // has a view holder.
        texts(list, null, R.id.presNumber);
        // Row 1 is the second prescription, the one numbered "0007".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        EPrescriptionDetailActivity drugs = Robolectric.buildActivity(EPrescriptionDetailActivity.class, detail).setup().get();
        assertEquals("Drug details", drugs.getTitleTextView().getText().toString());
        assertEquals(Arrays.asList("Amoxicillin 500 mg capsules", "Paracetamol 500 mg tablets"),
                texts(drugs.findViewById(R.id.detailLit), null, R.id.drugName));

        // The authorization view is opened from a hand-built intent: ISAUTH switches the detail
        // screen to items, and the three ids choose which authorization to show.
        Intent auth = new Intent(activity, EPrescriptionDetailActivity.class).putExtra("ISAUTH", true)
                .putExtra("AUTHID", 7001).putExtra("BENEFICIARYID", 1001).putExtra("STATUSID", 3);
        EPrescriptionDetailActivity items = Robolectric.buildActivity(EPrescriptionDetailActivity.class, auth).setup().get();
        RecyclerView rows = items.findViewById(R.id.detailLit);
        assertEquals(Arrays.asList("CT head without contrast", "Follow-up consultation"), texts(rows, null, R.id.itemDescription));
        // Row 1 is the second item; its approved amount is shown with two decimals after a label.
        assertEquals("Approved: 300.00", text(rows, 1, R.id.itemApproved));
    }

    @Test
    public void theOlderHistoryScreenListsAMembersPrescriptionsFromAChosenDate() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views and first requests exist when the
        // next line runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EPriscriptionFragment()).commitNow();
        // The fragment shows a loading dialog while its first data loads; the test waits for it to
        // close before using the screen.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        host.findViewById(R.id.filter).performClick();
        Spinner statuses = host.findViewById(R.id.spinner_claim_status);
        // The statuses spinner is filled only when its reply arrives, so the count is read after
        // that.
        await(() -> statuses.getAdapter() != null);
        assertEquals(4, statuses.getAdapter().getCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.scrollview_filter).getVisibility());

        host.findViewById(R.id.fromdate).performClick();
        // Idling the main looper runs the pending fragment transaction that shows the picker, so
        // the lookup by tag below finds it.
        shadowOf(getMainLooper()).idle();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                host.getSupportFragmentManager().findFragmentByTag("DatePickerDialog1");
        // The picker's listener is called directly, not through its buttons; month 5 again means
        // June.
        picker.getOnDateSetListener().onDateSet(picker, 2025, 5, 1);
        // Day 1 and month 5 are shown as "1-6-2025": day first, month counted from 1 and no zero
        // padding, unlike the filter screen's format.
        assertEquals("1-6-2025", ((TextView) host.findViewById(R.id.claim_from_date)).getText().toString());
        host.findViewById(R.id.search_layout).performClick();
        // Pressing search closes the filter panel once the answer is shown.
        await(() -> host.findViewById(R.id.scrollview_filter).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.claim_history_list).getVisibility());

        ((EditText) host.findViewById(R.id.nsearch)).setText("ERX-0000");
        host.findViewById(R.id.searchnas).performClick();
        // A search with no match is reported in a toast, not in the screen's text view.
        await(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the search lists the history again, without the term.
        ((EditText) host.findViewById(R.id.nsearch)).setText("");
        // No search button is pressed, so the empty text alone has to start the reload; the wait
        // is for its loading dialog to close.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, host.findViewById(R.id.claim_history_list).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.noRecordText).getVisibility());
    }

    @Test
    public void theOlderHistoryScreenLeftBeforeItsRepliesComeOnlyClosesTheLoadingDialog() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EPriscriptionFragment history = new EPriscriptionFragment();
        // The fragment is kept in a variable so it can be removed while its requests are still
        // pending.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        host.findViewById(R.id.filter).performClick(); // asks for the statuses
        ((EditText) host.findViewById(R.id.nsearch)).setText("ERX-0000");
        host.findViewById(R.id.searchnas).performClick(); // a search with no match
        // The fragment goes away while both requests are still pending, so their replies reach a
        // fragment that is no longer attached.
        host.getSupportFragmentManager().beginTransaction().remove(history).commitNow();
        // The test passes only if these late replies raise no error and dismiss the dialog without
        // touching the removed views.
        settleRequests();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFilterReturnsWhatTheClaimsAndProviderSearchesRead() {
        // The first entries of the two lists are placeholders: a title with id "-1".
        Intent claims = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("screenName", "AllRI")
                .putExtra("claimStatusName", new ArrayList<>(Arrays.asList("Claim status", "Received", "Paid")))
                .putExtra("claimStatusId", new ArrayList<>(Arrays.asList("-1", "1", "5")));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, claims).setup().get();
        // Applying without picking anything should send back no status and no date, and an empty
        // search string.
        filter.findViewById(R.id.filterApply).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // The status spinner still sits on the placeholder, so no status id is sent back at all,
        // not "-1".
        assertNull(result.getStringExtra("selectClaimStatusId"));
        assertNull(result.getStringExtra("selectFromDate"));
        assertEquals("", result.getStringExtra("selectSearchString"));

        // A doctors filter with isHenner 0 shows the speciality spinner and the age fields.
        Intent doctors = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("screenName", "Doctors")
                .putExtra("isHenner", 0)
                .putExtra("specialityName", new ArrayList<>(Arrays.asList("Speciality", "Pediatrics")))
                .putExtra("specialityId", new ArrayList<>(Arrays.asList("", "2")));
        filter = Robolectric.buildActivity(FilterActivity.class, doctors).setup().get();
        ((Spinner) filter.findViewById(R.id.filterSpeciality)).setSelection(1);
        ((EditText) filter.findViewById(R.id.filterAgeFrom)).setText("30");
        filter.findViewById(R.id.filterApply).performClick();
        result = shadowOf(filter).getResultIntent();
        assertEquals("Pediatrics", result.getStringExtra("selectSpecialityName"));
        assertEquals("2", result.getStringExtra("selectSpecialityId"));
        // The typed "30" comes back as an int extra, not a string.
        assertEquals(30, result.getIntExtra("nAgeFrom", 0));
        // getIntExtra falls back to 0 here, so -1 shows the filter really sent -1 for the empty
        // upper age.
        assertEquals(-1, result.getIntExtra("nAgeTo", 0));
        assertNull(result.getStringExtra("selectGenderId"));
    }

    /**
     * Opens the platform date dialog by clicking the field, sets the date and confirms it; month
     * is 0-based as in DatePickerDialog.
     */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        // This relies on the click showing the dialog straight away, so the latest dialog is the
        // one just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's callback may post work to the main looper; idling it lets the field show
        // the new date before the caller reads it.
        shadowOf(getMainLooper()).idle();
    }

    /** The given text of every row, once the list has its answer (an adapter other than before) and is laid out. */
    private static ArrayList<String> texts(RecyclerView list, RecyclerView.Adapter<?> before, int id) throws InterruptedException {
        // Each answer must install a new adapter. An answer that refilled the old adapter would
        // never end this wait.
        await(() -> list.getAdapter() != null && list.getAdapter() != before);
        // View holders exist only for rows that have been laid out, so the list is laid out before
        // rows are read.
        layout(list);
        ArrayList<String> texts = new ArrayList<>();
        // An empty answer gives zero rows, so the result is an empty list rather than an error.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    private static String text(RecyclerView list, int row, int id) {
        // The row must be laid out already; otherwise findViewHolderForAdapterPosition returns
        // null and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

}
