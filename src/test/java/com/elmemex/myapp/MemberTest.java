/*
 * Exercises the member-facing screens through real clicks against LocalServer's seeded data,
 * comparing rows, texts and started intents with what that data should produce. Most tests sign in
 * and launch through SplashActivity with main, move MainActivity to a screen with changeFragment
 * or handleNavigationItemClick, then wait for lists with rows and for intents with started. Two
 * members whose policies set different flags are compared, so a card or link hidden for one is
 * checked as shown for the other. The Saada test instead starts at the enrolment's language screen
 * and runs through registration and activation.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.ActivationActivity;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.NotificationDetailActivity;
import com.elmemex.myapp.activities.PromotionDetailActivity;
import com.elmemex.myapp.activities.SearchNetworkGeneralActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.saada.SaadaLanguageSelectionActivity;
import com.elmemex.myapp.saada.enrollments.MemberInformationFragment;
import com.elmemex.myapp.saada.enrollments.WelcomeSaadaFragment;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.elmemex.myapp.ui.myclaims.SubmitNewRIClaimActivity;
import com.elmemex.myapp.ui.myclaims.UtilizationClaimActivity;
import com.elmemex.myapp.ui.myclaims.ViewAllRIClaimsActivity;
import com.elmemex.myapp.ui.myclaims.ViewRecentRIClaimActivity;
import com.elmemex.myapp.ui.myfamily.ViewProfileFragment;
import com.elmemex.myapp.ui.offers.OffersFragment;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The member screens: family and a member's profile, the eligibility code, the networks hub, the
 * claims hub, notifications, utilization per member, the older offers list and the Saada
 * enrollment.
 */
public class MemberTest extends AppTest {


