/*
 * Two tests: one checks that the running Application is Neuron and that its fonts and language
 * flag follow the saved language preference, the other calls the login and family endpoints
 * through the Retrofit client and checks the parsed models, including refused requests that still
 * return a body.
 */
package com.elmemex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import retrofit2.Response;

/** The Application as Android starts it, and the portal API reached through APIClient and the setting. */
public class CoreTest extends AppTest {

    @Test
    public void applicationStartsWithTheFontsOfTheChosenLanguage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Neuron);
        assertEquals("fonts/Quicksand-Regular.ttf", shadowOf(Neuron.getFontsRegular()).getFontDescription().getFamilyName());
        // With no saved language preference the language flag is false.
        assertFalse(CommonVariables.currentLanguage);

        // commit writes synchronously, so setAppFonts on the next line reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Contract.changeLanguage, true).commit();
        // Fonts are set again by hand, as the preference changed after the application started.
        Neuron.setAppFonts();
        assertTrue(CommonVariables.currentLanguage);
        assertEquals("fonts/Tajawal-Bold.ttf", shadowOf(Neuron.getFontsSemiBold()).getFontDescription().getFamilyName());
        assertNotNull(Neuron.getVolleyRequestQueue());
    }

    @Test
    public void loginAndFamilyReachTheServerThroughTheSettingAndReadBackIntoTheModels() throws Exception {
        APIInterface api = APIClient.getClientV3().create(APIInterface.class);
        LoginBodyNew body = new LoginBodyNew();
        body.EMAIL = "ahmed@example.com";
        body.USERPASSWORD = "Ahmed#Pass2025";
        body.SYSTEMTYPE = "android";
        body.APPLICATIONID = 1;
        UserRegisterLoginModel user = api.loginMember(body).execute().body().getData();
        // A successful login yields status 2 and the member's beneficiary id "1001".
        assertEquals(2, user.getStatus());
        assertEquals("1001", user.getBeneficiaryId());

        body.USERPASSWORD = "wrong";
        BaseResponse<UserRegisterLoginModel> refused = api.loginMember(body).execute().body();
        // A wrong password still returns a body, with success 0 and beneficiary id "0" in its
        // data.
        assertEquals(0, refused.getSuccess());
        assertEquals("0", refused.getData().getBeneficiaryId());

        Response<BaseResponse<ArrayList<MemberDataModel>>> family = api.getMemberFamily(
                new ControllerBody("1", user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId())).execute();
        assertEquals(3, family.body().getData().size());
        // A stale token is refused with success 0 while still returning a body.
        assertEquals(0, api.getMemberFamily(new ControllerBody("1", "1001", "stale", null, "1001")).execute().body().getSuccess());
    }
}
