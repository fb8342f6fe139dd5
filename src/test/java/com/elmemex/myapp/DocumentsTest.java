/*
 * Robolectric tests that sign a member in against LocalServer, cache the data the card, policy and
 * download screens read from preferences, host each fragment in a bare AppCompatActivity, and then
 * drive clicks. They check dialogs, started intents, DownloadManager requests and rows the server
 * stored. signInAndCache has to run before a fragment is hosted, because the fragments read the
 * cached CardsList and ControllerModel rather than fetching them. Started intents are taken from
 * the shadow activity's queue in order, so each nextStarted call consumes one intent. Download
 * checks assume the first request enqueued in a test has id 0.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.sensely.SenselyAvatarActivity;
import com.elmemex.myapp.ui.downloads.DownloadsFragment;
import com.elmemex.myapp.ui.ecard.ECardFragment;
import com.elmemex.myapp.ui.home.CardFragment;
import com.elmemex.myapp.ui.mypolicy.MyPolicyFragment;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** E-cards, the policy and its files, the downloads, and the symptom-checker avatar session. */
public class DocumentsTest extends AppTest {

    /**
     * Shared fixture credentials for the member whose family has three cards on the local server.
     */
    private static final String AHMED = "ahmed@example.com", AHMED_PASSWORD = "Ahmed#Pass2025";

    /** Signs in, then keeps the family's cards and the policy's controller where HomeFragment keeps them. */
    private static void signInAndCache(String email, String password) throws Exception {
        // signIn is inherited from AppTest; the provider id, beneficiary id and token it returns
        // build one ControllerBody that serves both the family request and the controller request.
        UserRegisterLoginModel user = signIn(email, password);
        Context context = RuntimeEnvironment.getApplication();
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        ControllerBody body = new ControllerBody(user.getSPROVIDERID(), user.getBeneficiaryId(), user.getToken(), "0", user.getBeneficiaryId());
        CardsList cards = new CardsList();
        // execute() runs the Retrofit call synchronously on the test thread; a non-2xx answer
        // gives a null body, so setup fails here with a NullPointerException instead of inside a
        // fragment.
        cards.BENEFICIARIES = api.getMemberFamily(body).execute().body().getData();
        // SavePrefs stores each object under its class, so CardFragment's test can read the family
        // back through Utils.getCardsList.
        new SavePrefs<>(context, CardsList.class).save(cards);
        new SavePrefs<>(context, ControllerModel.class).save(api.memberController(body).execute().body().getData());
    }

