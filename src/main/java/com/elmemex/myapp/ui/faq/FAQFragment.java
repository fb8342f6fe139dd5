/*
 * Fetches FAQ HTML from the server and shows it in a WebView. onCreateView loads the saved login
 * model, builds a ControllerBody from the provider id, beneficiary id and token, and passes it to
 * getPrivacyPolicyText. That method sends the body through the v3 client's memberFaq call without
 * blocking. The progress bar is shown before the request and hidden after both a response and a
 * failure. The page is filled only when the reply reports success 1 and carries data.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        UserRegisterLoginModel loginModel=new SavePrefs<UserRegisterLoginModel>(getActivity(), UserRegisterLoginModel.class).load();
        String providerId = Utils.getSPROVIDERId(getActivity());
        // The beneficiary id goes in both the second and the fifth argument, and the fourth
        // argument is null.
        ControllerBody controllerBody = new ControllerBody(providerId, loginModel.getBeneficiaryId(), loginModel.getToken(), null, loginModel.getBeneficiaryId());
        getPrivacyPolicyText(controllerBody);
        return rootView;
    }

    private void getPrivacyPolicyText(ControllerBody body) {
        progressBar.setVisibility(View.VISIBLE);
        final APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<String>> call = apiInterface.memberFaq(body);
        // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can touch the views directly.
        call.enqueue(new Callback<BaseResponse<String>>() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                // An HTTP error gives a null body, so that case, like a success value other than 1
                // or null data, leaves the WebView blank.
                if(response.body() != null && response.body().getSuccess()==1)
                {
                    if(response.body().getData() !=null)
                    {
                        String htmlBody = response.body().getData();
                        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
                        // The HTML string is rendered as UTF-8 text/html, with empty strings for
                        // both the base URL and the history URL.
                        webview.loadDataWithBaseURL("", htmlBody, "text/html", "UTF-8", "");

                    }
                }
                // Runs whatever the reply held, so the spinner never stays visible after a
                // response.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                // A network or parsing failure only hides the spinner, and no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
