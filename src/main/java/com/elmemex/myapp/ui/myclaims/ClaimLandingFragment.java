/*
 * Shows the claims landing screen, a set of cards that each open a claims screen. Each card is
 * shown, hidden or guarded by flags in a ControllerModel that is loaded from saved preferences
 * when the fragment attaches. onAttach has to run before onCreateView, because the visibility
 * checks and click handlers read that model and the host cast to MainActivity. Every screen
 * started for a result uses request code 255. onActivityResult reads the returned selectionType
 * and itemId to move the host's bottom navigation, reopen a claims screen or return home. The
 * download card instead asks the server for a form URL and opens it in an external viewer.
 */
package com.elmemex.myapp.ui.myclaims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ClaimLandingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClaimLandingFragment extends BaseFragment {

    /**
     * Feature flags, loaded in onAttach. They are read once while the view is built and again
     * inside each click handler when it fires.
     */
    private ControllerModel controlerModel;

    /**
     * Host activity, cast in onAttach. onActivityResult uses it to drive the bottom navigation and
     * to load fragments.
     */
    private MainActivity activity;
    private CardView newReimbersmentLayout;
    private CardView viewAllReimbersmentLayout;
    private CardView viewNetworkClaimsLayout;
    private CardView viewAuthLayout;
    private CardView viewRecentSetteledLayout;
    private CardView viewMissingClaimsLayout;
    private CardView downloadReimbLayout;
    private CardView utilizationLayout;


    public ClaimLandingFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static ClaimLandingFragment newInstance(String param1, String param2) {
        ClaimLandingFragment fragment = new ClaimLandingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host is not a MainActivity.
        activity = (MainActivity) context;

        // Loaded here rather than in onCreateView so the model exists before any view code reads
        // it. Each new attach loads it again from preferences.
        controlerModel = new SavePrefs<>(getActivity(), ControllerModel.class).load();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_claim_landing, container, false);
        newReimbersmentLayout = view.findViewById(R.id.newReimbersmentLayout);
        viewMissingClaimsLayout = view.findViewById(R.id.viewMissingClaimsLayout);

        viewRecentSetteledLayout = view.findViewById(R.id.viewRecentSetteledLayout);
        viewAllReimbersmentLayout = view.findViewById(R.id.viewAllReimbersmentLayout);
        viewNetworkClaimsLayout = view.findViewById(R.id.viewNetworkClaimsLayout);
        viewAuthLayout = view.findViewById(R.id.viewAuthLayout);
        downloadReimbLayout = view.findViewById(R.id.downloadReimbLayout);
        utilizationLayout = view.findViewById(R.id.utilizationLayout);

        // The utilization card shows only when this value is exactly 1; 0 or any other value hides
        // it. Its click listener is attached further down in either case.
        if (Utils.getALWMFWCOST(activity) == 1) {
            utilizationLayout.setVisibility(View.VISIBLE);
        } else {
            utilizationLayout.setVisibility(View.GONE);
        }

        // Only the download card's setup sits inside this try, so an exception here is logged and
        // the remaining cards are still set up.
        try {

            // An ENBRIC of 0 hides the download card and leaves it without a listener. Any
            // non-zero value keeps it visible and wires up the download request.
            if (controlerModel.getENBRIC() == 0) {
                downloadReimbLayout.setVisibility(View.GONE);
            } else {
                downloadReimbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, reading whatever model the field holds at
                        // that moment; onAttach may have replaced it since the view was built.
                        if (controlerModel.getENBRIC() == 0) {

                            openErrorDialog(getString(R.string.not_able_to_download_claim), getActivity());

                        } else {
                            getMemberReimbursmentForm();

                        }
                    }
                });
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // The authorization, network and reimbursement list cards all follow the same rule on
        // ALWMF. A value of 0 hides the card; otherwise a click opens ViewAllRIClaimsActivity with
        // its own claimType extra.
        if (controlerModel.getALWMF() == 0) {
            viewAuthLayout.setVisibility(View.GONE);
        } else {
            viewAuthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlerModel.getALWMF() == 0) {

                        openErrorDialog(getString(R.string.not_able_to_view_claim), getActivity());

                    } else {
                        Intent intent = new Intent(getActivity(), ViewAllRIClaimsActivity.class);
                        intent.putExtra("claimType", Constants.AUTHORIZATION_CLAIM);
                        // Request code 255 sends the result to onActivityResult below.
                        startActivityForResult(intent, 255);
                    }
                }
            });
        }

        if (controlerModel.getALWMF() == 0) {
            viewNetworkClaimsLayout.setVisibility(View.GONE);
        } else {
            viewNetworkClaimsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlerModel.getALWMF() == 0) {

                        openErrorDialog(getString(R.string.not_able_to_view_claim), getActivity());
                    } else {

                        Intent intent = new Intent(getActivity(), ViewAllRIClaimsActivity.class);
                        intent.putExtra("claimType", Constants.NETWORK_CLAIM);
                        startActivityForResult(intent, 255);
                    }
                }
            });
        }

        if (controlerModel.getALWMF() == 0) {
            viewAllReimbersmentLayout.setVisibility(View.GONE);
        } else {
            viewAllReimbersmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlerModel.getALWMF() == 0) {

                        openErrorDialog(getString(R.string.not_able_to_view_claim), getActivity());
                    } else {

                        Intent intent = new Intent(getActivity(), ViewAllRIClaimsActivity.class);
                        intent.putExtra("claimType", Constants.REIMBERSMENT_CLAIM);
                        startActivityForResult(intent, 255);
                    }
                }
            });
        }

        // The recent and missing cards stay visible whatever the flags are. ENBRIC is checked only
        // on click, and a value of 0 shows an error dialog instead of navigating.
        viewRecentSetteledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlerModel.getENBRIC() == 0) {

                    openErrorDialog(getString(R.string.not_able_to_view_claim), getActivity());

                } else {
                    // Go to view recent claim
                    Intent intent = new Intent(getActivity(), ViewRecentRIClaimActivity.class);
                    intent.putExtra("screenName", Constants.RECENT_RI_CLAIM);
                    startActivityForResult(intent, 255);
                }
            }
        });

        viewMissingClaimsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlerModel.getENBRIC() == 0) {

                    openErrorDialog(getString(R.string.not_able_to_view_claim), getActivity());

                } else {
                    // Go to View Missing Claims.
                    Intent intent = new Intent(getActivity(), ViewRecentRIClaimActivity.class);
                    // Opens the same activity as the recent card; only the screenName extra
                    // differs.
                    intent.putExtra("screenName", Constants.MISSING_CLAIM);
                    startActivityForResult(intent, 255);
                }
            }
        });

        // Always visible; its flags are checked only when it is clicked.
        newReimbersmentLayout.setVisibility(View.VISIBLE);

        newReimbersmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ENBRIC and ALWWT must both be non-zero. If either is 0, the
                // not_able_to_download_claim message is shown.
                if (controlerModel.getENBRIC() == 0 || controlerModel.getALWWT() == 0) {
                    openErrorDialog(getString(R.string.not_able_to_download_claim), getActivity());

                } else {

                    // Go to new Reimbursement.
                    Intent intent = new Intent(getActivity(), SubmitNewRIClaimActivity.class);
                    intent.putExtra("screenName", "New Reimbursement");
                    startActivityForResult(intent, 255);
                }
            }
        });

        // No flag is checked here. The visibility set earlier from getALWMFWCOST is the only gate,
        // because a GONE view receives no clicks.
        utilizationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ViewRecentRIClaimActivity.class);
                intent.putExtra("screenName", Constants.UTILIZATION);
                startActivityForResult(intent, 255);


            }
        });


        return view;
    }

    /**
     * Builds the request from the provider id and the saved login. The beneficiary id goes in both
     * the second and the fifth position, with the token in between. The returned FILEURL is then
     * opened with ACTION_VIEW.
     */
    private void getMemberReimbursmentForm() {
        UserRegisterLoginModel userRegisterLoginModel = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();

        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), userRegisterLoginModel.getBeneficiaryId(),
                userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<FormAndFilesResponse>> call = apiInterface.getMemberReimbForm(controllerBody);
        // Runs asynchronously, with no progress dialog shown while the request is in flight.
        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // The URL is opened only for success == 1 with non-null data; any other response
                // does nothing.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() !=null) {
                        FormAndFilesResponse formAndFilesResponse = response.body().getData();
                        if (formAndFilesResponse != null) {
                            // The catch stops a malformed URL, or a device with no app for
                            // ACTION_VIEW, from crashing the callback; the exception is only
                            // logged.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(formAndFilesResponse.FILEURL)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every screen this fragment starts for a result uses request code 255, so all of them
        // come through here. Only RESULT_OK is acted on.
        if (requestCode == 255) {
            if (resultCode == Activity.RESULT_OK) {
                // Both extras default to -1 when they are absent, which leads to the home fallback
                // below.
                int navigationTo = data.getIntExtra("selectionType", -1);
                int navigationItemId = data.getIntExtra("itemId", -1);

                // Example: selectionType -1 with itemId -1 selects the home tab and loads the home
                // fragment, while selectionType -1 with itemId 7 passes 7 to
                // handleNavigationItemClick.
                if (navigationTo == -1) {
                    if (navigationItemId == -1) {
                        activity.bottomNavigation.setSelectedItemId(R.id.navigation_home);
                        activity.loadHomeFragment();

                    } else {

                        activity.handleNavigationItemClick(navigationItemId);
                    }
                } else {
                    // selectionType 3 routes to navigation item 54. A value of 1 reopens
                    // ViewRecentRIClaimActivity with the new-reimbursement name, and any other
                    // value reopens the recent claims list. Both reopen with request code 255, so
                    // this handler runs again when they finish.
                    if (navigationTo == 3) {
                        activity.handleNavigationItemClick(54);
                    } else {
                        Intent intent = new Intent(getActivity(), ViewRecentRIClaimActivity.class);

                        if (navigationTo == 1) {
                            intent.putExtra("screenName", "New Reimbursement");
                        } else {
                            intent.putExtra("screenName", Constants.RECENT_RI_CLAIM);
                        }

                        startActivityForResult(intent, 255);
                    }
                }
            }
        }
    }
}
