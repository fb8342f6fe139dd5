/*
 * Abstract base for the app's screens that bundles shared helpers: navigation callbacks, progress
 * display, keyboard hiding, error dialogs, permission checks, a document picker, Base64 encoding
 * of files and lookup of a stored beneficiary id. Each constructor stores one navigation listener,
 * and subclasses must supply onCreateView and initView. Results come back through two paths. The
 * picker result reaches this fragment's onActivityResult, while permission results are requested
 * on the host activity, so they reach its onRequestPermissionsResult. The request codes defined
 * here separate those results. The window is marked secure while paused and unmarked when resumed.
 */
package com.elmemex.myapp.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.interfaces.EnrollmentNavigationListener;
import com.elmemex.myapp.interfaces.NavigationListener;
import com.elmemex.myapp.ui.myclaims.ClaimNavigationListener;
import com.elmemex.myapp.ui.myclaims.RINavigationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public abstract class BaseFragment extends Fragment {
    /**
     * Only the listener passed to the constructor that was used is set; every other listener field
     * stays null.
     */
    public NavigationListener listener;
    public ClaimNavigationListener claimNavigationListener;
    public RINavigationListener riNavigationListener;
    public EnrollmentNavigationListener enrollmentNavigationListener;
    public ChildNavigationListener childListener;
    public static final int PICK_IMAGE_ID = 236;
    /**
     * Subclasses call showDialog and hideDialog on this instance, which comes from
     * CustomProgress.getInstance().
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    public static final int CHOOSE_FOLDER_REQUEST = 76;
    /**
     * This code is shared by openFileChooser and checkForStoragePermission. The two results are
     * told apart by the callback they arrive in: onActivityResult for the picker and
     * onRequestPermissionsResult for permissions.
     */
    public final int READ_REQUEST_CODE = 11;
    /**
     * Request code that checkDownloadPermission passes when it asks for storage permissions.
     */
    public final int REQUEST_DOWNLOAD_CODE = 12;

    public BaseFragment(ChildNavigationListener childListener) {
        this.childListener = childListener;
    }

    public BaseFragment(EnrollmentNavigationListener enrollmentNavigationListener) {
        this.enrollmentNavigationListener = enrollmentNavigationListener;
    }

    /**
     * When the framework re-creates a fragment it calls this no-argument constructor, so after
     * re-creation every listener field is null.
     */
    public BaseFragment() {

    }

    public BaseFragment(NavigationListener listener) {
        this.listener = listener;
    }

    public BaseFragment(ClaimNavigationListener claimNavigationListener) {
        this.claimNavigationListener = claimNavigationListener;
    }

    public BaseFragment(RINavigationListener riNavigationListener) {
        this.riNavigationListener = riNavigationListener;

    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState);

    public abstract void initView();

    // Mark the window secure while paused so its content is hidden in the recent apps preview
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().getWindow() != null){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
    @Override
    public void onResume() {
        // Clears the flag set in onPause, so the secure flag covers only the time the fragment is
        // not in the foreground.
        super.onResume();
        if (getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        }

    }
    public void openFileChooser() {
        final Intent intent;

        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The wildcard type together with EXTRA_MIME_TYPES limits the picker to images and PDFs.
        intent.setType("*/*");

        String[] mimeTypes = {"image/*","application/pdf"};

        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                mimeTypes);

        // Leaves out documents that would first have to be downloaded to the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        // The chosen document's Uri arrives in this fragment's onActivityResult under
        // READ_REQUEST_CODE.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }
    public void showDialog() {
        // The progress is shown on the host activity, so getActivity() must be non-null here.
        customProgress.showProgress(getActivity(), "", false);

    }

    public void hideDialog() {
        customProgress.hideProgress();

    }

    public void hideKeyBoard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The view's window token is used, so the view must be attached; flag 0 requests
                // no special hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void openErrorDialog(String error, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(error);
        // Because the dialog is not cancellable, only the OK button dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_ok), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public boolean checkDownloadPermission() {

        // On API 33 and above it returns true without checking anything. Below that, it requests
        // read and write storage if either is missing and returns false, so the caller must wait
        // for the result under REQUEST_DOWNLOAD_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;

        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequested = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                ActivityCompat.requestPermissions(getActivity(), permissionRequested, REQUEST_DOWNLOAD_CODE);
                return false;
            } else {

                return true;
            }
        }
    }
    public boolean checkForStoragePermission() {
        // On API 33 and above only CAMERA is checked. Below that, all three permissions are
        // requested if any one is missing. For example, on API 30 with storage granted but camera
        // denied, it asks for all three and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequested = {android.Manifest.permission.CAMERA};

                ActivityCompat.requestPermissions(getActivity(), permissionRequested, READ_REQUEST_CODE);
                return false;
            } else {

                return true;
            }

        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequested = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                ActivityCompat.requestPermissions(getActivity(), permissionRequested, READ_REQUEST_CODE);
                return false;
            } else {

                return true;
            }
        }
    }
    // Walks the text in 1000-character chunks; nothing is written out
    public void printLargeLog(String content) {
        for (int i = 0; i <= content.length() / 1000; i++) {
        }
    }
    public String encodeImage(String pathOfImage) throws IOException {
        byte[] byteObject;
        try (FileInputStream inputStream = new FileInputStream(new File(pathOfImage))) {
            byteObject = new byte[inputStream.available()];
            do{}while (inputStream.read(byteObject) != -1);
        }

        // Base64.DEFAULT inserts a line break every 76 output characters, so the returned string
        // spans several lines.
        String encodedImage = Base64.encodeToString(byteObject,Base64.DEFAULT);
        // The 5000 capacity is only an initial size; the builder grows as needed, and the result
        // equals encodedImage.
        StringBuilder stringBuilder = new StringBuilder(5000);
        stringBuilder.append(encodedImage);
        return stringBuilder.toString();
    }
    public String encodeImage1(Uri path) throws IOException {
        byte[] byteObject;
        try (InputStream inputStream = getContext().getContentResolver().openInputStream(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies in chunks of up to 8192 bytes until read returns -1; only the count actually
            // read is written each time.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            byteObject = outputStream.toByteArray();
        }

        String encodedImage = Base64.encodeToString(byteObject,Base64.DEFAULT);
        StringBuilder stringBuilder = new StringBuilder(5000);
        stringBuilder.append(encodedImage);
        return stringBuilder.toString();
    }

    public String  getBeneficiaryIdCapital(){
        // Plain, unencrypted "Welcome" preferences, key "BENEFICIARYID". It returns "0" when the
        // key is absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Welcome",Context.MODE_PRIVATE);
        String benefID = sharedPreferences.getString("BENEFICIARYID","0");
        return  benefID;
    }
    /**
     * Reads a different file and key from getBeneficiaryIdCapital: the encrypted "Login"
     * preferences, key "BeneficiaryID".
     */
    public String getBeneficiaryIdSmall() {
        SharedPreferences sharedPreferences = null;
        String masterKeyAlias = null;
        try {
            // If getting the master key fails, the alias stays null and the create call below
            // throws. That exception is caught, sharedPreferences stays null and "0" is returned.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException exception) {
            exception.printStackTrace();
        }

        try {
            sharedPreferences = EncryptedSharedPreferences.create(
                    "Login",
                    masterKeyAlias,
                    getActivity(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                   );
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (sharedPreferences == null) {
            return "0";
        }
        // ChangeFragment clears the "Login" file after a successful email or password change,
        // after which this returns "0".
        String benefID = sharedPreferences.getString("BeneficiaryID","0");
        return  benefID;
    }
}
