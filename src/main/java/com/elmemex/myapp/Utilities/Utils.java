/*
 * Static helpers for an Android app: toasts and progress dialogs, date and phone-number
 * formatting, input checks, spinner adapters picked by the current language, network checks, and
 * reading and writing stored settings. Almost every setting goes through getEncryptPreference,
 * which opens an EncryptedSharedPreferences file keyed by an Android Keystore master key on each
 * call; the member token instead lives in plain SharedPreferences. Saved model objects are read
 * back through SavePrefs, and getJsonString wraps a caller's request parameters with user fields
 * taken from the saved LoggedInUser. encrypt and decrypt derive the same AES key and IV from two
 * constants, so the output of one reverses through the other.
 */
package com.elmemex.myapp.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.LoggedInUser;
import com.elmemex.myapp.models.beans.Lookup;
import com.elmemex.myapp.models.responses.GetLookupRes;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String Loginkey = "YOUR_ENCRYPTION_KEY";

    /**
     * Master switch for showLog; nothing in this class changes it, so debug logging stays on
     * unless it is edited here.
     */
    private static boolean showLog = true;

    /**
     * Writes to logcat at debug level under the tag "url", and only while the showLog flag is
     * true.
     */
    public static void showLog(String msg) {
        if (showLog)
            Log.d("url" , msg);
    }

    /**
     * Maps Contract.language to a numeric language id, ignoring case: "AR" or "ar" gives 2, and
     * any other value gives 1.
     */
    public static int getSelectedLanguage() {

        return Contract.language.equalsIgnoreCase("AR") ? 2 : 1;
    }



    /**
     * The resource id is resolved through the activity. Any exception, such as a missing string
     * resource, is printed and swallowed, so no toast appears and the caller is not told.
     */
    public static void showToast(Activity activity, int nId) {
        try {
            Toast.makeText(activity, activity.getString(nId), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SimpleDateFormat")
    public static String convertDate(String date, String fromFormat, String toFormat) {

        String separatedDate = null;
        DateFormat inputFormat = new SimpleDateFormat(fromFormat);
        DateFormat outputFormat = new SimpleDateFormat(toFormat);
        try {
            separatedDate = outputFormat.format(inputFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return separatedDate;

    }


    /**
     * Returns false for null or "". Otherwise Android's EMAIL_ADDRESS pattern must match the whole
     * string, not just a part of it.
     */
    public static boolean emailValidator(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * This variant has no try/catch, so a missing resource id throws to the caller, unlike
     * showToasts and showToast(Activity, int).
     */
    public static void showToastContext(Context context, int nId) {
        Toast.makeText(context, context.getString(nId), Toast.LENGTH_LONG).show();
    }

    public static void showToasts(Context context, int nId) {
        try {
            Toast.makeText(context, context.getString(nId), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as showToasts, but the toast is centred on screen with no offset.
     */
    public static void showToastMiddle(Context activity, int nId) {
        try {
            Toast toast = Toast.makeText(activity, activity.getString(nId), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the given text as is; the parameter holds text, not a resource id.
     */
    public static void showToast(Activity activity, String nId) {
        Toast.makeText(activity, nId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context activity, String nId) {
        Toast.makeText(activity, nId, Toast.LENGTH_LONG).show();
    }

    public static void showToastt(Context activity, String nId) {
        Toast.makeText(activity, nId, Toast.LENGTH_LONG).show();
    }

    /**
     * The caller creates and owns the dialog. Because it is made non-cancellable, back presses and
     * outside taps do not close it, so the caller must dismiss it.
     */
    public static void startDialog(Context activity, ProgressDialog mDialog) {
        mDialog.setMessage(activity.getResources().getString(R.string.loading));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Checks the device's default locale, not Contract.language, so it can disagree with
     * getSelectedLanguage.
     */
    public static boolean isArabicLocale() {
        Locale current = Locale.getDefault();
        return current.getLanguage().equals("ar");
    }

    /**
     * The input must start with the "yyyy-MM-dd'T'HH:mm:ss" shape. SimpleDateFormat.parse(String)
     * ignores any trailing text such as fractions. The output has two spaces between the date and
     * the hours:minutes. Returns null when parsing fails.
     */
    public static String formatDateWithTime(String date) {


        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy  HH:mm");
        String separatedDate = null;

        try {
            separatedDate = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return separatedDate;
    }

    /**
     * Same input format as formatDateWithTime, but only day.month.year is kept and the time is
     * dropped. Returns null on a parse failure.
     */
    public static String formatDateWithDayandYear(String date) {


        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
        String separatedDate = null;

        try {
            separatedDate = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return separatedDate;


    }

    /**
     * Expects a "/Date(<millis>)/" string. Stripping the wrapper leaves the epoch milliseconds, so
     * "/Date(1000)/" becomes 1000. Any other leftover text, such as a zone offset, makes
     * Long.valueOf throw a NumberFormatException, which is not caught here. The month name follows
     * the default locale.
     */
    public static String formatJsonToDateString(String date) {


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(date.replace("/Date(",
                "").replace(")/", "")));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String dateString = simpleDateFormat.format(calendar.getTime());

        return dateString;

    }

    /**
     * Same "/Date(<millis>)/" parsing as formatJsonToDateString, with hours and minutes in the
     * device time zone added to the output.
     */
    public static String formatJsonToDateTimeString(String date) {


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(date.replace("/Date(",
                "").replace(")/", "")));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        String dateString = simpleDateFormat.format(calendar.getTime());

        return dateString;

    }

    /**
     * Returns the instant as a Date after the same wrapper stripping, so it shares the same
     * NumberFormatException case.
     */
    public static Date formatJsonToDate(String date) {


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(date.replace("/Date(",
                "").replace(")/", "")));
        return calendar.getTime();

    }

    /**
     * Returns the raw milliseconds inside "/Date(...)/" without building a date; the Calendar is
     * not used in the result.
     */
    public static Long formatJsonDateToLong(String dateString) {
        Calendar calendar = Calendar.getInstance();
        return Long.valueOf(dateString.replace("/Date(", "").replace(")/", ""));


    }


    /**
     * Null gives "". The string is trimmed, then a leading "00971" is removed when the total
     * length is at least 14. A 9-character result gets a leading "0", and a hyphen is inserted
     * after the third character unless one is already present. Trace: a 14-character "00971"
     * number drops to 9 digits, then becomes 10 digits as 0DD..., and finally 0DD-DDDDDDD, which
     * is the 11-character shape isformatededMobileNUmDisplay accepts.
     */
    public static String formatMobileDisplay(String mobileNumber) {
        if (mobileNumber != null && !mobileNumber.equals(null)) {
            mobileNumber = mobileNumber.trim();
            if (mobileNumber.contains("00971") && mobileNumber.substring(0, 5).equals("00971") && mobileNumber.length() >= 14)
                mobileNumber = mobileNumber.substring(5);
            if (!isEmptyString(mobileNumber) && mobileNumber.length() == 9)
                mobileNumber = "0" + mobileNumber;
            if (!isEmptyString(mobileNumber)) {
                if (mobileNumber.length() > 4) {
                    if (!mobileNumber.contains("-"))
                        mobileNumber = mobileNumber.substring(0, 3) + "-" + mobileNumber.substring(3);
                }
            }
            return mobileNumber;
        } else
            return "";
    }


    /**
     * Reads a flag from the encrypted settings file, false when it was never set. Like every
     * getter here, it opens that file again on each call.
     */
    public static boolean isTouchIdEnabled(Context actvity) {

        return getEncryptPreference(actvity).getBoolean("TOUCH_ID_CHECK", false);
    }

    public static void setTouchIdEnable(Context actvity, boolean loggedInTouchId) {
        getEncryptPreference(actvity)
                .edit()
                .putBoolean("TOUCH_ID_CHECK", loggedInTouchId)
                .apply();
    }

    /**
     * Defaults to true, so the first read before any setFirstTime call reports true.
     */
    public static boolean isFirstTime(Context actvity) {

        return getEncryptPreference(actvity).getBoolean("FIRST_TIME_LOGOUT", true);
    }

    public static void setFirstTime(Context actvity, boolean loggedInTouchId) {
        getEncryptPreference(actvity)
                .edit()
                .putBoolean("FIRST_TIME_LOGOUT", loggedInTouchId)
                .apply();
    }


    public static String getEAPCode(Context mContext) {
        return getEncryptPreference(mContext).getString("EAP_CODE", "");
    }

    public static void setEAPCode(Context context, String userid) {
        getEncryptPreference(context)
                .edit()
                .putString("EAP_CODE", userid)
                .apply();
    }

    /**
     * Stored in the encrypted settings file; returns "" when nothing has been saved.
     */
    public static String getEncPassword(Context context) {

        return getEncryptPreference(context).getString("ENC_DEC_PASSWORD", "");
    }

    public static void saveEncPassword(Context context, String password) {
        getEncryptPreference(context).edit()
                .putString("ENC_DEC_PASSWORD", password)
                .apply();
    }


    public static String getHotlineNumber(Context mContext) {

        return getEncryptPreference(mContext).getString("HOTLINE_NUMBER", "");
    }

    /**
     * The parameter name does not match the key: the value is written under "HOTLINE_NUMBER", the
     * key getHotlineNumber reads.
     */
    public static void setHotlineNumber(Context mContext, String emiratesId) {
        getEncryptPreference(mContext)
                .edit()
                .putString("HOTLINE_NUMBER", emiratesId)
                .apply();
    }

    /**
     * Returns 0 when no id has been stored.
     */
    public static Integer getLoginHealthHubId(Context mContext) {
        return getEncryptPreference(mContext).getInt("HEALTHHUB_ID", 0);
    }

    /**
     * healthId is auto-unboxed for putInt, so passing null throws a NullPointerException.
     */
    public static void setLoginHealthHubId(Context mContext, Integer healthId) {
        getEncryptPreference(mContext).edit()
                .putInt("HEALTHHUB_ID", healthId)
                .apply();
    }

    public static void setClearCache(Context mContext, boolean
                                             clearCache) {
        getEncryptPreference(mContext).edit()
                .putBoolean("CLEAR_CACHE_CHECK", clearCache)
                .apply();
    }

    /**
     * Defaults to true until setClearCache writes a value.
     */
    public static boolean IsClearCache(Context mContext) {
        return getEncryptPreference(mContext).getBoolean("CLEAR_CACHE_CHECK", true);
    }
    public static void setAllowEmailEnable(Context context, boolean enable) {
        getEncryptPreference(context)
                .edit()
                .putBoolean("AllowEmail", enable)
                .apply();
    }

    public static boolean isAllowEmailEnabled(Context activity) {
        return getEncryptPreference(activity).getBoolean("AllowEmail", false);
    }

    /**
     * The int flags from here on are stored and read in pairs under the same key; each getter
     * returns 0 when nothing is stored.
     */
    public static void setIsChatBot(Context context, int isChatBot) {
        getEncryptPreference(context)
                .edit()
                .putInt("IS_CHATBOT", isChatBot)
                .apply();
    }

    public static int getIsChatBot(Context mContext) {
        return getEncryptPreference(mContext).getInt("IS_CHATBOT",
                0);
    }

    public static void setIsALWMFWCOST(Context context, int frqCheck) {
        getEncryptPreference(context)
                .edit()
                .putInt("IS_ALWMFWCOST", frqCheck)
                .apply();
    }

    public static int getALWMFWCOST(Context mContext) {
        return getEncryptPreference(mContext).getInt("IS_ALWMFWCOST",
                0);
    }

    public static void setIsSelectProvider(Context context, int id) {
        getEncryptPreference(context)
                .edit()
                .putInt("SelectProvider", id)
                .apply();
    }

    public static int getIsSelectProvider(Context mContext) {
        return getEncryptPreference(mContext).getInt("SelectProvider",
                0);
    }

    public static void setIsCMP(Context context, int frqCheck) {
        getEncryptPreference(context)
                .edit()
                .putInt("ISCMP", frqCheck)
                .apply();
    }

    public static int getIsCMP(Context mContext) {
        return getEncryptPreference(mContext).getInt("ISCMP",
                0);
    }

    public static void setAllowSmsEnable(Context context, boolean enable) {
        getEncryptPreference(context)
                .edit()
                .putBoolean("AllowSms", enable)
                .apply();
    }

    public static boolean isAllowSmsEnabled(Context activity) {
        return getEncryptPreference(activity).getBoolean("AllowSms", false);
    }

    public static void setAllowSpouseEnable(Context context, boolean enable) {
        getEncryptPreference(context)
                .edit()
                .putBoolean("AllowSpouse", enable)
                .apply();
    }

    public static boolean isAllowSpouseEnabled(Context activity) {
        return getEncryptPreference(activity).getBoolean("AllowSpouse", false);
    }


    public static void setTAllowMedicleFileEnable(Context context, boolean enable) {
        getEncryptPreference(context)
                .edit()
                .putBoolean("AllowMedicleFile", enable)
                .apply();
    }

    public static boolean isAllowMedicleFileEnabled(Context activity) {
        return getEncryptPreference(activity).getBoolean("AllowMedicleFile", false);
    }


    public static void setIsGulfUser(Context context, int frqCheck) {
        getEncryptPreference(context)
                .edit()
                .putInt("IS_GULF", frqCheck)
                .apply();
    }

    public static int getIsGulfUser(Context mContext) {
        return getEncryptPreference(mContext).getInt("IS_GULF",
                0);
    }

    public static void setIsHenner(Context context, int frqCheck) {
        getEncryptPreference(context)
                .edit()
                .putInt("ISHENNER", frqCheck)
                .apply();
    }

    public static int getIsHenner(Context mContext) {
        return getEncryptPreference(mContext).getInt("ISHENNER",
                0);
    }


    /**
     * Defaults to false until setStoragePermision stores a value.
     */
    public static boolean isStoragePermision(Context actvity) {

        return getEncryptPreference(actvity).getBoolean("STORAGE_PERM_CHECK", false);
    }

    public static void setStoragePermision(Context actvity, boolean loggedInPermision) {

        getEncryptPreference(actvity)
                .edit()
                .putBoolean("STORAGE_PERM_CHECK", loggedInPermision)
                .apply();



    }

    /**
     * Pairs with getLoginUserId, which returns "" when nothing was stored.
     */
    public static void setLoginUserId(Context context, String userid) {
        getEncryptPreference(context)
                .edit()
                .putString("LOGIN_USERID_CHECK", userid)
                .apply();
    }


    public static String getLoginUserId(Context mContext) {
        return getEncryptPreference(mContext).getString("LOGIN_USERID_CHECK", "");
    }

    public static String getLoginHealthHubEmail(Context mContext) {
        return getEncryptPreference(mContext).getString("HEALTH_HUB_EMAIL", "");
    }
    public static void setLoginHealthHubEmail(Context context, String userid) {
        getEncryptPreference(context)
                .edit()
                .putString("HEALTH_HUB_EMAIL", userid)
                .apply();
    }



    /**
     * Does nothing when the list is null or empty, or when the activity or spinner is null, so the
     * spinner keeps whatever adapter it already had. The Contract.language test picks the "_ar"
     * item and dropdown layouts; otherwise the default ones are used. The adapter shows each
     * string's text as is.
     */
    public static void setstaticSpinner(Activity activity, ArrayList<String> arrayLookup, Spinner spinner) {

        if (arrayLookup != null) {
            if (arrayLookup.size() > 0) {

                if (activity != null && spinner != null) {
                    ArrayAdapter dataAdapter = null;
                    if (Contract.language == "AR") {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_ar, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_ar);

                    } else {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

                    }
                    spinner.setAdapter(dataAdapter);
                }


            }
        }
    }

    /**
     * Same checks and flow as setstaticSpinner; only the item layouts differ, and the dropdown
     * layouts are shared.
     */
    public static void setstaticblueSpinner(Activity activity, ArrayList<String> arrayLookup, Spinner spinner) {

        if (arrayLookup != null) {
            if (arrayLookup.size() > 0) {

                if (activity != null && spinner != null) {
                    ArrayAdapter dataAdapter = null;
                    if (Contract.language == "AR") {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_blue_ar, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_ar);

                    } else {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_blue, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

                    }
                    spinner.setAdapter(dataAdapter);
                }


            }
        }
    }
    /**
     * Same flow as setstaticSpinner with the approval item layouts and the shared dropdown
     * layouts.
     */
    public static void setstaticApprovalSpinner(Activity activity, ArrayList<String> arrayLookup, Spinner spinner) {

        if (arrayLookup != null) {
            if (arrayLookup.size() > 0) {

                if (activity != null && spinner != null) {
                    ArrayAdapter dataAdapter = null;
                    if (Contract.language == "AR") {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_approval_ar, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_ar);

                    } else {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_approval, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

                    }
                    spinner.setAdapter(dataAdapter);
                }

            }
        }
    }


    /**
     * Same flow as setstaticSpinner with the update-member item layouts.
     */
    public static void setstaticUpdateSpinner(Activity activity, ArrayList<String> arrayLookup, Spinner spinner) {

        if (arrayLookup != null) {
            if (arrayLookup.size() > 0) {

                if (activity != null && spinner != null) {
                    ArrayAdapter dataAdapter = null;
                    if (Contract.language == "AR") {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_update_mem_ar, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_ar);

                    } else {
                        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_update_mem, arrayLookup);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

                    }
                    spinner.setAdapter(dataAdapter);
                }



            }
        }
    }

    /**
     * Posting to a Handler on the calling thread's looper defers the scroll until work already
     * queued, such as a layout pass, has run, so getBottom has a real value. getBottom is measured
     * from the view's parent. The scroll puts y = bottom + 200 px at the top of the ScrollView.
     */
    public static final void focusOnView(final ScrollView scroll, final View view) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, view.getBottom() + 200);
                view.requestFocus();

            }
        });

    }

    /**
     * Same as focusOnView, but with a 400 px offset below the view's bottom.
     */
    public static final void focusOnViewUpdateDate(final ScrollView scroll, final View view) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, view.getBottom() + 400);
                view.requestFocus();

            }
        });

    }

    /**
     * Finds the title view by id inside view, plays the bottom_up animation on it, and leaves it
     * visible; the chosen position does not change what happens.
     */
    public static void manageRelativeSpinnerShowHintAlways(Activity activity, int mSpinnerTitleId, AdapterView<?> parent, int position, View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, (R.anim.bottom_up));
        view.findViewById(mSpinnerTitleId).startAnimation(animation);
        view.findViewById(mSpinnerTitleId).setVisibility(View.VISIBLE);

    }


    /**
     * False when the activity is null or no view with that id exists; otherwise true only for
     * View.VISIBLE, so INVISIBLE and GONE both give false.
     */
    public static boolean isVisible(Activity activity, int nId) {
        boolean isVisible = activity != null && activity.findViewById(nId) != null && activity.findViewById(nId).getVisibility() == View.VISIBLE;

        return isVisible;
    }


    /**
     * True only when the title view is visible and arrayLookup has more entries than the spinner's
     * selected position. For example, a length of 3 with position 2 gives true, and with position
     * 3 gives false.
     */
    public static boolean isAppendToURL(View mLyoutView, int mSpinnerTitleId, Lookup[] arrayLookup, Spinner spinner) {

        boolean isAppend = mLyoutView.findViewById(mSpinnerTitleId).getVisibility() == View.VISIBLE && arrayLookup != null && arrayLookup.length > spinner.getSelectedItemPosition();

        return isAppend;
    }

    /**
     * Same test as the Lookup[] overload, applied to GetLookupRes entries.
     */
    public static boolean isAppendToURL(View mLyoutView, int mSpinnerTitleId, GetLookupRes[] arrayLookup, Spinner spinner) {

        boolean isAppend = mLyoutView.findViewById(mSpinnerTitleId).getVisibility() == View.VISIBLE && arrayLookup != null && arrayLookup.length > spinner.getSelectedItemPosition();

        return isAppend;
    }


    public static boolean isAppendToURLs(View mLyoutView, int mSpinnerTitleId, GetLookupRes[] arrayLookup, Spinner spinner) {

        boolean isAppend = mLyoutView.findViewById(mSpinnerTitleId).getVisibility() == View.VISIBLE && arrayLookup != null && arrayLookup.length > spinner.getSelectedItemPosition();

        return isAppend;
    }


    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true at the first connected
     * one. The no_connection toast is shown only when all three checks fail. The system service is
     * taken from the application context.
     */
    public static boolean hasConnectionWithToast(Activity mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            return true;
        else {
            showToast(mContext, R.string.no_connection);
            return false;
        }
    }

    /**
     * Same three-step check as hasConnectionWithToast, with no toast and with the service taken
     * from the given context.
     */
    public static boolean hasConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            return  true;
        else
            return false;

    }


    /**
     * Only null and "" count as empty; whitespace such as " " does not.
     */
    public static boolean isEmptyString(String name) {
        if (name == null)
            return true;
        else if (name.equals(""))
            return true;
        else
            return false;
    }

    /**
     * Null is treated as valid and returns true, and "" returns false. Anything else must be 18
     * characters with hyphens at indexes 3, 8 and 16, which is the shape DDD-DDDD-DDDDDDD-D. The
     * other characters are not checked to be digits.
     */
    public static boolean isformatedEmiratesIDDisplay(String _value) {
        if (_value == null || _value.equals(null))
            return true;
        if (isEmptyString(_value))
            return false;
        else if (_value.length() != 18)
            return false;
        else if (_value.charAt(3) != '-')
            return false;
        else if (_value.charAt(8) != '-')
            return false;
        else if (_value.charAt(16) != '-')
            return false;
        else
            return true;
    }

    /**
     * Null returns true. Otherwise the value must be 11 characters with '0' first and a hyphen at
     * index 3, which matches the 0DD-DDDDDDD output of formatMobileDisplay. Other positions are
     * not checked.
     */
    public static boolean isformatededMobileNUmDisplay(String value) {

        if (value == null || value.equals(null) || value == "")
            return true;
        if (isEmptyString(value))
            return false;
        else if (value.length() != 11)
            return false;
        else if (value.charAt(3) != '-')
            return false;
        else if (value.charAt(0) != '0')
            return false;
        else
            return true;
    }

    /**
     * Loads "font.ttf" from assets on every call, with no caching. The setFont overloads differ
     * only in the view type and context type they accept.
     */
    public static void setFont(Context context, TextView textview) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        textview.setTypeface(tf);
    }


    public static void setFont(Activity context, EditText textview) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        textview.setTypeface(tf);
    }

    public static void setFont(Activity context, Button textview) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        textview.setTypeface(tf);
    }

    /**
     * The keyboard is hidden through the focused view's window token, so nothing happens when no
     * view has focus. Any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity mcontext) {
        if (mcontext == null)
            return;
        try {
            InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = mcontext.getCurrentFocus();
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A null Editable throws here. Only an exactly empty text counts as empty, and whitespace does
     * not.
     */
    public static boolean isEmpty(Editable text) {
        return text.toString().equals("") || text.toString().equals(null);
    }


    /**
     * This is a reversible encoding, not encryption. It uses the platform default charset, and
     * Base64.DEFAULT wraps lines and ends the output with a newline.
     */
    public static String encodePasswordBase64(String arg) {
        return new String(Base64.encode(arg.getBytes(), Base64.DEFAULT));

    }

    /**
     * Used as the PBKDF2 password in encrypt and decrypt, not as a raw AES key.
     */
    private final static String key = "YOUR_ENCRYPTION_KEY" ;
    /**
     * Used as the PBKDF2 salt. The real IV comes from the derived bytes, not from this string.
     */
    private final static String initVector = "YOUR_ENCRYPTION_SALT" ;

    /**
     * PBKDF2-HMAC-SHA1 runs 1000 iterations for 384 bits, giving 48 bytes: 32 for the AES-256 key
     * and 16 for the CBC IV. Because the password and salt are constants, every call yields the
     * same key and IV, which is what lets decrypt reverse the output. Returns Base64 without line
     * breaks, or null after printing any exception.
     */
    public static String encrypt(String value) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            KeySpec spec = new PBEKeySpec(key.toCharArray(), initVector.getBytes(), 1000, 384);
            SecretKey k = factory.generateSecret(spec);
            k.getEncoded();

            // first 32 bytes of the derived material are the AES key, the next 16 the IV
            byte[] rawKey = k.getEncoded();
            byte[] key = new byte[32];
            byte[] iv = new byte[16];
            System.arraycopy( rawKey,          0, key, 0, 32);
            System.arraycopy( rawKey, key.length, iv,  0, 16);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            //generate key.
            SecretKeySpec newKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);


            // The plaintext is encoded with the platform default charset (UTF-8 on Android), and
            // decrypt decodes it the same way.
            byte[] encrypted = cipher.doFinal(value.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the same derivation as encrypt, so it only reverses strings produced by encrypt. Base64
     * flag 0 (DEFAULT) also accepts NO_WRAP input. Bad Base64, wrong padding or a wrong key all
     * end in a printed exception and a null result.
     */
    public static String decrypt(String code) {
        try {

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            KeySpec spec = new PBEKeySpec(key.toCharArray(), initVector.getBytes(), 1000, 384);
            SecretKey k = factory.generateSecret(spec);
            k.getEncoded();

            // first 32 bytes of the derived material are the AES key, the next 16 the IV
            byte[] rawKey = k.getEncoded();
            byte[] key = new byte[32];
            byte[] iv = new byte[16];
            System.arraycopy( rawKey,          0, key, 0, 32);
            System.arraycopy( rawKey, key.length, iv,  0, 16);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            //generate key.
            SecretKeySpec newKey = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            byte[] original = cipher.doFinal(Base64.decode(code,0));

            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the UserRegisterLoginModel that SavePrefs stored for that class; what an empty store
     * yields is up to SavePrefs.load.
     */
    public static UserRegisterLoginModel getLoggedInUser(Context context) {
        SavePrefs<UserRegisterLoginModel> prefs = new SavePrefs(context, UserRegisterLoginModel.class);
        return prefs.load();

    }

    /**
     * Writes to a plain SharedPreferences file named Contract.neuronPref, not through
     * getEncryptPreference. getMemberToken reads the same file and key.
     */
    public static void saveMemberToken(Context context, String token) {
        context.getSharedPreferences(Contract.neuronPref, Context.MODE_PRIVATE)
                .edit().putString(Contract.memberToken, token).apply();
    }


    /**
     * A null context gives "", as does a token that was never saved.
     */
    public static String getMemberToken(Context context) {

        if (context == null) return "";
        return context.getSharedPreferences(Contract.neuronPref, Context.MODE_PRIVATE).getString(Contract.memberToken, "");
    }

    // 1 when version1 is older, 2 when newer, 3 when equal
    public static int compare(String version1, String version2) {
        // Each version is normalised to a fixed-width string and compared as text. For example,
        // "1.10" becomes "   1  10" and "1.9" becomes "   1   9". At index 6, '1' sorts after ' ',
        // so the result is 2 and version1 is newer. "1.0" against "1.0.0" gives 1, because the
        // shorter string is a prefix of the longer one.
        String s1 = normalisedVersion(version1);
        String s2 = normalisedVersion(version2);
        int cmp = s1.compareTo(s2);
        return cmp < 0 ? 1 : cmp > 0 ? 2 : 3;
    }

    private static String normalisedVersion(String v) {
        return normalisedVersion(v, ".", 4);
    }

    private static String normalisedVersion(String v, String sep, int maxWidth) {
        // Pattern.LITERAL makes "." a plain separator rather than the regex wildcard. Each part is
        // right-aligned with spaces to maxWidth, and parts longer than that are kept whole, which
        // can upset the alignment.
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(v);
        StringBuilder sb1 = new StringBuilder();
        for (String s : split) {
            sb1.append(String.format("%" + maxWidth + 's', s));
        }
        return sb1.toString();
    }

    /**
     * Loads the CardsList that SavePrefs holds for that class.
     */
    public static CardsList getCardsList(Context context) {
        SavePrefs<CardsList> prefs = new SavePrefs(context, CardsList.class);
        return prefs.load();

    }

    /**
     * Loads the ControllerModel that SavePrefs holds for that class.
     */
    public static ControllerModel getControllerModel(Context context) {
        SavePrefs<ControllerModel> prefs = new SavePrefs(context, ControllerModel.class);
        return prefs.load();

    }

    /**
     * Returns 0 until setNotificationCount stores a value; a null count passed to the setter
     * throws on unboxing.
     */
    public static Integer getNotificationCount(Context mContext) {
        return getEncryptPreference(mContext).getInt("NOTIFICATION_COUNT",
                0);
    }

    public static void setNotificationCount(Context mContext, Integer count) {
        getEncryptPreference(mContext).edit()
                .putInt("NOTIFICATION_COUNT", count)
                .apply();
    }


    public static String getLogoPath(Context mContext) {
        return getEncryptPreference(mContext).getString("LOGO_PATH",
               "");
    }

    public static void setLogoPath(Context context, String logoPath) {
        getEncryptPreference(context)
                .edit()
                .putString("LOGO_PATH", logoPath)
                .apply();
    }

    /**
     * Loads the HealthHubMember that SavePrefs holds for that class.
     */
    public static HealthHubMember getHealthHubUser(Context context) {
        SavePrefs<HealthHubMember> prefs = new SavePrefs(context, HealthHubMember.class);
        return prefs.load();

    }

    /**
     * Builds the id list with the main user first and then each sub-user in order, matching
     * getMembersNamesList, so a spinner position maps to the same person. For example, position 0
     * is the main user and position 2 is the second sub-user. A position past the end, or no saved
     * user, gives "". typePosition is expected to be 0 or more.
     */
    public static String getSelectedNeuronID(Activity context, int typePosition, String typeSpinnerVal) {

        ArrayList<String> neuronIds = new ArrayList<>();
        SavePrefs<LoggedInUser> prefs = new SavePrefs(context, LoggedInUser.class);
        LoggedInUser user = prefs.load();
        if (user != null) {
            neuronIds.add(user.getUser().getNeuronId());
            if (user.getSubUsers() != null) {
                for (int i = 0; i < user.getSubUsers().length; i++) {
                    neuronIds.add(user.getSubUsers()[i].getNeuronId());

                }
            }
        }

        if (neuronIds.size() > typePosition)
            return neuronIds.get(typePosition);
        else
            return "";


    }

    /**
     * Returns an empty list when no LoggedInUser is saved. Otherwise it holds full names in the
     * same order getSelectedNeuronID uses for ids.
     */
    public static ArrayList<String> getMembersNamesList(Context context) {

        ArrayList<String> membersNameList = new ArrayList<>();
        SavePrefs<LoggedInUser> prefs = new SavePrefs(context, LoggedInUser.class);
        LoggedInUser user = prefs.load();
        if (user != null) {
            membersNameList.add(user.getUser().getFullName());
            if (user.getSubUsers() != null) {
                for (int i = 0; i < user.getSubUsers().length; i++) {
                    membersNameList.add(user.getSubUsers()[i].getFullName());
                }
            }
        }
        return membersNameList;
    }
    /**
     * Returns Settings.Secure.ANDROID_ID for this device.
     */
    public static String getdeviceId(Context mContext) {
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    /**
     * Requires at least one digit, one uppercase letter and one of @#$%^&+=!, no whitespace, and a
     * length of at least 4. For example, "Ab1!" passes, but "ab1!" fails because it has no
     * uppercase letter. Lowercase letters are not required.
     */
    public static boolean isValidPassword(String pass) {
        String regex = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(pass);
        return m.matches();
    }
    /**
     * Pairs with getSPROVIDERId, which returns "" when nothing is stored.
     */
    public static void setSPROVIDERId(Context context, String type) {
        getEncryptPreference(context)
                .edit()
                .putString("SPROVIDER_CHECK", type)
                .apply();
    }

    public static String getSPROVIDERId(Context mContext) {
        return getEncryptPreference(mContext).getString("SPROVIDER_CHECK", "");
    }

    /**
     * Builds {"user_info":{language, source, source_type, api_key, api_user, neuron_id, username},
     * "request_params": reqParam} and returns it as text. Without a saved user, neuron_id and
     * username are "". With a saved user, the "" + concatenation turns a null value into the text
     * "null". Android's JSONObject.put drops a key whose value is null, so a null reqParam leaves
     * out request_params. JSON errors are printed and the fields built so far are kept.
     */
    public static String getJsonString(Activity context, JSONObject reqParam) {


        JSONObject userObject = new JSONObject();
        JSONObject requestParams;
        SavePrefs<LoggedInUser> prefs = new SavePrefs(context, LoggedInUser.class);
        LoggedInUser user = prefs.load();

        try {
            userObject.put("language", Contract.language);
            userObject.put("source", "2");
            userObject.put("source_type", "android");
            userObject.put("api_key", "YOUR_API_KEY");
            userObject.put("api_user", "YOUR_API_USER");

            if (user!=null) {
                userObject.put("neuron_id", "" + user.getUser().getNeuronId());
                userObject.put("username", "" + user.getUser().getFullName());
            }else {
                userObject.put("neuron_id", "");
                userObject.put("username", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        requestParams = new JSONObject();

        try {

            requestParams.put("user_info", userObject);
            requestParams.put("request_params", reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestParams.toString();
    }


    /**
     * This is an instance method, so it needs a Utils object. type 1 shows the done icon, and any
     * other value shows the error icon. The dialog closes when cancelled or, at the latest, 3000
     * ms after show through a Handler on the calling thread's looper.
     */
    private void showDialog(Context mContext, int type, String msgText) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog_qr);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        TextView textView = (TextView) dialog.findViewById(R.id.someText);
        ImageView imgContent = (ImageView) dialog.findViewById(R.id.imgOfDialog);
        textView.setText(msgText);
        if (type == 1)
            imgContent.setImageResource(R.drawable.ic_done_gr);
        else
            imgContent.setImageResource(R.drawable.ic_error_);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        };
        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(runnable, 3000L);

    }


    /**
     * Returns "" when no id has been stored by setTruDocId.
     */
    public static String getTruDocId(Context mContext) {
        return getEncryptPreference(mContext).getString("TRU_DOC_ID", "");
    }

    public static void setTruDocId(Context context, String docId) {
        getEncryptPreference(context)
                .edit()
                .putString("TRU_DOC_ID", docId)
                .apply();
    }


    /**
     * Reads Contract.neuronToken through an encrypted file named Contract.neuronPref, the same
     * file name that saveMemberToken writes through plain SharedPreferences. A null context gives
     * "".
     */
    public static String getDeviceToken(Context context) {
        if (context != null)
            return getEncryptPreference(context, Contract.neuronPref).getString(Contract.neuronToken, "");
        else
            return "";
    }



    /**
     * Every setting above uses this one fixed file name; only getDeviceToken passes a different
     * name.
     */
    private static SharedPreferences getEncryptPreference(Context mContext) {
        return getEncryptPreference(mContext, "com.elmemex.android");
    }

    /**
     * MasterKeys.getOrCreate reuses, or creates on first use, an AES-256-GCM master key in the
     * Android Keystore. Preference keys are encrypted with AES-256-SIV, which is deterministic so
     * lookups by key still work, and values with AES-256-GCM. A new instance is built on every
     * call. If either step throws, the error is printed and null is returned, so chained calls
     * like getBoolean or edit then throw a NullPointerException.
     */
    public static SharedPreferences getEncryptPreference(Context mContext, String prefName) {
        SharedPreferences myProvederPreference = null;
        String mainKeyAlias = null;
        try {
            mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myProvederPreference = EncryptedSharedPreferences.create(prefName,
                    mainKeyAlias, mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return myProvederPreference;
    }



}
