/*
 * Robolectric tests that walk the sign-in flows through the real activities, with LocalServer
 * answering the app's requests and exposing its member records and the codes it sent. The private
 * helpers chain together: launch starts at the splash screen, and signInOn, registerFrom and
 * forgotPassword build on the screen it returns, each handing back whatever screen the flow
 * settled on so that tests can check its type. Dialogs are answered through answer, which waits
 * for one specific message. The Arabic test leaves app-wide language state behind, which the
 * @After method resets, and the maintenance test puts the server property back itself.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.activities.ActivationActivity;
import com.elmemex.myapp.activities.ForgotPasswordActivity;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.MaintananceActivity;
import com.elmemex.myapp.activities.MobileNumberVerificationActivity;
import com.elmemex.myapp.activities.OTPVerificationActivity;
import com.elmemex.myapp.activities.RegisterActivity;
import com.elmemex.myapp.activities.SetupScreenActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.models.BaseRefrencesModel;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Sign-in, registration and activation, the forgotten password, first-time setup, maintenance and mobile verification. */
public class SigninTest extends AppTest {

    /** The Arabic launch sets app-wide state that outlives the test. */
    @After
    public void backToEnglish() {
        // Contract.language is a static field and the default Locale is JVM-wide, so both are
        // reset after every test, whether or not that test switched language.
        Contract.language = "EN";
        Locale.setDefault(Locale.US);
    }

    /**
     * Starts from the launcher's MAIN/LAUNCHER intent; settle returns the screen the splash routes
     * to, which depends on the stored sign-in and the server, for example sign-in or maintenance.
     */
    private static Activity launch() throws Exception {
        return settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }


    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the screen in front after the attempt: the same sign-in activity when the user has
     * to stay there, otherwise whatever the app opened next.
     */
    private static Activity signInOn(Activity login, String email, String password) throws Exception {
        type(login, R.id.et_neuron_id, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return settle(login);
    }

    /** Waits for a dialog with this message, then answers it with its positive button. */
    private static void answer(String message) throws InterruptedException {
        // All three checks matter: the latest dialog could be a non-alert dialog, an earlier
        // dismissed one, or one showing another message.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work the button click posted run before the caller looks
        // at the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anExpiredPasswordIsReplacedInItsDialogAndTheNewOneSignsIn() throws Exception {
        Activity login = launch();
        // An expired password keeps the user on the sign-in screen and opens the change-password
        // dialog instead of going home.
        assertSame(login, signInOn(login, "khalid@example.com", "Khalid#Pass2023"));
        Dialog expired = ShadowDialog.getLatestDialog();
        ((EditText) expired.findViewById(R.id.penewpass)).setText("Short#1");
        expired.findViewById(R.id.peresetb).performClick();
        // The seven-character password is refused on the field as soon as the click returns, with
        // no waiting.
        assertNotNull(((EditText) expired.findViewById(R.id.penewpass)).getError());
        ((EditText) expired.findViewById(R.id.penewpass)).setText("Khalid#NewPass2026");
        ((EditText) expired.findViewById(R.id.peretype)).setText("Khalid#NewPass2026");
        expired.findViewById(R.id.peresetb).performClick();
        // The change is confirmed only by this toast, and only after it can the new password be
        // used.
        await(() -> login.getString(R.string.password_changed_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signInOn(login, "khalid@example.com", "Khalid#NewPass2026") instanceof MainActivity);
    }

    /** Opens the registration form from the sign-in screen; with a country, chooses it and waits for its dial code. */
    private static RegisterActivity registerFrom(Activity login, String country) throws Exception {
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = (RegisterActivity) settle(login);
        // A null country leaves the form untouched, as the QR path makes no country choice.
        if (country == null) {
            return register;
        }
        Spinner countries = register.findViewById(R.id.spinnerCountry);
        // More than one entry in the spinner shows the country list has been filled.
        await(() -> countries.getCount() > 1);
        // Every entry is scanned without breaking, so a repeated name ends on its last match; if
        // nothing matches, the selection stays put and the wait below is never satisfied.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((BaseRefrencesModel) countries.getItemAtPosition(i)).getName().equals(country)) {
                countries.setSelection(i);
            }
        }
        // The dial code that callers check appears only after the country's detail model is set.
        await(() -> RegisterActivity.getCountryDetailModel(register) != null);
        return register;
    }

