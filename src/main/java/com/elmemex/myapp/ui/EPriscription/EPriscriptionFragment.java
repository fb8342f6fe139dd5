/*
 * Shows the user's e-prescription history on a screen that reuses the claims layout, hiding the
 * claim-type, to-date and checkbox controls. Every load goes through generateApiParameters, which
 * reads the saved login, the beneficiary spinner and the shared select* fields. It then goes
 * through getEPriscriptionHistory, which posts those values and switches between the result list,
 * the no-record text and the filter panel. The filter panel fetches its status choices from the
 * server each time it opens. The date picker, spinners and text listeners only write the select*
 * fields, which the next request then reads. Both network callbacks check isAdded before touching
 * views, and each showDialog is matched by a hideDialog on every callback path.
 */
package com.elmemex.myapp.ui.EPriscription;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.EPriscriptionAdapter;
import com.elmemex.myapp.adapters.SpinnerCustomAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ClaimHistoryModel;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.ClaimNavigationListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements EPriscriptionAdapter.claimSettlementDetail, whose only method,
 * onClaimSettlementDetail, has an empty body here.
 */
public class EPriscriptionFragment extends BaseFragment implements EPriscriptionAdapter.claimSettlementDetail {

    /**
     * Used by newInstance: it calls BaseFragment's no-argument constructor, so no
     * ClaimNavigationListener is passed, and selectClaimTypeId keeps its default of 2.
     */
    public EPriscriptionFragment(
    ) {
    }

    /**
     * Used only as the log tag in the status spinner's selection listener.
     */
    private String TAG = "Claim_HistoryActivity";
    /**
     * naslist is the filter panel (scrollview_filter), and searchButton is the search_layout that
     * sends the filtered request.
     */
    private LinearLayout naslist, profile, family, inscards, noti, net, searchButton;
    private ImageView claim_open;
    private EditText search;
    private RecyclerView recyclerViewClaimHistory;
    private TextView noRecordText;
    /**
     * Replaced only when a response has at least one record, so an empty result leaves the
     * previous list in place.
     */
    private List<ClaimHistoryModel> claimHistoryModels = new ArrayList<>();
    public ArrayList<String> claimTypeNameList = new ArrayList<>();
    public ArrayList<String> claimTypeNameId = new ArrayList<>();
    public ArrayList<String> claimStatusName = new ArrayList<>();
    /**
     * Parallel to claimStatusName, so index i in one matches index i in the other. Index 0 holds
     * the placeholder, id -1 with the "status" string, and the spinner position indexes both
     * lists.
     */
    public ArrayList<Integer> claimStatusId = new ArrayList<>();
    private Spinner spinnerClaimStatus;
    private Integer selectClaimTypeId = 2;
    /**
     * Null means no status filter; it stays null until a real status is picked.
     */
    private Integer selectClaimStatusId = null;
    /**
     * selectFromDate is a month-day-year string, or empty when no date is chosen.
     * selectSearchString is empty when there is no search term.
     */
    private String selectClaimTypeName, selectClaimStatusName, selectFromDate = "", selectSearchString = "";
    /**
     * Its order matches the beneficiary spinner items, so a spinner position can index this list
     * directly.
     */
    private ArrayList<MemberDataModel> beneficiariesList;
    private Spinner spinner_beneficiary_type;

    /**
     * Stores the given claim type in place of the default of 2.
     */
    public EPriscriptionFragment(ClaimNavigationListener claimNavigationListener, int claimTypeId) {
        super(claimNavigationListener);
        this.selectClaimTypeId = claimTypeId;
    }

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared claims layout and then hides the claim-type and to-date views, which
        // this screen does not use.
        View view = inflater.inflate(R.layout.fragment_my_claims, container, false);
        view.findViewById(R.id.viewClaimType).setVisibility(View.GONE);
        view.findViewById(R.id.toDateView).setVisibility(View.GONE);
        naslist = view.findViewById(R.id.scrollview_filter);
        search = view.findViewById(R.id.nsearch);
        search.setHint(R.string.search_e_prescription);
        textViewFromDate = view.findViewById(R.id.claim_from_date);
        textViewFromDate.setHint(getString(R.string.date));
        ((RelativeLayout) view.findViewById(R.id.to_date)).setVisibility(View.GONE);
        spinnerClaimStatus = view.findViewById(R.id.spinner_claim_status);

