package com.elmemex.myapp.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.elmemex.myapp.R;

/**
 * The one progress dialog of the app: a screen shows it while a request runs and hides it when
 * the answer comes. Showing again replaces the dialog that is up.
 */
public class CustomProgress {

    public static CustomProgress customProgress = new CustomProgress();

    private ProgressDialog mDialog;

    public static CustomProgress getInstance() {
        return customProgress;
    }

    /** An empty message shows the "loading" text. */
    public void showProgress(Context context, String message, boolean cancelable) {
        hideProgress();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.loading) : message);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
