/*
 * Builds the meet-a-doctor screen. On creation it loads the portal's HTML text about the service
 * into a WebView and the member's files from earlier calls into a list, using the session loaded
 * from SavePrefs. A tap on the start button runs a chain of asynchronous calls, and each step
 * starts the next only from its success callback: a client-credentials token for the member's
 * TrueDoc code, then an available doctor from the telemedicine service, then registration of the
 * call with the portal, and finally TruDocNewActivity. A progress dialog covers the chain, and
 * every failure path ends in callFailed, which hides it and shows an error.
 */
package com.elmemex.myapp.ui.truedoc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.RuntimePermissionHelper;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.TruDocNewActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.BaseResponseTruDoc;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.RegisterCallBody;
import com.elmemex.myapp.models.TruDocBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.responses.TruDocTokenModel;
import com.elmemex.myapp.models.responses.VideoCallDoctorModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meet a doctor: the portal's text about the telemedicine service, the member's files from earlier
 * calls, and the button that starts a call. A call takes a token from the telemedicine service for
 * the member's TrueDoc code, asks it for an available doctor, registers the call with the portal
 * and opens the call's room in TruDocNewActivity.
 */
public class TrueDocLandingFragment extends BaseFragment {

    /**
     * Base address of the telemedicine service. The token and doctor requests use a client built
     * for this address, while the about text, the files and the call registration go through the
     * portal's getClientV3 client.
     */
    private static final String TRUDOC_URL = "https://telecare.example/api/";

    public View rootView;
    private WebView webview;
    private ListView filesList;
    private TextView noFilesText;
    private Button startCallBtn;
    /**
     * Session saved at sign-in. initView loads it before anything reads it, and its beneficiary id
     * and token identify the member in each portal request made here.
     */
    private UserRegisterLoginModel loginModel;

