/*
 * Base activity that other screens extend to get a shared frame and common helpers. onCreate keeps
 * the screen on and builds a loading dialog that the user cannot dismiss. setContentView places
 * each subclass layout inside the shared base layout and records the back and home button views
 * that the getters return. Those getters return null until setContentView has run, and the
 * progress-dialog methods need onCreate to have run first, because mProgressDialog is created
 * there.
 */
package com.elmemex.myapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmemex.myapp.R;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    public ImageView backBtn;
    public ImageView homeBtn;
    public ProgressDialog mProgressDialog;

    public void dismissProgressDialog() {
        // This needs onCreate to have run, because mProgressDialog stays null until then.
        mProgressDialog.dismiss();
    }

    public ImageView getBackBtn() {
        return backBtn;
    }

    public ImageView getHomeBtn() {
        return homeBtn;
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) BaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void makeToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void makeToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays awake while any activity built on this class is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        // A non-cancelable dialog cannot be closed with Back, so code that shows it must call
        // dismissProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
    }

    // Wraps every screen's layout in the shared base layout with back and home buttons
    @Override
    public void setContentView(int i) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_base, null);
        // With attachToRoot set to true, the subclass layout is added straight into the
        // layout_container frame of the base layout.
        layoutInflater.inflate(i, (FrameLayout) relativeLayout.findViewById(R.id.layout_container), true);
        backBtn = relativeLayout.findViewById(R.id.btn_back);
        homeBtn = (ImageView) relativeLayout.findViewById(R.id.btn_home);

        // The base layout, not the subclass layout, becomes the window content.
        super.setContentView(relativeLayout);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

}