    @Test
    public void aMemberRegistersByFormActivatesWithTheSentCodeAndSignsIn() throws Exception {
        RegisterActivity register = registerFrom(launch(), "United Arab Emirates");
        assertEquals("+971", ((TextView) register.findViewById(R.id.mobile_code)).getText().toString());
        ((Spinner) register.findViewById(R.id.spinnerRegisterBy)).setSelection(1); // Emirates ID
        // Idling runs the spinner's selection callback, so the form has switched before anything
        // is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.et_neuron_id, "784-1990-1234567-1");
        type(register, R.id.et_email, "mariam@example.com");
        type(register, R.id.et_retype_email, "mariam@example.com");
        type(register, R.id.et_mobile_number, "0507654321");
        type(register, R.id.et_password, "Mariam#Pass2025");
        type(register, R.id.et_password_confirm, "Mariam#Pass2025");
        register.findViewById(R.id.et_dob).performClick();
        // The date goes straight into the activity's onDateSet with a null picker, skipping the
        // dialog's UI.
        register.onDateSet(null, 1990, 3, 12);
        register.findViewById(R.id.term).performClick();
        // The terms dialog is opened and awaited before the box is ticked, so the test keeps the
        // order a user has to follow.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webtrm) != null);
        ((CheckBox) register.findViewById(R.id.activecheckterm)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();

        Activity activation = settle(register);
        assertTrue(activation instanceof ActivationActivity);
        // lastCode reads the code the server recorded as sent to this e-mail, so the test types
        // exactly what the member received.
        type(activation, R.id.activationcode, LocalServer.lastCode("mariam@example.com"));
        activation.findViewById(R.id.activate).performClick();
        answer(activation.getString(R.string.please_login_to_continue));
        Activity login = settle(activation);
        assertTrue(login instanceof LoginActivity);
        // A freshly activated member's first sign-in lands on the setup screen, not home.
        assertTrue(signInOn(login, "mariam@example.com", "Mariam#Pass2025") instanceof SetupScreenActivity);
    }

    @Test
    public void aRegistrationWithoutItsPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        RegisterActivity register = registerFrom(launch(), "United Arab Emirates");
        type(register, R.id.et_neuron_id, "GHI-3002-01");
        type(register, R.id.et_email, "mariam@example.com");
        type(register, R.id.et_retype_email, "mariam@example.com");
        type(register, R.id.et_mobile_number, "0507654321");
        register.findViewById(R.id.btn_register).performClick();
        // Neither password field is filled, so the form stops with the empty-fields toast.
        assertEquals(register.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        // The server record for this card still has no USERID, showing that no registration got
        // through.
        assertFalse(LocalServer.state().member("3002").has("USERID"));
    }

    @Test
    public void aMemberRegistersByTheCardsQrCodeAndCanSignInAtOnce() throws Exception {
        Activity login = launch();
        RegisterActivity register = registerFrom(login, null);
        // Camera permission is granted up front, so tapping the scan area starts the scanner
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        register.findViewById(R.id.qrRadio).performClick();
        register.findViewById(R.id.scanQrLayout).performClick();
        // The scan intent is kept both to build the scanner and, below, as the request its result
        // is delivered against.
        Intent scan = shadowOf(register).getNextStartedActivity();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        // The scanner's form is reached by position in its content view: the text goes into the
        // first child and the second child is clicked to submit it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("45,GHI-1001-02,07-02-1988,fatima@example.com");
        form.getChildAt(1).performClick();
        // Robolectric doesn't pass results between activities, so the scanner's result code and
        // data are handed back to the registration screen by hand.
        shadowOf(register).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(View.VISIBLE, register.findViewById(R.id.qrRegisterLayout).getVisibility());
        // The dial code is filled in asynchronously after the scan, so the test waits for it
        // before typing the number.
        await(() -> ((TextView) register.findViewById(R.id.mobile_code_qr)).getText().toString().equals("+971"));
        type(register, R.id.et_mobile_number_qr, "0501112299");
        type(register, R.id.et_password_qr, "Fatima#Pass2025");
        type(register, R.id.et_password_confirm_qr, "Fatima#Pass2025");
        ((CheckBox) register.findViewById(R.id.activecheckterm_qr)).setChecked(true);
        register.findViewById(R.id.btn_register_qr).performClick();
        answer(register.getString(R.string.please_login_to_continue));
        // The registration screen finishes, so the earlier sign-in activity is the one reused
        // below.
        assertTrue(register.isFinishing());
        // QR registration needs no activation code: the member signs straight in and reaches
        // setup.
        assertTrue(signInOn(login, "fatima@example.com", "Fatima#Pass2025") instanceof SetupScreenActivity);
    }

    @Test
    public void signingInBeforeActivationOpensActivationWhichRefusesAWrongCode() throws Exception {
        RegisterActivity register = registerFrom(launch(), "United Arab Emirates");
        // registered by card number (the first choice) ...
        type(register, R.id.et_neuron_id, "GHI-1001-03");
        type(register, R.id.et_email, "omar@example.com");
        type(register, R.id.et_retype_email, "omar@example.com");
        type(register, R.id.et_mobile_number, "0503334455");
        type(register, R.id.et_password, "Omar#Pass2025x");
        type(register, R.id.et_password_confirm, "Omar#Pass2025x");
        register.onDateSet(null, 2015, 4, 20);
        ((CheckBox) register.findViewById(R.id.activecheckterm)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(settle(register) instanceof ActivationActivity);
        // ... and back on the sign-in screen before activating
        Activity activation = signInOn(launch(), "omar@example.com", "Omar#Pass2025x");
        assertTrue(activation instanceof ActivationActivity);
        type(activation, R.id.activationcode, "12345");
        activation.findViewById(R.id.activate).performClick();
        // The five-digit code is refused on the field synchronously, so the error is already set
        // when the click returns.
        assertNotNull(((EditText) activation.findViewById(R.id.activationcode)).getError());
        String code = LocalServer.lastCode("omar@example.com");
        // Picks a six-digit code that cannot match the one sent: if the sent code is 000000 the
        // test types 111111, otherwise 000000.
        type(activation, R.id.activationcode, code.equals("000000") ? "111111" : "000000");
        activation.findViewById(R.id.activate).performClick();
        answer(activation.getString(R.string.incorrect_code_message));
    }

    /** Opens the forgotten-password screen from sign-in with the nationality and birth date chosen. */
    private static ForgotPasswordActivity forgotPassword(Activity login) throws Exception {
        login.findViewById(R.id.tv_forgot_password).performClick();
        // Casts the screen that settle returns, then fills the fields every reset request needs.
        return withNationalityAndBirthDate((ForgotPasswordActivity) settle(login));
    }

    private static ForgotPasswordActivity withNationalityAndBirthDate(ForgotPasswordActivity forgot) throws InterruptedException {
        Spinner nationality = forgot.findViewById(R.id.spinnerCountries);
        // The nationality list is filled after the screen opens, so position 1 is chosen only once
        // more than one entry exists.
        await(() -> nationality.getCount() > 1);
        nationality.setSelection(1); // United Arab Emirates
        forgot.onDateSet(null, 1985, 2, 14);
        return forgot;
    }

    @Test
    public void theForgottenPasswordRequestAnswersForAKnownMemberAndRefusesAnUnknownOne() throws Exception {
        Activity login = launch();
        ForgotPasswordActivity forgot = forgotPassword(login);
        forgot.send.performClick();
        // An empty e-mail gets a field error straight away.
        assertNotNull(((EditText) forgot.findViewById(R.id.et_email)).getError());
        type(forgot, R.id.et_email, "nobody@example.com");
        forgot.findViewById(R.id.btn_reset).performClick();
        // An unknown e-mail gets the not-found dialog, which has to be dismissed before the next
        // try.
        answer("We could not find an account with these details.");

        type(forgot, R.id.et_email, "ahmed@example.com");
        forgot.findViewById(R.id.btn_reset).performClick();
        // For a known member the confirmation dialog opens, naming the address the code went to,
        // and the server has recorded a code for it.
        await(() -> forgot.dialog.isShowing());
        assertTrue(forgot.tvDetails.getText().toString().contains("ahmed@example.com"));
        assertNotNull(LocalServer.lastCode("ahmed@example.com"));
        forgot.contin.performClick();
        assertTrue(settle(forgot) instanceof LoginActivity);
    }

    /** Opened for a forgotten username, the screen takes the mobile number it asks for and sends the request. */
    @Test
    public void theForgottenUsernameRequestTakesAMobileNumber() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class).putExtra("isForgotUsername", true);
        ForgotPasswordActivity forgot = withNationalityAndBirthDate(Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get());
        type(forgot, R.id.et_email, "0501234567");
        forgot.send.performClick();
        // Opened for a forgotten username, the screen's own check accepts a mobile number in this
        // field.
        assertNull(((EditText) forgot.findViewById(R.id.et_email)).getError());
        answer("We could not find an account with these details."); // the server's answer: it looks accounts up by e-mail
    }

