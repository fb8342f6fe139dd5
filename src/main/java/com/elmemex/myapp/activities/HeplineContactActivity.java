package com.elmemex.myapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.LocaleManager;

/**
 * The helpline chooser that the home screen's arrow opens. Each choice finishes with RESULT_OK and
 * the extra "result": 1 call the hotline, 2 contact us, 3 downloads, 4 promotions. The close
 * arrow finishes without a result.
 */
public class HeplineContactActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.updateResources(newBase, Contract.language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hepline_contact);
        findViewById(R.id.callLayout).setOnClickListener(v -> choose(1));
        findViewById(R.id.contactLayout).setOnClickListener(v -> choose(2));
        findViewById(R.id.downloadsLayout).setOnClickListener(v -> choose(3));
        findViewById(R.id.promotionsLayout).setOnClickListener(v -> choose(4));
        findViewById(R.id.closeArrowBtn).setOnClickListener(v -> finishAfterTransition());
    }

    private void choose(int result) {
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finishAfterTransition();
    }
}
