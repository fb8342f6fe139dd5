/*
 * Robolectric tests that build the claim screens from Intents carrying a claim type or screen
 * name, wait for each list's answer, then read row texts or click rows and check the Intent the
 * screen starts. The @Before method signs in and saves the family and controller data with
 * SavePrefs before any screen is built. Answers arrive asynchronously, so every read is gated on a
 * condition passed to await: texts waits for a new adapter, started for a started activity, and ok
 * for a matching alert. A started Intent is often fed to a fresh activity, so detail screens get
 * exactly the extras the list sent.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.ImagePicker;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.FilterActivity;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionDetailActivity;
import com.elmemex.myapp.ui.myclaims.ClaimSettDetailActivity;
import com.elmemex.myapp.ui.myclaims.ViewAllRIClaimsActivity;
import com.elmemex.myapp.ui.myclaims.ViewRecentRIClaimActivity;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Authorizations, network and reimbursement claims with their settlements, and the recent and
 * missing reimbursement claims with utilization, details, comments and clarifications.
 */
public class ClaimsViewTest extends AppTest {

    /**
     * Runs before every test, so each screen below starts with a signed-in member whose family and
     * controller data are already saved.
     */
    @Before
    public void signInWithFamily() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserRegisterLoginModel user = signIn("ahmed@example.com", "Ahmed#Pass2025");
        // The same body, built from the signed-in user's id and token, is sent to both the family
        // call and the controller call.
        ControllerBody body = new ControllerBody("1", user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        CardsList cards = new CardsList();
        // The family list from the server goes into BENEFICIARIES; if the call yields no body,
        // getData throws and setup fails before any test runs.
        cards.BENEFICIARIES = api.getMemberFamily(body).execute().body().getData();
        new SavePrefs<>(context, CardsList.class).save(cards);
        // Saved under ControllerModel, separate from the cards saved just above.
        new SavePrefs<>(context, ControllerModel.class).save(api.memberController(body).execute().body().getData());
    }

    /**
     * Covers the authorization, network and reimbursement lists in turn, then narrows the
     * reimbursement list through FilterActivity and its returned result.
     */
    @Test
    public void eachClaimTypeIsListedForTheMemberAndNarrowedByStatus() throws Exception {
        ViewAllRIClaimsActivity auths = claims(Constants.AUTHORIZATION_CLAIM);
        RecyclerView list = auths.findViewById(R.id.listView);
        // texts waits for the first adapter and lays the rows out, so row() below can find their
        // view holders.
        assertEquals(Arrays.asList("City Clinic", "Al Noor Hospital"), texts(list, null, R.id.claimProvider));
        // Row 1 is the Al Noor Hospital authorization; its click should open the prescription
        // detail with that authorization's id.
        row(list, 1).performClick();
        Intent items = shadowOf(auths).getNextStartedActivity();
        assertEquals(EPrescriptionDetailActivity.class.getName(), items.getComponent().getClassName());
        assertEquals(7001, items.getIntExtra("AUTHID", 0));

        ViewAllRIClaimsActivity network = claims(Constants.NETWORK_CLAIM);
        list = network.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Rejected", "Settled"), texts(list, null, R.id.claimStatus));
        // The settled network claim in row 1 hides its slip button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.claimSlip).getVisibility());
        row(list, 1).performClick();
        Intent detail = shadowOf(network).getNextStartedActivity();
        assertEquals(Constants.NETWORK_CLAIM_DETAIL, detail.getIntExtra("screenName", -1));
        // The detail Intent started by the list is reused as is, so the settlement screen is
        // tested with exactly the extras the list sent.
        ViewRecentRIClaimActivity settlement = Robolectric.buildActivity(ViewRecentRIClaimActivity.class, detail).setup().get();
        TextView paid = settlement.findViewById(R.id.txt_payment_amount);
        // The payment amount is filled in by an answer, so it is awaited before the deduction
        // notes are read.
        await(() -> "1500.0".contentEquals(paid.getText()));
        assertEquals("Co-payment 300.00 AED", text(settlement, R.id.txt_deduction_notes));

        ViewAllRIClaimsActivity reimbursements = claims(Constants.REIMBERSMENT_CLAIM);
        list = reimbursements.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Riyadh Care Hospital", "Mayo Clinic"), texts(list, null, R.id.claimProvider));
        // The filter's spinner is positioned by an index into claimStatusName, so the click waits
        // until the screen has loaded its statuses.
        await(() -> !reimbursements.claimStatusId.isEmpty());
        reimbursements.findViewById(R.id.filterIcon).performClick();
        Intent filterIntent = shadowOf(reimbursements).getNextStartedActivity();
        // The filter screen is built from the Intent the filter icon started, so it receives the
        // same extras.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        ((Spinner) filter.findViewById(R.id.filterStatus)).setSelection(reimbursements.claimStatusName.indexOf("Settled"));
        filter.findViewById(R.id.filterApply).performClick();
        // The current adapter is kept so texts below waits for the filtered adapter instead of
        // returning the unfiltered rows.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Hands the filter's result back as the answer to the Intent that started it, which is
        // what triggers the narrowing.
        shadowOf(reimbursements).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // After filtering on Settled, only the Mayo Clinic claim remains.
        assertEquals(Arrays.asList("Mayo Clinic"), texts(list, before, R.id.claimProvider));
    }

