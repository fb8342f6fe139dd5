package com.elmemex.myapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The screen frame of the inner screens: BaseActivity's frame, progress dialog and toasts, plus the header's title,
 * the white header variant with its close button, the information strip, dialogs, and the permission checks.
 */
public class BaseDrawerActivity extends BaseActivity {
    public static final int READ_REQUEST_CODE = 11;
    public static final int REQUEST_DOWNLOAD_CODE = 12;
    public CustomProgress customProgress = CustomProgress.getInstance();

    public ImageView getBackButton() {
        return getBackBtn();
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.header_title);
    }

    public ImageView getCloseButton() {
        return findViewById(R.id.btn_close);
    }

    public TextView getWhiteHeaderTitle() {
        return findViewById(R.id.white_header_title);
    }

    /** The white header replaces the coloured one: a title and a close button instead of back and home. */
    public void setWhiteHeader(boolean white) {
        findViewById(R.id.white_header).setVisibility(white ? View.VISIBLE : View.GONE);
        findViewById(R.id.header).setVisibility(white ? View.GONE : View.VISIBLE);
    }

    public void hideInformationLayout() {
        findViewById(R.id.information_layout).setVisibility(View.GONE);
    }

    public void openErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.action_ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void showSuccessAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.action_ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Below Android 13 a download needs the storage permissions; a false answer means they were just asked for. */
    public boolean checkDownloadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return checkOrRequest(permissions, REQUEST_DOWNLOAD_CODE);
    }

    /** The camera, and below Android 13 the storage permissions too, for attaching a picture or a file. */
    public boolean checkForStoragePermission() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        return checkOrRequest(permissions, READ_REQUEST_CODE);
    }

    private boolean checkOrRequest(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public String encodeImage(String pathOfImage) throws IOException {
        File file = new File(pathOfImage);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = inputStream.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
