/*
 * Displays a gallery layout for a Promotion. getStartIntent packs the Promotion and a start
 * position as extras, onCreate reads the Promotion back, and hideGallery closes the screen.
 */
package com.elmemex.myapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.responses.Promotion;

public class GalleryActivity extends AppCompatActivity {
    private static final String EXTRA_PROMOTION = "EXTRA_PROMOTION";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * The Promotion travels as a Parcelable extra, which getParcelableExtra in onCreate reads
     * back.
     */
    public static Intent getStartIntent(Context context, Promotion photoSectionModel, int currentItem) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_PROMOTION, photoSectionModel);
        intent.putExtra(EXTRA_POSITION, currentItem);
        return intent;
    }

    /**
     * Takes a View so it has the signature a layout onClick handler needs. It just finishes the
     * activity.
     */
    public void hideGallery(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        Promotion photoSectionModel = getIntent().getParcelableExtra(EXTRA_PROMOTION);
    }
}
