/*
 * Application subclass that sets up process-wide state at startup and exposes it through static
 * members. onCreate stores the analytics instance, asset manager and application context. On the
 * first launch it wipes the cache and the app data. It applies language-dependent font overrides
 * except on one excluded manufacturer, and only then stores itself in neuron. The static font
 * getters rely on assets and the language flag set there. getVolleyRequestQueue lazily builds a
 * single shared queue from neuron, so it needs onCreate to have finished. The static arrays are
 * plain holders that other screens set and read. retrieveCurrentToken saves the Firebase instance
 * id token in encrypted preferences.
 */
package com.elmemex.myapp.activities;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.TypefaceUtil;
import com.elmemex.myapp.models.beans.Approval;
import com.elmemex.myapp.models.beans.Benefits;
import com.elmemex.myapp.models.beans.Complaint;
import com.elmemex.myapp.models.beans.NetworkProvider;
import com.elmemex.myapp.models.beans.Reimbursement;
import com.elmemex.myapp.models.responses.PhysicianRes;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class Neuron extends Application {
    private static Neuron neuron;
    private static RequestQueue volleyRequestQueue;
    private static AssetManager assets;
    private static Context appContext;
    /**
     * Language flag read from default preferences in setAppFonts. True selects the Tajawal fonts
     * and false the Quicksand ones. It stays false if setAppFonts never ran.
     */
    private static boolean language;
    public static String TAG = "neuron";

    /**
     * Static holders for fetched lists. They start null, are replaced whole by the setters, and
     * last only as long as the process.
     */
    private static Benefits[] benefitsList;
    private static Approval[] approvalsList;
    private static Complaint[] complaintList;
    private static Reimbursement[] reimbursementList;
    private static NetworkProvider[] networkProvidersList;
    private static PhysicianRes[] member_physician_dtls;

    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // assets and appContext are set here, before setAppFonts reads appContext and before any
        // static font getter reads assets.
        assets = this.getAssets();

        appContext = getApplicationContext();

        // On the first launch the cache and the whole app data directory are wiped, then the
        // first-launch flag is written again.
        if (isFirstLaunch(this)) {
            clearCache(this);
            clearData(this);
            // Written again because clearData deleted the data directory that holds the preference
            // files. commit writes it synchronously before startup continues.
            getSharedPreferences("MyPrefs1", Context.MODE_PRIVATE).edit().putBoolean("first_launch1", false).commit();
        }

        // On the excluded manufacturer, no family overrides are applied and language stays false,
        // so every getFonts call returns the Quicksand face.
        if (!Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
            setAppFonts();
        }

        // neuron is assigned last. getVolleyRequestQueue dereferences it, so a queue request made
        // before this point would find it null.
        neuron = this;
    }


    /**
     * Errors are printed and swallowed, so a failed delete never stops startup. The external
     * caches are cleared whether or not an internal cache directory exists.
     */
    private static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
            clearExternalCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearExternalCache(Context context) {
        try {
            // One entry per storage volume. An entry can be null when that volume is unavailable,
            // which is why each one is checked before deleting.
            File[] dirs = context.getExternalCacheDirs();
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir != null && dir.isDirectory()) {
                        deleteDir(dir);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key counts as a first launch because the default is true. The flag is then set to
     * false asynchronously with apply, so later calls in the same process return false.
     */
    private boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MyPrefs1", Context.MODE_PRIVATE);
        boolean isFirstLaunch = preferences.getBoolean("first_launch1", true);
        if (isFirstLaunch) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_launch1", false);
            editor.apply();
        }
        return isFirstLaunch;
    }

    private static void clearData(Context context) {
        try {
            // The parent of the files directory is the app's private data directory. Deleting it
            // removes its files, preferences and databases together.
            File dir = context.getFilesDir().getParentFile();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: each child is deleted before its parent. The first failure stops the walk and
     * returns false, leaving the remaining entries in place. A plain file skips the loop and is
     * deleted directly, and null returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**
     * Each call builds a new Typeface from the asset file; nothing is cached between calls.
     */
    public static Typeface getFontsMedium() {
        if (language)
            return Typeface.createFromAsset(assets, "fonts/Tajawal-Medium.ttf");
        else
            return Typeface.createFromAsset(assets, "fonts/Quicksand-Medium.ttf");
    }

    public static Typeface getFontsRegular() {
        if (language)
            return Typeface.createFromAsset(assets, "fonts/Tajawal-Regular.ttf");
        else
            return Typeface.createFromAsset(assets, "fonts/Quicksand-Regular.ttf");
    }

    public static Typeface getFontsBold() {
        if (language)
            return Typeface.createFromAsset(assets, "fonts/Tajawal-Bold.ttf");
        else
            return Typeface.createFromAsset(assets, "fonts/Quicksand-Bold.ttf");
    }

    /**
     * The true branch reuses the Tajawal bold file, so semi-bold and bold look the same in that
     * language.
     */
    public static Typeface getFontsSemiBold() {
        if (language)
            return Typeface.createFromAsset(assets, "fonts/Tajawal-Bold.ttf");
        else
            return Typeface.createFromAsset(assets, "fonts/Quicksand-SemiBold.ttf");
    }

    public static Benefits[] getBenefitsList() {
        return benefitsList;
    }

    public static void setBenefitsList(Benefits[] benefitsList) {
        Neuron.benefitsList = benefitsList;
    }

    public static Approval[] getApprovalsList() {
        return approvalsList;
    }

    public static void setApprovalsList(Approval[] approvalsList) {
        Neuron.approvalsList = approvalsList;
    }

    public static Complaint[] getComplaintList() {
        return complaintList;
    }

    public static void setComplaintList(Complaint[] complaintList) {
        Neuron.complaintList = complaintList;
    }

    public static Reimbursement[] getReimbursementList() {
        return reimbursementList;
    }

    public static void setReimbursementList(Reimbursement[] reimbursementList) {
        Neuron.reimbursementList = reimbursementList;
    }

    public static NetworkProvider[] getNetworkProvidersList() {
        return networkProvidersList;
    }

    public static void setNetworkProvidersList(NetworkProvider[] networkProvidersList) {
        Neuron.networkProvidersList = networkProvidersList;
    }

    public static PhysicianRes[] getMember_physician_dtls() {
        return member_physician_dtls;
    }

    public static void setMember_physician_dtls(PhysicianRes[] member_physician_dtls) {
        Neuron.member_physician_dtls = member_physician_dtls;
    }

    private void performSomeCrashlytics() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("my message");
        crashlytics.log("E/TAG: my message");


        crashlytics.setCustomKey("str_key", "42");

        crashlytics.setUserId("myAppUserId");

        throw new RuntimeException("Test Crash");
    }

    /**
     * Asynchronous: returns at once, and the listener stores the token later. If getting the id,
     * the master key alias or the encrypted preferences fails, it logs or prints the error and
     * returns without saving anything.
     */
    public void retrieveCurrentToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        String token = task.getResult().getToken();
                        String masterKeyAlias = null;
                        try {
                            // Returns the alias of an AES-256-GCM key kept in the Android
                            // keystore, and creates the key on first use.
                            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (masterKeyAlias == null) return;
                        SharedPreferences sharedPreferences = null;
                        try {
                            // Key names are encrypted with AES256_SIV, which is deterministic, so
                            // the same name always maps to the same stored entry. Values are
                            // encrypted with AES256_GCM.
                            sharedPreferences = EncryptedSharedPreferences.create(Contract.neuronPref, masterKeyAlias, getApplicationContext(),
                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (sharedPreferences == null) return;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString(Contract.neuronToken, token);
                        edit.apply();

                        Toast.makeText(getApplicationContext(), token, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the language flag from default preferences and copies it into CommonVariables. It then
     * maps three generic family names to asset fonts through TypefaceUtil, giving each language
     * its own light, bold and medium faces. It needs appContext, so it works only after onCreate
     * has stored it.
     */
    public static void setAppFonts() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        language = defaultSharedPreferences.getBoolean(Contract.changeLanguage, false);
        CommonVariables.currentLanguage = language;

        if (language)
            TypefaceUtil.overrideFont(appContext, "serif", "fonts/Tajawal-Light.ttf");
        else
            TypefaceUtil.overrideFont(appContext, "serif", "fonts/Quicksand-Regular.ttf");

        if (language)
            TypefaceUtil.overrideFont(appContext, "monospace", "fonts/Tajawal-Bold.ttf");
        else
            TypefaceUtil.overrideFont(appContext, "monospace", "fonts/Quicksand-SemiBold.ttf");

        if (language)
            TypefaceUtil.overrideFont(appContext, "serif-monospace", "fonts/Tajawal-Medium.ttf");
        else
            TypefaceUtil.overrideFont(appContext, "serif-monospace", "fonts/Quicksand-Medium.ttf");

    }

    /**
     * synchronized so that simultaneous first calls still create only one queue.
     */
    public static synchronized RequestQueue getVolleyRequestQueue() {
        if (volleyRequestQueue == null) {
            volleyRequestQueue = Volley.newRequestQueue(neuron.getApplicationContext());
        }
        return volleyRequestQueue;
    }

    /**
     * The tag is set before the request is queued, so requests sharing a tag can be found or
     * cancelled together on the shared queue.
     */
    public static <T> void addRequestToVolleyRequestQueue(Request<T> request, Object tag) {
        //sets tag to request
        request.setTag(tag);
        getVolleyRequestQueue().add(request);
    }

    public static FirebaseAnalytics getFireBaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Logs a standard SELECT_CONTENT event with the id, name and category as parameters.
     * mFirebaseAnalytics is null until onCreate has run.
     */
    public static void logSelectContentEvent(String id, String name, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, categoryName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
