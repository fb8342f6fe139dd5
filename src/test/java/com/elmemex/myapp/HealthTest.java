/*
 * Robolectric tests covering the offers list and offer detail, the call landing and in-call web
 * page, the chat bot web page, and the chronic medication landing. Each test signs in, sometimes
 * also stores ids through Utils in the way HomeFragment does, and then builds activities or hosts
 * fragments. The checks cover views, started intents and LocalServer rows. RecyclerView rows are
 * reached through row(), which lays the list out before asking for a view holder, and titles()
 * reads offer titles in adapter order. Replacing the adapter is what signals that a list reload
 * has finished: a test keeps the old adapter and waits until the list holds a different one.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.ChatBotActivity;
import com.elmemex.myapp.activities.PromotionDetailActivity;
import com.elmemex.myapp.activities.PromotionsActivity;
import com.elmemex.myapp.activities.TruDocNewActivity;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.cmp.CMPLandingFragment;
import com.elmemex.myapp.ui.truedoc.TrueDocLandingFragment;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Offers, meet a doctor, the chat bot and the chronic medication programme. */
public class HealthTest extends AppTest {

    /**
     * JUnit builds a new instance for every test method, so this field holds the application of
     * the current Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offersByCategoryAndSortOrderOneOpenedThenCountedAsRead() throws Exception {
        signInHealthHub("ahmed@example.com", "Ahmed#Pass2025");
        PromotionsActivity offers = Robolectric.buildActivity(PromotionsActivity.class, new Intent(app, PromotionsActivity.class)).setup().get();
        RecyclerView list = offers.findViewById(R.id.offerList);
        // The offers arrive asynchronously, and the adapter stays null until they do.
        await(() -> list.getAdapter() != null);
        // Newest first; offer 104 has expired.
        assertEquals(Arrays.asList("Three months of gym for the price of two", "Second pair of frames free", "20% off teeth whitening"), titles(list));

        // The sort click installs a new adapter, so waiting for a different instance shows that
        // the re-sorted list is in place.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // After switching the order, the oldest of the three offers comes first.
        offers.findViewById(R.id.assendingImg).performClick();
        await(() -> list.getAdapter() != shown);
        assertEquals("20% off teeth whitening", titles(list).get(0));

        RecyclerView categories = offers.findViewById(R.id.categoriesSlider);
        RecyclerView.Adapter<?> sorted = list.getAdapter();
        // The second category leaves a single offer in the list.
        row(categories, 1).performClick();
        await(() -> list.getAdapter() != sorted);
        assertEquals(Arrays.asList("20% off teeth whitening"), titles(list));

        // Opening the only row starts the detail screen with the offer id and ISCHECKED 0, meaning
        // it has not been read yet.
        row(list, 0).performClick();
        Intent open = shadowOf(offers).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("OFFERID", 0));
        assertEquals(0, open.getIntExtra("ISCHECKED", -1));
        // The detail activity is built from the very intent the list started, so it receives the
        // same extras.
        PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, open).setup().get();
        JsonObject offer = LocalServer.state().find("offers", "OFFERID", "101");
        // Opening the detail has three effects, and the test waits for all of them: one check row
        // stored, the offer's view count at the value the fixture expects, and the provider name
        // shown.
        await(() -> LocalServer.state().table("offerChecks").size() == 1 && offer.get("VIEW_COUNT").getAsInt() == 13
                && "Bright Smile Dental Clinic".contentEquals(((TextView) detail.findViewById(R.id.providerName)).getText()));
        assertEquals("A free check-up with every visit", ((TextView) detail.findViewById(R.id.offerInfo2)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.captionLayout4).getVisibility());

        // The shadow package manager can only resolve this intent once a ResolveInfo for that
        // package is registered; the address click must then start an intent equal to it by
        // filterEquals, which compares action, data, type, package, component and categories.
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:25.2048,55.2708?q=Al Wasl Road, Jumeirah, Dubai")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "MapsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(map, maps);
        detail.findViewById(R.id.addressText).performClick();
        assertTrue(map.filterEquals(shadowOf(detail).getNextStartedActivity()));
        // With CALL_PHONE granted, the layout's click places an ACTION_CALL to the provider's
        // number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.scanQrLayout).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:043334444", call.getDataString());

        // Robolectric does not route a result between separately built activities, so the detail's
        // result intent is handed to the list by hand.
        detail.findViewById(R.id.backBtn).performClick();
        shadowOf(offers).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // After the result the list reloads to all three offers, and the one just opened, last in
        // newest-first order, no longer shows its New badge.
        await(() -> titles(list).size() == 3);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.newText).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.newText).getVisibility());
        assertEquals(1, offers.intent.getIntExtra("itemId", 0));
    }

    @Test
    public void offersListServerFailureLeavesTheNoOffersMessageAndClosesTheProgress() throws Exception {
        signInHealthHub("ahmed@example.com", "Ahmed#Pass2025");
        // A broken row in the offer store: SearchPublishedOffers answers 500.
        LocalServer.state().table("offers").add(JsonNull.INSTANCE);
        PromotionsActivity offers = Robolectric.buildActivity(PromotionsActivity.class, new Intent(app, PromotionsActivity.class)).setup().get();
        // The progress dialog has to close even when the search fails.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LocalServer.log().stream().anyMatch(line -> line.startsWith("500 /services/Offers.svc/SearchPublishedOffers")));
        // Categories come from their own request and still show four entries.
        assertEquals(4, ((RecyclerView) offers.findViewById(R.id.categoriesSlider)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.noOfferLayout).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.offerList).getVisibility());
    }

    @Test
    public void callStartedFromTheLandingReachesTheRoomAndItsEndIsLoggedWithItsLength() throws Exception {
        // signInReadyForACall stores the call code and grants camera and microphone before the
        // landing is shown.
        signInReadyForACall();
        AppCompatActivity host = host(TrueDocLandingFragment.newInstance());
        ListView files = host.findViewById(R.id.filesList);
        await(() -> files.getAdapter() != null);
        // The landing lists the member's two files once they have loaded.
        assertEquals(2, files.getAdapter().getCount());

        // Starting a call registers it on the server and then starts TruDocNewActivity with the
        // doctor, patient, call id and room URL.
        host.findViewById(R.id.startCallBtn).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent call = shadowOf(host).getNextStartedActivity();
        String room = LocalServer.baseUrl() + "rooms/7001/index.html";
        assertEquals(TruDocNewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("DR-11", call.getStringExtra("resourceId"));
        assertEquals("TD-1001", call.getStringExtra("patientId"));
        assertEquals(7001, call.getIntExtra("call_id", 0));
        assertEquals(room, call.getStringExtra("webrtc_room_url"));
        // The server row for call 7001 is shared by reference, so the later checks on status and
        // duration see changes the activity makes.
        JsonObject registered = LocalServer.state().find("truDocCalls", "call_id", "7001");
        assertEquals("1001", registered.get("BENEFICIARYID").getAsString());

        TruDocNewActivity screen = Robolectric.buildActivity(TruDocNewActivity.class, call).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // The call screen loads the room URL straight into its WebView.
        assertEquals(room, shadowOf(web).getLastLoadedUrl());
        // idleFor moves the main looper clock on 95 seconds, and the duration logged at the end is
        // measured on that clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(95)); // the consultation
        // The callend page is not overridden (false), but reaching it makes the screen end the
        // call and finish.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, room.replace("index", "callend")));
        await(screen::isFinishing);
        assertEquals("ended", registered.get("STATUS").getAsString());
        // The duration is stored as text and equals the 95 seconds idled above.
        assertEquals("95", registered.get("DURATION").getAsString());
    }

    @Test
    public void aCallRegisteredAfterTheMemberLeftTheLandingOpensNoCallPage() throws Exception {
        signInReadyForACall();
        TrueDocLandingFragment landing = TrueDocLandingFragment.newInstance();
        AppCompatActivity host = host(landing);
        host.findViewById(R.id.startCallBtn).performClick();
        // Removing the landing before the response arrives means that, once the server registers
        // the call, no call page may be started.
        host.getSupportFragmentManager().beginTransaction().remove(landing).commitNow(); // the member goes back while the doctor is found
        await(() -> LocalServer.state().table("truDocCalls").size() == 1);
        // settleRequests lets any outstanding response be handled before the queue is checked.
        settleRequests();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void memberWithoutTrueDocCodeGetsNoTokenAndIsToldTheCallDidNotStart() throws Exception {
        // This member has no code, so no token is obtained and the call does not start.
        signIn("sara@example.com", "Sara#Pass2025");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity host = host(TrueDocLandingFragment.newInstance());
        host.findViewById(R.id.startCallBtn).performClick();
        // The type check makes the test wait for the alert itself rather than some earlier dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.call_not_started),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        // No call row is stored on the server.
        assertEquals(0, LocalServer.state().table("truDocCalls").size());
    }

    @Test
    public void chatBotLoadsItsUrlWithTheMemberIdAndOpensLinksOutside() throws Exception {
        signIn("sara@example.com", "Sara#Pass2025");
        ChatBotActivity bot = Robolectric.buildActivity(ChatBotActivity.class, new Intent(app, ChatBotActivity.class)).setup().get();
        WebView web = bot.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL must start with the bot's host and end with the attribute string that
        // carries the member's external reference id and source id.
        assertTrue(url.startsWith("https://m6.purplecloud.ai/?"));
        assertTrue(url.endsWith("&setAttr=externalReferenceID:2001;sourceId:6"));
        // Returning true means the WebView does not load the link itself; it is opened outside as
        // an ACTION_VIEW intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/help"));
        Intent link = shadowOf(bot).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://app.example/help", link.getDataString());
    }

    @Test
    public void chronicMedicationLandingListsTheMembersCurrentRequests() throws Exception {
        signIn("sara@example.com", "Sara#Pass2025");
        AppCompatActivity host = host(CMPLandingFragment.newInstance());
        ListView requests = host.findViewById(R.id.requestsList);
        await(() -> requests.getAdapter() != null);
        // Two current requests; each row shows the medicine in text1 and the member, status and a
        // date joined by middle dots in text2.
        assertEquals(2, requests.getAdapter().getCount());
        View first = requests.getAdapter().getView(0, null, requests);
        assertEquals("Metformin 500 mg, 60 tablets", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView) first.findViewById(android.R.id.text2)).getText().toString().startsWith("Sara Menon · Approved · "));
        // The programme's description is loaded as HTML data and shows up only after its own
        // response.
        await(() -> shadowOf((WebView) host.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) host.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Chronic medication programme"));
    }

    /** Signs Ahmed in with the camera and microphone granted, and keeps his TrueDoc code as HomeFragment keeps it. */
    private void signInReadyForACall() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // The code is fetched for beneficiary 1001 and stored as the string form of getData(),
        // which is where the landing reads it from.
        Utils.setTruDocId(app, APIClient.getClientV3().create(APIInterface.class).GetTrueDocCode("1001").execute().body().getData().toString());
        // Granting both permissions lets the start button go on without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Signs in, and keeps the member's HealthHub user as HomeFragment keeps it. */
    private void signInHealthHub(String email, String password) throws Exception {
        signIn(email, password);
        // The portal user comes from a client with its own base URL; only USERID and EMAIL are
        // kept through Utils.
        HealthHubMember user = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class).LoadbyUserEmail(email).execute().body();
        Utils.setLoginHealthHubId(app, user.USERID);
        Utils.setLoginHealthHubEmail(app, user.EMAIL);
    }

    /** The fragment inside an activity, as MainActivity will host it. */
    private static AppCompatActivity host(Fragment fragment) {
        // Same hosting steps as in the other test classes; here the activity is returned, because
        // tests look views up and read started intents from it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return host;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so the list is laid out first; a position past the adapter's end still ends in a
        // NullPointerException.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // The adapter is read again on every pass, and a null adapter gives an empty list rather
        // than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.offerTitle)).getText().toString());
        }
        return titles;
    }

}
