/*
 * Fetches the comments on one reimbursement claim and shows them in a vertical list, or shows a
 * no-records text when the list is empty. onCreateView binds the two views. The request starts
 * only when a caller passes a ControllerBody to setSubmissionData, so that call has to come after
 * the view exists. When comments arrive, the handler reads the saved email from encrypted
 * preferences and gives it to the adapter together with the comments.
 */
package com.elmemex.myapp.ui.myclaims.recentRI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.RINavigationListener;
import com.elmemex.myapp.ui.myclaims.adapters.RecentReimbursementViewCommentsAdapter;
import com.elmemex.myapp.ui.myclaims.models.RecentReimbursementViewComments;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentRIViewCommentsFragment extends BaseFragment {

    /**
     * Bound in onCreateView and used only inside the response callback.
     */
    private RecyclerView rvRecentReimbursementComments;
    private TextView noRecordText;

    public RecentRIViewCommentsFragment(RINavigationListener riNavigationListener, Integer batchId, Integer claimId) {
        super(riNavigationListener);
    }

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_reimbursement_view_comments, container, false);

        rvRecentReimbursementComments = view.findViewById(R.id.rv_recent_reimbursement_comments);
        noRecordText = view.findViewById(R.id.no_record_text);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Each call sends a new request. A non-empty result replaces the adapter, so a second call
     * refreshes the list.
     */
    public void setSubmissionData(ControllerBody controllerBody) {
        getMemberRIClaimsComments(controllerBody);
    }


    private void getMemberRIClaimsComments(ControllerBody controllerBody) {

        // The progress dialog is shown before the call and hidden in both callbacks.
        showDialog();

        Call<BaseResponse<ArrayList<RecentReimbursementViewComments>>> call = (APIClient.getClientV3().create(APIInterface.class)).getMemberRIClaimsComments(controllerBody);

        call.enqueue(new Callback<BaseResponse<ArrayList<RecentReimbursementViewComments>>>() {

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<RecentReimbursementViewComments>>> call, Response<BaseResponse<ArrayList<RecentReimbursementViewComments>>> response) {
                // A null body, a success value other than 1, or null data leaves both views as
                // they were; only the progress dialog is hidden.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().size() > 0) {
                            List<RecentReimbursementViewComments> listRecentReimbursementData = response.body().getData();

                            noRecordText.setVisibility(View.GONE);
                            rvRecentReimbursementComments.setVisibility(View.VISIBLE);

                            // The default LinearLayoutManager gives a vertical list.
                            rvRecentReimbursementComments.setLayoutManager(new LinearLayoutManager(getActivity()));

                            // The email lookup runs only when there are comments. A failure at
                            // either step leaves curPrefs null, and the adapter then gets an empty
                            // string.
                            String masterKeyAlias = null;
                            try {
                                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences curPrefs = null;
                            try {
                                curPrefs = EncryptedSharedPreferences.create("Save", masterKeyAlias, getActivity(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The adapter gets the comments together with the stored email, or an
                            // empty string when the email could not be read.
                            rvRecentReimbursementComments.setAdapter(new RecentReimbursementViewCommentsAdapter(listRecentReimbursementData, curPrefs != null ? curPrefs.getString("email", "") : "", getActivity()));

                        } else {
                            // An empty list shows the no-records text and hides the list.
                            noRecordText.setVisibility(View.VISIBLE);
                            rvRecentReimbursementComments.setVisibility(View.GONE);
                        }
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<RecentReimbursementViewComments>>> call, Throwable t) {
                // A network failure only hides the progress dialog and shows nothing else.
                hideDialog();

            }
        });


    }
}
