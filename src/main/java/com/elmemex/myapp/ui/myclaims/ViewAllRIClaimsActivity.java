/*
 * Shows a filterable list of one kind of claim for a beneficiary, with the kind taken from the
 * "claimType" intent extra, plus a horizontal slider of the beneficiaries returned by
 * Utils.getCardsList. The search box, the filter screen's result and slider taps each update
 * shared selection fields (beneficiaryId, selectClaimStatusId, the two dates, selectSearchString)
 * and then call getMemberMClaimHistory, which sends all of them in one request and rebuilds the
 * list from the reply. The claim status list is fetched separately, and the filter screen opens
 * only once it has loaded. Row taps come back through the adapter callbacks, which open a detail
 * screen or fetch a slip PDF and pass its URL to a viewer app.
 */
package com.elmemex.myapp.ui.myclaims;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.activities.FilterActivity;
import com.elmemex.myapp.activities.SlipModels.FileResponse;
import com.elmemex.myapp.adapters.FamilySliderAdapter;
import com.elmemex.myapp.interfaces.OnClickSliderFamily;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ClaimHistoryModel;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionDetailActivity;
import com.elmemex.myapp.ui.myclaims.adapters.ClaimHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAllRIClaimsActivity extends BaseDrawerActivity implements OnClickSliderFamily, ClaimHistoryAdapter.claimSettlementDetail {


    /**
     * Replaced in onCreate by the intent extra, which also defaults to 2. It picks the title and
     * search hint, is sent in every history request, and is passed to each new adapter as a
     * string.
     */
    private int claimType = 2;

    private EditText searchText;
    private RecyclerView listView,familyList;
    private ArrayList<MemberDataModel> beneficiariesList;
    private TextView noRecordText;
    private final String TAG = "Claim_HistoryActivity";

    /**
     * Null until the filter screen returns a status, and sent to the server as it stands.
     */
    private String selectClaimStatusId = null;

    /**
     * Request code that onActivityResult matches to recognise the filter screen's reply. The
     * network claim detail screen uses 255 instead.
     */
    private static final int FILTER_ACTIVITY_ID = 222;

    /**
     * Final and null, so every history request sends null in this slot.
     */
    private final String selectCheckbox = null;
    private String selectFromDate = null;
    private String selectToDate = null;
    private String selectSearchString;
    /**
     * Set only in onClickSliderFamily, so it is null until a slider item is tapped.
     */
    private String beneficiaryId = null;

    /**
     * Replaced by the list from each successful non-empty reply, and cleared when the server
     * reports failure.
     */
    private List<ClaimHistoryModel> claimHistoryModels = new ArrayList<>();
    /**
     * Becomes true only after a successful reply with at least one status row.
     */
    private boolean isStatusLoaded = false;

    /**
     * The two lists are index-aligned, name i pairs with id i, and both go to the filter screen.
     */
    public ArrayList<String> claimStatusName = new ArrayList<>();
    public ArrayList<String> claimStatusId = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_riclaims);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAllRIClaimsActivity.this.finish();
            }
        });
        noRecordText = findViewById(R.id.noRecordText);
        familyList = findViewById(R.id.familyList);
        searchText = findViewById(R.id.searchText);
        listView = findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);

        // Pressing the keyboard's search action stores the typed text, reloads the list and hides
        // the keyboard; any other editor action is passed on by returning false.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    selectSearchString = searchText.getText().toString();
                    getMemberMClaimHistory(true);
                    Utils.hideKeyboard(ViewAllRIClaimsActivity.this);

                    return true; // Indicate that the event was handled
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
            public void afterTextChanged(Editable editable) {

                // Emptying the box clears the search string and reloads at once, so the list
                // returns to its text-unfiltered state without pressing search. This runs after
                // every edit that leaves the box empty.
                if (editable.toString().equals("")) {
                    selectSearchString = "";
                    getMemberMClaimHistory(true);
                }
            }
        });

        ImageView filterIcon = findViewById(R.id.filterIcon);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showFilter();
            }
        });

        // Read before the title is set, because the title, the hint and every later request depend
        // on it.
        claimType = getIntent().getIntExtra("claimType", 2);

        // Any value other than the authorization and network constants falls into the
        // reimbursement branch, including the default of 2 when no extra was sent.
        if (claimType == Constants.AUTHORIZATION_CLAIM) {
            getTitleTextView().setText(R.string.authorizations);
            searchText.setHint(R.string.search_authorizations);
        } else if (claimType == Constants.NETWORK_CLAIM) {
            getTitleTextView().setText(R.string.network_claims);
            searchText.setHint(R.string.search_claims);
        } else {
            getTitleTextView().setText(R.string.reimbursment_claims);
            searchText.setHint(R.string.search_claims);
        }

        // The status request runs asynchronously, so setBeneficiaryrData fills the slider before
        // the status reply arrives.
        getClaimStatus();
        setBeneficiaryrData();


    }

    private void downloadFileWithBrowser(String fileUrl) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(fileUrl));
        startActivity(browserIntent);
    }

    /**
     * Shows the progress dialog, builds a slip request from the row's ids plus the saved login,
     * and opens the returned FILEURL as a PDF. The dialog is closed on failure and after every
     * response.
     */
    private void getClaimSlip(Integer beneficiaryID, Integer batchID, Integer claimID, String flag, int coName) {
        showProgressDialog();
        SavePrefs<UserRegisterLoginModel> prefs = new SavePrefs<>(this, UserRegisterLoginModel.class);
        UserRegisterLoginModel userRegisterLoginModel = prefs.load();

        ControllerBody contollerBody = new ControllerBody();
        // This uses the card's beneficiary id, together with the logged-in user's beneficiary id
        // and token from saved prefs.
        contollerBody.initClaimSlip("" + beneficiaryID, claimID, userRegisterLoginModel.getBeneficiaryId(), userRegisterLoginModel.getToken(), Utils.getSelectedLanguage());


        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberMClaimForm(contollerBody).enqueue(new Callback<FileResponse>() {
            @Override
            public void onFailure(Call<FileResponse> call, Throwable zbthrowable) {


                // A network failure only closes the dialog, and no message is shown.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {


                try {

                    if (response.isSuccessful()) {
                        // Only a body whose success is 1 opens the file; other replies show the
                        // server's message, and a non-2xx status shows the generic error.
                        if (response.body() != null && response.body().getSuccess() == 1) {

                            FileResponse claimslip = response.body();

                            String fileURL = claimslip.getData().getFILEURL();



                            openFileInBrowser(Uri.parse(fileURL));

                        } else {
                            Toast.makeText(ViewAllRIClaimsActivity.this, response.body().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(ViewAllRIClaimsActivity.this, R.string.something_went_wrong,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks for a viewer of type application/pdf for the URI. If no installed app can handle it,
     * startActivity throws ActivityNotFoundException and a toast is shown instead of crashing.
     */
    private void openFileInBrowser(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application available to open PDF", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the status options used by the filter screen, using the reference client rather than
     * the one used for claim requests.
     */
    private void getClaimStatus() {


        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);

        int langID = 1;
        // Language id is 1 when Contract.language equals "en" ignoring case, and 2 for any other
        // value. Contract.language must be non-null here.
        if (Contract.language.equalsIgnoreCase("en")) {
            langID = 1;
        } else {
            langID = 2;
        }

        apiInterface.getRefrenceByValue(589, langID).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable zbthrowable) {


            }

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {

                try {
                    // A failed call, a non-success body or an empty list leaves both lists and
                    // isStatusLoaded unchanged. Any exception from reading the body is caught and
                    // printed.
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData().size() > 0) {

                            List<BaseRefrencesModel> baseRefrencesModels = response.body().getData();
                            isStatusLoaded = true;
                            // The lists are cleared before refilling so that a repeated load from
                            // showFilter does not duplicate entries. For example, three rows give
                            // four ids: "-1" followed by the three row ids.
                            claimStatusId.clear();
                            claimStatusName.clear();
                            // Index 0 is a placeholder whose id is "-1" and whose label is the
                            // claim_status string.
                            claimStatusId.add("-1");
                            claimStatusName.add(getString(R.string.claim_status));

                            for (int i = 0; i < baseRefrencesModels.size(); i++) {

                                BaseRefrencesModel baseRefrencesModel = baseRefrencesModels.get(i);
                                // Ids are stored as strings by concatenation, because the lists
                                // are passed to the filter screen as string lists.
                                claimStatusId.add(baseRefrencesModel.getId() + "");
                                claimStatusName.add(baseRefrencesModel.getName());

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the progress dialog, sends the current selection fields with the provider id and the
     * saved login, and rebuilds the list from the reply. The dialog is closed on failure and after
     * every response.
     */
    private void getMemberMClaimHistory(boolean showPrg) {

        showProgressDialog();

        SavePrefs<UserRegisterLoginModel> prefs = new SavePrefs<>(this, UserRegisterLoginModel.class);
        UserRegisterLoginModel userRegisterLoginModel = prefs.load();
        ControllerBody controllerBody = new ControllerBody();
        // Fields still null are sent as null, so a first search sends no beneficiary, status or
        // date range.
        controllerBody.initClaimHostoryBody(Utils.getSPROVIDERId(this), beneficiaryId, claimType,
                selectClaimStatusId, selectFromDate, selectToDate,
                selectCheckbox, selectSearchString, userRegisterLoginModel.getBeneficiaryId(),
                userRegisterLoginModel.getToken());

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberMClaimHistory((controllerBody)).enqueue(new Callback<BaseResponse<ArrayList<ClaimHistoryModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Throwable zbthrowable) {

                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Response<BaseResponse<ArrayList<ClaimHistoryModel>>> response) {

                try {
                    // Three outcomes are handled. Success with rows shows the list, success with
                    // no rows shows "No Records", and any other success value shows the server
                    // message with an empty list and an error dialog.
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData().size() > 0) {

                            claimHistoryModels = response.body().getData();
                            noRecordText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            RecyclerView.Adapter adapter;
                            // A new adapter and layout manager are set on each load. The claim
                            // type is passed as text, so 2 becomes "2", and this activity serves
                            // as the row-tap callback.
                            adapter = new ClaimHistoryAdapter(claimHistoryModels, claimType + "", ViewAllRIClaimsActivity.this, ViewAllRIClaimsActivity.this);

                            listView.setLayoutManager(new LinearLayoutManager(ViewAllRIClaimsActivity.this,
                                    RecyclerView.VERTICAL, false));
                            listView.setAdapter(adapter);

                        } else {
                            // The list is only hidden here, and its previous adapter stays
                            // attached.
                            noRecordText.setText("No Records");
                            noRecordText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                        }
                    } else {
                        noRecordText.setVisibility(View.VISIBLE);
                        noRecordText.setText(response.body().getMessage());
                        // The list is cleared before an empty adapter is attached, so old rows
                        // disappear. The list's visibility is not changed in this branch.
                        claimHistoryModels.clear();
                        RecyclerView.Adapter adapter;
                        adapter = new ClaimHistoryAdapter(claimHistoryModels, claimType + "", ViewAllRIClaimsActivity.this, ViewAllRIClaimsActivity.this);
                        listView.setLayoutManager(new LinearLayoutManager(ViewAllRIClaimsActivity.this,
                                RecyclerView.VERTICAL, false));
                        listView.setAdapter(adapter);


                        openErrorDialog(response.body().getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as calling getSuccess on a null
                    // body, shows the generic error text and hides the list.
                    e.printStackTrace();
                    noRecordText.setText(R.string.something_went_wrong);
                    noRecordText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Reached after each of the three outcomes and after the catch, so the dialog
                // never stays open after a response.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClaimSettlementDetail(Integer beneficiaryID, Integer batchID, Integer claimID,
                                        String flag, int coName) {

        // flag is sent under IDPAYER and coName under STATUSID, the keys the settlement detail
        // screen reads.
        Intent i = new Intent(this, ClaimSettDetailActivity.class);
        i.putExtra("BENEFICIARYID", beneficiaryID);
        i.putExtra("BATCHID", batchID);
        i.putExtra("CLAIMID", claimID);
        i.putExtra("IDPAYER", flag);
        i.putExtra("STATUSID", coName);
        startActivity(i);
    }


    @Override
    public void onClickAuthorizationDetail(Integer beneficiaryID, Integer batchID, Integer claimID,
                                           String flag, int coName) {

        // Authorizations open the prescription detail screen in authorization mode, with the claim
        // id sent as AUTHID.
        Intent i = new Intent(this, EPrescriptionDetailActivity.class);
        i.putExtra("ISAUTH", true);
        i.putExtra("AUTHID", claimID);
        i.putExtra("BENEFICIARYID", beneficiaryID);
        i.putExtra("STATUSID", coName);
        startActivity(i);
    }

    @Override
    public void onClickNetworkClaimDetail(Integer beneficiaryID, Integer batchID, Integer claimID,
                                          String flag) {

        Intent i = new Intent(this, ViewRecentRIClaimActivity.class);
        i.putExtra("screenName", Constants.NETWORK_CLAIM_DETAIL);
        i.putExtra("BENEFICIARYID", beneficiaryID);
        i.putExtra("BATCHID", batchID);
        i.putExtra("CLAIMID", claimID);

        // Started for result with code 255, but onActivityResult here acts only on
        // FILTER_ACTIVITY_ID, so this result goes no further than super.
        startActivityForResult(i, 255);
    }

    @Override
    public void onClickSlipDetail(Integer beneficiaryID, Integer batchID, Integer claimID,
                                  String flag, int coName) {

        // Slip taps go to getClaimSlip, which fetches the PDF link.
        getClaimSlip(beneficiaryID, batchID, claimID, flag, coName);
    }


    private void setBeneficiaryrData() {

        // get(0) below requires at least one beneficiary in the cards list, or it throws
        // IndexOutOfBoundsException. The adapter is then told the first beneficiary's id.
        beneficiariesList = Utils.getCardsList(this).BENEFICIARIES;
        FamilySliderAdapter familySliderAdapter = new FamilySliderAdapter(this, beneficiariesList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        familyList.setLayoutManager(linearLayoutManager);
        familyList.setAdapter(familySliderAdapter);
        familySliderAdapter.setBeneficiaryID(beneficiariesList.get(0).getBENEFICIARYID());
    }

    private void showFilter() {


        // The filter opens only after the status list has loaded. If that request fails or returns
        // no rows, isStatusLoaded stays false and tapping the filter icon requests the list again.
        if (isStatusLoaded) {
            Intent i = new Intent(this, FilterActivity.class);
            // The filter screen gets the "AllRI" screen name and the two aligned status lists,
            // placeholder included.
            i.putExtra("screenName", "AllRI");
            i.putExtra("claimStatusName", claimStatusName);
            i.putExtra("claimStatusId", claimStatusId);
            startActivityForResult(i, FILTER_ACTIVITY_ID);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else {
            getClaimStatus();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or otherwise non-OK result leaves all earlier selections as they were.
        if (requestCode == FILTER_ACTIVITY_ID && resultCode == RESULT_OK) {

            selectFromDate = data.getStringExtra("selectFromDate");
            selectToDate = data.getStringExtra("selectToDate");
            selectSearchString = data.getStringExtra("selectSearchString");
            selectClaimStatusId = data.getStringExtra("selectClaimStatusId");
            // selectSearchString must be non-null here, as equals is called on it. A non-empty
            // value is shown in the box, which does not trigger the clear-and-reload in the text
            // watcher.
            if (!selectSearchString.equals("")) {
                searchText.setText(selectSearchString);
            }

            // Reloads with all four values the filter screen just returned.
            getMemberMClaimHistory(true);
        }

    }

    @Override
    public void onClickSliderFamily(MemberDataModel memberDataModel, int pos, boolean isLongPressed) {

        // The id is read from this activity's list at pos, not from the passed model, and stored
        // as a string that later history requests send.
        beneficiaryId = "" + beneficiariesList.get(pos).getBENEFICIARYID();
        getMemberMClaimHistory(false);
    }
}
