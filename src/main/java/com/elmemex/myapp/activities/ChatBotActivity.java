/*
 * Shows a chat page in a web view with JavaScript enabled and the cache cleared. The start URL is
 * built by appending the stored user's beneficiary id as externalReferenceID and a fixed sourceId.
 * A progress indicator is shown before loading and hidden when a page finishes. Links the page
 * navigates to are handed to an external viewer, and the back key steps back through web history
 * before leaving.
 */
package com.elmemex.myapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.models.UserRegisterLoginModel;

public class ChatBotActivity extends AppCompatActivity {


    public class MyWebViewClient extends WebViewClient {

        private Activity activity = null;

        public MyWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation the page requests is sent out as an ACTION_VIEW intent. Returning
            // true keeps the web view from loading that URL itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This hides the indicator that onCreate shows before the first load, and it runs
            // after every finished page.
            customProgress.hideProgress();
        }
    }

    public CustomProgress customProgress = CustomProgress.getInstance();
    private WebView webView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient myWebViewClient = new MyWebViewClient(this);
        webView.setWebViewClient(myWebViewClient); //Sets WebViewClient to WebView
        webView.clearCache(true); //If we want to clear the cache to remove any cached resources
        String url = "https://m6.purplecloud.ai/?eId=YOUR_E_ID&mId=YOUR_M_ID&db=0&fs=1&amp=1$$https://app.example/?cId=pg_welcome";
        SavePrefs<UserRegisterLoginModel> savePrefs = new SavePrefs<>(this, UserRegisterLoginModel.class);
        // The beneficiary id comes from the login model saved in preferences and is attached with
        // ";sourceId:6" after it.
        UserRegisterLoginModel userRegisterLoginModel = savePrefs.load();
        url = url + "&setAttr=externalReferenceID:" + userRegisterLoginModel.getBeneficiaryId()+";sourceId:6";
        customProgress.showProgress(ChatBotActivity.this, "", false);
        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, back goes to the previous page. Otherwise the key gets
        // the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
