/*
 * Robolectric tests of the member's account screens, run against the local server. Each test signs
 * in as the seeded member, launches the app from SplashActivity to MainActivity, and opens a
 * screen by its navigation id. It then drives that screen's views and dialogs and checks what the
 * screen shows, which activity it starts and what the server stored in the member's record.
 * Helpers find the shown fragment's view, press dialog buttons, search dialogs for their input
 * field and wait for started activities, all built on AppTest's looper-driven waits. Teardown puts
 * back the English language settings that the app keeps statically.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BlurActivity;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.OTPVerificationActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The member's profile, the deletion request, the password, e-mail and mobile changes, the settings. */
public class AccountTest extends AppTest {

    /**
     * The seeded member's credentials. signIn uses them for every screen, and signInAnswer checks
     * them against the server after a password change.
     */
    private static final String EMAIL = "ahmed@example.com", PASSWORD = "Ahmed#Pass2025";

    /** The language switch sets app-wide state that outlives the test. */
    @After
    public void backToEnglish() {
        Contract.language = "EN";
        Locale.setDefault(Locale.US);
    }

    private static JsonObject ahmed() {
        // Reads the member's record from the server's current state on each call, so tests see
        // whatever the app's requests changed.
        return LocalServer.state().member("1001");
    }

    /** Signs in, launches the app to its home screen and opens the screen with that navigation id. */
    private static MainActivity open(int item) throws Exception {
        signIn(EMAIL, PASSWORD);
        // Starting as the launcher does, and letting settle follow each screen started along the
        // way, should end on MainActivity; the cast fails if the app stops anywhere else.
        MainActivity main = (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        main.handleNavigationItemClick(item);
        // The 300 ms of looper time let the navigation's fragment transaction and its first posts
        // run before the caller looks for the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }

    private static View screen(MainActivity main) {
        // The screen shown is the fragment currently in the navigation host, and its view is what
        // the tests search.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return shown.getView();
    }


    /** Presses a button of the dialog shown last (the platform's or AppCompat's). */
    private static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // Idling runs the click's effects, such as a dismissed dialog or a started request, before
        // the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that returns the first EditText it meets, including the view itself, or
     * null when the tree has none. The turn-on dialog's password field is found this way.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A lambda can't assign a local, so the intent is kept in a one-slot array.
        // getNextStartedActivity removes the intent it returns, which is why await asks the
        // condition only once a round.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The started activity is compared by class name, so a different screen fails the test
        // here rather than later.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static int signInAnswer(String password) throws Exception {
        LoginBodyNew body = new LoginBodyNew();
        body.EMAIL = EMAIL;
        body.USERPASSWORD = password;
        // Signs in directly through the portal client, not through the screen, and returns only
        // the success flag. The password test expects 0 for the refused password and 1 for the
        // accepted one.
        return APIClient.getClientV3().create(APIInterface.class).loginMember(body).execute().body().getSuccess();
    }

    @Test
    public void theProfileShowsTheMembersData() throws Exception {
        View profile = screen(open(53));
        // The card number is filled only once the profile request answers, so the fields below are
        // read after that answer has arrived.
        await(() -> ((TextView) profile.findViewById(R.id.cardno)).getText().length() > 0);
        assertEquals("Ahmed", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("GHI-1001-01", ((TextView) profile.findViewById(R.id.cardno)).getText().toString());
        assertEquals("0501234567", ((TextView) profile.findViewById(R.id.mobileNumber)).getText().toString());
        assertEquals("14-Mar-1985", ((TextView) profile.findViewById(R.id.datebirth)).getText().toString());
        assertEquals("Married", ((TextView) profile.findViewById(R.id.relation)).getText().toString());
    }

    @Test
    public void aDeletionRequestIsStoredForTheAccount() throws Exception {
        View profile = screen(open(53));
        profile.findViewById(R.id.deleteMemberProfile).performClick();
        // Confirming the dialog sends the request, and the server keeps one row per request with
        // the member's user id and e-mail.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> LocalServer.state().table("deletionRequests").size() == 1);
        JsonObject request = LocalServer.state().table("deletionRequests").get(0).getAsJsonObject();
        assertEquals(501, request.get("USERID").getAsInt());
        assertEquals(EMAIL, request.get("EMAIL").getAsString());
        await(() -> "Your account has been deleted".equals(ShadowToast.getTextOfLatestToast()));

        // A second request is refused by the server, and the member sees its message, not "deleted".
        int toasts = ShadowToast.shownToastCount();
        // Counting the toasts first means the wait below ends only on a toast shown after the
        // second tap.
        profile.findViewById(R.id.deleteMemberProfile).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("We have already received your request to delete this account.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        MainActivity main = open(63);
        View change = screen(main);
        type(change, R.id.oldpass, PASSWORD);
        type(change, R.id.newpass, "Ahmed#New2026");
        type(change, R.id.retype, "Ahmed#New2026");
        change.findViewById(R.id.resetPassBtn).performClick();
        // After the change the app sends the member to sign in again, and the server is then asked
        // directly which password it accepts.
        started(main, LoginActivity.class);
        assertEquals(0, signInAnswer(PASSWORD));
        assertEquals(1, signInAnswer("Ahmed#New2026"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedOnTheScreen() throws Exception {
        MainActivity main = open(63);
        View change = screen(main);
        type(change, R.id.oldpass, "Wrong#Pass2025");
        type(change, R.id.newpass, "Ahmed#New2026");
        type(change, R.id.retype, "Ahmed#New2026");
        change.findViewById(R.id.resetPassBtn).performClick();
        // The looper's clock moves on half a second for the check to finish. The field's error,
        // the absence of a started activity and the unchanged stored password together show the
        // change was refused on the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(main.getString(R.string.current_password_is_wrong), ((EditText) change.findViewById(R.id.oldpass)).getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(PASSWORD, ahmed().get("PASSWORD").getAsString());
    }

    @Test
    public void theEmailChangesAndSigningInAgainIsAsked() throws Exception {
        MainActivity main = open(64);
        View change = screen(main);
        type(change, R.id.pass_input, PASSWORD);
        type(change, R.id.email_input, "ahmed.m@example.com");
        change.findViewById(R.id.changeEmailBtn).performClick();
        // The e-mail change also ends on the sign-in screen, and the server record carries the new
        // address.
        started(main, LoginActivity.class);
        assertEquals("ahmed.m@example.com", ahmed().get("EMAIL").getAsString());
    }

    @Test
    public void theMobileChangesWithTheCodeSentToIt() throws Exception {
        MainActivity main = open(65);
        View change = screen(main);
        type(change, R.id.mobile_input, "0561234567");
        change.findViewById(R.id.changeMobilelBtn).performClick();
        Intent intent = started(main, OTPVerificationActivity.class);
        // The intent must carry from as 1. Because the default is 0, a missing extra also fails.
        assertEquals(1, intent.getIntExtra("from", 0));
        // The OTP screen is built from the very intent the app started, so it sees the same
        // extras.
        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        ((EditText) otp.findViewById(R.id.activationcode)).setText(LocalServer.lastCode("0561234567"));
        // The code typed is the one the server last sent to the new number. After this tap, the
        // success layout shows and the number is stored.
        otp.findViewById(R.id.btn_later).performClick();
        await(() -> otp.findViewById(R.id.clSuccess).getVisibility() == View.VISIBLE);
        assertEquals("0561234567", ahmed().get("MOBILENO").getAsString());
    }

    @Test
    public void switchingToArabicAndBackStoresEachAndRestartsTheAppInIt() throws Exception {
        MainActivity main = open(55);
        screen(main).findViewById(R.id.toggleSwitch).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent restart = started(main, SplashActivity.class);
        // The language change restarts the app: SplashActivity is started and MainActivity
        // finishes.
        assertTrue(main.isFinishing());
        // The server stores the choice as language id 2, and the switch back below stores 1.
        assertEquals(2, ahmed().get("LANGUAGEID").getAsInt());
        // Settling the restart intent builds the app again in the new language, which is checked
        // through the locale of the new MainActivity's resources.
        MainActivity arabic = (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());

        arabic.handleNavigationItemClick(55);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        screen(arabic).findViewById(R.id.toggleSwitch).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restart = started(arabic, SplashActivity.class);
        assertEquals(1, ahmed().get("LANGUAGEID").getAsInt());
        MainActivity english = (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
        // Back in English, a label on the home screen reads its English text again.
        assertEquals("Employee Assistance Programme", ((TextView) english.findViewById(R.id.eapCode)).getText().toString());
    }

    /** Taps the unchecked touch-ID switch, which asks the password, and waits for the portal to check it. */
    private static void turnOnTouchId(View settings, String password) throws InterruptedException {
        // The progress bar shows while the portal checks the password and hides when the answer
        // arrives.
        View progress = settings.findViewById(R.id.progressBar_setting);
        settings.findViewById(R.id.toggleSwitchTouchId).performClick();
        assertEquals("Enter your password to turn on Touch ID", latestMessage());
        // The password field is found by searching the dialog's window, and the AppCompat dialog's
        // positive button sends it.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(password);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tasks run one at a time, up to 20, until the progress bar shows. Without this, the wait
        // below for the bar to hide could pass before the request had begun.
        for (int i = 0; i < 20 && progress.getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        await(() -> progress.getVisibility() == View.GONE);
    }

    private static String latestMessage() {
        // Text of the latest dialog's message view, found under the platform id that AlertDialog
        // uses for its message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void touchIdTurnsOnWithTheRightPasswordOnlyAndOffWithATapAndEachConsentIsStored() throws Exception {
        MainActivity main = open(55);
        View settings = screen(main);
        ToggleButton touchId = settings.findViewById(R.id.toggleSwitchTouchId);
        assertFalse(touchId.isChecked());
        // A wrong password brings the server's refusal and leaves both the switch and the stored
        // flag off.
        turnOnTouchId(settings, "Wrong#Pass2025");
        assertEquals("Invalid Password", latestMessage());
        assertFalse(touchId.isChecked());
        assertFalse(Utils.isTouchIdEnabled(main));
        turnOnTouchId(settings, PASSWORD);
        assertTrue(touchId.isChecked());
        assertTrue(Utils.isTouchIdEnabled(main));
        // Turning it on also stores the password, and the value read back from the app's storage
        // equals the one typed.
        assertEquals(PASSWORD, Utils.getEncPassword(main));
        // A tap on the checked switch turns it off at once and shows a message dialog.
        touchId.performClick();
        assertEquals(main.getString(R.string.touch_id_disabled), latestMessage());
        assertFalse(touchId.isChecked());
        assertFalse(Utils.isTouchIdEnabled(main));
        int[] toggles = {R.id.toggleSwitchSmsNotification, R.id.toggleSwitchEmailNotification,
                R.id.toggleSwitchAllowSpouseAccess, R.id.toggleSwitchMedicalFile};
        String[] flags = {"ALLOWSMS", "ALLOWEMAIL", "ALLOWSPOUSEKIDS", "ALLOWMEDICALFILE"};
        // Each tap on an unchecked switch sends the change. The server record's flag is then
        // checked for 1, with -1 standing in when the flag was never written.
        for (int i = 0; i < toggles.length; i++) {
            settings.findViewById(toggles[i]).performClick();
            String flag = flags[i];
            await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the app has had the answer
            assertEquals(flag, 1, ahmed().has(flag) ? ahmed().get(flag).getAsInt() : -1);
        }
        // Three of the four flags are also kept on the device.
        assertTrue(Utils.isAllowSmsEnabled(main) && Utils.isAllowEmailEnabled(main) && Utils.isAllowSpouseEnabled(main));
    }

    @Test
    public void theSettingsShareTheAppRateItOpenTheSocialPagesAndLogOut() throws Exception {
        MainActivity main = open(55);
        View settings = screen(main);
        settings.findViewById(R.id.shareAppLayout).performClick();
        // The share tap starts a chooser at once, and the text of its wrapped intent holds the
        // store link.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.example.memberapp"));
        settings.findViewById(R.id.socialAppLayout).performClick();
        // The social tap opens BlurActivity, which is built from its intent so that its Facebook
        // row can be tapped.
        BlurActivity social = Robolectric.buildActivity(BlurActivity.class, started(main, BlurActivity.class)).setup().get();
        social.findViewById(R.id.facebookLayout).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(social).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rateAppLayout).performClick();
        // Rate shows a dialog with a rate-now view instead of starting an activity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_now));

        // The session token is read before logging out, so the server can be asked afterwards
        // whether any member still owns it.
        String token = Utils.getLoggedInUser(main).getToken();
        settings.findViewById(R.id.logoutLayout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        started(main, LoginActivity.class);
        // After logout the server no longer maps the token to an owner.
        assertNull(LocalServer.state().owner(token));
    }
}