    public static TrueDocLandingFragment newInstance() {
        return new TrueDocLandingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_truedoc_landing, container, false);
        // initView looks its views up in rootView, so the layout must be inflated before it runs.
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        webview = rootView.findViewById(R.id.webview);
        filesList = rootView.findViewById(R.id.filesList);
        noFilesText = rootView.findViewById(R.id.noFilesText);
        startCallBtn = rootView.findViewById(R.id.startCallBtn);
        loginModel = new SavePrefs<UserRegisterLoginModel>(getActivity(), UserRegisterLoginModel.class).load();
        startCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCall();
            }
        });
        // The beneficiary id fills both the second and the last argument of the body, and the same
        // session supplies the token.
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loginModel.getBeneficiaryId(), loginModel.getToken(), null, loginModel.getBeneficiaryId());
        loadAboutText(controllerBody);
        loadFiles(loginModel.getBeneficiaryId());
    }

    private void loadAboutText(ControllerBody body) {
        APIClient.getClientV3().create(APIInterface.class).memberTrueDoc(body).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                // The text is shown only for a success flag of 1 with data. Any other answer, or a
                // failure, leaves the WebView as it was.
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null) {
                    webview.loadDataWithBaseURL("", response.body().getData(), "text/html", "UTF-8", "");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            }
        });
    }

    /**
     * File type 0 asks for the files of every type.
     */
    private void loadFiles(String beneficiaryId) {
        APIClient.getClientV3().create(APIInterface.class).getTruDocFiles(beneficiaryId, 0).enqueue(new Callback<BaseResponse<ArrayList<TruFileModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<TruFileModel>>> call, Response<BaseResponse<ArrayList<TruFileModel>>> response) {
                // The answer may arrive after the fragment has left its activity, and the adapter
                // needs that activity as its context, so the answer is then dropped. A missing
                // body or data list also leaves the list untouched.
                if (getActivity() == null || response.body() == null || response.body().getData() == null) {
                    return;
                }
                final ArrayList<TruFileModel> files = response.body().getData();
                // An empty list shows the no-files text in place of rows, and any files hide it.
                noFilesText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                // ArrayAdapter is given text1 as the field to fill with each model's toString.
                // getView lets it inflate or reuse the two-line row, then writes the file name
                // into text1 and the formatted date into text2.
                filesList.setAdapter(new ArrayAdapter<TruFileModel>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, files) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(files.get(position).FILENAME);
                        ((TextView) row.findViewById(android.R.id.text2)).setText(Utils.formatJsonToDateString(files.get(position).FILEDATE));
                        return row;
                    }
                });
                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // FILEPATH is parsed as a URI and opened with ACTION_VIEW, so whatever app
                        // handles that address shows the file.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(files.get(position).FILEPATH)));
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<TruFileModel>>> call, Throwable t) {
            }
        });
    }

    /**
     * The room needs the camera and the microphone: without them only the request is made, and the
     * member taps again once they are granted.
     */
    private void startCall() {
        // Both permissions are checked together, and if either one is missing both are requested.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            RuntimePermissionHelper.getInstance(getActivity()).requestPermissionsIfDenied(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            return;
        }
        // The dialog stays up across the token, doctor and registration requests. Only
        // registerCall's success branch and callFailed hide it.
        showDialog();
        // The member's TrueDoc code serves as the token request's mrn and is later handed to the
        // room as the patient id.
        final String mrn = Utils.getTruDocId(getActivity());
        TruDocBody body = new TruDocBody();
        // The token is requested with the client-credentials grant for this mrn.
        body.grant_type = "client_credentials";
        body.mrn = mrn;
        APIClient.getClient(TRUDOC_URL).create(APIInterface.class).getTruDocAuthToken(body).enqueue(new Callback<TruDocTokenModel>() {
            @Override
            public void onResponse(Call<TruDocTokenModel> call, Response<TruDocTokenModel> response) {
                // Only a successful HTTP answer carrying an access token moves on. A body without
                // a token, or an HTTP error, falls to the generic error message, with no server
                // message.
                if (response.isSuccessful() && response.body() != null && response.body().access_token != null) {
                    getDoctor(response.body().access_token, mrn);
                } else {
                    callFailed(null);
                }
            }

            @Override
            public void onFailure(Call<TruDocTokenModel> call, Throwable t) {
                callFailed(null);
            }
        });
    }

    private void getDoctor(final String accessToken, final String mrn) {
        // Language 2 asks for the doctor in Arabic; any other value asks in English.
        String language = Utils.getSelectedLanguage() == 2 ? "ar" : "en";
        APIClient.getClient(TRUDOC_URL).create(APIInterface.class).getAvailableDoctor(accessToken, language, mrn).enqueue(new Callback<BaseResponseTruDoc<VideoCallDoctorModel>>() {
            @Override
            public void onResponse(Call<BaseResponseTruDoc<VideoCallDoctorModel>> call, Response<BaseResponseTruDoc<VideoCallDoctorModel>> response) {
                // The doctor's data is the only thing checked here. A body without data ends the
                // chain and shows that body's message, and a missing body shows the generic one.
                if (response.body() != null && response.body().getData() != null) {
                    registerCall(accessToken, mrn, response.body().getData());
                } else {
                    callFailed(response.body() != null ? response.body().getMessage() : null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseTruDoc<VideoCallDoctorModel>> call, Throwable t) {
                callFailed(null);
            }
        });
    }

    private void registerCall(final String accessToken, final String mrn, final VideoCallDoctorModel doctor) {
        RegisterCallBody body = new RegisterCallBody();
        // The portal records the call against the member's session, together with the call and
        // resource ids that the telemedicine service assigned with the doctor.
        body.BENEFICIARYID = loginModel.getBeneficiaryId();
        body.TOKEN = loginModel.getToken();
        body.CALLID = doctor.call_id;
        body.RESOURCEID = doctor.resource_id;
        APIClient.getClientV3().create(APIInterface.class).registerTruDocCall(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The room opens only on a portal success flag of 1. Any other flag ends in
                // callFailed with the portal's message.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // The dialog is hidden first, before the activity check, so it is closed on
                    // both branches of that check.
                    hideDialog();
                    if (getActivity() == null) {
                        return;
                    }
                    // The room's screen receives the telemedicine token, the doctor's resource and
                    // call ids, the room address, and the member's TrueDoc code as patientId.
                    Intent intent = new Intent(getActivity(), TruDocNewActivity.class);
                    intent.putExtra("resourceId", doctor.resource_id);
                    intent.putExtra("patientId", mrn);
                    intent.putExtra("call_id", doctor.call_id);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("webrtc_room_url", doctor.webrtc_room_url);
                    startActivity(intent);
                } else {
                    callFailed(response.body() != null ? response.body().getMessage() : null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callFailed(null);
            }
        });
    }

    /**
     * Shared end of every failed step. It shows the server's message when there is one and the
     * call_not_started string otherwise. The activity check keeps a detached fragment from opening
     * the dialog or reading the string.
     */
    private void callFailed(String message) {
        hideDialog();
        if (getActivity() != null) {
            openErrorDialog(message != null ? message : getString(R.string.call_not_started), getActivity());
        }
    }
}
