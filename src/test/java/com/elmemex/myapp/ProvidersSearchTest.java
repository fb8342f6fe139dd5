/*
 * Robolectric tests for provider search: finding doctors, hospitals and partner-network doctors by
 * text, filter and location, keeping favourites, opening profiles, the universal search, and the
 * networks hub's entries into the search. Each test starts after the same sign-in and builds the
 * search screen through search(), which points any intent, blank or taken from another screen, at
 * the search activity. Results come back asynchronously, so the names helper waits for a list to
 * reach an expected row count before reading it, and settleRequests lets pending replies finish.
 * The server's favourites and views tables are read directly to check what the screens sent.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.DoctorHospitalProfile;
import com.elmemex.myapp.activities.FilterActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.MasterSearchActivity;
import com.elmemex.myapp.activities.SearchNetworkGeneralActivity;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks hub's ways into the network search, the search itself, doctor and facility profiles and the universal
 * search. These screens start BookAppoitnmentActivity, so this class is built once that file is (pom.xml testExcludes).
 */
public class ProvidersSearchTest extends AppTest {

    @Before
    public void signInWithHealthHub() throws Exception {
        // The signed-in account is set up through ProvidersTest's helper, so this class starts
        // from the same account state as that class.
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        ProvidersTest.keepHealthHubUser("ahmed@example.com");
    }

