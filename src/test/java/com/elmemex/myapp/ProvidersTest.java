/*
 * Robolectric tests that drive the provider eligibility screen and the photo viewer against
 * LocalServer, using helpers inherited from AppTest such as signIn, await, waitFor and layout.
 * Before every test a member is signed in, and the state the home screen would keep is written
 * straight into the app's stores: the member's id and e-mail, the saved member, and a country id
 * in the encrypted profile store. Each test builds its activity from an intent carrying the extras
 * the screen reads, clicks views by id, and then checks the views, the started intents, the shadow
 * DownloadManager and the shared content.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.CheckEligbilityActivity;
import com.elmemex.myapp.activities.PhotoDetailActivity;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.squareup.picasso.Picasso;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Eligibility at a provider and the photo viewer; the network search and profiles are in ProvidersSearchTest. */
public class ProvidersTest extends AppTest {

    /**
     * Runs before every test, in this order, because keepHealthHubUser looks up the member that
     * signIn has just signed in.
     */
    @Before
    public void signInWithHealthHub() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        keepHealthHubUser("ahmed@example.com");
    }

    /** What the home screen keeps after Users.svc/LoadbyUserEmail and the member's profile. */
    static void keepHealthHubUser(String email) throws Exception {
        // Static and package-visible, so other tests in the package can seed the same state
        // without going through the home screen.
        Context context = RuntimeEnvironment.getApplication();
        // execute() runs the request synchronously on the test thread; if the response has no
        // body, member is null and the next line throws, which fails the setup.
        HealthHubMember member = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class)
                .LoadbyUserEmail(email).execute().body();
        Utils.setLoginHealthHubId(context, member.USERID);
        Utils.setLoginHealthHubEmail(context, member.EMAIL);
        member.READINGPATH = null;
        new SavePrefs<>(context, HealthHubMember.class).save(member);
        // Opens the encrypted "Profile" store with the platform master key, AES256_SIV for keys
        // and AES256_GCM for values; the entry is readable where the same file is opened with the
        // same schemes.
        SharedPreferences profile = EncryptedSharedPreferences.create("Profile", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // commit() writes synchronously, so the value is stored before any activity in the test
        // starts; apply() would return before the write finished.
        profile.edit().putString("BCOUNTRYID", "45").commit();
    }

    @Test
    public void eligibilityIsCheckedPerMemberAndBenefitAndTheTableOfBenefitsOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckEligbilityActivity.class)
                .putExtra("ENTITYID", 101).putExtra("PRIMARYFACID", 201).putExtra("PROVIDERTYPE", 1);
        CheckEligbilityActivity activity = Robolectric.buildActivity(CheckEligbilityActivity.class, intent).setup().get();
        RecyclerView family = activity.findViewById(R.id.familyList);
        // The family list arrives asynchronously, so the test waits for an adapter; layout then
        // binds the rows, without which findViewHolderForAdapterPosition returns null.
        await(() -> family.getAdapter() != null);
        layout(family);
        assertEquals(3, family.getAdapter().getItemCount());
        assertEquals("Ahmed Al Mansoori", ((TextView) family.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.familyname)).getText().toString());
        // The maternity choice stays hidden while the first member is selected, and shows once the
        // member in row 1 is picked further down.
        assertEquals(View.GONE, activity.findViewById(R.id.meternityRadio).getVisibility());

        activity.findViewById(R.id.dentalRadio).performClick();
        activity.findViewById(R.id.checkEligibilityButton).performClick();
        TextView verdict = activity.findViewById(R.id.eligbleText);
        TextView description = activity.findViewById(R.id.descriptionText);
        await(() -> activity.findViewById(R.id.eligibilityLayout).getVisibility() == View.VISIBLE);
        assertEquals("Eligible", verdict.getText().toString());
        assertEquals("Ahmed is covered for Dental at Al Noor Hospital.", description.getText().toString());

        // The son (10) is under the dental cover's minimum age; choosing him hides the last answer.
        family.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tabBgLayout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.eligibilityLayout).getVisibility());
        activity.findViewById(R.id.checkEligibilityButton).performClick();
        await(() -> activity.findViewById(R.id.eligibilityLayout).getVisibility() == View.VISIBLE);
        assertEquals("Not eligible", verdict.getText().toString());
        assertEquals("Dental cover does not apply to Omar.", description.getText().toString());
        // The click and the new answer can rebind rows, so the list is laid out again before row
        // 1's holder is looked up.
        layout(family);
        family.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tabBgLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meternityRadio).getVisibility());

        activity.findViewById(R.id.btn_table_of_benefits).performClick();
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals; the condition fetches it and takes it off the shadow's queue.
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        // The table of benefits goes to another app as a VIEW intent whose data must end in .pdf.
        assertTrue(viewer[0].getData().toString().endsWith(".pdf"));
    }

    @Test
    public void aPhotoIsSharedAsAFileAndDownloaded() throws Exception {
        String photo = LocalServer.baseUrl() + "files/alnoor_lobby.png";
        PhotoDetailActivity activity = Robolectric.buildActivity(PhotoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class).putExtra("imgPath", photo)).setup().get();

        activity.findViewById(R.id.forwardImg).performClick();
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the photo travels as
        // its EXTRA_STREAM.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's own provider authority rather than a file
        // path, so the receiving app reads it through a content resolver.
        assertEquals("com.elmemex.myapp.provider", shared.getAuthority());
        // One byte other than -1 shows the shared file exists and isn't empty.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(shared).read() != -1);

        activity.findViewById(R.id.downloadImg).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and it carries the photo's URL unchanged, so the download
        // fetches from the server and not from the shared copy.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(photo), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    /**
     * Same share as above, but with the external storage root unusable and the image gone from
     * Picasso's memory, so the share has to load the photo again and place the file elsewhere.
     */
    @Test
    public void aPhotoIsSharedFromTheAppsCacheWhereTheExternalStorageRootCannotBeWritten() throws Exception {
        // As on later Android versions: the app can create nothing at the external storage root.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage");
        // A plain file, not a directory, sits at the path later given as the external storage
        // root, so creating anything beneath it fails; the assertion checks the file was newly
        // made.
        assertTrue(root.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        String photo = LocalServer.baseUrl() + "files/sfc_front.png";
        PhotoDetailActivity activity = Robolectric.buildActivity(PhotoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class).putExtra("imgPath", photo)).setup().get();
        // The first display must finish before the cache entry is dropped, or the invalidate could
        // race the initial load.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imgDetail)).getDrawable() != null);
        Picasso.get().invalidate(photo); // memory is short: Picasso's memory cache has let the photo go, so the share loads it again

        activity.findViewById(R.id.forwardImg).performClick();
        System.gc(); // a collection while the photo loads
        // peek leaves the intent queued, so the next line's getNextStartedActivity can still take
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(shared).read() != -1);
    }

}