    /**
     * Opens one settled and one open reimbursement claim from the same list and compares their
     * settlement details.
     */
    @Test
    public void aSettledClaimShowsItsSettlementAndItsEOBAndAnOpenOneHasNoEOB() throws Exception {
        ViewAllRIClaimsActivity reimbursements = claims(Constants.REIMBERSMENT_CLAIM);
        RecyclerView list = reimbursements.findViewById(R.id.listView);
        // The texts are discarded; the call only waits for the list and lays out its rows so row()
        // can reach them.
        texts(list, null, R.id.claimProvider);
        // Row 1 is the settled Mayo Clinic claim.
        row(list, 1).performClick();
        ClaimSettDetailActivity settled = Robolectric.buildActivity(ClaimSettDetailActivity.class,
                shadowOf(reimbursements).getNextStartedActivity()).setup().get();
        // The invoice number arrives with the settlement answer; the other fields are read only
        // once it is shown.
        await(() -> "INV-MC-88812".contentEquals(((TextView) settled.findViewById(R.id.txt_claim_settlement_invoice_number)).getText()));
        assertEquals("USD", text(settled, R.id.txt_claimed_currency));
        assertEquals("2938.0", text(settled, R.id.txt_payment_amount));
        assertEquals("15-Jul-2025", text(settled, R.id.txt_payment_date));
        settled.findViewById(R.id.eobDownloadBtn).performClick();
        // The EOB viewer starts only after its own answer, hence started instead of reading the
        // next activity at once.
        Intent eob = started(settled);
        assertEquals(Intent.ACTION_VIEW, eob.getAction());
        assertEquals(LocalServer.baseUrl() + "files/EOB_9101.pdf", eob.getDataString());

        // Row 0 is the open Riyadh Care Hospital claim, opened from the same list screen.
        row(list, 0).performClick();
        ClaimSettDetailActivity open = Robolectric.buildActivity(ClaimSettDetailActivity.class,
                shadowOf(reimbursements).getNextStartedActivity()).setup().get();
        // An open claim has no payment date and shows "- -" in its place.
        await(() -> "- -".contentEquals(((TextView) open.findViewById(R.id.txt_payment_date)).getText()));
        assertEquals(View.GONE, open.findViewById(R.id.eobDownloadBtn).getVisibility());
    }

    @Test
    public void anAuthorizationsSlipOpensAsAPdf() throws Exception {
        ViewAllRIClaimsActivity auths = claims(Constants.AUTHORIZATION_CLAIM);
        RecyclerView list = auths.findViewById(R.id.listView);
        texts(list, null, R.id.claimProvider);
        // Clicks the slip button inside the row, not the row itself, which would open the detail
        // instead.
        row(list, 1).findViewById(R.id.claimSlip).performClick();
        // The PDF viewer is started only after the slip's answer, so started waits for it.
        Intent slip = started(auths);
        assertEquals("application/pdf", slip.getType());
        assertEquals(LocalServer.baseUrl() + "files/AuthorizationForm_7001.pdf", slip.getDataString());
    }

