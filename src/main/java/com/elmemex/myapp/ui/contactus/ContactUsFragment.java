/*
 * Shows a contact screen whose list of contact entries comes from a network request. The request
 * uses the logged-in user's beneficiary ID and token and the service-provider ID. A progress
 * dialog from the base fragment is shown before the request and hidden in both callbacks. Tapping
 * the phone or email rows opens the dialer or an email chooser. The send button checks four form
 * fields and puts them into an email body. The adapter is created before the request starts
 * because the success callback writes into it.
 */
package com.elmemex.myapp.ui.contactus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.ContactusAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ContactUsResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

    private ContactUsViewModel mViewModel;
    public EditText fulName_et, email_et, et_phoneno, et_inquiry;
    public FrameLayout constraintLayout;
    private LinearLayout scrollSaada;
    public Button callBtn, sendBtn;
    private ListView listView;
    private ContactusAdapter adapter;



    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so this
     * needs no call permission.
     */
    private void callNumber(String number){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" +number ));
        startActivity(callIntent);

    }
    /**
     * Builds the request body with the beneficiary ID in both the second and fifth slots and null
     * in the fourth, then sends it asynchronously.
     */
    private void getContactUsDetails() {
        showDialog();
        UserRegisterLoginModel userRegisterLoginModelResponse = Utils.getLoggedInUser(getActivity());
        String sProviderId = Utils.getSPROVIDERId(getActivity());
        ControllerBody controllerBody = new ControllerBody(sProviderId, userRegisterLoginModelResponse.getBeneficiaryId(), userRegisterLoginModelResponse.getToken(), null, userRegisterLoginModelResponse.getBeneficiaryId());
        APIClient.getClientV3().create(APIInterface.class).getContactDetails(controllerBody).enqueue(new Callback<BaseResponse<ContactUsResponse>>() {
            @Override
            public void onFailure(Call<BaseResponse<ContactUsResponse>> call, Throwable t) {
                // A failed request dismisses the dialog and shows a message; the list keeps its
                // contents.
                hideDialog();
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null, so the toast is skipped in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load contact details. Please check your connection and try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<ContactUsResponse>> call, Response<BaseResponse<ContactUsResponse>> response) {
                // Only a non-null body whose success flag equals 1 replaces the adapter's data;
                // any other response just closes the dialog and leaves the list unchanged.
                if(response.body() != null && response.body().getSuccess() == 1){
                    ArrayList<ContactUsResponse.ContactInner> dataList = response.body().getData().ContactUsList.contact;
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                }
                // Placed outside the check so the dialog closes for every response, successful or
                // not.
                hideDialog();
            }
        });

    }

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us_fragment, container, false);
        scrollSaada = view.findViewById(R.id.saadaContactLayout);
        constraintLayout = view.findViewById(R.id.frameLayout);
        callBtn = view.findViewById(R.id.call_btn);
        callBtn.setOnClickListener(this);
        sendBtn = view.findViewById(R.id.sendbutton);
        sendBtn.setOnClickListener(this);
        fulName_et = view.findViewById(R.id.et_fullname);
        email_et = view.findViewById(R.id.et_email);
        et_phoneno = view.findViewById(R.id.et_phoneno);
        et_inquiry = view.findViewById(R.id.et_inquiry);
        // Returning false leaves the touch unconsumed, so a tap on the background hides the
        // keyboard without blocking the rest of the event's handling.
        constraintLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //Hidekeyboard
                hideKeyboard(view);
                return false;
            }
        });

        LinearLayout phoneNo = view.findViewById(R.id.phoneLayout);
        phoneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNumber("800000001");
            }
        });

        LinearLayout email = view.findViewById(R.id.emailLayout);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] TO = {"info@contact.example"};

                // Opens a chooser for a blank plain-text email addressed to the listed recipient;
                // if no activity can handle it, the exception is caught and the tap does nothing.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" );
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");


                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {

                }
            }
        });

        this.adapter = new ContactusAdapter(getActivity());
        listView=(ListView)view.findViewById(R.id.listview);
        // The adapter is given the list view before the list view gets the adapter.
        this.adapter.setGridview(listView);
        listView.setAdapter(this.adapter);
        // The fetched list replaces the static contact layout, which stays hidden.
        listView.setVisibility(View.VISIBLE);
        scrollSaada.setVisibility(View.GONE);
        getContactUsDetails();
        // With the call button hidden, the call_btn branch in onClick only runs if the button is
        // made visible again.
        callBtn.setVisibility(View.GONE);



        UserRegisterLoginModel userRegisterLoginModelResponse = Utils.getLoggedInUser(getActivity());

        ArrayList<String> mobileQuery = new ArrayList<>();
        mobileQuery.add(userRegisterLoginModelResponse.getBeneficiaryId());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment's own store, so it survives configuration
        // changes while the fragment remains.
        mViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(ContactUsViewModel.class);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.call_btn){
            callNumber("80000002");

        }
        else if (view.getId() == R.id.sendbutton){
            sendEmail();
        }

    }

    @Override
    public void initView() {

    }

    public void sendEmail(){
        // TextUtils.isEmpty only rejects null or zero-length text, so a field holding just spaces
        // counts as filled.
        if ((!TextUtils.isEmpty(fulName_et.getText())) && (!TextUtils.isEmpty(email_et.getText()))
                && (!TextUtils.isEmpty(et_phoneno.getText()))  && (!TextUtils.isEmpty(et_inquiry.getText()))) {

            // The email format is checked only after all four fields are filled, so an empty form
            // shows the empty-fields message rather than the invalid-email message.
            if (Utils.emailValidator(email_et.getText().toString())){

                // Each line is a localized label, "=", then the field text; for a label "Name" and
                // input "Ann", the first line reads "Name=Ann".
                String nameInfo = getString(R.string.name) + "=" + fulName_et.getText().toString() + "\n" + getString(R.string.email) + "="
                        + email_et.getText().toString() + "\n" + getString(R.string.mobile_number) + "=" +
                        et_phoneno.getText().toString() + "\n" + getString(R.string.inquiry) + "=" + et_inquiry.getText().toString();

                String[] TO = {"inquiry@contact.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "IT" );
                emailIntent.putExtra(Intent.EXTRA_TEXT, nameInfo);


                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                } catch (android.content.ActivityNotFoundException ex) {

                }
            }

            else {
                Toast.makeText(getActivity(), getString(R.string.invalid_email_format), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.empty_fields), Toast.LENGTH_LONG).show();
        }
    }

    public void hideKeyboard(View view) {
        // Uses getActivity(), so this must only run while the fragment is attached.
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown explicitly.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
