/*
 * Drives the app from its launcher intent under Robolectric and checks where it lands. It covers
 * splash to sign-in, home or maintenance depending on the saved session and the server's answer,
 * the offline wait on the splash, the sign-in form, every navigation entry and home tile, and the
 * dashboard's content. Three helpers feed the tests: launch starts the splash and hands it to
 * settle, shown idles the main looper and reads the fragment in the navigation host, and texts
 * gathers visible text. Sessions come from the inherited signIn and from LocalServer's state,
 * which the tests change between launches.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.CallDoctorContactsActivity;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.MaintananceActivity;
import com.elmemex.myapp.activities.PromotionsActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.ui.EPriscription.EPriscriptionFragment;
import com.elmemex.myapp.ui.appointments.AppoitmentsFragment;
import com.elmemex.myapp.ui.bankdetails.BankDetailsFragment;
import com.elmemex.myapp.ui.cmp.CMPLandingFragment;
import com.elmemex.myapp.ui.contactus.ContactUsFragment;
import com.elmemex.myapp.ui.downloads.DownloadsFragment;
import com.elmemex.myapp.ui.ecard.ECardFragment;
import com.elmemex.myapp.ui.faq.FAQFragment;
import com.elmemex.myapp.ui.home.HomeFragment;
import com.elmemex.myapp.ui.inquiry.InquiryLandingFragment;
import com.elmemex.myapp.ui.latestFeatures.LatestnewsListFragment;
import com.elmemex.myapp.ui.myclaims.ClaimLandingFragment;
import com.elmemex.myapp.ui.myclaims.ViewAllRIClaimsActivity;
import com.elmemex.myapp.ui.myfamily.MyFamilyFragment;
import com.elmemex.myapp.ui.mypolicy.MyPolicyFragment;
import com.elmemex.myapp.ui.myprofile.MyProfileFragment;
import com.elmemex.myapp.ui.networks.NetworksFragment;
import com.elmemex.myapp.ui.notifications.NotificationsFragment;
import com.elmemex.myapp.ui.privacypolicy.PrivacyPolicyFragment;
import com.elmemex.myapp.ui.settings.SettingsFragment;
import com.elmemex.myapp.ui.truedoc.TrueDocLandingFragment;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The start path through the app's own screens: splash, sign-in, the main screen and its navigation, the home dashboard. */
public class SpineTest extends AppTest {

    /**
     * Builds the splash activity from a launcher intent and runs it through create, start and
     * resume with setup(). It returns the activity settle hands back once the app stops moving, so
     * callers get the sign-in, main or maintenance screen rather than the splash itself.
     */
    private static Activity launch() throws Exception {
        return settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }

    /**
     * Fragment transactions are posted to the main looper, so idling it for 300 ms lets a pending
     * navigation commit before nav_host_fragment is read. The cast requires the activity to be a
     * MainActivity.
     */
    private static Fragment shown(Activity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * Depth-first walk that adds the text of every shown TextView, buttons and edit texts included
     * since they extend it, and returns the same list so a call can sit inside an assertion.
     * Children of a hidden view are still walked, but isShown is false for them too, so nothing
     * hidden is added.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Four launches that build on each other: no session leads to sign-in, a signed-in session
     * leads home, the same session leads back to sign-in once the server has expired it, and a
     * fresh session leads to maintenance once the server address is moved.
     */
    @Test
    public void launchGoesHomeWithASessionToSignInWithoutOrWithARefusedOneAndToMaintenanceWhenTheServerFails() throws Exception {
        assertTrue(launch() instanceof LoginActivity);

        // The token is kept so the server can later be told to end exactly this session.
        String token = signIn("ahmed@example.com", "Ahmed#Pass2025").getToken();
        Activity home = launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(shown(home) instanceof HomeFragment);

        // The portal has ended the session the app keeps, and refuses it.
        LocalServer.state().expire(token);
        assertTrue(launch() instanceof LoginActivity);

        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // Setting myapp.server moves the server address to a local one where the call fails. The
        // fresh session from the signIn just before makes the failure, not a missing session,
        // decide the screen.
        System.setProperty("myapp.server", "http://127.0.0.1:9/");
        assertTrue(launch() instanceof MaintananceActivity);
    }

    /** Launched without a connection, the app waits on the splash screen and goes on to sign-in by itself once it is back. */
    @Test
    public void launchedOfflineTheSplashWaitsAndGoesOnToSignInOnceTheConnectionIsBack() throws Exception {
        // The original network infos are saved first so they can be put back later; with both
        // types and the active network cleared, the splash finds no connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setActiveNetworkInfo(null);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(splash.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network.setActiveNetworkInfo(active);
        // The saved infos are restored without relaunching, so reaching sign-in from the same
        // splash activity shows it goes on by itself. No session was saved in this test, hence
        // sign-in rather than home.
        assertTrue(settle(splash) instanceof LoginActivity);
    }

    @Test
    public void signingInWithTheRightPasswordOpensHomeAndWithAWrongOneShowsTheError() throws Exception {
        // No signIn has run, so launch lands on the sign-in screen and the form is filled there.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_neuron_id)).setText("ahmed@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong#Password1");
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        // assertSame shows a wrong password leaves the same LoginActivity in front. The error is
        // then read from the latest dialog's decor view through texts, so the message must appear
        // word for word in a shown text view.
        assertSame(login, settle(login));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                .contains("The e-mail or password you entered is incorrect."));

        ((EditText) login.findViewById(R.id.et_password)).setText("Ahmed#Pass2025");
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        // The retry runs on the same activity, so a failed attempt must leave the form usable.
        assertTrue(settle(login) instanceof MainActivity);
    }

