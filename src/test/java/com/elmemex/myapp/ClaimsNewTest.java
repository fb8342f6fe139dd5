/*
 * Drives the reimbursement claim wizard, its hand-over through the claims hub and recent-claims
 * screen, and the bank-account list with its add form, all against LocalServer. signInWithFamily
 * stores the family's cards and the policy controller before any wizard is built; the wizard's
 * five step fragments sit on a ViewPager and are reached through the activity's fields. choose
 * waits for a spinner row, then settles requests before and after selecting, so loads a choice
 * starts are finished before the next step. Screens started for a result are built from the
 * recorded intent, and their result is handed back with receiveResult or onActivityResult.
 */
package com.elmemex.myapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.bankdetails.BankDetailsFragment;
import com.elmemex.myapp.ui.bankdetails.NewBankAccountActivity;
import com.elmemex.myapp.ui.myclaims.SubmitNewRIClaimActivity;
import com.elmemex.myapp.ui.myclaims.ViewRecentRIClaimActivity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A new reimbursement claim; the member's bank accounts, listed and deactivated and added. */
public class ClaimsNewTest extends AppTest {

    /**
     * Application context for permissions, the cache directory, intents and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void claimForTheChildSubmittedThroughTheFiveStepsIsInHisReimbursementList() throws Exception {
        signInWithFamily();
        // Camera permission is granted up front, so no runtime permission prompt stops the
        // attachment step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<SubmitNewRIClaimActivity> screen = Robolectric.buildActivity(SubmitNewRIClaimActivity.class).setup();
        // Beneficiary row 2 is Omar, the name the summary shows later.
        row(screen.get().beneficiaryFragment.getView().findViewById(R.id.rv_ch_benificiary), 2).performClick();
        screen.get().beneficiaryFragment.getView().findViewById(R.id.tv_ch_next).performClick();
        screen.recreate(); // a rotation at the second step: the form starts again at its first, with steps that work
        // recreate builds a new activity, so the wizard and its fragments must be fetched again;
        // views of the old one belong to a destroyed screen.
        SubmitNewRIClaimActivity wizard = screen.get();
        assertEquals(0, ((ViewPager) wizard.findViewById(R.id.view_pager_reimbersment)).getCurrentItem());
        RecyclerView family = wizard.beneficiaryFragment.getView().findViewById(R.id.rv_ch_benificiary);
        row(family, 2).performClick();
        wizard.beneficiaryFragment.getView().findViewById(R.id.tv_ch_next).performClick();

        View location = wizard.locationFragment.getView();
        location.findViewById(R.id.tv_next).performClick();
        // Next without a provider country is refused with a dialog.
        assertEquals(app.getString(R.string.select_provider_country), dialogMessage());
        choose(location.findViewById(R.id.sp_provider_country), "Saudi Arabia");
        location.findViewById(R.id.tv_visit_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero: month 2 is March, shown in the summary as 3-15-2025.
        date.updateDate(2025, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        location.findViewById(R.id.tv_next).performClick();

        // A small file named receipt_0315.png, so the summary can show the attachment's name.
        File receipt = new File(app.getCacheDir(), "receipt_0315.png");
        Files.write(receipt.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        wizard.findViewById(R.id.tv_select_file).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        // The picker itself never runs: its result is faked, carrying the file's Uri.
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(receipt)));
        wizard.attachmentFragment.getView().findViewById(R.id.tv_next).performClick();

        View payment = wizard.paymentsFragment.getView();
        choose(payment.findViewById(R.id.sp_invoice_currency), "AED");
        payment.findViewById(R.id.tv_add_new_account).performClick();
        // Add account opens NewBankAccountActivity for a result, with Source "2"; the form is left
        // unfinished here.
        Intent addAccount = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(NewBankAccountActivity.class.getName(), addAccount.getComponent().getClassName());
        assertEquals("2", addAccount.getStringExtra("Source"));
        screen.pause().resume(); // back from "add account": the invoice currency chosen stays
        settleRequests();
        payment.findViewById(R.id.tv_next).performClick();
        // Next without an amount is refused.
        assertEquals(app.getString(R.string.enter_amount), dialogMessage());
        ((EditText) payment.findViewById(R.id.edt_total_amount)).setText("1250.50");
        // Account rows read bank name, a dash and the IBAN.
        choose(payment.findViewById(R.id.sp_bank_account), "Emirates NBD - AE070331234567890123456");
        payment.findViewById(R.id.tv_next).performClick(); // a home-country bank: no payee country, city or address asked

        View summary = wizard.submissionFragment.getView();
        // Page 4 is the fifth step, the summary.
        assertEquals(4, wizard.viewPagerReimbursement.getCurrentItem());
        // The summary shows the chosen beneficiary, country, date, file name, and amount followed
        // by currency.
        assertEquals(Arrays.asList("Omar Al Mansoori", "Saudi Arabia", "3-15-2025", "receipt_0315.png", "1250.50 AED"),
                Arrays.asList(text(summary, R.id.tv_sub_name), text(summary, R.id.tv_sub_country), text(summary, R.id.tv_sub_visit_date),
                        text(summary, R.id.tv_sub_attachments), text(summary, R.id.tv_sub_amount)));
        summary.findViewById(R.id.tv_next).performClick();
        // Submitting shows a success dialog whose buttons come from the app's own layout.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_claim_history) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit_new_claim).performClick();
        assertTrue(wizard.isFinishing());
        // The stored claim refers to the Emirates NBD account, 4101, and the chosen currency.
        JsonObject claim = LocalServer.state().find("claims", "CLAIMID", "9104");
        assertEquals(Arrays.asList("4101", "AED"), Arrays.asList(claim.get("BENEFACCOUNTID").getAsString(), claim.get("CURRENCYDESC").getAsString()));

        // "Submit new claim" reaches the claims hub that opened the form, which opens the form again.
        MainActivity main = (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Shows the claims hub in nav_host_fragment; idling lets its fragment be attached.
        main.changeFragment(false, 43);
        shadowOf(getMainLooper()).idle();
        // The wizard's result is passed to the hub with request code 255, as Android would deliver
        // it when the wizard closes.
        main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .onActivityResult(255, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        ViewRecentRIClaimActivity handOver = Robolectric.buildActivity(ViewRecentRIClaimActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The hand-over screen finishes at once after starting a new form.
        assertTrue(handOver.isFinishing());
        Intent again = shadowOf(handOver).getNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // its result goes to the hub
        SubmitNewRIClaimActivity next = Robolectric.buildActivity(SubmitNewRIClaimActivity.class, again).setup().get();
        // The form opened again starts at its first step with its beneficiary list in place.
        assertEquals(0, next.viewPagerReimbursement.getCurrentItem());
        assertNotNull(next.beneficiaryFragment.getView().findViewById(R.id.rv_ch_benificiary));

        Intent intent = new Intent(app, ViewRecentRIClaimActivity.class).putExtra("screenName", Constants.RECENT_RI_CLAIM);
        ViewRecentRIClaimActivity recent = Robolectric.buildActivity(ViewRecentRIClaimActivity.class, intent).setup().get();
        RecyclerView claims = recent.findViewById(R.id.rv_recent_reimbursement_claims);
        await(() -> claims.getAdapter() != null);
        // The first adapter, for the signed-in member, is kept so a new adapter can be awaited
        // after another family member is chosen.
        RecyclerView.Adapter<?> ahmeds = claims.getAdapter();
        row(recent.findViewById(R.id.familyList), 2).performClick();
        await(() -> claims.getAdapter() != ahmeds);
        // Omar's list holds only the claim just submitted.
        assertEquals(Arrays.asList("No. RI-9104"), texts(claims, R.id.riInvoiceNumber));
    }

    @Test
    public void theFormTurnedWhileItsCurrenciesLoadFillsTheNewForm() throws Exception {
        signInWithFamily();
        ActivityController<SubmitNewRIClaimActivity> screen = Robolectric.buildActivity(SubmitNewRIClaimActivity.class).setup();
        screen.pause().resume(); // back from another app: the currencies load again
        // Waits until the currency answers are queued but not yet handled.
        awaitRepliesQueued();
        screen.recreate(); // and the screen turns before their answer is handled
        settleRequests();
        // The answer reached the payments step of the new form, not the destroyed one.
        assertNotNull(screen.get().paymentsFragment.spInvoiceCurrency.getAdapter());
    }

    @Test
    public void adultFamilyMemberNotAllowedClaimsForIsRefused() throws Exception {
        // The flag is changed before sign-in, so the family stored by signInWithFamily carries it.
        LocalServer.state().member("1002").addProperty("ATMF", 0);
        signInWithFamily();
        SubmitNewRIClaimActivity wizard = Robolectric.buildActivity(SubmitNewRIClaimActivity.class).setup().get();
        View beneficiary = wizard.beneficiaryFragment.getView();
        row(beneficiary.findViewById(R.id.rv_ch_benificiary), 1).performClick();
        beneficiary.findViewById(R.id.tv_ch_next).performClick();
        assertEquals(app.getString(R.string.not_allow_to_submit_claim), dialogMessage());
        // A refused member keeps the wizard on its first step.
        assertEquals(0, wizard.viewPagerReimbursement.getCurrentItem());
    }

    @Test
    public void accountsAddedWithAnIbanAndWithASwiftCodeThenListed() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        RecyclerView list = host.findViewById(R.id.rv_bankaccounts);
        // The two seeded accounts are listed first.
        await(() -> texts(list, R.id.tv_bank_name).equals(Arrays.asList("Emirates NBD", "State Bank of India")));

        NewBankAccountActivity form = openAddAccount(host, "United Arab Emirates", "Abu Dhabi Commercial Bank", "AED");
        // A UAE account asks for an IBAN and no SWIFT code.
        await(() -> form.edtAccountIbanNumber.isShown() && !form.edtswiftcode.isShown());
        form.edtAccountNumber.setText("0123 4567 8901");
        form.edtAccountIbanNumber.setText("AE60 0350 0001 2345 6789 012");
        save(host, form);
        // The IBAN is stored without its spaces: "AE60 0350 0001 2345 6789 012" is listed as
        // AE600350000123456789012.
        await(() -> texts(list, R.id.tv_account_iban).contains("AE600350000123456789012"));

        NewBankAccountActivity india = openAddAccount(host, "India", "State Bank of India", "INR");
        // An Indian account asks for a SWIFT code instead of an IBAN.
        await(() -> !india.edtAccountIbanNumber.isShown() && india.edtswiftcode.isShown());
        india.edtAccountNumber.setText("30098765432");
        india.edtswiftcode.setText("SBININBB104");
        save(host, india);
        await(() -> texts(list, R.id.tv_account_number).contains("30098765432"));
        // New accounts are appended after the seeded ones, in the order they were added.
        assertEquals(Arrays.asList("Emirates NBD", "State Bank of India", "Abu Dhabi Commercial Bank", "State Bank of India"),
                texts(list, R.id.tv_bank_name));
        JsonObject added = LocalServer.state().find("bankAccounts", "ACCOUNTNUMBER", "30098765432");
        // Country, bank and currency are stored as ids, and the holder's name as CREATED_BY.
        assertEquals(Arrays.asList("99", "4", "3", "SBININBB104", "Ahmed Al Mansoori"), Arrays.asList(added.get("COUNTRYID").getAsString(),
                added.get("BANKID").getAsString(), added.get("CURRENCYID").getAsString(), added.get("SWIFTCODE").getAsString(),
                added.get("CREATED_BY").getAsString()));
    }

    @Test
    public void accountWithoutItsRequiredIbanIsRefused() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        NewBankAccountActivity form = openAddAccount(host, "United Arab Emirates", "Emirates NBD", "AED");
        await(form.edtAccountIbanNumber::isShown);
        form.edtAccountNumber.setText("5550001112");
        form.findViewById(R.id.btn_account_save).performClick();
        // A UAE account without an IBAN is refused with a dialog and the form stays open.
        assertEquals(app.getString(R.string.enter_iban_number), dialogMessage());
        assertFalse(form.isFinishing());
        // Only the two seeded accounts remain.
        assertEquals(2, LocalServer.state().table("bankAccounts").size());
    }

    /** A bank chosen for one country is not kept when the country is changed to one without banks. */
    @Test
    public void bankOfTheFormerCountryIsDroppedWhenTheCountryChanges() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        NewBankAccountActivity form = openAddAccount(host, "United Arab Emirates", "Emirates NBD", "AED");
        choose(form.spSelectCountry, "Egypt");
        // A country with no banks leaves only the placeholder row, so the earlier bank is not
        // kept.
        assertEquals(Arrays.asList(app.getString(R.string.select_bank)), rowTexts(form.spSelectBank));
        form.edtAccountNumber.setText("5550001112");
        form.edtAccountIbanNumber.setText("EG38 0019 0005 0000 0000 2631 8000 2");
        form.findViewById(R.id.btn_account_save).performClick();
        assertEquals(app.getString(R.string.select_bank), dialogMessage());
        // Pending requests are let finish before the table is checked, so a save sent despite the
        // dialog would show up.
        settleRequests();
        assertFalse(form.isFinishing());
        assertEquals(2, LocalServer.state().table("bankAccounts").size());
    }

    @Test
    public void accountsDeactivatedWithRemarksLeaveTheListUntilNoneIsLeft() throws Exception {
        signIn("ahmed@example.com", "Ahmed#Pass2025");
        AppCompatActivity host = host(new BankDetailsFragment());
        RecyclerView list = host.findViewById(R.id.rv_bankaccounts);
        await(() -> texts(list, R.id.tv_bank_name).size() == 2);
        row(list, 0).findViewById(R.id.tv_deactivate_account).performClick();
        EditText remarks = ShadowDialog.getLatestDialog().findViewById(R.id.edt_bankaccstatusnote);
        // Deactivating without remarks sets an error on the field and sends nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeactivateacc).performClick();
        assertEquals(app.getString(R.string.enter_remarks), remarks.getError().toString());

        remarks.setText("Account closed");
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeactivateacc).performClick();
        // The deactivated account leaves the list and a toast confirms it.
        await(() -> texts(list, R.id.tv_bank_name).equals(Arrays.asList("State Bank of India")));
        assertEquals(app.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());
        JsonObject closed = LocalServer.state().find("bankAccounts", "BENEFACCOUNTID", "4101");
        // The account stays stored with status 3 and the remarks as NOTES.
        assertEquals(3, closed.get("STATUS").getAsInt());
        assertEquals("Account closed", closed.get("NOTES").getAsString());

        row(list, 0).findViewById(R.id.tv_deactivate_account).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_bankaccstatusnote)).setText("Moved abroad");
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeactivateacc).performClick();
        await(() -> host.findViewById(R.id.no_bank_accounts_found).getVisibility() == View.VISIBLE); // none left
    }

    /** Signs in and keeps the family's cards and the policy's controller where HomeFragment keeps them. */
    private void signInWithFamily() throws Exception {
        // signIn returns the login model, whose beneficiary id and token build the request body.
        UserRegisterLoginModel user = signIn("ahmed@example.com", "Ahmed#Pass2025");
        ControllerBody body = new ControllerBody("1", user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        CardsList cards = new CardsList();
        // Both calls run synchronously with execute; only the family list is kept, inside a new
        // CardsList.
        cards.BENEFICIARIES = api.getMemberFamily(body).execute().body().getData();
        new SavePrefs<>(app, CardsList.class).save(cards);
        new SavePrefs<>(app, ControllerModel.class).save(api.memberController(body).execute().body().getData());
    }

    /** The add-account screen opened from the list, with the holder's name typed and country, bank and currency chosen. */
    private static NewBankAccountActivity openAddAccount(AppCompatActivity host, String country, String bank, String currency) throws Exception {
        host.findViewById(R.id.ll_add_bankaccount).performClick();
        // peek leaves the intent queued, so save can later pop it to deliver the form's result.
        NewBankAccountActivity form = Robolectric.buildActivity(NewBankAccountActivity.class, shadowOf(host).peekNextStartedActivityForResult().intent).setup().get();
        // Country is chosen first because the bank choices depend on it.
        choose(form.spSelectCountry, country);
        choose(form.spSelectBank, bank);
        choose(form.spSelectCurrency, currency);
        form.edtAccountHolderName.setText("Ahmed Al Mansoori");
        return form;
    }

    /** Saves the form and hands its result back to the list, as Android does when the screen finishes. */
    private static void save(AppCompatActivity host, NewBankAccountActivity form) throws Exception {
        form.findViewById(R.id.btn_account_save).performClick();
        await(form::isFinishing);
        // Pops the intent recorded when the list opened the form, so the result goes to that
        // request.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // No result data is passed; RESULT_OK alone makes the list load again.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow builds the fragment's views at once; idling then runs what the fragment posted
        // to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Picks the spinner's row with that text once the spinner shows it and the screen has settled, as a user would. */
    private static void choose(Spinner spinner, String text) throws Exception {
        // Settling before selecting keeps a late load from replacing the adapter; settling after
        // lets what the choice starts finish.
        await(() -> rowTexts(spinner).contains(text));
        settleRequests();
        // indexOf gives the row matching the text; the wait above makes sure it is present.
        spinner.setSelection(rowTexts(spinner).indexOf(text));
        settleRequests();
    }

    /**
     * Each spinner row view is itself a TextView; with no adapter yet the list is empty.
     */
    private static List<String> rowTexts(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            texts.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return texts;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is reached through row, which lays the list out first, so every adapter
        // position has a holder.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        // Laying out first creates the view holders; without it the lookup returns null and the
        // call throws.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Returns null when there is no dialog or it has no standard message view.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

}