    @Test
    public void recentAndMissingReimbursementsAndUtilizationPerMember() throws Exception {
        // The recent list shows invoice numbers with a "No. " prefix.
        ViewRecentRIClaimActivity recent = recent(Constants.RECENT_RI_CLAIM);
        RecyclerView list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        assertEquals(Arrays.asList("No. INV-RC-4471", "No. INV-MC-88812"), texts(list, null, R.id.riInvoiceNumber));
        // Only the claim in row 0 offers the clarification button; row 1 hides it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.riMoreClarification).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.riMoreClarification).getVisibility());
        RecyclerView family = recent.findViewById(R.id.familyList);
        // The family list is laid out so its view holders exist before one is clicked.
        layout(family);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Position 1 is the second family member; choosing that member reloads the claims list.
        family.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Passing the old adapter makes texts wait for the reloaded list, which has one claim.
        assertEquals(Arrays.asList("No. INV-KC-1207"), texts(list, before, R.id.riInvoiceNumber));

        RecyclerView missing = recent(Constants.MISSING_CLAIM).findViewById(R.id.rv_recent_reimbursement_claims);
        // The missing-claims screen lists only the claim awaiting clarification.
        assertEquals(Arrays.asList("No. INV-RC-4471"), texts(missing, null, R.id.riInvoiceNumber));

        ViewRecentRIClaimActivity usage = recent(Constants.UTILIZATION);
        ListView utilization = usage.findViewById(R.id.listViewUtilization);
        // The utilization list is a ListView filled by an answer, so its adapter is awaited before
        // layout.
        await(() -> utilization.getAdapter() != null);
        // getChildAt returns only laid-out children, so layout must come before reading child 1.
        layout(utilization);
        View outpatient = utilization.getChildAt(1);
        assertEquals("Outpatient", ((TextView) outpatient.findViewById(R.id.benefitName)).getText().toString());
        assertEquals("20,000.00 AED", ((TextView) outpatient.findViewById(R.id.limitAmount)).getText().toString());
        assertEquals("4,438.00 AED", ((TextView) outpatient.findViewById(R.id.utilizedAmount)).getText().toString());

        // A member without benefits shows the empty text in place of the former member's rows, until one with benefits is chosen.
        family = usage.findViewById(R.id.familyList);
        // The utilization screen has its own family list, which must be laid out before clicking.
        layout(family);
        View empty = usage.findViewById(R.id.notification_no_records_found);
        // Position 2 is the family member without benefits, whose answer brings the "No data
        // found" alert.
        family.findViewHolderForAdapterPosition(2).itemView.performClick();
        ok("No data found");
        // The list is hidden and the empty text shown in its place.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(utilization.getVisibility(), empty.getVisibility()));
        // The empty adapter is kept so the next wait can tell when the chosen member's rows
        // replace it.
        ListAdapter none = utilization.getAdapter();
        family.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing the member at position 1 again restores the list once a new adapter is set.
        await(() -> utilization.getAdapter() != none);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(utilization.getVisibility(), empty.getVisibility()));
    }

    /**
     * Each case sends a request and then leaves the screen before its reply; the check after
     * settleRequests is that no dialog is showing.
     */
    @Test
    public void repliesThatComeAfterTheScreenIsLeftShowNoDialog() throws Exception {
        // An answer to a clarification sent, and back to the list before the reply comes.
        ViewRecentRIClaimActivity recent = recent(Constants.RECENT_RI_CLAIM);
        RecyclerView list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        row(list, 0).findViewById(R.id.riMoreClarification).performClick();
        ((AppCompatEditText) recent.findViewById(R.id.edt_comment)).setText("The itemised invoice lists three tests.");
        recent.findViewById(R.id.btn_submit_with_message).performClick();
        // Goes back right after submitting, before the submit's reply arrives.
        recent.getOnBackPressedDispatcher().onBackPressed();
        settleRequests();
        // Dialogs created and already dismissed are ignored; only one still showing fails the
        // check.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // Another member's utilization asked for, and the screen closed before the reply comes.
        ActivityController<ViewRecentRIClaimActivity> screen = recentScreen(Constants.UTILIZATION);
        ListView utilization = screen.get().findViewById(R.id.listViewUtilization);
        await(() -> utilization.getAdapter() != null);
        RecyclerView family = screen.get().findViewById(R.id.familyList);
        layout(family);
        // Position 1 asks for another member's utilization.
        family.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The screen is destroyed while that member's utilization request is still unanswered.
        screen.pause().stop().destroy();
        settleRequests();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Opens the info panel of the settled claim, checks its fields, then downloads its attachment
     * through DownloadManager.
     */
    @Test
    public void aClaimsInfoShowsItsMemberAmountsAndAttachmentsWhichDownload() throws Exception {
        ViewRecentRIClaimActivity recent = recent(Constants.RECENT_RI_CLAIM);
        RecyclerView list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        // The info button of row 1, the INV-MC-88812 claim, opens its info panel on the same
        // screen.
        row(list, 1).findViewById(R.id.riViewInfo).performClick();
        RecyclerView attachments = recent.findViewById(R.id.rv_claimed_info_attachment_list);
        assertEquals(Arrays.asList("invoice_88812.pdf"), texts(attachments, null, R.id.attachmentName));
        assertEquals("United States", text(recent, R.id.tv_country_of_treatment));
        // The claimed amount shows in the claim's currency, while the approved amount on the next
        // line shows in AED.
        assertEquals("1000.0 USD", text(recent, R.id.tv_total_amount));
        assertEquals("2938.0 AED", text(recent, R.id.tv_Approvammount));
        assertEquals("Ahmed Al Mansoori", text(recent, R.id.tv_reimbursement_user_name));

        row(attachments, 0).performClick();
        // Request 0 is the first download queued; the attachment click should enqueue it with the
        // file's server URL.
        DownloadManager.Request download = shadowOf((DownloadManager) recent.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(LocalServer.baseUrl() + "files/invoice_88812.pdf", shadowOf(download).getUri().toString());
    }

    /**
     * Opens the comment thread of row 1 and checks its messages, its first author and the screen
     * title.
     */
    @Test
    public void aClaimsCommentThreadShowsWhoWroteEachMessage() throws Exception {
        ViewRecentRIClaimActivity recent = recent(Constants.RECENT_RI_CLAIM);
        RecyclerView list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        // The comments button of row 1 opens the thread on the same screen, so the thread and
        // title are read from this activity.
        row(list, 1).findViewById(R.id.riViewComments).performClick();
        RecyclerView thread = recent.findViewById(R.id.rv_recent_reimbursement_comments);
        assertEquals(Arrays.asList("Your claim has been received.", "Your claim has been settled by bank transfer."),
                texts(thread, null, R.id.commentMessage));
        assertEquals("Claims team", ((TextView) row(thread, 0).findViewById(R.id.commentAuthor)).getText().toString());
        assertEquals("Comments", recent.getTitleTextView().getText().toString());
    }

    /**
     * Sends an empty answer first, which is refused with an alert, then a real one, which joins
     * the claim's thread.
     */
    @Test
    public void anAnswerToAClarificationJoinsTheThreadAndAnEmptyOneIsRefused() throws Exception {
        ViewRecentRIClaimActivity recent = recent(Constants.RECENT_RI_CLAIM);
        RecyclerView list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        row(list, 0).findViewById(R.id.riMoreClarification).performClick();
        assertEquals("INV-RC-4471", text(recent, R.id.txt_invoice_number));
        // With no text entered, the submit button only brings up an alert asking for a comment.
        recent.findViewById(R.id.btn_submit_with_message).performClick();
        ok("Please enter your comment.");

        ((AppCompatEditText) recent.findViewById(R.id.edt_comment)).setText("The itemised invoice lists three tests.");
        recent.findViewById(R.id.btn_submit_with_message).performClick();
        // Pressing OK on the success alert lets the screen go on, after which the list is read
        // again.
        ok("Your answer has been submitted.");
        // The list is looked up again instead of reusing the earlier view reference.
        list = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        // Once answered, the claim no longer offers the clarification button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.riMoreClarification).getVisibility());

        row(list, 0).findViewById(R.id.riViewComments).performClick();
        RecyclerView thread = recent.findViewById(R.id.rv_recent_reimbursement_comments);
        List<String> messages = texts(thread, null, R.id.commentMessage);
        // The submitted answer is the second message, after the existing first one.
        assertEquals("The itemised invoice lists three tests.", messages.get(1));
        assertEquals("You", ((TextView) row(thread, 1).findViewById(R.id.commentAuthor)).getText().toString());
    }

    @Test
    public void aClarificationIsSentWithAPhotoAndAFileOverTheLimitIsRefused() throws Exception {
        // Camera permission is granted up front so the camera option starts the capture Intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewRecentRIClaimActivity missing = recent(Constants.MISSING_CLAIM);
        RecyclerView list = missing.findViewById(R.id.rv_recent_reimbursement_claims);
        texts(list, null, R.id.riInvoiceNumber);
        row(list, 0).findViewById(R.id.riMoreClarification).performClick();
        // Choosing to answer with an attachment shows the attachment step, whose action reads
        // SUBMIT.
        missing.findViewById(R.id.btn_submit_with_attachment).performClick();
        assertEquals("SUBMIT", text(missing, R.id.nextTv));

        // Option 0 of the chooser is the camera.
        Intent camera = pick(missing, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data Intent, so a few bytes are written into the picker's
        // temp image file before the result is delivered.
        Files.write(ImagePicker.getImageTemp(missing).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(missing).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView files = missing.findViewById(R.id.rv_attachment);
        // The photo is added once the result has been handled; the wait ends when the attachment
        // list holds one item.
        await(() -> files.getAdapter().getItemCount() == 1);

        File scan = new File(missing.getCacheDir(), "scan.pdf");
        try (RandomAccessFile file = new RandomAccessFile(scan, "rw")) {
            // setLength sizes the file at 10_001 KiB, 10,241,024 bytes, without writing content,
            // and this size is expected to be refused.
            file.setLength(10_001 * 1024);
        }
        // Option 1 of the chooser is the gallery, whose result carries the file's Uri.
        Intent gallery = pick(missing, 1);
        shadowOf(missing).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        assertEquals(missing.getString(R.string.max_10_mb_allowed), ShadowToast.getTextOfLatestToast());
        // The refused file leaves the attachment list at the one photo.
        assertEquals(1, files.getAdapter().getItemCount());

        missing.findViewById(R.id.tv_next).performClick();
        ok("Your answer has been submitted.");
        // The view is checked for null first, since it may not exist yet while the screen is
        // reloading.
        await(() -> missing.findViewById(R.id.notification_no_records_found) != null
                && missing.findViewById(R.id.notification_no_records_found).getVisibility() == View.VISIBLE);
        // The server's record of claim 9102 now lists the uploaded photo as its second attachment.
        assertEquals(LocalServer.baseUrl() + "files/tempImage.jpg", LocalServer.state().find("claims", "CLAIMID", "9102")
                .getAsJsonArray("ATTACHMENTS").get(1).getAsJsonObject().get("ATTACHMENTFILE_PATH").getAsString());
    }

    /**
     * setup() takes the activity through create, start and resume, so its first requests are sent
     * before it is returned.
     */
    private static ViewAllRIClaimsActivity claims(int claimType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllRIClaimsActivity.class).putExtra("claimType", claimType);
        return Robolectric.buildActivity(ViewAllRIClaimsActivity.class, intent).setup().get();
    }

    /**
     * For tests that only need the resumed activity.
     */
    private static ViewRecentRIClaimActivity recent(int screenName) {
        return recentScreen(screenName).get();
    }

    /**
     * Returns the controller so a test can drive the lifecycle further, as the test that destroys
     * the screen does.
     */
    private static ActivityController<ViewRecentRIClaimActivity> recentScreen(int screenName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewRecentRIClaimActivity.class).putExtra("screenName", screenName);
        return Robolectric.buildActivity(ViewRecentRIClaimActivity.class, intent).setup();
    }

    /** Picks an option of the attachment chooser and returns the picker it starts. */
    private static Intent pick(Activity activity, int option) {
        // The chooser is an AlertDialog whose list holds the options, shown by the select-file
        // button.
        activity.findViewById(R.id.tv_select_file).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // No row view is passed; the option index serves as both position and id.
        chooser.getListView().performItemClick(null, option, option);
        // Runs the main-looper work the click posted, so the picker Intent has been started before
        // it is read.
        shadowOf(getMainLooper()).idle();
        // Takes the for-result entry so the test can later answer it with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The next activity started, once the answer that starts it has come. */
    private static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the entry in place, so the wait consumes nothing and get below takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses OK on the alert showing the message, once it is up. */
    private static void ok(String message) throws InterruptedException {
        // A one-element array, since a local variable assigned inside the lambda would have to be
        // effectively final.
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            // All dialogs shown so far are scanned; if several showing alerts match, the last one
            // wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.contentEquals(((TextView) dialog.findViewById(android.R.id.message)).getText())) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        // The alert's OK button is pressed once a showing alert with the message has been found.
        found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the OK press runs before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads a TextView of the activity as a String; a missing id or another view type throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The given text of every row, once the list has its answer (an adapter other than before) and is laid out. */
    private static ArrayList<String> texts(RecyclerView list, RecyclerView.Adapter<?> before, int id) throws InterruptedException {
        // With before null any adapter ends the wait; otherwise only a different adapter does.
        await(() -> list.getAdapter() != null && list.getAdapter() != before);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is laid
        // out first.
        layout(list);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row beyond what layout placed would give a null holder here and throw.
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        // Only valid once the list has been laid out, as texts and the layout calls in the tests
        // ensure.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

}
