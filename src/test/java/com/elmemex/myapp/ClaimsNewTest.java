package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.ui.bankdetails.BankDetailsFragment;
import com.elmemex.myapp.ui.bankdetails.NewBankAccountActivity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A new reimbursement claim (J32); the member's bank accounts, listed and deactivated (J62) and added (J63). */
public class ClaimsNewTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountsAddedWithAnIbanAndWithASwiftCodeThenListed() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        RecyclerView list = host.findViewById(R.id.rv_bankaccounts);
        waitFor(() -> texts(list, R.id.tv_bank_name).equals(Arrays.asList("Emirates NBD", "State Bank of India")));

        NewBankAccountActivity form = openAddAccount(host, "United Arab Emirates", "Abu Dhabi Commercial Bank", "AED");
        waitFor(() -> form.edtAccountIbanNumber.isShown() && !form.edtswiftcode.isShown());
        form.edtAccountNumber.setText("0123 4567 8901");
        form.edtAccountIbanNumber.setText("AE60 0350 0001 2345 6789 012");
        save(host, form);
        waitFor(() -> texts(list, R.id.tv_account_iban).contains("AE600350000123456789012"));

        NewBankAccountActivity india = openAddAccount(host, "India", "State Bank of India", "INR");
        waitFor(() -> !india.edtAccountIbanNumber.isShown() && india.edtswiftcode.isShown());
        india.edtAccountNumber.setText("30098765432");
        india.edtswiftcode.setText("SBININBB104");
        save(host, india);
        waitFor(() -> texts(list, R.id.tv_account_number).contains("30098765432"));
        assertEquals(Arrays.asList("Emirates NBD", "State Bank of India", "Abu Dhabi Commercial Bank", "State Bank of India"),
                texts(list, R.id.tv_bank_name));
        JsonObject added = LocalServer.state().find("bankAccounts", "ACCOUNTNUMBER", "30098765432");
        assertEquals(Arrays.asList("99", "4", "3", "SBININBB104", "Ahmed Al Mansoori"), Arrays.asList(added.get("COUNTRYID").getAsString(),
                added.get("BANKID").getAsString(), added.get("CURRENCYID").getAsString(), added.get("SWIFTCODE").getAsString(),
                added.get("CREATED_BY").getAsString()));
    }

    @Test
    public void accountWithoutItsRequiredIbanIsRefused() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        NewBankAccountActivity form = openAddAccount(host, "United Arab Emirates", "Emirates NBD", "AED");
        waitFor(form.edtAccountIbanNumber::isShown);
        form.edtAccountNumber.setText("5550001112");
        form.findViewById(R.id.btn_account_save).performClick();
        assertEquals(app.getString(R.string.enter_iban_number), dialogMessage());
        assertFalse(form.isFinishing());
        assertEquals(2, LocalServer.state().table("bankAccounts").size());
    }

    @Test
    public void accountDeactivatedWithRemarksIsGoneFromTheList() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        RecyclerView list = host.findViewById(R.id.rv_bankaccounts);
        waitFor(() -> texts(list, R.id.tv_bank_name).size() == 2);
        row(list, 0).findViewById(R.id.tv_deactivate_account).performClick();
        EditText remarks = ShadowDialog.getLatestDialog().findViewById(R.id.edt_bankaccstatusnote);
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeactivateacc).performClick();
        assertEquals(app.getString(R.string.enter_remarks), remarks.getError().toString());

        remarks.setText("Account closed");
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeactivateacc).performClick();
        waitFor(() -> texts(list, R.id.tv_bank_name).equals(Arrays.asList("State Bank of India")));
        assertEquals(app.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());
        JsonObject closed = LocalServer.state().find("bankAccounts", "BENEFACCOUNTID", "4101");
        assertEquals(3, closed.get("STATUS").getAsInt());
        assertEquals("Account closed", closed.get("NOTES").getAsString());
    }

    /** The add-account screen opened from the list, with the holder's name typed and country, bank and currency chosen. */
    private static NewBankAccountActivity openAddAccount(AppCompatActivity host, String country, String bank, String currency) throws Exception {
        host.findViewById(R.id.ll_add_bankaccount).performClick();
        NewBankAccountActivity form = Robolectric.buildActivity(NewBankAccountActivity.class, shadowOf(host).peekNextStartedActivityForResult().intent).setup().get();
        choose(form.spSelectCountry, country);
        choose(form.spSelectBank, bank);
        choose(form.spSelectCurrency, currency);
        form.edtAccountHolderName.setText("Ahmed Al Mansoori");
        return form;
    }

    /** Saves the form and hands its result back to the list, as Android does when the screen finishes. */
    private static void save(AppCompatActivity host, NewBankAccountActivity form) throws Exception {
        form.findViewById(R.id.btn_account_save).performClick();
        waitFor(form::isFinishing);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Picks the spinner's row with that text once the spinner shows it and the screen has settled, as a user would. */
    private static void choose(Spinner spinner, String text) throws Exception {
        waitFor(() -> rowTexts(spinner).contains(text));
        settle();
        spinner.setSelection(rowTexts(spinner).indexOf(text));
        settle();
    }

    /** Lets the main looper run until none of the app's requests is under way and nothing is left to run. */
    private static void settle() throws InterruptedException {
        Dispatcher requests = ((OkHttpClient) APIClient.getClientV3().callFactory()).dispatcher();
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            quiet = requests.runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static List<String> rowTexts(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            texts.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return texts;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Lets time pass on the main looper, where Retrofit delivers, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
