/*
 * Lists the signed-in member's complaints and inquiries and submits new ones. onCreateView wires
 * the form, stores the logged-in user and loads the list. getComplainList fills the RecyclerView
 * from the server and keeps the rows in the inquiries field, which onClickInquiryDetail searches
 * to find a row's type before opening InquiryDetailActivity. A successful submission clears the
 * form and reloads the list.
 */
package com.elmemex.myapp.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.inquiry.adapters.InquiryAdapter;
import com.elmemex.myapp.ui.inquiry.models.InquiryBody;
import com.elmemex.myapp.ui.myclaims.models.InquiryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inquiries and complaints: the member's list (a row opens its thread in InquiryDetailActivity) and a form for a new
 * complaint or inquiry, whose subject and text are both required.
 */
public class InquiryLandingFragment extends BaseFragment implements InquiryAdapter.onClickInquiry {

    /**
     * Request code for InquiryDetailActivity; onActivityResult reacts only to this code.
     */
    private static final int INQUIRY_DETAIL_REQUEST = 2;
    private RecyclerView rvInquiries;
    private TextView txtNoInquiries;
    private RadioButton rbInquiry;
    private EditText edtSubject, edtDescription;
    /**
     * Starts empty, so a tap before the first load finds no match; each successful load replaces
     * it rather than appending to it.
     */
    private ArrayList<InquiryModel> inquiries = new ArrayList<>();
    private UserRegisterLoginModel loggedInUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry_landing, container, false);
        rvInquiries = view.findViewById(R.id.rv_inquiries);
        rvInquiries.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtNoInquiries = view.findViewById(R.id.txt_no_inquiries);
        rbInquiry = view.findViewById(R.id.rb_inquiry);
        edtSubject = view.findViewById(R.id.edt_subject);
        edtDescription = view.findViewById(R.id.edt_description);
        Button btnSubmit = view.findViewById(R.id.btn_submit_inquiry);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and zero-length text alike; text made only of
                // spaces passes.
                if (TextUtils.isEmpty(edtSubject.getText()) || TextUtils.isEmpty(edtDescription.getText())) {
                    openErrorDialog(getString(R.string.empty_fields), getActivity());
                } else {
                    addNewComplain();
                }
            }
        });
        // Must be set before getComplainList, which reads the token and beneficiary id from it.
        loggedInUser = Utils.getLoggedInUser(getActivity());
        getComplainList();
        return view;
    }

    /**
     * Views are set up in onCreateView instead, so this stays empty.
     */
    @Override
    public void initView() {

    }

    private void getComplainList() {
        showDialog();
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());
        APIClient.getClientV3().create(APIInterface.class).getComplainList(body).enqueue(new Callback<BaseResponse<ArrayList<InquiryModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<InquiryModel>>> call, Response<BaseResponse<ArrayList<InquiryModel>>> response) {
                hideDialog();
                // Only a success value of 1 with a non-null data list replaces the rows; any other
                // answer leaves the previous rows and the empty-state text as they were.
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null) {
                    inquiries = response.body().getData();
                    // The adapter gets the same list object the field holds, so the adapter and
                    // onClickInquiryDetail read the same rows.
                    rvInquiries.setAdapter(new InquiryAdapter(inquiries, InquiryLandingFragment.this));
                    txtNoInquiries.setVisibility(inquiries.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<InquiryModel>>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private void addNewComplain() {
        // A checked inquiry button gives type 2, otherwise 1. The success toast later reads the
        // same value, with 1 giving the complaint message and 2 the inquiry message. It is
        // declared final so the callback can use it.
        final int type = rbInquiry.isChecked() ? 2 : 1;
        // Sender details come from the first BENEFICIARIES entry of the saved cards list, so that
        // list must hold at least one entry.
        MemberDataModel sender = Utils.getCardsList(getActivity()).BENEFICIARIES.get(0);
        InquiryBody body = new InquiryBody();
        body.BENEFICIARYID = loggedInUser.getBeneficiaryId();
        body.LOGGEDINBENEFID = loggedInUser.getBeneficiaryId();
        body.TOKEN = loggedInUser.getToken();
        // These fixed values are sent unchanged with every new submission; only the subject, text,
        // type and sender fields vary.
        body.COMPLAINID = "0";
        body.PCOMPLAINID = "0";
        body.SUBJECT = edtSubject.getText().toString();
        body.DESCRIPTION = edtDescription.getText().toString();
        body.ATTACHMENT = "";
        body.ATTACHMENT_CONTENT = "";
        body.COM_SOURCE = 2;
        body.COM_TYPE = type;
        body.CREATED_BY = sender.EMAIL;
        body.MN_SENDERNAME = sender.MEMBERNAME;
        body.MN_SENDERPAYER = sender.getPAYERNAME();
        body.MN_SENDERPHONE = sender.MOBILENO;
        body.MN_SENDEREMAIL = sender.EMAIL;
        body.ML_IPADDRESS = "";
        body.STATUS = 1;
        body.ISREPLY = 0;
        showDialog();
        APIClient.getClientV3().create(APIInterface.class).addNewComplain(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideDialog();
                if (getActivity() == null) {
                    return;
                }
                // On success the form is cleared and the list reloaded. A body with another
                // success value shows the server's message, and a null body shows nothing.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(getActivity(), type == 1 ? R.string.complain_added : R.string.inquiry_added, Toast.LENGTH_SHORT).show();
                    edtSubject.setText("");
                    edtDescription.setText("");
                    getComplainList();
                } else if (response.body() != null) {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
                if (getActivity() != null) {
                    openErrorDialog(getString(R.string.something_went_wrong), getActivity());
                }
            }
        });
    }

    @Override
    public void onClickInquiryDetail(String complainId, String subject, String creationDate, int complaintStatus) {
        int type = 1;
        // Linear search without a break: if several rows share the id, the last one's type wins,
        // and an id not in the list keeps the default 1. For example, a tap on id 7, where the row
        // with id 7 has COM_TYPE 2, sends InquiryType 2.
        for (InquiryModel inquiry : inquiries) {
            if (inquiry.COMPLAINID.equals(complainId)) {
                type = inquiry.COM_TYPE;
            }
        }
        Intent intent = new Intent(getActivity(), InquiryDetailActivity.class);
        intent.putExtra("complainId", complainId);
        intent.putExtra("subject", subject);
        intent.putExtra("creationDate", creationDate);
        intent.putExtra("complaintStatus", complaintStatus);
        intent.putExtra("InquiryType", type);
        // Started for a result so that onActivityResult can reload the list when the detail screen
        // returns.
        startActivityForResult(intent, INQUIRY_DETAIL_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A closed complaint comes back as RESULT_OK: its status changed, so the list is loaded again.
        if (requestCode == INQUIRY_DETAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            getComplainList();
        }
    }
}