    /** With the app in Arabic, a member's password-reset request with nationality and birth date is accepted. */
    @Test
    public void aPasswordResetAskedInArabicReachesTheMember() throws Exception {
        // The language flag is stored before launch, so the splash applies Arabic from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Contract.changeLanguage, true).commit();
        Activity login = launch();
        assertEquals("ar", Locale.getDefault().getLanguage());
        ForgotPasswordActivity forgot = forgotPassword(login);
        type(forgot, R.id.et_email, "ahmed@example.com");
        forgot.findViewById(R.id.btn_reset).performClick();
        await(() -> forgot.dialog.isShowing());
        assertNotNull(LocalServer.lastCode("ahmed@example.com"));
    }

    @Test
    public void aMemberMarkedForSetupCompletesItAndGoesHome() throws Exception {
        // SHOWSETUP on the member's server record makes sign-in route to setup instead of home.
        LocalServer.state().member("1001").addProperty("SHOWSETUP", 1);
        Activity setup = signInOn(launch(), "ahmed@example.com", "Ahmed#Pass2025");
        assertTrue(setup instanceof SetupScreenActivity);
        setup.findViewById(R.id.btn_complete_setup).performClick();
        assertTrue(settle(setup) instanceof MainActivity);
        // Completing setup writes SHOWSETUP back as 0 on the server record.
        assertEquals(0, LocalServer.state().member("1001").get("SHOWSETUP").getAsInt());
    }

