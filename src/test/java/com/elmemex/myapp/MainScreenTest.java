/*
 * Drives the signed-in main shell end to end under Robolectric against the in-process LocalServer.
 * Each test signs in, starts the launcher or the push service, acts on views, dialogs or pushes,
 * then checks the intents started and the records the server holds. Server records are changed
 * through LocalServer.state() before a launch, so that launch reads the changed data. The tests
 * idle the main looper themselves, so any step that waits for a background answer goes through
 * idleAWhile, shown or await. The private helpers at the end find dialogs, lists and the current
 * fragment, and turn a tap into the intent it started.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.ConfirmAppointment;
import com.elmemex.myapp.activities.HeplineContactActivity;
import com.elmemex.myapp.activities.LatestNews_Activity;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.PromotionDetailActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.fcm.MyFirebaseMessagingService;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.elmemex.myapp.ui.inquiry.InquiryDetailActivity;
import com.elmemex.myapp.ui.latestFeatures.LatestnewsListDetailsFragment;
import com.elmemex.myapp.ui.notifications.NotificationsFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main shell's own jobs: push token, forced update, logout, rating, pushes, hotline, helpline chooser, news. */
public class MainScreenTest extends AppTest {

    /**
     * Credentials every test passes to signIn; the server records checked below belong to this
     * member.
     */
    private static final String AHMED = "ahmed@example.com", PASSWORD = "Ahmed#Pass2025";

    @Test
    public void aNewPushTokenReachesTheServerOnceForTheSignedInMember() throws Exception {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-before-sign-in"); // no member signed in: kept, not sent
        signIn(AHMED, PASSWORD);
        // Idling after sign-in gives any pending send time to land, so the null that follows shows
        // the token received before sign-in was never sent.
        idleAWhile();
        assertNull(fcmToken());
        fcm.onNewToken("fcm-token-1");
        await(() -> "fcm-token-1".equals(fcmToken()));

        // The same token again is not sent: the server keeps what it has.
        LocalServer.state().member("1001").addProperty("FCMTOKEN", "kept");
        // The stored token was overwritten, so a resend would be visible: had the app sent
        // fcm-token-1 again, the record would read that instead of kept.
        fcm.onNewToken("fcm-token-1");
        idleAWhile();
        assertEquals("kept", fcmToken());
    }

