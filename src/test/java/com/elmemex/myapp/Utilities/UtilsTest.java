/*
 * Exercises the Utilities helpers under Robolectric: date conversion in fixed zones, password
 * strength labels, language choice and right-aligned spinners, flags kept in encrypted
 * preferences, and the saved member. Before each test, keepZone sets the US locale and English and
 * saves the default time zone. Tests change that zone freely with TimeZone.setDefault, and
 * restoreZone puts it back afterwards.
 */
package com.elmemex.myapp.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.AppTest;
import com.elmemex.myapp.R;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/** The Utilities rules the jobs rest on: dates, password strength, language, encrypted flags, saved member. */
public class UtilsTest extends AppTest {

    /**
     * The application context, used for every Utils call and preference read.
     */
    private Context context;
    /**
     * The default zone is JVM-wide and shared by all tests, so it is saved here and restored after
     * each one.
     */
    private TimeZone zone;

    @Before
    public void keepZone() {
        context = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        // The US locale fixes month abbreviations such as "Mar" in the expected strings.
        Locale.setDefault(Locale.US);
        // Reset every time because the Arabic test changes this shared static field.
        Contract.language = "EN";
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void jsonDatesAreTheInstantTheAppSendsShownInTheDeviceZone() {
        long ms = 1709677800000L; // 2024-03-05 22:30 UTC, as BookAppoitnmentActivity sends it
        String json = "/Date(" + ms + ")/";
        // Both readers take the milliseconds inside /Date(...)/ as the same instant.
        assertEquals(ms, (long) Utils.formatJsonDateToLong(json));
        assertEquals(ms, Utils.formatJsonToDate(json).getTime());
        // One instant, two zones: 22:30 UTC is 05-Mar, while Dubai, four hours ahead, shows 02:30
        // on 06-Mar, so the shown date follows the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("05-Mar-2024", Utils.formatJsonToDateString(json));
        assertEquals("05-Mar-2024 22:30", Utils.formatJsonToDateTimeString(json));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        assertEquals("06-Mar-2024", Utils.formatJsonToDateString(json));
        assertEquals("06-Mar-2024 02:30", Utils.formatJsonToDateTimeString(json));
    }

    @Test
    public void serverDateStringsKeepTheirWallClockInAnyZone() {
        String date = "2024-03-05T23:30:00"; // the portal's local date-time, no zone
        // A zone-less string is parsed and formatted in the same default zone, so New York still
        // shows 05-Mar and Dubai still 23:30; nothing shifts as it does with instants.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals("05-Mar-2024", Utils.convertDate(date, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        // The expected string has two spaces between date and time, as formatDateWithTime writes
        // it.
        assertEquals("05-Mar-2024  23:30", Utils.formatDateWithTime(date));
        assertEquals("05.03.2024", Utils.formatDateWithDayandYear(date));
        // Text that does not match the input pattern gives null rather than an exception.
        assertNull(Utils.convertDate("05/03/2024", "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
    }

    @Test
    public void registrationRefusesOnlyWeakPasswords() {
        // RegisterActivity refuses a password whose label is the weak one; the rule is 12+ characters with one of @#$%^&+=.
        assertEquals(PasswordStrength.WEAK, PasswordStrength.calculateStrength("Abcdefgh12@"));
        // Failing either rule gives WEAK: the example above has 11 characters, this one has 12 but
        // no special character.
        assertEquals(PasswordStrength.WEAK, PasswordStrength.calculateStrength("Abcdefgh1234"));
        // This example meets both rules but has no uppercase letter and no digit.
        assertEquals(PasswordStrength.MEDIUM, PasswordStrength.calculateStrength("abcdefghijk@"));
        // Differs from the MEDIUM example by an uppercase letter and digits.
        assertEquals(PasswordStrength.STRONG, PasswordStrength.calculateStrength("Abcdefgh123@"));
        // Differs from the STRONG example only by four more characters, 16 in all.
        assertEquals(PasswordStrength.VERY_STRONG, PasswordStrength.calculateStrength("Abcdefgh123@wxyz"));
        // The label is resolved from resources through the given context.
        assertEquals(context.getString(R.string.password_strength_weak), PasswordStrength.WEAK.getText(context));
    }

    @Test
    public void arabicPicksArabicTextsAndRightAlignedSpinners() {
        Contract.language = "AR";
        assertEquals(2, Utils.getSelectedLanguage());
        // updateResources returns a context that resolves strings from the Arabic resources.
        Context arabic = LocaleManager.updateResources(context, Contract.language);
        assertEquals("جاري التحميل…", arabic.getString(R.string.loading));
        // A real activity is built so the spinner and its adapter have an activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner spinner = new Spinner(activity);
        Utils.setstaticSpinner(activity, new ArrayList<>(Arrays.asList("one", "two")), spinner);
        TextView row = (TextView) spinner.getAdapter().getView(0, null, spinner);
        // The mask keeps only the horizontal part of the gravity, so END matches whatever vertical
        // gravity the row has.
        assertEquals(Gravity.END, row.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        Contract.language = "en";
        assertEquals(1, Utils.getSelectedLanguage());
    }

    @Test
    public void flagsRoundTripThroughEncryptedPreferences() throws Exception {
        // On fresh preferences both first-time and clear-cache read true and the gulf flag reads
        // 0.
        assertTrue(Utils.isFirstTime(context));
        assertTrue(Utils.IsClearCache(context));
        assertEquals(0, Utils.getIsGulfUser(context));
        Utils.setIsGulfUser(context, 1);
        Utils.setTouchIdEnable(context, true);
        Utils.setSPROVIDERId(context, "3");
        Utils.setLoginHealthHubId(context, 77);
        assertEquals(1, Utils.getIsGulfUser(context));
        assertTrue(Utils.isTouchIdEnabled(context));
        assertEquals("3", Utils.getSPROVIDERId(context));
        assertEquals(77, (int) Utils.getLoginHealthHubId(context));
        // The plain com.elmemex.android file is read raw; neither key name may appear in it, so
        // these flags are not stored there under plain keys.
        String raw = context.getSharedPreferences("com.elmemex.android", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw.contains("IS_GULF") || raw.contains("SPROVIDER_CHECK"));
        // Neuron keeps the push token in the encrypted neuronPref file; Utils reads it from there.
        EncryptedSharedPreferences.create(Contract.neuronPref, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).edit().putString(Contract.neuronToken, "fcm-1").commit();
        // The token is written with the same key and value schemes Utils must use, so a match
        // shows Utils opens neuronPref the same way.
        assertEquals("fcm-1", Utils.getDeviceToken(context));
    }

    @Test
    public void savedMemberComesBackAndLogoutClearsIt() {
        // Nothing saved yet gives null, not an empty model.
        assertNull(Utils.getLoggedInUser(context));
        // Built by Gson from JSON field names, so the model's serialized names, such as UserId and
        // COUNTRYCODE, are checked too.
        UserRegisterLoginModel user = new Gson().fromJson(
                "{\"UserId\":7,\"BeneficiaryId\":\"42\",\"Token\":\"tok\",\"Email\":\"a@b.c\",\"COUNTRYCODE\":\"+971\"}",
                UserRegisterLoginModel.class);
        new SavePrefs<UserRegisterLoginModel>(context, UserRegisterLoginModel.class).save(user);
        UserRegisterLoginModel loaded = Utils.getLoggedInUser(context);
        assertEquals(7, loaded.getUserId());
        assertEquals("42", loaded.getBeneficiaryId());
        assertEquals("tok", loaded.getToken());
        assertEquals("+971", loaded.COUNTRYCODE);
        // Saving null clears the member, which logout relies on.
        new SavePrefs<UserRegisterLoginModel>(context, UserRegisterLoginModel.class).save(null);
        assertNull(Utils.getLoggedInUser(context));
    }
}
