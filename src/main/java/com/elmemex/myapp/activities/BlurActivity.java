package com.elmemex.myapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.LocaleManager;

/**
 * The "follow us" overlay that Settings opens over itself: a dimmed screen with the app's social
 * pages. A page opens in the browser or its app; the close button or a tap outside the panel
 * returns to Settings.
 */
public class BlurActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.updateResources(newBase, Contract.language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        openOnClick(R.id.facebookLayout, R.string.social_facebook_url);
        openOnClick(R.id.instagramLayout, R.string.social_instagram_url);
        openOnClick(R.id.twitterLayout, R.string.social_twitter_url);
        openOnClick(R.id.linkedinLayout, R.string.social_linkedin_url);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.closeBtn).setOnClickListener(close);
        findViewById(R.id.blurRoot).setOnClickListener(close);
    }

    private void openOnClick(int viewId, final int urlId) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlId))));
            }
        });
    }
}