    /**
     * setup() takes the activity through create, start and resume. commitNow attaches the fragment
     * synchronously, and idling the main looper runs work it posted, so its views exist before
     * findViewById is called.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Peeking keeps the intent in the queue while waiting; getNextStartedActivity then removes it,
     * so a second call returns the next intent started.
     */
    private static Intent nextStarted(AppCompatActivity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shared file's content URI, from the chooser that the share button started. */
    private static Uri sharedUri(AppCompatActivity activity) throws InterruptedException {
        // The share button wraps an ACTION_SEND in a chooser. Both layers and the FileProvider
        // authority of the stream URI are asserted, and the URI's last segment names the file
        // under cacheDir/images.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("nas.logicbeanzs.com.mynas.provider", uri.getAuthority());
        return uri;
    }

    /**
     * Looks up the request that the shadow DownloadManager recorded for an id; it is null until
     * something has been enqueued under that id, which is why some tests wait for it.
     */
    private static DownloadManager.Request download(long id) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class)).getRequest(id);
    }

    @Test
    public void eCardsListTheFamilyCardsAndOneIsDownloadedAndSharedAsPng() throws Exception {
        signInAndCache(AHMED, AHMED_PASSWORD);
        AppCompatActivity activity = host(new ECardFragment());
        ListView list = activity.findViewById(R.id.listview);
        // One adapter row for each of the three cached beneficiaries.
        assertEquals(3, list.getAdapter().getCount());

        // The row view is built fresh with a null convertView; clicking its image opens the card
        // dialog that ShadowDialog reports as the latest.
        list.getAdapter().getView(0, null, list).findViewById(R.id.insuim).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The e-card list shows the card image turned 90 degrees; the home card dialog checked
        // later shows it at 0.
        assertEquals(90f, dialog.findViewById(R.id.inspect).getRotation(), 0f);

        dialog.findViewById(R.id.download).performClick();
        // The URL is LocalServer's base plus the card's file path, so the check does not depend on
        // the port the server was given.
        assertEquals(Uri.parse(LocalServer.baseUrl() + "files/card_1001.png"), shadowOf(download(0)).getUri());
        // The destination must be a PNG under Pictures whose name is made only of digits.
        assertTrue(shadowOf(download(0)).getDestination().getPath().matches(".*/Pictures/\\d+\\.png"));

        dialog.findViewById(R.id.sharebutton).performClick();
        File file = new File(activity.getCacheDir(), "images/" + sharedUri(activity).getLastPathSegment());
        // Bytes 1 to 3 of any PNG file are the ASCII letters P, N, G from the standard signature,
        // so this confirms that the shared file really is a PNG.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void homeCardShowsTheMemberAndSharesItsUprightImage() throws Exception {
        signInAndCache(AHMED, AHMED_PASSWORD);
        // The third cached beneficiary and its position 2 are passed, and the holder name and card
        // number are then checked against that member.
        AppCompatActivity activity = host(new CardFragment(Utils.getCardsList(RuntimeEnvironment.getApplication()).BENEFICIARIES.get(2), 2));
        assertEquals("Omar", ((TextView) activity.findViewById(R.id.cardHolderName)).getText().toString());
        assertEquals("GHI-1001-03", ((TextView) activity.findViewById(R.id.cardNo)).getText().toString());

        activity.findViewById(R.id.viewCardLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike the e-card list dialog, the home card dialog shows the image upright.
        assertEquals(0f, dialog.findViewById(R.id.inspect).getRotation(), 0f);
        dialog.findViewById(R.id.sharebutton).performClick();
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), "images/" + sharedUri(activity).getLastPathSegment()).toPath());
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void policyShowsItsDatesAndPayerAndOpensItsThreeFiles() throws Exception {
        signInAndCache(AHMED, AHMED_PASSWORD);
        AppCompatActivity activity = host(new MyPolicyFragment());
        TextView payer = activity.findViewById(R.id.polname);
        // The policy loads asynchronously; the payer text becoming non-empty marks that the
        // response has been shown, and the other fields are read after that.
        waitFor(() -> payer.getText().length() > 0);
        assertEquals("Gulf Health Insurance", payer.getText().toString());
        assertEquals("Elmemex Staff Plan", ((TextView) activity.findViewById(R.id.polhol)).getText().toString());
        // Dates are shown as day.month.year with dots.
        assertEquals("01.01.2025", ((TextView) activity.findViewById(R.id.effdt)).getText().toString());
        assertEquals("31.12.2026", ((TextView) activity.findViewById(R.id.expdt)).getText().toString());

        activity.findViewById(R.id.btn_table_of_benefits).performClick();
        // The table of benefits opens as a view intent whose data is the PDF URL on the local
        // server.
        assertEquals(LocalServer.baseUrl() + "files/TOB_Elmemex_Staff_Plan_EN.pdf", nextStarted(activity).getDataString());
        activity.findViewById(R.id.btn_network_list).performClick();
        // The network list enqueues a download instead of starting an activity, and the request
        // appears only after the response arrives.
        waitFor(() -> download(0) != null);
        assertEquals(Uri.parse(LocalServer.baseUrl() + "files/NetworkList_Gold.xlsx"), shadowOf(download(0)).getUri());
        assertTrue(shadowOf(download(0)).getDestination().getPath().endsWith("/Download/NetworkList.xlsx"));
        activity.findViewById(R.id.btn_claimform).performClick();
        Intent form = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        assertEquals(LocalServer.baseUrl() + "files/Reimbursement_Claim_Form_GHI.pdf", form.getDataString());
    }

    @Test
    public void policyWithoutReimbursementHidesTheClaimFormAndAnExpiredSessionIsReported() throws Exception {
        // A second fixture member whose policy has no reimbursement, so the claim form button is
        // GONE.
        signInAndCache("sara@example.com", "Sara#Pass2025");
        AppCompatActivity activity = host(new MyPolicyFragment());
        TextView payer = activity.findViewById(R.id.polname);
        waitFor(() -> payer.getText().length() > 0);
        assertEquals("National General Insurance", payer.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_claimform).getVisibility());

        // The server is reset after the page has loaded, so the next click's request fails and the
        // screen is expected to show the session-expired alert.
        LocalServer.reset();
        activity.findViewById(R.id.btn_table_of_benefits).performClick();
        // The type check skips any other dialog shown earlier, such as a progress dialog, and
        // isShowing makes sure the alert is actually on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your session has expired. Please sign in again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Nothing is opened when the request fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsListTheMemberDocumentsAndOpenOne() throws Exception {
        signInAndCache(AHMED, AHMED_PASSWORD);
        AppCompatActivity activity = host(new DownloadsFragment());
        ListView list = activity.findViewById(R.id.downloadList);
        // The adapter is set only once the documents response arrives, so it stays null until
        // then.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Download networks list", ((FormAndFilesResponse) list.getAdapter().getItem(0)).TITLE);
        assertEquals("Policy certificate", ((FormAndFilesResponse) list.getAdapter().getItem(1)).TITLE);
        assertEquals("Member guide", ((TextView) activity.findViewById(R.id.otherLabel1)).getText().toString());

        // performItemClick is given the row view, position 1 and id 1; the certificate opens as a
        // view intent on its PDF URL.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(LocalServer.baseUrl() + "files/Policy_Certificate_1001.pdf", nextStarted(activity).getDataString());
        // The cards button opens the family cards PDF in the same way.
        activity.findViewById(R.id.btn_downloadCards).performClick();
        assertEquals(LocalServer.baseUrl() + "files/FamilyCards_1001.pdf", nextStarted(activity).getDataString());
    }

    @Test
    public void downloadCompleteBroadcastReachesTheDownloadsReceiver() throws Exception {
        signInAndCache(AHMED, AHMED_PASSWORD);
        AppCompatActivity activity = host(new DownloadsFragment());
        ListView list = activity.findViewById(R.id.downloadList);
        waitFor(() -> list.getAdapter() != null);
        // Row 0 is the network list, which enqueues download id 0 rather than opening a page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> download(0) != null);
        // Marking the request successful is what lets the receiver's status lookup see a completed
        // download.
        shadowOf(download(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Sent as the system download service sends it, holding SEND_DOWNLOAD_COMPLETED_INTENTS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS");
        // The extra id 0 matches the request enqueued above; idling the main looper delivers the
        // broadcast to the receiver the fragment registered, which shows a toast and opens the
        // downloads view.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download complete!", ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAnAvatarStartsASessionAndReadsItsId() throws Exception {
        // No cache is needed here; the avatar activity gets the beneficiary from its intent extra.
        signIn(AHMED, AHMED_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SenselyAvatarActivity.class).putExtra("BENEFICIARYID", "1002");
        SenselyAvatarActivity activity = Robolectric.buildActivity(SenselyAvatarActivity.class, intent).setup().get();
        // Choosing an avatar sends the session request, and the activity finishes once that is
        // done.
        activity.findViewById(R.id.maryam_avatar).performClick();
        waitFor(activity::isFinishing);

        // The first session row the server stored holds the avatar name, the beneficiary id from
        // the extra read as a number, and the system type.
        JsonObject session = LocalServer.state().table("senselySessions").get(0).getAsJsonObject();
        assertEquals("Maryam", session.get("AVATAR").getAsString());
        assertEquals(1002, session.get("BENEFICIARYID").getAsInt());
        assertEquals("android", session.get("SYSTEMTYPE").getAsString());
        // The session id the activity keeps must be the one the server created.
        assertEquals(session.get("SESSIONID").getAsString(), SenselyAvatarActivity.getSessionId(activity));
    }
}
