/*
 * Lists the logged-in member's bank accounts and lets the member add new ones or deactivate
 * existing ones. When the view is created, getMemberAccountsList posts a request built from the
 * stored user and provider id, and on success shows either the account list or an empty-state
 * label. Tapping the add row opens NewBankAccountActivity with request code 255, and a RESULT_OK
 * return reloads the list. Row actions from the adapter arrive in onClickBankAction, whose
 * confirmation dialog hands a note to deactivateBankAccount, and a successful deactivation reloads
 * the list again.
 */
package com.elmemex.myapp.ui.bankdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.bankaccounts.BankAccountsAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's callback so that row actions in the list come back to this fragment.
 */
public class BankDetailsFragment extends BaseFragment implements BankAccountsAdapter.onClickBankAccounts {

    private RecyclerView rv_bankAccounts;
    private TextView no_bank_accounts_found;
    /**
     * Assigned on each list load and read when building a deactivation request, so that request
     * relies on a load having run first.
     */
    private UserRegisterLoginModel loggedInUser;
    /**
     * Set in onAttach to the host activity, and used for the add intent and the Utils lookups.
     */
    private Context context;

    public BankDetailsFragment() {
    }

    public static BankDetailsFragment newInstance() {
        return new BankDetailsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_details, container, false);

        no_bank_accounts_found = view.findViewById(R.id.no_bank_accounts_found);
        rv_bankAccounts = view.findViewById(R.id.rv_bankaccounts);
        LinearLayout ll_add_bankaccount = view.findViewById(R.id.ll_add_bankaccount);
        ll_add_bankaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, NewBankAccountActivity.class);
                // The code 255 must match the check in onActivityResult, or the list will not
                // refresh after an account is added.
                startActivityForResult(i, 255);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load starts here because its callback writes to the views that onCreateView looked
        // up.
        getMemberAccountsList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Stores the fragment's activity rather than the context passed in.
        this.context = getActivity();
    }

    @Override
    public void initView() {

    }

    private void getMemberAccountsList() {
        showDialog();
        loggedInUser = Utils.getLoggedInUser(context);
        // The beneficiary id fills both the second and the last argument, and the fourth is null.
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(context), loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());
        APIInterface allInOneMemberResAPI = APIClient.getClientV3().create(APIInterface.class);

        allInOneMemberResAPI.getMemberAccountsList(controllerBody).enqueue(new Callback<BaseResponse<ArrayList<BankAccountsModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BankAccountsModel>>> call, Response<BaseResponse<ArrayList<BankAccountsModel>>> response) {
                BaseResponse<ArrayList<BankAccountsModel>> body = response.body();
                // If the body is null or success is not 1, the visibility of both views stays as
                // it was and only the progress dialog is hidden. A null data list shows the empty
                // label, while an empty non-null list shows a RecyclerView with no rows.
                if (body != null && body.getSuccess() == 1) {
                    ArrayList<BankAccountsModel> data = body.getData();
                    if (data != null) {
                        rv_bankAccounts.setVisibility(View.VISIBLE);
                        no_bank_accounts_found.setVisibility(View.GONE);
                        // The layout manager and adapter are replaced on every load, so a reload
                        // after an add or a deactivation rebuilds the rows from the new data.
                        rv_bankAccounts.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rv_bankAccounts.setAdapter(new BankAccountsAdapter(getActivity(), data, BankDetailsFragment.this));
                    } else {
                        rv_bankAccounts.setVisibility(View.GONE);
                        no_bank_accounts_found.setVisibility(View.VISIBLE);
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BankAccountsModel>>> call, Throwable t) {
                // A network failure only hides the progress dialog, which leaves whatever list was
                // shown before.
                hideDialog();
            }
        });
    }

    @Override
    public void onClickBankAction(Integer beneficiaryID, Integer bankAccountID, Integer statusId) {

        try {

            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.deactivate_benef_account);
            // A back press or a touch outside does not close the dialog; only the close icon or a
            // submitted note does.
            dialog.setCancelable(false);
            // The transparent window background lets the layout's own shape show.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            Button btndeactivateacc = dialog.findViewById(R.id.btndeactivateacc);

            btndeactivateacc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String beneftiaryID=beneficiaryID.toString();
                    String BankaccID=bankAccountID.toString();
                    EditText edt_bankaccstatusnote = dialog.findViewById(R.id.edt_bankaccstatusnote);

                    // An empty note keeps the dialog open and shows the remarks error on the
                    // field.
                    if(edt_bankaccstatusnote.getText().toString().isEmpty()) {
                        edt_bankaccstatusnote.setError(getString(R.string.enter_remarks));
                        edt_bankaccstatusnote.requestFocus();
                    }else {

                        dialog.dismiss();
                        ControllerBody controllerBody = new ControllerBody();
                        // Sends the account id and the beneficiary id as strings, in that order,
                        // with the fixed status value 3, the note, and the user id and token from
                        // loggedInUser.
                        controllerBody.initDeactivateBAnk(Utils.getSPROVIDERId(getActivity()), BankaccID, (beneftiaryID), 3, edt_bankaccstatusnote.getText().toString(), loggedInUser.getUserId(), loggedInUser.getToken());
                        deactivateBankAccount(controllerBody);
                    }

                }
            });

            ImageView img_close = dialog.findViewById(R.id.close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            // Any exception while building the dialog hides the progress dialog and leaves the
            // list unchanged.
            hideDialog();
            e.getMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or any other request code leaves the list as it is.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            getMemberAccountsList();
        }
    }

    private void deactivateBankAccount(ControllerBody controllerBody) {
        showDialog();
        APIInterface allInOneMemberResAPI = APIClient.getClientV3().create(APIInterface.class);

        allInOneMemberResAPI.deleteBankAccount(controllerBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // Once the fragment is detached there is no activity for a Toast or an
                // AlertDialog, so only the progress dialog is closed.
                if (getActivity() == null) {
                    hideDialog();
                    return;
                }
                if (body != null && body.getSuccess() == 1) {
                    Toast.makeText(getActivity(), R.string.account_deactivated, Toast.LENGTH_LONG).show();
                    hideDialog();
                    // hideDialog runs before the reload, and getMemberAccountsList then calls
                    // showDialog again for its own request.
                    getMemberAccountsList();
                    return;
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(R.string.error);
                    // A null body gives a null message, so the alert shows only its title and the
                    // OK button.
                    alertDialogBuilder.setMessage(body != null ? body.getMessage() : null);
                    alertDialogBuilder.setPositiveButton(R.string.ok, null);
                    alertDialogBuilder.show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
                // Like the response path, the failure path shows a Toast only while an activity is
                // attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
