/*
 * Shows the signed-in member's policy screen. onCreateView binds the views, loads the saved user
 * and asks the server for policy data, whose payer, account, contract, dates, logos and network
 * name fill the layout when the reply arrives. Three buttons start further requests: table of
 * benefits opens a returned PDF link, network list either enqueues a DownloadManager download
 * (Android Q and above) or opens the link, and claim form opens a reimbursement form URL when the
 * controller flag allows it. The two download broadcast receivers are registered in onCreateView,
 * or later in startDownload, and unregistered in onDestroy; lastDownload carries the enqueued id
 * to queryStatus. Each request shows a progress dialog and hides it when the call returns or
 * fails.
 */
package com.elmemex.myapp.ui.mypolicy;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elmemex.myapp.BroadcastRecievers.MyDownloadPolicy;
import com.elmemex.myapp.BroadcastRecievers.MyNotificationClickPolicy;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class MyPolicyFragment extends BaseFragment {

    /**
     * Stays null until a registration pass runs; startDownload treats null as the sign that the
     * receivers are not registered yet and registers them then.
     */
    private DownloadManager downloadManager = null;
    /**
     * Holds -1 until the first enqueue, so a status query made before any download matches no row
     * and reports "Download not found!".
     */
    private long lastDownload = -1L;
    private TextView networkname;

    /**
     * Filled in onAttach and read by the claim and network handlers; onCreateView declares a local
     * of the same name, which hides this field only inside that method.
     */
    private ControllerModel controllerModel;

    public static MyPolicyFragment newInstance() {
        MyPolicyFragment fragment = new MyPolicyFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    private ImageView payerLogo;
    private ImageView clientLogo;
    private TextView payerNameView;
    private TextView accountNameView;
    private TextView contractNameView;
    private TextView effDateView;
    private TextView expDateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Runs on each download-complete broadcast: shows a toast for the status of lastDownload, then
     * opens the system downloads screen.
     */
    public MyDownloadPolicy onComplete = new MyDownloadPolicy() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            queryStatus();
            viewLog();
        }
    };

    /**
     * A click on the download notification only shows a fixed toast; nothing is opened.
     */
    public MyNotificationClickPolicy onNotificationClick = new MyNotificationClickPolicy() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Toast.makeText(ctxt, "Ummmm...hi!", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_policy, container, false);

        LinearLayout policyRootView = view.findViewById(R.id.polist);
        payerLogo = view.findViewById(R.id.podp);
        clientLogo = view.findViewById(R.id.clientLogo);
        payerNameView = view.findViewById(R.id.polname);
        accountNameView = view.findViewById(R.id.poladd);
        networkname = view.findViewById(R.id.networkname);
        contractNameView = view.findViewById(R.id.polhol);
        effDateView = view.findViewById(R.id.effdt);
        expDateView = view.findViewById(R.id.expdt);

        // Only the payer, contract and date views get this font; account and network name keep the
        // layout's font.
        Typeface typeface = Neuron.getFontsRegular();
        payerNameView.setTypeface(typeface);
        contractNameView.setTypeface(typeface);
        effDateView.setTypeface(typeface);
        expDateView.setTypeface(Neuron.getFontsRegular());


        // For Arabic the contract name is right-aligned; the other text views keep their layout
        // gravity.
        if (Contract.language.equalsIgnoreCase("AR")) {
            contractNameView.setGravity(Gravity.RIGHT);
        }


        RelativeLayout tobButton = view.findViewById(R.id.btn_table_of_benefits);
        tobButton.setVisibility(View.VISIBLE);

        RelativeLayout networkButton = view.findViewById(R.id.btn_network_list);
        networkButton.setVisibility(View.VISIBLE);

        CardView claimButton = view.findViewById(R.id.btn_claimform);
        claimButton.setVisibility(View.VISIBLE);

        // The body is built from the saved user, with the beneficiary id passed in both the second
        // and fifth positions and null in the fourth.
        UserRegisterLoginModel user = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();

        ControllerBody body = new ControllerBody(
                Utils.getSPROVIDERId(getActivity()),
                user.getBeneficiaryId(),
                user.getToken(),
                null,
                user.getBeneficiaryId()
        );

        // The call is asynchronous, so every view its callback writes to must already be bound
        // above this line.
        getMyPolicy(body);

        tobButton.setOnClickListener(this::onTobClick);
        networkButton.setOnClickListener(v -> getNetworksFile());

        // A zero ENBRIC hides the claim button here; onClaimFormClick still checks the field
        // version of the model before doing anything.
        ControllerModel controllerModel = new SavePrefs<>(getActivity(), ControllerModel.class).load();
        if (controllerModel.getENBRIC() == 0) {
            claimButton.setVisibility(View.GONE);
        }

        claimButton.setOnClickListener(this::onClaimFormClick);
        // Registration needs the host activity, so it is skipped when the fragment is not added;
        // startDownload then registers on first use.
        if (isAdded()) {
            downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            // Only the system download service, which holds SEND_DOWNLOAD_COMPLETED_INTENTS, can
            // deliver these broadcasts to the receivers.
            requireActivity().registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);

            requireActivity().registerReceiver(onNotificationClick,
                    new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED),
                    "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);
        }

        return view;

    }

    /**
     * Makes sure the public Downloads folder exists, registers the receivers if that has not
     * happened, and enqueues the URL for download over Wi-Fi or mobile data but not while roaming.
     * The file is always saved as NetworkList.xlsx, and the returned id replaces lastDownload so
     * the completion toast describes this download.
     */
    public void startDownload(String selectedURL) {
        Uri uri = Uri.parse(selectedURL);
        File directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        directory.mkdirs();

        if (downloadManager == null) {
            downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            requireActivity().registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);

            requireActivity().registerReceiver(onNotificationClick,
                    new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED),
                    "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);
        }

        lastDownload =
                downloadManager.enqueue(new DownloadManager.Request(uri)
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Network List")
                        .setDescription("Your Network List")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                "NetworkList.xlsx"));
    }

    /**
     * Looks up the row for lastDownload and shows either its status text or a not-found message;
     * toasts are shown only while the fragment is added, so a broadcast arriving after detach does
     * not touch the missing activity. The cursor is closed on both paths.
     */
    @SuppressLint("Range")
    public void queryStatus() {

        Cursor c =
                downloadManager.query(new DownloadManager.Query().setFilterById(lastDownload));

        if (c == null || !c.moveToFirst()) {
            if (isAdded()) {
                Toast.makeText(requireActivity(), "Download not found!", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            if (isAdded()) {
                Toast.makeText(requireActivity(), statusMessage(c), Toast.LENGTH_LONG).show();
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Maps the COLUMN_STATUS value of the row the cursor is on, so the caller must have moved to a
     * row first. For example STATUS_RUNNING gives "Download in progress!", and any value outside
     * the five known states gives the default text.
     */
    @SuppressLint("Range")
    private String statusMessage(Cursor c) {
        String msg;

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;

            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }

    /**
     * Opens the system screen that lists downloads.
     */
    public void viewLog() {
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Unregisters both receivers added in onCreateView or startDownload; this relies on one of
     * those having run, since the platform rejects unregistering a receiver it does not hold.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(onComplete);
        requireActivity().unregisterReceiver(onNotificationClick);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loading here, before the view exists, means the claim and network handlers see the model; if
     * it is null, claim clicks do nothing and the network button returns early.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        controllerModel = Utils.getControllerModel(getActivity());
    }

    /**
     * Sends the same body shape as the policy request. A successful reply with a non-empty FILEURL
     * opens that URL through ACTION_VIEW; a successful reply without a URL only hides the dialog,
     * an unsuccessful one shows the server message, and a transport failure is recorded in
     * Crashlytics.
     */
    private void getMemberReimbursmentForm() {
        showDialog();
        UserRegisterLoginModel user = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);


        apiInterface.getMemberReimbForm(body).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Response<BaseResponse<FormAndFilesResponse>> response) {
                // The reply can arrive after the fragment has left its activity, when
                // startActivity and dialogs would fail, so it only hides the dialog and stops.
                if (response.body() == null || !isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        FormAndFilesResponse item = response.body().getData();
                        if (item.FILEURL != null && !item.FILEURL.equals("")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.FILEURL)));
                        }

                    }
                } else {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }
                hideDialog();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideDialog();
            }
        });
    }

    // Entry points used by the shared click listener classes
    public static void invokeTobClick(MyPolicyFragment fragment, View view) {
        fragment.onTobClick(view);
    }

    /**
     * Same pattern as invokeTobClick, giving outside listeners access to the private claim
     * handler.
     */
    public static void invokeClaimFormClick(MyPolicyFragment fragment, View view) {
        fragment.onClaimFormClick(view);
    }

    /**
     * The clicked view is ignored; any click simply requests the table of benefits.
     */
    private void onTobClick(View view) {
        getTOBFile();
    }

    /**
     * With no controller model nothing happens; a zero ENBRIC shows the not-able-to-download
     * message, and any other value requests the reimbursement form.
     */
    private void onClaimFormClick(View view) {

        if (controllerModel != null) {
            if (controllerModel.getENBRIC() == 0) {

                openErrorDialog(getString(R.string.not_able_to_download_claim), getActivity());

            } else {

                getMemberReimbursmentForm();

            }
        }
    }

    /**
     * Fetches the member's policy and writes it into the bound views. An unsuccessful reply shows
     * the server message, and a null body or transport failure only hides the dialog, leaving the
     * views blank.
     */
    private void getMyPolicy(ControllerBody body) {
        showDialog();

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);

        apiInterface.getMemberPolicy(body).enqueue(new Callback<BaseResponse<MemberDataModel>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<MemberDataModel>> call, @NonNull Response<BaseResponse<MemberDataModel>> response) {

                if (response.body() == null) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    MemberDataModel userData = response.body().getData();
                    payerNameView.setText(userData.getPAYERNAME());
                    accountNameView.setText(userData.getACCOUNTNAME());
                    contractNameView.setText(userData.getMCONTRACTNAME());

                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        f.parse(userData.getEFFDATE().substring(0, 10));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        f.parse(userData.getEXPDATE().substring(0, 10));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The dates on screen come from the raw strings passed through
                    // Utils.formatDateWithDayandYear, not from the parse results above.
                    String s_effdate = Utils.formatDateWithDayandYear(userData.getEFFDATE());
                    String s_expdate = Utils.formatDateWithDayandYear(userData.getEXPDATE());

                    effDateView.setText(s_effdate);
                    expDateView.setText(s_expdate);


                    // For PAYERID 551 a bundled drawable is shown instead of loading the remote
                    // payer logo.
                    if (userData.getPAYERID() == 551) {
                        payerLogo.setImageResource(R.drawable.eic);
                    } else {
                        Picasso.get().load(userData.getMYNASPAYERLOGO()).into(payerLogo, null);
                    }
                    // Show the client logo only when it differs from the payer logo
                    if (isAdded() && !Utils.getLogoPath(requireActivity()).equals("") && !Utils.getLogoPath(
                            requireActivity()).replace("/", "").replace("\\",
                            "").equalsIgnoreCase(userData.getMYNASPAYERLOGO().replace(
                            "/", "").replace("\\", ""))) {
                        // Reached only when a stored logo path exists and, after removing every
                        // '/' and '\' and ignoring case, differs from the payer logo; for example
                        // "a/b.png" and "A\B.PNG" both reduce to "ab.png", so the client logo is
                        // hidden as a duplicate.
                        Picasso.get().load(Utils.getLogoPath(requireActivity())).into(clientLogo,
                                null);
                    } else {
                        clientLogo.setVisibility(View.GONE);
                    }
                    // The network type name is set on both logo branches, once the other policy
                    // fields have been filled.
                    networkname.setText(userData.getNetworkTypeName());
                } else {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }
                hideDialog();
            }

            // A transport failure shows no message; the dialog is hidden and the screen keeps
            // whatever text it had.
            @Override
            public void onFailure(@NonNull Call<BaseResponse<MemberDataModel>> call, @NonNull Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Requests the network list file for the payer, product and contract held in the controller
     * model. The null check comes before showDialog, so an early return never leaves a dialog
     * open. Unlike the other requests, the second body field is null here.
     */
    private void getNetworksFile() {
        if (controllerModel == null) {
            return;
        }
        showDialog();
        UserRegisterLoginModel user = Utils.getLoggedInUser(getActivity());

        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), null, user.getToken(), null, user.getBeneficiaryId());
        body.PAYERID = controllerModel.getPAYERID();
        body.PRODUCTID = controllerModel.getPRODUCTID();
        body.MCONTRACTID = controllerModel.getMCONTRACTID();

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);

        apiInterface.getMemberNetworkFile(body).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Response<BaseResponse<FormAndFilesResponse>> response) {

                if (response.body() == null || !isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    if (response.body().getData() != null && response.body().getData().FILEPATH != null && !response.body().getData().FILEPATH.equals("")) {
                        // From Android Q the file goes through DownloadManager into public
                        // Downloads; on older versions the URL is handed to whichever app handles
                        // ACTION_VIEW.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startDownload(response.body().getData().FILEPATH);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getData().FILEPATH));
                            startActivity(intent);
                        }
                    }
                } else {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }
                hideDialog();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Requests the table of benefits in the selected language and opens the returned path through
     * ACTION_VIEW. An empty or missing path shows "No data found", and an unsuccessful reply shows
     * the server message.
     */
    private void getTOBFile() {
        showDialog();
        UserRegisterLoginModel user = Utils.getLoggedInUser(getActivity());

        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
        body.LANGUAGEID = Utils.getSelectedLanguage();

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);

        apiInterface.getMemberTOB(body).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Response<BaseResponse<FormAndFilesResponse>> response) {
                if (response.body() == null || !isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    if (response.body().getData() != null && response.body().getData().FILEPATH != null && !response.body().getData().FILEPATH.equals("")) {
                        String filePath = response.body().getData().FILEPATH;
                        // The replacement is case-sensitive and covers every "PDF" in the string,
                        // so ".../TOB.PDF" becomes ".../TOB.pdf" and a "PDF" anywhere else in the
                        // URL changes too.
                        filePath = filePath.replace("PDF", "pdf");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                        startActivity(browserIntent);
                    } else {
                        openErrorDialog("No data found", getActivity());
                    }
                } else {
                    openErrorDialog(response.body().getMessage(), getActivity());
                }
                hideDialog();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<FormAndFilesResponse>> call, @NonNull Throwable t) {
                hideDialog();
            }
        });

    }
}