    /**
     * setClass changes the intent passed in, so an intent another screen started can be reused to
     * build the search screen with its extras.
     */
    private static SearchNetworkGeneralActivity search(Intent intent) {
        return Robolectric.buildActivity(SearchNetworkGeneralActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SearchNetworkGeneralActivity.class)).setup().get();
    }

    /** The names on the list once it holds that many rows. */
    private static List<String> names(RecyclerView list, int nameId, int count) throws Exception {
        // The wait is on the row count, not on a new adapter: this screen may refill the same
        // adapter, so the count is what shows the answer arrived. A count of 0 returns an empty
        // list.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void doctorsAreFoundByNameBySpecialityFilterAndNearTheMember() throws Exception {
        SearchNetworkGeneralActivity activity = search(new Intent().putExtra("screenName", "Doctors").putExtra("isHenner", 0));
        RecyclerView list = activity.findViewById(R.id.listView);
        EditText box = activity.findViewById(R.id.searchText);
        box.setText("carter");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Dr. James Carter"), names(list, R.id.doctorName, 1));

        // The first answer starts the filter's look-ups: for a home-country member the emirates chain, nationality last.
        await(() -> ((List<?>) field(activity, "nationalityName")).size() > 1);
        activity.findViewById(R.id.filterIcon).performClick();
        Intent filterIntent = shadowOf(activity).getNextStartedActivity();
        // Each list starts with its title as a placeholder entry, followed by the values.
        assertEquals(List.of("Emirate", "Dubai", "Abu Dhabi", "Sharjah"), filterIntent.getStringArrayListExtra("emiratesNameList"));
        assertEquals(List.of("Languages", "English", "Arabic", "Hindi"), filterIntent.getStringArrayListExtra("languagesName"));
        assertEquals(List.of("Gender", "Male", "Female"), filterIntent.getStringArrayListExtra("genderName"));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        ((Spinner) filter.findViewById(R.id.filterSpeciality)).setSelection(2);
        filter.findViewById(R.id.filterApply).performClick();
        // The filter's result is handed back by hand, as Robolectric does not deliver it between
        // these activities itself.
        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The filtered answer replaces the text search's single row; it is not combined with
        // "carter".
        assertEquals(List.of("Dr. Karim Saleh", "Dr. Priya Nair"), names(list, R.id.doctorName, 2));

        // Near the member in Dubai: Abu Dhabi's doctor is too far; Sharjah's comes after Dubai's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.2000);
        here.setLongitude(55.2700);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        activity.findViewById(R.id.nearByRadio).performClick();
        assertEquals(List.of("Dr. Layla Haddad", "Dr. Karim Saleh", "Dr. Priya Nair"), names(list, R.id.doctorName, 3));
    }

    @Test
    public void thePartnerNetworkIsSearchedAndFilteredByCityAndSpeciality() throws Exception {
        // Fine location is granted before the screen starts; this screen may ask for the location
        // during its first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchNetworkGeneralActivity activity = search(new Intent().putExtra("screenName", "Doctors").putExtra("isHenner", 1));
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals(List.of("Dr. Claire Martin", "Dr. Paul Girard"), names(list, R.id.partnerName, 2));
        activity.findViewById(R.id.filterIcon).performClick();
        // The lambda below can only capture effectively final variables, so the intent it pulls
        // out is kept in a one-element array.
        Intent[] filterIntent = new Intent[1];
        // The filter starts only after its look-ups finish, so the started intent is polled for.
        // getNextStartedActivity removes the intent it returns, so the array keeps it once found.
        await(() -> (filterIntent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // For the partner network this extra holds cities, with no title placeholder in front.
        assertEquals(List.of("Paris", "Lyon"), filterIntent[0].getStringArrayListExtra("emiratesNameList"));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent[0]).setup().get();
        ((Spinner) filter.findViewById(R.id.filterEmirates)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.filterSpeciality)).setSelection(1);
        filter.findViewById(R.id.filterApply).performClick();
        shadowOf(activity).receiveResult(filterIntent[0], Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(List.of("Dr. Paul Girard"), names(list, R.id.partnerName, 1));
    }

    /** Opens the search of that screen, searches the text, which matches one entry, and hearts it. */
    private static SearchNetworkGeneralActivity favouriteTheOnlyMatch(String screenName, String text, int nameId) throws Exception {
        SearchNetworkGeneralActivity activity = search(new Intent().putExtra("screenName", screenName).putExtra("isHenner", 0));
        RecyclerView list = activity.findViewById(R.id.listView);
        EditText box = activity.findViewById(R.id.searchText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for one row makes sure the heart clicked is on the single match.
        names(list, nameId, 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favIcon).performClick();
        // The favourites table is expected to be empty before the click, so one entry means the
        // heart was stored.
        await(() -> LocalServer.state().table("favourites").size() == 1);
        return activity;
    }

    @Test
    public void aFavouriteIsAddedListedUnderFavouritesAndRemoved() throws Exception {
        SearchNetworkGeneralActivity activity = favouriteTheOnlyMatch("Doctors", "layla", R.id.doctorName);
        RecyclerView list = activity.findViewById(R.id.listView);
        EditText box = activity.findViewById(R.id.searchText);

        // Emptying the box is enough to reload all four entries; no search action is sent.
        box.setText("");
        names(list, R.id.doctorName, 4);
        activity.findViewById(R.id.favRadio).performClick();
        assertEquals(List.of("Dr. Layla Haddad"), names(list, R.id.doctorName, 1));
        View heart = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favIcon);
        // The heart on a favourite is shown as selected.
        assertTrue(heart.isSelected());
        heart.performClick();
        await(() -> LocalServer.state().table("favourites").size() == 0);
        // Pressing the favourites radio again leaves favourites mode and lists all four entries.
        activity.findViewById(R.id.favRadio).performClick();
        names(list, R.id.doctorName, 4);
        // A third press lists favourites again; after the removal there are none, so the list
        // waits for zero rows.
        activity.findViewById(R.id.favRadio).performClick();
        names(list, R.id.doctorName, 0);
    }

    /** In favourites mode, a text search for hospitals lists only the member's favourite among the matches. */
    @Test
    public void aHospitalTextSearchUnderFavouritesListsOnlyTheFavourite() throws Exception {
        SearchNetworkGeneralActivity activity = favouriteTheOnlyMatch("Hospitals", "hospital", R.id.providerName);
        RecyclerView list = activity.findViewById(R.id.listView);
        EditText box = activity.findViewById(R.id.searchText);

        activity.findViewById(R.id.favRadio).performClick();
        // The favourites list has to finish loading before the search, or its answer could land
        // after the search's answer.
        settleRequests();
        box.setText("a");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settleRequests();
        // The expected count is read from the adapter itself, so only the names are checked; the
        // settleRequests calls above make sure the answer has already arrived.
        assertEquals(List.of("Al Noor Hospital"), names(list, R.id.providerName, list.getAdapter().getItemCount()));
    }

    @Test
    public void aDoctorsAndAFacilitysProfilesFillTheirTabs() throws Exception {
        SearchNetworkGeneralActivity search = search(new Intent().putExtra("screenName", "Doctors").putExtra("isHenner", 0));
        RecyclerView list = search.findViewById(R.id.listView);
        EditText box = search.findViewById(R.id.searchText);
        box.setText("layla");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        names(list, R.id.doctorName, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DoctorHospitalProfile doctor = Robolectric.buildActivity(DoctorHospitalProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView reviews = doctor.findViewById(R.id.patientReviewList);
        // The reviews adapter is set once the profile's replies arrive; the fields below are read
        // after that.
        await(() -> reviews.getAdapter() != null);
        assertEquals("Eligible", text(doctor, R.id.eligbilityText));
        assertEquals("5", text(doctor, R.id.ratingpointText)); // her reviews' 5 and 4, rounded
        assertEquals("Family doctor with twenty years in general practice.", text(doctor, R.id.aboutText));
        // Experience and education entries are joined with a separator after each one, so the
        // texts end with "," and a line break.
        assertEquals("Al Noor Hospital 2010-2025,Amman Clinic 2004-2010,", text(doctor, R.id.experienceText));
        assertEquals("Medicine - MBBS, University of Jordan\n", text(doctor, R.id.educationText));
        RecyclerView facilities = doctor.findViewById(R.id.facilitiesList);
        assertEquals(List.of("Al Noor Hospital", "Sharjah Family Clinic"), names(facilities, R.id.providerName, 2));
        assertEquals(2, reviews.getAdapter().getItemCount());
        RecyclerView tabs = doctor.findViewById(R.id.doctor_biotabs);
        layout(tabs);
        // Tab 3 is the reviews tab: it shows the reviews list and hides the overview.
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals(View.GONE, doctor.findViewById(R.id.overViewLayout).getVisibility());
        // Opening the profile records a view on the server, keyed by the doctor's entity id 101,
        // the same id the booking screen gets below.
        assertEquals("101", LocalServer.state().table("views").get(0).getAsJsonObject().get("VIEWOBJ").getAsString());
        doctor.findViewById(R.id.bookAppointment).performClick();
        Intent book = shadowOf(doctor).getNextStartedActivity();
        // The booking screen is checked by its class name as a string, not by its class.
        assertEquals("com.elmemex.myapp.activities.BookAppoitnmentActivity", book.getComponent().getClassName());
        assertEquals(101, book.getIntExtra("ENTITYID", 0));

        // The doctor's first listed facility opens that facility's own profile.
        facilities.findViewHolderForAdapterPosition(0).itemView.performClick();
        DoctorHospitalProfile facility = Robolectric.buildActivity(DoctorHospitalProfile.class, shadowOf(doctor).getNextStartedActivity()).setup().get();
        // The facility's details arrive later than the screen starts; the fax number is used as
        // the sign that they are shown.
        await(() -> text(facility, R.id.provider_fax).equals("042000009"));
        assertEquals(List.of("Dr. Layla Haddad", "Dr. Karim Saleh"), names(facility.findViewById(R.id.doctorsList), R.id.doctorName, 2));
        // Services and amenities are joined with ", " after each entry, so a trailing separator is
        // part of the expected text.
        assertEquals("Emergency, X-ray, Laboratory, ", text(facility, R.id.servicesText));
        assertEquals("Parking, Pharmacy, ", text(facility, R.id.emenitiesText));
        assertEquals("Sheikh Zayed Road 12, Dubai", text(facility, R.id.provider_address));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) facility.findViewById(R.id.viewPagerPhotos)).getAdapter().getCount());
        // The facility has no link for that network, so its icon is hidden.
        assertEquals(View.GONE, facility.findViewById(R.id.twitterImg).getVisibility());
        facility.findViewById(R.id.fabImg).performClick();
        // The other social icon opens its link as a view intent carrying the URL as data.
        assertEquals("https://social.example/alnoor", shadowOf(facility).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUniversalSearchOpensTheResultsForItsKeyword() throws Exception {
        MasterSearchActivity master = Robolectric.buildActivity(MasterSearchActivity.class).setup().get();
        // Searching with an empty keyword shows a dialog instead of starting the results screen.
        master.findViewById(R.id.findBtn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please enter a search keyword.", message.getText().toString());
        RecyclerView suggestions = master.findViewById(R.id.suggestionList);
        List<String> shown = names(suggestions, R.id.categoryText, 3);
        // The row is found by its text, so the test does not depend on the order of the
        // suggestions.
        suggestions.findViewHolderForAdapterPosition(shown.indexOf("Dermatology")).itemView.performClick();
        Intent results = shadowOf(master).getNextStartedActivity();
        assertEquals("Dermatology", results.getStringExtra("keyword"));
        // The universal search's intent is passed on as is, so the results screen is built with
        // the keyword extra it received.
        SearchNetworkGeneralActivity search = search(results);
        assertEquals("Dermatology", ((EditText) search.findViewById(R.id.searchText)).getText().toString());
        assertEquals(List.of("Dr. James Carter"), names(search.findViewById(R.id.listView), R.id.doctorName, 1));
    }

    /** The networks hub, opened once the home screen has kept the member's policy settings. */
    private static MainActivity networksHub(MainActivity main) throws InterruptedException {
        // The home screen's replies must finish first so the member's policy settings are kept
        // before the hub opens.
        settleRequests();
        main.changeFragment(false, 44);
        // Idling runs the fragment switch, so the hub's views exist when the caller clicks them.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void aSurgeryCentreSearchChosenInTheNetworkChoiceSearchesSurgeryCentres() throws Exception {
        MainActivity main = networksHub(Robolectric.buildActivity(MainActivity.class).setup().get());
        Utils.setIsHenner(main, 1); // as the home screen keeps it for a policy with the partner network
        main.findViewById(R.id.surgeryCentersLayout).performClick();
        // The network choice dialog offers the member's own network; that button starts the
        // search.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_myNas).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // getIntExtra falls back to 0, so 8 shows the choice put a provider type for surgery
        // centres in the intent.
        assertEquals(8, started.getIntExtra("providerType", 0));
        // The started intent builds the search screen, whose title shows it searches surgery
        // centres.
        assertEquals(main.getString(R.string.search_for_surgery_centers), search(started).getTitleTextView().getText().toString());
    }

    @Test
    public void theNetworkListAnsweredAfterTheScreenIsClosedOnlyClosesTheLoadingDialog() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        networksHub(controller.get()).findViewById(R.id.networkListLayout).performClick();
        // The network list's loading dialog is open while its request is pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy(); // the member switches apps and Android closes the screen while the list loads
        // The reply now reaches a destroyed screen.
        settleRequests();
        assertFalse(loading.isShowing());
        // The late reply closes the dialog but starts no list screen from the closed activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not on its
            // superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an AssertionError with the
            // reflection error as its cause.
            throw new AssertionError(e);
        }
    }
}