    @Test
    public void theMaintenanceScreenAfterAServerFailureTriesAgainOnceTheServerIsBack() throws Exception {
        // Signing in first means the relaunch would go home if the server answered.
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        // The app reads its server address from this property; the old value is saved so it can be
        // put back.
        String server = System.getProperty("myapp.server");
        // With the property pointing at this local address, the launch's request fails, which is
        // what routes to maintenance.
        System.setProperty("myapp.server", "http://127.0.0.1:9/");
        Activity maintenance = launch();
        assertTrue(maintenance instanceof MaintananceActivity);
        // Restored before Try again, so the retry reaches the server and goes home.
        System.setProperty("myapp.server", server);
        maintenance.findViewById(R.id.btn_try_again).performClick();
        assertTrue(settle(maintenance) instanceof MainActivity);
    }

    @Test
    public void anUnverifiedMobileNumberIsVerifiedFromHomeWithTheSentCodeAndNotWithAWrongOne() throws Exception {
        // An unverified mobile number sends sign-in to the verification screen, with +971 preset
        // as the dial code.
        MobileNumberVerificationActivity verify = (MobileNumberVerificationActivity) signInOn(launch(), "noor@example.com", "Noor#Pass2025");
        assertEquals("+971", verify.acTV1.getText().toString());
        // Tapping the code opens a country list dialog, and picking a row sets the dial code
        // asynchronously.
        verify.findViewById(R.id.LYCode).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        shadowOf(countries).performItemClick(2); // India
        await(() -> verify.acTV1.getText().toString().equals("+91"));
        type(verify, R.id.mobileNumber, "9876543210");
        verify.sentOTPBtn.performClick();
        OTPVerificationActivity otp = (OTPVerificationActivity) settle(verify);
        otp.etMobileNmbr.setText("123456"); // shorter than the 8 digits sent
        otp.btnLater.performClick();
        // Six digits are refused on the field because the code sent has eight.
        assertNotNull(otp.etMobileNmbr.getError());
        // The key joins the dial code and number without a plus: 91 and 9876543210 give
        // 919876543210.
        String code = LocalServer.lastCode("919876543210");
        // Same choice as in activation, with eight digits: 00000000, unless that was the code
        // sent, then 11111111.
        otp.etMobileNmbr.setText(code.equals("00000000") ? "11111111" : "00000000");
        otp.btnLater.performClick();
        // The wrong code is shown as a toast, and the screen stays open for another try.
        await(() -> "The code you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        otp.etMobileNmbr.setText(code);
        otp.btnLater.performClick();
        await(() -> otp.clForSucess.getVisibility() == View.VISIBLE);
        // The server record now holds the full number with its dial code and is marked verified.
        assertEquals("919876543210", LocalServer.state().member("4001").get("MOBILENO").getAsString());
        assertEquals(1, LocalServer.state().member("4001").get("MOBILEVERIFIED").getAsInt());
    }
}