    @Test
    public void anOutOfDateAppShowsTheUpdateDialogUntilUpdatedAndACurrentOneDoesNot() throws Exception {
        signIn(AHMED, PASSWORD);
        launch();
        assertNull(updateDialog());

        // Raising the latest version on this app's version record makes the installed build out of
        // date for the next launch; the launch above read the unchanged record and showed no
        // dialog.
        LocalServer.state().find("appVersions", "APPID", "6").addProperty("LATESTVERSION", "2.2.0");
        MainActivity main = launch();
        android.app.AlertDialog update = updateDialog();
        // The update dialog cannot be dismissed, so the member cannot skip it.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.elmemex.myapp", shadowOf(main).getNextStartedActivity().getDataString());
        // Resuming after the store, with nothing installed, must show the dialog again; it stays
        // until the app is updated.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(updateDialog().isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignInButAFailedOneKeepsIt() throws Exception {
        String token = signIn(AHMED, PASSWORD).getToken();
        MainActivity main = launch();

        // Pointing the app's server property at port 9 on the loopback address makes the logout
        // request fail, so the screen, the saved member and the session must all remain.
        System.setProperty("myapp.server", "http://127.0.0.1:9/");
        confirmLogout(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertNotNull(new SavePrefs<>(main, UserRegisterLoginModel.class).load());

        // With the property restored to LocalServer, the same confirmation succeeds: sign-in
        // starts, main finishes, the saved member is cleared and the server no longer maps the
        // token to anyone.
        System.setProperty("myapp.server", LocalServer.baseUrl());
        confirmLogout(main);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(new SavePrefs<>(main, UserRegisterLoginModel.class).load());
        assertNull(LocalServer.state().owner(token));
    }

    @Test
    public void eachRatingAnswerIsStored() throws Exception {
        // Setting OPENRATEPOPUP to 1 in the policy's controller makes the home screen open the
        // rating popup by itself, which gives the first of three answers.
        LocalServer.state().find("policies", "ID", "1").getAsJsonObject("CONTROLLER").addProperty("OPENRATEPOPUP", 1);
        signIn(AHMED, PASSWORD);
        MainActivity main = launch();
        ratePopup().findViewById(R.id.no_rating).performClick(); // opened by the home screen
        // The second and third answers come from the settings screen's rate tile, reached through
        // the bottom bar.
        main.findViewById(R.id.navigation_setting).performClick();
        idleAWhile();
        main.findViewById(R.id.rateAppLayout).performClick();
        ratePopup().findViewById(R.id.remind_later).performClick();
        main.findViewById(R.id.rateAppLayout).performClick();
        ratePopup().findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.elmemex.myapp", shadowOf(main).getNextStartedActivity().getDataString());

        // Answers are posted in the background. The three buttons pressed, no rating, remind later
        // and rate now, are stored in that order with STATUS 2, 3 and 4, each under USERID 501.
        await(() -> LocalServer.state().table("appRatings").size() == 3);
        List<Integer> answers = new ArrayList<>();
        for (JsonElement rating : LocalServer.state().table("appRatings")) {
            assertEquals(501, rating.getAsJsonObject().get("USERID").getAsInt());
            answers.add(rating.getAsJsonObject().get("STATUS").getAsInt());
        }
        assertEquals(List.of(2, 3, 4), answers);
    }

    @Test
    public void aPushOfEachTypeOpensItsScreen() throws Exception {
        // Type 10 as FCM delivers it: the notification's tap opens MainActivity, first without a session, then with one.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("4242@fcm.googleapis.com").addData("gcm.n.e", "1").addData("gcm.n.title", "Offer")
                        .addData("gcm.n.body", "A new offer").addData("notification_type", "10").addData("key_1", "101").build());
        // The posted notification under id 1 holds the pending intent a tap would fire; its saved
        // intent is then replayed into MainActivity.
        Context app = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).create().get(); // finished there, so not started
        assertTrue(main.isFinishing());
        // Without a session, MainActivity finishes and sends the tap to sign-in.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn(AHMED, PASSWORD);
        // After sign-in the same tap intent opens the promotion, with OFFERID 101 read from key_1.
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent promotion = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(101, promotion.getIntExtra("OFFERID", 0));

