package com.elmemex.myapp.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The filter screen, opened for a result by three lists: "Prescription" (EPrescriptionActivity: dates and search),
 * "AllRI" (ViewAllRIClaimsActivity: dates, search and the claim statuses it passes) and the provider searches of
 * SearchNetworkGeneralActivity (search, and a spinner for each look-up list it passes; age and network only in
 * its own network, isHenner 0). Each spinner's list comes with a parallel id list; the result carries the name and
 * id at the chosen position, dates as MM-dd-yyyy (null when none is chosen) and the search text ("" when empty).
 */
public class FilterActivity extends BaseDrawerActivity {

    private String screenName, fromDate, toDate;
    private int isHenner;
    private EditText searchText, ageFrom, ageTo;
    private TextView fromDateText, toDateText;
    private Spinner statusSpinner, emiratesSpinner, specialitySpinner, languagesSpinner, genderSpinner,
            nationalitySpinner, fobSpinner;
    private CheckBox inNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        getTitleTextView().setText(R.string.filter);
        getBackButton().setOnClickListener(view -> finish());
        screenName = getIntent().getStringExtra("screenName");
        isHenner = getIntent().getIntExtra("isHenner", 0);
        boolean isNetwork = !"Prescription".equals(screenName) && !"AllRI".equals(screenName);

        searchText = findViewById(R.id.filterSearchText);
        fromDateText = findViewById(R.id.filterFromDate);
        toDateText = findViewById(R.id.filterToDate);
        findViewById(R.id.filterDates).setVisibility(isNetwork ? View.GONE : View.VISIBLE);
        fromDateText.setOnClickListener(view -> pickDate(true));
        toDateText.setOnClickListener(view -> pickDate(false));

        statusSpinner = spinner(R.id.filterStatus, "claimStatusName");
        emiratesSpinner = spinner(R.id.filterEmirates, "emiratesNameList");
        specialitySpinner = spinner(R.id.filterSpeciality, "specialityName");
        languagesSpinner = spinner(R.id.filterLanguages, "languagesName");
        genderSpinner = spinner(R.id.filterGender, "genderName");
        nationalitySpinner = spinner(R.id.filterNationality, "nationalityName");
        fobSpinner = spinner(R.id.filterFOB, "FOBName");

        ageFrom = findViewById(R.id.filterAgeFrom);
        ageTo = findViewById(R.id.filterAgeTo);
        inNetwork = findViewById(R.id.filterInNetwork);
        findViewById(R.id.filterNetwork).setVisibility(isNetwork && isHenner == 0 ? View.VISIBLE : View.GONE);

        ((Button) findViewById(R.id.filterApply)).setOnClickListener(view -> apply());
    }

    /** Fills the spinner with the list passed under the key; a screen that passes none has no such spinner. */
    private Spinner spinner(int id, String key) {
        Spinner spinner = findViewById(id);
        ArrayList<String> names = getIntent().getStringArrayListExtra(key);
        if (names == null || names.isEmpty()) {
            spinner.setVisibility(View.GONE);
        } else {
            Utils.setstaticSpinner(this, names, spinner);
        }
        return spinner;
    }

    private void pickDate(boolean isFrom) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            String date = String.format(Locale.US, "%02d-%02d-%04d", month + 1, day, year);
            if (isFrom) {
                fromDate = date;
                fromDateText.setText(date);
            } else {
                toDate = date;
                toDateText.setText(date);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void apply() {
        Intent data = new Intent();
        data.putExtra("isHenner", isHenner);
        data.putExtra("selectSearchString", searchText.getText().toString().trim());
        data.putExtra("selectFromDate", fromDate);
        data.putExtra("selectToDate", toDate);
        // The status list starts with a "-1" placeholder, which means no status filter.
        String statusId = selected(statusSpinner, "claimStatusId");
        data.putExtra("selectClaimStatusId", "-1".equals(statusId) ? null : statusId);
        if (isHenner == 0) {
            putSelection(data, "selectEmirates", emiratesSpinner, "emiratesNameList", "emiratesNameId");
            putSelection(data, "selectSpeciality", specialitySpinner, "specialityName", "specialityId");
            putSelection(data, "selectLanguages", languagesSpinner, "languagesName", "languagesId");
            putSelection(data, "selectGender", genderSpinner, "genderName", "genderId");
            putSelection(data, "selectNationality", nationalitySpinner, "nationalityName", "nationalityId");
            putSelection(data, "selectFOB", fobSpinner, "FOBName", "FOBId");
            data.putExtra("nAgeFrom", age(ageFrom));
            data.putExtra("nAgeTo", age(ageTo));
            data.putExtra("nInNetwork", inNetwork.isChecked() ? 1 : 0);
        } else {
            // The partner network's countries come under the nationality keys and its cities under the emirates keys.
            putSelection(data, "selectSpeciality", specialitySpinner, "specialityName", "specialityId");
            putSelection(data, "selectCountry", nationalitySpinner, "nationalityName", "nationalityId");
            putSelection(data, "selectCity", emiratesSpinner, "emiratesNameList", "emiratesNameId");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void putSelection(Intent data, String prefix, Spinner spinner, String namesKey, String idsKey) {
        data.putExtra(prefix + "Name", selected(spinner, namesKey));
        data.putExtra(prefix + "Id", selected(spinner, idsKey));
    }

    /** The entry of the list passed under the key at the spinner's position; null when there is no list. */
    private String selected(Spinner spinner, String key) {
        ArrayList<String> values = getIntent().getStringArrayListExtra(key);
        int position = spinner.getSelectedItemPosition();
        return values == null || position < 0 || position >= values.size() ? null : values.get(position);
    }

    /** The age typed, or -1 when none is. */
    private int age(EditText field) {
        String text = field.getText().toString().trim();
        return text.isEmpty() ? -1 : Integer.parseInt(text);
    }
}
