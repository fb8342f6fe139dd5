/*
 * Runs the launch screen. It applies the saved language choice, copies notification extras onto a
 * prepared main-screen intent, shows a loader, and after 1.5 s decides where to go. With a
 * connection and a stored user it posts a controller request, and the reply's status fields pick
 * the main screen, a logout to login, or the maintenance screen. Without a stored user it goes to
 * login. Without a connection it shows a toast and retries through the handler's message 20 every
 * 1.5 s until a connection is present. Each decision ends by starting the next activity and
 * finishing this one.
 */
package com.elmemex.myapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.LocaleManager;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.URLS_MODEL;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.saada.SaadaLanguageSelectionActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    public Context context;
    public URLS_MODEL mUser;
    public ProgressBar progressBarLine;
    public View view1, view2, view3, view4, view5, view6;
    /**
     * Built in onCreate with any notification extras and later launched by gotoMainActivity, which
     * dereferences it. It must therefore be set before the delayed controller check can reach that
     * method.
     */
    public Intent mainActivityIntent = null;
    /**
     * Saved language flag from the default shared preferences: true selects Arabic and false
     * selects English.
     */
    private Boolean language;
    private RelativeLayout loaderLayout;
    private LinearLayout cignaLayout;
    private ImageView cignalogoImg, neuronLogoImg;
    /**
     * Main-thread message handler. Values 1 to 6 reveal the matching placeholder view, 20 reruns
     * the connectivity and controller check, and any other value is ignored. Returning true marks
     * each message as consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    view1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    view3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    view4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    view5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    view6.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    checkControllerGotoHome();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Does nothing remote without a network connection. With one, it loads the stored user and
     * either asks the server for controller data using that user's beneficiary id and token, or,
     * when no user is saved, opens login after 1.5 s in a cleared task so back cannot return here.
     */
    private void checkControllerGotoHome() {
        if (Utils.hasConnection(SplashActivity.this)) {
            SavePrefs<UserRegisterLoginModel> userObj = new SavePrefs<UserRegisterLoginModel>(SplashActivity.this, UserRegisterLoginModel.class);
            UserRegisterLoginModel userDataModel = userObj.load();
            if (userDataModel != null) {
                ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(SplashActivity.this), userDataModel.getBeneficiaryId(),
                        userDataModel.getToken(), "0", userDataModel.getBeneficiaryId());
                getControllerData(body);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        finish();
                    }
                }, 1500);
            }
        } else {
            Toast.makeText(SplashActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            // Retries by posting message 20 in 1.5 s. This loops until a connection appears or
            // onDestroy removes the pending message.
            handler.sendEmptyMessageDelayed(20, 1500);
        }
    }

    /**
     * Any HTTP code other than 200 leads to the maintenance screen after 0.5 s, and a transport
     * failure leads there at once. Only a 200 reply is examined further.
     */
    private void getControllerData(ControllerBody body) {
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ControllerModel>> call = apiInterface.memberController(body);
        call.enqueue(new Callback<BaseResponse<ControllerModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ControllerModel>> call, Response<BaseResponse<ControllerModel>> response) {
                if (response.code() == 200) {
                    if (response.body().getData() != null) {
                        // The gulf flag is stored only when the server sends it, so a null value
                        // keeps whatever was saved before. Any value other than 1 stores 0.
                        if (response.body().getData().getIsQICGulfcare() != null) {
                            if (response.body().getData().getIsQICGulfcare() == 1) {
                                Utils.setIsGulfUser(SplashActivity.this, 1);
                            } else {
                                Utils.setIsGulfUser(SplashActivity.this, 0);
                            }
                        }
                        // The user goes to the main screen when the first status is absent, or
                        // when it is 1 or 2 and the second status is 2. For example, 1 with 2
                        // proceeds, while 1 with 0, or 3 with 2, logs the user out.
                        if (response.body().getData().getIsNNTStatus() == null
                                || ((response.body().getData().getIsNNTStatus() == 2 || response.body().getData().getIsNNTStatus() == 1)
                                && response.body().getData().getMyNasStatus() == 2)) {
                            gotoMainActivity();
                        } else {
                            logoutAndGotoLogin();
                        }
                    } else {
                        // A 200 reply without a data object is handled the same as a rejected
                        // session.
                        logoutAndGotoLogin();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, MaintananceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<ControllerModel>> call, Throwable t) {
                Intent intent = new Intent(SplashActivity.this, MaintananceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    // Resolves the database URL and reads the "myUrls" node once.
    private void getUrls() {
        FirebaseDatabase.getInstance().getReference("myUrls").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<Object, Object> data_object = (HashMap<Object, Object>) dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                new ArrayList<>();
            }
        });
    }

    /**
     * Waits one second, then starts the prepared main intent in a fresh task and finishes, so
     * copied notification extras reach the main screen.
     */
    private void gotoMainActivity() {
        new Handler().postDelayed(() -> {
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivityIntent);
            finish();
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void CheckUpdateApp() {
        // Requests the update info and shows the dialog once it arrives on the main thread.
        AppUpdateManagerFactory.create(this).getAppUpdateInfo().addOnSuccessListener(result -> {
            showUpdateDialogFromResult(result);
        });
    }

    /**
     * Shows the prompt only when the store reports an update as available. The dialog cannot be
     * dismissed by back or an outside touch, which leaves Update as its only button.
     */
    private void showUpdateDialogFromResult(AppUpdateInfo result) {
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            ContextThemeWrapper alertDialogStyle = new ContextThemeWrapper(SplashActivity.this,
                    R.style.Base_Theme_AppCompat_Dialog_Alert);

            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder((alertDialogStyle));
            alertDialog.setTitle("Update " + getString(R.string.app_name));
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.mipmap.header_logo);
            alertDialog.setMessage(getString(R.string.app_name) + " recommends that you " +
                    "update to the latest version for a seamless & enhanced performance of the app.");
            alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens the store app's page for this package. If no app handles the
                        // market scheme, the catch falls back to the web page of the same listing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
            alertDialog.show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending retry so message 20 cannot run the check after the activity is
        // destroyed.
        handler.removeMessages(20);
        super.onDestroy();
    }

    private void openLanguageSelection() {
        Intent languageSelectionIntent = new Intent(getBaseContext(), SaadaLanguageSelectionActivity.class);
        languageSelectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(languageSelectionIntent);
        finish();
    }

    /**
     * Clears the saved user and the login id so the next launch finds no session. It then opens
     * login without clearing the task, unlike the other exits in this class.
     */
    private void logoutAndGotoLogin() {
        SavePrefs<UserRegisterLoginModel> userObj = new SavePrefs<UserRegisterLoginModel>(SplashActivity.this, UserRegisterLoginModel.class);
        userObj.save(null);
        Utils.setLoginUserId(SplashActivity.this, "");
        // For login screen
        Intent homeIntnet = new Intent(SplashActivity.this, LoginActivity.class);
        homeIntnet.putExtra("isHomeLogin", false);
        homeIntnet.putExtra("isLogin", false);
        startActivity(homeIntnet);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getUrls();
        // Created before the extras are read so that notification data can be copied onto it.
        mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d("notifiPayload", "KeyOuter: " + key + " ValueOuter: " + extras.get(key).toString());
            }
            // A notification type marks the launch as coming from a notification. The three key
            // extras are copied independently, may arrive without it, and are each converted to a
            // string.
            if (extras.containsKey("notification_type")) {
                String notificationType = extras.get("notification_type").toString();
                mainActivityIntent.putExtra("notification_type", notificationType);
                mainActivityIntent.putExtra("isFromNotification", true);
            }
            if (extras.containsKey("key_1")) {
                mainActivityIntent.putExtra("key_1", extras.get("key_1").toString());
            }
            if (extras.containsKey("key_2")) {
                mainActivityIntent.putExtra("key_2", extras.get("key_2").toString());
            }
            if (extras.containsKey("key_3")) {
                mainActivityIntent.putExtra("key_3", extras.get("key_3").toString());
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        loaderLayout = (RelativeLayout) findViewById(R.id.loaderLayout);
        cignaLayout = (LinearLayout) findViewById(R.id.cignaLayout);

        context = this;

        // The flag is also mirrored into the shared CommonVariables.currentLanguage field.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        language = sharedPrefs.getBoolean(Contract.changeLanguage, false);
        CommonVariables.currentLanguage = language;
        cignalogoImg = (ImageView) findViewById(R.id.cignalogoImg);
        neuronLogoImg = (ImageView) findViewById(R.id.neuronLogoImg);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        // Sets both the upper-case code kept in Contract.language and the lower-case locale passed
        // to LocaleManager.
        if (language) {
            Contract.language = "AR";
            LocaleManager.updateResources(context, "ar");
        } else {
            LocaleManager.updateResources(context, "en");
            Contract.language = "EN";
        }

        try {
            // Custom fonts are applied for every manufacturer except motorola, compared ignoring
            // case. Any exception is printed and startup continues.
            if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
                Neuron.setAppFonts();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the other layout and shows the loader, then waits 1.5 s before the first
        // controller check.
        cignaLayout.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkControllerGotoHome();
            }
        }, 1500);
    }

    /**
     * Replaces the process default locale and writes a copy of the current configuration with that
     * locale into the context's resources, so strings loaded afterwards come from the chosen
     * language.
     */
    private static void updateLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
