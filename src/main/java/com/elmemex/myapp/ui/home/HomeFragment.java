/*
 * Builds the member home screen: two horizontal menus, a pager of member cards, a latest-news
 * strip and shortcut tiles, each of which hands a numeric function id to the host MainActivity.
 * Data comes from a chain of asynchronous Retrofit calls started in onCreateView. getMyProfile
 * leads to getFamilyData, which leads to getControllerData. The controller callback then starts
 * getHealthHubUser, which leads to getNotificationCount, and getTrueDocCode, which leads to
 * getEAPCode. When this is not the first load and a controller model is cached, loadCacheData
 * fills the screen from storage instead. onAttach must store the host in activity before any view
 * or callback work, and results are shared with the rest of the app through Utils and SavePrefs
 * storage.
 */
package com.elmemex.myapp.ui.home;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.RecyclerItemClickListener;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.HeplineContactActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.MobileNumberVerificationActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.adapters.MenuItemsAdapter;
import com.elmemex.myapp.adapters.latestNewsAdopter.LatestNewsAdapter;
import com.elmemex.myapp.animations.ZoomOutPageTransformer;
import com.elmemex.myapp.interfaces.OnItemClickListener;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.HomeItem;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its tiles and as the OnItemClickListener handed to both
 * MenuItemsAdapter lists. Tile clicks therefore arrive in onClick, and menu item clicks arrive in
 * onItemClick(HomeItem).
 */
public class HomeFragment extends Fragment implements View.OnClickListener, OnItemClickListener {
    /**
     * onClick tells these tiles apart by reference equality with these fields, so each must be
     * assigned in onCreateView before a click can match it.
     */
    private LinearLayout eligibilityBtn, contactBtn, helplineBtn, appointmentBtn, callDoctorBtn, cmpBtn, meetDoctorBtn, promotionBtn;
    /**
     * Host activity, set in onAttach. Every network callback below uses it to dismiss the progress
     * dialog, switch fragments or store settings through Utils.
     */
    private MainActivity activity;
    /**
     * Items for the first horizontal menu. setConstantMenuItems fills them once and nothing
     * removes them later.
     */
    private ArrayList<HomeItem> homeItems;
    /**
     * Set only from the controller response. While it is null or empty, the helpline tile and the
     * call choice returned from the contact screen do nothing.
     */
    private String hotlineNumber;
    private ViewPager viewPagerCards;
    private WormDotsIndicator springDotsIndicator;
    private ImageView userProfileImage;
    private RelativeLayout closeArrowBtn;
    /**
     * Items for the second menu. Index 1 holds the function-id-0 entry, which loadCacheData and
     * getTrueDocCode remove when no true-doc id is known.
     */
    private ArrayList<HomeItem> hhItems;
    private TextView hhsuitText,latestNewsseemore, insuranceServiceText, eCardsText, eligibilityText;
    /**
     * Most recent card pager adapter. getControllerData sets it on the pager again when the
     * special flag is 1.
     */
    private PagerAdapter pagerAdapter;
    private TextView text_username, eapCode;
    private Picasso picasso;
    private String POLICYEFFDATE, POLICYEXPDATE;
    /**
     * Defaults to true. When it is false, onCreateView tries the cached controller model before
     * going to the network, and getControllerData shows the welcome text only while it is true.
     */
    private boolean isFirstLoad = true;
    /**
     * Stays empty until a profile reply succeeds. getControllerData calls getHealthHubUser only
     * when it is non-empty, so the cached path never triggers that lookup.
     */
    private String userEmail = "";
    /**
     * Request code for the contact chooser. onActivityResult acts only on results that carry it.
     */
    private final int REQUESTCODE_CALL = 5;
/**
 * Public so code outside this fragment can reach the second menu and the news list.
 */
public RecyclerView hhRecyclerView,lNfeaturRv;
    public MenuItemsAdapter hhItemsAdapter;
    private RelativeLayout forTitle,forLayout;

    /**
     * Lets the host pass false on a return visit so cached data is preferred. When Android
     * recreates a fragment it uses the no-argument constructor, so the flag goes back to true.
     */
    public HomeFragment(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }
    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The dots indicator is bound to the pager only after an adapter has been set, in
        // loadCacheData or getFamilyData.
        springDotsIndicator = root.findViewById(R.id.spring_dots_indicator);
        viewPagerCards = root.findViewById(R.id.viewPagerCards);
        // The true argument draws later pages in reverse order while ZoomOutPageTransformer
        // animates the slide.
        viewPagerCards.setPageTransformer(true, new ZoomOutPageTransformer());

        closeArrowBtn = root.findViewById(R.id.closeArrowBtn);
        userProfileImage = root.findViewById(R.id.userProfileImage);
        text_username = root.findViewById(R.id.text_username);
        eligibilityBtn = root.findViewById(R.id.eligbilityLayout);
        contactBtn = root.findViewById(R.id.contactLayout);
        helplineBtn = root.findViewById(R.id.helplineLayout);
        promotionBtn = root.findViewById(R.id.promotionLayout);
        eapCode = root.findViewById(R.id.eapCode);
        appointmentBtn = root.findViewById(R.id.appointmentLayout);
        callDoctorBtn = root.findViewById(R.id.callDoctorLayout);
        cmpBtn = root.findViewById(R.id.cmpLayout);
        meetDoctorBtn = root.findViewById(R.id.healthadvisorLayout);
        insuranceServiceText = root.findViewById(R.id.insuranceServiceText);
        hhsuitText = root.findViewById(R.id.hhsuitText);
        // bold font
        Typeface fontTypeface = Neuron.getFontsBold();

