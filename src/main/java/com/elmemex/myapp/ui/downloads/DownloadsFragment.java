/*
 * Shows a member's downloadable documents and opens each one that the server links to.
 * onCreateView wires the buttons and reads the stored controller model and logged-in user. It puts
 * a networks entry at index 0 of downloadsList, then getAllDownloads appends the server rows and
 * attaches the adapter. Each button or row runs a Retrofit request and hands the returned URL to a
 * viewer with ACTION_VIEW. On Android 10 and up the network file instead goes through
 * DownloadManager, whose id is kept so the completion receiver can report its status. Every
 * request calls showDialog first, and each callback path calls hideDialog.
 */
package com.elmemex.myapp.ui.downloads;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elmemex.myapp.BroadcastRecievers.MyDownloadBroadcastReciever;
import com.elmemex.myapp.BroadcastRecievers.MyOnNotificationClickReciever;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.DownloadsAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadsFragment extends BaseFragment {

    /**
     * Backs the ListView. Index 0 holds the networks entry added in onCreateView and server rows
     * follow it, so a clicked position indexes straight into this list.
     */
    private ArrayList<FormAndFilesResponse> downloadsList = new ArrayList<>();
    private DownloadsAdapter downloadsAdapter;

    /**
     * Set in onCreateView and used by startDownload and queryStatus, so neither may run before the
     * view is created.
     */
    private DownloadManager mgr = null;
    /**
     * Holds the id returned by the latest DownloadManager.enqueue. Each new download overwrites
     * it, so queryStatus only reports the most recent one.
     */
    private long lastDownload = -1L;
    /**
     * Loaded in onCreateView. It supplies the two optional document links and the payer, product
     * and contract ids for the networks request.
     */
    private ControllerModel controllerModel;
    private ListView downloadList;
    private RelativeLayout btn_downloadOther2;
    private RelativeLayout btn_downloadOther1;
    private TextView otherLabel1;
    private TextView otherLabel2;
    /**
     * Set in onCreateView and read only by getNetworksFile. The other request methods load their
     * own user into a local of the same name that shadows this field.
     */
    private UserRegisterLoginModel loggedInUser;

    public DownloadsFragment() {
    }

    public static DownloadsFragment newInstance() {
        DownloadsFragment f = new DownloadsFragment();
        Bundle args = new Bundle();
        return f;
    }

    // Entry points used by the shared click listener classes
    public static void onTobClick(DownloadsFragment fragment, View view) {
        fragment.getTOBFile();
    }

    /**
     * Static entry point used by FragmentActionRouter for selector 0. The view argument is not
     * used.
     */
    public static void onReimbursementClick(DownloadsFragment fragment, View view) {
        fragment.getMemberReimbursementForm();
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

        View rootView = inflater.inflate(R.layout.fragment_downloads, container, false);
        downloadList = rootView.findViewById(R.id.downloadList);
        btn_downloadOther2 = rootView.findViewById(R.id.btn_downloadOther2);
        btn_downloadOther1 = rootView.findViewById(R.id.btn_downloadOther1);
        otherLabel1 = rootView.findViewById(R.id.otherLabel1);
        otherLabel2 = rootView.findViewById(R.id.otherLabel2);

        RelativeLayout btn_tableOfBenefits = rootView.findViewById(R.id.btn_table_of_benefits);
        RelativeLayout btn_networkList = rootView.findViewById(R.id.btn_network_list);
        RelativeLayout btn_claimform = rootView.findViewById(R.id.btn_claimform);
        RelativeLayout btn_downloadCards = rootView.findViewById(R.id.btn_downloadCards);

        // This must be read before the visibility checks below, which dereference it.
        controllerModel = Utils.getControllerModel(getActivity());


        // An extra document button is shown only when both its link and its title are non-null.
        // Otherwise this code leaves its visibility as the layout set it.
        if (controllerModel.OTHERDOC1 != null && controllerModel.OTHERDOC1_TITLE != null) {
            btn_downloadOther1.setVisibility(View.VISIBLE);
            otherLabel1.setText(controllerModel.OTHERDOC1_TITLE);
        }

        if (controllerModel.OTHERDOC2 != null && controllerModel.OTHERDOC2_TITLE != null) {
            btn_downloadOther2.setVisibility(View.VISIBLE);
            otherLabel2.setText(controllerModel.OTHERDOC2_TITLE);
        }


        // The link is parsed at click time. If no installed app can view it,
        // ActivityNotFoundException is caught. A null link makes Uri.parse throw
        // NullPointerException, which is also caught, so a tap never crashes.
        btn_downloadOther2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(controllerModel.OTHERDOC2));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_downloadOther1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(controllerModel.OTHERDOC1));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Loaded before any listener can fire, because getNetworksFile reads this field.
        loggedInUser = Utils.getLoggedInUser(getActivity());

        btn_tableOfBenefits.setOnClickListener(v -> getTOBFile());

        btn_networkList.setOnClickListener(v -> getNetworksFile());
        btn_downloadCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMemberFamilyCards();
            }
        });

        btn_claimform.setOnClickListener(v -> {

            getMemberReimbursementForm();

        });

        // The fragment instance can outlive its view. Without the clear, returning from the back
        // stack would keep the old rows, and the list would end up with two networks entries and
        // duplicated server rows.
        downloadsList.clear();
        FormAndFilesResponse networksList = new FormAndFilesResponse();
        networksList.TITLE = getString(R.string.download_networks_list);
        downloadsList.add(0, networksList);

        // The adapter is built before the request because the callback uses it. The adapter is not
        // attached to the ListView until the response arrives, so the list, networks row included,
        // stays empty until then.
        downloadsAdapter = new DownloadsAdapter(getActivity());
        getAllDownloads();

        downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the networks list entry added above
                if (position == 0) {
                    getNetworksFile();
                    return;
                }

                // A server row is opened straight from its FILEURL. A null or empty URL does
                // nothing, and any exception from startActivity is printed and swallowed.
                String url = downloadsList.get(position).FILEURL;
                if (url != null && !url.equals("")) {
                    try {

                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // DownloadManager is fetched here so that startDownload can enqueue and queryStatus can
        // query.
        mgr = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // Only the system download service, which holds SEND_DOWNLOAD_COMPLETED_INTENTS, can deliver
        // these broadcasts to the receivers.
        requireActivity().registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS",
                null);
        requireActivity().registerReceiver(onNotificationClick,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED),
                "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS",
                null);


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so requireActivity still returns the host activity that
        // registered both receivers.
        requireActivity().unregisterReceiver(onComplete);
        requireActivity().unregisterReceiver(onNotificationClick);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a body from the provider id, the token and the beneficiary id, passing null as the
     * second argument, unlike the other requests. It adds the payer, product and contract ids from
     * controllerModel. A success with a FILEPATH downloads or opens the file. A server error shows
     * its message, or a generic one when there is no body. A network failure only hides the
     * dialog.
     */
    private void getNetworksFile() {

        showDialog();

        ControllerBody controllerBody =
                new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                        null,
                        loggedInUser.getToken(),
                        null,
                        loggedInUser.getBeneficiaryId());

        controllerBody.PAYERID = controllerModel.getPAYERID();
        controllerBody.PRODUCTID = controllerModel.getPRODUCTID();
        controllerBody.MCONTRACTID = controllerModel.getMCONTRACTID();


        Call<BaseResponse<FormAndFilesResponse>> call = APIClient.getClientV3().create(APIInterface.class)
                .getMemberNetworkFile(controllerBody);

        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // The response can arrive after the fragment has left its activity. startActivity
                // and getString would then throw IllegalStateException, so this branch only hides
                // the dialog.
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                // A body with success equal to 1 is the only success case. An HTTP error leaves
                // body null, which falls through to the generic message.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null && response.body().getData().FILEPATH != null) {
                        // Android 10 and later save the file through DownloadManager as
                        // NetworkList.xlsx. Older versions pass the URL to whatever app handles
                        // it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startDownload(response.body().getData().FILEPATH);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(response.body().getData().FILEPATH)));
                        }
                    }
                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), getActivity());
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Requests the table-of-benefits file in the user's selected language. The beneficiary id is
     * passed in both the second and the fifth constructor slots.
     */
    private void getTOBFile() {

        showDialog();
        UserRegisterLoginModel loggedInUser = Utils.getLoggedInUser(getActivity());
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());

        controllerBody.LANGUAGEID = Utils.getSelectedLanguage();
        Call<BaseResponse<FormAndFilesResponse>> call = APIClient.getClientV3().create(APIInterface.class)
                .getMemberTOB(controllerBody);

        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                // Success needs a body with success equal to 1, like the other single-file
                // requests.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    if (response.body().getData() != null && response.body().getData().FILEPATH != null &&
                            !response.body().getData().FILEPATH.equals("")) {

                        // String.replace changes every occurrence and is case-sensitive. For
                        // example, ".../TOB.PDF" becomes ".../TOB.pdf", while "Pdf" is left as it
                        // is.
                        String path =
                                response.body().getData().FILEPATH.replace("PDF", "pdf");

                        Intent i = new Intent(Intent.ACTION_VIEW);

                        i.setData(Uri.parse(path));
                        startActivity(i);

                    } else {
                        // An empty or missing path shows "No data found" here. The family-card and
                        // reimbursement requests do nothing visible in the same case.
                        openErrorDialog("No data found", getActivity());
                    }

                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), getActivity());
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Appends the server rows to downloadsList after the networks entry. onCreateView clears the
     * list and adds that entry again before each call.
     */
    private void getAllDownloads() {


        showDialog();

        // The user is loaded directly from SavePrefs here, not through Utils.getLoggedInUser.
        UserRegisterLoginModel loggedInUser = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());

        Call<BaseResponse<ArrayList<FormAndFilesResponse>>> call = APIClient.getClientV3().create(APIInterface.class)
                .getMemberDownloads(controllerBody);
        call.enqueue(new Callback<BaseResponse<ArrayList<FormAndFilesResponse>>>() {

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<FormAndFilesResponse>>> call, Response<BaseResponse<ArrayList<FormAndFilesResponse>>> response) {

                // Only the HTTP status is checked here. The success flag that the other requests
                // test is not read.
                if (response.isSuccessful()) {

                    // When data is null, the adapter is never attached, so even the networks row
                    // stays hidden.
                    if (response.body().getData() != null) {

                        // An empty list still reaches setData and setAdapter, so the screen shows
                        // just the networks row.
                        if (response.body().getData().size() > 0) {
                            downloadsList.addAll(response.body().getData());
                        }
                        downloadsAdapter.setData(downloadsList);
                        downloadList.setAdapter(downloadsAdapter);
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<FormAndFilesResponse>>> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Fetches the family-card file and opens its FILEURL with ACTION_VIEW. A null or empty URL is
     * ignored, and viewer errors are printed and swallowed.
     */
    private void getMemberFamilyCards() {

        showDialog();

        UserRegisterLoginModel loggedInUser = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null,
                loggedInUser.getBeneficiaryId());

        Call<BaseResponse<FormAndFilesResponse>> call = APIClient.getClientV3().create(APIInterface.class).getMemberFamilyCards(controllerBody);

        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // The same guard as in getNetworksFile: a fragment that has left its activity must
                // not call startActivity or getString.
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body() != null && response.body().getSuccess() == 1) {

                    if (response.body().getData() != null) {

                        FormAndFilesResponse formAndFilesResponse = response.body().getData();

                        String fileName = formAndFilesResponse.FILENAME;
                        String fileUrl = formAndFilesResponse.FILEURL;
                        if (fileUrl != null && !fileUrl.equals("")) {
                            try {

                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(formAndFilesResponse.FILEURL));
                                startActivity(i);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), getActivity());
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                // Network failures of this request are reported to Crashlytics before the dialog
                // is hidden. getNetworksFile and getTOBFile only hide the dialog.
                FirebaseCrashlytics.getInstance().recordException(t);
                hideDialog();
            }
        });
    }

    /**
     * Follows the same flow as getMemberFamilyCards, calling the reimbursement-form endpoint with
     * an identical request body.
     */
    private void getMemberReimbursementForm() {

        showDialog();

        UserRegisterLoginModel loggedInUser = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null,
                loggedInUser.getBeneficiaryId());

        Call<BaseResponse<FormAndFilesResponse>> call = APIClient.getClientV3().create(APIInterface.class).getMemberReimbForm(controllerBody);

        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // This callback can run after the fragment has left its activity, so it returns
                // early before touching the context.
                if (!isAdded()) {
                    hideDialog();
                    return;
                }
                if (response.body() != null && response.body().getSuccess() == 1) {

                    if (response.body().getData() != null) {

                        FormAndFilesResponse formAndFilesResponse = response.body().getData();
                        String fileUrl = formAndFilesResponse.FILEURL;
                        if (fileUrl != null && !fileUrl.equals("")) {
                            try {

                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(formAndFilesResponse.FILEURL));
                                startActivity(i);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong), getActivity());
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                // The failure is recorded in Crashlytics so that failed form requests can be seen.
                FirebaseCrashlytics.getInstance().recordException(t);
                hideDialog();
            }
        });
    }

    /**
     * Enqueues the network-list download into the public Downloads folder. mkdirs creates the
     * folder if it is missing, and its result is ignored. The request may use Wi-Fi or mobile data
     * but not roaming.
     */
    public void startDownload(String uri) {

        Uri uri1 = Uri.parse(uri);
        File public_dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        public_dir.mkdirs();

        DownloadManager.Request request = new DownloadManager.Request(uri1)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Network List")
                .setDescription("Your Network List")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        "NetworkList.xlsx");

        // The returned id is what queryStatus later filters on when the completion broadcast
        // arrives.
        lastDownload = mgr.enqueue(request);
    }

    /**
     * Opens the system's list of downloads. It is called after each completion broadcast.
     */
    public void viewLog() {
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    @Override
    public void initView() {
    }

    /**
     * The broadcast's own download id is not read. Each completion reports the status of
     * lastDownload and then opens the downloads list.
     */
    public MyDownloadBroadcastReciever onComplete = new MyDownloadBroadcastReciever() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            queryStatus();
            viewLog();
        }
    };

    /**
     * Registered alongside onComplete for notification clicks. It only shows a toast.
     */
    public MyOnNotificationClickReciever onNotificationClick = new MyOnNotificationClickReciever() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Toast.makeText(ctxt, "Ummmm...hi!", Toast.LENGTH_LONG).show();
        }
    };

    @SuppressLint("Range")
    public void queryStatus() {
        Cursor c = mgr.query(new DownloadManager.Query().setFilterById(lastDownload));

        // A null or empty cursor is reported as "not found" instead of being read.
        if (c == null || !c.moveToFirst()) {
            Toast.makeText(requireActivity(), "Download not found!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(requireActivity(), statusMessage(c), Toast.LENGTH_LONG).show();
        }
        // The cursor is closed after the toast because statusMessage reads from it first.
        if (c != null) {
            c.close();
        }
    }

    /**
     * Reads COLUMN_STATUS from the current row, so the caller must have moved to a row already.
     * The Range lint warning is suppressed because getColumnIndex may return -1. DownloadManager
     * query cursors include this column. Any status outside the five handled cases gets the
     * default text.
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
}
