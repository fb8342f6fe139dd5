/*
 * Shows one reimbursement claim with its member and attachments, and downloads an attachment when
 * the user asks. After setSubmissionData gets the request body, a loading dialog opens and three
 * calls run in a chain: claim detail, then member profile, then attachment list. Each call starts
 * from the previous one's response callback. The dialog closes in the last step, or earlier when a
 * call fails or returns no body. The claim-detail step writes BENEFICIARYID into the shared
 * ControllerBody before the later calls send it. Tapping an attachment turns its path into a URI,
 * stores the title and URI in fields, and passes them to the system DownloadManager, which is
 * tried again after a permission grant.
 */
package com.elmemex.myapp.ui.myclaims.recentRI;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.RINavigationListener;
import com.elmemex.myapp.ui.myclaims.adapters.RecentReimbursementInfoAttachmentAdapter;
import com.elmemex.myapp.ui.myclaims.models.reimbursementsummary.CLAIMATTACHMENT;
import com.elmemex.myapp.ui.myclaims.models.reimbursementsummary.ReimbursementSummaryData;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the attachment adapter's callback, so taps on attachment rows come back to
 * onDownloadInfoAttachment.
 */
public class RecentRIViewInfoFragment extends BaseFragment implements RecentReimbursementInfoAttachmentAdapter.downloadInfoAttachment {
    public AppCompatImageView imgReimbursementUserImage;
    public AppCompatTextView tvReimbursementUserName;
    public AppCompatTextView tvReimbursementUserCardNumber;
    public AppCompatTextView tvReimbursementUserAge;
    public AppCompatTextView tvReimbursementUserAgeText;
    public AppCompatTextView tvCountryOfTreatment;
    public AppCompatTextView tvVisitDateOfTreatment;
    public AppCompatTextView tvTotalAmount;
    public AppCompatTextView tvPaymentType;
    public AppCompatTextView tvClaimedCurrency;
    public AppCompatTextView approve_ammount;
    public RecyclerView rvClaimedInfoAttachmentList;
    private ControllerBody controllerBody;
    /**
     * Hold the most recently requested attachment, so a later permission grant can retry that same
     * download.
     */
    public String title, strUri;
    /**
     * Set in initView; downloadAttachment depends on it, so onViewCreated must have run before any
     * download.
     */
    private DownloadManager downloadManager;

    public RecentRIViewInfoFragment() {
    }

    /**
     * Only the listener reaches the base class; the claim to show comes later through
     * setSubmissionData.
     */
    public RecentRIViewInfoFragment(RINavigationListener mListener,Integer bookingNo,Integer memberShipNo) {
        super(mListener);
    }

    @Override
    public void initView() {
        @NonNull AppCompatActivity supportActionBar = (AppCompatActivity) requireActivity();
        // requireNonNull throws if the hosting activity has no support action bar.
        Objects.requireNonNull(supportActionBar.getSupportActionBar()).hide();
        downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recent_reimbursement_view_info, container, false);
        // Binds every view field before the view is returned, so the network callbacks find them
        // set.
        initViewInfo(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

    }


    /**
     * Entry point for loading. The body is kept in a field because getAttachments reads it from
     * there rather than taking a parameter.
     */
    public void setSubmissionData(ControllerBody controllerBody) {
        this.controllerBody = controllerBody;
        getClaimDetail(controllerBody);
    }


    private void initViewInfo(View view) {
        imgReimbursementUserImage = view.findViewById(R.id.img_reimbursement_user_image);
        tvReimbursementUserName = view.findViewById(R.id.tv_reimbursement_user_name);
        tvReimbursementUserAge = view.findViewById(R.id.tv_reimbursement_user_age);
        tvReimbursementUserCardNumber = view.findViewById(R.id.tv_reimbursement_user_card_number);
        tvReimbursementUserAgeText = view.findViewById(R.id.tv_reimbursement_user_age_text);
        tvCountryOfTreatment = view.findViewById(R.id.tv_country_of_treatment);
        tvVisitDateOfTreatment = view.findViewById(R.id.tv_visit_date_of_treatment);
        tvTotalAmount = view.findViewById(R.id.tv_total_amount);
        approve_ammount=view.findViewById(R.id.tv_Approvammount);
        tvPaymentType = view.findViewById(R.id.tv_payment_type);
        tvClaimedCurrency = view.findViewById(R.id.tv_claimed_currency);
        rvClaimedInfoAttachmentList = view.findViewById(R.id.rv_claimed_info_attachment_list);
        tvReimbursementUserName.setTypeface(Neuron.getFontsRegular());
    }

