/*
 * Lets the user pick one of three avatars and asks the server to open a session for the
 * beneficiary given in the launching intent. onCreate reads the DOB, GENDER and BENEFICIARYID
 * extras and gives each avatar row a listener. Each listener calls startSenselySession with the
 * stored beneficiary id, a localized avatar name and a fixed id string. addSensely posts a
 * ControllerBody built from the logged-in user and that choice. On a success reply it stores the
 * returned session id, finishes this activity and passes the session id and avatar id to
 * InsertSessionAndRedirect through redirectToSession.
 */
package com.elmemex.myapp.sensely;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.SenselyResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SenselyAvatarActivity extends BaseDrawerActivity {
    private String DOB;
    private String GENDER;
    /**
     * Taken from the launching intent and null when that extra is missing; addSensely sends it as
     * the session's beneficiary.
     */
    private String BENEFICIARYID;
    /**
     * Holds, as text, the session id from the last successful addSensely reply; it is null until
     * then.
     */
    private String SESSIONID;

    /**
     * The static helpers take the activity explicitly so the anonymous listeners and callback can
     * read and write its private fields.
     */
    public static String getBeneficiaryId(SenselyAvatarActivity sessionActivity) {
        return sessionActivity.BENEFICIARYID;
    }

    public static String getSessionId(SenselyAvatarActivity sessionActivity) {
        return sessionActivity.SESSIONID;
    }

    public static void setSessionId(SenselyAvatarActivity sessionActivity, String SESSIONID)
    {
        sessionActivity.SESSIONID=SESSIONID;
    }

    public static void redirectToSession(SenselyAvatarActivity sessionActivity, String SESSIONID, String avatar)
    {
            sessionActivity.InsertSessionAndRedirect(SESSIONID,avatar);

    }


    public static void startSenselySession(SenselyAvatarActivity sessionActivity,String beneficiaryid,String AvatarName,String avatarId)
    {
        // Add Sensely
        sessionActivity.addSensely(beneficiaryid,AvatarName,avatarId);
    }


    /**
     * Shows the progress dialog, posts the session request and dismisses the dialog on any reply
     * or failure. Only a reply with success 1 leads on to the redirect.
     */
    private void addSensely(final String BeneficiaryId, final String Avatar,String avatarId) {
        showProgressDialog();
        UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(this);
        // Combines the stored provider id, the chosen beneficiary, and the logged-in user's token
        // and own beneficiary id, with null as the fourth argument.
        ControllerBody controllerbody = new ControllerBody(Utils.getSPROVIDERId(this),
                BeneficiaryId,
                userRegisterLoginModel.getToken(),
                null,
                userRegisterLoginModel.getBeneficiaryId());


        // The avatar's localized name, not its id string, is sent to the server; the id string is
        // kept for the redirect.
        controllerbody.AVATAR=Avatar;
        controllerbody.SYSTEMTYPE="android";

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<SenselyResponse>> loginModelCall = apiInterface.addSenselySession(controllerbody);
        loginModelCall.enqueue(new Callback<BaseResponse<SenselyResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<SenselyResponse>> call, Response<BaseResponse<SenselyResponse>> response) {

                if (response.body() != null && response.body().getSuccess()==1) {

                    SenselyResponse senselyResponse=  response.body().getData();
                    // Concatenation turns the returned session id into text before it is stored.
                    setSessionId(SenselyAvatarActivity.this,""+ senselyResponse.SESSIONID);
                    // finish only schedules the close, so the redirect below still runs on this
                    // instance.
                    finish();
                    redirectToSession(SenselyAvatarActivity.this,getSessionId(SenselyAvatarActivity.this),avatarId);

                }
                // Non-success replies and replies without a body just hide the dialog and show no
                // message.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<SenselyResponse>> call, Throwable t) {

                dismissProgressDialog();
            }


        });


    }
    private void InsertSessionAndRedirect (String sessionId,String avatar)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensely_avatars);
        getTitleTextView().setText(R.string.sensely);
        LinearLayout khaled_avatar   =   findViewById(R.id.khaled_avatar);
        LinearLayout maryam_avatar   =   findViewById(R.id.maryam_avatar);
        LinearLayout molly_avatar    =   findViewById(R.id.molly_avatar);

        TextView textKhalid          =   findViewById(R.id.textKhalid);
        TextView textMoly            =   findViewById(R.id.textMoly);
        TextView textMaryam          =   findViewById(R.id.textMaryam);


        TextView languageKhalid      =   findViewById(R.id.languageKhalid);
        TextView languageMoly        =   findViewById(R.id.languageMoly);
        TextView languageMaryam      =   findViewById(R.id.languageMaryam);

        ImageView arrow3   =   findViewById(R.id.arrow3);
        ImageView arrow2   =   findViewById(R.id.arrow2);
        ImageView arrow1   =   findViewById(R.id.arrow1);

        // Auto-mirroring flips the arrow drawables in right-to-left layouts.
        arrow2.getDrawable().setAutoMirrored(true);
        arrow1.getDrawable().setAutoMirrored(true);
        arrow3.getDrawable().setAutoMirrored(true);

        Typeface typeface = Neuron.getFontsRegular();
        textKhalid.setTypeface(typeface);
        textMoly.setTypeface(typeface);
        textMaryam.setTypeface(typeface);

        languageKhalid.setTypeface(typeface);
        languageMoly.setTypeface(typeface);
        languageMaryam.setTypeface(typeface);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        // getStringExtra returns null for a missing extra, so the beneficiary id can reach the
        // request as null.
        try {
            Intent intent = getIntent();
            DOB = intent.getStringExtra("DOB");
            GENDER = intent.getStringExtra("GENDER");
            BENEFICIARYID = intent.getStringExtra("BENEFICIARYID");

            khaled_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Each row sends its own localized name and id string: the khaled_avatar
                        // row "3", the maryam_avatar row "2", the molly_avatar row "1".
                        SenselyAvatarActivity.startSenselySession(SenselyAvatarActivity.this,SenselyAvatarActivity.getBeneficiaryId(SenselyAvatarActivity.this),getString(R.string.khaled),"3");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            maryam_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SenselyAvatarActivity.startSenselySession(SenselyAvatarActivity.this,SenselyAvatarActivity.getBeneficiaryId(SenselyAvatarActivity.this),getString(R.string.maryam),"2");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            molly_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SenselyAvatarActivity.startSenselySession(SenselyAvatarActivity.this,SenselyAvatarActivity.getBeneficiaryId(SenselyAvatarActivity.this),getString(R.string.molly),"1");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
