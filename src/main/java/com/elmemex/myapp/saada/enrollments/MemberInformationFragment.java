/*
 * Shows a member's enrolment details and collects their country, marital status and mobile number.
 * When the view is built, the fragment wires two dropdowns and requests the country and
 * marital-status reference lists. In onResume it copies fields from the shared enrolment model
 * into the form. Picking a country starts a second request whose reply supplies the dialling code.
 * Next checks the country detail, the marital pick and the mobile length, then writes the results
 * into the model and tells the navigation listener to move on.
 */
package com.elmemex.myapp.saada.enrollments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.interfaces.EnrollmentNavigationListener;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.EnrolmentModel;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberInformationFragment extends BaseFragment {
    /**
     * Shared with whoever built the fragment: onResume reads from this object and submitData
     * writes the picked values back into it.
     */
    public EnrolmentModel enrolmentModel;
    public EditText et_mobile;
    private AutoCompleteTextView countryTextView;
    private AutoCompleteTextView et_marital;
    public EditText et_name;
    public EditText et_dob;
    public EditText et_gender;
    public EditText et_emirates_id;
    public EditText et_emirates;
    public EditText et_area;
    public EditText et_damilyName;
    /**
     * Holds the country name last picked in the dropdown; only the country item listener sets it.
     */
    public String selection;
    /**
     * Both lists are filled with addAll from their responses and back the name lookups in
     * findByName.
     */
    public ArrayList<BaseRefrencesModel> countryArrayList=new ArrayList<>();
    public ArrayList<BaseRefrencesModel> maritalArrayList=new ArrayList<>();
    /**
     * These stay null until the user picks an entry; onNextClick rejects a null marital pick
     * before submitData reads it.
     */
    public BaseRefrencesModel selectedMarital=null;
    public BaseRefrencesModel selectedCountry=null;
    /**
     * Set only when a country-detail request succeeds, and cleared on each new country pick, so
     * Next stays blocked until the detail for the current pick arrives.
     */
    private CountryDetailModel countryDetailModel;

    public MemberInformationFragment() {}

    @SuppressLint("ValidFragment")
    public MemberInformationFragment(EnrollmentNavigationListener navigationListener, EnrolmentModel enrolmentModel) {
        super(navigationListener);
        this.enrolmentModel = enrolmentModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_member_information, container, false);
        et_mobile=view.findViewById(R.id.et_mobile);
        countryTextView=view.findViewById(R.id.acT1);
        et_marital=view.findViewById(R.id.et_marital);
        // This must run after both dropdown views are found, because it attaches listeners to each
        // of them.
        initCountryDropDown();
        et_name=view.findViewById(R.id.et_name);
        et_dob=view.findViewById(R.id.et_dob);
        et_gender=view.findViewById(R.id.et_gender);
        et_emirates_id=view.findViewById(R.id.et_emirates_id);
        et_emirates=view.findViewById(R.id.et_emirates);
        et_area=view.findViewById(R.id.et_area);
        et_damilyName=view.findViewById(R.id.et_familyName);

        Button btn_next=view.findViewById(R.id.nextButton);
        btn_next.setOnClickListener(v -> onNextClick());
        // Only the country list request is gated by a connectivity check; the marital-status
        // request is sent either way.
        requestCountriesList();
        getMaritalStatus();
        return view;
    }

    /**
     * Fetches one country's detail by id and, on success, stores it and replaces the dropdown text
     * with "+" and the country code, so code 44 shows as "+44".
     */
    private void getCountryDetails(String countryId) {
        showDialog();
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        Call<BaseResponse<CountryDetailModel>> call = apiInterface.getCountryDetails(countryId, "1");
        call.enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {
                // With no body, only the dialog is hidden; countryDetailModel stays null, so Next
                // keeps asking for a country.
                if (response.body() == null) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    countryDetailModel = response.body().getData();
                    // Passing false to setText leaves the dropdown unfiltered by the new "+code"
                    // text.
                    countryTextView.setText("+" + countryDetailModel.getCountryCode(),false);
                } else {
                    // A server message is shown only when it is non-null and non-empty; otherwise
                    // a failed lookup is silent.
                    if (response.body().getMessage() != null && !response.body().getMessage().equals(""))
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<CountryDetailModel>> call, Throwable t) {
                hideDialog();
                // The callback can arrive after the fragment has detached, so the toast needs a
                // live activity.
                if (getActivity() != null)
                    Utils.showToast(getActivity(), R.string.no_connection);
            }
        });
    }

    private void getCountryNameList() {
        showDialog();
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        // The language maps to 1 when it equals "en" in any case, and to 2 otherwise.
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call = apiInterface.getRefrenceByValue(37, Contract.language.equalsIgnoreCase("en") ? 1 : 2);
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Names are copied in list order; a pick is matched back to its entry by name,
                        // since the dropdown may be filtered.
                        countryArrayList.addAll(response.body().getData());
                        String[] countryStrings = new String[countryArrayList.size()];
                        for (int i = 0; i < countryArrayList.size(); i++) {
                            countryStrings[i] = countryArrayList.get(i).getName();
                        }
                        if (getActivity() != null) {
                            // The adapter holds plain name strings, which is why a pick has to be
                            // resolved back to its model through findByName.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.country_down_list, countryStrings);
                            countryTextView.setAdapter(adapter);
                            // Hiding the cursor makes the field act as a picker rather than a text
                            // box.
                            countryTextView.setCursorVisible(false);
                        }
                    } else {
                        if (response.body().getMessage() != null && !response.body().getMessage().equals(""))
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                hideDialog();
                if (getActivity() != null)
                    Utils.showToast(getActivity(), R.string.no_connection);
            }
        });
    }

    /**
     * Unlike the country list, this request opens no progress dialog of its own.
     */
    private void getMaritalStatus() {
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call = apiInterface.getRefrenceByValue(205, Contract.language.equalsIgnoreCase("en") ? 1 : 2);
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() == null) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    // As with countries, a picked name is matched back to its entry in maritalArrayList.
                    maritalArrayList.addAll(response.body().getData());
                    String[] countryStrings = new String[maritalArrayList.size()];
                    for (int i = 0; i < maritalArrayList.size(); i++) {
                        countryStrings[i] = maritalArrayList.get(i).getName();
                    }
                    if (getActivity() != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.country_down_list, countryStrings);
                        et_marital.setAdapter(adapter);
                        et_marital.setCursorVisible(false);
                    }

                } else {
                    if (response.body().getMessage() != null && !response.body().getMessage().equals(""))
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                hideDialog();
                if (getActivity() != null)
                    Utils.showToast(getActivity(), R.string.no_connection);
            }
        });
    }

    /**
     * Tapping either field opens its full list; choosing an item closes the list and resolves the
     * chosen name to its reference entry.
     */
    private void initCountryDropDown() {
        et_marital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_marital.dismissDropDown();
                // If no entry has exactly this name, findByName returns null and Next rejects the
                // marital status.
                selectedMarital = findByName(maritalArrayList, (String) parent.getItemAtPosition(position));
            }
        });
        et_marital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_marital.showDropDown();
            }
        });


        countryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryTextView.dismissDropDown();
                selectedCountry = findByName(countryArrayList, (String) parent.getItemAtPosition(position));
                selection = (String) parent.getItemAtPosition(position);
                // The adapter's names were copied from countryArrayList, so the picked name
                // normally resolves to an entry there.
                int countryID  = selectedCountry.getId();
                // Clearing the detail before the request stops a previous country's code from
                // being submitted while the new lookup is pending.
                countryDetailModel = null;
                // The id is sent as text, so id 5 becomes "5".
                getCountryDetails( "" + countryID);
            }
        });
        countryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryTextView.showDropDown();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: country detail, marital pick, a non-empty
     * mobile number, then its length.
     */
    private void onNextClick() {
        if (countryDetailModel == null) {
            countryTextView.requestFocus();
            Utils.showToast(getActivity(),getString(R.string.please_select_country));
        } else if(selectedMarital==null){
            et_marital.requestFocus();
            Utils.showToast(getActivity(),getString(R.string.please_select_marital));
        }
        else if (Utils.isEmpty(et_mobile.getEditableText()))
            Utils.showToast(getActivity(), R.string.enter_correct_mobile_number);
        else if (et_mobile.getText().toString().length() >= 12 || et_mobile.getText().toString().length() <= 1)
            Utils.showToast(getActivity(), R.string.invalid_mobile_format);
        else
            submitData();

    }

    private void requestCountriesList() {
        if (!Utils.hasConnection(requireActivity())) {
            Utils.showToast(getActivity(), R.string.no_connection);
            return;
        }
        getCountryNameList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // These fields are refilled from the model on every resume, so any text typed into them is
        // replaced when the fragment returns to the foreground.
        et_name.setText(enrolmentModel.DISPLAYED_NAME);
        et_dob.setText(enrolmentModel.DATEOFBIRTH);
        et_gender.setText(enrolmentModel.GENDER);
        et_emirates_id.setText(enrolmentModel.EMIRATESID);
        et_emirates.setText(enrolmentModel.CITY);
        et_damilyName.setText(enrolmentModel.FAMILY_NAME);
        // Region is written only when the model has one, so otherwise the field keeps its current
        // text.
        if(enrolmentModel.REGION!=null)
            et_area.setText(enrolmentModel.REGION);


    }

    /**
     * Does a linear, case-sensitive exact match and returns the first hit; entries with null names
     * are skipped, and a missing or null name yields null.
     */
    private BaseRefrencesModel findByName(ArrayList<BaseRefrencesModel> list, String name) {
        for (BaseRefrencesModel item : list) {
            if (item.getName() != null && item.getName().equals(name))
                return item;
        }
        return null;
    }

    private void submitData() {
        enrolmentModel.MARITALSTATUS=selectedMarital.getName();
        enrolmentModel.MARITALSTATUSID=selectedMarital.getId();
        // Builds the full number as "00", the country code and the typed digits, so code 44 with
        // "7700900123" becomes "00447700900123".
        enrolmentModel.MOBILE="00"+ countryDetailModel.getCountryCode()+""+et_mobile.getText().toString();
        enrolmentModel.COUNTRYID= countryDetailModel.getCountryId();
        // The model is filled before the listener is called, so the next step reads the updated
        // values.
        enrollmentNavigationListener.onNextChange(2);
    }
}
