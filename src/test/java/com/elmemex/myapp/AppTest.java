package com.elmemex.myapp;

import localserver.FakeAndroidKeyStore;
import localserver.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.content.SharedPreferences;

import androidx.core.content.FileProvider;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests. The local server starts once and the app's HTTP clients are sent to it (myapp.server);
 * each test begins with the server's seed state and an empty AndroidKeyStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        System.setProperty("myapp.server", LocalServer.start());
        LocalServer.reset();
        FakeAndroidKeyStore.install();
        // What a device does at start and Robolectric doesn't: the manifest's content providers.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.elmemex.myapp.firebaseinitprovider");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elmemex.myapp.com.squareup.picasso");
        // FileProvider keeps each authority's roots in a static cache; each test has an app data directory of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the app's requests still under way answer within the test, so that no late answer runs in the next one. */
    @After
    public void finishRequests() throws InterruptedException {
        settleRequests();
    }

    /** Lets the main looper run until none of the app's requests is under way and nothing is left to run. */
    protected static void settleRequests() throws InterruptedException {
        Dispatcher requests = requests();
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            quiet = requests.runningCallsCount() + requests.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Waits until every request is answered, leaving the answers queued on the main thread. */
    protected static void awaitRepliesQueued() throws InterruptedException {
        Dispatcher requests = requests();
        for (int i = 0; requests.runningCallsCount() + requests.queuedCallsCount() > 0 && i < 500; i++) {
            Thread.sleep(10);
        }
    }

    /** The dispatcher that every client of the app sends its requests through. */
    private static Dispatcher requests() {
        return ((OkHttpClient) APIClient.getClientV3().callFactory()).dispatcher();
    }

    /** Signs in through the portal and keeps the session where LoginActivity keeps it after a successful sign-in. */
    protected static UserRegisterLoginModel signIn(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginBodyNew body = new LoginBodyNew();
        body.EMAIL = email;
        body.USERPASSWORD = password;
        body.SYSTEMTYPE = "android";
        body.APPLICATIONID = 1;
        UserRegisterLoginModel user = APIClient.getClientV3().create(APIInterface.class).loginMember(body).execute().body().getData();
        Utils.setLoginUserId(context, email);
        Utils.setSPROVIDERId(context, user.getSPROVIDERID());
        new SavePrefs<>(context, UserRegisterLoginModel.class).save(user);
        EncryptedSharedPreferences.create("Save", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                .edit().putString("email", email).putString("pass", password).commit();
        SharedPreferences login = EncryptedSharedPreferences.create("Login", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        login.edit().putString("BeneficiaryID", user.getBeneficiaryId()).putInt("UserID", user.getUserId())
                .putString("fullName", user.getMemberName()).putString("mobileNo", user.getMobileNo()).putBoolean("hasLoggedIn", true)
                .putInt("CountryId", user.getCountryId()).putInt("RegionId", user.getRegionId())
                .putString("SPROVIDERID", user.getSPROVIDERID()).putString("TOKEN", "" + user.getToken()).putString("email", email).commit();
        return user;
    }

    /** Lets the app run (its timers, the server's answers) and opens each screen it starts, until it starts no other. */
    protected static Activity settle(Activity screen) throws InterruptedException {
        for (int quiet = 0; quiet < 20; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                quiet++;
                continue;
            }
            quiet = 0;
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("The app started " + next.getComponent() + ", which is not in the build", e);
            }
        }
        return screen;
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it), for at most about ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean(); // asked once a round: a condition may take what it finds
        for (int i = 0; i < 500 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /**
     * As await, but lets the main looper's clock move on (idleFor): Picasso's images and delayed posts come only then.
     * For at most about ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Measures and lays a view out on a phone-wide screen. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

}
