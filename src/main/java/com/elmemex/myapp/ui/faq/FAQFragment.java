package com.elmemex.myapp.ui.faq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import zb.a0_2;
import zb.b_2;
import zb.d;

/**
 * Loads the member FAQ from the server as HTML and renders it in a WebView, showing the progress
 * bar while the request runs.
 */
public class FAQFragment extends Fragment {
    public View rootView;
    public WebView webview;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);

        webview = rootView.findViewById(R.id.webview);
        // The stored login model supplies the beneficiary id and token for the request body.
        UserRegisterLoginModel loginModel=new SavePrefs<UserRegisterLoginModel>(getActivity(), UserRegisterLoginModel.class).load();
        String providerId = Utils.getSPROVIDERId(getActivity());
        // The beneficiary id fills both the second and the last argument, and the fourth is null.
        ControllerBody controllerBody = new ControllerBody(providerId, loginModel.getBeneficiaryId(), loginModel.getToken(), null, loginModel.getBeneficiaryId());
        getPrivacyPolicyText(controllerBody);
        return rootView;
    }

    private void getPrivacyPolicyText(ControllerBody body) {
        // Every outcome hides the progress bar again: success, an unsuccessful response and
        // failure alike.
        progressBar.setVisibility(View.VISIBLE);
        final APIInterface apiInterface = (APIInterface) APIClient.getClientV3().b();
        b_2<BaseResponse<String>> call = apiInterface.memberFaq(body);
        call.s(new d<BaseResponse<String>>() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onResponse(b_2<BaseResponse<String>> call, a0_2<BaseResponse<String>> response) {
                // Content is shown only when a body is present, its success flag is 1 and its data
                // is non-null. Otherwise the WebView stays blank.
                if(response.b != null && response.b.getSuccess()==1)
                {
                    if(response.b.getData() !=null)
                    {
                        String htmlBody = response.b.getData();
                        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
                        // The HTML string is loaded directly rather than from a URL, decoded as
                        // UTF-8.
                        webview.loadDataWithBaseURL("", htmlBody, "text/html", "UTF-8", "");

                    }
                }
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(b_2<BaseResponse<String>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