        // The others reach the launcher, which forwards the push's extras to MainActivity.
        Intent inquiry = push("9", "1", "7001").getIntent();
        // Type 9 gets its string keys back as an int InquiryType of 1 from key_1 and a string
        // complainId of 7001 from key_2.
        assertEquals(InquiryDetailActivity.class, open(inquiry));
        assertEquals(1, inquiry.getIntExtra("InquiryType", 0));
        assertEquals("7001", inquiry.getStringExtra("complainId"));
        // Type 11 turns key_1 into the int APPID 8001 and adds from with the value 3.
        Intent appointment = push("11", "8001").getIntent();
        assertEquals(ConfirmAppointment.class, open(appointment));
        assertEquals(8001, appointment.getIntExtra("APPID", 0));
        assertEquals(3, appointment.getIntExtra("from", 0));
        // Type 12 takes the request number from key_2; key_1 is not checked.
        Intent prescription = push("12", "1001", "ERX-250902-0415").getIntent();
        assertEquals(EPrescriptionActivity.class, open(prescription));
        assertEquals("ERX-250902-0415", prescription.getStringExtra("requestNo"));
        // Type 7 starts no screen; MainActivity itself switches to the notifications list.
        assertTrue(shown((MainActivity) push("7", "1")) instanceof NotificationsFragment);
    }

    @Test
    public void theHelplineTileDialsTheHotlineOnceCallsArePermitted() throws Exception {
        signIn(AHMED, PASSWORD);
        MainActivity main = launch();
        main.findViewById(R.id.helplineLayout).performClick();
        // The first tap, with CALL_PHONE not granted, asks for it; Robolectric records the request
        // and also an activity started with ACTION_REQUEST_PERMISSIONS.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is granted through the shadow application, a second tap dials the
        // hotline directly.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.helplineLayout).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:800123456", call.getDataString());
    }

    @Test
    public void eachHelplineChoiceOpensItsScreen() throws Exception {
        signIn(AHMED, PASSWORD);
        MainActivity main = launch();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each choice is one round trip: main starts the chooser, the chooser finishes with a
        // result, and main acts on that result.
        int[] choices = {R.id.callLayout, R.id.contactLayout, R.id.downloadsLayout, R.id.promotionsLayout};
        List<String> opened = new ArrayList<>();
        for (int choice : choices) {
            main.findViewById(R.id.closeArrowBtn).performClick();
            Intent asked = shadowOf(main).getNextStartedActivity();
            HeplineContactActivity chooser = Robolectric.buildActivity(HeplineContactActivity.class, asked).setup().get();
            chooser.findViewById(choice).performClick();
            assertTrue(chooser.isFinishing());
            // receiveResult delivers the chooser's code and data to main's result handling, which
            // is what starts the chosen screen.
            shadowOf(main).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            Intent started = shadowOf(main).getNextStartedActivity();
            // An outcome is recorded as the shown fragment's name when nothing started, as action
            // and data for an intent with no component, or as the short class name otherwise.
            opened.add(started == null ? shown(main).getClass().getSimpleName() : started.getComponent() == null
                    ? started.getAction() + " " + started.getDataString() : started.getComponent().getShortClassName());
            // Going home between rounds makes each round start from the same screen.
            main.findViewById(R.id.navigation_home).performClick();
            idleAWhile();
        }
        assertEquals(List.of(Intent.ACTION_CALL + " tel:800123456", "ContactUsFragment", "DownloadsFragment", ".activities.PromotionsActivity"), opened);
    }

    @Test
    public void newsAreListedAndAnOpenedItemCountsAsRead() throws Exception {
        signIn(AHMED, PASSWORD);
        MainActivity main = launch();
        // View all opens the full news list.
        main.findViewById(R.id.lnViewAll).performClick();
        RecyclerView list = newsList(main);
        assertEquals(List.of("Doctors by video, day and night", "Flu vaccination season", "Twelve clinics join the Gold network"), titles(list));

        // Tapping the first row starts the detail activity for offer 201; itemId 1 comes only with
        // an item not yet read, as the relisting below shows.
        Intent open = tap(main, list, 0);
        assertEquals(LatestNews_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(201, open.getIntExtra("OFFERID", 0));
        assertEquals(1, open.getIntExtra("itemId", 0));
        // The detail screen fetches its item, and opened with itemId it records the read as an
        // offerChecks row for offer 201 under USERID 9001.
        LatestNews_Activity detail = Robolectric.buildActivity(LatestNews_Activity.class, open).setup().get();
        await(() -> "Doctors by video, day and night".equals(text(detail.findViewById(R.id.tvdetailsLNTitle))));
        assertEquals("15 Sep 2025", text(detail.findViewById(R.id.tv_date)));
        await(() -> LocalServer.state().find("offerChecks", "OFFERID", "201") != null);
        assertEquals("9001", LocalServer.state().find("offerChecks", "OFFERID", "201").get("USERID").getAsString());

        // Listed again, the item is read: it opens without being marked again.
        main.changeFragment(true, 196);
        // Relisted, the same row carries ISCHECKED 1 and no itemId, so the detail does not mark it
        // again.
        open = tap(main, newsList(main), 0);
        assertEquals(1, open.getIntExtra("ISCHECKED", 0));
        assertFalse(open.hasExtra("itemId"));

        // The home carousel opens the detail fragment, which marks its item read too.
        main.findViewById(R.id.navigation_home).performClick();
        // Home reuses the news row layout in its carousel, so titles finds the flu item's position
        // wherever the server placed it.
        idleAWhile();
        RecyclerView carousel = shown(main).getView().findViewById(R.id.lnRecyclerview);
        await(() -> carousel.getAdapter() != null);
        tap(main, carousel, titles(carousel).indexOf("Flu vaccination season"));
        Fragment news = shown(main);
        assertTrue(news instanceof LatestnewsListDetailsFragment);
        await(() -> "Flu vaccination season".equals(text(news.getView().findViewById(R.id.tvdetailsLNTitle))));
        // Opening the item through the fragment also writes an offerChecks row, this time for
        // offer 202.
        await(() -> LocalServer.state().find("offerChecks", "OFFERID", "202") != null);
    }

    /**
     * Starts SplashActivity as the home-screen icon does and lets settle follow it to the activity
     * it ends on; the cast holds only when that is MainActivity, as after a sign-in.
     */
    private static MainActivity launch() throws Exception {
        return (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }

    /** A push tapped while the app is in the background: its data reach the launcher as extras. */
    private static Activity push(String type, String... keys) throws Exception {
        // The extras mirror a push payload: notification_type plus key_1, key_2 and so on in the
        // order given, so push("11", "8001") puts key_1=8001.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("notification_type", type);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra("key_" + (i + 1), keys[i]);
        }
        return settle(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /**
     * Maps an explicit intent's component to its class so tests can compare classes.
     */
    private static Class<?> open(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    private static Fragment shown(MainActivity main) {
        // Advancing the main looper by 300 ms lets pending fragment transactions and posted work
        // run before the navigation host's fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static String fcmToken() {
        // Reads the token on member 1001's record; a missing field and a JSON null both return
        // null, so a test can assert that nothing was sent.
        JsonElement token = LocalServer.state().member("1001").get("FCMTOKEN");
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    private static android.app.AlertDialog updateDialog() {
        // Scans every dialog shown so far, not just the latest, since others may appear after the
        // update dialog; it matches on the title text and returns null when no such dialog is
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
                    && "New Version available".equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
                return (android.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    private static Dialog ratePopup() {
        // Takes the newest dialog and checks that it is showing and holds rate_now, so a test
        // fails here instead of clicking inside some other dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.rate_now));
        return popup;
    }

    /** The bottom bar's logout, "yes", and the answer of the server (or of the closed port). */
    private static void confirmLogout(MainActivity main) throws InterruptedException {
        // Logout, then yes in the confirmation dialog.
        main.findViewById(R.id.navigation_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirmation's work, after which the newest dialog is the progress one
        // shown during the request; waiting until it hides means the answer, or the failure, has
        // been handled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    private static RecyclerView newsList(MainActivity main) throws InterruptedException {
        RecyclerView list = shown(main).getView().findViewById(R.id.lnRecyclerview);
        // The adapter is set only after the news request answers, so its presence marks a filled
        // list.
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        // Every adapter position needs a view holder after layout, so all rows must fit on screen
        // or findViewHolderForAdapterPosition returns null.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.newsTitle)));
        }
        return titles;
    }

    /** A finger's tap on a row, which the lists' item-touch listener turns into a click; returns the screen started. */
    private static Intent tap(MainActivity main, RecyclerView list, int position) {
        layout(list);
        // The view holder exists only after the list has been laid out.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch point is the row's centre in the list's frame: a row at left 0, width 1080,
        // top 200 and height 300 gives x 540 and y 350.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a short tap rather than a drag or a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling delivers the click, so the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idleAWhile() throws InterruptedException {
        // Ten rounds of 200 ms looper time and a 20 ms real sleep give 2 s of simulated time for
        // timers and about 200 ms of wall time for background threads to post their answers.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

}
