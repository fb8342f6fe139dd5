/*
 * Collects a new bank account from the user and posts it to the server. On creation the country
 * spinner gets a placeholder and is then filled from reference lookup 37; a non-empty country
 * reply then starts the currency lookup 36. Choosing a country reloads the bank spinner and asks
 * for country details, and that answer decides which of the IBAN, SWIFT, IFSC, BIC and sort code
 * fields are shown. The selection listeners keep countryId, bankId and currencyId in step with the
 * spinners, where id 0 is the placeholder's id and counts as no choice. Saving validates in a
 * fixed order, reads the display name from encrypted preferences and sends one BankAccountBody;
 * success returns RESULT_OK and closes the screen.
 */
package com.elmemex.myapp.ui.bankdetails;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.adapters.ReimburseSelectionAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.bankdetails.models.BankAccountBody;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewBankAccountActivity extends BaseDrawerActivity {
    /**
     * Set in initView; its user id and token go into the bank lookup and into the saved account.
     */
    private UserRegisterLoginModel loggedInUser;
    private String TAG = NewBankAccountActivity.class.getSimpleName();
    public Spinner spSelectCountry, spSelectBank, spSelectCurrency;
    public AppCompatEditText edtAccountHolderName, edtAccountNumber, edtAccountIbanNumber,edtswiftcode,edtifsccode,edtbiccode,edtsortcode;
    public Button btnAccountSave;
    public ReimburseSelectionAdapter mCountryAdapter;
    public ReimburseSelectionAdapter mBankAdapter;
    /**
     * Position 0 is a placeholder with id 0 and fetched countries are appended after it, so a
     * spinner position indexes this list directly.
     */
    public ArrayList<BaseRefrencesModel> mCountry = new ArrayList<>();
    /**
     * Stays null until the currency lookup returns data; it is then replaced by the server list
     * with a placeholder inserted at index 0.
     */
    public ArrayList<BaseRefrencesModel> mCurrency;
    /**
     * Replaced with a new list on every country change; the bank listener reads this field, so it
     * indexes the list behind the adapter set with it.
     */
    public ArrayList<BaseRefrencesModel> mBank = new ArrayList<>();
    /**
     * Id 0 means no choice; checkValidation refuses to save while countryId, bankId or currencyId
     * is still 0.
     */
    public Integer countryId = 0;
    public Integer currencyId = 0;
    public Integer bankId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here, before initView looks up any view by id.
        setContentView(R.layout.activity_new_bank_account);
        setWhiteHeader(true);
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getWhiteHeaderTitle().setText(getString(R.string.add_new_bank_account));

        // Only this listener starts validation; initView later stores the same button in
        // btnAccountSave without adding a listener.
        Button passwordSaveBtn = findViewById(R.id.btn_account_save);

        passwordSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
        // Runs after the header and save button are wired; it also starts the country request.
        initView();
    }

    private void initView(){
        // Read once; addBankAccountDetails and getBanks use it without a null check, so a
        // logged-in user is a precondition of this screen.
        loggedInUser = Utils.getLoggedInUser(getApplicationContext());
        spSelectCountry = findViewById(R.id.sp_select_country);
        spSelectBank = findViewById(R.id.sp_select_bank);
        spSelectCurrency = findViewById(R.id.sp_select_currency);
        edtAccountHolderName = findViewById(R.id.edt_account_holder_name);
        edtAccountNumber = findViewById(R.id.edt_account_number);
        edtAccountIbanNumber = findViewById(R.id.edt_account_iban_number);
        btnAccountSave = findViewById(R.id.btn_account_save);
        edtswiftcode = findViewById(R.id.edt_swiftcode);
        edtifsccode = findViewById(R.id.edt_ifsccode);
        edtbiccode = findViewById(R.id.edt_biccode);
        edtsortcode = findViewById(R.id.edt_sortcode);


        // Returning false from onCreateActionMode stops the text-selection action mode, so no cut,
        // copy or paste bar appears for the account number; the IBAN and holder name fields below
        // get the same callback.
        edtAccountNumber.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        });
        edtAccountIbanNumber.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        });
        edtAccountHolderName.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        });

        // The placeholder is added before the adapter is set and before getCountries runs, so
        // fetched countries land at positions 1 and up and the spinner first shows the prompt.
        BaseRefrencesModel model = new BaseRefrencesModel();
        model.setId(0);
        model.setName(getString(R.string.select_country));
        mCountry.add(0,model);
        mCountryAdapter = new ReimburseSelectionAdapter(mCountry);
        spSelectCountry.setAdapter(mCountryAdapter);

        // Asynchronous; the currency spinner is filled only once this request succeeds with at
        // least one country.
        getCountries();
        // All four code fields start hidden until getCountryDetails decides which apply; the IBAN
        // field keeps its layout visibility.
        edtswiftcode.setVisibility(View.GONE);
        edtifsccode.setVisibility(View.GONE);
        edtbiccode.setVisibility(View.GONE);
        edtsortcode.setVisibility(View.GONE);
        // For Arabic the IBAN text is end-aligned and the three spinners are laid out right to
        // left.
        if (Contract.language.equalsIgnoreCase("ar")) {
            edtAccountIbanNumber.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            edtAccountIbanNumber.setGravity(Gravity.END);
            spSelectCountry.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            spSelectBank.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            spSelectCurrency.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }


        // The spinner also reports its initial placeholder selection, giving countryId 0; getBanks
        // then resets the bank list and the details reply for "0" hides all four code fields.
        spSelectCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the list at the selected position, so position 3 gives
                // mCountry.get(3), the third fetched country after the placeholder.
                countryId = mCountry.get(spSelectCountry.getSelectedItemPosition()).getId();
                // Both requests take the id as a string; each country change fires a new bank
                // request and a new details request.
                getBanks(countryId+"");
                ArrayList cd = new ArrayList();
                cd.add(countryId+"");
                getCountryDetails(countryId+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spSelectCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currencyId = mCurrency.get(spSelectCurrency.getSelectedItemPosition()).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spSelectBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reset to 0 by getBanks whenever the country changes, so a bank from an earlier
                // country is not kept.
                bankId = mBank.get(spSelectBank.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Gives the bank spinner a prompt before any country is chosen; getBanks later replaces
        // this list and adapter.
        BaseRefrencesModel model2 = new BaseRefrencesModel();
        model2.setId(0);
        model2.setName(getString(R.string.select_bank));
        mBank.add(0,model2);
        mBankAdapter = new ReimburseSelectionAdapter(mBank);
        spSelectBank.setAdapter(mBankAdapter);



    }


    /**
     * Runs the checks in order and reports only the first failure; the save starts only when all
     * pass. For example countryId 5 with bankId 0 shows the select bank message and sends nothing.
     * Text fields hidden for the chosen country are skipped through isShown, and BIC and sort code
     * are not checked here.
     */
    private void checkValidation() {
        // -1 means no check failed; it stays -1 on the path that starts the save, so no dialog
        // follows it.
        @StringRes int errorMessageRes = -1;
        if (countryId == 0) {
            errorMessageRes = R.string.select_country;
        } else if (bankId == 0) {
            errorMessageRes = R.string.select_bank;
        } else if (TextUtils.isEmpty(edtAccountHolderName.getText().toString())) {
            errorMessageRes = R.string.enter_account_holder_name;
        } else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
            errorMessageRes = R.string.enter_account_number;
        } else if (TextUtils.isEmpty(edtAccountIbanNumber.getText().toString()) && edtAccountIbanNumber.isShown()) {
            errorMessageRes = R.string.enter_iban_number;

        } else if (TextUtils.isEmpty(edtswiftcode.getText().toString()) && edtswiftcode.isShown()) {
            errorMessageRes = R.string.enter_swif_code;

        } else if (TextUtils.isEmpty(edtifsccode.getText().toString()) && edtifsccode.isShown()) {
            errorMessageRes = R.string.enter_ifsc_code;

        } else if (currencyId == 0) {
            errorMessageRes = R.string.select_currency_;
        } else {
            addBankAccountDetails();
        }


        if (errorMessageRes != -1) {
            openErrorDialog(getString(errorMessageRes));
        }
    }

    /**
     * Builds a warning dialog that back presses and outside touches cannot cancel; only OK closes
     * it.
     */
    @Override
    public void openErrorDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.warning));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_ok), (dialog, which) ->{ dialog.dismiss(); });
        builder.create().show();
    }

    /**
     * Requests lookup 37 in language 1 for English and 2 otherwise. A successful non-empty reply
     * is appended after the placeholder and then starts getCurrency; a failure shows the error
     * text as a toast.
     */
    private void getCountries() {
        APIInterface restclient = APIClient2.getClientV3().create(APIInterface.class);
        restclient.getRefrenceByValue(37,Contract.language.equalsIgnoreCase("en") ? 1 : 2).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        List<BaseRefrencesModel> consultationsList = response.body().getData();
                        mCountry.addAll(consultationsList);
                        if (mCountry != null) {
                            mCountryAdapter.notifyDataSetChanged();
                        }
                        getCurrency();
                    }
                }
                // Runs on any response, including an unsuccessful or empty one, but not in
                // onFailure.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same lookup call with 36. On a successful non-empty reply the server list becomes mCurrency
     * with a placeholder at index 0 and gets a fresh adapter; on failure or an empty reply nothing
     * changes, the spinner keeps no items and validation stops at the currency check.
     */
    private void getCurrency() {
        APIInterface restclient = APIClient2.getClientV3().create(APIInterface.class);
        restclient.getRefrenceByValue(36,Contract.language.equalsIgnoreCase("en") ? 1 : 2).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        mCurrency = response.body().getData();
                        BaseRefrencesModel model = new BaseRefrencesModel();
                        model.setId(0);
                        model.setName(getString(R.string.select_currency));
                        mCurrency.add(0,model);
                        ReimburseSelectionAdapter mCurrencyAdapter = new ReimburseSelectionAdapter(mCurrency);
                        spSelectCurrency.setAdapter(mCurrencyAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
            }
        });
    }


    /**
     * The progress dialog shown here is dismissed on every exit: the preference failure return,
     * the network failure and every response.
     */
    private void addBankAccountDetails() {
        showProgressDialog();
        String mAccessToken = loggedInUser.getToken();
        String mUserId = String.valueOf(loggedInUser.getUserId());
        Integer mBeneficieryId = loggedInUser.getBeneficiaryIdInteger();
        String masterKeyAlias = null, mProviderId;
        SharedPreferences sharedPreferences = null;
        // If either key or preference setup fails, the exception is printed and the save is
        // abandoned with an error dialog.
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        try {
            sharedPreferences = EncryptedSharedPreferences.create("Login",
                    masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sharedPreferences == null) {
            dismissProgressDialog();
            openErrorDialog(getString(R.string.error));
            return;
        }
        // Falls back to "0" when the preferences hold no full name.
        String mName = sharedPreferences.getString("fullName", "0");
        // Integer.parseInt below throws NumberFormatException if this id is null or not a number.
        mProviderId = Utils.getSPROVIDERId(NewBankAccountActivity.this);
        // Spaces become %20, so "12 34" is sent as "12%2034"; the holder name is sent unchanged.
        String mAccountNumber = edtAccountNumber.getText().toString().replaceAll(" ", "%20");
        String mAccountName = edtAccountHolderName.getText().toString();
        // A field hidden for the chosen country is sent as null, so text typed into it before a
        // country change hid it is dropped.
        String mIban = edtAccountIbanNumber.isShown()? edtAccountIbanNumber.getText().toString().replaceAll(" ", "%20"):null;
        String mSwift = edtswiftcode.isShown()? edtswiftcode.getText().toString().replaceAll(" ", "%20"):null;
        String mIfsc = edtifsccode.isShown()? edtifsccode.getText().toString().replaceAll(" ", "%20"):null;
        String mBic = edtbiccode.isShown()? edtbiccode.getText().toString().replaceAll(" ", "%20"):null;
        String msortcode = edtsortcode.isShown()? edtsortcode.getText().toString().replaceAll(" ", "%20"):null;

        // The three ids come straight from the spinner listeners and are known to be non-zero
        // because checkValidation passed.
        BankAccountBody regBody = new BankAccountBody(Integer.parseInt(mProviderId),mBeneficieryId, countryId,
                bankId,mAccountNumber,mAccountName,mIban,currencyId,mSwift,mBic,msortcode,mIfsc,mName,
                mAccessToken, mUserId);

        APIInterface restClient = APIClient.getClientV3().create(APIInterface.class);
        // Uses APIClient, as getBanks does, whereas the lookups and country details use
        // APIClient2.
        restClient.addBankAccount(regBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                Toast.makeText(NewBankAccountActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse serviceResponse;
                if (response.body() != null) {
                    serviceResponse = response.body();

                    // On success the caller receives RESULT_OK before the screen closes; any other
                    // success value shows the server message and keeps the form open for another
                    // try.
                    if (serviceResponse.getSuccess() == 1) {
                        Toast.makeText(NewBankAccountActivity.this, R.string.succ_added_bank_details, Toast.LENGTH_SHORT).show();
                        NewBankAccountActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {

                        // Unlike openErrorDialog, this framework dialog is cancelable and its OK
                        // button has no listener, so it only closes.
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(NewBankAccountActivity.this);
                        builder.setTitle(R.string.error);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                    }
                }
                // A null body shows nothing to the user and only closes the progress dialog.
                dismissProgressDialog();
            }
        });
    }

    /**
     * The parameter shadows the countryId field and holds the id as a string; the language
     * argument is fixed to "1". A null body or a failure leaves the fields as they were.
     */
    private void getCountryDetails(String countryId) {
        APIInterface restClient = APIClient2.getClientV3().create(APIInterface.class);
        restClient.getCountryDetails(countryId,"1").enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<CountryDetailModel>> call, @NonNull Throwable t) {

            }

            @Override
            public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {

                if (response.body() == null)
                    return;


                // The IBAN flag picks IBAN or SWIFT; the id checks below run afterwards, even when
                // success is not 1, and override it. For example id "59" with the flag not 1 ends
                // with SWIFT and IFSC shown and IBAN hidden; id "12" with flag 1 ends with IBAN,
                // BIC and sort code shown and SWIFT and IFSC hidden.
                if (response.body().getSuccess() == 1) {
                    CountryDetailModel data = response.body().getData();
                    if (data.getIBANREQUIRED() == 1){
                        edtAccountIbanNumber.setVisibility(View.VISIBLE);
                        edtswiftcode.setVisibility(View.GONE);

                    }else {
                        edtAccountIbanNumber.setVisibility(View.GONE);
                        edtswiftcode.setVisibility(View.VISIBLE);
                    }
                }
                // Id "0" is the placeholder; all four code fields are hidden, while the IBAN field
                // keeps what the flag gave it.
                if (countryId.equals("0")){

                    edtswiftcode.setVisibility(View.GONE);
                    edtifsccode.setVisibility(View.GONE);
                    edtbiccode.setVisibility(View.GONE);
                    edtsortcode.setVisibility(View.GONE);
                }
                if (countryId.equals("59")){

                    edtswiftcode.setVisibility(View.VISIBLE);
                    edtifsccode.setVisibility(View.VISIBLE);
                    edtbiccode.setVisibility(View.GONE);
                    edtsortcode.setVisibility(View.GONE);
                }
                // Id "45" falls through every id block, so it keeps the flag's IBAN or SWIFT
                // choice and whatever IFSC, BIC and sort code visibility the previous country
                // left.
                if (!countryId.equals("0") && !countryId.equals("45") && !countryId.equals("59") ){

                    edtbiccode.setVisibility(View.VISIBLE);
                    edtsortcode.setVisibility(View.VISIBLE);
                    edtifsccode.setVisibility(View.GONE);
                }




            }
        });
    }

    /**
     * Loads the banks for the given country. The bank spinner is first reset to its placeholder;
     * only a successful, non-empty result then fills it with that country's banks.
     */
    private void getBanks(String countryId) {
        // The request body carries the user id, the country id string and the token.
        ControllerBody regBody = new ControllerBody();
        regBody.initMemberBanks(loggedInUser.getUserId(), countryId,
                loggedInUser.getToken());
        // The placeholder-only list and adapter are installed before the request, so a failed or
        // empty reply leaves only the prompt in the spinner.
        mBank = new ArrayList<>();
        BaseRefrencesModel placeholder = new BaseRefrencesModel();
        placeholder.setId(0);
        placeholder.setName(getString(R.string.select_bank));
        mBank.add(0,placeholder);
        mBankAdapter = new ReimburseSelectionAdapter(mBank);
        spSelectBank.setAdapter(mBankAdapter);
        // Clears the earlier country's bank; the listener firing for position 0 would also give 0.
        bankId = 0;
        APIInterface restclient = APIClient.getClientV3().create(APIInterface.class);
        restclient.getBanks(regBody).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        // Empties the placeholder list the current adapter holds, then switches to
                        // the server list with its own placeholder and a new adapter.
                        mBank.clear();
                        mBank = response.body().getData();
                        BaseRefrencesModel model = new BaseRefrencesModel();
                        model.setId(0);
                        model.setName(getString(R.string.select_bank));
                        mBank.add(0,model);
                        mBankAdapter = new ReimburseSelectionAdapter(mBank);
                        spSelectBank.setAdapter(mBankAdapter);

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
            }
        });
    }

    public void printLargeLog(String message) {
        int maxLogSize = 1000;
        for (int i = 0; i <= message.length() / maxLogSize; i++) {
        }
    }
}
