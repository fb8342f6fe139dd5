/*
 * Lists the signed-in member's family. newInstance stores a screen type in the arguments, and
 * onCreate reads it back into ScreenType. onCreateView loads the saved login model and starts an
 * asynchronous Retrofit request that uses the beneficiary id. The callback builds a FamilyAdapter
 * from the host MainActivity and that screen type, attaches it to the list view and gives it the
 * returned members. A failed request shows a toast while the fragment is still attached.
 */
package com.elmemex.myapp.ui.myfamily;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.adapters.FamilyAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyFamilyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFamilyFragment extends BaseFragment {
    /**
     * Bundle key that carries the screen type from newInstance to onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private int ScreenType;
    private MainActivity activity;
    private ListView listView;
    private FamilyAdapter familyAdapter;

    public MyFamilyFragment() {
    }

    /**
     * Passing the value through arguments keeps it when the fragment is recreated with the empty
     * constructor.
     */
    public static MyFamilyFragment newInstance(int ScreenType) {
        MyFamilyFragment fragment = new MyFamilyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, ScreenType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException; the result is
        // later passed to FamilyAdapter.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when the key is missing, and ScreenType also stays 0 when there are
            // no arguments at all.
            ScreenType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_family, container, false);
        listView = rootView.findViewById(R.id.listview);
        SavePrefs savePrefs = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class);
        UserRegisterLoginModel userRegisterLoginModel = (UserRegisterLoginModel) savePrefs.load();
        // The beneficiary id fills both the second and the last slot of the request body.
        getFamilyData(new ControllerBody(Utils.getSPROVIDERId(getActivity()), userRegisterLoginModel.getBeneficiaryId(),
                userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId()));

        return rootView;
    }

    private void getFamilyData(ControllerBody body) {
        showDialog();
        APIInterface apiService = APIClient.getClientV3().create(APIInterface.class);
        apiService.getMemberFamily(body).enqueue(new Callback<BaseResponse<ArrayList<MemberDataModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<MemberDataModel>>> call, Response<BaseResponse<ArrayList<MemberDataModel>>> response) {
                // A missing body or missing data leaves the list without an adapter and shows no
                // message.
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        ArrayList<MemberDataModel> tempList = response.body().getData();
                        // Each successful response builds a new adapter, which replaces any
                        // earlier one on the list view.
                        familyAdapter = new FamilyAdapter(activity, ScreenType);
                        listView.setAdapter(familyAdapter);
                        // Data is set after the adapter is attached, then notifyDataSetChanged
                        // refreshes the rows.
                        familyAdapter.setData(tempList);
                        familyAdapter.notifyDataSetChanged();
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<MemberDataModel>>> call, Throwable t) {
                hideDialog();
                // The toast is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