    private void getAttachments() {
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        api.getMemberClaimAttachments(controllerBody).enqueue(new Callback<BaseResponse<ArrayList<CLAIMATTACHMENT>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<CLAIMATTACHMENT>>> call, Response<BaseResponse<ArrayList<CLAIMATTACHMENT>>> response) {
                // The list is rendered only when it has at least one entry; an empty or missing
                // list leaves the RecyclerView without an adapter.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    List<CLAIMATTACHMENT> list = response.body().getData();
                    if (list != null) {
                        rvClaimedInfoAttachmentList.setHasFixedSize(false);
                        rvClaimedInfoAttachmentList.setNestedScrollingEnabled(false);
                        rvClaimedInfoAttachmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvClaimedInfoAttachmentList.setAdapter(new RecentReimbursementInfoAttachmentAdapter(list, RecentRIViewInfoFragment.this));
                    }
                }

                // The callback can arrive after the fragment has detached, so the dialog is closed
                // only while an activity is still attached.
                if (getActivity() != null)
                    hideDialog();

            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<CLAIMATTACHMENT>>> call, Throwable t) {
                if (getActivity() != null)
                    hideDialog();
            }
        });
    }

    private void getClaimDetail(ControllerBody controllerBody) {
        if (getActivity() != null)
            showDialog();

        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        api.getMemberRIClaimsDetail(controllerBody).enqueue(new Callback<BaseResponse<ReimbursementSummaryData>>() {
            @Override
            public void onResponse(Call<BaseResponse<ReimbursementSummaryData>> call, Response<BaseResponse<ReimbursementSummaryData>> response) {
                // With no body, the chain stops here: the profile and attachments are never
                // requested.
                if (response.body() == null) {
                    if (getActivity() != null)
                        hideDialog();

                    return;
                }

                // Any other success value shows the server message but still goes on to the
                // profile call, so the dialog stays open until the attachment step.
                if (response.body().getSuccess() == 1) {
                    if(response.body().getData() != null) {
                        ReimbursementSummaryData claimData = response.body().getData();
                        setDetailData(claimData);
                        // Concatenation turns the number into text, so an ID of 42 becomes "42".
                        // This changes the same object that later requests send, so the profile
                        // and attachment calls carry it.
                        controllerBody.BENEFICIARYID = "" + claimData.getBENEFICIARYID();
                    }
                }
                else {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }

                getMemberProfile(controllerBody);
            }

            @Override
            public void onFailure(Call<BaseResponse<ReimbursementSummaryData>> call, Throwable t) {
                // A network failure ends the chain; no profile or attachments are loaded.
                if (getActivity() != null)
                    hideDialog();
            }
        });
    }

    private void setDetailData(ReimbursementSummaryData claimData) {
        tvCountryOfTreatment.setText(claimData.getHPCOUNTRYNAME());
        // Reads a timestamp in the first pattern and shows it as day, short month name and year,
        // separated by dashes.
        String date = Utils.convertDate(claimData.getTREATMENTDATE(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy");
        tvVisitDateOfTreatment.setText(date);
        // The amount is followed by its currency text; for example, 150.5 and "USD" show as "150.5
        // USD".
        tvTotalAmount.setText(claimData.getNETCLAIMEDCURR()+" "+claimData.getINVOICECURRDESC());
        // The approved amount pairs the payer share with the settlement currency rather than the
        // invoice currency.
        approve_ammount.setText(claimData.gettOTAL_PAYER_SHARE_CURR()+" "+claimData.getSETTCURRDESC());
        tvPaymentType.setText(claimData.getSETTELMENTTYPEDESC());
        tvClaimedCurrency.setText(claimData.getINVOICECURRDESC());
    }


    private void getMemberProfile(ControllerBody controllerBody) {
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        api.getMemberProfile(controllerBody).enqueue(new Callback<BaseResponse<MemberDataModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MemberDataModel>> call, Response<BaseResponse<MemberDataModel>> response) {
                // As in the detail call, no body ends the chain before attachments are fetched.
                if (response.body() == null) {
                    if (getActivity() != null)
                        hideDialog();

                    return;
                }

                if (response.body().getSuccess() == 1) {
                    if(response.body().getData() != null) {
                        MemberDataModel memberDataModel = response.body().getData();
                        tvReimbursementUserName.setText(memberDataModel.MEMBERNAME);
                        Glide.with(getActivity())
                                .load(memberDataModel.PROFILEIMAGE)
                                .into(imgReimbursementUserImage);

                        tvReimbursementUserAgeText.setVisibility(View.VISIBLE);
                        // The empty-string prefix matters because TextView.setText with an int
                        // would treat the age as a resource ID.
                        tvReimbursementUserAge.setText("" + memberDataModel.getAGE());
                        tvReimbursementUserCardNumber.setText(memberDataModel.getCARDNO());
                    }
                }

                // Attachments are requested once any body arrives, whether or not the success flag
                // was 1.
                getAttachments();
            }

            @Override
            public void onFailure(Call<BaseResponse<MemberDataModel>> call, Throwable t) {
                if (getActivity() != null)
                    hideDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDownloadInfoAttachment(String attachmentPath, String attachmentTitle) {
        // An empty path means there is nothing to fetch, so the tap is ignored.
        if (attachmentPath.isEmpty())
            return;
        URL url = null;
        try {
            // Backslashes become forward slashes; if four backslashes follow the scheme, they
            // first become four slashes and then collapse to two.
            String newString = attachmentPath.replace("\\", "/");
            newString = newString.replace("////", "//");
            url = new URL(newString);
            // The multi-argument URI constructor quotes characters that are illegal in a URI, so a
            // path segment "a b.pdf" becomes "a%20b.pdf".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            title = attachmentTitle;
            strUri = uri.toString();
            downloadAttachment(title, strUri);
        } catch (URISyntaxException | MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the last stored title and URI are replayed.
        if (requestCode == REQUEST_DOWNLOAD_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadAttachment(title, strUri);
        }
    }

    private void downloadAttachment(String fileName, String url) {
        // If permission is missing, nothing is queued here; onRequestPermissionsResult later
        // retries with the stored title and URI once REQUEST_DOWNLOAD_CODE is granted.
        if (!checkDownloadPermission())
            return;

        // Creates an app-named folder at the root of external storage; the request below still
        // saves to the public Pictures directory.
        File direct = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
        if (!direct.exists()) {
            direct.mkdirs();
        }

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows both Wi-Fi and mobile data, including roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(fileName);
        request.setDescription(fileName);
        // The system notification is shown while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The attachment title is used as the file name, and every file goes to Pictures whatever
        // its type.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        // The returned download ID is not kept; the system service runs the download apart from
        // this fragment's lifecycle.
        downloadManager.enqueue(request);
    }
}
