package com.elmemex.myapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;

/**
 * Shown by SplashActivity when the member portal cannot be reached or answers with an error. "Try again" starts the
 * app again from its launcher screen, which asks the portal once more.
 */
public class MaintananceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintanance);
        ((TextView) findViewById(R.id.tv_maintenance_title)).setTypeface(Neuron.getFontsBold());
        ((TextView) findViewById(R.id.tv_maintenance_message)).setTypeface(Neuron.getFontsRegular());
        Button tryAgainButton = findViewById(R.id.btn_try_again);
        tryAgainButton.setTypeface(Neuron.getFontsBold());
        tryAgainButton.setOnClickListener(v -> {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