        // The section headings and the see-all link all share the bold typeface supplied by
        // Neuron.
        TextView lnText = root.findViewById(R.id.lnText);
        latestNewsseemore=root.findViewById(R.id.lnViewAll);
        lnText.setTypeface(fontTypeface);
        latestNewsseemore.setTypeface(fontTypeface);
        hhsuitText.setTypeface(fontTypeface);
        insuranceServiceText.setTypeface(fontTypeface);
        eCardsText = root.findViewById(R.id.eCardsText);
        eligibilityText = root.findViewById(R.id.eligibilityText);
        eCardsText.setTypeface(fontTypeface);
        eligibilityText.setTypeface(fontTypeface);

        // All tiles share this fragment as their listener, and onClick routes each one to a
        // function id.
        eligibilityBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
        helplineBtn.setOnClickListener(this);
        promotionBtn.setOnClickListener(this);
        userProfileImage.setOnClickListener(this);
        appointmentBtn.setOnClickListener(this);
        callDoctorBtn.setOnClickListener(this);
        cmpBtn.setOnClickListener(this);
        meetDoctorBtn.setOnClickListener(this);
        latestNewsseemore.setOnClickListener(this);
        // Picasso's shared instance. It loads the profile photo here and in setUserData.
        picasso = Picasso.get();

