/*
 * Lists the member's e-prescriptions for one beneficiary picked in a horizontal family slider, and
 * reloads them from the server whenever the beneficiary, search text or filter changes. Each
 * reload goes through getEPrescription, which builds its body in generateApiParameters from the
 * fields selectFromDate, selectToDate, selectSearchString, beneficiaryId and requestNo plus the
 * saved login. Those fields are the state the listeners share with the request. onCreate doesn't
 * call getEPrescription directly; loads are started by the slider callback, the keyboard search
 * action, clearing the search box, a filter result or refreshEPrescription. A requestNo from the
 * starting Intent overrides the search text until a response arrives, and is then cleared.
 */
package com.elmemex.myapp.ui.EPriscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.activities.FilterActivity;
import com.elmemex.myapp.adapters.EPriscriptionAdapter;
import com.elmemex.myapp.adapters.FamilySliderAdapter;
import com.elmemex.myapp.interfaces.OnClickSliderFamily;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.model.EPrescriptionModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickSliderFamily so the family slider reports taps back here; that callback
 * changes the beneficiary and reloads.
 */
public class EPrescriptionActivity extends BaseDrawerActivity implements OnClickSliderFamily {
    /**
     * Request code that ties the filter screen's result to onActivityResult; results with other
     * codes are ignored there.
     */
    private final static int FILTER_ACTIVITY_ID = 222;
    private RecyclerView familyList;
    private RecyclerView listView;
    private TextView noDataTextView;
    private EditText searchText;
    /**
     * Request state read by generateApiParameters: null dates are sent as null, selectSearchString
     * starts null, and beneficiaryId stays null until the slider sets it or the first request
     * fills it from the login.
     */
    private String selectFromDate = null, selectToDate = null, selectSearchString,beneficiaryId=null;
    private ArrayList<MemberDataModel> beneficiariesList;
    /**
     * Set from the starting Intent; while non-null it replaces the search text in every request
     * body.
     */
    public String requestNo;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_prescription);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getTitleTextView().setText(getString(R.string.e_prescription));

        noDataTextView = findViewById(R.id.noDataTextView);
        familyList = findViewById(R.id.familyList);
        searchText = findViewById(R.id.searchText);
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));



        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    selectSearchString = getSearchText(EPrescriptionActivity.this).getText().toString();
                    getEPrescription();
                    Utils.hideKeyboard(EPrescriptionActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                /*clearing the search field reloads the list*/
                if (s.toString().equals("")) {
                    selectSearchString = "";
                    getEPrescription();
                }
            }
        });
        ImageView filterImage = findViewById(R.id.filterIcon);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilter();
            }
        });
        // Both extras may be absent, giving null: a null benefId selects the first family member,
        // and a null requestNo leaves searching to the user.
        String benefId=getIntent().getStringExtra("benefID");
        requestNo=getIntent().getStringExtra("requestNo");
        setBeneficiaryrData(benefId);
    }

    /**
     * Static accessors like this one let the anonymous callbacks reach the activity's fields; each
     * just returns or sets the field.
     */
    public static RecyclerView getListView(EPrescriptionActivity activity) {
        return activity.listView;
    }

    private ControllerBody generateApiParameters() {
        // Reads the saved login on every build, so the token and the member's own beneficiary id
        // reflect whatever was last saved.
        SavePrefs<UserRegisterLoginModel> savePrefs = new SavePrefs<>(this, UserRegisterLoginModel.class);
        UserRegisterLoginModel loginModel = savePrefs.load();
        ControllerBody body = new ControllerBody();

        // Falls back to the logged-in member only while no beneficiary is chosen; once filled, the
        // value persists for later requests.
        if(beneficiaryId==null)
            beneficiaryId=loginModel.getBeneficiaryId();
        // requestNo wins over typed or filtered text: a requestNo of 789 sends 789 even if the box
        // holds something else.
        if(requestNo!=null)
            selectSearchString=requestNo;
        // The selected beneficiaryId goes in the second slot and the login's own beneficiary id
        // later, so the two can differ; the language code is 1 when Contract.language is EN in any
        // letter case and 2 otherwise.
        body.initEPriscription(Utils.getSPROVIDERId(this), beneficiaryId,null, selectFromDate, selectToDate, selectSearchString,loginModel.getBeneficiaryId(), loginModel.getToken(), Contract.language.equalsIgnoreCase("EN") ? 1 : 2);
        return body;
    }

    private void getEPrescription() {
        // The dialog shown here is dismissed by both callbacks, so the request closes it whether
        // it succeeds or fails.
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<EPrescriptionModel>>> call = apiInterface.getMemberEPrescription(generateApiParameters());
        call.enqueue(new Callback<BaseResponse<ArrayList<EPrescriptionModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<EPrescriptionModel>>> call, Response<BaseResponse<ArrayList<EPrescriptionModel>>> response) {
                if (response.isSuccessful()) {
                    ArrayList<EPrescriptionModel> models = null;

                    // A null body leaves models null, which the else branch treats like an empty
                    // list.
                    if (response.body() != null)
                        models = response.body().getData();
                    if (models != null && models.size() > 0) {
                        // A non-empty list replaces the rows and hides the no-data text;
                        // a null or empty list clears the rows and shows the message.
                        EPriscriptionAdapter priscriptionAdapter = new EPriscriptionAdapter(models, EPrescriptionActivity.this);
                        getListView(EPrescriptionActivity.this).setAdapter(priscriptionAdapter);
                        getNoDataTextView(EPrescriptionActivity.this).setVisibility(View.GONE);
                    } else {
                        // A null or empty data list shows an empty adapter. The server message is used if
                        // present, otherwise the generic no-data text.
                        EPriscriptionAdapter priscriptionAdapter = new EPriscriptionAdapter(new ArrayList<EPrescriptionModel>(), EPrescriptionActivity.this);
                        getListView(EPrescriptionActivity.this).setAdapter(priscriptionAdapter);
                        getNoDataTextView(EPrescriptionActivity.this).setVisibility(View.VISIBLE);


                        if (response.body() != null && response.body().getMessage() != null)
                            getNoDataTextView(EPrescriptionActivity.this).setText((response.body().getMessage()));
                        else
                            getNoDataTextView(EPrescriptionActivity.this).setText(getString(R.string.error_no_data));

                    }
                }
                // Runs whatever the HTTP status, but onFailure skips it, so after a network
                // failure requestNo stays set and the next request still searches by it.
                if(requestNo!=null){
                    /*reset search string once the request number search is done */
                    setSelectSearchString(EPrescriptionActivity.this, "");
                    requestNo=null;
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<EPrescriptionModel>>> call, Throwable t) {
                // The list keeps whatever adapter it had before, so earlier results stay on
                // screen.
                dismissProgressDialog();
                Toast.makeText(EPrescriptionActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }


    public static TextView getNoDataTextView(EPrescriptionActivity activity) {
        return activity.noDataTextView;
    }

    public static EditText getSearchText(EPrescriptionActivity activity) {
        return activity.searchText;
    }

    public static void setSelectSearchString(EPrescriptionActivity activity, String selectSearchString) {
        activity.selectSearchString = selectSearchString;
    }

    /**
     * Lets code holding an activity reference trigger a reload, as the private method would;
     * openFilter below does the same for the filter screen.
     */
    public static void refreshEPrescription(EPrescriptionActivity activity) {
        activity.getEPrescription();
    }

    public static void openFilter(EPrescriptionActivity activity) {
        activity.showFilter();
    }

    private void setBeneficiaryrData(String beneficiaryId) {
        // Kept in a field because onClickSliderFamily maps a tab position back into this list.
        beneficiariesList = Utils.getCardsList(this).BENEFICIARIES;
        FamilySliderAdapter adapter = new FamilySliderAdapter(this, beneficiariesList, this);
        familyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        familyList.setAdapter(adapter);
        // A benefId of "1234" selects 1234 via Integer.parseInt, so it must be numeric; with no
        // benefId the first card's id is used, which needs a non-empty list.
        adapter.setBeneficiaryID(beneficiaryId != null ? Integer.parseInt(beneficiaryId) : beneficiariesList.get(0).getBENEFICIARYID());
    }

    private void showFilter() {
        Intent approvalFilter = new Intent(this, FilterActivity.class);
        approvalFilter.putExtra("screenName", "Prescription");
        // Opened for a result so onActivityResult can read the chosen dates and search text under
        // FILTER_ACTIVITY_ID.
        startActivityForResult(approvalFilter, FILTER_ACTIVITY_ID);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*apply selection from Filter and reload*/
        if (requestCode == FILTER_ACTIVITY_ID && resultCode == RESULT_OK) {
            selectFromDate = data.getStringExtra("selectFromDate");
            selectToDate = data.getStringExtra("selectToDate");
            selectSearchString = data.getStringExtra("selectSearchString");
            // The returned search text must be non-null, since equals is called on it; a non-empty
            // value is copied into the box, and because it isn't empty the text watcher issues no
            // request, leaving the single call below.
            if (!selectSearchString.equals(""))
                searchText.setText(selectSearchString);
            getEPrescription();
        }
    }

    @Override
    public void onClickSliderFamily(MemberDataModel name, int tabPosition, boolean isSelected) {
        // tabPosition indexes beneficiariesList, so slider order must match the list; an id of
        // 1234 becomes the string "1234".
        beneficiaryId=beneficiariesList.get(tabPosition).getBENEFICIARYID()+"";
        getEPrescription();
    }
}
