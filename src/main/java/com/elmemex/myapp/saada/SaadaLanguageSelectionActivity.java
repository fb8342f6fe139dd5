/*
 * Runs the whole enrollment inside one activity. Choosing a language re-inflates the layout in the
 * new locale and reveals the identity form. A valid form calls the validation service, whose JSON
 * Data becomes enrolmentModel. onNextChange(1), called here after validation, shows the member
 * information fragment, and onNextChange(2) submits that same model and shows the welcome
 * fragment. Every request shows the shared progress dialog, and each of its callbacks hides it.
 */
package com.elmemex.myapp.saada;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.LocaleManager;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.interfaces.EnrollmentNavigationListener;
import com.elmemex.myapp.models.EnrolmentModel;
import com.elmemex.myapp.models.responses.BaseResponseMarital;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.saada.enrollments.MemberInformationFragment;
import com.elmemex.myapp.saada.enrollments.WelcomeSaadaFragment;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start of the Saada enrollment: the member picks the app language, identifies with Emirates ID
 * and date of birth (SaadaEnrollmentValidation, whose Data is the member's enrolment record as
 * JSON), completes the member information step, and the enrolment is submitted
 * (SaadaEnrollmentSubmition, whose Data is the request number) before the welcome step.
 */
public class SaadaLanguageSelectionActivity extends AppCompatActivity implements EnrollmentNavigationListener {

    /**
     * Null until validation succeeds. Both step fragments receive this same instance, and the
     * submit writes the request number into it before the welcome step gets it.
     */
    private EnrolmentModel enrolmentModel;
    /**
     * Process-wide instance; each request shows it, and both callbacks of that request hide it.
     */
    private CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps get the enrolment only through their constructors and this screen starts over
        // at the language choice, so no step is brought back after a rotation or process restore.
        super.onCreate(null);
        showLanguageSelection();
    }

    private void showLanguageSelection() {
        setContentView(R.layout.activity_saada_language_selection);
        findViewById(R.id.englishButton).setOnClickListener(v -> selectLanguage(false));
        findViewById(R.id.arabicButton).setOnClickListener(v -> selectLanguage(true));
    }

    /** Keeps the choice where SplashActivity and SettingsFragment read it, then re-inflates in it. */
    private void selectLanguage(boolean arabic) {
        // Kept under Contract.changeLanguage as true for Arabic and false for English.
        // Contract.language also decides the language id sent with validation.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(Contract.changeLanguage, arabic);
        editor.apply();
        Contract.language = arabic ? "AR" : "EN";
        LocaleManager.updateResources(this, arabic ? "ar" : "en");

        // Re-inflating after the locale update is what makes the screen appear in the new
        // language, and it also re-attaches the button listeners. The language panel is then
        // hidden and the identity form shown.
        showLanguageSelection();
        findViewById(R.id.languageLayout).setVisibility(View.GONE);
        findViewById(R.id.validationLayout).setVisibility(View.VISIBLE);
        Button validate = findViewById(R.id.validateButton);
        validate.setOnClickListener(v -> onValidateClick());
    }

    private void onValidateClick() {
        EditText emiratesId = findViewById(R.id.emiratesIdInput);
        EditText dob = findViewById(R.id.dobInput);
        // Checks run in order and stop at the first failure: Emirates ID, then the date's shape,
        // then the connection. Only one error shows at a time.
        if (Utils.isEmpty(emiratesId.getEditableText())) {
            emiratesId.setError(getString(R.string.saada_enter_emirates_id));
            emiratesId.requestFocus();
        } else if (!dob.getText().toString().matches("\\d{2}-\\d{2}-\\d{4}")) {
            dob.setError(getString(R.string.saada_enter_dob));
            dob.requestFocus();
        } else if (!Utils.hasConnection(this)) {
            Utils.showToast(this, R.string.no_connection);
        } else {
            validateMember(emiratesId.getText().toString(), dob.getText().toString());
        }
    }

    private void validateMember(String emiratesId, String dob) {
        customProgress.showProgress(this, "", false);
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        // The language id is "1" when Contract.language equals "EN" in any case and "2" otherwise,
        // so "AR" sends "2". The two empty strings fill the call's other parameters.
        apiInterface.getValidateMember(emiratesId, dob, "", "", Contract.language.equalsIgnoreCase("en") ? "1" : "2")
                .enqueue(new Callback<BaseResponseMarital<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponseMarital<String>> call, Response<BaseResponseMarital<String>> response) {
                        customProgress.hideProgress();
                        // Success must be 1 and Data present. Data is itself a JSON string, parsed
                        // a second time into EnrolmentModel.
                        if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null) {
                            enrolmentModel = new Gson().fromJson(response.body().getData(), EnrolmentModel.class);
                            onNextChange(1);
                        } else {
                            // Prefers the server's Message; with no body it falls back to the HTTP
                            // reason phrase from response.message().
                            Utils.showToast(SaadaLanguageSelectionActivity.this,
                                    response.body() != null ? response.body().getMessage() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseMarital<String>> call, Throwable t) {
                        customProgress.hideProgress();
                        // Any transport failure is reported as no connection, whatever its cause.
                        Utils.showToast(SaadaLanguageSelectionActivity.this, R.string.no_connection);
                    }
                });
    }

    /** Step 1 is the member information, step 2 submits the enrolment and shows the welcome step. */
    @Override
    public void onNextChange(int position) {
        // Positions other than 1 and 2 do nothing.
        if (position == 1) {
            // selectLanguage already hid the language panel, so only the form needs hiding before
            // the step fills the container.
            findViewById(R.id.validationLayout).setVisibility(View.GONE);
            showStep(new MemberInformationFragment(this, enrolmentModel));
        } else if (position == 2) {
            submitEnrolment();
        }
    }

    private void submitEnrolment() {
        customProgress.showProgress(this, "", false);
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        apiInterface.submitEnrolment(enrolmentModel).enqueue(new Callback<BaseResponseMarital<String>>() {
            @Override
            public void onResponse(Call<BaseResponseMarital<String>> call, Response<BaseResponseMarital<String>> response) {
                customProgress.hideProgress();
                // Only Success is checked here. Data, the request number, is stored as the model's
                // ID before the welcome step receives the model.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    enrolmentModel.ID = response.body().getData();
                    showStep(new WelcomeSaadaFragment(enrolmentModel));
                } else {
                    Utils.showToast(SaadaLanguageSelectionActivity.this,
                            response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponseMarital<String>> call, Throwable t) {
                customProgress.hideProgress();
                Utils.showToast(SaadaLanguageSelectionActivity.this, R.string.no_connection);
            }
        });
    }

    /**
     * The step replaces whatever the container held without joining the back stack, so Back does
     * not return to an earlier step.
     */
    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.enrollmentContainer, fragment, null)
                .commit();
    }
}