        // Both lists must exist before setConstantMenuItems appends to them and before the two
        // adapters are built from them. Later removals from hhItems are announced on
        // hhItemsAdapter.
        homeItems = new ArrayList<>();
        hhItems = new ArrayList<>();
        cmpBtn.setVisibility(View.VISIBLE);
        // Opens the contact chooser with a scene transition and hides the arrow. onActivityResult
        // shows the arrow again when a result with REQUESTCODE_CALL comes back.
        root.findViewById(R.id.closeArrowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HeplineContactActivity.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                startActivityForResult(intent, REQUESTCODE_CALL, options.toBundle());
                closeArrowBtn.setVisibility(View.GONE);
            }
        });
        // Runs on every view creation, separately from the profile chain. It uses requireContext,
        // which needs the fragment to be attached, as it is during onCreateView.
        getOfferscount();
        root.findViewById(R.id.eligibilityLayoutHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Routes to function id 19. The separate eligibility tile in onClick routes to 47.
                activity.changeFragment(false, 19);
            }
        });
        root.findViewById(R.id.eCardLayoutHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-card section opens function id 46.
                activity.changeFragment(false, 46);
            }
        });

        RecyclerView menus_recycler_view = root.findViewById(R.id.menusRecyclerview);
        // Horizontal, not reversed, so the items scroll left to right in the order
        // setConstantMenuItems added them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        menus_recycler_view.setLayoutManager(linearLayoutManager);
        // Must run before both MenuItemsAdapter constructors so the adapters start with filled
        // lists.
        setConstantMenuItems();
        MenuItemsAdapter menuItemsAdapter = new MenuItemsAdapter(activity, homeItems, this, true);
        menus_recycler_view.setAdapter(menuItemsAdapter);



       // Second menu. Its adapter is kept in a field so removals of the index-1 item can call
       // notifyDataSetChanged on it.
       hhRecyclerView = root.findViewById(R.id.hhsRecyclerview);
       forTitle = root.findViewById(R.id.tvTitleforLN);
       forLayout = root.findViewById(R.id.lyTitleforLN);
        LinearLayoutManager linearLayout2Manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        hhRecyclerView.setLayoutManager(linearLayout2Manager);
        hhItemsAdapter = new MenuItemsAdapter(activity, hhItems, this, false);
        hhRecyclerView.setAdapter(hhItemsAdapter);

        // This list gets a layout manager and an adapter only when getLatestnews receives a
        // non-empty reply.
        lNfeaturRv=root.findViewById(R.id.lnRecyclerview);

        try {
            // Any exception thrown while the request is built is only printed, which leaves the
            // news section without an adapter.
            getLatestnews("0","",false, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loaded login record supplies the beneficiary id, mobile number and token for every
        // request body below. It is used without a null check, so it must already be stored.
        UserRegisterLoginModel userdata = new SavePrefs<>(activity,UserRegisterLoginModel.class).load();
        ControllerBody otpBody = new ControllerBody();
        otpBody.getOTP(userdata.getBeneficiaryId(), userdata.getMobileNo(), userdata.getToken(), Utils.getSPROVIDERId(activity));
        // Runs on every view creation, whether the rest comes from cache or from the network.
        checkMobileNumber(otpBody);
        // A first load always runs the network chain. On a later load, a cached controller model
        // lets loadCacheData fill the screen with no profile, family or controller calls. Without
        // that cached model, the chain runs just as on a first load.
        if (isFirstLoad) {
            // The fourth argument is null here, while the body that getFamilyData builds for
            // getControllerData passes "0" in that position.
            ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(activity)
                    , userdata.getBeneficiaryId(), userdata.getToken(), null, userdata.getBeneficiaryId());
            getMyProfile(body);
        } else {
            ControllerModel controllerModel = Utils.getControllerModel(activity);
            if (controllerModel != null) {
                loadCacheData(controllerModel);
            } else {
                ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(activity)
                        , userdata.getBeneficiaryId(), userdata.getToken(), null, userdata.getBeneficiaryId());
                getMyProfile(body);
            }
        }
        return root;
    }

    /**
     * Fills the screen from storage only. The first cached beneficiary supplies the name and
     * photo, and the whole cached list backs the card pager. The FIRSTNAME and MYNASIMAGE values
     * that getMyProfile wrote to the encrypted "Profile" preferences then override the name and
     * photo when they are non-empty.
     */
    private void loadCacheData(ControllerModel controllerModel) {
        if (controllerModel != null) {
            controllerModel.getISSENSILY();
            CardsList cardsList = Utils.getCardsList(activity);
            // With a null or empty beneficiary list, the pager gets no adapter and the dots are
            // not bound, so the card area stays empty.
            if (cardsList.BENEFICIARIES != null && cardsList.BENEFICIARIES.size() > 0) {
                ArrayList<MemberDataModel> memberDataModelArrayList = cardsList.BENEFICIARIES;
                setUserData(memberDataModelArrayList.get(0));
                // Uses the activity's fragment manager, the same one getFamilyData passes when it
                // rebuilds the pager.
                pagerAdapter = new ScreenSlidePagerAdapter(activity.getSupportFragmentManager(), memberDataModelArrayList);
                viewPagerCards.setAdapter(pagerAdapter);
                springDotsIndicator.setViewPager(viewPagerCards);
            }


            String mMasterKey = null;
            try {
                mMasterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
            // If key or preference creation throws, encryptedPreferences stays null and both
            // lookups below fall back to empty strings. The values from the cached beneficiary
            // then stay on screen.
            SharedPreferences encryptedPreferences = null;
            try {
                encryptedPreferences = EncryptedSharedPreferences.create("Profile", mMasterKey, getActivity(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String image = encryptedPreferences != null ? encryptedPreferences.getString("MYNASIMAGE", "") : "";
            String fNmae = encryptedPreferences != null ? encryptedPreferences.getString("FIRSTNAME", "") : "";
            // Only a non-empty stored URL replaces the photo, and noFade shows it without a
            // fade-in.
            if (!image.equals("") && !image.isEmpty()) {
                RequestCreator imageRequest = picasso.load(image);
                imageRequest.noFade();
                imageRequest.into(userProfileImage, null);
            }
            if (!fNmae.equals("")) {
                text_username.setText(fNmae);
            }
        }

        // With no stored true-doc id, the second menu loses index 1, the function-id-0 entry. With
        // the five default items this leaves four: appointments, call doctor, cmp and promotions.
        if (Utils.getTruDocId(activity).equals("")) {
            hhItems.remove(1);
            hhItemsAdapter.notifyDataSetChanged();
        }
        // Hides the EAP label when no code is stored. Online, getEAPCode decides visibility from
        // the server reply instead.
        if (Utils.getEAPCode(activity).equals("")){
            eapCode.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server whether the mobile number needs verifying. The verification screen opens
     * only for a success code of 1 whose data is exactly "0". Any other reply, or a network
     * failure, leaves the user on the home screen.
     */
    private void checkMobileNumber(ControllerBody body) {
        Call<BaseResponse<String>> checkMobile = APIClient.getClientV3().create(APIInterface.class).checkMobileNmbr(body);
        checkMobile.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(final Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null
                        && response.body().getData().equals("0")) {
                    startActivity(new Intent(getContext(), MobileNumberVerificationActivity.class));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            }
        });
    }

    /**
     * Second step of the chain. It shows the progress dialog, fetches the family members and, when
     * the list is non-empty, saves it as the CardsList that loadCacheData later reads and rebuilds
     * the card pager from it. onResponse always dismisses the dialog and starts getControllerData;
     * onFailure only dismisses the dialog, which ends the chain there.
     */
    private void getFamilyData(ControllerBody body) {
        try {
            // Any exception from showing the dialog is printed, and the request is still sent.
            activity.showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<BaseResponse<ArrayList<MemberDataModel>>> getmemberBeneficiaries = APIClient.getClientV3().create(APIInterface.class).getMemberFamily(body);
        getmemberBeneficiaries.enqueue(new Callback<BaseResponse<ArrayList<MemberDataModel>>>() {
            @Override
            public void onResponse(final Call<BaseResponse<ArrayList<MemberDataModel>>> call, Response<BaseResponse<ArrayList<MemberDataModel>>> response) {
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        ArrayList<MemberDataModel> memberDataModelArrayList = response.body().getData();
                        if (response.body().getData().size() > 0) {
                            ArrayList<MemberDataModel> memberDataModelArrayList1 = response.body().getData();
                            // The saved CardsList and the new pager adapter both receive the same
                            // list object from the reply.
                            CardsList cardsList = new CardsList();
                            cardsList.BENEFICIARIES = memberDataModelArrayList1;
                            SavePrefs<CardsList> saveutils = new SavePrefs<>(activity, CardsList.class);
                            saveutils.save(cardsList);
                            pagerAdapter = new ScreenSlidePagerAdapter(activity.getSupportFragmentManager(), memberDataModelArrayList1);
                            viewPagerCards.setAdapter(pagerAdapter);
                            springDotsIndicator.setViewPager(viewPagerCards);
                        
                             }
                    }
                }
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebuilt from the stored login record, with "0" as the fourth argument where the
                // other bodies pass null.
                UserRegisterLoginModel userdata = new SavePrefs<>(activity,UserRegisterLoginModel.class).load();
                ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(activity)
                        , userdata.getBeneficiaryId(), userdata.getToken(), "0", userdata.getBeneficiaryId());

                getControllerData(body);
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<MemberDataModel>>> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Third step. It reads member-level settings, saves the model for later loads and pushes each
     * flag into Utils storage or the activity's views. After its branches, onResponse starts
     * getTrueDocCode whether or not the reply succeeded; onFailure logs the error, shows its
     * message in a toast and goes no further.
     */
    private void getControllerData(final ControllerBody controllerBody) {
        Call<BaseResponse<ControllerModel>> getController = APIClient.getClientV3().create(APIInterface.class).memberController(controllerBody);
        getController.enqueue(new Callback<BaseResponse<ControllerModel>>() {
            @Override
            public void onResponse(final Call<BaseResponse<ControllerModel>> call, Response<BaseResponse<ControllerModel>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            ControllerModel controllerModel = response.body().getData();
                            // The rating popup opens only when OPENRATEPOPUP is 1 and the activity
                            // is not finishing, so the popup is never attached to a closing
                            // activity.
                            if (controllerModel.getOPENRATEPOPUP() == 1 && !activity.isFinishing()) {
                                activity.operatePopUp();
                            }
                            // Saved before the flags are applied. This is the model that
                            // onCreateView and onItemClick read back through
                            // Utils.getControllerModel.
                            new SavePrefs<>(activity, ControllerModel.class).save(controllerModel);
                            // A null CHATBOT leaves the chatbot state as it was. A value of 1
                            // turns the chatbot on; any other value turns it off, hides the button
                            // and calls removeSpace.
                            if (controllerModel.CHATBOT != null) {
                                if (controllerModel.CHATBOT == 1) {
                                    try {
                                        activity.isChatbotEnable = true;
                                        activity.chatFloatingButton.setVisibility(View.VISIBLE);
                                        Utils.setIsChatBot(activity, 1);
                                    } catch (Exception e) {
                                        // An exception while enabling the chatbot is rethrown
                                        // unchecked, not printed like the others in this class.
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    Utils.setIsChatBot(activity, 0);
                                    activity.isChatbotEnable = false;
                                    activity.chatFloatingButton.setVisibility(View.GONE);
                                    activity.removeSpace();
                                }
                            }
                            // Shown only on a first load, so a return visit that reaches this call
                            // does not repeat the welcome text.
                            if (controllerModel.getWELCOMETXT() != null && isFirstLoad && activity != null) {
                                activity.showInstructionDialog(controllerModel.getWELCOMETXT());
                            }
                            // Kept in the field for onClick and onActivityResult, and also stored
                            // through Utils, but only while the fragment is attached.
                            if (controllerModel.HOTLINE != null) {
                                hotlineNumber = controllerModel.HOTLINE;
                                if (getActivity() != null) {
                                    Utils.setHotlineNumber(activity, hotlineNumber);
                                }
                            }
                            // Stored as 1 only when ALWMFWCOST is exactly 1; any other value
                            // stores 0.
                            if (controllerModel.ALWMFWCOST == 1) {
                                if (activity != null) {
                                    Utils.setIsALWMFWCOST(activity, 1);
                                }
                            } else if (activity != null) {
                                Utils.setIsALWMFWCOST(activity, 0);
                            }
                            // With HASSPECIALFLAG equal to 1, the user is stored as a Gulf user
                            // and the header shows the image at LOGOPATH, or the default mipmap
                            // when LOGOPATH is null. The pager adapter built in getFamilyData is
                            // then set again.
                            if (controllerModel.getHASSPECIALFLAG() == 1) {
                                if (activity != null) {
                                    Utils.setIsGulfUser(activity, 1);
                                    if (controllerModel.getLOGOPATH() != null) {
                                        Picasso.get().load(controllerModel.getLOGOPATH()).into(activity.headerlogo, null);
                                        Utils.setLogoPath(activity, controllerModel.getLOGOPATH());
                                    } else {
                                        activity.headerlogo.setImageDrawable(activity.getDrawable(R.mipmap.header_logo));
                                        Utils.setLogoPath(activity, "");
                                    }
                                }
                                viewPagerCards.setAdapter(pagerAdapter);
                            } else {
                                // For any other flag value, the header always gets the default
                                // logo and the Gulf-user flag is stored as 0.
                                activity.headerlogo.setImageDrawable(activity.getDrawable(R.mipmap.header_logo));
                                if (activity != null) {
                                    Utils.setIsGulfUser(activity, 0);
                                }
                            }
                            if (controllerModel.SELECTFORPAYER != null) {
                                Utils.setIsSelectProvider(activity, controllerModel.SELECTFORPAYER);
                            }
                            // Stored again whatever the flag, so a missing path always ends up
                            // stored as an empty string.
                            if (controllerModel.getLOGOPATH() != null) {
                                Utils.setLogoPath(activity, controllerModel.getLOGOPATH());
                            } else {
                                Utils.setLogoPath(activity, "");
                            }
                            // The policy dates are kept only in these fields.
                            POLICYEFFDATE = controllerModel.POLICYEFFDATE;
                            POLICYEXPDATE = controllerModel.POLICYEXPDATE;
                            // The CMP and HENNER values are stored as received, with no null
                            // check.
                            Utils.setIsCMP(activity, controllerModel.ISCMP);
                            Utils.setIsHenner(activity, controllerModel.HENNER);
                            if (getActivity() != null) {
                                getActivity().getSharedPreferences("Save", Context.MODE_PRIVATE);
                                // getHealthHubUser runs only when getMyProfile set userEmail
                                // earlier in this same chain.
                                if (!userEmail.equals("")) {
                                    getHealthHubUser(userEmail, 1);
                                }
                                // Tags later crash reports with the beneficiary id taken from the
                                // request body.
                                FirebaseCrashlytics.getInstance().setUserId(controllerBody.BENEFICIARYID);
                            } else {
                                try {
                                    if (activity != null) {
                                        activity.dismissProgressDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        try {
                            if (activity != null) {
                                activity.dismissProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A reply whose success code is not 1 is logged together with that code,
                        // and the dialog is dismissed.
                        Neuron.logSelectContentEvent(controllerBody.BENEFICIARYID, "MemberControllerApi",
                                "Responce Body not Succees Code:" + response.body().getSuccess());
                    }
                } else {
                    try {
                        if (activity != null) {
                            activity.dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null body is logged as its own event, separate from a non-success code.
                    Neuron.logSelectContentEvent(controllerBody.BENEFICIARYID, "MemberControllerApi", "Responce Body null");
                }
                // Reached after every branch above, so getTrueDocCode runs whether or not the
                // controller reply succeeded.
                getTrueDocCode(controllerBody.BENEFICIARYID);
            }

            @Override
            public void onFailure(Call<BaseResponse<ControllerModel>> call, Throwable t) {
                // A network failure is logged, its message shown as a short toast, and the dialog
                // dismissed. The chain stops here.
                Neuron.logSelectContentEvent(controllerBody.BENEFICIARYID, "MemberControllerApi", "Error:" + t.getMessage());
                Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step of the chain. It shows the progress dialog unless the fragment is being removed,
     * then loads the member profile. On success it writes the profile fields into the encrypted
     * "Profile" preferences that loadCacheData and getHealthHubUser read back. onResponse goes on
     * to getFamilyData whether or not the profile reply succeeded; onFailure only dismisses the
     * dialog.
     */
    private void getMyProfile(ControllerBody controllerBody) {
        if (!isRemoving())
            activity.showProgressDialog();
        Call<BaseResponse<MemberDataModel>> getMemberData = APIClient.getClientV3().create(APIInterface.class).getMemberProfile(controllerBody);
        getMemberData.enqueue(new Callback<BaseResponse<MemberDataModel>>() {
            @Override
            public void onResponse(final Call<BaseResponse<MemberDataModel>> call, Response<BaseResponse<MemberDataModel>> response) {
                // Requires a body, an HTTP success status and a body success code of 1. Otherwise
                // nothing is stored, and the chain still moves on to the family step.
                if (response.body() != null && response.isSuccessful() && response.body().getSuccess() == 1) {
                    final MemberDataModel memberDataModel = response.body().getData();
                    String mMasterKey = null;
                    try {
                        mMasterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences encryptedPreferences = null;
                    try {
                        // Uses the same file name, key and schemes as the reads in loadCacheData
                        // and getHealthHubUser, so those reads find these values.
                        encryptedPreferences = EncryptedSharedPreferences.create("Profile", mMasterKey, activity,
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If preference creation failed, encryptedPreferences is null and edit()
                    // throws inside this try. Nothing is then stored, and userEmail is not set, so
                    // the later HealthHub lookup is skipped.
                    try {
                        SharedPreferences.Editor editor = encryptedPreferences.edit();
                        String fullName = memberDataModel.MEMBERNAME;
                        editor.putString("FULL_NAME", fullName);
                        editor.putString("BENEFICIARYID", memberDataModel.getBENEFICIARYID() + "");
                        editor.putString("BCOUNTRYID", memberDataModel.getBCOUNTRYID() + "");
                        editor.putString("MYNASIMAGE", memberDataModel.PROFILEIMAGE);
                        editor.putString("EMAIL", memberDataModel.EMAIL);
                        editor.putString("MOBILENO", memberDataModel.MOBILENO);
                        editor.putString("COUNTRYID", memberDataModel.COUNTRYID + "");
                        editor.putString("NetworkName", memberDataModel.getNetworkTypeName());
                        // Set before the family and controller calls start, which is why
                        // getControllerData can see it.
                        userEmail = memberDataModel.EMAIL;
                        editor.putString("FIRSTNAME", memberDataModel.getFIRSTNAME());
                        // apply() writes in the background, but later reads through the same
                        // preferences in this process see the new values at once.
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setUserData(memberDataModel);
                    // body is the same object as controllerBody, so setting EMAIL here also
                    // changes the caller's request body.
                    ControllerBody body = controllerBody;
                    body.EMAIL = memberDataModel.EMAIL;
                    // Fire-and-forget: nothing on screen depends on the log reply or on its
                    // failure.
                    getLog(body);
                }
                UserRegisterLoginModel userdata = null;
                try {
                    userdata = new SavePrefs<>(activity, UserRegisterLoginModel.class).load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fetches the family with the stored login values, not the values from the profile
                // reply.
                ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(activity),
                        userdata.getBeneficiaryId(), userdata.getToken(), null, userdata.getBeneficiaryId());
                getFamilyData(body);
            }

            @Override
            public void onFailure(Call<BaseResponse<MemberDataModel>> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the greeting name and the photo. loadCacheData calls it with the first cached
     * beneficiary, and getMyProfile calls it with the fresh profile.
     */
    private void setUserData(MemberDataModel memberDataModel) {
        String Language = "AR";
        // When the app language is "AR", in any case, the Arabic first name is used if it is
        // present; otherwise the plain first name is used. For example, with "ar" and no Arabic
        // name, the plain first name is shown.
        if (Contract.language.equalsIgnoreCase(Language)){
            if (memberDataModel.getArabicFirstName() != null){
                text_username.setText(memberDataModel.getArabicFirstName());
            }else {
                text_username.setText(memberDataModel.getFIRSTNAME());
            }
        }else {
            text_username.setText(memberDataModel.getFIRSTNAME());
        }

        // A null or empty image leaves whatever photo is already shown in place.
        if (memberDataModel.PROFILEIMAGE != null && !memberDataModel.PROFILEIMAGE.isEmpty()) {
            RequestCreator imageRequest = picasso.load(memberDataModel.PROFILEIMAGE);
            imageRequest.noFade();
            imageRequest.into(userProfileImage, null);
        }
    }

    /**
     * Each HomeItem pairs a label, an icon and the function id that onItemClick routes. The method
     * only appends, so it runs once, from onCreateView, before the adapters are built.
     */
    private void setConstantMenuItems() {
        homeItems.add(new HomeItem(getString(R.string.e_prescription),R.drawable.e_prescription,48));
        homeItems.add(new HomeItem(getString(R.string.authorizations), R.drawable.authorizations, 5));
        homeItems.add(new HomeItem(getString(R.string.networks), R.drawable.networks, 44));
        homeItems.add(new HomeItem(getString(R.string.claims), R.drawable.claims, 43));
        homeItems.add(new HomeItem(getString(R.string.my_policy), R.drawable.policy, 41));
        homeItems.add(new HomeItem(getString(R.string.my_family),R.drawable.family, 42));
        homeItems.add(new HomeItem(getString(R.string.downloads), R.drawable.download, 16));

        // Order matters here: index 1 must stay the function-id-0 entry, because loadCacheData and
        // getTrueDocCode remove items by that index.
        hhItems.add(new HomeItem(getString(R.string.appointments), R.drawable.appointments, 51));
        hhItems.add(new HomeItem(getString(R.string.meetDoctor), R.drawable.meet_doctor, 0));
        hhItems.add(new HomeItem(getString(R.string.call_doctor), R.drawable.call_doctor, 49));
        hhItems.add(new HomeItem(getString(R.string.cmp), R.drawable.cmp, 45));
        hhItems.add(new HomeItem(getString(R.string.promotions), R.drawable.offers, 50));

    }

    @Override
    public void onItemClick(HomeItem item) {
        // Function id 48 starts its own activity rather than a fragment. Id 5 is blocked when the
        // cached controller model has ALWMF equal to 0; before the model is cached it is not
        // blocked. Every other id is passed straight to changeFragment.
        if (item.getMenuFunctionId() == 48) {
            startActivity(new Intent(activity, EPrescriptionActivity.class));
        } else if (item.getMenuFunctionId() == 5 && Utils.getControllerModel(activity) != null && Utils.getControllerModel(activity).getALWMF() == 0) {
            activity.openErrorDialog(getResources().getString(R.string.not_able_to_view_claim));
        } else {
            activity.changeFragment(false, item.getMenuFunctionId());
        }

    }

    @Override
    public void onItemClick(String item, int pos) {

    }

    /**
     * Last step on the true-doc branch. It shows the EAP label when the reply's data is non-null
     * and its string form is non-empty, and hides it otherwise. An unsuccessful HTTP status leaves
     * the label as it was. Both callbacks dismiss the progress dialog.
     */
    private void getEAPCode(String BeneficiaryId) {
        Call<BaseResponse> getRatingData = APIClient.getClientV3().create(APIInterface.class).GetEAPCode(BeneficiaryId);
        getRatingData.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(final Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null && !response.body().getData().toString().equals("")){
                        eapCode.setVisibility(View.VISIBLE);
                    }else {
                        eapCode.setVisibility(View.GONE);
                    }
                }
                try {
                    activity.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the profile body, with EMAIL filled in, to the member log endpoint. Neither the reply
     * nor a failure changes any state here.
     */
    private void getLog(ControllerBody controllerBody) {
        Call<BaseResponse> body = APIClient.getClientV3().create(APIInterface.class).getMemberLog(controllerBody);
        body.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(final Call<BaseResponse> call, Response<BaseResponse> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the member on the portal service by email and stores the returned id and email
     * through Utils. It then saves the member object, with PHOTO replaced by the stored profile
     * image when one exists and READINGPATH cleared. onResponse goes on to getNotificationCount
     * even after an unsuccessful status; onFailure only dismisses the dialog.
     */
    private void getHealthHubUser(String email, int set) {
        Call<HealthHubMember> signIn = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class).LoadbyUserEmail(email);
        signIn.enqueue(new Callback<HealthHubMember>() {
            @Override
            public void onResponse(Call<HealthHubMember> call, final Response<HealthHubMember> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        final HealthHubMember healthHubMember = response.body();
                        if (activity != null) {
                            // onClick later reads this stored id: a value of 0 blocks the
                            // appointment tile.
                            Utils.setLoginHealthHubId(activity, healthHubMember.USERID);
                            Utils.setLoginHealthHubEmail(activity, healthHubMember.EMAIL);
                            String mMasterKey = null;
                            try {
                                mMasterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences encryptedPreferences = null;
                            try {
                                encryptedPreferences = EncryptedSharedPreferences.create("Profile", mMasterKey, activity,
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String url = encryptedPreferences != null ? encryptedPreferences.getString("MYNASIMAGE", "") : "";
                            // Only a non-empty stored image replaces the photo that the portal
                            // returned.
                            if (!url.equals("") && !url.isEmpty()) {
                                healthHubMember.PHOTO = url;
                            }
                            healthHubMember.READINGPATH = null;
                            SavePrefs<HealthHubMember> saveutils = new SavePrefs<>(activity, HealthHubMember.class);
                            saveutils.save(healthHubMember);
                        }
                    }
                }

                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getNotificationCount();
            }

            @Override
            public void onFailure(Call<HealthHubMember> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getNotificationCount() {
        // The stored login record again supplies the beneficiary id and token.
        UserRegisterLoginModel userdata= new SavePrefs<>(activity,UserRegisterLoginModel.class).load();

        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(activity),
                userdata.getBeneficiaryId(),userdata.getToken(), null,userdata.getBeneficiaryId());

        // Asks only for unread notifications (ISREAD 0), in the selected language, for the email
        // that getHealthHubUser just stored.
        body.ISREAD = 0;
        body.LANGUAGEID=Utils.getSelectedLanguage();
        body.LOGGEDINUSER=Utils.getLoginHealthHubEmail(activity);
        Call<BaseResponse> getnotificationCount = APIClient.getClientV3().create(APIInterface.class).getMemberNotificationCount(body);
        getnotificationCount.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(final Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getData() != null) {
                        if (activity != null) {
                            // The cast expects the numeric data to arrive as a Double. Math.round
                            // then gives a long that is narrowed to int; for example, 2.6 becomes
                            // 3.
                            activity.notifCount = (int) Math.round((Double) response.body().getData());
                            // Redraws the options menu so the new count appears.
                            activity.invalidateOptionsMenu();
                            Utils.setNotificationCount(activity, activity.notifCount);
                            // A positive count is shown on the launcher badge. Zero or a negative
                            // count, such as -1, clears the badge with 0.
                            if (activity.notifCount > 0){
                                ShortcutBadger.applyCount(activity,activity.notifCount);
                            }else {
                                ShortcutBadger.applyCount(activity,0);
                            }
                         }
                    }
                }
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // fetches the published offers shown in the latest news list
    private void getLatestnews(String searchText, String hospitalId, boolean isFeatured,String parentTopicId) {
        // The results are not stored; they only fill lNfeaturRv. The filter values come from the
        // caller, while language and email come from Utils.
        Call<ArrayList<PromotionsModel>> promotions = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class).searchPublishedOffers(searchText, hospitalId, parentTopicId, "" + Utils.getSelectedLanguage(),
                Utils.getLoginHealthHubEmail(activity), 2, 1);
        promotions.enqueue(new Callback<ArrayList<PromotionsModel>>() {
            @Override
            public void onFailure(Call<ArrayList<PromotionsModel>> call, Throwable t) {
                try {
                    // A failure is shown as a toast, and the news title and list stay as they were
                    // inflated.
                    Toast.makeText(HomeFragment.this.getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<PromotionsModel>> call,final Response<ArrayList<PromotionsModel>> response) {



                // Only a successful, non-empty list shows the title rows and builds the adapter.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {

                            forTitle.setVisibility(View.VISIBLE);
                            forLayout.setVisibility(View.VISIBLE);
                            // The sublist runs from 0 to the full size, so this copies every
                            // returned offer, not just three. For example, 7 offers give 7 cards.
                            final List<PromotionsModel> top3=new ArrayList<>(response.body().subList(0,response.body().size()));



                            LinearLayoutManager manager = new LinearLayoutManager(activity , RecyclerView.HORIZONTAL, false);
                            lNfeaturRv.setLayoutManager(manager);
                            // The list is built horizontally, like the two menus, from the copied
                            // list.
                            LatestNewsAdapter adapter = new LatestNewsAdapter(activity , top3,false,0);
                            lNfeaturRv.setAdapter(adapter);
                            // The position indexes top3, the same list the adapter shows, so a tap
                            // opens the offer on the tapped card, passing its OFFERID and
                            // ISCHECKED values.
                            lNfeaturRv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    activity.changeFragment11(false,2222222,top3.get(position).OFFERID,top3.get(position).ISCHECKED);
                                }

                            }));


                        }
                    }
                }

            }

        });
    }



    /**
     * When the reply carries a non-empty value, it is stored as the true-doc id. An empty or
     * missing value stores "" and removes the index-1 menu item. An unsuccessful status changes
     * neither. onResponse then always starts getEAPCode; onFailure only dismisses the dialog.
     */
    private void getTrueDocCode(final String BeneficiaryId) {
        Call<BaseResponse> gettruedocCode = APIClient.getClientV3().create(APIInterface.class).GetTrueDocCode(BeneficiaryId);
        gettruedocCode.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(final Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null && !response.body().getData().toString().equals("")){
                        Utils.setTruDocId(activity,response.body().getData().toString());
                    } else {
                        Utils.setTruDocId(activity,"");
                        // Removes by position, so with the five default items the function-id-0
                        // entry is the one dropped.
                        hhItems.remove(1);
                        hhItemsAdapter.notifyDataSetChanged();
                    }
                }
                getEAPCode(BeneficiaryId);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                   if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the offer count for the stored login id and language, stores it on the activity and
     * redraws the options menu. The progress dialog is dismissed in both callbacks.
     */
    private void getOfferscount() {
        Call<BaseResponseViewCount> normaloffers = APIClient.getClient("https://portal.service.example/api/").create(APIInterface.class).getOffersCount("" + Utils.getLoginHealthHubId(requireContext())
                , "" + Utils.getSelectedLanguage());
        normaloffers.enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(final Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> response) {
                // The count is applied only for an HTTP success whose body reports Success as
                // true.
                if (response.isSuccessful() && response.body().Success) {
                    if (activity != null) {
                        activity.promotionCount = response.body().Data;
                        activity.invalidateOptionsMenu();
                    }
                }
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {
                try {
                    if (activity != null) {
                        activity.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // initialize the alternate section background colors
    private void initbgForCigna(View root){
        // first section
        LinearLayout eligibilityBg = root.findViewById(R.id.eligbilityBg);
        // Each id must exist in the layout passed in, because every lookup below is used without a
        // null check.
        LinearLayout helpLineBg = root.findViewById(R.id.helplinebg);
        LinearLayout contactUsBg = root.findViewById(R.id.contactUsBg);
        LinearLayout promotionBg = root.findViewById(R.id.promotionBg);

        // The four tiles of the first section share one green drawable.
        eligibilityBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_green_cigna));
        helpLineBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_green_cigna));
        contactUsBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_green_cigna));
        promotionBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_green_cigna));

        // second section
        LinearLayout appointmentBg = root.findViewById(R.id.appointmentBg);
        LinearLayout callDoctorBg = root.findViewById(R.id.callDoctorBg);
        LinearLayout cmpBg = root.findViewById(R.id.cmpBg);
        LinearLayout healthHubBg = root.findViewById(R.id.healthBg);

        // The four tiles of the second section share one blue drawable.
        appointmentBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_blue_cigna));
        callDoctorBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_blue_cigna));
        cmpBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_blue_cigna));
        healthHubBg.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_blue_cigna));
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast means only MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(final View view) {
        // Each tile maps to a fixed function id, for example contact to 22 and promotions to 50.
        // The e-card and eligibility sections that are wired in onCreateView use their own ids
        // instead.
        if (view == eligibilityBtn) {
            activity.changeFragment(false, 47);
        } else if (view == contactBtn) {
            activity.changeFragment(false, 22);
        } else if (view == promotionBtn) {
            activity.changeFragment(false, 50);
        } else if (view == helplineBtn) {
            // Calls only when the controller reply has supplied a non-empty hotline number;
            // otherwise the tap is ignored.
            if (hotlineNumber != null && !hotlineNumber.equals("")) {
                activity.callPhone(hotlineNumber);
            }
        } else if (view == appointmentBtn) {
            // A stored HealthHub id of 0 shows an error dialog instead of opening appointments.
            if (Utils.getLoginHealthHubId(activity) == 0) {
                activity.openErrorDialog("You are not subscribed to HealthHub");
            } else {
                activity.changeFragment(false, 51);
            }
        } else if (view == callDoctorBtn) {
            activity.changeFragment(false, 49);
        } else if (view == cmpBtn) {
            activity.changeFragment(false, 45);
        } else if (view == meetDoctorBtn) {
            // Passes true as the first argument, unlike the other tiles, together with function id
            // 0.
            activity.changeFragment(true, 0);
        } else if (view == userProfileImage) {
            // The profile photo goes through the navigation handler with id 53, not through
            // changeFragment.
            activity.handleNavigationItemClick(53);
        }
        // Checked outside the else-if chain; since a view matches only one field, at most one
        // branch fires.
        if (view == latestNewsseemore){
            activity.changeFragment(true, 196);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog still showing when the user leaves, because a pending
        // reply may come later or never.
        try {
            if (activity != null) {
                activity.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a dialog with the dialog_box_new layout and the title "Note!". No reference
     * to it is kept, so this fragment cannot dismiss it later.
     */
    public void openDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_box_new);
        dialog.setTitle("Note!");
        dialog.show();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The arrow is shown again for any result from the chooser, including a cancel.
        if (requestCode == REQUESTCODE_CALL) {
            closeArrowBtn.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK) {
                // The "result" extra picks the action: 1 calls the hotline, 2 opens contact (22),
                // 3 opens downloads (16) and 4 opens promotions (50). A missing extra reads as 0
                // and does nothing.
                int mo = data.getIntExtra("result", 0);
                if (mo == 1) {
                    if (hotlineNumber != null && !hotlineNumber.equals("")) {
                        activity.callPhone(hotlineNumber);
                    }
                } else if (mo == 2) {
                    activity.changeFragment(false, 22);
                } else if (mo == 3) {
                    activity.changeFragment(false, 16);
                } else if (mo == 4) {
                    activity.changeFragment(false, 50);
                }
            }
        }
    }



    // ViewPager Adapter
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keeps the list that was passed in, not a copy, so page count and contents follow that
         * list.
         */
        private final ArrayList<MemberDataModel> beneficiaries;

        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<MemberDataModel> beneficiaries) {
            super(fm);
            this.beneficiaries = beneficiaries;
        }

        @Override
        public int getCount() {
            // Page count equals the number of beneficiaries; with an empty list the pager shows no
            // pages.
            return beneficiaries.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Creates one CardFragment per page, with its beneficiary and position. As a state
            // adapter, it may destroy pages out of range after saving their state.
            return new CardFragment(beneficiaries.get(position),position);
        }
    }
}
