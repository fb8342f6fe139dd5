/*
 * Runs the signed-in app shell: a toolbar that swaps between three header bars, a bottom
 * navigation bar, a side drawer list, and one fragment container whose content each in-app screen
 * replaces. Numeric menu function ids from the drawer list, the bottom bar, the launch intent and
 * child-activity results are routed through handleNavigationItemClick or changeFragment, which
 * swap the fragment, set titleString and choose the visible header bar. isHomeScreen, kept by
 * those methods and loadHomeFragment, decides whether back leaves the activity or returns home.
 * Startup also uploads the push token, checks whether an update is required and handles
 * notification payloads, while logout expires the token on the server before clearing the stored
 * login state.
 */
package com.elmemex.myapp.activities;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.CustomTFSpan;
import com.elmemex.myapp.Utilities.CustomTypefaceSpan;
import com.elmemex.myapp.Utilities.LocaleManager;
import com.elmemex.myapp.Utilities.RuntimePermissionHelper;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.SideMenuAdapter;
import com.elmemex.myapp.backgroundLocationService.LocationService;
import com.elmemex.myapp.interfaces.OnItemClickListener;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.LOGOTMODEL;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.HomeItem;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.elmemex.myapp.ui.EPriscription.EPriscriptionFragment;
import com.elmemex.myapp.ui.appointments.AppoitmentsFragment;
import com.elmemex.myapp.ui.bankdetails.BankDetailsFragment;
import com.elmemex.myapp.ui.change.ChangeFragment;
import com.elmemex.myapp.ui.cmp.CMPLandingFragment;
import com.elmemex.myapp.ui.contactus.ContactUsFragment;
import com.elmemex.myapp.ui.downloads.DownloadsFragment;
import com.elmemex.myapp.ui.ecard.ECardFragment;
import com.elmemex.myapp.ui.faq.FAQFragment;
import com.elmemex.myapp.ui.home.HomeFragment;
import com.elmemex.myapp.ui.inquiry.InquiryDetailActivity;
import com.elmemex.myapp.ui.inquiry.InquiryLandingFragment;
import com.elmemex.myapp.ui.latestFeatures.LatestnewsListDetailsFragment;
import com.elmemex.myapp.ui.latestFeatures.LatestnewsListFragment;
import com.elmemex.myapp.ui.myclaims.ClaimLandingFragment;
import com.elmemex.myapp.ui.myclaims.ViewAllRIClaimsActivity;
import com.elmemex.myapp.ui.myfamily.MyFamilyFragment;
import com.elmemex.myapp.ui.mypolicy.MyPolicyFragment;
import com.elmemex.myapp.ui.myprofile.MyProfileFragment;
import com.elmemex.myapp.ui.networks.NetworksFragment;
import com.elmemex.myapp.ui.notifications.NotificationsFragment;
import com.elmemex.myapp.ui.privacypolicy.PrivacyPolicyFragment;
import com.elmemex.myapp.ui.settings.SettingsFragment;
import com.elmemex.myapp.ui.truedoc.TrueDocLandingFragment;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is MainActivity which is main gateway activity.
 */

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnItemClickListener {
    /**
     * Start delay in milliseconds for the shared-element move transition that loadHomeFragment
     * attaches to the new home fragment.
     */
    private static final long FADE_DEFAULT_TIME = 200;
    /**
     * Duration of that move transition, so it ends 200 + 500 = 700 ms after the home fragment
     * starts entering.
     */
    private static final long MOVE_DEFAULT_TIME = 500;
    private static final int PERMISSIONS_REQUEST_ALL = 1993;
    public static boolean isLogin = false;
    /**
     * Shared progress indicator, shown by showProgressDialog and hidden by dismissProgressDialog
     * around the logout request.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    public Context ctx;
    public ImageView headerlogo, cignaLogo, neuronLogo;
    public FragmentManager fragmentManager;
    public BottomNavigationView bottomNavigation;
    public TextView countTextFragment;
    public FloatingActionButton chatFloatingButton;
    /**
     * Read by onCreateOptionsMenu: when it is nonzero it replaces the persisted notification count
     * and is written back through Utils.setNotificationCount; when it is zero the persisted count
     * is shown instead.
     */
    public int notifCount;
    public TextView promCountText;
    public SideMenuAdapter sideMenuAdapter;
    /**
     * Holds the title of the screen being opened; each navigation branch sets it and the header
     * code then copies it into all three title views, so a branch that does not set it leaves the
     * previous title showing.
     */
    public String titleString = "";
    public ActionBarDrawerToggle toggle;
    /**
     * Records whether a profile-family screen is open; handleNavigationItemClick sets it before
     * its switch, and some switch cases then reset it.
     */
    public boolean isProfileScreen = false;
    public int offerCount = 0;
    /**
     * Badge value for the promotions menu item; getOfferscount fills it and onCreateOptionsMenu
     * hides the badge while it is 0.
     */
    public int promotionCount = 0;
    public int fromList = 0;
    /**
     * Bottom bar handler: home reloads the home fragment, account and settings reuse the side-menu
     * codes 53 and 55, and logout only opens the confirmation dialog. Returning true marks the
     * tapped item as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:
                    loadHomeFragment();
                    return true;
                case R.id.navigation_account:
                    handleNavigationItemClick(53);
                    return true;
                case R.id.navigation_logout:
                    logout();
                    return true;
                case R.id.navigation_setting:
                    handleNavigationItemClick(55);
                    return true;
            }
            // Any other item, such as a spacer entry, returns false, so the bottom bar keeps its
            // current selection.
            return false;
        }
    };
    public boolean isChatbotEnable = false;
    /**
     * Set only by the version-check response; while true, showUpdateDialog shows the dialog again
     * on every resume.
     */
    private boolean isUpdateRequired = false;
    /**
     * Prevents stacked update dialogs when both the version-check callback and onResume call
     * showUpdateDialog; the Update button clears it again.
     */
    private boolean isUpdateDialogShowing = false;
    private DrawerLayout drawer;
    private TextView tv_screen_title, tv_title_profile;
    /**
     * Taken from the launch intent; showInstructionDialog shows its dialog only while this is true
     * and then clears it, so the welcome text appears once per launch from login.
     */
    private boolean isFromLogin;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * True only while the home fragment is shown; onBackPressed finishes the activity in that
     * state and otherwise goes back to home.
     */
    private boolean isHomeScreen = true;
    private ImageView backProfile, closeProfile, backProfileDetail;
    private TextView backTitle;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private RelativeLayout backLayout, profileLayout, promotionLayout;
    private ArrayList<HomeItem> homeItems;
    private LocationService mSensorService;
    /**
     * Starts true and nothing in this class reassigns it, so the toolbar navigation button toggles
     * the drawer and the notification icon keeps its default image.
     */
    private boolean isBlack = true;
    private RelativeLayout notificationLayout;
    private RecyclerView sideMenuList;
    public Intent mServiceIntent;

    /**
     * Wraps the item title in a span covering its full length with the regular typeface;
     * INCLUSIVE_INCLUSIVE lets text inserted at either end take the same font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Neuron.getFontsRegular();
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        CustomTypefaceSpan span = new CustomTypefaceSpan("", font);
        mNewTitle.setSpan(span, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Posts the app id and a hard-coded current version string to the version endpoint. A Boolean
     * true in the response data marks an update as required and shows the blocking dialog. A
     * network failure is ignored, which leaves isUpdateRequired false, so the app stays usable.
     */
    private void checkIsUpdateNeeded() {
        ControllerBody controllerBody;
        controllerBody = new ControllerBody();
        controllerBody.APPID = 6;
        controllerBody.LATESTVERSION = "2.1.49";
        APIInterface apiInterface;
        apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.IsAppLatestVersion(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {
                        // The response data payload is read as a Boolean; false clears the flag so
                        // later resumes show no dialog.
                        if ((Boolean) response.body().getData()) {
                            isUpdateRequired = true;
                            showUpdateDialog();
                        } else {
                            isUpdateRequired = false;
                        }
                    }
                }
            }
        });
    }


    /**
     * Dials the given number directly. Without CALL_PHONE it only requests the permission and
     * returns, and onRequestPermissionsResult only forwards to super, so the user has to trigger
     * the call again after granting.
     */
    public void callPhone(String no) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + no));
        // The permission is checked after the intent is built, so no call is placed until the
        // permission has been granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            RuntimePermissionHelper.getInstance(MainActivity.this).requestPermissionsIfDenied(Manifest.permission.CALL_PHONE);
        } else
            startActivity(intent);
    }

    /**
     * Opens the screen for a home-tile code. Most codes replace the container content without a
     * back-stack entry; 196 is the only branch that adds one. Codes 50, 49 and 5 start activities
     * instead, and 50 and 5 use request codes 259 and 255 that onActivityResult handles. For every
     * other code, including 62 and codes with no branch, the back-bar header is shown with
     * titleString. Example: changeFragment(false, 42) shows MyFamilyFragment with argument 1,
     * hides the toolbar and titles the back bar my_family.
     */
    public void changeFragment(boolean showAppLogo, int type) {
        FragmentTransaction fragmentTransaction;
        if (type == 0) {
            titleString = getString(R.string.meetDoctor);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, TrueDocLandingFragment.newInstance(), null);
            fragmentTransaction.commit();
        } else if (type == 41) {
            titleString = getString(R.string.my_policy);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, MyPolicyFragment.newInstance(), null);
            fragmentTransaction.commit();
        } else if (type == 42) {
            titleString = getString(R.string.my_family);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            // Code 19 below reuses MyFamilyFragment with argument 3 under a different title; the
            // argument selects the fragment's mode.
            fragmentTransaction.replace(R.id.nav_host_fragment, MyFamilyFragment.newInstance(1), null);
            fragmentTransaction.commit();
        } else if (type == 43) {
            titleString = getString(R.string.my_claims);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new ClaimLandingFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 44) {
            titleString = getString(R.string.my_networks);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, NetworksFragment.newInstance(), null);
            fragmentTransaction.commit();
        } else if (type == 45) {
            titleString = getString(R.string.chronic_medication_program);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, CMPLandingFragment.newInstance(), null);
            fragmentTransaction.commit();
        } else if (type == 16) {
            titleString = getString(R.string.downloads);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, DownloadsFragment.newInstance(), null);
            fragmentTransaction.commit();
        } else if (type == 22) {
            titleString = getString(R.string.contact_us);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new ContactUsFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 46) {
            titleString = getString(R.string.insuarance_card);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new ECardFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 19) {
            titleString = getString(R.string.aligbility_code);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, MyFamilyFragment.newInstance(3), null);
            fragmentTransaction.commit();
        } else if (type == 48) {
            titleString = getString(R.string.e_prescription);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new EPriscriptionFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 50) {
            Intent intent = new Intent(this, PromotionsActivity.class);
            // Request code 259 makes onActivityResult refresh the promotion badge count when the
            // activity returns an item id.
            startActivityForResult(intent,
                    259);
        } else if (type == 49) {
            startActivity(new Intent(MainActivity.this, CallDoctorContactsActivity.class));
            // Slides the contacts screen up over this one; the header is left unchanged because
            // this activity stays underneath.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (type == 51) {
            titleString = getString(R.string.appointments);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new AppoitmentsFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 52) {
            titleString = getString(R.string.notifivations);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new NotificationsFragment(), null);
            fragmentTransaction.commit();
        } else if (type == 5) {
            Intent intent = new Intent(MainActivity.this, ViewAllRIClaimsActivity.class);
            // Opens the claims list filtered to authorization claims; request code 255 lets the
            // result route to a home or side-menu screen.
            intent.putExtra("claimType", Constants.AUTHORIZATION_CLAIM);
            startActivityForResult(intent,
                    255);
        } else if (type == 62) {
        } else if(type==196){
            titleString = getString(R.string.latestnewsscr);
            fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, new LatestnewsListFragment(), null);
            // Back-stack entry that loadHomeFragment pops, so leaving the news list via home does
            // not leave this transaction behind.
            fragmentTransaction.addToBackStack("tag1");
            fragmentTransaction.commit();
        }

        // Activity-launching codes keep the current header because the container content did not
        // change.
        if (type != 49 && type != 50 && type != 5) {
            setBackBackground();
            isHomeScreen = false;
            headerlogo.setVisibility(View.GONE);
            cignaLogo.setVisibility(View.GONE);
            neuronLogo.setVisibility(View.GONE);
            tv_screen_title.setVisibility(View.VISIBLE);
            tv_screen_title.setText(titleString);
            tv_title_profile.setText(titleString);
            backTitle.setText(titleString);
        }
    }

    /**
     * Opens the details of one news item with its id and list flag in the arguments, adding a
     * back-stack entry named "tag". The header test uses the fromList parameter, which hides the
     * field of the same name, and compares it with the three codes that changeFragment excludes.
     */
    public void changeFragment11(boolean showAppLogo, int type, int offerId ,int fromList) {
        titleString = getString(R.string.latestnewsscr);
        Bundle bundle = new Bundle();
        bundle.putInt("OFFERID", offerId);
        bundle.putInt("ISCHECKED", fromList);
        Fragment fr = new LatestnewsListDetailsFragment();
        fr.setArguments(bundle);
        FragmentManager fm = this.fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.nav_host_fragment, fr, null);
        ft.addToBackStack("tag");
        ft.commit();

        if (fromList != 49 && fromList != 50 && fromList != 5) {
            setBackBackground();
            isHomeScreen = false;
            headerlogo.setVisibility(View.GONE);
            cignaLogo.setVisibility(View.GONE);
            neuronLogo.setVisibility(View.GONE);
            tv_screen_title.setVisibility(View.VISIBLE);
            tv_screen_title.setText(titleString);
            tv_title_profile.setText(titleString);
            backTitle.setText(titleString);
        }
    }

    /**
     * Same details screen as changeFragment11, but with back-stack name "tag1" and no header
     * change, for callers whose header already shows the news title.
     */
    public void changeFragment111(boolean showAppLogo, int type, int offerId, int fromList) {
        titleString = getString(R.string.latestnewsscr);
        Bundle bundle = new Bundle();
        bundle.putInt("OFFERID", offerId);
        bundle.putInt("ISCHECKED", fromList);
        Fragment fr = new LatestnewsListDetailsFragment();

        fr.setArguments(bundle);

        LatestnewsListDetailsFragment.newInstance();

        FragmentManager fm = this.fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.nav_host_fragment, fr, null);
        ft.addToBackStack("tag1");
        ft.commit();
    }

    public void dismissProgressDialog() {
        customProgress.hideProgress();
    }

    /**
     * Only asks for confirmation; the server call and clearing of stored data happen in the
     * dialog's Yes handler.
     */
    public void logout() {
        displayAlert();

    }

    /**
     * Builds a non-cancelable dialog, so back or an outside tap cannot dismiss it and the user has
     * to choose Yes or No.
     */
    public void displayAlert() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.logout_ask);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Yes handler: opens the encrypted "Login" preferences with the AES-256-GCM master
                // key and passes the stored user id and token to logoutMember.
                String mainKeyAlias = null;
                SharedPreferences lPref = null;

                try {
                    mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                }// getting or creating a main key for the preferences
                try {
                    lPref = EncryptedSharedPreferences.create("Login", mainKeyAlias,
                            getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                }


                // Any failure while getting the key or opening the preferences leaves lPref null,
                // so the user sees a generic error toast and stays logged in.
                if (lPref == null) {
                    Utils.showToast(MainActivity.this, R.string.something_went_wrong);
                    return;
                }
                LOGOTMODEL logoutModel = new LOGOTMODEL();
                // A missing entry yields user id 0 and an empty token; these are still sent to the
                // server.
                logoutModel.USERID = lPref.getInt("UserID", 0);
                logoutModel.TOKEN = lPref.getString("TOKEN", "");
                logoutMember(logoutModel);
            }
        });
        // No does nothing extra; the dialog closes on its own when a button is tapped.
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    public Context getCtx() {
        return ctx;
    }

    // function to open items in side menu.
    public void handleNavigationItemClick(int itemId) {
        // Side-menu dispatcher: closes the drawer, picks the header style, then replaces the
        // container content by function code and sets the title. Codes match the third argument of
        // the HomeItem entries built in setConstantMenuItems.
        FragmentTransaction fragmentTransaction;
        // Closes the drawer first so the new screen is not hidden behind it.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        isHomeScreen = false;
        boolean isFragmentReplaced = true;
        // Profile-family codes use the profile header: 63 to 66 get a back arrow and 53 and 55 get
        // a close button. Settings (55) then resets isProfileScreen in the switch while still
        // keeping the profile header.
        if (itemId == 53
                || itemId == 55
                || itemId == 64
                || itemId == 63
                || itemId == 65
                || itemId == 66) {
            isProfileScreen = true;
            if (itemId == 64
                    || itemId == 63
                    || itemId == 65
                    || itemId == 66) {
                setProfileBackground(false, itemId);
            } else {
                setProfileBackground(true, itemId);
            }
        } else {
            // Logout (61) keeps the current header because no screen is replaced.
            if (itemId != 61) {
                // Bank accounts (54) are allowed only when the controller model's ALWWT value is 1
                // or 3. For example, a value of 2 shows the not_allow_to_add_bank warning and
                // returns before any header or fragment change.
                if (itemId == 54) {
                    if (Utils.getControllerModel(this).getALWWT().intValue() == 1 || Utils.getControllerModel(this).getALWWT() == 3) {

                    } else {
                        openErrorDialog(getString(R.string.not_allow_to_add_bank));
                        return;
                    }
                }
                // The remaining codes get the back-bar header.
                removeProfileBackground();
            }
        }
        // Codes without a case, such as 66, change no fragment but still update the header with
        // whatever titleString held before.
        switch (itemId) {
            case 53:
                isProfileScreen = true;
                titleString = getString(R.string.profile);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new MyProfileFragment(), null);
                fragmentTransaction.commit();
                break;
            case 54:
                isProfileScreen = false;
                titleString = getString(R.string.bank_accounts);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new BankDetailsFragment(), null);
                fragmentTransaction.commit();
                break;
            // Code 52 has no break and falls through to 57, so both open the notifications list.
            case 52:

            case 57:
                isProfileScreen = false;
                titleString = getString(R.string.notifivations);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new NotificationsFragment(), null);
                fragmentTransaction.commit();
                break;
            case 55:
                isProfileScreen = false;
                titleString = getString(R.string.settings);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new SettingsFragment(), null);
                fragmentTransaction.commit();
                break;
            case 56:
                isProfileScreen = false;
                titleString = getString(R.string.inquiry_and_complaints);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new InquiryLandingFragment(), null);
                fragmentTransaction.commit();
                break;
            case 63:
                isProfileScreen = true;
                titleString = getString(R.string.change_password);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new ChangeFragment(63), null);
                fragmentTransaction.commit();
                break;
            case 64:
                isProfileScreen = true;
                titleString = getString(R.string.change_email);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new ChangeFragment(64), null);
                fragmentTransaction.commit();
                break;
            case 65:
                isProfileScreen = true;
                titleString = getString(R.string.change_mobile_number);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new ChangeFragment(65), null);
                fragmentTransaction.commit();
                break;

            // Codes 59 and 60 both open PrivacyPolicyFragment under the privacy_policy title and
            // differ only in ScreenName, 1 here and 0 for 60, which tells the fragment which
            // document to show.
            case 59:
                isProfileScreen = false;
                titleString = getString(R.string.privacy_policy);
                Fragment fragment = new PrivacyPolicyFragment();
                Bundle b = new Bundle();
                b.putInt("ScreenName", 1);
                fragment.setArguments(b);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment, null);
                fragmentTransaction.commit();
                break;
            case 22:
                isProfileScreen = false;
                titleString = getString(R.string.contact_us);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new ContactUsFragment(), null);
                fragmentTransaction.commit();
                break;
            // Logout marks nothing as replaced, so the final block below leaves the current header
            // and title untouched.
            case 61:
                isProfileScreen = false;
                isFragmentReplaced = false;
                logout();
                break;
            case 60:
                isProfileScreen = false;
                titleString = getString(R.string.privacy_policy);
                Fragment fragment1 = new PrivacyPolicyFragment();
                Bundle b1 = new Bundle();
                b1.putInt("ScreenName", 0);
                fragment1.setArguments(b1);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment1, null);
                fragmentTransaction.commit();
                break;
            case 58:
                isProfileScreen = false;
                titleString = getString(R.string.faq);
                fragmentTransaction = this.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new FAQFragment(), null);
                fragmentTransaction.commit();
                break;
        }
        // For the codes that replaced the content, the logos are hidden and titleString goes into
        // all three title views, whichever header bar is visible.
        if (!(itemId == 61 || (itemId == 54 && !isFragmentReplaced))) {
            if (isFragmentReplaced) {
                headerlogo.setVisibility(View.GONE);
                cignaLogo.setVisibility(View.GONE);
                neuronLogo.setVisibility(View.GONE);
                tv_screen_title.setVisibility(View.VISIBLE);
                tv_screen_title.setText(titleString);
                tv_title_profile.setText(titleString);
                backTitle.setText(titleString);
            } else if (isProfileScreen) {
                setProfileBackground(true, itemId);
            }
        }
    }

    /**
     * Returns to the home screen: marks home, restores the toolbar header, pops one back-stack
     * entry, then replaces the container with a new HomeFragment(false). The pop and the replace
     * are both queued on the fragment manager and run in that order, so an entry added by the news
     * screens is removed first. The header shows only the main logo.
     */
    public void loadHomeFragment() {
        isHomeScreen = true;
        removeBackBackground();
        Fragment fragment = new HomeFragment(false);
        TransitionSet transitionMove = new TransitionSet();
        transitionMove.addTransition(TransitionInflater.from(this)
                .inflateTransition(android.R.transition.move));
        transitionMove.setDuration(MOVE_DEFAULT_TIME);
        transitionMove.setStartDelay(FADE_DEFAULT_TIME);
        fragment.setSharedElementEnterTransition(transitionMove);
        this.fragmentManager.popBackStack();
        FragmentManager fm = this.fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.nav_host_fragment, fragment, null);
        ft.commit();
        headerlogo.setVisibility(View.VISIBLE);
        cignaLogo.setVisibility(View.GONE);
        neuronLogo.setVisibility(View.GONE);
        tv_screen_title.setVisibility(View.GONE);
    }

    /**
     * Handles results from the claims list (255) and the promotions screen (259); other request
     * codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 255) {
            if (resultCode == RESULT_OK) {
                // A returned itemId of -1 means go home; any other value is routed as a side-menu
                // code, for example 56 opens inquiries.
                int itemId = data.getIntExtra("itemId", -1);
                if (itemId == -1) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_home);
                    loadHomeFragment();
                } else {
                    handleNavigationItemClick(itemId);
                }
            }
        } else if (requestCode == 259) {
            if (resultCode == RESULT_OK) {
                int itemId = data.getIntExtra("itemId", -1);
                // Promotions report an item id when offers may have changed, and the badge count
                // is fetched again.
                if (itemId != -1) {
                    getOfferscount();
                }
            }
        }
    }

    /**
     * Back from any non-home screen selects the home tab and reloads home instead of popping the
     * back stack. From home, the default behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        if (isHomeScreen) {
            super.onBackPressed();
        } else {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
            loadHomeFragment();
        }
    }

    /**
     * Setup order matters: the fragment manager and toolbar are set up before any navigation,
     * homeItems is created before loadSideMenu fills it, and all header views are found before the
     * initial screen is chosen, because both branches of that choice change their visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        backLayout = findViewById(R.id.backLayout);
        profileLayout = findViewById(R.id.profileLayout);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists; its
        // built-in title is hidden because the custom title views show the screen name.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        isHomeScreen = true;
        homeItems = new ArrayList<>();
        loadSideMenu();
        isFromLogin = getIntent().getBooleanExtra("IsFromLogin", false);
        promotionLayout = findViewById(R.id.promotionLayout);
        promCountText = findViewById(R.id.promotionCountText);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        notificationLayout = findViewById(R.id.notificationLayout);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        drawer = findViewById(R.id.drawer_layout);
        tv_screen_title = findViewById(R.id.tv_screen_title);
        tv_title_profile = findViewById(R.id.tv_title_profile);
        Typeface fontsMedium = Neuron.getFontsMedium();
        tv_title_profile.setTypeface(fontsMedium);
        backTitle = findViewById(R.id.tv_title);
        headerlogo = findViewById(R.id.headerlogo);
        cignaLogo = findViewById(R.id.cignaLogo);
        neuronLogo = findViewById(R.id.neuronLogo);
        ImageView backbutton = findViewById(R.id.backButton);
        // Runs on every creation and pushes the current push token to listeners and, when a user
        // is saved, to the server.
        updateFirebaseToken();
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the home tab triggers the bottom bar listener, which calls
                // loadHomeFragment, so the back and close buttons both end on home.
                toolbar.setVisibility(View.VISIBLE);
                bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }
        });
        closeProfile = findViewById(R.id.closeProfile);
        closeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.VISIBLE);
                bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }
        });
        backProfile = findViewById(R.id.backProfile);
        backProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.VISIBLE);
                // Selecting the account tab goes through the listener to code 53, the profile
                // screen that the 63 to 65 sub-screens return to.
                bottomNavigation.setSelectedItemId(R.id.navigation_account);
            }
        });
        backProfileDetail = findViewById(R.id.backProfileDetail);
        backProfileDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.VISIBLE);
                // The detail back arrow, shown only for code 66, returns to the family list (42)
                // rather than to the profile.
                changeFragment(false, 42);
            }
        });
        // When the stored gulf-user flag is 1, the header logo image is swapped for a different
        // drawable.
        if (Utils.getIsGulfUser(MainActivity.this) == 1) {
            headerlogo.setImageDrawable(getDrawable(R.drawable.appoitment_tabs_unselected));
        }
        chatFloatingButton = findViewById(R.id.add_fab);

        chatFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ChatBotActivity.class));
            }
        });

        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        drawer.setScrimColor(getResources().getColor(android.R.color.transparent));
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(false, 52);
            }
        });
        countTextFragment = findViewById(R.id.countText);
        Typeface fontsRegular = Neuron.getFontsRegular();
        tv_screen_title.setTypeface(fontsRegular);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the drawer indicator off, the toggle shows the custom icon set below and sends taps
        // to the toolbar navigation click listener instead of toggling the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);

        Resources res = this.getResources();
        Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.ic_menu_updated, getTheme());
        // Mirrors the menu icon for the Arabic locale so it points the right way in right-to-left
        // layout.
        if (Contract.language.equalsIgnoreCase("AR") && icon != null) {
            icon.setAutoMirrored(true);
        }
        // The response arrives asynchronously, usually after onResume, so the dialog is then shown
        // from the callback.
        checkIsUpdateNeeded();

        //setting customize hamburger drawable
        toggle.setHomeAsUpIndicator(icon);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isBlack) {
                    if (drawer.isDrawerOpen(Gravity.START)) {
                        drawer.closeDrawer(Gravity.START);
                    } else {
                        drawer.openDrawer(Gravity.START);
                    }
                } else {
                    bottomNavigation.setSelectedItemId(R.id.navigation_home);
                    loadHomeFragment();
                }
            }
        });
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // An itemId extra opens that side-menu screen directly; without it the home fragment is
        // added under the tag "HomeFragment" and the main logo is shown.
        int openThisFragmentId = getIntent().getIntExtra("itemId", -1);
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        if (openThisFragmentId == -1) {
            headerlogo.setVisibility(View.VISIBLE);
            cignaLogo.setVisibility(View.GONE);
            neuronLogo.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.nav_host_fragment, new HomeFragment(), "HomeFragment");
            ft.commit();
        } else {
            handleNavigationItemClick(openThisFragmentId);
        }

        View headerView = navigationView.getHeaderView(0);

        View closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
            }
        });
        // Handled after the initial screen is chosen, so the screen a notification opens is
        // started on top of it.
        if (isFromNotification) {
            Log.d("fcm", "Notification to Main Activity");
            // An empty stored user id means nobody is logged in, so the login screen replaces this
            // activity and the notification is dropped.
            if (Utils.getLoginUserId(MainActivity.this).equals("")) {
                // User is not logged in
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            } else {
                handleNotification();
            }
        }
    }

    public void openBottomSheet() { }

    /**
     * Shows a non-cancelable rate-the-app dialog on a transparent window. The three buttons report
     * status codes 2, 3 and 4 with the saved user's id and token and then close the dialog; only
     * the last also opens the store. Any exception while building the request, for example when no
     * user is saved, is caught so the dialog still closes. The close icon dismisses without
     * reporting.
     */
    public void operatePopUp() {
        final UserRegisterLoginModel user = (UserRegisterLoginModel) new SavePrefs(MainActivity.this, UserRegisterLoginModel.class).load();

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_this_app);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();
        Button no_rating = dialog.findViewById(R.id.no_rating);
        Button remind_later = dialog.findViewById(R.id.remind_later);
        Button rate_now = dialog.findViewById(R.id.rate_now);
        TextView textRate = dialog.findViewById(R.id.textRate);
        Typeface font = Neuron.getFontsRegular();
        textRate.setTypeface(font);

        no_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ControllerBody controllerBody = new ControllerBody();
                    controllerBody.initRateApp(user.getUserId(), 2, user.getToken());
                    updateRatingStatus(controllerBody);
                } catch (Exception ex) {
                    ex.getMessage();
                }


                dialog.dismiss();
            }
        });

        remind_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ControllerBody controllerBody = new ControllerBody();
                    controllerBody.initRateApp(user.getUserId(), 3, user.getToken());
                    updateRatingStatus(controllerBody);
                } catch (Exception ex) {
                    ex.getMessage();
                }


                dialog.dismiss();
            }
        });

        rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ControllerBody controllerBody = new ControllerBody();
                    controllerBody.initRateApp(user.getUserId(), 4, user.getToken());
                    updateRatingStatus(controllerBody);
                } catch (Exception ex) {
                    ex.getMessage();
                }

                dialog.dismiss();
                rateApp();

            }
        });


        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both menu items use the same action layout, so the icon and badge views are looked up inside
     * each item's own action view. invalidateOptionsMenu, called by getOfferscount, runs this
     * again to redraw the badges.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        ImageView iv = menu.findItem(R.id.notificationMenu).getActionView().findViewById(R.id.notiIcon);
        ImageView iv1 = menu.findItem(R.id.promotionMenu).getActionView().findViewById(R.id.notiIcon);
        if (!isBlack) {
            iv.setImageResource(R.drawable.ic_notific_dash_white);
        }
        iv1.setImageResource(R.drawable.ic_promotion_menu);
        TextView notificationTextView = menu.findItem(R.id.notificationMenu).getActionView().findViewById(R.id.countText);
        TextView promotionTextView = menu.findItem(R.id.promotionMenu).getActionView().findViewById(R.id.countText);
        // The notification badge starts hidden and is shown below only when some count is nonzero.
        notificationTextView.setVisibility(View.GONE);
        promotionTextView.setBackground(getDrawable(R.drawable.black_circle_notification));
        // A promotion count of 0 hides both promotion badges; otherwise both show the number, for
        // example "3".
        if (promotionCount == 0) {
            promCountText.setVisibility(View.GONE);
            promotionTextView.setVisibility(View.GONE);
        } else {
            promCountText.setVisibility(View.VISIBLE);
            promotionTextView.setText("" + promotionCount);
            promCountText.setText(promotionCount + "");
        }
        // Example: notifCount is 0 and the stored count is 3, so both notification badges show
        // "3". A nonzero notifCount such as 5 is stored first and then shown.
        if (notifCount == 0) {
            if (Utils.getNotificationCount(this) == 0) {
                notificationTextView.setVisibility(View.GONE);
                countTextFragment.setVisibility(View.GONE);
            } else {
                notificationTextView.setVisibility(View.VISIBLE);
                countTextFragment.setVisibility(View.VISIBLE);
                countTextFragment.setText(Utils.getNotificationCount(this) + "");
                notificationTextView.setText(Utils.getNotificationCount(this) + "");
            }
        } else {
            Utils.setNotificationCount(this, notifCount);
            notificationTextView.setVisibility(View.VISIBLE);
            countTextFragment.setVisibility(View.VISIBLE);
            countTextFragment.setText(notifCount + "");
            notificationTextView.setText(notifCount + "");
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A health-hub id of 0 means no member id is stored, and the tap does nothing.
                if (Utils.getLoginHealthHubId(MainActivity.this) != 0) {
                    changeFragment(false, 52);
                }
            }
        });
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(false, 50);
            }
        });
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wraps the base context with the locale from Contract.language before super, because
     * resources are bound when the context is attached; later changes need a new activity.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Context mContext = newBase;
        mContext = LocaleManager.updateResources(mContext, Contract.language);
        super.attachBaseContext(mContext);
    }

    /**
     * Side-menu adapter callback; each item carries one of the function codes from
     * setConstantMenuItems.
     */
    @Override
    public void onItemClick(HomeItem item) {
        int itemId = item.getMenuFunctionId();
        handleNavigationItemClick(itemId);
    }

    @Override
    public void onItemClick(String menuName, int menuSrc) {

    }

    /**
     * Drawer navigation-view items use their menu ids as function codes; the explicit close also
     * covers the case where the dispatcher returns early, such as the bank-account warning.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        handleNavigationItemClick(item.getItemId());
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Shows the update dialog again whenever the activity comes back, for example after the user
     * returns from the store without updating; showUpdateDialog does nothing unless an update is
     * required.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUpdateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks the navigation controller of the container to move up and falls back to the default up
     * handling when it does not.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Non-cancelable warning whose only button, OK, closes it.
     */
    public void openErrorDialog(String errorMessage) {

        androidx.appcompat.app.AlertDialog.Builder builder;
        builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setTitle(getString(R.string.warning));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_ok), (dialogInterface, which) -> dialogInterface.dismiss());
        androidx.appcompat.app.AlertDialog Dialog = builder.create();
        Dialog.show();

    }

    /**
     * Home header state: only the main toolbar is visible.
     */
    public void removeBackBackground() {
        backLayout.setVisibility(View.GONE);
        profileLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Same visibility result as setBackBackground; handleNavigationItemClick calls this one and
     * changeFragment calls the other.
     */
    public void removeProfileBackground() {
        toolbar.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the spacer entry from the bottom bar menu.
     */
    public void removeSpace() {
        this.bottomNavigation.getMenu().removeItem(R.id.navigation_spaceItem);
    }

    public void setBackBackground() {
        toolbar.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);
    }

    /**
     * Close mode shows only the close button; otherwise code 66 gets the detail back arrow, which
     * returns to the family list, and every other code gets the back arrow to the profile. In both
     * cases the profile bar is the only header left visible.
     */
    public void setProfileBackground(boolean isCloseMode, int itemId) {
        if (isCloseMode) {
            closeProfile.setVisibility(View.VISIBLE);
            backProfile.setVisibility(View.GONE);
            backProfileDetail.setVisibility(View.GONE);
        } else {
            closeProfile.setVisibility(View.GONE);
            if (itemId == 66) {
                backProfile.setVisibility(View.GONE);
                backProfileDetail.setVisibility(View.VISIBLE);
            } else {
                backProfile.setVisibility(View.VISIBLE);
                backProfileDetail.setVisibility(View.GONE);
            }

        }
        toolbar.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the HTML welcome message once after login in a WebView with JavaScript disabled and an
     * empty base URL. The dialog cannot be cancelled and closes only through its close area.
     * Clearing isFromLogin makes later calls do nothing.
     */
    public void showInstructionDialog(String message) {
        if (isFromLogin) {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.welcome_text_layout);
            WebView wb = dialog.findViewById(R.id.webtrm);
            wb.getSettings().setJavaScriptEnabled(false);
            wb.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");
            FrameLayout tv = dialog.findViewById(R.id.closeLayout);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));

            dialog.setCancelable(false);
            dialog.show();
            isFromLogin = false;
        }
    }

    /**
     * Routes a tapped notification by its notification_type extra: "11" appointment confirmation,
     * "10" promotion detail, "9" inquiry detail and "12" e-prescription detail, each driven by
     * key_1 and sometimes key_2. Any other type, or no type, opens the notifications list (57).
     * Every extra is logged first for inspection.
     */
    private void handleNotification() {

        Bundle extras = getIntent().getExtras();
        for (String key : extras.keySet()) {
            Log.d("notifiPayload", "Key: " + key + " Value: " + extras.get(key).toString());
        }
        if (extras.containsKey("notification_type")) {
            String requestType = extras.getString("notification_type");
            if (requestType.equals("11")) {
                // Without key_1 there is no appointment id, and nothing is opened.
                if (!extras.containsKey("key_1")) {

                    return;
                }
                String memberAppointmentId = extras.getString("key_1");
                try {
                    // ConfirmAppointment receives empty placeholders for every display field; only
                    // APPID carries data, and "from" 3 marks the notification entry point.
                    Intent appointmentConfirmIntent = new Intent(this, ConfirmAppointment.class);
                    appointmentConfirmIntent.putExtra("ENTITYID", 0);
                    appointmentConfirmIntent.putExtra("PHOTO", "");
                    appointmentConfirmIntent.putExtra("SHORTNAME", "");
                    appointmentConfirmIntent.putExtra("SPECIALTIES", "");
                    appointmentConfirmIntent.putExtra("SPOKEN_LANG", "");
                    appointmentConfirmIntent.putExtra("PRIMARYFACNAME", "");
                    appointmentConfirmIntent.putExtra("PRIMARYFACPHOTO", "");
                    appointmentConfirmIntent.putExtra("LOCATION", "");
                    appointmentConfirmIntent.putExtra("AppointmentDate", "");
                    appointmentConfirmIntent.putExtra("AppointmentTime", "");
                    appointmentConfirmIntent.putExtra("PatientName", "");
                    appointmentConfirmIntent.putExtra("memberId", "");
                    appointmentConfirmIntent.putExtra("mobile", "");
                    appointmentConfirmIntent.putExtra("notes", "");
                    appointmentConfirmIntent.putExtra("FacilitiyName", "");
                    appointmentConfirmIntent.putExtra("FacilitiyId", "");
                    appointmentConfirmIntent.putExtra("eligbilityStatus", 1);
                    appointmentConfirmIntent.putExtra("eligbilityMessage", "");
                    appointmentConfirmIntent.putExtra("TIMEREFID", 0);
                    appointmentConfirmIntent.putExtra("LONGDATE", 0);
                    appointmentConfirmIntent.putExtra("PRIMARYFACID", 0);
                    appointmentConfirmIntent.putExtra("from", 3);
                    // A non-numeric key_1 makes parseInt throw, and the empty catch means no
                    // screen opens.
                    appointmentConfirmIntent.putExtra("APPID", Integer.parseInt(memberAppointmentId));
                    startActivity(appointmentConfirmIntent);
                } catch (Exception ex) {
                }


            } else if (requestType.equals("10")) {
                {
                    if (!extras.containsKey("key_1")) {
                        return;
                    }
                    String offerId = extras.getString("key_1");

                    try {
                        Intent promotionIntent = new Intent(this, PromotionDetailActivity.class);
                        // Example: key_1 "42" opens the promotion detail for offer 42 with
                        // ISCHECKED 0.
                        promotionIntent.putExtra("OFFERID", Integer.parseInt(offerId));
                        promotionIntent.putExtra("ISCHECKED", 0);
                        startActivity(promotionIntent);
                    } catch (Exception ex) {
                    }
                }

            } else if (requestType.equals("9")) {
                if (extras.containsKey("key_1")) {
                    Intent inquiryDetailIntent = new Intent(this, InquiryDetailActivity.class);
                    // key_1 "1" selects inquiry type 1, and any other value selects type 2; key_2
                    // carries the complaint id.
                    if (extras.getString("key_1").equals("1")) {
                        inquiryDetailIntent.putExtra("InquiryType", 1);
                    } else {
                        inquiryDetailIntent.putExtra("InquiryType", 2);
                    }
                    inquiryDetailIntent.putExtra("complainId", extras.getString("key_2"));
                    startActivity(inquiryDetailIntent);
                }
                // change to inquiry detail screen
            } else if (requestType.equals("12")) {
                if (extras.containsKey("key_1")) {
                    String beneficiaryId = extras.getString("key_1");
                    // key_2 may be absent, in which case the request number extra is null.
                    String prescriptionRequestId = extras.getString("key_2");
                    Intent priscriptionDetailIntent = new Intent(this, EPrescriptionActivity.class);
                    priscriptionDetailIntent.putExtra("benefID", beneficiaryId);
                    priscriptionDetailIntent.putExtra("requestNo", prescriptionRequestId);
                    startActivity(priscriptionDetailIntent);
                }
                // change to prescription detail screen
            } else {
                // default: open notifications
                handleNavigationItemClick(57);
            }
        } else {
            // default: open notifications
            handleNavigationItemClick(57);
        }
    }

    /**
     * Plain dialog showing the given message with an OK button that closes it.
     */
    private void showNotificationDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.notif_dialog);
        dialog.setTitle("");
        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
        Button okButton = (Button) dialog.findViewById(R.id.ok);
        messageTextView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The guard sets isUpdateDialogShowing before building the dialog, so the callback and
     * onResume cannot show two at once. The dialog has only an Update button and cannot be
     * cancelled; tapping it opens the store and clears the flag, and because isUpdateRequired
     * stays true, the next resume shows the dialog again.
     */
    private void showUpdateDialog() {
        if (isUpdateRequired && !isUpdateDialogShowing) {
            isUpdateDialogShowing = true;
        } else {
            return;
        }
        Typeface locator = Neuron.getFontsMedium();
        CustomTFSpan tfSpan = new CustomTFSpan(locator);
        SpannableString title = new SpannableString("New Version available");
        title.setSpan(tfSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage("There is a new version available for download! Please update the app by visiting PlayStore.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        isUpdateDialogShowing = false;
                        try {
                            // The market scheme opens the store app; when no app handles it, the
                            // catch opens the web store page instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }

                })
                .show().findViewById(android.R.id.message); //Text view of Alert dialog body
        tv.setTypeface(locator);
    }

    /**
     * Compares the class name against each running service reported by the system. On recent
     * Android versions that list holds only the calling app's own services, which is enough to
     * check one of them.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void loadBottomsheet() {

    }

    /**
     * Builds the vertical drawer list from the fixed items; the adapter gets this activity as its
     * click listener, so taps arrive in onItemClick(HomeItem).
     */
    private void loadSideMenu() {

        sideMenuList = findViewById(R.id.sideMenuList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sideMenuList.setLayoutManager(mLayoutManager);
        setConstantMenuItems();
        sideMenuAdapter = new SideMenuAdapter(this, homeItems, this);
        sideMenuList.setAdapter(sideMenuAdapter);


    }

    /**
     * Expires the login token on the server with a JSON POST, using a request queue created for
     * this one call. Only a successful response clears the saved user and member, resets the
     * stored flags and counts, and restarts at the login screen. On an error the progress
     * indicator is hidden and the user stays logged in.
     */
    private void logoutMember(LOGOTMODEL logoutModel) {
        RequestQueue requestQueue;
        showProgressDialog();
        try {
            requestQueue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("TOKEN", logoutModel.TOKEN);
            jsonBody.put("USERID", logoutModel.USERID);
            final String requestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    APIClient.route("https://accounts.example/MyApp.svc/ExpireToken"), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    // The queue was created only for this request, so it is stopped once a reply
                    // arrives.
                    requestQueue.stop();
                    Log.i("VOLLEY", response);
                    new SavePrefs(MainActivity.this, UserRegisterLoginModel.class).save(null);
                    new SavePrefs(MainActivity.this, HealthHubMember.class).save(null);
                    Utils.setLoginHealthHubEmail(MainActivity.this, "");
                    Utils.setLoginHealthHubId(MainActivity.this, 0);
                    Utils.setNotificationCount(MainActivity.this, 0);
                    Utils.setIsGulfUser(MainActivity.this, 0);
                    Utils.setLogoPath(MainActivity.this, "");
                    Utils.setIsSelectProvider(MainActivity.this, 0);
                    Utils.setIsCMP(MainActivity.this, 0);
                    Utils.setIsHenner(MainActivity.this, 0);
                    Utils.setSPROVIDERId(MainActivity.this, "0");
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes any activities above an existing login screen, and
                    // finish() removes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    requestQueue.stop();

                }
            }) {

                @Override
                public byte[] getBody() {
                    try {
                        // The body is sent as UTF-8 JSON to match the content type declared below.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                // Reduces the reply to its status code text, for example "200", so onResponse logs
                // only the code and never reads the body.
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);

                    }
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    return Response.success(responseString, cacheEntry);

                }
            };
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's store listing. NO_HISTORY keeps the store page out of the back stack, and
     * MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task. When no app handles the market
     * scheme, the web listing is opened instead.
     */
    private void rateApp() {

        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }


    }

    /**
     * Broadcasts the token inside the process under the action "tokenReceiver", sends it to the
     * server when a user is saved, and always stores it in the encrypted preferences. Both
     * beneficiary fields get the saved user's id, and the system type is fixed to "android".
     */
    private void sendRegistrationToServer(String token) {
        Intent intent = new Intent("tokenReceiver");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        intent.putExtra("token", token);
        broadcastManager.sendBroadcast(intent);
        SharedPreferences prefs = Utils.getEncryptPreference(getApplicationContext(), Contract.neuronPref);
        String storedRegistrationToken = prefs.getString(Contract.neuronToken, "");

        UserRegisterLoginModel userRegisterLoginModel = (UserRegisterLoginModel) new SavePrefs(this, UserRegisterLoginModel.class).load();

        if (userRegisterLoginModel != null) {
            ControllerBody controller = new ControllerBody();
            controller.BENEFICIARYID = userRegisterLoginModel.getBeneficiaryId();
            controller.LOGGEDINBENEFID = userRegisterLoginModel.getBeneficiaryId();
            controller.TOKEN = userRegisterLoginModel.getToken();
            controller.FCMTOKEN = token;
            controller.SYSTEMTYPE = "android";
            controller.SPROVIDERID = Utils.getSPROVIDERId(getApplicationContext());
            sendTokenToServer(controller);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Contract.neuronToken, token);

        editor.apply();
    }

    /**
     * Uploads the token and ignores the outcome, so a failed upload is not retried here; the next
     * activity creation sends the token again.
     */
    private void sendTokenToServer(ControllerBody controller) {
        APIInterface apiInterface;
        apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.MemberAppToken(controller);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                response.isSuccessful();
            }
        });
    }

    /**
     * Fixed drawer entries in display order; the third argument is the function code that
     * handleNavigationItemClick receives. Bank transfer (54) is still gated there, and logout (61)
     * only asks for confirmation.
     */
    private void setConstantMenuItems() {
        homeItems.add(new HomeItem(getString(R.string.menu_profile), R.drawable.ic_profile_side, 53));
        homeItems.add(new HomeItem(getString(R.string.menu_transfer_to_bank), R.drawable.ic_bank_accounts, 54));
        homeItems.add(new HomeItem(getString(R.string.menu_notifications), R.drawable.ic_notification_side_menu, 57));
        homeItems.add(new HomeItem(getString(R.string.action_settings), R.drawable.ic_setting_side, 55));
        homeItems.add(new HomeItem(getString(R.string.inquiry_and_complaints), R.drawable.ic_inq_complaints_menu, 56));
        homeItems.add(new HomeItem(getString(R.string.faq), R.drawable.ic_faq_side_menu, 58));
        homeItems.add(new HomeItem(getString(R.string.menu_contact_us), R.drawable.ic_contact_side, 22));
        homeItems.add(new HomeItem(getString(R.string.privacy_policy), R.drawable.ic_privacy_menu, 59));
        homeItems.add(new HomeItem(getString(R.string.terms_amp_conditions), R.drawable.ic_privacy_menu, 60));
        homeItems.add(new HomeItem(getString(R.string.logout), R.drawable.ic_logout_menu, 61));
    }

    /**
     * Reads the current push token synchronously from the default app instance and passes it to
     * sendRegistrationToServer.
     */
    private void updateFirebaseToken() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance(FirebaseApp.getInstance());
        String refreshedToken = instanceId.getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Reports the rating choice and ignores both success and failure.
     */
    private void updateRatingStatus(ControllerBody controllerBody) {
        APIInterface apiInterface;

        apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.updateRateAppStatus(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {


            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the shared progress indicator with an empty message.
     */
    public void showProgressDialog() {
        customProgress.showProgress(MainActivity.this, "", false);
    }

    /**
     * mutate() gives this icon its own drawable state, so the tint does not change other items
     * that use the same resource.
     */
    private static void tintMenuItemIcon(int color, MenuItem item) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            final Drawable wrapped = drawable;
            wrapped.mutate();
            wrapped.setTint(color);
            item.setIcon(wrapped);
        }
    }

    /**
     * Fetches the promotion count for the stored health-hub id and selected language from a
     * separate base URL. When the reply is successful and its Success flag is set, Data becomes
     * promotionCount and the menu is rebuilt. Example: Data 3 shows "3", and Data 0 hides the
     * badge. Failures leave the old count.
     */
    private void getOfferscount() {
        APIInterface apiInterface;
        String BASE_URL_HEALTH_HUB_V3 = "https://members.example/hubservices/";
        apiInterface = APIClient.getClient(BASE_URL_HEALTH_HUB_V3).create(APIInterface.class);
        Call<BaseResponseViewCount> call = apiInterface.getOffersCount("" + Utils.getLoginHealthHubId(MainActivity.this), "" + Utils.getSelectedLanguage());
        call.enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, retrofit2.Response<BaseResponseViewCount> response) {
                if (response.isSuccessful()) {
                    if (response.body().Success) {

                        promotionCount = response.body().Data;
                        invalidateOptionsMenu();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {

            }
        });

    }
}