    /**
     * Signs in, then starts the launcher and lets settle follow it to MainActivity; a second call
     * builds a fresh MainActivity for the other member.
     */
    private static MainActivity main(String email, String password) throws Exception {
        signIn(email, password);
        return (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }

    private static Fragment shown(MainActivity main) {
        // Advancing the looper by 300 ms commits pending fragment transactions before the
        // navigation host's fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** The rows of a list once its adapter has come, laid out as on a phone. */
    private static ViewGroup rows(ViewGroup list) throws InterruptedException {
        // ListView and RecyclerView both get their adapter only once data arrives, so the wait
        // checks whichever type was passed.
        await(() -> list instanceof ListView ? ((ListView) list).getAdapter() != null : ((RecyclerView) list).getAdapter() != null);
        // An exact 1080 by 6000 pixel measure and layout creates a child for every row that fits,
        // so getChildCount and getChildAt see the rows; a list taller than 6000 pixels would show
        // fewer children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued until it appears; get then consumes it, so the next call
        // sees only a newer one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Identifies with the Emirates ID and date of birth, up to the member information step. */
    private static void identify(SaadaLanguageSelectionActivity saada) throws InterruptedException {
        ((EditText) saada.findViewById(R.id.emiratesIdInput)).setText("784-1990-1234567-1");
        ((EditText) saada.findViewById(R.id.dobInput)).setText("12-04-1990");
        // Both fields are filled before validating; the wait ends once the server has matched the
        // identity and the member information step has replaced the first one.
        saada.findViewById(R.id.validateButton).performClick();
        await(() -> saada.getSupportFragmentManager().findFragmentById(R.id.enrollmentContainer) instanceof MemberInformationFragment);
    }

    @Test
    public void theFamilyIsListedAndAMembersProfileAndClaimFormOpen() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        main.changeFragment(false, 42);
        shown(main);
        // Three rows, with Fatima Al Mansoori's in the second.
        ViewGroup family = rows(main.findViewById(R.id.listview));
        assertEquals(3, family.getChildCount());
        assertEquals("Fatima Al Mansoori", text(family.getChildAt(1), R.id.fullname));

        // The prof button replaces the navigation fragment with that row's member profile,
        // including her card number.
        family.getChildAt(1).findViewById(R.id.prof).performClick();
        Fragment profile = shown(main);
        assertTrue(profile instanceof ViewProfileFragment);
        assertEquals("Fatima Al Mansoori", text(profile.getView(), R.id.famname));
        assertEquals("GHI-1001-02", text(profile.getView(), R.id.fcardno));

        // The reimbursement form link opens the policy's form file from the server with
        // ACTION_VIEW.
        family.getChildAt(1).findViewById(R.id.reimbform).performClick();
        Intent form = started(main);
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        assertEquals(LocalServer.baseUrl() + "files/Reimbursement_Claim_Form_GHI.pdf", form.getDataString());
    }

    @Test
    public void aFamilyMembersEligibilityCodeIsShownAndStaysTheSameWhileValid() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        main.changeFragment(false, 19);
        shown(main);
        ViewGroup family = rows(main.findViewById(R.id.listview));
        // The third row's profile buttons are hidden, yet its code button still works.
        assertEquals(View.GONE, family.getChildAt(2).findViewById(R.id.profilebtlayout).getVisibility());
        List<String> codes = new ArrayList<>();
        // The code is asked for twice; spaces are dropped before comparing, so the grouping of
        // digits in the text does not matter.
        for (int i = 0; i < 2; i++) {
            family.getChildAt(2).findViewById(R.id.codeBtn).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.codeMessage) != null);
            Dialog popup = ShadowDialog.getLatestDialog();
            codes.add(text(popup.getWindow().getDecorView(), R.id.codeMessage).replace(" ", ""));
            popup.findViewById(R.id.close).performClick();
            // Clearing the recorded dialogs makes the next round's wait find the new popup, not
            // the one just closed.
            ShadowDialog.reset();
        }
        // Six digits, and the same code both times while it is still valid.
        assertTrue(codes.get(0).matches("[0-9]{6}"));
        assertEquals(codes.get(0), codes.get(1));
    }

    @Test
    public void theNetworksHubOpensTheNetworkListTheSearchAndTheSelectedListOnlyWhereThePolicyHasOne() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        main.changeFragment(false, 44);
        shown(main);
        // For this member's policy, the network list is an xlsx file on the server and the
        // selected-list card is hidden.
        main.findViewById(R.id.networkListLayout).performClick();
        assertEquals(LocalServer.baseUrl() + "files/NetworkList_Gold.xlsx", started(main).getDataString());
        main.findViewById(R.id.searchDoctorLayout).performClick();
        Intent search = started(main);
        assertEquals(SearchNetworkGeneralActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Doctors", search.getStringExtra("screenName"));
        assertEquals(View.GONE, main.findViewById(R.id.selectedListCardView).getVisibility());

        // Sara's policy has a selected list, so its card is shown and opens her pdf.
        main = main("sara@example.com", "Sara#Pass2025");
        main.changeFragment(false, 44);
        shown(main);
        main.findViewById(R.id.selectedListLayout).performClick();
        assertEquals(LocalServer.baseUrl() + "files/Selected_Providers_NGI.pdf", started(main).getDataString());
    }

    @Test
    public void eachClaimsHubCardOpensItsScreenAndTheFlagsHideTheirCards() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        main.changeFragment(false, 43);
        shown(main);
        assertEquals(View.GONE, main.findViewById(R.id.utilizationLayout).getVisibility()); // ALWMFWCOST 0
        // Six cards in a fixed order, each expected to start its own screen with an extra that
        // tells it which list to show.
        int[] cards = {R.id.viewAuthLayout, R.id.viewNetworkClaimsLayout, R.id.viewAllReimbersmentLayout,
                R.id.viewRecentSetteledLayout, R.id.viewMissingClaimsLayout, R.id.newReimbersmentLayout};
        List<String> opened = new ArrayList<>();
        for (int card : cards) {
            main.findViewById(card).performClick();
            Intent screen = started(main);
            // Each start is recorded as the class name plus claimType when present, else
            // screenName, since the screens use different keys.
            opened.add(screen.getComponent().getClassName() + " " + screen.getExtras().get(screen.hasExtra("claimType") ? "claimType" : "screenName"));
        }
        String all = ViewAllRIClaimsActivity.class.getName() + " ", recent = ViewRecentRIClaimActivity.class.getName() + " ";
        assertEquals(Arrays.asList(all + Constants.AUTHORIZATION_CLAIM, all + Constants.NETWORK_CLAIM, all + Constants.REIMBERSMENT_CLAIM,
                recent + Constants.RECENT_RI_CLAIM, recent + Constants.MISSING_CLAIM,
                SubmitNewRIClaimActivity.class.getName() + " New Reimbursement"), opened);
        main.findViewById(R.id.downloadReimbLayout).performClick();
        assertEquals(LocalServer.baseUrl() + "files/Reimbursement_Claim_Form_GHI.pdf", started(main).getDataString());

        main = main("sara@example.com", "Sara#Pass2025");
        main.changeFragment(false, 43);
        shown(main);
        assertEquals(View.GONE, main.findViewById(R.id.viewAuthLayout).getVisibility()); // ALWMF 0
        assertEquals(View.GONE, main.findViewById(R.id.downloadReimbLayout).getVisibility()); // ENBRIC 0
        main.findViewById(R.id.utilizationLayout).performClick();
        Intent utilization = started(main);
        assertEquals(ViewRecentRIClaimActivity.class.getName(), utilization.getComponent().getClassName());
        // The utilization card reuses the recent-claims screen and passes an int screenName.
        assertEquals(Constants.UTILIZATION, utilization.getIntExtra("screenName", -1));
    }

    @Test
    public void unreadNotificationsAreListedAndEachTappedOneIsMarkedReadAndOpensByItsType() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        // Shows the notifications fragment on the unread tab.
        main.handleNavigationItemClick(57);
        shown(main);
        RecyclerView list = (RecyclerView) rows(main.findViewById(R.id.notiList));
        // Four unread items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Appointment reminder", text(list.getChildAt(0), R.id.tv_subject)); // newest first

        List<String> opened = new ArrayList<>();
        for (int row : new int[]{2, 2, 1, 0}) { // each tap takes its row out of the unread list; the rows after it move up
            rows(list).getChildAt(row).findViewById(R.id.mainCard).performClick();
            // Each tap starts the screen for that notification's type: a promotion, an
            // e-prescription or the generic detail.
            opened.add(started(main).getComponent().getClassName());
        }
        assertEquals(Arrays.asList(PromotionDetailActivity.class.getName(), EPrescriptionActivity.class.getName(),
                NotificationDetailActivity.class.getName(), NotificationDetailActivity.class.getName()), opened);
        // With all four read, the activity's counter and the stored count both reach zero.
        assertEquals(0, main.notifCount);
        assertEquals(0, (int) Utils.getNotificationCount(main));

        ((android.widget.RadioButton) main.findViewById(R.id.readRadio)).setChecked(true);
        await(() -> list.getAdapter().getItemCount() == 5); // the four just read (the HealthHub one through MARKASREAD) and 9003
        ((android.widget.RadioButton) main.findViewById(R.id.unReadRadio)).setChecked(true);
        // Back on the unread tab, the empty list shows the no-new-notification text.
        await(() -> main.findViewById(R.id.text_notifications).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_new_notification), text(main.getWindow().getDecorView(), R.id.text_notifications));
    }

    @Test
    public void utilizationIsShownPerFamilyMemberAndAMemberWithoutBenefitsGetsNoData() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // Built directly after signIn; the title confirms the screen is in utilization mode.
        UtilizationClaimActivity screen = Robolectric.buildActivity(UtilizationClaimActivity.class).setup().get();
        assertEquals("Utilization", screen.getTitleTextView().getText().toString());
        ViewGroup family = rows(screen.findViewById(R.id.listview));
        // On this screen the second row has no reimbursement form link.
        assertEquals(View.GONE, family.getChildAt(1).findViewById(R.id.reimbform).getVisibility());

        // A member with benefits gets a dialog listing them: one Outpatient line whose limit reads
        // 20,000.00 AED.
        family.getChildAt(1).findViewById(R.id.prof).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ViewGroup benefits = rows(ShadowDialog.getLatestDialog().findViewById(R.id.listView));
        assertEquals(1, benefits.getChildCount());
        assertEquals("Outpatient", text(benefits.getChildAt(0), R.id.benefitName));
        assertEquals("20,000.00 AED", text(benefits.getChildAt(0), R.id.limitAmount));

        ShadowDialog.reset();
        // The third member has no benefits, so an alert saying No data found appears instead of
        // the list.
        family.getChildAt(2).findViewById(R.id.prof).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("No data found", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void theOlderOffersListShowsThePublishedPromotions() throws Exception {
        MainActivity main = main("ahmed@example.com", "Ahmed#Pass2025");
        // The fragment is put into the navigation host by its own transaction, which shown then
        // lets commit.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new OffersFragment()).commit();
        shown(main);
        ViewGroup offers = rows(main.findViewById(R.id.rv_offers));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < offers.getChildCount(); i++) {
            titles.add(text(offers.getChildAt(i), R.id.promotionTitle));
        }
        // Other promotions may be listed, so only the one title's presence is checked; the full
        // list goes in the failure message.
        assertTrue(titles.toString(), titles.contains("20% off teeth whitening"));
    }

    @Test
    public void aSaadaMemberEnrollsRegistersAndActivatesTheAccount() throws Exception {
        ActivityController<SaadaLanguageSelectionActivity> screen = Robolectric.buildActivity(SaadaLanguageSelectionActivity.class).setup();
        screen.get().findViewById(R.id.englishButton).performClick();
        EditText emiratesId = screen.get().findViewById(R.id.emiratesIdInput);
        // Validating with an empty ID sets the field's error to the enter-Emirates-ID string.
        screen.get().findViewById(R.id.validateButton).performClick();
        assertEquals(screen.get().getString(R.string.saada_enter_emirates_id), emiratesId.getError().toString());
        identify(screen.get());
        // A rotation at the member information step starts the enrolment again at the language choice.
        screen.recreate();
        SaadaLanguageSelectionActivity saada = screen.get();
        // After recreate the language layout is visible again, so the language and identity steps
        // are done a second time.
        assertEquals(View.VISIBLE, saada.findViewById(R.id.languageLayout).getVisibility());
        saada.findViewById(R.id.englishButton).performClick();
        identify(saada);
        View info = saada.getSupportFragmentManager().findFragmentById(R.id.enrollmentContainer).getView();
        assertEquals("Mariam Haddad", text(info, R.id.et_name));
        assertEquals("784-1990-1234567-1", text(info, R.id.et_emirates_id));
        // The country and the marital status are each picked from the list narrowed by what was typed.
        int[] fields = {R.id.acT1, R.id.et_marital};
        String[] typed = {"Egy", "Mar"};
        for (int i = 0; i < fields.length; i++) {
            AutoCompleteTextView choice = info.findViewById(fields[i]);
            // The adapter must first hold more than one entry, so typing visibly narrows it to a
            // single one.
            await(() -> choice.getAdapter() != null && choice.getAdapter().getCount() > 1);
            choice.setText(typed[i]);
            await(() -> choice.getAdapter().getCount() == 1);
            ListView offered = new ListView(saada);
            offered.setAdapter(choice.getAdapter());
            // Without opening the dropdown, the item click listener gets a ListView over the same
            // adapter and position 0, the only entry left after filtering.
            choice.getOnItemClickListener().onItemClick(offered, null, 0, 0);
        }
        // The picked country leaves +20 in acT1.
        await(() -> text(info, R.id.acT1).equals("+20"));
        ((EditText) info.findViewById(R.id.et_mobile)).setText("501234567");
        info.findViewById(R.id.nextButton).performClick();

        await(() -> saada.getSupportFragmentManager().findFragmentById(R.id.enrollmentContainer) instanceof WelcomeSaadaFragment);
        WelcomeSaadaFragment welcome = (WelcomeSaadaFragment) saada.getSupportFragmentManager().findFragmentById(R.id.enrollmentContainer);
        // The server's request number, SE-000001, ends the welcome text.
        assertTrue(welcome.requestNumber.getText().toString().endsWith(": SE-000001"));
        JsonObject enrolment = LocalServer.state().table("saadaEnrolments").get(0).getAsJsonObject();
        // The stored enrolment has ids for the picked country and marital status, and a mobile
        // that joins 00, the code 20 and the typed 501234567 into 0020501234567.
        assertEquals(Arrays.asList("64", "0020501234567", "2"), Arrays.asList(enrolment.get("COUNTRYID").getAsString(),
                enrolment.get("MOBILE").getAsString(), enrolment.get("MARITALSTATUSID").getAsString()));

        // The welcome step's registration (its login dialog's entry), on a device where nobody has signed in yet.
        WelcomeSaadaFragment.registerFromDialog(welcome, "mariam@example.com", "Mariam#Pass2025");
        // Registration moves on to activation.
        Intent activation = started(saada);
        assertEquals(ActivationActivity.class.getName(), activation.getComponent().getClassName());
        ActivationActivity activate = Robolectric.buildActivity(ActivationActivity.class, activation).setup().get();
        ((EditText) activate.findViewById(R.id.activationcode)).setText(LocalServer.lastCode("mariam@example.com"));
        // The activation code entered is the last one the server issued for that address.
        activate.findViewById(R.id.activate).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips it until the result dialog
        // shows.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        android.app.AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activate.getString(R.string.please_login_to_continue), text(done.getWindow().getDecorView(), android.R.id.message));
        // Confirming the result sends the new member to sign in.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(activate).getComponent().getClassName());
    }
}
