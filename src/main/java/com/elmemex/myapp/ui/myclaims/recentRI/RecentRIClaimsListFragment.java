/*
 * Shows a horizontal slider of the user's beneficiaries and, under it, either a list of
 * reimbursement claims or a utilization list for the chosen beneficiary, depending on the mode
 * flag given to the constructor. onCreateView binds the views, reads the beneficiaries from the
 * cards list and fills the slider. A slider tap stores the tapped position and starts one network
 * call: getUtilization in utilization mode, otherwise loadData, which builds the request and calls
 * getRecentRIClaims. Taps on claim rows for clarification, info and comments are passed on to the
 * RINavigationListener. selectedBeneficiaryPosition is the shared state: it starts at 0 and is
 * read by loadData, the slider handler and onClickViewInfo.
 */
package com.elmemex.myapp.ui.myclaims.recentRI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.FamilySliderAdapter;
import com.elmemex.myapp.adapters.UtilizationAdapter;
import com.elmemex.myapp.interfaces.OnClickSliderFamily;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.responses.UtilizationModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.RINavigationListener;
import com.elmemex.myapp.ui.myclaims.adapters.RecentReimbursementClaimsAdapter;
import com.elmemex.myapp.ui.myclaims.models.recentreimbursementclaims.RecentReimbursementData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives slider taps through OnClickSliderFamily and claim row actions through the claims
 * adapter's clickMoreClarification interface.
 */
public class RecentRIClaimsListFragment extends BaseFragment implements OnClickSliderFamily, RecentReimbursementClaimsAdapter.clickMoreClarification {

    private RecyclerView rvRecentReimbursementClaims;
    private TextView notification_no_records_found;
    private RecyclerView familyList;
    private ArrayList<MemberDataModel> beneficiariesList;
    /**
     * Index into beneficiariesList of the beneficiary whose data is shown. It is 0 until a slider
     * entry is tapped.
     */
    private int selectedBeneficiaryPosition = 0;
    /**
     * Filled from saved preferences by loadData. getRecentRIClaims reads its ENBRIC flag when the
     * claims list comes back empty, so loadData has to run before that callback.
     */
    private ControllerModel controlerModel;
    /**
     * Mode flag. When it equals Constants.UTILIZATION the fragment shows utilization data;
     * otherwise it is sent to the server as a string with the claims request.
     */
    private Integer VIEWMORECLARREQCLAIMS;
    private ListView listViewUtilization;

    public RecentRIClaimsListFragment() {

    }