    @Test
    public void eachBottomTabSideMenuEntryAndHomeTileOpensItsScreen() throws Exception {
        // The saved session makes launch return MainActivity, which the cast needs.
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        MainActivity main = (MainActivity) launch();

        // Each bottom-navigation click is checked through shown, which waits for the navigation to
        // commit.
        main.findViewById(R.id.navigation_account).performClick();
        assertTrue(shown(main) instanceof MyProfileFragment);
        main.findViewById(R.id.navigation_setting).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        main.findViewById(R.id.navigation_home).performClick();
        assertTrue(shown(main) instanceof HomeFragment);

        // Measuring and laying the list out at 600 by 4000 binds a view holder for every row.
        // Without it findViewHolderForAdapterPosition returns null for rows that were never bound.
        RecyclerView menu = main.findViewById(R.id.sideMenuList);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 4000);
        List<Class<?>> opened = new ArrayList<>();
        // Rows are clicked in adapter order, so the expected list follows the menu's order; its
        // last two rows both open PrivacyPolicyFragment.
        for (int row = 0; row < menu.getAdapter().getItemCount() - 1; row++) { // the last row is logout
            menu.findViewHolderForAdapterPosition(row).itemView.performClick();
            opened.add(shown(main).getClass());
        }
        assertEquals(List.of(MyProfileFragment.class, BankDetailsFragment.class, NotificationsFragment.class, SettingsFragment.class,
                InquiryLandingFragment.class, FAQFragment.class, ContactUsFragment.class, PrivacyPolicyFragment.class,
                PrivacyPolicyFragment.class), opened);

        // LinkedHashMap keeps insertion order, so tiles open in a fixed sequence and a failure
        // names the first tile id whose screen is wrong. The keys are the ids changeFragment
        // takes, used as they stand.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(0, TrueDocLandingFragment.class);
        tiles.put(41, MyPolicyFragment.class);
        tiles.put(42, MyFamilyFragment.class);
        tiles.put(43, ClaimLandingFragment.class);
        tiles.put(44, NetworksFragment.class);
        tiles.put(45, CMPLandingFragment.class);
        tiles.put(16, DownloadsFragment.class);
        tiles.put(46, ECardFragment.class);
        tiles.put(48, EPriscriptionFragment.class);
        tiles.put(51, AppoitmentsFragment.class);
        tiles.put(196, LatestnewsListFragment.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            main.changeFragment(false, tile.getKey());
            assertEquals("tile " + tile.getKey(), tile.getValue(), shown(main).getClass());
        }
        // These three ids start separate activities instead of swapping the fragment, so the check
        // reads the next started intent from the shadow. Map.of has no order; that does not matter
        // because each entry takes the one intent its own call started.
        Map<Integer, Class<?>> screens = Map.of(50, PromotionsActivity.class, 49, CallDoctorContactsActivity.class, 5, ViewAllRIClaimsActivity.class);
        for (Map.Entry<Integer, Class<?>> tile : screens.entrySet()) {
            main.changeFragment(false, tile.getKey());
            assertEquals(tile.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theAuthorizationsTileOpensItsListBeforeTheControllerSettingsAreCached() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        MainActivity main = (MainActivity) launch();
        // This runs after launch, so the cached settings are removed from an app that is already
        // on the home screen.
        new SavePrefs<>(main, ControllerModel.class).clear(); // as before the controller settings have come
        RecyclerView tiles = main.findViewById(R.id.menusRecyclerview);
        // The tile list must be laid out before findViewHolderForAdapterPosition can return the
        // holder at position 1.
        layout(tiles);
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick(); // Authorizations
        assertEquals(ViewAllRIClaimsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeDashboardShowsTheMembersNameCardsNewsAndUnreadCount() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        MainActivity main = (MainActivity) launch();
        // Only shown views count, so each expected string must sit in a visible text view of the
        // dashboard, filled from the local server's records for the signed-in member.
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.contains("Ahmed"));
        assertTrue(shown.contains("GHI-1001-01"));
        assertTrue(shown.contains("Flu vaccination season"));
        assertTrue(shown.contains("Employee Assistance Programme"));
        // The unread count is read as the badge's plain text, not as a number.
        assertEquals("4", ((TextView) main.findViewById(R.id.countText)).getText().toString());
    }
}
