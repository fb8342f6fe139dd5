/*
 * Collects the payment step of a reimbursement claim: invoice currency, total amount, payment
 * method (bank transfer or cheque), the beneficiary bank account and, depending on that account's
 * bank country, payee country, city and address. onCreateView binds the views and presets the
 * payment method from getALWWT. initView, run from onViewCreated and again from onResume, loads
 * the currency list and attaches the spinner and radio listeners. Picking a bank account requests
 * its detail, which sets BANKCOUNTRYID and may load the country list and show the payee fields.
 * onNextClick validates the fields the listeners filled, copies them into the shared
 * reimburseClaimData and asks the listener to move to step 4.
 */
package com.elmemex.myapp.ui.myclaims.addNewReimbersment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.ReimburseSelectionAdapter;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;
import com.elmemex.myapp.models.bankdetails.MemberAccountDetail;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.bankdetails.NewBankAccountActivity;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.models.BankAccountAdapter;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment has a constructor with arguments, so the lint check that fragments need only a
 * default constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class PaymentsFragment extends BaseFragment {


    public Spinner spProviderCountry, spInvoiceCurrency, spBankAccount;
    public ImageView tvPrev, tvNext;
    public AppCompatTextView tvAddNewAccount;
    public AppCompatEditText edtTotalAmount,payeeAddress,payeeCity;
    /**
     * Claim object shared across the claim steps; onCreateView reads getALWWT from it and
     * onNextClick writes the payment fields into it, so it has to be supplied through the
     * two-argument constructor.
     */
    public ReimburseClaimData reimburseClaimData;
    public List<BaseRefrencesModel> mCountry;
    public List<BankAccountsModel> bankModels;
    public List<BaseRefrencesModel> invoiceCurrencyModels;
    public BaseRefrencesModel mCountryModel = null;

    /**
     * Zero means the prompt row or no choice yet; onNextClick refuses to go on while it is zero.
     */
    public int selectedInvoiceCurrencyId = 0;
    /**
     * Zero also comes from the prompt row that getCountries puts first, and onNextClick rejects it
     * when payee details are required.
     */
    public int selectedCountryId = 0;
    public String currencyName = "";
    /**
     * selectedBenefAccountID is the value onNextClick tests on the bank transfer path; zero there
     * leads to the select-bank error.
     */
    public int selectedBankId = 0, selectedBenefAccountID = 0;
    /**
     * 1 means cheque and 2 means bank transfer; onNextClick branches on this value, and
     * onCreateView, onBankCheckChanged and getMemberBankAccounts set it together with paymentType.
     */
    public int bankCheck = 2;
    public String paymentType = "Bank Transfer";
    public RadioGroup rgBankCheck;
    public RadioButton rdBankTransfer, rdCheck;
    private LinearLayout countryLayout;
    /**
     * Stays 0 until an account detail response arrives, and 0 is not 45, so until then onNextClick
     * asks for payee country, city and address on the bank transfer path.
     */
    private int BANKCOUNTRYID;

    public PaymentsFragment(ChildNavigationListener childNavigationListener, ReimburseClaimData reimburseClaimData) {
        super(childNavigationListener);
        this.reimburseClaimData = reimburseClaimData;
    }

    public PaymentsFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payments, container, false);
        spProviderCountry = view.findViewById(R.id.sp_country);
        spInvoiceCurrency = view.findViewById(R.id.sp_invoice_currency);
        spBankAccount = view.findViewById(R.id.sp_bank_account);
        tvAddNewAccount = view.findViewById(R.id.tv_add_new_account);
        tvPrev = view.findViewById(R.id.tv_prev);
        tvNext = view.findViewById(R.id.tv_next);
        edtTotalAmount = view.findViewById(R.id.edt_total_amount);
        payeeCity = view.findViewById(R.id.edt_payeeCity);
        payeeAddress = view.findViewById(R.id.edt_payeeAddres);
        rdBankTransfer = view.findViewById(R.id.rd_bank_transfer);
        rdCheck = view.findViewById(R.id.rd_check);
        rgBankCheck = view.findViewById(R.id.rg_bank_check);
        countryLayout = view.findViewById(R.id.countryLayout);

        View vwBottomBar = view.findViewById(R.id.bak_bottom_view);

        // ALWWT 2 allows only cheque: the bank views and bank transfer radio are hidden and cheque
        // is checked. ALWWT 3 allows only bank transfer. Any other value leaves both radios
        // visible and keeps the field defaults, bank transfer with bankCheck 2.
        if (reimburseClaimData.getALWWT() == 2) {
            spBankAccount.setVisibility(View.GONE);
            tvAddNewAccount.setVisibility(View.GONE);
            vwBottomBar.setVisibility(View.GONE);
            paymentType = getString(R.string.cheque);
            bankCheck = 1;
            rdBankTransfer.setVisibility(View.GONE);
            rdCheck.setChecked(true);
        } else if (reimburseClaimData.getALWWT() == 3) {
            spBankAccount.setVisibility(View.VISIBLE);
            tvAddNewAccount.setVisibility(View.VISIBLE);
            vwBottomBar.setVisibility(View.VISIBLE);
            rdBankTransfer.setVisibility(View.VISIBLE);
            rdCheck.setVisibility(View.GONE);
            rdBankTransfer.setChecked(true);
            bankCheck = 2;
        }

        tvAddNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 255 is the one onActivityResult matches to reload the bank account
                // list after an account is added.
                Intent intent = new Intent(getActivity(), NewBankAccountActivity.class);
                intent.putExtra("Source", "2");
                startActivityForResult(intent, 255);
            }
        });


        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 2 is passed to the listener as the previous step, matching the 4 that
                // onNextClick sends forward.
                childListener.onPrevChange(2);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });
        return view;
    }


    /**
     * Shows the progress dialog, asks for reference value 37 in language 1 when Contract.language
     * is "en" and 2 otherwise, and fills the country spinner. Every branch of onResponse and
     * onFailure hides the dialog again.
     */
    private void getCountries() {
        showDialog();
        int language = Contract.language.equalsIgnoreCase("en") ? 1 : 2;
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        apiInterface.getRefrenceByValue(37, language).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && isAdded()) {
                    if (response.body().getData().size() > 0) {
                        mCountry = response.body().getData();
                        if (mCountry != null) {
                            // A prompt row with id 0 goes first, so position 0 gives
                            // selectedCountryId 0 and counts as nothing chosen.
                            BaseRefrencesModel baseRefrencesModel = new BaseRefrencesModel();
                            baseRefrencesModel.setId(0);
                            baseRefrencesModel.setName(getString(R.string.payee_country));
                            mCountry.add(0, baseRefrencesModel);

                            ReimburseSelectionAdapter reimburseSelectionAdapter = new ReimburseSelectionAdapter((ArrayList<BaseRefrencesModel>) mCountry);
                            spProviderCountry.setAdapter(reimburseSelectionAdapter);
                        }
                    }
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Loads reference value 36 into the currency spinner without the progress dialog. Because
     * initView runs on both onViewCreated and onResume, this list is fetched again each time and
     * the earlier choice is restored.
     */
    private void getCurrency() {
        int language = Contract.language.equalsIgnoreCase("en") ? 1 : 2;
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call = apiInterface.getRefrenceByValue(36, language);
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                // Without a response payload, or once the form is gone, the list and the spinner
                // are left as they were.
                if (response.body() == null || !isAdded()) {
                    return;
                }

                if (response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        invoiceCurrencyModels = response.body().getData();
                        if (invoiceCurrencyModels != null) {
                            BaseRefrencesModel baseRefrencesModel = new BaseRefrencesModel();
                            // When Constants.CURRENCY_ID_K is non-zero and CURRENCY_K is
                            // non-empty, the first row is that currency rather than the id 0
                            // prompt, so position 0 is then a valid choice for onNextClick.
                            if (Constants.CURRENCY_ID_K != 0 && !Constants.CURRENCY_K.equals("")) {
                                baseRefrencesModel.setId(Constants.CURRENCY_ID_K);
                                baseRefrencesModel.setName(Constants.CURRENCY_K);
                            } else {
                                baseRefrencesModel.setId(0);
                                baseRefrencesModel.setName(getString(R.string.invoice_currency));
                            }

                            invoiceCurrencyModels.add(0, baseRefrencesModel);

                            ReimburseSelectionAdapter reimburseSelectionAdapter = new ReimburseSelectionAdapter((ArrayList<BaseRefrencesModel>) invoiceCurrencyModels);
                            spInvoiceCurrency.setAdapter(reimburseSelectionAdapter);
                            // Restores the previous choice by id: if selectedInvoiceCurrencyId is
                            // 5 and the row with id 5 sits at index 3, index 3 is selected. With
                            // no match the spinner stays at its first row. The listener in
                            // initView then reads the id back from that row.
                            for (int i = 0; i < invoiceCurrencyModels.size(); i++) {
                                if (invoiceCurrencyModels.get(i).getId() == selectedInvoiceCurrencyId) {
                                    spInvoiceCurrency.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the chosen account's detail. Only a successful response with data updates
     * BANKCOUNTRYID and the payee country section; a failure leaves both as they were.
     */
    private void getMemberAccountDetail(ControllerBody controllerBody) {
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.MemberAccountDetail(controllerBody).enqueue(new Callback<BaseResponse<MemberAccountDetail>>() {
            @Override
            public void onResponse(Call<BaseResponse<MemberAccountDetail>> call, Response<BaseResponse<MemberAccountDetail>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    MemberAccountDetail memberAccountDetail = response.body().getData();
                    // onNextClick compares this value against 45 to decide whether payee country,
                    // city and address are required.
                    BANKCOUNTRYID = memberAccountDetail.BANKCOUNTRYID;
                    // Payee country details are only asked for when the bank country is not 45
                    if (BANKCOUNTRYID != 45) {
                        getCountries();
                        countryLayout.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        countryLayout.setVisibility(LinearLayout.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MemberAccountDetail>> call, Throwable t) {

            }
        });
    }

    /**
     * Keeps the bank views, bankCheck and paymentType in step with the radio group: bank transfer
     * shows the account spinner and link and sets 2, cheque hides them and sets 1.
     */
    private void onBankCheckChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rd_bank_transfer) {
            spBankAccount.setVisibility(View.VISIBLE);
            tvAddNewAccount.setVisibility(View.VISIBLE);
            bankCheck = 2;
            paymentType = getString(R.string.bank_transfer);
        } else if (checkedId == R.id.rd_check) {
            spBankAccount.setVisibility(View.GONE);
            tvAddNewAccount.setVisibility(View.GONE);
            bankCheck = 1;
            paymentType = getString(R.string.cheque);
        }
    }

    /**
     * Checks run in order and stop at the first error: currency, amount, then by payment method.
     * Cheque needs nothing more. Bank transfer needs an account and, unless BANKCOUNTRYID is 45, a
     * payee country, city and address. Example: bank transfer, an account chosen, BANKCOUNTRYID
     * 12, country chosen but city empty, gives the enter-payee-city error and nothing is written
     * to the claim.
     */
    private void onNextClick() {
        if (selectedInvoiceCurrencyId == 0) {
            openErrorDialog(getString(R.string.select_invoice_currency), getActivity());
            return;
        }

        if (TextUtils.isEmpty(edtTotalAmount.getText().toString())) {
            openErrorDialog(getString(R.string.enter_amount), getActivity());
            return;
        }

        // The cheque path writes whatever account id is currently selected, which may be 0, and
        // sets no payee fields.
        if (bankCheck == 1) {
            reimburseClaimData.setAmount(edtTotalAmount.getText().toString());
            reimburseClaimData.setCurrencyId("" + selectedInvoiceCurrencyId);
            reimburseClaimData.setCurrencyName(currencyName);
            reimburseClaimData.setBENEFACCOUNTID("" + selectedBenefAccountID);
            reimburseClaimData.setBankOrCheck(bankCheck);
            reimburseClaimData.setPaymentType(paymentType);
            childListener.onNextChange(4);
            return;
        }

        if (selectedBenefAccountID != 0) {

            if (BANKCOUNTRYID != 45 && selectedCountryId == 0) {
                openErrorDialog(getString(R.string.select_payee_country), getActivity());
                return;
            }
            if (!(BANKCOUNTRYID == 45) && TextUtils.isEmpty(payeeCity.getText().toString())) {
                openErrorDialog(getString(R.string.enter_payee_city), getActivity());
                return;
            }
            if (!(BANKCOUNTRYID == 45) && TextUtils.isEmpty(payeeAddress.getText().toString())) {
                openErrorDialog(getString(R.string.enter_payee_address), getActivity());
                return;
            }

            // Payee address, city and country are written even when BANKCOUNTRYID is 45 and the
            // country section was hidden; they then hold whatever the fields contain.
            reimburseClaimData.setAmount(edtTotalAmount.getText().toString());
            reimburseClaimData.setCurrencyId("" + selectedInvoiceCurrencyId);
            reimburseClaimData.setBENEFACCOUNTID("" + selectedBenefAccountID);
            reimburseClaimData.setBankOrCheck(bankCheck);
            reimburseClaimData.setPaymentType(paymentType);
            reimburseClaimData.setCurrencyName(currencyName);

            reimburseClaimData.setPAYEEADDRESS(payeeAddress.getText().toString());
            reimburseClaimData.setPAYEECITY(payeeCity.getText().toString());
            reimburseClaimData.setPAYEECOUNTRY(selectedCountryId);
            childListener.onNextChange(4);
            return;
        }

        openErrorDialog(getString(R.string.select_bank_to_proceed), getActivity());
    }

    /**
     * Loads the member's bank accounts with the service provider id, the beneficiary id (passed
     * twice) and the token of the logged-in user, and puts an id 0 prompt row first in the account
     * spinner.
     */
    public void getMemberBankAccounts() {
        showDialog();
        UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(getActivity());
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), userRegisterLoginModel.getBeneficiaryId(), userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<BankAccountsModel>>> call = apiInterface.getMemberAccountsList(controllerBody);
        call.enqueue(new Callback<BaseResponse<ArrayList<BankAccountsModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BankAccountsModel>>> call, Response<BaseResponse<ArrayList<BankAccountsModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && isAdded()) {
                    // A member without accounts gets null data: the list then holds only the prompt.
                    bankModels = response.body().getData() != null ? response.body().getData() : new ArrayList<>();

                    BankAccountsModel bankAccountsModel = new BankAccountsModel();
                    bankAccountsModel.setBANKID(0);
                    bankAccountsModel.setFULL_ACCOUNT_NAME(getString(R.string.bank_account));
                    bankAccountsModel.setACCOUNTTITLE(getString(R.string.bank_account));

                    bankModels.add(0, bankAccountsModel);

                    BankAccountAdapter bankAccountAdapter = new BankAccountAdapter((ArrayList<BankAccountsModel>) bankModels);
                    spBankAccount.setAdapter(bankAccountAdapter);
                    // The claim's country-selection-changed flag is cleared only after a
                    // successful load of the account list.
                    reimburseClaimData.setCountrySelectionChange(false);
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BankAccountsModel>>> call, Throwable t) {
                hideDialog();
            }
        });

        // This runs right after the request is queued, before any response, so for ALWWT 0 the
        // form switches to cheque only no matter how the account request ends.
        if (reimburseClaimData.getALWWT() == 0) {
            rdBankTransfer.setVisibility(View.GONE);
            rdCheck.setChecked(true);
            bankCheck = 1;
            paymentType = getString(R.string.cheque);
        }
    }


    /**
     * Runs from both onViewCreated and onResume, so on first display the currency request is sent
     * twice and the listeners are set again on each resume.
     */
    @Override
    public void initView() {
        getCurrency();

        spInvoiceCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row by the spinner's selected position, which lines up with
                // invoiceCurrencyModels because getCurrency builds the adapter from that same
                // list.
                selectedInvoiceCurrencyId = invoiceCurrencyModels.get(spInvoiceCurrency.getSelectedItemPosition()).getId();
                currencyName = invoiceCurrencyModels.get(spInvoiceCurrency.getSelectedItemPosition()).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spProviderCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener can fire before getCountries has filled mCountry; the guard then
                // leaves the country id unchanged.
                if (mCountry != null && !mCountry.isEmpty()) {
                    mCountryModel = mCountry.get(spProviderCountry.getSelectedItemPosition());
                    selectedCountryId = mCountry.get(spProviderCountry.getSelectedItemPosition()).getId();
                    // The country is written to the claim as soon as it is picked, and onNextClick
                    // writes it again on the bank transfer path.
                    reimburseClaimData.setPAYEECOUNTRY(selectedCountryId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each selection, including the prompt row at position 0, sends an account detail request
        // for the chosen row's BENEFACCOUNTID. Any exception, such as bankModels not yet loaded,
        // is caught and printed, leaving the ids unchanged.
        spBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedBankId = bankModels.get(spBankAccount.getSelectedItemPosition()).getBANKID();
                    selectedBenefAccountID = bankModels.get(spBankAccount.getSelectedItemPosition()).getBENEFACCOUNTID();

                    int selectedBANKACCOUNTID = bankModels.get(spBankAccount.getSelectedItemPosition()).getBENEFACCOUNTID();
                    UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(getActivity());

                    ControllerBody controllerBody = new ControllerBody();
                    controllerBody.LOGGEDINBENEFID = userRegisterLoginModel.getBeneficiaryId();
                    controllerBody.BENEFACCOUNTID = "" + selectedBANKACCOUNTID;
                    controllerBody.TOKEN = userRegisterLoginModel.getToken();

                    getMemberAccountDetail(controllerBody);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The radio group listener sets bankCheck and paymentType, the two values onNextClick uses
        // to pick its branch.
        rgBankCheck.setOnCheckedChangeListener((group, checkedId) -> onBankCheckChanged(group, checkedId));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only request 255 with RESULT_OK reloads the account list, so a cancelled add-account screen
     * leaves the spinner as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 255) {
            if (resultCode == Activity.RESULT_OK) {
                getMemberBankAccounts();
            }
        }
    }
}
