/*
 * Hosts a web video-call page in a WebView and reports the call's length to a remote API when the
 * call ends. onCreate reads the call identifiers and token from the launching intent and records
 * the start time. setupWebPage configures the WebView, grants page permission requests only to the
 * room URL's origin, and watches navigations. A navigation to a fail page reports a failed call,
 * while one to an end or cancel page, or a confirmed back press, reports a finished call. Both
 * reports close the activity whether or not the request succeeds.
 */
package com.elmemex.myapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.models.BaseResponseTruDoc;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.truedoc.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TruDocNewActivity extends AppCompatActivity {
    public CustomProgress customProgress = CustomProgress.getInstance();
    private WebView webView = null;
    private String disconnectReason = "";
    private String resourceId, patientId, accessToken;
    private Integer callId;
    /**
     * Whole seconds since callStartedAt, recomputed just before each report.
     */
    public Long timeSeconds = 0L;
    // When the call page was opened, on the clock that counts timeSeconds.
    private long callStartedAt;
    public final int AUDIO_PERMISSION_REQUEST = 200;
    public final int CAMERA_PERMISSION_REQUEST = 201;

    /**
     * Sends the token, patient id, elapsed seconds and call id as text to the end-call endpoint.
     * The activity finishes in both callbacks, so the screen closes even when the request fails.
     */
    private void endTruDocCall(String seconds, String resourceId, String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        APIInterface apiInterface = APIClient.getClient("https://telecare.example/api/").create(APIInterface.class);
        Call<BaseResponseTruDoc> call = apiInterface.endTruDocCall(accessToken, patientId, seconds, callId + "");
        call.enqueue(new Callback<BaseResponseTruDoc>() {
            @Override
            public void onResponse(Call<BaseResponseTruDoc> call, Response<BaseResponseTruDoc> response) {
                Logger.i(response.body() != null ? "onResponse failTruDocCall : " + response.body().getMessage() : "onResponse failTruDocCall : not success");
                TruDocNewActivity.this.finish();
            }

            @Override
            public void onFailure(Call<BaseResponseTruDoc> call, Throwable t) {
                TruDocNewActivity.this.finish();
            }
        });
    }

    /**
     * Uses the same request shape as endTruDocCall but targets the failure endpoint. It is chosen
     * only when the page navigates to its fail page.
     */
    private void failTruDocCall(String seconds, String resourceId, String reason) {
        APIInterface apiInterface = APIClient.getClient("https://telecare.example/api/").create(APIInterface.class);
        Call<BaseResponseTruDoc> call = apiInterface.failTruDocCall(accessToken, patientId, seconds, callId + "");
        call.enqueue(new Callback<BaseResponseTruDoc>() {
            @Override
            public void onResponse(Call<BaseResponseTruDoc> call, Response<BaseResponseTruDoc> response) {
                Logger.i(response.body() != null ? "onResponse failTruDocCall : " + response.body().getMessage() : "onResponse failTruDocCall : not success");
                TruDocNewActivity.this.finish();
            }

            @Override
            public void onFailure(Call<BaseResponseTruDoc> call, Throwable t) {
                TruDocNewActivity.this.finish();
            }
        });
    }

    /**
     * Asks for confirmation. Only Yes computes the duration and reports the end; No just dismisses
     * the dialog and the call continues.
     */
    public void IsFinish() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Integer division truncates, so 125900 ms elapsed gives 125 seconds.
                        timeSeconds = (SystemClock.elapsedRealtime() - callStartedAt) / 1000;
                        endTruDocCall(timeSeconds + "", resourceId, disconnectReason);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you Want to close?");
        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The reason is set before the dialog appears so that a confirmed close carries it.
        disconnectReason = "Call ended by User";
        IsFinish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trudoc_new);
        Bundle extras = getIntent().getExtras();
        // Expects the launching intent to carry extras. A missing call_id reads as 0.
        resourceId = extras.getString("resourceId");
        patientId = extras.getString("patientId");
        callId = extras.getInt("call_id");
        accessToken = extras.getString("accessToken");
        webView = (WebView) findViewById(R.id.webview);
        // The start time is taken before the page loads so that any navigation can compute a
        // duration.
        callStartedAt = SystemClock.elapsedRealtime();
        setupWebPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. Only when none is left does the
        // default handling run, which normally leads to onBackPressed and the close dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setupWebPage() {
        WebSettings webSettings = webView.getSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each navigation recomputes the duration. Matching is by substring, so a URL
                // containing callfail.html anywhere counts as a failure. Returning false lets the
                // WebView load the URL itself while the report is in flight.
                timeSeconds = (SystemClock.elapsedRealtime() - callStartedAt) / 1000;
                if (url.contains("callfail.html")) {
                    failTruDocCall(timeSeconds + "", resourceId, "Connector Construction failed");
                } else if (url.contains("callend.html") || url.contains("callcancel.html")) {
                    endTruDocCall(timeSeconds + "", resourceId, disconnectReason);
                }
                return false;
            }
        });

        // Scripts run and media may play without a user gesture, so the call's streams can start
        // as soon as the page loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Intent intent = getIntent();
        // The room URL is both the page to load and the origin against which permission requests
        // are checked.
        String webrtcRoomUrl = intent.getStringExtra("webrtc_room_url");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource only when the requester's scheme, host and
                // effective port match the room URL. With no room URL, every request is denied.
                Uri roomUri = webrtcRoomUrl == null ? null : Uri.parse(webrtcRoomUrl);
                if (hasSameOrigin(request.getOrigin(), roomUri)) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }
        });

        webView.loadUrl(webrtcRoomUrl);
    }

    /**
     * Returns false when either side is missing or the origin has no scheme or host. Scheme and
     * host are compared ignoring case.
     */
    private static boolean hasSameOrigin(Uri origin, Uri page) {
        if (origin == null || page == null || origin.getScheme() == null || origin.getHost() == null) {
            return false;
        }
        return origin.getScheme().equalsIgnoreCase(page.getScheme())
                && origin.getHost().equalsIgnoreCase(page.getHost())
                && effectivePort(origin) == effectivePort(page);
    }

    /**
     * Fills in default ports so that an explicit and an implicit default compare equal. For
     * example, an https origin with port 443 matches an https page with no port, since both give
     * 443. A scheme other than http or https without a port gives -1.
     */
    private static int effectivePort(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }
        return -1;
    }

    /**
     * Sends every URL to an external handler through ACTION_VIEW and returns true, so the WebView
     * itself does not load it.
     */
    public class MyWebViewClient extends WebViewClient {

        private Activity activity;

        public MyWebViewClient(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
    }
}
