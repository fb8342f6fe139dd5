/*
 * Searches a provider network and shows the results in one RecyclerView, following either a
 * regular path or a partner path chosen by the isHenner intent extra. onCreate sets the provider
 * type, title and adapter, reads the beneficiary country from encrypted preferences, handles the
 * location permission and starts the first load through getListValueFromApi. That method builds a
 * NetworksBody or a HennerBody and passes it to getDoctors, getProviders or getHennerPartnerList,
 * each of which refreshes its adapter. Filter lookups load lazily as chained calls that fill
 * parallel name/id lists, gated by isAlreadyLoaded, and FilterActivity's result writes the select*
 * fields that search(true) then sends. The favourite, near-by and select radio buttons act as
 * exclusive toggles whose flags go into every regular request.
 */
package com.elmemex.myapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.networks.DoctorsAdapter;
import com.elmemex.myapp.adapters.networks.HennerAdapter;
import com.elmemex.myapp.adapters.networks.ProvidersAdapter;
import com.elmemex.myapp.gps.GPSTracker;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.appointments.FavoriteModelBody;
import com.elmemex.myapp.models.networks.DoctorsModel;
import com.elmemex.myapp.models.networks.HennerElementModel;
import com.elmemex.myapp.models.networks.HennerModel;
import com.elmemex.myapp.models.networks.NetworksBody;
import com.elmemex.myapp.models.networks.ProvidersModel;
import com.elmemex.myapp.models.networks.body.HennerBody;
import com.elmemex.myapp.models.networks.body.HennerElementModelLookup;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.retrofit.BaseTask;
import com.elmemex.myapp.retrofit.Task;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the three adapter click interfaces, so row taps on doctors, providers and partner
 * entries all come back to this activity, which opens the detail, booking or eligibility screens
 * or calls the favourite endpoints.
 */
public class SearchNetworkGeneralActivity extends BaseDrawerActivity implements DoctorsAdapter.OnClickProfListing, ProvidersAdapter.onClickProvider, HennerAdapter.OnClickHennerListing {
    /**
     * Used as the log tag only by the diagnostic line in search(true).
     */
    private static final String TAG = "http";
    private DoctorsAdapter doctorsAdapter;
    private ProvidersAdapter providersAdapter;
    private HennerAdapter hennerAdapter;
    private EditText searchText;
    private RadioGroup radioGroup;
    private RadioButton favRadio, nearByRadio, selectRadio;
    /**
     * True while the favourites toggle is on; it is sent as 1 or 0 in every regular request body.
     */
    private boolean favbool;
    private String screenName;
    /**
     * Comes from the "isHenner" extra with a default of 0; 0 selects the regular network path, and
     * any other value selects the partner path with its own adapter, request body and lookups.
     */
    private int isHenner;
    private UserRegisterLoginModel user;

    /**
     * Decides whether filter() starts the lookup calls or opens FilterActivity; getDoctors and
     * getProviders also start the lookups on their first response and set it.
     */
    private boolean isAlreadyLoaded = false;
    /**
     * "-1" marks "no fix yet"; getLocation turns "-1" or "0.0" in either coordinate into empty
     * strings for both, so requests never carry the sentinel.
     */
    private String stringLatitude = "-1";
    private String stringLongitude = "-1";

    /**
     * On the regular path: 1 for doctors, 2 for hospitals, and for clinics the "providerType"
     * extra with 3 as default (8, 9 and 10 get their own titles). On the partner path: 7, 1 and 3.
     * It goes into request bodies and eligibility intents.
     */
    private int providerType;
    /**
     * Null until a filter result arrives, then the "nInNetwork" extra as a string ("0" when
     * absent); only the unfiltered provider request sends it.
     */
    private String nInNetwork = null;
    /**
     * Replaced by the list from each doctors response rather than appended to, so the adapter
     * always shows the latest search only.
     */
    private ArrayList<DoctorsModel> doctorsModelArrayList = new ArrayList<>();
    private ArrayList<ProvidersModel> providersModelArrayList = new ArrayList<>();
    private ArrayList<HennerModel> hennerModelArrayList = new ArrayList<>();
    /**
     * The regular lookup lists come in name/id pairs kept index-aligned: index 0 is a prompt entry
     * (for example the "emirates" or "region" string) and entry i of a name list matches entry i
     * of its id list.
     */
    private ArrayList<String> emiratesNameList = new ArrayList<>();
    private ArrayList<String> emiratesNameId = new ArrayList<>();
    private ArrayList<String> specialityName = new ArrayList<>();
    private ArrayList<String> specialityId = new ArrayList<>();
    private ArrayList<String> languagesName = new ArrayList<>();
    private ArrayList<String> languagesId = new ArrayList<>();
    private ArrayList<String> genderName = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();
    private ArrayList<String> nationalityName = new ArrayList<>();
    private ArrayList<String> nationalityId = new ArrayList<>();
    private ArrayList<String> FOBName = new ArrayList<>();
    private ArrayList<String> FOBId = new ArrayList<>();
    /**
     * Request code for FilterActivity; onActivityResult acts only on this code, so results from
     * the 255 requests are ignored.
     */
    private static final int FILTER_ACTIVITY_ID = 222;
    private String selectEmiratesName, selectSpecialityName, selectLanguagesName, selectFOBName, selectGenderName, selectNationalityName;
    /**
     * Null means no age bound; onActivityResult stores -1 when an extra is missing, and
     * search(true) turns -1 back into null before sending.
     */
    private Integer  nAgeFrom = null, nAgeTo = null;

    /**
     * selectbool starts true, but onCreate sets it from Utils.getIsSelectProvider before the first
     * request is built.
     */
    private boolean nearByBool = false,selectbool = true;
    /**
     * Filled by callNNTSpecialityApi with the same entries as the speciality lists, each with its
     * own prompt at index 0.
     */
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<String> serviceId = new ArrayList<>();

    // partner network lookup variables
    public ArrayList<HennerElementModelLookup.HennerLookup> hennerCountriesArrayList = new ArrayList<>();
    /**
     * Hold the raw lookup elements from the partner endpoints; each is replaced by the response's
     * elements list, not merged.
     */
    public ArrayList<HennerElementModelLookup.HennerLookup> hennerCityArrayList = new ArrayList<>();
    public ArrayList<HennerElementModelLookup.HennerLookup> hennerSpecialityArrayList = new ArrayList<>();

    /**
     * The partner name/id lists have no prompt entry at index 0, unlike the regular lists; index i
     * of a name list matches index i of its id list.
     */
    private ArrayList<String> hennerCountriesName = new ArrayList<>();
    private ArrayList<String> hennerCountriesId = new ArrayList<>();
    private ArrayList<String> hennerCityName = new ArrayList<>();
    private ArrayList<String> hennerCityId = new ArrayList<>();
    private ArrayList<String> hennerSpecialityName = new ArrayList<>();
    private ArrayList<String> hennerSpecialityId = new ArrayList<>();

    private String selectCityName, selectCountryName;
    /**
     * Null means the partner request leaves out Pays or Ville entirely.
     */
    private String selectCountryId = null, selectCityId = null;

