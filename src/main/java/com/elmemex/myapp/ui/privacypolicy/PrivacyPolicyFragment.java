/*
 * Fetches a terms or privacy text from the member service and renders it as HTML in a WebView.
 * onCreateView builds a ControllerBody from the saved login, the provider id and the ScreenName
 * argument. getPrivacyPolicyText then posts that body and, on success, strips escaped line breaks
 * and control characters before loading the markup. The progress bar is shown before the request
 * and hidden on every callback path.
 */
package com.elmemex.myapp.ui.privacypolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class PrivacyPolicyFragment extends Fragment {
    public View rootView;
    public WebView webview;
    private ProgressBar progressBar;

    public PrivacyPolicyFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);


        progressBar = rootView.findViewById(R.id.progressBar);
        webview = rootView.findViewById(R.id.webview);

        // The saved login supplies the beneficiary id and token for the request.
        UserRegisterLoginModel userRegisterLoginModel = new SavePrefs<UserRegisterLoginModel>(getActivity(), UserRegisterLoginModel.class).load();
        String sproviderId = Utils.getSPROVIDERId(getActivity());
        // Requires arguments holding ScreenName, because getArguments() is null when none were set
        // and this call would then throw; the value is sent as ISPRIVACYPOLICY.
        int screenName = getArguments().getInt("ScreenName");
        // The beneficiary id is passed twice, in the second and fifth positions, and the fourth
        // argument is null.
        ControllerBody controllerBody = new ControllerBody(sproviderId, userRegisterLoginModel.getBeneficiaryId(), userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
        controllerBody.ISPRIVACYPOLICY = screenName;

        getPrivacyPolicyText(controllerBody);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getPrivacyPolicyText(ControllerBody controllerBody) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIClient.getClientV3().create(APIInterface.class);

        apiService.memberTermsAndConditions(controllerBody).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {

                // This brace-less if covers only the inner if, so the progress bar below is hidden
                // for any response, including one whose success is not 1.
                if (response.body() != null && response.body().getSuccess() == 1)
                    if (response.body().getData() != null) {
                        String privacyPolicy = response.body().getData();

                        // The regex matches the literal text backslash-r-backslash-n, not real
                        // line breaks, so a payload of a\r\nb written with backslashes becomes ab.
                        String privacyPolicyFiltered = privacyPolicy.replaceAll("\\\\r\\\\n", "");
                        // Drops control characters other than tabs and line breaks; accented and
                        // non-Latin text is kept.
                        privacyPolicyFiltered = privacyPolicyFiltered.replaceAll("[\\p{Cc}&&[^\\r\\n\\t]]", "");

                        // JavaScript is enabled before loading so scripts in the returned HTML can
                        // run.
                        webview.getSettings().setJavaScriptEnabled(true);
                        // The base and history URLs are empty, and the text is given as UTF-8
                        // HTML.
                        webview.loadDataWithBaseURL("", privacyPolicyFiltered, "text/html", "UTF-8", "");
                    }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