    public RecentRIClaimsListFragment(RINavigationListener riNavigationListener, Integer VIEWMORECLARREQCLAIMS) {
        super(riNavigationListener);
        this.VIEWMORECLARREQCLAIMS = VIEWMORECLARREQCLAIMS;
    }

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_reimbursement_claims, container, false);


        rvRecentReimbursementClaims = view.findViewById(R.id.rv_recent_reimbursement_claims);
        notification_no_records_found = view.findViewById(R.id.notification_no_records_found);
        familyList = view.findViewById(R.id.familyList);
        // This value is replaced right away by setBeneficiarySliderData, which reads the cards
        // list again.
        beneficiariesList = Utils.getCardsList(getActivity()).BENEFICIARIES;
        listViewUtilization = view.findViewById(R.id.listViewUtilization);

        // Must run after familyList is bound, because it sets the slider's layout manager and
        // adapter.
        setBeneficiarySliderData();

        // In utilization mode the ListView is shown and the claims RecyclerView is hidden before
        // any data arrives, so later responses only need to fill the list.
        if (VIEWMORECLARREQCLAIMS == Constants.UTILIZATION) {
            listViewUtilization.setVisibility(View.VISIBLE);
            rvRecentReimbursementClaims.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setSubmissionData() {

    }

    private void getRecentRIClaims(ControllerBody controllerBody) {
        // The progress dialog is shown before the call and hidden at the end of both callbacks,
        // whatever the response holds.
        showDialog();

        Call<BaseResponse<ArrayList<RecentReimbursementData>>> call = (APIClient.getClientV3().create(APIInterface.class)).getMemberRIClaims(controllerBody);

        call.enqueue(new Callback<BaseResponse<ArrayList<RecentReimbursementData>>>() {

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<RecentReimbursementData>>> call, Response<BaseResponse<ArrayList<RecentReimbursementData>>> response) {
                // The isAdded check stops view updates once the fragment has left its activity.
                // hideDialog below still runs in that case.
                if (response.body() != null && isAdded()) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {

                            if (response.body().getData().size() > 0) {
                                List<RecentReimbursementData> listRecentReimbursementData = response.body().getData();
                                // Newest claims first
                                Collections.reverse(listRecentReimbursementData);
                                rvRecentReimbursementClaims.setVisibility(View.VISIBLE);
                                notification_no_records_found.setVisibility(View.GONE);
                                // A new layout manager and adapter are set on each response, so
                                // choosing another beneficiary replaces the whole list rather than
                                // adding to it.
                                rvRecentReimbursementClaims.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                rvRecentReimbursementClaims.setAdapter(new RecentReimbursementClaimsAdapter(listRecentReimbursementData, RecentRIClaimsListFragment.this, getActivity()));

                            } else {
                                // An empty list shows the empty-state text. An extra error dialog
                                // follows only when the saved ENBRIC value is 0.
                                notification_no_records_found.setVisibility(View.VISIBLE);
                                rvRecentReimbursementClaims.setVisibility(View.GONE);
                                {
                                    if (controlerModel.getENBRIC() == 0)
                                        openErrorDialog(getActivity().getResources().getString(R.string.not_able_to_view_claim), getActivity());
                                }
                            }
                        }
                    } else {
                        // A success value other than 1 shows the server message in an error
                        // dialog. With success 1 and null data, no branch runs and the views stay
                        // as they were.
                        openErrorDialog(response.body().getMessage(), getActivity());
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<RecentReimbursementData>>> call, Throwable t) {
                // A network failure only hides the progress dialog, and the list keeps its earlier
                // contents.
                hideDialog();
            }
        });
    }

    /**
     * Builds the claims request from the saved ControllerModel and login model, the provider id,
     * and the selected beneficiary's id as a string. For example, selectedBeneficiaryPosition 2
     * sends the id of the third slider entry.
     */
    private void loadData() {
        controlerModel = new SavePrefs<>(getActivity(), ControllerModel.class).load();
        UserRegisterLoginModel userRegisterLoginModel = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), "" + beneficiariesList.get(selectedBeneficiaryPosition).getBENEFICIARYID(), userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
        // The mode flag is sent as a string, so a value of 3 goes out as "3".
        controllerBody.VIEWMORECLARREQCLAIMS = "" + VIEWMORECLARREQCLAIMS;
        getRecentRIClaims(controllerBody);

    }

    private void setBeneficiarySliderData() {

        // Reads the beneficiaries again with requireContext, so this step needs the fragment to be
        // attached.
        beneficiariesList = Utils.getCardsList(requireContext()).BENEFICIARIES;

        FamilySliderAdapter familySliderAdapter = new FamilySliderAdapter(requireContext(), beneficiariesList, this);
        familyList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        familyList.setAdapter(familySliderAdapter);

        // Marks the first beneficiary in the adapter, which matches the start value 0 of
        // selectedBeneficiaryPosition. It needs at least one beneficiary, because get(0) throws
        // IndexOutOfBoundsException on an empty list.
        familySliderAdapter.setBeneficiaryID(beneficiariesList.get(0).getBENEFICIARYID());
    }


    // OnClickSliderFamily
    @Override
    public void onClickSliderFamily(MemberDataModel item, int position, boolean check) {
        // The position is stored before the load, so both the request and a later onClickViewInfo
        // use the beneficiary that was tapped.
        selectedBeneficiaryPosition = position;

        // The mode decides the call. Utilization passes the beneficiary id straight to
        // getUtilization, while claims mode goes through loadData.
        if (VIEWMORECLARREQCLAIMS == Constants.UTILIZATION)
            getUtilization("" + beneficiariesList.get(selectedBeneficiaryPosition).getBENEFICIARYID());
        else
            loadData();
    }

    @Override
    public void onClickMoreClarification(String invoiceNumber, String claimAmount, Integer batchId, Integer claimId) {
        // Each forwarding method checks the listener first, so with no listener these taps do
        // nothing.
        if (riNavigationListener != null) {
            riNavigationListener.onClickMoreClarification(invoiceNumber, claimAmount, batchId, claimId);
        }
    }


    @Override
    public void onClickViewInfo(Integer batchId, Integer claimId) {
        if (riNavigationListener != null) {
            // Adds the selected beneficiary's id. The other two forwards pass only the claim's own
            // ids.
            riNavigationListener.onClickViewInfo(batchId, claimId, beneficiariesList.get(selectedBeneficiaryPosition).getBENEFICIARYID());
        }
    }

    @Override
    public void onClickViewComments(Integer batchId, Integer claimId) {
        if (riNavigationListener != null) {
            riNavigationListener.onClickViewComments(batchId, claimId);
        }
    }

    private void getUtilization(String beneficiaryId) {
        showDialog();
        // Unlike loadData, the login model comes from Utils.getLoggedInUser and the beneficiary id
        // comes from the caller. The mode flag is not added to this request.
        UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(requireContext());

        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(requireContext()), beneficiaryId, userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());

        Call<BaseResponse<ArrayList<UtilizationModel>>> call = (APIClient.getClientV3().create(APIInterface.class)).memberUtilization(controllerBody);

        call.enqueue(new Callback<BaseResponse<ArrayList<UtilizationModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<UtilizationModel>>> call, Response<BaseResponse<ArrayList<UtilizationModel>>> response) {
                // The early return hides the progress dialog itself, because the hideDialog at the
                // end of the method is skipped on this path.
                if (response.body() == null || !isAdded()) {
                    hideDialog();
                    return;
                }
                AlertDialog.Builder alertDialog;
                // Null data shows the server message, and an empty list shows the empty-state
                // text under a fixed "No data found" dialog. Otherwise the list view is filled.
                if (response.body().getData() != null) {
                    if (response.body().getData().size() > 0) {
                        ArrayList<UtilizationModel> listUtilizationModel = response.body().getData();
                        if (response.body().getData().size() > 0) {
                            notification_no_records_found.setVisibility(View.GONE);
                            listViewUtilization.setVisibility(View.VISIBLE);
                            UtilizationAdapter utilizationAdapter = new UtilizationAdapter(requireContext(), listUtilizationModel);
                            listViewUtilization.setAdapter(utilizationAdapter);
                        } else {
                            notification_no_records_found.setVisibility(View.VISIBLE);
                            listViewUtilization.setVisibility(View.GONE);
                        }

                    } else {
                        notification_no_records_found.setVisibility(View.VISIBLE);
                        listViewUtilization.setVisibility(View.GONE);

                        // The OK button's listener is empty, so pressing it only closes the
                        // dialog.
                        alertDialog = new AlertDialog.Builder(requireContext());
                        alertDialog.setTitle("");
                        alertDialog.setMessage("No data found");

                        alertDialog.setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                            }
                                        }).show();
                    }

                } else {
                    // The success field is not read in this handler. Whether data is null is the
                    // only thing that decides between filling the list and showing the server
                    // message.
                    alertDialog = new AlertDialog.Builder(requireContext());
                    alertDialog.setTitle("");
                    alertDialog.setMessage(response.body().getMessage());

                    alertDialog.setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    }).show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<UtilizationModel>>> call, Throwable t) {
                // A network failure only hides the progress dialog. No message is shown, and the
                // list stays as it was.
                hideDialog();
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
