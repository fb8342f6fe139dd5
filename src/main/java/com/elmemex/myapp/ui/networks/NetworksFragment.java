/*
 * Shows the networks menu. Each tile either fetches a file link from the server and opens it in a
 * viewer, or starts SearchNetworkGeneralActivity with a screen name, an isHenner flag and often a
 * providerType. When Utils.getIsHenner returns 1, the search tiles first open a two-button dialog;
 * any other value launches the search directly with flag 0. onCreateView wires every listener,
 * shows or hides cards from stored values, reads the network name from encrypted preferences and
 * loads controllerModel, which getNetworksFile reads later. Both network calls open a progress
 * dialog first and close it in every callback path.
 */
package com.elmemex.myapp.ui.networks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.activities.SearchNetworkGeneralActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class NetworksFragment extends BaseFragment {

    /**
     * Filled at the end of onCreateView from Utils.getControllerModel. getNetworksFile copies its
     * payer, product and contract IDs into the request, so it is read only from the network-list
     * tile, after the view exists.
     */
    private ControllerModel controllerModel;

    /**
     * Set by casting the host in onActivityCreated. The call-doctor and meet-doctor listeners use
     * it, so hosting this fragment in any other activity type fails with a ClassCastException at
     * that cast.
     */
    private MainActivity mainActivity;


    private RelativeLayout networkListLayout;
    private RelativeLayout searchDoctorLayout;
    private RelativeLayout searchHospitalLayout;
    private RelativeLayout searchClinicLayout;
    private RelativeLayout selectedListLayout;
    /**
     * selectedListCardView is visible only when getIsSelectProvider is exactly 1, and
     * meetDoctorCard is hidden when the stored TruDoc id is empty; both rules are applied in
     * onCreateView.
     */
    private CardView selectedListCardView,meetDoctorCard;


    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay public and take no parameters.
     */
    public NetworksFragment() {

    }

    /**
     * Requests the member's select-list file with the provider id, the beneficiary id, passed
     * twice, and the login token. On success it opens FILEPATH as a link; a null or empty path
     * shows "No data found" instead.
     */
    private void getMemberCignaSelect() {
        showDialog();
        UserRegisterLoginModel loggedInUser = Utils.getLoggedInUser(getActivity());
        // Unlike getNetworksFile, this body carries the beneficiary id in the second slot as well
        // as the last, and it sets no payer, product or contract ids.
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loggedInUser.getBeneficiaryId(), loggedInUser.getToken(),null, loggedInUser.getBeneficiaryId());
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberCignaSelect(body).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // The reply can arrive after the user has left the screen. startActivity and
                // getString need an attached fragment, so the callback only closes the progress
                // dialog and stops.
                if (!isAdded()) {
                    hideDialog();
                    return;
                }

                // Only a success value of exactly 1 counts as success; any other value shows the
                // server's message, and a reply with no body a generic error.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // Null and "" are both treated as having no file. For example, success 1 with
                    // FILEPATH "" reaches the else branch and shows "No data found".
                    if (response.body().getData().FILEPATH != null && !response.body().getData().FILEPATH.equals("")) {
                        // ACTION_VIEW with the parsed link lets the system choose an app,
                        // typically a browser or a document viewer, to open the file.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getData().FILEPATH));
                        startActivity(intent);
                    }else {
                        openErrorDialog("No data found",getActivity());
                    }

                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong),getActivity());
                }


                // Runs after both the success and error branches, so the progress dialog closes
                // whatever the server answered.
                hideDialog();
            }
        });

    }

    /**
     * Requests the network list file, sending the provider id, the token and the beneficiary id,
     * plus the payer, product and contract ids from controllerModel. A success with a null or
     * empty FILEPATH does nothing visible, unlike the select-list call.
     */
    private void getNetworksFile() {
        showDialog();
        UserRegisterLoginModel loggedInUser = Utils.getLoggedInUser(getActivity());
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), null, loggedInUser.getToken(),null, loggedInUser.getBeneficiaryId());
        body.PAYERID = controllerModel.getPAYERID();
        body.PRODUCTID = controllerModel.getPRODUCTID();
        body.MCONTRACTID = controllerModel.getMCONTRACTID();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberNetworkFile(body).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                if (!isAdded()) {
                    hideDialog();
                    return;
                }

                // As in the select-list call, only success 1 opens the file. Any other value shows
                // the server's message, or the generic string when the body is null.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData().FILEPATH != null) {
                        if (!response.body().getData().FILEPATH.equals("")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getData().FILEPATH));
                            startActivity(intent);
                        }

                    }

                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong),getActivity());
                }


                hideDialog();
            }
        });

    }

    /**
     * No arguments are attached to the fragment. Everything it shows comes from Utils and the
     * preferences when the view is created.
     */
    public static NetworksFragment newInstance() {
        NetworksFragment fragment = new NetworksFragment();
        new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Both buttons start the same search screen with the same screenName and differ in the flag
     * extra, 1 or 0. The button with flag 0 also sends the providerType that the entry's direct
     * path sends, so a surgery, diagnostic or optical search stays that kind.
     */
    private void showSelectionDialog(String screenName, int providerType) {
        // Built on requireActivity, so it throws IllegalStateException if the fragment is not
        // attached. Because it is cancelable, back or an outside tap closes it without starting
        // any search.
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_henner_selection);
        dialog.setCancelable(true);
        // The window background is made transparent so that only the drawn shape of
        // layout_henner_selection shows, not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        Button btHenner = dialog.findViewById(R.id.bt_henner);
        Button btNas = dialog.findViewById(R.id.bt_myNas);
        TextView titleText = dialog.findViewById(R.id.titleText);
        // Only the title gets the bold font from Neuron; the two buttons keep the layout's own
        // typeface.
        Typeface typeface = Neuron.getFontsBold();
        titleText.setTypeface(typeface);
        btHenner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                intent.putExtra("screenName", screenName);
                intent.putExtra("isHenner", 1);
                // Request code 255 is started on the activity rather than the fragment, so the
                // result is delivered to the host activity's onActivityResult and not to this
                // fragment.
                requireActivity().startActivityForResult(intent, 255);
            }
        });
        btNas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                intent.putExtra("screenName", screenName);
                intent.putExtra("isHenner", 0);
                intent.putExtra("providerType", providerType);
                requireActivity().startActivityForResult(intent, 255);

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity returns the host here; the cast assumes that host is a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_networks, container, false);
        // Each view is looked up once in fragment_networks. Every id used below must exist in that
        // layout, or findViewById returns null and the setOnClickListener call on it throws.
        networkListLayout = view.findViewById(R.id.networkListLayout);
        searchDoctorLayout = view.findViewById(R.id.searchDoctorLayout);
        searchHospitalLayout = view.findViewById(R.id.searchHospitalLayout);
        searchClinicLayout = view.findViewById(R.id.searchClinicLayout);
        selectedListLayout = view.findViewById(R.id.selectedListLayout);
        selectedListCardView = view.findViewById(R.id.selectedListCardView);
        meetDoctorCard = view.findViewById(R.id.meetDoctorCard);
        TextView networkName = view.findViewById(R.id.networkName);

        networkListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetworksFile();
            }
        });

        searchDoctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 1 the dialog is passed providerType 1. The direct doctor path below
                // puts no providerType extra at all, unlike the other search tiles.
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    showSelectionDialog("Doctors", 1);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    intent.putExtra("screenName", "Doctors");
                    intent.putExtra("isHenner", 0);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });
        searchHospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hospitals use providerType 2 on both paths: passed to the dialog and put
                // directly on the intent when the flag is not 1.
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    showSelectionDialog("Hospitals", 2);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    intent.putExtra("screenName", "Hospitals");
                    intent.putExtra("isHenner", 0);
                    intent.putExtra("providerType", 2);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });
        searchClinicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clinics use providerType 3 on both paths, the same way the hospital tile uses 2.
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    showSelectionDialog("Clinics", 3);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    intent.putExtra("screenName", "Clinics");
                    intent.putExtra("isHenner", 0);
                    intent.putExtra("providerType", 3);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });
        view.findViewById(R.id.surgeryCentersLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    // The dialog receives "Clinics" with type 8, so its flag-0 button sends the
                    // same pair as the direct path below.
                    showSelectionDialog("Clinics", 8);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    // Surgery, diagnostic and optical centers reuse the "Clinics" screen name and
                    // differ only by providerType: 8, 10 and 9.
                    intent.putExtra("screenName", "Clinics");
                    intent.putExtra("isHenner", 0);
                    intent.putExtra("providerType", 8);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });
        view.findViewById(R.id.DiagnosticCentersLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    // The diagnostic tile follows the surgery pattern with type 10.
                    showSelectionDialog("Clinics", 10);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    intent.putExtra("screenName", "Clinics");
                    intent.putExtra("isHenner", 0);
                    intent.putExtra("providerType", 10);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });

        view.findViewById(R.id.opticalCentersLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getIsHenner(requireActivity()) == 1) {
                    // The optical tile follows the same pattern with type 9.
                    showSelectionDialog("Clinics", 9);
                } else {
                    Intent intent = new Intent(getActivity(), SearchNetworkGeneralActivity.class);
                    intent.putExtra("screenName", "Clinics");
                    intent.putExtra("isHenner", 0);
                    intent.putExtra("providerType", 9);
                    requireActivity().startActivityForResult(intent, 255);
                }

            }
        });


        selectedListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the select-list request, which has no dependency on controllerModel.
                getMemberCignaSelect();
            }
        });
        view.findViewById(R.id.callDoctorLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands navigation to MainActivity.changeFragment with false and 49. mainActivity
                // is already set at click time because onActivityCreated runs before the user can
                // tap.
                mainActivity.changeFragment(false,49);
            }
        });
        // An empty stored TruDoc id hides the whole meet-doctor card. The listener below is still
        // set, so the tile works whenever the card stays visible.
        if (Utils.getTruDocId(requireContext()).equals("")) {
            meetDoctorCard.setVisibility(View.GONE);
        }
        view.findViewById(R.id.meetDoctorLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is again delegated to MainActivity, this time with true and 0.
                mainActivity.changeFragment(true, 0);
            }
        });


        // Any stored value other than 1, including 0, hides the select-list card.
        if (Utils.getIsSelectProvider(requireContext()) == 1) {
            selectedListCardView.setVisibility(View.VISIBLE);
        } else {
            selectedListCardView.setVisibility(View.GONE);
        }

        // MasterKeys.getOrCreate returns the alias of an AES-256-GCM key in the Android Keystore
        // and creates that key on first use. If it throws, the alias stays null and the create
        // call below fails into its own catch.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        EncryptedSharedPreferences encryptedSharedPreferences = null;
        try {
            // Opens or creates the "Profile" preferences file, with entry names encrypted by
            // AES256-SIV and values by AES256-GCM. Any failure is caught, so the screen still
            // loads and shows the placeholder.
            encryptedSharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    "Profile",
                    masterKeyAlias,
                    getActivity(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When NetworkName has never been stored, or the preferences cannot be opened, "- - - -" is shown.
        networkName.setText(encryptedSharedPreferences != null ? encryptedSharedPreferences.getString("NetworkName", "- - - -") : "- - - -");

        // Loaded after the listeners are set but before the view is returned. The network-list
        // tile cannot be tapped until then, so getNetworksFile sees this value.
        controllerModel = Utils.getControllerModel(getActivity());


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Overrides the BaseFragment hook with an empty body; all view setup for this screen happens
     * in onCreateView.
     */
    @Override
    public void initView() {

    }

    public void onButtonPressed(Uri uri) {
    }
}
