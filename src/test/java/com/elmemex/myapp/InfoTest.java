/*
 * Robolectric tests for the FAQ, privacy and terms pages, contact us, the doctors' phone numbers,
 * and inquiries and complaints with their comment threads. The local host helper returns the
 * fragment itself, so tests can reach its public fields such as sendBtn and webview. html waits
 * for the HTML a WebView was given through loadDataWithBaseURL, started takes the next intent from
 * a fragment's activity, and dialogMessage reads the message of the latest dialog. Where a screen
 * needs the family cards, signInWithCards caches them first.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.CallDoctorContactsActivity;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.contactus.ContactUsFragment;
import com.elmemex.myapp.ui.faq.FAQFragment;
import com.elmemex.myapp.ui.inquiry.InquiryDetailActivity;
import com.elmemex.myapp.ui.inquiry.InquiryLandingFragment;
import com.elmemex.myapp.ui.privacypolicy.PrivacyPolicyFragment;
import com.elmemex.myapp.ui.privacypolicy.TermsFragment;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** FAQ, privacy and terms pages, contact us, call-a-doctor numbers, and inquiries and complaints with their threads. */
public class InfoTest extends AppTest {

    @Test
    public void faqShowsTheServersHtml() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // The FAQ HTML comes from the server and is set with loadDataWithBaseURL, so html() has to
        // wait for it.
        assertTrue(html(host(new FAQFragment()).webview).contains("Frequently asked questions"));
    }

    @Test
    public void privacyAndTermsAreChosenByScreenName() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // ScreenName 1 selects the privacy page and 0 selects the terms page.
        assertTrue(html(host(withScreenName(1)).webview).contains("Privacy policy"));
        assertTrue(html(host(withScreenName(0)).webview).contains("Terms and conditions"));
    }

    @Test
    public void bundledTermsPageInEachLanguage() throws Exception {
        // The default locale is saved and restored in finally, so the Arabic locale set by the
        // loop does not leak into later tests.
        Locale before = Locale.getDefault();
        try {
            for (String lang : new String[]{"en", "ar"}) {
                Locale.setDefault(new Locale(lang));
                // TermsFragment loads a bundled asset chosen by language instead of fetching the
                // page.
                WebView page = host(new TermsFragment()).getView().findViewById(R.id.wv_terms);
                String url = shadowOf(page).getLastLoadedUrl();
                assertEquals("file:///android_asset/terms_" + lang + ".htm", url);
                // The asset itself is read to confirm that the file for that language holds the
                // heading in that language.
                String text = new String(RuntimeEnvironment.getApplication().getAssets().open("terms_" + lang + ".htm").readAllBytes(), "UTF-8");
                assertTrue(text.contains(lang.equals("ar") ? "الشروط والأحكام" : "Terms and conditions"));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void contactListDialsAndTheTwoMailsGoToTheirAddresses() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        ContactUsFragment fragment = host(new ContactUsFragment());
        ListView list = fragment.getView().findViewById(R.id.listview);
        // The contacts arrive asynchronously, and three rows mark that they have all loaded.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Pre-approvals desk", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_contact_title)).getText());
        // Clicking row 1 dials that row's number, which is different from the main number dialled
        // by the phone layout.
        shadowOf(list).performItemClick(1);
        assertEquals(Uri.parse("tel:800000003"), started(fragment).getData());
        fragment.getView().findViewById(R.id.phoneLayout).performClick();
        assertEquals(Uri.parse("tel:800000001"), started(fragment).getData());

        fragment.getView().findViewById(R.id.emailLayout).performClick();
        // The email layout starts a chooser; the mail intent inside it carries the recipient
        // address.
        Intent mail = started(fragment).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With every field empty, the toast asks for them all and no intent is started.
        fragment.sendBtn.performClick();
        assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
        fragment.fulName_et.setText("Ahmed");
        fragment.email_et.setText("ahmed@example.com");
        fragment.et_phoneno.setText("0501234567");
        fragment.et_inquiry.setText("Is my card valid abroad?");
        fragment.sendBtn.performClick();
        mail = started(fragment).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"inquiry@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The filled form is mailed to the inquiry address, and the typed question appears in the
        // body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Is my card valid abroad?"));
    }

    @Test
    public void doctorsNumbersOfThePolicyAreListedAndDialled() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        CallDoctorContactsActivity activity = Robolectric.buildActivity(CallDoctorContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewContacts);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Nurse advice line", ((TextView) row.findViewById(R.id.txt_contact_name)).getText());
        // A row click starts ACTION_DIAL, which only opens the dialler and so needs no call
        // permission.
        row.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:800000011"), dial.getData());
    }

    @Test
    public void aComplaintIsCreatedListedAndOpensItsThread() throws Exception {
        // The inquiry screens read the cached family cards, so they are saved before the fragment
        // is hosted.
        signInWithCards();
        InquiryLandingFragment fragment = host(new InquiryLandingFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_inquiries);
        // The member starts with one existing complaint.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        fragment.getView().findViewById(R.id.btn_submit_inquiry).performClick();
        // An empty subject or description is refused through a dialog, and nothing is sent.
        assertEquals("Please fill in all the fields.", dialogMessage());
        ((EditText) fragment.getView().findViewById(R.id.edt_subject)).setText("Pharmacy refused my card");
        ((EditText) fragment.getView().findViewById(R.id.edt_description)).setText("At the pharmacy on 2 May my card was refused.");
        fragment.getView().findViewById(R.id.btn_submit_inquiry).performClick();
        // The new complaint makes two rows; it is listed first, with status New.
        await(() -> list.getAdapter().getItemCount() == 2);

        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pharmacy refused my card", ((TextView) row.findViewById(R.id.txt_inquiry_subject)).getText());
        assertEquals("New", ((TextView) row.findViewById(R.id.txt_inquiry_status)).getText());
        row.performClick();
        Intent detail = started(fragment);
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening it passes InquiryType 1 and the complaint id, which matches the server row
        // stored for the signed-in beneficiary.
        assertEquals(1, detail.getIntExtra("InquiryType", 0));
        assertEquals("1001", LocalServer.state().find("complaints", "COMPLAINID", detail.getStringExtra("complainId")).get("BENEFICIARYID").getAsString());
    }

    @Test
    public void anInquiryIsAnsweredWithAndWithoutAttachmentDownloadedAndClosed() throws Exception {
        signInWithCards();
        // The detail screen is opened directly with an existing inquiry id and InquiryType 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryDetailActivity.class)
                .putExtra("complainId", "7001").putExtra("InquiryType", 2);
        InquiryDetailActivity activity = Robolectric.buildActivity(InquiryDetailActivity.class, intent).setup().get();
        // Both the subject and the thread adapter have to be loaded before the screen is used.
        await(() -> "Dental cover".contentEquals(activity.txtInquirySubject.getText()) && activity.rvInquiryDetail.getAdapter() != null);
        assertEquals("Close inquiry", activity.btnCloseInquiry.getText().toString());

        layout(activity.rvInquiryDetail);
        activity.rvInquiryDetail.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_attachment).performClick();
        // Tapping the attachment enqueues a download, id 0 being the first request in this test.
        DownloadManager.Request download = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(LocalServer.baseUrl() + "files/dental_benefits.pdf", shadowOf(download).getUri().toString());

        activity.findViewById(R.id.img_inquiry_comment_submit).performClick();
        // An empty comment is refused with a dialog.
        assertEquals("Please write your comment.", dialogMessage());
        activity.edtComment.setText("Thank you, is a second opinion covered too?");
        activity.findViewById(R.id.img_inquiry_comment_submit).performClick();
        await(() -> activity.rvInquiryDetail.getAdapter().getItemCount() == 2);

        File tooBig = new File(activity.getCacheDir(), "scan.pdf");
        try (RandomAccessFile file = new RandomAccessFile(tooBig, "rw")) {
            // 10,001 KiB is 10,241,024 bytes, one KiB past 10,000 KiB; setLength makes a sparse
            // file of that size without writing data.
            file.setLength(10_001 * 1024);
        }
        // The picker's result is fed in directly with request code 236, the same code used for the
        // accepted file below.
        activity.onActivityResult(236, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tooBig)));
        assertEquals("The file is too large: at most 10 MB is allowed.", ShadowToast.getTextOfLatestToast());
        // The rejected file does not show the attachment row.
        assertEquals(View.GONE, activity.llInquiryAttachment.getVisibility());

        File letter = new File(activity.getFilesDir(), "referral.pdf");
        Files.write(letter.toPath(), "%PDF-1.4 referral".getBytes("UTF-8"));
        // A small file under filesDir is accepted, and the attachment row appears.
        activity.onActivityResult(236, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));
        assertEquals(View.VISIBLE, activity.llInquiryAttachment.getVisibility());
        activity.edtComment.setText("The referral letter is attached.");
        activity.findViewById(R.id.img_inquiry_comment_submit).performClick();
        await(() -> activity.rvInquiryDetail.getAdapter().getItemCount() == 3);
        JsonObject sent = LocalServer.state().table("complaints").get(LocalServer.state().table("complaints").size() - 1).getAsJsonObject();
        assertEquals("referral.pdf", sent.get("ATTACHMENT").getAsString());
        // The server keeps the attachment's name and its exact byte length.
        assertEquals(letter.length(), sent.get("ATTACHMENTSIZE").getAsLong());
        // After sending, the chosen path is cleared to an empty string, so the next comment goes
        // without it.
        assertEquals("", activity.filePath);

        activity.btnCloseInquiry.performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Closing finishes with RESULT_OK and sets the server row's status to the value the
        // fixture expects, 5.
        assertEquals(5, LocalServer.state().find("complaints", "COMPLAINID", "7001").get("STATUS").getAsInt());
    }

    private static void signInWithCards() throws Exception {
        UserRegisterLoginModel user = signIn("ahmed@example.com", "Ahmed#Pass2025");
        CardsList cards = new CardsList();
        // Only the family request is made here, with provider id 1 and a null fourth argument; no
        // controller is cached.
        cards.BENEFICIARIES = APIClient.getClientV3().create(APIInterface.class).getMemberFamily(
                new ControllerBody("1", user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId())).execute().body().getData();
        new SavePrefs<>(RuntimeEnvironment.getApplication(), CardsList.class).save(cards);
    }

    /**
     * The fragment reads ScreenName from its arguments Bundle to decide which page to load.
     */
    private static PrivacyPolicyFragment withScreenName(int screenName) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putInt("ScreenName", screenName);
        fragment.setArguments(args);
        return fragment;
    }

    /** The fragment in an activity as MainActivity would host it. */
    private static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String html(WebView view) throws InterruptedException {
        // Waits until some HTML has been loaded with loadDataWithBaseURL, then returns that last
        // payload.
        await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static Intent started(Fragment fragment) {
        // requireActivity throws if the fragment has no activity; the intent is removed from the
        // queue, like getNextStartedActivity elsewhere.
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    private static String dialogMessage() {
        // Reads android.R.id.message, so it fits dialogs that use the platform's message view,
        // such as AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }


}
