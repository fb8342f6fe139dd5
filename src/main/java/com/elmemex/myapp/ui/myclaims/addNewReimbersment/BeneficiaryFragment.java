/*
 * Lets the user pick which covered family member a reimbursement claim is for, then checks that
 * member before the claim flow moves on. When the view is created, a horizontal slider is filled
 * from the cached card list, and tapping a slider item stores that member as the selection. The
 * Next button takes the selection and checks it against the stored profile beneficiary id, the
 * controller's minimum age and the member's ATMF flag. If it passes, the member's details are
 * copied into the shared ReimburseClaimData and the parent listener is asked for step 1. When the
 * claim's ALWWT is 2 or 3, a non-cancelable bank instruction dialog is shown first.
 */
package com.elmemex.myapp.ui.myclaims.addNewReimbersment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.adapters.BenificiaryAdapter;
import com.elmemex.myapp.adapters.FamilySliderAdapter;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.interfaces.OnClickSliderFamily;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeneficiaryFragment extends BaseFragment implements BenificiaryAdapter.ItemClickListener, OnClickSliderFamily {
    private TextView selectBenfText;
    private TextView nextTv;
    private BenificiaryAdapter benificiaryAdapter;
    private RecyclerView rvBenificiary;
    /**
     * Holds the members shown in the list; the slider callback indexes it by position, so it has
     * to match the order of the list handed to the adapter.
     */
    private ArrayList<MemberDataModel> beneficiariesList;
    private ImageView btnNext;
    /**
     * Null until a slider item is tapped; onNextClick shows the please-select error while it is
     * null.
     */
    private MemberDataModel selectedBenificiary = null;
    private String beneficiaryId = null;
    /**
     * Shared claim state owned by the parent flow; this fragment writes the beneficiary fields
     * into it and reads ALWWT from it. It stays null when the no-argument constructor is used.
     */
    private ReimburseClaimData reimburseClaimData;

    public BeneficiaryFragment() {
    }

    public BeneficiaryFragment( ChildNavigationListener childNavigationListener, ReimburseClaimData reimburseClaimData) {
        super(childNavigationListener);
        this.reimburseClaimData = reimburseClaimData;
    }

    /**
     * Fetches family members from the server and, when the body carries data, replaces
     * beneficiariesList and rebinds the list as a vertical BenificiaryAdapter. The progress dialog
     * opened here is hidden on every response and on failure, and Next becomes visible only when
     * data arrives.
     */
    private void getFamilyData(ControllerBody controllerBody){
        showDialog();
        APIInterface apiInterface= APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberFamily(controllerBody).enqueue(new Callback<BaseResponse<ArrayList<MemberDataModel>>>() {
            @Override
            public void onResponse( Call<BaseResponse<ArrayList<MemberDataModel>>> call,  Response<BaseResponse<ArrayList<MemberDataModel>>> response) {
                if (response.body()!=null  && response.body().getData()!=null)
                {

                    ArrayList<MemberDataModel> benList = response.body().getData();
                    if(benList!=null){
                        beneficiariesList =benList;
                        benificiaryAdapter = new BenificiaryAdapter(beneficiariesList,getContext(),BeneficiaryFragment.this);
                        rvBenificiary.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                        rvBenificiary.setNestedScrollingEnabled(false);
                        rvBenificiary.setHasFixedSize(false);
                        rvBenificiary.setAdapter(benificiaryAdapter);
                    }
                    btnNext.setVisibility(View.VISIBLE);
                }
                hideDialog();
            }
            @Override
            public void onFailure( Call<BaseResponse<ArrayList<MemberDataModel>>> call,  Throwable t) {
                hideDialog();
            }
        });
    }


    /**
     * Accepts the selected member if any one of three checks passes, tried in order: its id
     * matches the BENEFICIARYID saved in the encrypted Profile preferences, its age is at or below
     * ALWMFMINAGE, or its age is above that and ATMF is 1. Each passing branch copies the same
     * five fields into the claim and requests step 1. For example, with ALWMFMINAGE 18, a member
     * aged 25 with ATMF 0 and a different id gets the not-allowed error.
     */
    private void onNextClick(){
        if(selectedBenificiary!=null){

            ControllerModel controllerModel = Utils.getControllerModel(getActivity());
            String id1 = null;
            // A failure to get the master key alias leaves id1 null and is only logged.
            try {
                id1 = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences encryptedPreference = null;
            try {
                // Any failure opening the encrypted store leaves the preference null, which the
                // next step treats as an empty stored id.
                encryptedPreference = EncryptedSharedPreferences.create("Profile",  id1, this.getActivity(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                e.printStackTrace();
            }


            String benificiaryId_Val = encryptedPreference != null ? encryptedPreference.getString("BENEFICIARYID",  "") : "";
            // Concatenating with "" turns the numeric id into text so it can be compared with the
            // stored string value.
            if (benificiaryId_Val.equals("" + selectedBenificiary.getBENEFICIARYID())) {
                reimburseClaimData.setBenificiaryCardNo(selectedBenificiary.getCARDNO());
                reimburseClaimData.setBenificiaryImage(selectedBenificiary.PROFILEIMAGE);
                reimburseClaimData.setBenificiaryName(selectedBenificiary.MEMBERNAME);
                reimburseClaimData.setBenificiaryAge(selectedBenificiary.getAGE() + "");
                reimburseClaimData.setBenificiaryId(selectedBenificiary.getBENEFICIARYID());
                childListener.onNextChange(1);
            } else if (selectedBenificiary.getAGE() <= controllerModel.ALWMFMINAGE) {
                reimburseClaimData.setBenificiaryCardNo(selectedBenificiary.getCARDNO());
                reimburseClaimData.setBenificiaryImage(selectedBenificiary.PROFILEIMAGE);
                reimburseClaimData.setBenificiaryName(selectedBenificiary.MEMBERNAME);
                reimburseClaimData.setBenificiaryAge(selectedBenificiary.getAGE() + "");
                reimburseClaimData.setBenificiaryId(selectedBenificiary.getBENEFICIARYID());
                childListener.onNextChange(1);
            } else if ((selectedBenificiary.getAGE() > controllerModel.ALWMFMINAGE) && selectedBenificiary.ATMF==1){
                reimburseClaimData.setBenificiaryCardNo(selectedBenificiary.getCARDNO());
                reimburseClaimData.setBenificiaryImage(selectedBenificiary.PROFILEIMAGE);
                reimburseClaimData.setBenificiaryName(selectedBenificiary.MEMBERNAME);
                reimburseClaimData.setBenificiaryAge(selectedBenificiary.getAGE() + "");
                reimburseClaimData.setBenificiaryId(selectedBenificiary.getBENEFICIARYID());
                childListener.onNextChange(1);

            } else{
                openErrorDialog(getString(R.string.not_allow_to_submit_claim),getActivity());
            }

        }else {
            openErrorDialog(getString(R.string.please_select_benificiary),getActivity());
        }

    }

    /**
     * Fills the horizontal slider from the member list in the cached cards data and marks the
     * first member in the adapter. This expects at least one member, since get(0) is read without
     * a size check.
     */
    private void setBeneficiaryrData(){
        beneficiariesList=Utils.getCardsList(requireActivity()).BENEFICIARIES;

        FamilySliderAdapter familySliderAdapter=new FamilySliderAdapter(requireActivity(),beneficiariesList,this);
        rvBenificiary.setLayoutManager(new LinearLayoutManager(requireActivity(),LinearLayoutManager.HORIZONTAL,false));
        rvBenificiary.setAdapter(familySliderAdapter);
        // Only the adapter is told about the first member; selectedBenificiary stays null until
        // the user taps an item, so Next still asks for a selection.
        familySliderAdapter.setBeneficiaryID(beneficiariesList.get(0).getBENEFICIARYID());
        btnNext.setVisibility(android.view.View.VISIBLE);

    }


    @Override
    public void initView() {
        setBeneficiaryrData();
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Records the tapped member. beneficiaryId is read from beneficiariesList at index i, while
     * the selection itself comes from the passed model, so both rely on the slider showing this
     * same list.
     */
    @Override
    public void onClickSliderFamily(MemberDataModel memberDataModel, int i, boolean isSelectedClaim) {
        beneficiaryId=beneficiariesList.get(i).getBENEFICIARYID()+"";
        selectedBenificiary=memberDataModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chronic_family,container,false);
        rvBenificiary=view.findViewById(R.id.rv_ch_benificiary);
        btnNext=view.findViewById(R.id.tv_ch_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });

        selectBenfText = view.findViewById(R.id.selectBenfText);
        nextTv = view.findViewById(R.id.nextTv);
        nextTv.setTypeface(Neuron.getFontsMedium());
        selectBenfText.setTypeface(Neuron.getFontsMedium());



        // ALWWT values 2 and 3 show the bank instruction dialog; the catch also absorbs the
        // exception raised when reimburseClaimData is null.
        try {
            if(reimburseClaimData.getALWWT()==2 || reimburseClaimData.getALWWT()==3) {
                showBankInstructionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a titleless, non-cancelable dialog whose only exits are the close button and the bank
     * layout; the bank layout also hands control to the parent through onBankClick.
     */
    public void showBankInstructionDialog()
    {
         Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bank_account_info_layout);
        Button closePopupBtn  = dialog.findViewById(R.id.closePopupBtn);
        TextView instructionText  = dialog.findViewById(R.id.instructionText);
        instructionText.setTypeface(Neuron.getFontsSemiBold());
        String text = getText(R.string.bank_info_text_for_dialog).toString();
        Spannable wordtoSpan = new SpannableString(text);
        String wordOne = "menu";
        String wordTwo = "before";

        // Underlines from the start of "menu" up to the character just before "before", left out
        // because setSpan's end is exclusive and end-1 is passed. For example, with "menu" at
        // index 10 and "before" at 20, characters 10 through 18 are underlined and character 19 is
        // not.
        int start = text.indexOf(wordOne);
        int end = text.indexOf(wordTwo);

        if(start != -1 && end!= -1) {
            wordtoSpan.setSpan(new UnderlineSpan(), start,end-1, 0);
        }

        instructionText.setText(wordtoSpan);
        closePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        FrameLayout gotoBankLayout = dialog.findViewById(R.id.gotoBankLayout);

            gotoBankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    childListener.onBankClick();
                }
            });




        // A transparent window background means only the inflated layout's own background is
        // drawn.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }
}