    /**
     * Starts as "" rather than null. The partner path tests only for null, so "" still adds a
     * speciality entry with an empty Identifiant.
     */
    private String selectSpecialityId="";
    private String selectLanguagesId = null;
    private String selectGenderId = null;
    private String selectNationalityId = null;
    private String selectEmiratesId = null;
    /**
     * clearFilterValues also resets selectFOBId to "2" rather than to null or "".
     */
    private String  selectFOBId="2", selectSearchString="";
    /**
     * Read in onCreate; "45" routes the regular filter lookups to callEmiratesApi, and any other
     * value routes them to callNNTRegionApi.
     */
    private String BeneficiaryCountryID = "0";
    /**
     * Set from the extra when arriving from a universal search; the keyword is then put in the box
     * and searched at once.
     */
    private boolean isMasterSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_network_general);
        // screenName must be present, because equalsIgnoreCase is called on it in every branch
        // below and in several methods afterwards.
        screenName = getIntent().getStringExtra("screenName");
        isHenner = getIntent().getIntExtra("isHenner", 0);
        isMasterSearch = getIntent().getBooleanExtra("isMasterSearch", false);
        String keyword = getIntent().getStringExtra("keyword");

        getBackButton().setOnClickListener(v -> {
            finish();
        });
        // initView binds searchText and the radio buttons used just below. Its listeners read
        // radioGroup only when clicked, so assigning radioGroup after it is enough.
        initView();
        radioGroup = findViewById(R.id.radioGroup);
        RecyclerView mListView = findViewById(R.id.listView);
        mListView.setLayoutManager(new LinearLayoutManager(SearchNetworkGeneralActivity.this, RecyclerView.VERTICAL, false));

        // Object to get Profile data when user login
        user = new SavePrefs<>(SearchNetworkGeneralActivity.this, UserRegisterLoginModel.class).load();
        // If key creation fails, alias stays null, the create call below throws and is caught, and
        // encryptedPreferences stays null so the "0" default applies.
        SharedPreferences encryptedPreferences = null;
        String alias = null;
        try {
            alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        try {
            encryptedPreferences = EncryptedSharedPreferences
                    .create("Profile", alias, getApplicationContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value defaults to "0" when no country was saved or the store did not open. It is later parsed with
        // Integer.parseInt for every regular request, so it must stay numeric.
        BeneficiaryCountryID = encryptedPreferences != null ? encryptedPreferences.getString("BCOUNTRYID", "0") : "0";

        // Reset so that the first doctors or providers response, or the first filter tap, starts
        // the lookup calls.
        isAlreadyLoaded = false;
        if (isHenner == 0) {
            // Doctors get providerType 1 and the DoctorsAdapter; every other screenName on this
            // path uses ProvidersAdapter.
            if (screenName.equalsIgnoreCase("Doctors")) {
                providerType = 1;
                searchText.setHint(getString(R.string.search_for_a_doctors));
                getTitleTextView().setText(R.string.search_for_a_doctors);
                doctorsAdapter = new DoctorsAdapter(SearchNetworkGeneralActivity.this, doctorsModelArrayList, this, false);
                mListView.setAdapter(doctorsAdapter);
            } else {
                // A screenName that is neither "Hospitals" nor "Clinics" still gets the
                // ProvidersAdapter, but leaves providerType at 0 and the hint and title unset.
                if (screenName.equalsIgnoreCase("Hospitals")) {
                    searchText.setHint(getString(R.string.search_for_a_hospitals));
                    providerType = 2;
                    getTitleTextView().setText(R.string.search_for_a_hospitals);
                } else if (screenName.equalsIgnoreCase("Clinics")) {
                    // For example, an extra of 9 shows the optical centre hint and title, while a
                    // missing extra gives 3 and the clinic texts.
                    providerType = getIntent().getIntExtra("providerType", 3);
                    if (providerType == 8) {
                        searchText.setHint(getString(R.string.search_for_surgery_centers));
                        getTitleTextView().setText(R.string.search_for_surgery_centers);
                    } else if (providerType == 9) {
                        searchText.setHint(getString(R.string.search_for_optical_centers));
                        getTitleTextView().setText(R.string.search_for_optical_centers);
                    } else if(providerType == 10){
                        searchText.setHint(getString(R.string.serach_for_diagnostic_centers));
                        getTitleTextView().setText(R.string.serach_for_diagnostic_centers);
                    }else {
                        searchText.setHint(getString(R.string.search_for_a_clinic));
                        getTitleTextView().setText(R.string.search_for_a_clinic);
                    }

                }
                providersAdapter = new ProvidersAdapter(SearchNetworkGeneralActivity.this, providersModelArrayList, this);
                mListView.setAdapter(providersAdapter);
            }

            // The FOB reference list is loaded up front on the regular path only, unlike the other
            // lookups, which wait for the first response or filter tap.
            callFOBApi();
        } else {
            // The partner path hides the radio layout, so its requests never depend on the
            // favourite, near-by or select toggles.
            findViewById(R.id.radioLayout).setVisibility(View.GONE);
            // The partner mapping differs from the regular one: hospitals are 1 here but 2 on the
            // regular path, and doctors are 7 rather than 1.
            if (screenName.equalsIgnoreCase("Doctors")) {
                providerType = 7;
                searchText.setHint(getString(R.string.search_for_a_doctors));
                getTitleTextView().setText(R.string.search_for_a_doctors);
            } else if (screenName.equalsIgnoreCase("Hospitals")) {
                searchText.setHint(getString(R.string.search_for_a_hospitals));
                providerType = 1;
                getTitleTextView().setText(R.string.search_for_a_hospitals);
            } else if (screenName.equalsIgnoreCase("Clinics")) {
                searchText.setHint(getString(R.string.search_for_a_clinic));
                providerType = 3;
                getTitleTextView().setText(R.string.search_for_a_clinic);
            }
            // Built with null as its third argument instead of this activity.
            hennerAdapter = new HennerAdapter(SearchNetworkGeneralActivity.this, hennerModelArrayList, null);
            mListView.setAdapter(hennerAdapter);
        }
        // the list is loaded here only when no permission request is pending
        boolean isCallApi = false;

        // Permission is requested only when neither fine nor coarse location is granted; the list
        // then loads from onRequestPermissionsResult, so isCallApi stays false.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SearchNetworkGeneralActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            // Reads coordinates without searching (isGetList is false), so the single load happens
            // at the end of onCreate.
            getLocation(false);
            isCallApi = true;
        }

        boolean checkBackFrom = Utils.getIsSelectProvider(this) == 1;
        //1-> Select a Provider 0 -> Search by Location
        if(checkBackFrom) {
            // With select-provider mode on, only the select toggle is set; near-by is not checked
            // even if permission is held.
            selectRadio.setChecked(true);
            selectbool = true;
        }
        else {
            // Otherwise the select option is hidden and, when either location permission is
            // granted, near-by is checked and the flag set before the first request is built.
            selectbool = false;
            selectRadio.setVisibility(View.GONE);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                nearByRadio.setChecked(true);
                nearByBool = true;
                isCallApi = true;
                getLocation(false);
            }
        }
        // The keyword search runs even while a permission request is pending, and it is an
        // unfiltered request.
        if(isMasterSearch){//if coming from universal search print the keyword directly
            searchText.setText(keyword);
            getListValueFromApi(keyword, false);
        }else if(isCallApi){
            getListValueFromApi("", false);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; both the onCreate request and the near-by tap use that
        // code.
        switch (requestCode) {
            case 1: {
                // On a grant, near-by becomes the only active toggle. getLocation then searches
                // unless this is a master search, which already loaded the keyword list in
                // onCreate.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!nearByBool) {
                        nearByBool = true;
                        favbool = false;
                        selectbool = false;
                        nearByRadio.setChecked(true);
                    }
                    getLocation(!isMasterSearch);

                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    nearByBool = false;
                    favbool = false;
                    selectbool = false;
                    nearByRadio.setChecked(false);
                    search(false);
                }
                return;
            }
        }
    }

    /**
     * Posts the favourite and dismisses the progress dialog on either outcome; the response body
     * is not read, and the shown list is not refreshed.
     */
    private void addFavotite(Integer userId, Integer entityId, String createdBy) {
        showProgressDialog();
        FavoriteModelBody favoriteModelBody = new FavoriteModelBody();
        favoriteModelBody.USERID = userId;
        favoriteModelBody.ENTITYID = entityId;
        favoriteModelBody.CREATED_BY = createdBy;

        Call<FavoriteModelBody> call = APIClient.getClient("https://api.example/services/").create(APIInterface.class).ADDFAVORITE(favoriteModelBody);
        call.enqueue(new Callback<FavoriteModelBody>() {
            @Override
            public void onResponse(Call<FavoriteModelBody> call, Response<FavoriteModelBody> response) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FavoriteModelBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Starts the regular lookup chain used when the country is "45": emirates, then speciality,
     * language, gender and nationality. Each step starts the next from its onSuccess, and because
     * every onError is empty, a failed step ends the chain.
     */
    private void callEmiratesApi() {
        // A LinkedHashMap keeps the parameters in insertion order for the request.
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("CountryID", "45");
        // Language id is "1" for English and "2" for anything else; every request in this activity
        // uses the same rule.
        para.put("LangID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                // Clearing first lets a repeated chain rebuild the lists without duplicates; the
                // prompt goes in at index 0 with an empty id.
                emiratesNameList.clear();
                emiratesNameId.clear();
                emiratesNameId.add(+0, "");
                emiratesNameList.add(+0, getString(R.string.emirates));

                try {
                    // A parse error keeps the prompt plus any entries read before the error, and
                    // the chain still continues to the speciality call below.
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("CITYID").toString();
                        String name = jsonObject.get("DESCRIPTION").toString();
                        emiratesNameId.add(id);
                        emiratesNameList.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callSpecialityApi();
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, "Countries.svc/LoadCitiesDropList", "get", 1, 0, 0, para).execute();
    }


    /**
     * Loads reference list 41 for the FOB lookups. Success 1 with a non-empty data list replaces
     * both lists; success 1 with empty data keeps the old lists; any other success value shows the
     * server message; a null body or a network failure changes nothing.
     */
    private void callFOBApi() {
        APIInterface dns = APIClient2.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call = dns.getRefrenceByValue(41, Contract.language.equalsIgnoreCase("en") ? 1 : 2);
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() == null) {
                    return;
                }

                if (response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        List<BaseRefrencesModel> baseRefrencesModel = response.body().getData();

                        FOBName.clear();
                        FOBId.clear();

                        for (int i = 0; i < baseRefrencesModel.size(); i++) {
                            BaseRefrencesModel baseResponseBean = baseRefrencesModel.get(i);
                            // Ids are stored as strings so they fit the same String lists as the
                            // other lookups.
                            FOBId.add("" + baseResponseBean.getId());
                            FOBName.add(baseResponseBean.getName());
                        }
                    }
                } else {
                    openErrorDialog(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests LISTID "18" for doctors and "19" for every other screen, sending the language under
     * both LANGUAGEID and LangID, then continues to callLanguageApi even after a parse error.
     */
    private void callSpecialityApi() {
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("LISTID", screenName.equalsIgnoreCase("Doctors") ? "18" : "19");
        para.put("LANGUAGEID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");
        para.put("LangID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                specialityName.clear();
                specialityId.clear();
                specialityId.add(+0, "");
                specialityName.add(+0, getString(R.string.speciality));

                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("REFID").toString();
                        String name = jsonObject.get("DESCRIPTION").toString();
                        specialityId.add(id);
                        specialityName.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callLanguageApi();
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, "Referentials.svc/LoadListValues", "get", 1, 0, 0, para).execute();
    }

    /**
     * Fills the language lists from LISTID "7", then continues the chain with callGenderApi.
     */
    private void callLanguageApi() {
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("LISTID", "7");
        para.put("LANGUAGEID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                languagesName.clear();
                languagesId.clear();
                languagesId.add(+0, "");
                languagesName.add(+0, getString(R.string.languages));
                try {
                    JSONArray jsonArray = new JSONArray(result.toString());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("REFID").toString();
                        String name = jsonObject.get("DESCRIPTION").toString();
                        languagesId.add(id);
                        languagesName.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callGenderApi();
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, "Referentials.svc/LoadListValues", "get", 1, 0, 0, para).execute();
    }

    /**
     * Fills the gender lists from LISTID "6", then continues to callNationalityApi.
     */
    private void callGenderApi() {
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("LISTID", "6");
        para.put("LANGUAGEID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                genderName.clear();
                genderId.clear();
                // The prompt id is null rather than "": getListValueFromApi parses selectGenderId
                // with Integer.parseInt only when it is non-null, and parsing "" would throw
                // NumberFormatException.
                genderId.add(+0, null);
                genderName.add(+0, getString(R.string.gender));

                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("REFID").toString();
                        String name = jsonObject.get("DESCRIPTION").toString();
                        genderId.add(id);
                        genderName.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callNationalityApi();
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, "Referentials.svc/LoadListValues", "", 1, 0, 0, para).execute();
    }

    /**
     * Last step of the emirates chain; it fills the nationality lists and dismisses the progress
     * dialog on success.
     */
    private void callNationalityApi() {
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("LangID", Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                nationalityName.clear();
                nationalityId.clear();
                // Null like the gender prompt, so choosing the prompt sends no nationality.
                nationalityId.add(+0, null);
                nationalityName.add(+0, getString(R.string.nationality));
                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("COUNTRYID").toString();
                        String name = jsonObject.get("DESCRIPTION").toString();
                        nationalityId.add(id);
                        nationalityName.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, "Countries.svc/LoadCountriesDropList", "", 1, 0, 0, para).execute();
    }

    /**
     * Called by each radio toggle before it searches, so a toggle never combines with stale filter
     * choices. Speciality and FOB names go to "" and the FOB id to "2" rather than null; the
     * partner country and city ids are not touched.
     */
    private void clearFilterValues() {
        selectEmiratesName = null;
        selectEmiratesId = null;
        selectSpecialityName = "";
        selectSpecialityId = "";
        selectLanguagesName = null;
        selectLanguagesId = null;
        selectGenderName = null;
        selectGenderId = null;
        selectNationalityName = null;
        selectNationalityId = null;
        selectFOBName = "";
        selectFOBId = "2";
        selectSearchString = "";
        nAgeFrom = null;
        nAgeTo = null;
        nInNetwork = null;
    }

    /**
     * Sends the user and entity ids as strings and dismisses the progress dialog on either
     * outcome; the response is not read.
     */
    private void deleteFavotite(Integer userId, Integer entityId, String createdBy) {
        showProgressDialog();
        APIInterface dns = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        Call<FavoriteModelBody> call = dns.DELETEFAVORITE(userId + "", entityId + "");
        call.enqueue(new Callback<FavoriteModelBody>() {
            @Override
            public void onResponse(Call<FavoriteModelBody> call, Response<FavoriteModelBody> response) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FavoriteModelBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the views and listeners. Each radio button works as a toggle: tapping an inactive one
     * makes it the only active flag, and tapping the active one clears the group and its flag.
     */
    private void initView() {
        ImageView filter = findViewById(R.id.filterIcon);
        ImageView search = findViewById(R.id.searchIcon);
        favRadio = findViewById(R.id.favRadio);
        nearByRadio = findViewById(R.id.nearByRadio);
        selectRadio = findViewById(R.id.selectRadio);
        searchText = findViewById(R.id.searchText);
        // Example: with select off, a tap sets selectbool and clears favbool and nearByBool, then
        // search(true) sends the cleared filters with an empty search string.
        selectRadio.setOnClickListener(v -> {
            clearFilterValues();
            if (!selectbool) {
                selectbool = true;
                nearByBool = false;
                favbool = false;
            } else {
                radioGroup.clearCheck();
                selectbool = false;
            }
            search(true);
        });
        // Without any location permission the tap only requests it, and the result path in
        // onRequestPermissionsResult does the rest. With permission, getLocation(true) runs the
        // filtered search once a latitude other than "0.0" is read.
        nearByRadio.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SearchNetworkGeneralActivity.this, new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

            } else {
                clearFilterValues();
                if (!nearByBool) {
                    nearByBool = true;
                    favbool = false;
                    selectbool = false;
                } else {
                    radioGroup.clearCheck();
                    nearByBool = false;
                    // clearFilterValues has just emptied selectSearchString, so the typed text is
                    // copied back when near-by is switched off, and the following search keeps the
                    // user's query.
                    if (!searchText.getText().toString().equals(""))
                        selectSearchString = searchText.getText().toString();
                }
                getLocation(true);
            }
        });

        // Same toggle pattern as the select button; search(true) sends favbool as 1 or 0 with the
        // cleared filters.
        favRadio.setOnClickListener(v -> {
            clearFilterValues();
            if (!favbool) {
                favbool = true;
                nearByBool = false;
                selectbool = false;
            } else {
                radioGroup.clearCheck();
                favbool = false;
            }
            search(true);
        });


        // Only the IME search action is consumed; any other action returns false and keeps its
        // default handling.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(false);
                Utils.hideKeyboard(SearchNetworkGeneralActivity.this);
                handled = true;
            }
            return handled;
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("textChange", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("textChange", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("textChange", "afterTextChanged");
                // reload the unfiltered list once the search text is cleared
                String query = s.toString();
                // This also fires when filter() or the user empties the box, so clearing the text
                // reloads the unfiltered list; non-empty edits load nothing until a search action.
                if(query.equals("")){
                    getListValueFromApi("", false);
                }
            }
        });
        // The search icon behaves like the keyboard search action: nothing is requested while the
        // box is empty.
        search.setOnClickListener(v -> search(false));
        filter.setOnClickListener(v -> filter());
    }

    /**
     * The first call only starts the lookups and does not open the screen. On the regular path the
     * user taps again once the lists are ready; on the partner path getHennerSpecialities calls
     * filter() again at the end, which opens FilterActivity by itself.
     */
    private void filter() {
        if (!isAlreadyLoaded) {
            if (isHenner == 0) {
                //filter for emirate data
                if (BeneficiaryCountryID.equals("45")) {
                    callEmiratesApi();
                } else {
                    callNNTRegionApi(BeneficiaryCountryID);
                }
                //filter for emirate data ended.
            } else {
                showProgressDialog();
                getHennerCountries();
            }
            // Set as soon as the calls are started, not when they finish, so a tap during loading
            // opens FilterActivity with whatever the lists hold at that moment.
            isAlreadyLoaded = true;
        } else {
            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("screenName", screenName);
            intent.putExtra("isHenner", isHenner);
            // Emptying the box fires afterTextChanged, which reloads the unfiltered list while the
            // filter screen opens.
            if (!searchText.getText().toString().equals(""))
                searchText.setText("");

            if (isHenner == 0) {
                intent.putExtra("emiratesNameList", emiratesNameList);
                intent.putExtra("emiratesNameId", emiratesNameId);
                intent.putExtra("specialityName", specialityName);
                intent.putExtra("specialityId", specialityId);
                intent.putExtra("languagesName", languagesName);
                intent.putExtra("languagesId", languagesId);
                intent.putExtra("genderName", genderName);
                intent.putExtra("genderId", genderId);
                intent.putExtra("nationalityName", nationalityName);
                intent.putExtra("nationalityId", nationalityId);
                intent.putExtra("FOBName", FOBName);
                intent.putExtra("FOBId", FOBId);
            } else {
                // Partner countries and cities reuse the nationality and emirates extra names, so
                // FilterActivity reads both paths through the same keys.
                intent.putExtra("nationalityName", hennerCountriesName);
                intent.putExtra("nationalityId", hennerCountriesId);
                intent.putExtra("emiratesNameList", hennerCityName);
                intent.putExtra("emiratesNameId", hennerCityId);
                intent.putExtra("specialityName", hennerSpecialityName);
                intent.putExtra("specialityId", hennerSpecialityId);

            }
            // The choice comes back in onActivityResult under FILTER_ACTIVITY_ID; a cancelled
            // screen leaves the previous selections in place.
            startActivityForResult(intent, FILTER_ACTIVITY_ID);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Unfiltered searches send the box text and skip an empty box. Filtered searches send
     * selectSearchString with every select* value, after the -1 age markers become null; for
     * example, nAgeFrom -1 and nAgeTo 40 are sent as null and 40.
     */
    private void search(boolean isFilter) {
        if (!isFilter) {
            if(!searchText.getText().toString().isEmpty()) {
                getListValueFromApi(searchText.getText().toString(), false);
            }
        } else {
            if (nAgeFrom != null && nAgeFrom == -1) {
                nAgeFrom = null;
            }
            if (nAgeTo != null && nAgeTo == -1) {
                nAgeTo = null;
            }

            getListValueFromApi(selectSearchString, true);
            Log.d(TAG, "Search" + selectEmiratesId + "\n" + selectSpecialityId + "\n" + selectSearchString + "\n" + selectLanguagesId + "\n" + selectGenderId + "\n" + selectNationalityId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_ACTIVITY_ID && resultCode == Activity.RESULT_OK) {
            // The returned isHenner extra, not this activity's field, decides which set of fields
            // is read; string extras that are absent become null.
            int henner = data.getIntExtra("isHenner", 0);
            if (henner == 0) {

                selectEmiratesName = data.getStringExtra("selectEmiratesName");
                selectEmiratesId = data.getStringExtra("selectEmiratesId");
                selectSpecialityName = data.getStringExtra("selectSpecialityName");
                selectSpecialityId = data.getStringExtra("selectSpecialityId");
                selectLanguagesName = data.getStringExtra("selectLanguagesName");
                selectLanguagesId = data.getStringExtra("selectLanguagesId");
                selectGenderName = data.getStringExtra("selectGenderName");
                selectGenderId = data.getStringExtra("selectGenderId");
                selectNationalityName = data.getStringExtra("selectNationalityName");
                selectNationalityId = data.getStringExtra("selectNationalityId");
                selectFOBName = data.getStringExtra("selectFOBName");
                selectFOBId = data.getStringExtra("selectFOBId");
                selectSearchString = data.getStringExtra("selectSearchString");
                // -1 stands for "not returned" and is turned into null by search(true).
                nAgeFrom = data.getIntExtra("nAgeFrom", -1);
                nAgeTo = data.getIntExtra("nAgeTo", -1);
                nInNetwork = "" + data.getIntExtra("nInNetwork", 0);
            } else {
                selectSearchString = data.getStringExtra("selectSearchString");
                selectSpecialityName = data.getStringExtra("selectSpecialityName");
                selectSpecialityId = data.getStringExtra("selectSpecialityId");
                selectCountryName = data.getStringExtra("selectCountryName");
                selectCountryId = data.getStringExtra("selectCountryId");
                selectCityName = data.getStringExtra("selectCityName");
                selectCityId = data.getStringExtra("selectCityId");
            }
            // selectSearchString must be returned by FilterActivity, because equals is called on
            // it. A non-empty value refills the box, and afterTextChanged then does not reload,
            // since the text is not empty.
            if (!selectSearchString.equals("")) {
                searchText.setText(selectSearchString);
            }
            search(true);
        }
    }

    /**
     * Regular path: doctors use the long NetworksBody constructor, providers the short one, with
     * filter values only when isFilter is true and the toggles always mapped to 1/0 or "1"/"".
     * Partner path: builds a HennerBody instead.
     */
    private void getListValueFromApi(String searchString, boolean isFilter) {
        if (isHenner == 0) {
            NetworksBody networksBody;
            if (isFilter) {
                if (screenName.equalsIgnoreCase("Doctors")) {
                    networksBody = new NetworksBody(
                            Integer.parseInt(Contract.language.equalsIgnoreCase("en") ? "1" : "2")
                            , Integer.parseInt(BeneficiaryCountryID),
                            null, null, null, selectEmiratesId,
                            providerType, nAgeFrom, nAgeTo, null, null, null, selectGenderId == null ? null : Integer.parseInt(selectGenderId),
                            favbool ? 1 : 0, null, selectNationalityId, selectSpecialityId, selectLanguagesId, null, searchString, nearByBool ? 1 : 0, stringLatitude, stringLongitude,
                            null, selectbool?"1":"","100");
                } else {
                    // This branch reads the selectSearchString field rather than the searchString
                    // argument; search(true) passes that same field, so both are equal on this
                    // path.
                    networksBody = new NetworksBody(
                            Integer.parseInt(Contract.language.equalsIgnoreCase("en") ? "1" : "2")
                            , Integer.parseInt(BeneficiaryCountryID),
                            null, null, null, selectEmiratesId, providerType, "" + selectSpecialityId, selectSearchString + "",
                            nearByBool ? 1 : 0, stringLatitude, stringLongitude, favbool ? 1 : 0, null,selectbool?"1":"");
                }
            } else {
                if (screenName.equalsIgnoreCase("Doctors")) {
                    networksBody = new NetworksBody(
                            Integer.parseInt(Contract.language.equalsIgnoreCase("en") ? "1" : "2"),
                            Integer.parseInt(BeneficiaryCountryID),
                            null, null, null, null, providerType, null, null, null, 0, null, null, favbool ? 1 : 0,
                            null, null, "", "", null, searchString, nearByBool ? 1 : 0, stringLatitude, stringLongitude, null,selectbool?"1":"","100");
                } else {
                    // Only the unfiltered provider body sends nInNetwork, which is null after
                    // clearFilterValues and otherwise the string from the last filter result.
                    networksBody = new NetworksBody(Integer.parseInt(Contract.language.equalsIgnoreCase("en") ? "1" : "2"),
                            Integer.parseInt(BeneficiaryCountryID), null, null, nInNetwork, null, providerType, "", "" + searchString, nearByBool ? 1 : 0,
                            stringLatitude, stringLongitude, favbool ? 1 : 0, null,selectbool?"1":"");
                }
            }

            // Set on every regular body after construction, whichever constructor built it.
            networksBody.USERID = Utils.getLoginHealthHubId(this);
            networksBody.APPLICATION_NAME = getResources().getString(R.string.app_name);

            if (screenName.equalsIgnoreCase("Doctors")) {
                getDoctors(networksBody);
            } else {
                getProviders(networksBody);
            }
        } else {
            // Requires the user loaded in onCreate, since its beneficiary id and token are read
            // here; nom carries the free-text search.
            HennerBody hennerObj = new HennerBody();
            HennerModel.Type hennerObjType = new HennerModel.Type();
            HennerModel.Pays hennerObjCountry = null;
            HennerModel.Ville hennerObjCity = null;
            ArrayList<HennerModel.Specialites> hennerObjSpecialities = null;

            hennerObj.SPROVIDER = Utils.getSPROVIDERId(this);
            hennerObj.BENEFICIARYID = user.getBeneficiaryId();
            hennerObj.LOGGEDINBENEFID = user.getBeneficiaryId();
            hennerObj.TOKEN = user.getToken();
            hennerObj.nom = searchString;

            hennerObjType.Identifiant = "" + providerType; // 1 -> Hospital, 3 -> Clinic, 7 -> Professional
            hennerObj.Types = new ArrayList<>();
            hennerObj.Types.add(hennerObjType);

            // Country and city are attached only when chosen. Speciality is attached whenever the
            // id is non-null, which includes the initial "".
            if (isFilter) {
                //apply filter -> filter with null check condition : for the filter values ie country and city
                if (selectCountryId != null) {
                    hennerObjCountry = new HennerModel.Pays();
                    hennerObjCountry.Identifiant = selectCountryId;
                    hennerObj.Pays = hennerObjCountry;
                }

                if (selectCityId != null) {
                    hennerObjCity = new HennerModel.Ville();
                    hennerObjCity.Identifiant = selectCityId;
                    hennerObj.Ville = hennerObjCity;
                }

                if (selectSpecialityId != null) {
                    hennerObjSpecialities = new ArrayList<>();
                    HennerModel.Specialites mObjSpecialities = new HennerModel.Specialites();
                    mObjSpecialities.Identifiant = selectSpecialityId;
                    hennerObjSpecialities.add(mObjSpecialities);
                    hennerObj.Specialites = hennerObjSpecialities;
                }
            } else {
                // filter not applied -> no speciality filter is sent.
                hennerObj.Specialites = null;
            }

            //call the api for fetching the api responses
            getHennerPartnerList(hennerObj);
        }
    }

    /**
     * Shows the dialog and posts the body. A non-empty list replaces the data; an empty list shows
     * an empty adapter and a toast; a null body only dismisses the dialog. A failure leaves the
     * old list on screen.
     */
    private void getDoctors(NetworksBody networksBody) {
        showProgressDialog();
        APIInterface dns = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        Call<ArrayList<DoctorsModel>> call = dns.getDoctorsHealthHub(networksBody);
        call.enqueue(new Callback<ArrayList<DoctorsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DoctorsModel>> call, Response<ArrayList<DoctorsModel>> response) {
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        doctorsModelArrayList = response.body();
                        generateListData(doctorsModelArrayList, null);
                    } else {
                        doctorsModelArrayList = new ArrayList<>();
                        generateListData(doctorsModelArrayList, null);
                        makeToastShort(getString(R.string.no_records_found));
                    }
                } else {
                    dismissProgressDialog();
                }

                // The first response also starts the regular lookup chain, so a later first tap on
                // the filter icon opens FilterActivity straight away.
                if (!isAlreadyLoaded) {
                    String alias;
                    try {
                        alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                        alias = null;
                    }
                    SharedPreferences encryptedPreferences = null;
                    try {
                        encryptedPreferences = EncryptedSharedPreferences
                                .create("Profile", alias, getApplicationContext(),
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }
                    // Reads the country again from the same key with the same "0" default, rather
                    // than using BeneficiaryCountryID.
                    String countryId = encryptedPreferences != null ? encryptedPreferences.getString("BCOUNTRYID", "0") : "0";
                    if (countryId.equals("45")) {
                        callEmiratesApi();
                    } else {
                        callNNTRegionApi(countryId);
                    }
                    isAlreadyLoaded = true;
                } else
                    dismissProgressDialog();

                // Runs on every response, so the dialog is also closed while the emirates chain is
                // still running.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<DoctorsModel>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Like getDoctors, but a null body leaves the list untouched without a toast, and dismissal is
     * handled below.
     */
    private void getProviders(NetworksBody networksBody) {
        showProgressDialog();
        APIInterface dns = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        Call<ArrayList<ProvidersModel>> call = dns.getProvidersHealthHub(networksBody);
        call.enqueue(new Callback<ArrayList<ProvidersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ProvidersModel>> call, Response<ArrayList<ProvidersModel>> response) {

                // An empty result still replaces the adapter data, so old rows never stay visible
                // next to the "no records" toast.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        providersModelArrayList = response.body();
                        generateListData(null, providersModelArrayList);
                    } else {
                        providersModelArrayList = new ArrayList<>();
                        generateListData(null, providersModelArrayList);
                        makeToastShort(getString(R.string.no_records_found));
                    }
                }

                // This follows the same lookup bootstrap as getDoctors. The progress dialog is
                // dismissed here, except on the emirates branch, whose chain dismisses it in
                // callNationalityApi.
                if (!isAlreadyLoaded) {
                    String alias;
                    try {
                        alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                        alias = null;
                    }
                    SharedPreferences encryptedPreferences = null;
                    try {
                        encryptedPreferences = EncryptedSharedPreferences
                                .create("Profile", alias, getApplicationContext(),
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }
                    String countryId = encryptedPreferences != null ? encryptedPreferences.getString("BCOUNTRYID", "0") : "0";
                    if (countryId.equals("45")) {
                        callEmiratesApi();
                    } else {
                        callNNTRegionApi(countryId);
                        dismissProgressDialog();
                    }
                    isAlreadyLoaded = true;
                } else
                    dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<ProvidersModel>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * screenName picks the adapter, so the caller passes the list for that adapter and null for
     * the other.
     */
    private void generateListData(List<DoctorsModel> doctorsModel, List<ProvidersModel> providersModel) {
        if (screenName.equalsIgnoreCase("Doctors")) {
            doctorsAdapter.setData(doctorsModel);
            doctorsAdapter.notifyDataSetChanged();
        } else {
            providersAdapter.setData(providersModel);
            providersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used only on the partner path; the adapter gets the new list and a full refresh.
     */
    private void generateHennerListData(List<HennerModel> hennerModel) {
        hennerAdapter.setData(hennerModel);
        hennerAdapter.notifyDataSetChanged();
    }

    /**
     * Regular lookup chain for countries other than "45", with positional parameters (country id,
     * language). It refills the emirates lists with a "region" prompt and then loads specialities.
     * The language, gender and nationality lists are filled only by the emirates chain.
     */
    private void callNNTRegionApi(String countryId) {
        ArrayList<String> parms = new ArrayList<>();
        parms.add(countryId);
        parms.add(Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                emiratesNameList.clear();
                emiratesNameId.clear();
                emiratesNameId.add(+0, "");
                emiratesNameList.add(+0, getString(R.string.region));

                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("ID").toString();
                        String name = jsonObject.get("NAME").toString();
                        emiratesNameId.add(id);
                        emiratesNameList.add(name);
                    }

                    // Called inside the try, so a parse error ends this chain, whereas the
                    // emirates chain continues past parse errors.
                    callNNTSpecialityApi();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, parms, "MyNasRegion.svc/RegionList", "get").execute();
    }

    /**
     * Fills the speciality and service lists with the same entries, each list with its own prompt
     * at index 0. It ends the region chain.
     */
    private void callNNTSpecialityApi() {
        ArrayList<String> parms = new ArrayList<>();
        parms.add("750"); // key for speciality
        parms.add(Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        new Task(SearchNetworkGeneralActivity.this, new BaseTask.TaskonRun() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                specialityName.clear();
                specialityId.clear();
                serviceId.clear();
                serviceName.clear();

                specialityId.add(+0, "");
                specialityName.add(+0, getString(R.string.speciality));

                serviceId.add(+0, "");
                serviceName.add(+0, getString(R.string.service));

                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.get("ID").toString();
                        String name = jsonObject.get("NAME").toString();
                        specialityId.add(id);
                        specialityName.add(name);

                        serviceId.add(id);
                        serviceName.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, parms, "MyNasGetRefValues.svc/GetRefValue", "get").execute();
    }

    //--------------------------------------------------------------------------------------------
//    Partner network api call section starts from here
    //--------------------------------------------------------------------------------------------
    private void getHennerCountries() {
        // First step of the partner lookup chain: countries, then cities, then specialities, then
        // filter(). A non-success status or a null body skips filling but continues the chain,
        // while a network failure dismisses the dialog and stops it.
        Call<BaseResponse<HennerElementModelLookup>> call = APIClient2.getClientV3().create(APIInterface.class)
                .getHennerCountryList(Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        call.enqueue(new Callback<BaseResponse<HennerElementModelLookup>>() {
            @Override
            public void onResponse(Call<BaseResponse<HennerElementModelLookup>> call, Response<BaseResponse<HennerElementModelLookup>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        HennerElementModelLookup hennerList = response.body().getData();
                        // Lists are cleared before refilling so repeated chains do not duplicate
                        // entries.
                        hennerCountriesArrayList = hennerList.elements;
                        hennerCountriesName.clear();
                        hennerCountriesId.clear();
                        for (int counter = 0; counter < hennerCountriesArrayList.size(); counter++) {
                            HennerElementModelLookup.HennerLookup element = hennerCountriesArrayList.get(counter);
                            hennerCountriesId.add(element.identifiant);
                            hennerCountriesName.add(element.libelle);
                        }
                    }
                }
                // api call for city list
                getHennerCityList();
            }

            @Override
            public void onFailure(Call<BaseResponse<HennerElementModelLookup>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void getHennerCityList() {
        // With no countries, cities are skipped and the chain goes on to specialities, so the city
        // lists keep their earlier contents.
        if (hennerCountriesId.isEmpty()) {
            getHennerSpecialities();
            return;
        }
        // Cities are requested only for the first country; for example, countries [A, B] load only
        // A's cities.
        Call<BaseResponse<HennerElementModelLookup>> call = APIClient2.getClientV3().create(APIInterface.class)
                .getHennerCityList(hennerCountriesId.get(0), Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        call.enqueue(new Callback<BaseResponse<HennerElementModelLookup>>() {
            @Override
            public void onResponse(Call<BaseResponse<HennerElementModelLookup>> call, Response<BaseResponse<HennerElementModelLookup>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        HennerElementModelLookup hennerList = response.body().getData();
                        hennerCityArrayList = hennerList.elements;
                        hennerCityName.clear();
                        hennerCityId.clear();
                        for (int counter = 0; counter < hennerCityArrayList.size(); counter++) {
                            HennerElementModelLookup.HennerLookup element = hennerCityArrayList.get(counter);
                            hennerCityId.add(element.identifiant);
                            hennerCityName.add(element.libelle);
                        }
                    }
                }
                // api call for speciality list
                getHennerSpecialities();
            }

            @Override
            public void onFailure(Call<BaseResponse<HennerElementModelLookup>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Final step of the partner chain; it continues to filter() even when the response is
     * unsuccessful.
     */
    private void getHennerSpecialities() {
        Call<BaseResponse<HennerElementModelLookup>> call = APIClient2.getClientV3().create(APIInterface.class)
                .getHennerSpecialities(Contract.language.equalsIgnoreCase("en") ? "1" : "2");

        call.enqueue(new Callback<BaseResponse<HennerElementModelLookup>>() {
            @Override
            public void onResponse(Call<BaseResponse<HennerElementModelLookup>> call, Response<BaseResponse<HennerElementModelLookup>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        HennerElementModelLookup hennerList = response.body().getData();
                        hennerSpecialityArrayList = hennerList.elements;
                        hennerSpecialityName.clear();
                        hennerSpecialityId.clear();
                        for (int counter = 0; counter < hennerSpecialityArrayList.size(); counter++) {
                            HennerElementModelLookup.HennerLookup element = hennerSpecialityArrayList.get(counter);
                            hennerSpecialityId.add(element.identifiant);
                            hennerSpecialityName.add(element.libelle);
                        }
                    }
                }
                isAlreadyLoaded = true;
                dismissProgressDialog();

                // isAlreadyLoaded is now true, so this call opens FilterActivity with the lists
                // just loaded.
                filter();
            }

            @Override
            public void onFailure(Call<BaseResponse<HennerElementModelLookup>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Uses APIClient's V3 client, unlike the partner lookups, which use APIClient2. A successful
     * non-null response replaces the list, empty or null elements giving an empty list and a
     * toast; other responses leave the list as it is. The dialog is dismissed on every outcome.
     */
    private void getHennerPartnerList(HennerBody hennerObj) {
        showProgressDialog();
        Call<BaseResponse<HennerElementModel>> call = APIClient.getClientV3().create(APIInterface.class)
                .getHennerPartnerList(hennerObj);

        call.enqueue(new Callback<BaseResponse<HennerElementModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<HennerElementModel>> call, Response<BaseResponse<HennerElementModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    HennerElementModel hennerList = response.body().getData();
                    if (hennerList.elements != null) {
                        if (hennerList.elements.size() > 0) {
                            hennerModelArrayList = hennerList.elements;
                        } else {
                            makeToastShort(getString(R.string.no_records_found));
                            hennerModelArrayList = new ArrayList<>();
                        }
                    } else {
                        makeToastShort(getString(R.string.no_records_found));
                        hennerModelArrayList = new ArrayList<>();
                    }
                    generateHennerListData(hennerModelArrayList);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<HennerElementModel>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Booking requires a stored login id other than 0; otherwise an error dialog opens and nothing
     * else happens.
     */
    @Override
    public void onClickBookAppointment(DoctorsModel doctorData) {
        if (Utils.getLoginHealthHubId(this) != 0) {
            Intent bookintent = new Intent(SearchNetworkGeneralActivity.this, BookAppoitnmentActivity.class);
            bookintent.putExtra("ACCEPTAPPOINTMENT", doctorData.getACCEPTAPPOINTMENT());
            bookintent.putExtra("ENTITYID", doctorData.getENTITYID());
            bookintent.putExtra("APPOINTMENT_MODE", doctorData.getAPPOINTMENT_MODE());
            bookintent.putExtra("VIEWS", doctorData.getVIEWS_COUNT());
            // The reading path is prefixed only when it is non-null, non-empty and not the literal
            // "null"; for example, "img/" and "a.jpg" give "img/a.jpg", while "null" gives
            // "a.jpg".
            bookintent.putExtra("PHOTO", doctorData.getREADINGPATH() != null && !doctorData.getREADINGPATH().isEmpty() && !doctorData.getREADINGPATH().equals("null") ? doctorData.getREADINGPATH() + doctorData.getPHOTO() : doctorData.getPHOTO());
            // Language 1, or an empty SHORTNAME2, selects SHORTNAME; any other case selects
            // SHORTNAME2.
            bookintent.putExtra("SHORTNAME", Utils.getSelectedLanguage() == 1 || doctorData.getSHORTNAME2().isEmpty() ? doctorData.getSHORTNAME() : doctorData.getSHORTNAME2());
            bookintent.putExtra("DEVLATIT", stringLatitude);
            bookintent.putExtra("DEVLONG", stringLongitude);
            bookintent.putExtra("SPECIALTIES", doctorData.getSPECIALTIES_DESC());
            bookintent.putExtra("SPOKEN_LANG", doctorData.getSPOKEN_LANG_DESC());
            bookintent.putExtra("PRIMARYFACNAME", doctorData.getPRIMARYFACNAME());
            bookintent.putExtra("PRIMARYFACID", doctorData.getPRIMARYFACID());
            bookintent.putExtra("PRIMARYFACPHOTO", doctorData.getPRIMARYFACPATH() != null && !doctorData.getPRIMARYFACPATH().isEmpty() && !doctorData.getPRIMARYFACPATH().equals("null") ? doctorData.getPRIMARYFACPATH() + doctorData.getPRIMARYFACPHOTO() : doctorData.getPRIMARYFACPHOTO());
            // INNETWORK is added only when present, so the receiver sees no extra rather than a
            // null one.
            if (doctorData.getINNETWORK() != null)
                bookintent.putExtra("INNETWORK", doctorData.getINNETWORK());
            bookintent.putExtra("PRIMARYFACID", doctorData.getPRIMARYFACID());
            bookintent.putExtra("LOCATION", doctorData.getCITY_DESC() + ", " + doctorData.getCOUNTRY_DESC());
            bookintent.putExtra("RATING", doctorData.getRATING());
            bookintent.putExtra("ISFAVOURITE", doctorData.getISFAVOURITE());
            // Started for a result with code 255, which onActivityResult ignores.
            startActivityForResult(bookintent, 255);
        } else {
            openErrorDialog("You are not subscribed to HealthHub");
        }
    }

    /**
     * Ignored when the stored login id is 0; otherwise the checked state chooses between adding
     * and deleting, with the stored email as the creator.
     */
    @Override
    public void onClickFavourite(DoctorsModel doctorData, boolean isSelected) {
        if (Utils.getLoginHealthHubId(this) != 0) {
            if (isSelected) {
                addFavotite(Utils.getLoginHealthHubId(this), doctorData.getENTITYID(), Utils.getLoginHealthHubEmail(this));
            } else {
                deleteFavotite(Utils.getLoginHealthHubId(this), doctorData.getENTITYID(), Utils.getLoginHealthHubEmail(this));
            }
        }
    }

    /**
     * Opens the profile screen with ISDoctor true, using the same photo-path and name rules as
     * booking, plus the device coordinates.
     */
    @Override
    public void onClickViewProfile(DoctorsModel doctorData) {
        Intent goIntent = new Intent(SearchNetworkGeneralActivity.this, DoctorHospitalProfile.class);
        goIntent.putExtra("ENTITYID", doctorData.getENTITYID());
        goIntent.putExtra("PHOTO", doctorData.getREADINGPATH() != null && !doctorData.getREADINGPATH().isEmpty() && !doctorData.getREADINGPATH().equals("null") ? doctorData.getREADINGPATH() + doctorData.getPHOTO() : doctorData.getPHOTO());
        goIntent.putExtra("ISDoctor", true);
        goIntent.putExtra("SHORTNAME", Utils.getSelectedLanguage() == 1 || doctorData.getSHORTNAME2().isEmpty() ? doctorData.getSHORTNAME() : doctorData.getSHORTNAME2());
        goIntent.putExtra("VIEWS", doctorData.getVIEWS_COUNT());
        goIntent.putExtra("SPECIALTIES", doctorData.getSPECIALTIES_DESC());
        goIntent.putExtra("SPOKEN_LANG", doctorData.getSPOKEN_LANG_DESC());
        goIntent.putExtra("PRIMARYFACNAME", doctorData.getPRIMARYFACNAME());
        goIntent.putExtra("PRIMARYFACID", doctorData.getPRIMARYFACID());
        goIntent.putExtra("DEVLATIT", stringLatitude);
        goIntent.putExtra("DEVLONG", stringLongitude);
        goIntent.putExtra("GENDER_DESC", doctorData.getGENDER_DESC());
        goIntent.putExtra("NATIONALITY_DESC", doctorData.getNATIONALITY_DESC());
        goIntent.putExtra("APPMESSAGE", doctorData.getAPPMESSAGE());
        goIntent.putExtra("ACCEPTAPPOINTMENT", doctorData.getACCEPTAPPOINTMENT());
        goIntent.putExtra("PRIMARYFACPHOTO", doctorData.getPRIMARYFACPATH() != null && !doctorData.getPRIMARYFACPATH().isEmpty() && !doctorData.getPRIMARYFACPATH().equals("null") ? doctorData.getPRIMARYFACPATH() + doctorData.getPRIMARYFACPHOTO() : doctorData.getPRIMARYFACPHOTO());
        goIntent.putExtra("LOCATION", doctorData.getCITY_DESC() + ", " + doctorData.getCOUNTRY_DESC());
        if (doctorData.getINNETWORK() != null)
            goIntent.putExtra("INNETWORK", doctorData.getINNETWORK());
        goIntent.putExtra("ISFAVOURITE", doctorData.getISFAVOURITE());
        goIntent.putExtra("RATING", doctorData.getRATING());
        startActivityForResult(goIntent, 255);
    }

    /**
     * Passes the provider's ENTITYID as the facility id together with this screen's providerType.
     */
    @Override
    public void onClickProviderEligibility(ProvidersModel model) {
        Intent check = new Intent(SearchNetworkGeneralActivity.this, CheckEligbilityActivity.class);
        check.putExtra("PRIMARYFACID", model.getENTITYID());
        check.putExtra("PROVIDERTYPE", providerType);
        startActivity(check);
    }

    @Override
    public void onClickViewProfileHenner(HennerModel hennerModel) {

    }

    /**
     * Sends both the doctor's entity id and primary facility id, plus providerType.
     */
    @Override
    public void onClickViewEligibility(DoctorsModel doctorData) {
        Intent check = new Intent(SearchNetworkGeneralActivity.this, CheckEligbilityActivity.class);
        check.putExtra("ENTITYID", doctorData.getENTITYID());
        check.putExtra("PRIMARYFACID", doctorData.getPRIMARYFACID());
        check.putExtra("PROVIDERTYPE", providerType);
        startActivity(check);
    }

    /**
     * Opens the shared profile screen with ISDoctor false and both the facility and device
     * coordinates.
     */
    @Override
    public void onClickProviderList(ProvidersModel model) {
        Intent goIntent = new Intent(SearchNetworkGeneralActivity.this, DoctorHospitalProfile.class);
        goIntent.putExtra("ENTITYID", model.getENTITYID());
        goIntent.putExtra("PHOTO", model.getREADINGPATH() != null && !model.getREADINGPATH().isEmpty() && !model.getREADINGPATH().equals("null") ? model.getREADINGPATH() + model.getPHOTO() : model.getPHOTO());
        goIntent.putExtra("ISDoctor", false);
        goIntent.putExtra("SHORTNAME", Utils.getSelectedLanguage() == 1 || model.getSHORTNAME2().isEmpty() ? model.getSHORTNAME() : model.getSHORTNAME2());
        goIntent.putExtra("SHORTNAME2", model.getSHORTNAME2());
        goIntent.putExtra("SERVICES_DESC", model.getSERVICES_DESC());
        goIntent.putExtra("APPOINTMENTMAIL", model.getAPPOINTMENTMAIL());
        goIntent.putExtra("GROUPNAME", model.getGROUPNAME());
        goIntent.putExtra("GROUPLOGO", model.getGROUPLOGO());
        goIntent.putExtra("GROUPREADINGPATH", model.getGROUPREADINGPATH());
        goIntent.putExtra("PHONE", model.getPHONE());
        goIntent.putExtra("MOBILE", model.getMOBILE());
        goIntent.putExtra("LATITUDE", model.getLATITUDE());
        goIntent.putExtra("LONGITUDE", model.getLONGITUDE());
        goIntent.putExtra("DEVLATIT", stringLatitude);
        goIntent.putExtra("DEVLONG", stringLongitude);
        goIntent.putExtra("CITY_DESC", model.getCITY_DESC());
        goIntent.putExtra("COUNTRY_DESC", model.getCOUNTRY_DESC());
        goIntent.putExtra("LOCATION", model.getCITY_DESC() + ", " + model.getCOUNTRY_DESC());
        if (model.getINNETWORK() != null)
            goIntent.putExtra("INNETWORK", model.getINNETWORK());
        startActivityForResult(goIntent, 255);
    }

    /**
     * Forwards the stored login id without the non-zero check that onClickFavourite makes.
     */
    @Override
    public void onClickFavoriteProvider(ProvidersModel model, boolean isSelected) {
        if (isSelected) {
            addFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
        } else {
            deleteFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
        }
    }

    /**
     * Reads a fix through GPSTracker or shows its settings alert. A filtered search runs only when
     * isGetList is true and the latitude is not "0.0". Any exception is swallowed and the
     * coordinates keep their previous values.
     */
    private void getLocation(boolean isGetList) {
        GPSTracker gpsTrackerClassObj;
        try {
            gpsTrackerClassObj = new GPSTracker(this);
            if (gpsTrackerClassObj.canGetLocation()) {
                stringLatitude = String.valueOf(gpsTrackerClassObj.getLatitude());
                stringLongitude = String.valueOf(gpsTrackerClassObj.getLongitude());
                if (!stringLatitude.equals("0.0") && isGetList) {
                    search(true);
                }
            } else {
                gpsTrackerClassObj.showSettingsAlert();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Either coordinate at "-1" or "0.0" clears both; for example, latitude "0.0" with
        // longitude "55.3" leaves "" and "" for later requests and intents.
        if (stringLatitude.equals("-1") || stringLongitude.equals("-1") || stringLatitude.equals("0.0") || stringLongitude.equals("0.0")) {
            stringLatitude = "";
            stringLongitude = "";
        }
    }
}
