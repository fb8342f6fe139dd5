/*
 * Shows the chronic medication programme for the signed-in member. initView reads the saved login,
 * builds one ControllerBody and starts two independent network calls, whose callbacks fill the
 * WebView and the request list. The two calls are not ordered against each other. Only the list
 * call drives the progress dialog, hiding it on both success and failure. All views are looked up
 * in initView, which must run after rootView is inflated, as onCreateView does.
 */
package com.elmemex.myapp.ui.cmp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.chnronicdrugs.ChronicDrugListData;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chronic medication programme: the portal's text about it for the member's policy, and the
 * member's current chronic-medication requests.
 */
public class CMPLandingFragment extends BaseFragment {

    public View rootView;
    private WebView webview;
    private ListView requestsList;
    private TextView noRequestsText;

    public static CMPLandingFragment newInstance() {
        return new CMPLandingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initView looks every view up in rootView.
        rootView = inflater.inflate(R.layout.fragment_cmp_landing, container, false);
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        webview = rootView.findViewById(R.id.webview);
        requestsList = rootView.findViewById(R.id.requestsList);
        noRequestsText = rootView.findViewById(R.id.noRequestsText);
        UserRegisterLoginModel loginModel = new SavePrefs<UserRegisterLoginModel>(getActivity(), UserRegisterLoginModel.class).load();
        // The signed-in member's beneficiary id fills both the second and the last argument; the
        // same id is passed on to loadCurrentRequests.
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loginModel.getBeneficiaryId(), loginModel.getToken(), null, loginModel.getBeneficiaryId());
        // The two requests run in parallel and may finish in either order; neither depends on the
        // other's result.
        loadProgramme(controllerBody);
        loadCurrentRequests(loginModel.getBeneficiaryId());
    }

    /**
     * A policy without the programme answers with a message, shown in place of the text.
     */
    private void loadProgramme(ControllerBody body) {
        APIClient.getClientV3().create(APIInterface.class).memberCMP(body).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response.body() != null) {
                    // A success value of 1 shows the returned HTML, and any other value shows the
                    // server's message in the same WebView. A null body or a failed call leaves
                    // the WebView as it was.
                    String html = response.body().getSuccess() == 1 ? response.body().getData() : response.body().getMessage();
                    webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            }
        });
    }

    /**
     * The signed-in member is asked for as both the principal and the beneficiary.
     */
    private void loadCurrentRequests(String beneficiaryId) {
        showDialog();
        APIClient.getClientV3().create(APIInterface.class).getChronicDrugCurrentRequests(beneficiaryId, beneficiaryId).enqueue(new Callback<ArrayList<ChronicDrugListData>>() {
            @Override
            public void onResponse(Call<ArrayList<ChronicDrugListData>> call, Response<ArrayList<ChronicDrugListData>> response) {
                hideDialog();
                // The dialog is hidden before anything else, so it closes whatever the outcome.
                // The activity check stops the adapter being built after the fragment has left its
                // activity.
                if (getActivity() == null || response.body() == null) {
                    return;
                }
                final ArrayList<ChronicDrugListData> requests = response.body();
                // An empty list shows the no-requests text and a non-empty one hides it; the list
                // view gets an adapter either way.
                noRequestsText.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
                // Uses simple_list_item_2 with text1 as the target: super.getView recycles or
                // inflates the row and writes the item's toString() into text1, which the override
                // then replaces with the drug name.
                requestsList.setAdapter(new ArrayAdapter<ChronicDrugListData>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, requests) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        // For a request with member name M and status Pending, the second line
                        // reads "M · Pending · " followed by the request date as formatted by
                        // Utils.formatJsonToDateString.
                        ChronicDrugListData request = requests.get(position);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(request.DRUGNAME);
                        ((TextView) row.findViewById(android.R.id.text2)).setText(String.format("%s · %s · %s",
                                request.MEMBERNAME, request.STATUSDESC, Utils.formatJsonToDateString(request.REQUESTDATE)));
                        return row;
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<ChronicDrugListData>> call, Throwable t) {
                hideDialog();
            }
        });
    }
}