        spinner_beneficiary_type = view.findViewById(R.id.spinner_beneficiary_type);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_search_claim_history);
        checkBox.setVisibility(View.GONE);
        searchButton = view.findViewById(R.id.search_layout);
        claim_open = view.findViewById(R.id.searchnas);
        noRecordText = view.findViewById(R.id.noRecordText);
        // The filter panel starts hidden, so the result list is what shows first.
        naslist.setVisibility(View.GONE);
        recyclerViewClaimHistory = view.findViewById(R.id.claim_history_list);

        beneficiariesList = Utils.getCardsList(getActivity()).BENEFICIARIES;
        // Runs before the beneficiary spinner has an adapter, so its selected position is -1 and
        // this first request uses the saved user's own beneficiary id. isFromSearch is false, so
        // an empty result shows noRecordText.
        getEPriscriptionHistory(generateApiParameters(), false);
        // Once this adapter is set, the spinner selects its first item, so later requests use the
        // first beneficiary's id unless another is picked.
        setBeneficiarySpinnerData();

        ((ImageView) view.findViewById(R.id.filter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel brings the result list back without sending a new request.
                if (naslist.getVisibility() == View.VISIBLE) {
                    Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                    naslist.startAnimation(slideDown);

                    naslist.setVisibility(View.GONE);
                    recyclerViewClaimHistory.setVisibility(View.VISIBLE);

                } else {
                    // Opening the panel clears the from date in both the view and selectFromDate,
                    // so a new filter starts with no date. It also hides the results while the
                    // panel is open.
                    noRecordText.setVisibility(View.GONE);
                    textViewFromDate.setText("");

                    selectFromDate = "";
                    recyclerViewClaimHistory.setVisibility(View.GONE);

                    Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                    naslist.startAnimation(slideUp);
                    naslist.setVisibility(View.VISIBLE);
                    slideUp.setFillEnabled(true);
                    slideUp.setFillAfter(true);
                    // Status choices are fetched again on every opening, and the rebuilt spinner
                    // adapter starts at the placeholder entry.
                    getClaimStatus();


                }
            }
        });

        ((RelativeLayout) view.findViewById(R.id.fromdate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDate(0);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a request even when the field is empty, unlike claim_open and the keyboard
                // action. isFromSearch is true, so an empty result shows a toast and leaves the
                // list's visibility as it was.
                selectSearchString = !search.getText().toString().isEmpty() ? search.getText().toString() : "";
                textViewFromDate.getText().toString().length();
                getEPriscriptionHistory(generateApiParameters(), true);
            }
        });

        search.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(
                            TextView v, int actionId, KeyEvent event
                    ) {
                        // A search action on an empty field is still consumed by returning true,
                        // but nothing is sent. isFromSearch is false here, so an empty result
                        // shows noRecordText.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (!search.getText().toString().isEmpty()) {
                                hideKeyBoard(v);
                                selectSearchString = search.getText().toString();
                                getEPriscriptionHistory(generateApiParameters(), false);
                            }
                            return true;
                        }
                        return false;
                    }
                }
        );

        claim_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(view);
                // Requests only when there is text, and passes isFromSearch true, like the search
                // layout does.
                if (!search.getText().toString().isEmpty()) {
                    selectSearchString = search.getText().toString();
                    getEPriscriptionHistory(generateApiParameters(), true);
                }

            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A request is sent each time the field becomes empty, using the current filter
                // values and no search term.
                if (search.getText().length() == 0) {
                    selectSearchString = "";
                    getEPriscriptionHistory(generateApiParameters(), false);
                }
            }
        });

        return view;
    }

    @Override
    public void onClaimSettlementDetail(Integer status, Integer claimId, Integer claimType, String
            claimNo) {

    }

    /**
     * Posts the parameters and updates the views from the reply. isFromSearch only changes how an
     * empty result is shown: false shows noRecordText and hides the list, true shows a toast.
     */
    private void getEPriscriptionHistory(ControllerBody apiParameters, boolean isFromSearch) {
        showDialog();
        Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call = APIClient.getClientV3().create(APIInterface.class).
                getEpriscriptionHistory(apiParameters);

        call.enqueue(new Callback<BaseResponse<ArrayList<ClaimHistoryModel>>>() {
            @Override
            public void onResponse(
                    Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Response<BaseResponse<ArrayList<ClaimHistoryModel>>> response
            ) {
                // The reply can arrive after the fragment has left its activity. The view and
                // getString calls below need an attached fragment, so only the dialog is closed.
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData().size() > 0) {
                        claimHistoryModels = response.body().getData();
                        noRecordText.setVisibility(View.GONE);
                        recyclerViewClaimHistory.setVisibility(View.VISIBLE);
                        // Collapses the filter panel if it is open; the records themselves stay in
                        // claimHistoryModels.
                        setNotificationAdapter(claimHistoryModels);
                    } else {
                        // Without search, the empty state replaces the list. With search, the list
                        // keeps its visibility and only a toast reports that nothing was found.
                        if (!isFromSearch) {
                            noRecordText.setVisibility(View.VISIBLE);
                            recyclerViewClaimHistory.setVisibility(View.GONE);
                        } else {
                            noRecordText.setVisibility(View.GONE);
                            Toast.makeText(
                                    getActivity(), R.string.no_record_found, Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                } else {
                    // Shows the server's message when a body exists, otherwise the generic error
                    // string.
                    Toast.makeText(
                            getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), Toast.LENGTH_LONG
                    ).show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Throwable t) {
                // A network failure only closes the dialog, and the user sees no message.
                hideDialog();
            }
        });
    }

    /**
     * Loads the status reference list for the filter spinner, in English (1) or the other language
     * (2). It rebuilds claimStatusId and claimStatusName with the placeholder first, then the
     * server entries in order.
     */
    private void getClaimStatus() {
        showDialog();
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call = APIClient2.
                getClientV3().create(APIInterface.class)
                .getRefrenceByValue(621,
                        Contract.language.equalsIgnoreCase("en") ? 1 : 2
                );
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // An empty data list leaves the previous status lists and spinner adapter
                    // unchanged.
                    if (response.body().getData().size() > 0) {
                        ArrayList<BaseRefrencesModel> baseRefrencesModels = response.body().getData();
                        claimStatusId.clear();
                        claimStatusName.clear();
                        // The placeholder id -1 is what the selection listener turns into a null
                        // status filter.
                        claimStatusId.add(-1);
                        claimStatusName.add(getString(R.string.status));

                        for (int i = 0; i < baseRefrencesModels.size(); i++) {
                            BaseRefrencesModel baseRefrence = (baseRefrencesModels).get(i);
                            claimStatusId.add(baseRefrence.getId());
                            claimStatusName.add(baseRefrence.getName());
                        }
                        setClaimStatusAdapter(claimStatusName);
                    }
                } else {
                    // Unlike the history call, which shows a toast, errors here open a dialog.
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), getActivity());
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Shows the chosen date as day-month-year, while selectFromDate holds month-day-year.
     */
    private TextView textViewFromDate;

    /**
     * Set by the from-date picker and read by the second picker as its lower bound. They stay 0
     * until a date is chosen.
     */
    private int selectDay;
    private int selectMonth;
    private int selectYear;

    /**
     * Opens a date picker. Type 0 picks the from date and stores it; type 1 builds a picker
     * bounded from the day after the stored from date up to today.
     */
    private void onClickDate(int dateTimeType) {
        DatePickerDialog datePickerDialog;
        switch (dateTimeType) {
            case 0:
                final Calendar currentFrom = Calendar.getInstance();
                int fromDayOfMonth, fromYear, fromMonth;
                fromDayOfMonth = currentFrom.get(Calendar.DAY_OF_MONTH);
                fromYear = currentFrom.get(Calendar.YEAR);
                fromMonth = currentFrom.get(Calendar.MONTH);
                datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        selectDay = dayOfMonth;
                        selectMonth = monthOfYear;
                        selectYear = year;

                        // Months from the picker start at 0, so monthOfYear 2 and day 5 in year Y
                        // give selectFromDate "3-5-Y" and the display text "5-3-Y".
                        selectFromDate = String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth) + "-" + String.valueOf(year);
                        String date = String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
                        textViewFromDate.setText(
                                date
                        );
                    }
                }, fromYear, fromMonth, fromDayOfMonth);
                Calendar currentTo1 = Calendar.getInstance();
                // The upper bound is yesterday. On the 1st, day 0 is resolved by the lenient
                // Calendar to the last day of the previous month.
                int maxDay1 = fromDayOfMonth - 1;
                currentTo1.set(Calendar.DAY_OF_MONTH, maxDay1);
                currentTo1.set(Calendar.YEAR, fromYear);
                currentTo1.set(Calendar.MONTH, fromMonth);
                datePickerDialog.setMaxDate(

                        currentTo1
                );
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "DatePickerDialog1");
                break;

            // The chosen values are kept only in local strings, so this picker changes no field.
            case 1:
                final Calendar currentTo = Calendar.getInstance();
                int toDay, toYear, toMonth;
                toDay = currentTo.get(Calendar.DAY_OF_MONTH);
                toYear = currentTo.get(Calendar.YEAR);
                toMonth = currentTo.get(Calendar.MONTH);
                datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        String fromDay = String.valueOf(dayOfMonth);
                        String toDay = String.valueOf(monthOfYear + 1);
                        String toYear = String.valueOf(year);
                    }
                }, toYear, toMonth, toDay);

                Calendar currentFrom2 = Calendar.getInstance();
                // A stored from day of 10 gives a minimum of day 11. A from day at the end of a
                // month rolls into the next month through the lenient Calendar.
                int maxDay2 = selectDay + 1;
                currentFrom2.set(Calendar.DAY_OF_MONTH, maxDay2);
                currentFrom2.set(Calendar.YEAR, selectYear);
                currentFrom2.set(Calendar.MONTH, selectMonth);
                datePickerDialog.setMinDate(currentFrom2);
                Calendar currentTo2 = Calendar.getInstance();
                int maxDay = toDay;
                currentTo2.set(Calendar.DAY_OF_MONTH, maxDay);
                currentTo2.set(Calendar.YEAR, toYear);
                currentTo2.set(Calendar.MONTH, toMonth);
                datePickerDialog.setMaxDate(
                        currentTo2

                );
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "DatePickerDialog2");
                break;
        }

    }

    /**
     * Converts each beneficiary into an id and first-name entry in the same order, which is what
     * lets generateApiParameters map a spinner position back to beneficiariesList.
     */
    private void setBeneficiarySpinnerData() {
        ArrayList<BaseRefrencesModel> baseRefrencesModels = new ArrayList<>();
        for (int i = 0; i < beneficiariesList.size(); i++) {
            BaseRefrencesModel baseRefrence = new BaseRefrencesModel();
            baseRefrence.setId((beneficiariesList).get(i).getBENEFICIARYID());
            baseRefrence.setName((beneficiariesList).get(i).getFIRSTNAME());
            baseRefrencesModels.add(baseRefrence);
        }
        SpinnerCustomAdapter spinnerCustomAdapter = new SpinnerCustomAdapter(getActivity(), baseRefrencesModels);
        spinner_beneficiary_type.setAdapter(spinnerCustomAdapter);
    }

    private void setClaimStatusAdapter(ArrayList<String> claimStatuseName) {
        // Uses the same item layout for the closed spinner and for its dropdown rows.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_dropdown_item, claimStatuseName);
        // Drop down layout style - list item when spinner's dropdown is clicked
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerClaimStatus.setAdapter(adapter);
        spinnerClaimStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id
            ) {
                selectClaimStatusName = spinnerClaimStatus.getSelectedItem().toString();
                // Position 0 maps to -1, which becomes null (no filter). Position 2 maps to the id
                // of the second server entry.
                selectClaimStatusId = claimStatusId.get(spinnerClaimStatus.getSelectedItemPosition()) == -1 ? null :
                        claimStatusId.get(spinnerClaimStatus.getSelectedItemPosition());
                Log.d(
                        TAG,
                        "ClaimStatus Result-: " + selectClaimStatusId + selectClaimStatusName
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Builds no adapter. It collapses the filter panel when it is open and the list has records,
     * and shows a toast when the list is empty.
     */
    private void setNotificationAdapter(List<ClaimHistoryModel> claimHistoryModels) {
        if (claimHistoryModels.size() > 0) {
            if (naslist.getVisibility() == View.VISIBLE) {
                Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                naslist.startAnimation(slideDown);

                naslist.setVisibility(View.GONE);
                recyclerViewClaimHistory.setVisibility(View.VISIBLE);
                // Fill is turned off for the slide-down, while the slide-up that opens the panel
                // keeps its end state with fillAfter.
                slideDown.setFillEnabled(false);
                slideDown.setFillAfter(false);
            }
        } else
            Toast.makeText(getActivity(), R.string.no_records_found, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the request body from the saved login, loaded again on each call, and the current
     * filter fields. It has no side effects beyond reading preferences.
     */
    private ControllerBody generateApiParameters() {
        SavePrefs<UserRegisterLoginModel> savePrefs = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class);
        UserRegisterLoginModel userRegisterLoginModel = savePrefs.load();
        ControllerBody controllerBody = new ControllerBody();

        String selectedBeneficiary = userRegisterLoginModel.getBeneficiaryId();
        // Position 1 sends beneficiariesList.get(1)'s BENEFICIARYID as a string. Position -1,
        // before the spinner has an adapter, keeps the saved user's id.
        if (spinner_beneficiary_type.getSelectedItemPosition() != -1)
            selectedBeneficiary = spinner_beneficiary_type != null ? spinner_beneficiary_type.getSelectedItemPosition() != -1 ? beneficiariesList.get(spinner_beneficiary_type.getSelectedItemPosition()).getBENEFICIARYID() + "" : selectedBeneficiary : selectedBeneficiary;

        // The fifth argument is null, and the status is null when the placeholder is selected. The
        // logged-in user's own beneficiary id and token are sent separately from the selected
        // beneficiary.
        controllerBody.initEPriscription(
                Utils.getSPROVIDERId(getActivity()),
                selectedBeneficiary, selectClaimStatusId, selectFromDate, null, selectSearchString,
                userRegisterLoginModel.getBeneficiaryId(),
                userRegisterLoginModel.getToken(), Contract.language.equalsIgnoreCase(
                        "EN"
                ) ? 1 : 2);
        return controllerBody;
    }

    /**
     * Uses the no-argument constructor, so the fragment gets no navigation listener and keeps
     * claim type 2.
     */
    public static EPriscriptionFragment newInstance() {
        EPriscriptionFragment fragment = new EPriscriptionFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    /**
     * onCreate, onAttach and onDetach only call through to the superclass.
     */
    @Override
    public void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
