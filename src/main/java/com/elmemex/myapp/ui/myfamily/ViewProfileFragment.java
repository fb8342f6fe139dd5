/*
 * Shows one family member's profile. The member comes in through the constructor, and onCreateView
 * inflates the layout and calls initView(View), which fills eight views from that model. These are
 * the photo, loaded by Picasso with rounded corners, the name, card number, birth date, relation,
 * marital status, nationality and network name. An empty network name falls back to a value read
 * from an encrypted preferences file. memberDataModel must be set before onCreateView; newInstance
 * uses the empty constructor, so with it the first access in initView throws inside the try and no
 * view is filled.
 */
package com.elmemex.myapp.ui.myfamily;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.views.RoundedCornersTransform;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewProfileFragment extends BaseFragment {

    public ViewProfileFragment() {
        // Required empty public constructor
    }

    public ViewProfileFragment(MemberDataModel memberDataModel) {
        this.memberDataModel = memberDataModel;
    }


    private Activity activity;
    public MemberDataModel memberDataModel;


    public static ViewProfileFragment newInstance() {
        return new ViewProfileFragment();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
    }

    public void initView(View rootView) {
        ImageView imgProfile = rootView.findViewById(R.id.fampic);
        TextView txtName = rootView.findViewById(R.id.famname);
        TextView txtCardNo = rootView.findViewById(R.id.fcardno);
        TextView txtNetworkName = rootView.findViewById(R.id.networkName);
        TextView txtDOB = rootView.findViewById(R.id.fdatebirth);
        TextView txtRelationType = rootView.findViewById(R.id.frelation);
        TextView txtMarritalStatus = rootView.findViewById(R.id.fmary);
        TextView txtNationality = rootView.findViewById(R.id.fnati);
        // Six labels get the regular font; txtNetworkName keeps the typeface from the layout.
        txtName.setTypeface(Neuron.getFontsRegular());
        txtCardNo.setTypeface(Neuron.getFontsRegular());
        txtDOB.setTypeface(Neuron.getFontsRegular());
        txtMarritalStatus.setTypeface(Neuron.getFontsRegular());
        txtNationality.setTypeface(Neuron.getFontsRegular());
        txtRelationType.setTypeface(Neuron.getFontsRegular());
        // Any exception is caught. If the image path is empty or the birth date is missing, short
        // or fails to parse, the fields after it are never set.
        try {

            // Picasso loads and applies the image asynchronously, and the null callback means a
            // failed load is not reported here.
            RequestCreator imageRequest = Picasso.get().load(memberDataModel.PROFILEIMAGE);
            imageRequest.transform(new RoundedCornersTransform());
            imageRequest.noFade();
            imageRequest.into(imgProfile, null);

            txtName.setText(memberDataModel.MEMBERNAME);
            txtCardNo.setText(memberDataModel.getCARDNO());
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Set your date format
            // Only the first ten characters are parsed, which keeps the yyyy-MM-dd part of a value
            // that has a time after it. A shorter or missing value throws and is caught below.
            Date date = dateFormat.parse(memberDataModel.getDOB().substring(0, 10));
            // The birth date is shown as day, abbreviated month and year, with the month name in
            // the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            txtDOB.setText(simpleDateFormat.format(date));
            txtRelationType.setText(memberDataModel.getDEPENDENCYDESC());
            // A null network name leaves the view with its layout text, a non-empty one is shown
            // as is, and an empty one uses the stored fallback.
            if (memberDataModel.getNetworkTypeName()!=null) {
                if (!memberDataModel.getNetworkTypeName().equals("")) {
                    txtNetworkName.setText(memberDataModel.getNetworkTypeName());
                } else {
                    String mainKeyAlias = null;
                    try {
                        // Gets or creates an AES-256-GCM master key in the Android Keystore; if
                        // that fails, the alias stays null and is still passed to create below.
                        mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences profile = null;
                    try {
                        // Opens the encrypted "Profile" file with AES-256-SIV for keys and
                        // AES-256-GCM for values; any exception, including one caused by a null
                        // alias, leaves profile null.
                        profile = EncryptedSharedPreferences.create("Profile",
                                mainKeyAlias, getActivity(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // "- - - -" is shown when no NetworkName entry is stored or the store did not open.
                    String networkName = profile != null ? profile.getString("NetworkName", "- - - -") : "- - - -";
                    txtNetworkName.setText(networkName);
                }
            }
            // Set only if no earlier step in the try threw, so a bad birth date also leaves these
            // two views empty.
            txtMarritalStatus.setText(memberDataModel.getMARITALSTATUSNAME());
            txtNationality.setText(memberDataModel.getNATIONALITYDESC());

        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_profile, container, false);
        // Calls the overload that takes the root view, not the empty initView().
        this.initView(view);
        return view;
    }

    @Override
    public void initView() {

    }
}
