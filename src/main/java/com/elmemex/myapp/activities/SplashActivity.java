package com.elmemex.myapp.activities;

import a5.b7_2;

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

import b4.l_2;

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

import e8.c_2;
import e8.f_2;
import e8.h_2;

import j8.q0_2;
import j8.t0_2;
import j8.u_2;
import j8.w_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import m8.i_2;
import m8.j_2;

import zb.a0_2;
import zb.b_2;
import zb.d;

public class SplashActivity extends AppCompatActivity {
    public Context context;
    public URLS_MODEL mUser;
    public ProgressBar progressBarLine;
    public View view1, view2, view3, view4, view5, view6;
    public Intent mainActivityIntent = null;
    private Boolean language;
    private RelativeLayout loaderLayout;
    private LinearLayout cignaLayout;
    private ImageView cignalogoImg, neuronLogoImg;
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
        }
    }

    private void getControllerData(ControllerBody body) {
        APIInterface apiInterface = (APIInterface) APIClient.getClientV3().b();
        b_2<BaseResponse<ControllerModel>> call = apiInterface.memberController(body);
        call.s(new d<BaseResponse<ControllerModel>>() {
            @Override
            public void onResponse(b_2<BaseResponse<ControllerModel>> call, a0_2<BaseResponse<ControllerModel>> response) {
                if (response.a.t == 200) {
                    if (response.b.getData() != null) {
                        if (response.b.getData().getIsQICGulfcare() != null) {
                            if (response.b.getData().getIsQICGulfcare() == 1) {
                                Utils.setIsGulfUser(SplashActivity.this, 1);
                            } else {
                                Utils.setIsGulfUser(SplashActivity.this, 0);
                            }
                        }
                        if (response.b.getData().getIsNNTStatus() == null
                                || ((response.b.getData().getIsNNTStatus() == 2 || response.b.getData().getIsNNTStatus() == 1)
                                && response.b.getData().getMyNasStatus() == 2)) {
                            gotoMainActivity();
                        } else {
                            logoutAndGotoLogin();
                        }
                    } else {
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
            public void onFailure(b_2<BaseResponse<ControllerModel>> call, Throwable t) {
                Intent intent = new Intent(SplashActivity.this, MaintananceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    // Resolves the database URL and starts listening on the "myUrls" node.
    private void getUrls() {
        f7.d databaseApp = f7.d.d();
        databaseApp.b();
        String databaseUrl = databaseApp.c.c;
        if (databaseUrl == null) {
            databaseApp.b();
            if (databaseApp.c.g == null) {
                throw new c_2("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
            }
            StringBuilder urlBuilder = new StringBuilder().append("https://");
            databaseApp.b();
            databaseUrl = urlBuilder.append(databaseApp.c.g).append("-default-rtdb.firebaseio.com").toString();
        }
        f_2 database;
        synchronized (f_2.class) {
            if (TextUtils.isEmpty(databaseUrl)) {
                throw new c_2("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
            }
            e8.g_2 databaseComponent = databaseApp.c(e8.g_2.class);
            l_2.h(databaseComponent, "Firebase Database component is not present.");
            m8.e_2 parsedUrl = i_2.d(databaseUrl);
            if (!parsedUrl.b.isEmpty()) {
                throw new c_2("Specified Database URL '" + databaseUrl
                        + "' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                        + parsedUrl.b.toString());
            }
            database = databaseComponent.a(parsedUrl.a);
        }
        synchronized (database) {
            if (database.c == null) {
                database.c = w_2.a(database.b, database.a);
            }
        }
        u_2 repo = database.c;
        j8.k_2 rootPath = j8.k_2.s;
        n8.i_2 defaultParams = n8.i_2.f;
        if (rootPath.isEmpty()) {
            j_2.a("myUrls");
        } else {
            j_2.a("myUrls");
        }
        j8.k_2 path = rootPath.k(new j8.k_2("myUrls"));
        e8.d reference = new e8.d(repo, path);
        e8.l_2 listener = new e8.l_2() {
            @Override
            public void onDataChange(e8.a_2 dataSnapshot) {
                HashMap<Object, Object> data_object = (HashMap<Object, Object>) dataSnapshot.a.p.getValue();
            }

            @Override
            public void onCancelled(e8.b_2 databaseError) {
                new ArrayList<>();
            }
        };
        q0_2 registration = new q0_2(repo, new h_2(reference, listener), new n8.j_2(path, reference.c));
        t0_2 registrationManager = t0_2.b;
        synchronized (registrationManager.a) {
            List<j8.i_2> registrations = registrationManager.a.get(registration);
            if (registrations == null) {
                registrations = new ArrayList<>();
                registrationManager.a.put(registration, registrations);
            }
            registrations.add(registration);
            if (!registration.f.b()) {
                q0_2 defaultRegistration = registration.a(n8.j_2.a(registration.f.a));
                List<j8.i_2> defaultRegistrations = registrationManager.a.get(defaultRegistration);
                if (defaultRegistrations == null) {
                    defaultRegistrations = new ArrayList<>();
                    registrationManager.a.put(defaultRegistration, defaultRegistrations);
                }
                defaultRegistrations.add(registration);
            }
            registration.c = true;
            i_2.c(!registration.a.get());
            i_2.c(registration.b == null);
            registration.b = registrationManager;
        }
        repo.h(new e8.j_2(reference, registration));
    }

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
        k6.d updateComponent;
        synchronized (k6.c_2.class) {
            if (k6.c_2.p == null) {
                h1.u_2 componentBuilder = new h1.u_2(0);
                Context applicationContext = getApplicationContext();
                b7_2 contextModule = new b7_2(applicationContext == null ? this : applicationContext, 0);
                componentBuilder.p = contextModule;
                k6.c_2.p = new k6.d(contextModule);
            }
            updateComponent = k6.c_2.p;
        }
        // Requests the update info and shows the dialog once it arrives on the main thread.
        t6.j_2 appUpdateInfo = ((k6.b_2) updateComponent.u.a()).a();
        e5.w_2 mainExecutor = t6.c_2.a;
        appUpdateInfo.b.a(new t6.d(mainExecutor, result -> {
            showUpdateDialogFromResult((k6.a_2) result);
        }));
        appUpdateInfo.b();
    }

    private void showUpdateDialogFromResult(k6.a_2 result) {
        if (result.a == 2) {
            ContextThemeWrapper alertDialogStyle = new ContextThemeWrapper(SplashActivity.this,
                    R.style.Base_Theme_AppCompat_Dialog_Alert);

            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder((alertDialogStyle));
            alertDialog.setTitle("Update 2131755085");
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.mipmap.header_logo);
            alertDialog.setMessage("2131755085 recommends that you " +
                    "update to the latest version for a seamless & enhanced performance of the app.");
            alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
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

    private void openLanguageSelection() {
        Intent languageSelectionIntent = new Intent(getBaseContext(), SaadaLanguageSelectionActivity.class);
        languageSelectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(languageSelectionIntent);
        finish();
    }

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
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getUrls();
        mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d("notifiPayload", "KeyOuter: " + key + " ValueOuter: " + extras.get(key).toString());
            }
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

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        language = sharedPrefs.getBoolean(Contract.changeLanguage, false);
        CommonVariables.currentLanguage = language;
        cignalogoImg = (ImageView) findViewById(R.id.cignalogoImg);
        neuronLogoImg = (ImageView) findViewById(R.id.neuronLogoImg);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        view4 = (View) findViewById(R.id.view4);
        view5 = (View) findViewById(R.id.view5);
        view6 = (View) findViewById(R.id.view6);
        if (language) {
            Contract.language = "AR";
            LocaleManager.updateResources(context, "ar");
        } else {
            LocaleManager.updateResources(context, "en");
            Contract.language = "EN";
        }

        try {
            if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
                Neuron.setAppFonts();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cignaLayout.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkControllerGotoHome();
            }
        }, 1500);
    }

    private static void updateLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
