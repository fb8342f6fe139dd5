/*
 * Collects the provider country and visit date for a reimbursement claim and writes both into the
 * shared ReimburseClaimData. Countries are loaded from reference list 37 in the current language,
 * with a placeholder of id 0 put at the top of the spinner. Each selection stores the country and
 * fetches its details, which set the global currency in Constants. The date picker is capped at
 * the current time and reopens on the last chosen date. Next asks the listener for step 2 only
 * after a non-zero country and a date are set, and Prev asks for step 0.
 */
package com.elmemex.myapp.ui.myclaims.addNewReimbersment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.adapters.ReimburseSelectionAdapter;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.SubmitNewRIClaimActivity;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class LocationFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    public ImageView tvPrev, tvNext;
    public View rootView;
    public AppCompatTextView tvVisitDate;
    public String dateOfVisit = "";
    private SubmitNewRIClaimActivity activity;
    private int month, day, years;
    /**
     * mCalendar is recreated as the current time on each picker opening and then receives the
     * chosen date; mCalendar1 keeps the last chosen date so the picker can reopen on it.
     */
    private Calendar mCalendar, mCalendar1;
    private Calendar selectDateCalendar;
    public Spinner spProviderCountry;
    public List<BaseRefrencesModel> mCountry;
    /**
     * Zero means no real country is chosen; the placeholder row also has id 0, so Next stays
     * blocked while it is selected.
     */
    public int selectedCountryId = 0;
    public BaseRefrencesModel mCountryModel = null;
    public ReimburseClaimData reimburseClaimData;
    /**
     * selectedDay stays 0 until a date is set, which is how openDatePicker tells a first opening
     * from a later one.
     */
    private int selectedDay = 0, selectedMonth;

    public LocationFragment() {
    }

    public LocationFragment(ChildNavigationListener childNavigationListener, ReimburseClaimData reimburseClaimData) {
        super(childNavigationListener);
        this.reimburseClaimData = reimburseClaimData;
    }

    @Override
    public void initView() {
        getCountries();
        // Each selection, including the placeholder at position 0, writes the country into the
        // claim, flags the change and fetches country details; the list check covers selections
        // made before the countries arrive.
        spProviderCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mCountry != null && !mCountry.isEmpty()) {
                    mCountryModel = mCountry.get(spProviderCountry.getSelectedItemPosition());
                    selectedCountryId = mCountry.get(spProviderCountry.getSelectedItemPosition()).getId();
                    reimburseClaimData.setCountryId("" + mCountry.get(spProviderCountry.getSelectedItemPosition()).getId());
                    reimburseClaimData.setCountryName(mCountry.get(spProviderCountry.getSelectedItemPosition()).getName());
                    reimburseClaimData.setCountrySelectionChange(true);
                    getCountryDetails(String.valueOf(mCountry.get(spProviderCountry.getSelectedItemPosition()).getId()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_location, container, false);
        tvVisitDate = rootView.findViewById(R.id.tv_visit_date);
        tvPrev = rootView.findViewById(R.id.tv_prev);
        tvNext = rootView.findViewById(R.id.tv_next);
        spProviderCountry = rootView.findViewById(R.id.sp_provider_country);
        tvVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childListener.onPrevChange(0);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });
        return rootView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // mCalendar must already exist, so this relies on openDatePicker having run first.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DATE, dayOfMonth);

        selectedDay = dayOfMonth;
        selectedMonth = month;
        mCalendar1 = Calendar.getInstance();
        mCalendar1.set(Calendar.YEAR, year);
        mCalendar1.set(Calendar.MONTH, month);
        mCalendar1.set(Calendar.DATE, dayOfMonth);
        // DatePicker months are zero-based, hence the +1; the parts are not zero-padded, so month
        // index 2 and day 5 give "3-5-" followed by the year.
        dateOfVisit = (month + 1) + "-" + dayOfMonth + "-" + year;
        tvVisitDate.setText(dateOfVisit);
        reimburseClaimData.setVisitDate(dateOfVisit);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void openDatePicker() {
        mCalendar = Calendar.getInstance();
        DatePickerDialog mDateDialog;

        // On the first opening the picker starts at the current date; on later openings it starts
        // at the last chosen date held in mCalendar1. In both cases the maximum is the current
        // time, read before mCalendar is changed.
        if (selectedDay == 0) {
            mDateDialog = new DatePickerDialog(getContext(), this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
            mDateDialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());
            mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DATE));
        } else {

            mDateDialog = new DatePickerDialog(getContext(), this, mCalendar1.get(Calendar.YEAR), mCalendar1.get(Calendar.MONTH), mCalendar1.get(Calendar.DATE));
            mDateDialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());

            mCalendar.set(Calendar.MONTH, selectedMonth);
        }
        day = mCalendar.get(Calendar.DAY_OF_MONTH);
        month = mCalendar.get(Calendar.MONTH);
        years = mCalendar.get(Calendar.YEAR);
        mDateDialog.setTitle(null);
        mDateDialog.show();
    }

    /**
     * The language flag is 1 for English and 2 otherwise. The isAdded check comes first because
     * getString needs an attached fragment. The placeholder is inserted into the response list
     * itself, so real countries shift down by one and spinner positions match mCountry indexes.
     */
    private void getCountries() {
        int isEn = 2;
        if (Contract.language.equalsIgnoreCase("en")) {
            isEn = 1;
        }
        final APIInterface mApiInterface = APIClient2.getClientV3().create(APIInterface.class);
        mApiInterface.getRefrenceByValue(37, isEn).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() == null || !isAdded()) {
                    return;
                }
                // Only a success code of 1 with at least one item replaces mCountry; otherwise,
                // and on network failure, the spinner is left unchanged.
                if (response.body().getSuccess() == 1 && response.body().getData().size() > 0) {
                    mCountry = response.body().getData();
                    if (mCountry != null) {
                        BaseRefrencesModel aPrefSelect = new BaseRefrencesModel();
                        aPrefSelect.setId(0);
                        aPrefSelect.setName(getString(R.string.provider_country));

                        mCountry.add(0, aPrefSelect);
                        ReimburseSelectionAdapter aa = new ReimburseSelectionAdapter((ArrayList<BaseRefrencesModel>) mCountry);
                        spProviderCountry.setAdapter(aa);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {


            }
        });

    }

    /**
     * Shows the progress dialog and hides it on every path: null body, non-success code, normal
     * response and failure.
     */
    private void getCountryDetails(String countryId) {
        showDialog();
        final APIInterface mApiInterface = APIClient2.getClientV3().create(APIInterface.class);
        mApiInterface.getCountryDetails(countryId, "1").enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {
                if (response.body() == null || response.body().getSuccess() != 1) {
                    hideDialog();
                    return;
                }
                CountryDetailModel countryData = response.body().getData();

                // The currency globals change only when the country has a currency name and a
                // non-zero id; otherwise the previous country's currency stays in Constants.
                if (countryData.getCURRENCY_NAME() != null && countryData.getCURRENCYID() != 0) {
                    Constants.CURRENCY_K = countryData.getCURRENCY_NAME();
                    Constants.CURRENCY_ID_K = countryData.getCURRENCYID();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<CountryDetailModel>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * The checks run in order, so a missing country is reported before a missing date. The date
     * check reads the visible text, which stays empty until onDateSet fills it.
     */
    private void onNextClick() {
        if (selectedCountryId == 0) {
            openErrorDialog(getString(R.string.select_provider_country), getActivity());
        } else if (TextUtils.isEmpty(tvVisitDate.getText().toString())) {
            openErrorDialog(getString(R.string.select_visit_date), getActivity());
        } else {
            childListener.onNextChange(2);
        }
    }
}
