/*
 * Lets the user pick one of three provider kinds (doctors, hospitals, clinics) through tab-like
 * layouts, then either type a keyword or tap a suggestion chip to open
 * SearchNetworkGeneralActivity with that kind and keyword. onCreate wires the views, shows a
 * bottom sheet, sets "Doctors" as the default kind and starts an asynchronous fetch of the doctor
 * suggestions. The fields screenName and loadedList carry the current kind and the list on
 * display; each tab click rewrites both and rebuilds the adapter, and onClickCategory reads them
 * back by position. Hospitals and clinics show a city list built locally instead of fetched data.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.PromotionsCategoryAdapter;
import com.elmemex.myapp.interfaces.PromotionClickListerner;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to every adapter it builds, and the position reported back in onClickCategory is
 * used as an index into loadedList.
 */
public class MasterSearchActivity extends BaseDrawerActivity implements PromotionClickListerner {
    private Button findBtn;
    private EditText searchText;
    private TextView searchByText;
    private LinearLayout doctorLayout, providerLayout, clinicLayout;
    private View doctorView, providerView, clinicView;
    private ImageView doctorImage;
    private ImageView hospitalImage;
    private ImageView clinicImage;
    private TextView hospitalText;
    private TextView clinicText;
    private TextView doctorText;
    /**
     * Sent as the "screenName" extra; it starts empty but onCreate sets it to "Doctors", so with
     * the shown code the empty-kind branch of the find button is not reached.
     */
    private String screenName = "";
    private RecyclerView suggestionRecyclerView;
    private PromotionsCategoryAdapter categoryAdapter;
    /**
     * sugestionListValues keeps the fetched doctor suggestions so the Doctors tab can restore them
     * after a city list replaced the display; loadedList is whatever the adapter currently shows
     * and must stay in step with it, because onClickCategory indexes it by position.
     */
    public ArrayList<ListValueResponse> sugestionListValues, loadedList;
    /**
     * Kept as a field so onDestroy can dismiss it if it is still on screen.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_search);

        doctorLayout = findViewById(R.id.doctorLayout);
        providerLayout = findViewById(R.id.providerLayout);
        clinicLayout = findViewById(R.id.clinicLayout);
        findBtn = findViewById(R.id.findBtn);
        searchText = findViewById(R.id.searchText);
        showBottemsheet();

        providerView = findViewById(R.id.providerView);
        doctorView = findViewById(R.id.doctorView);
        clinicView = findViewById(R.id.clinicView);

        doctorImage = findViewById(R.id.doctorImage);
        hospitalImage = findViewById(R.id.hospitalImage);
        clinicImage = findViewById(R.id.clinicImage);

        hospitalText = findViewById(R.id.hospitalText);
        clinicText = findViewById(R.id.clinicText);
        doctorText = findViewById(R.id.doctorText);
        searchByText = findViewById(R.id.searchByText);

        searchByText.setTypeface(Neuron.getFontsBold());
        getTitleTextView().setText(getResources().getString(R.string.search));

        //default selection
        screenName = "Doctors";
        // The three underline views are always set together so that exactly one is visible,
        // marking the selected kind.
        doctorView.setVisibility(View.VISIBLE);
        providerView.setVisibility(View.GONE);
        clinicView.setVisibility(View.GONE);

        // Doctors tab: restores the fetched suggestion list rather than a city list; the adapter
        // is rebuilt instead of notified because the list object itself is swapped.
        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByText.setText(getString(R.string.quick_search_by_speciality));
                screenName = "Doctors";
                doctorView.setVisibility(View.VISIBLE);
                providerView.setVisibility(View.GONE);
                clinicView.setVisibility(View.GONE);
                doctorImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.black));
                hospitalImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));
                clinicImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));

                doctorText.setTextColor(getColor(R.color.black));
                clinicText.setTextColor(getColor(R.color.tabunselected_color));
                hospitalText.setTextColor(getColor(R.color.tabunselected_color));
                // Plain reference assignment, so both fields point at the same list object.
                loadedList = sugestionListValues;
                categoryAdapter = new PromotionsCategoryAdapter(loadedList, MasterSearchActivity.this, true);
                suggestionRecyclerView.setAdapter(categoryAdapter);
            }
        });
        // Hospitals tab: the hint switches to search by location and the suggestions become the
        // city list.
        providerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByText.setText(getString(R.string.quick_search_by_location));
                screenName = "Hospitals";
                providerView.setVisibility(View.VISIBLE);
                doctorView.setVisibility(View.GONE);
                clinicView.setVisibility(View.GONE);

                doctorImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));
                hospitalImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.black));
                clinicImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));


                doctorText.setTextColor(getColor(R.color.tabunselected_color));
                clinicText.setTextColor(getColor(R.color.tabunselected_color));
                hospitalText.setTextColor(getColor(R.color.black));

                // loadAllCities builds a fresh list on every click, so each tab switch gets new
                // objects.
                loadedList = loadAllCities();
                categoryAdapter = new PromotionsCategoryAdapter(loadedList, MasterSearchActivity.this, true);
                suggestionRecyclerView.setAdapter(categoryAdapter);

            }
        });
        // Clinics tab mirrors the hospitals tab; only screenName, the visible underline and the
        // highlighted icon and label differ.
        clinicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByText.setText(getString(R.string.quick_search_by_location));
                screenName = "Clinics";
                providerView.setVisibility(View.GONE);
                doctorView.setVisibility(View.GONE);
                clinicView.setVisibility(View.VISIBLE);

                doctorImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));
                hospitalImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.tabunselected_color));
                clinicImage.setImageTintList(AppCompatResources.getColorStateList(MasterSearchActivity.this, R.color.black));

                doctorText.setTextColor(getColor(R.color.tabunselected_color));
                clinicText.setTextColor(getColor(R.color.black));
                hospitalText.setTextColor(getColor(R.color.tabunselected_color));

                loadedList = loadAllCities();
                categoryAdapter = new PromotionsCategoryAdapter(loadedList, MasterSearchActivity.this, true);
                suggestionRecyclerView.setAdapter(categoryAdapter);

            }
        });
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in order: kind first, then a non-empty keyword. With "Clinics" selected and
        // empty text the keyword error shows; with "cardio" typed the search opens with screenName
        // "Clinics", isMasterSearch true and keyword "cardio". The check is equals(""), so a
        // keyword of only spaces passes.
        findBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenName.equals("")) {
                    openErrorDialog(getString(R.string.select_provider_type));

                } else {
                    if (!searchText.getText().toString().equals("")) {
                        Intent intent = new Intent(MasterSearchActivity.this, SearchNetworkGeneralActivity.class);
                        intent.putExtra("screenName", screenName);
                        intent.putExtra("isMasterSearch", true);
                        intent.putExtra("keyword", searchText.getText().toString());
                        startActivityForResult(intent, 255);

                    } else {
                        openErrorDialog(getString(R.string.enter_search_keyworde));

                    }
                }

            }
        });
        // Set up after the listeners but still inside onCreate, so the field is assigned before
        // any tab click can use it.
        suggestionRecyclerView = findViewById(R.id.suggestionList);
        // A horizontal staggered grid with span count 2 lays the chips out in two rows that scroll
        // sideways.
        suggestionRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        suggestionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The selected language is concatenated onto an empty string so whatever type
        // getSelectedLanguage returns is sent as a string.
        loadPromotionCategories("" + Utils.getSelectedLanguage());

    }

    /**
     * Shows the progress indicator, then enqueues the request; Retrofit runs it off the main
     * thread and delivers the callbacks on the main thread on Android, so the callbacks can touch
     * views directly. Both callbacks hide the progress indicator.
     */
    private void loadPromotionCategories(String lang) {

        customProgress.showProgress(this, "", false);
        APIInterface apiInterface = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        Call<ArrayList<ListValueResponse>> call = apiInterface.LOADLISTVALUES("49", lang);
        call.enqueue(new Callback<ArrayList<ListValueResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ListValueResponse>> call, Response<ArrayList<ListValueResponse>> response) {
                // Only a successful, non-empty body changes the lists; an error or empty reply
                // leaves them as they were.
                if (response.isSuccessful() && response.body().size() > 0) {
                    // Both fields take the fetched list, so whichever tab is selected when the
                    // reply arrives, the chips switch to the doctor suggestions.
                    sugestionListValues = loadedList = response.body();
                    categoryAdapter = new PromotionsCategoryAdapter(loadedList, MasterSearchActivity.this, true);
                    suggestionRecyclerView.setAdapter(categoryAdapter);
                }
                customProgress.hideProgress();
            }

            @Override
            public void onFailure(Call<ArrayList<ListValueResponse>> call, Throwable t) {
                customProgress.hideProgress();
            }
        });

    }

    /**
     * Builds and shows the dialog on every creation of the activity; Continue only dismisses it.
     * The views are looked up on the dialog because they live in its own layout, not the
     * activity's.
     */
    private void showBottemsheet() {
        bottomSheetDialog = new BottomSheetDialog(MasterSearchActivity.this);
        bottomSheetDialog.setContentView(R.layout.bottemsheet_for_new_feature);
        Button btnContinue = bottomSheetDialog.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        TextView tvDesc1 = bottomSheetDialog.findViewById(R.id.textView);
        btnContinue.setTypeface(Neuron.getFontsBold());
        tvDesc1.setTypeface(Neuron.getFontsBold());
        bottomSheetDialog.show();
    }

    /**
     * Insertion order is display order; REFIDs run 0, 1, 5, 2, 3, 4, 6, so a chip's position and
     * its REFID differ. onClickCategory uses the position, e.g. position 2 gives "Ras Al Khaimah"
     * whose REFID is 5.
     */
    private ArrayList<ListValueResponse> loadAllCities() {
        ArrayList<ListValueResponse> categories = new ArrayList<>();
        ListValueResponse category = new ListValueResponse();
        category.DESCRIPTION = "Dubai";
        category.REFID = 0;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Abu Dhabi";
        category.REFID = 1;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Ras Al Khaimah";
        category.REFID = 5;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Sharjah";
        category.REFID = 2;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Ajman";
        category.REFID = 3;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Um Al Quwain";
        category.REFID = 4;
        categories.add(category);

        category = new ListValueResponse();
        category.DESCRIPTION = "Fujairah";
        category.REFID = 6;
        categories.add(category);
        return categories;
    }


    /**
     * Dismissing before super.onDestroy keeps a dialog still showing from outliving its activity's
     * window, which Android reports as a leaked window.
     */
    @Override
    protected void onDestroy() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClickItem(int position, int type) {

    }

    /**
     * Tapping a chip behaves like typing its DESCRIPTION and pressing Find, with the same extras
     * and request code but without the empty-keyword check. Example: on the Hospitals tab,
     * position 0 opens the search with screenName "Hospitals" and keyword "Dubai".
     */
    @Override
    public void onClickCategory(int position, int type) {
        Intent intent = new Intent(MasterSearchActivity.this, SearchNetworkGeneralActivity.class);
        intent.putExtra("screenName", screenName);
        intent.putExtra("isMasterSearch", true);
        intent.putExtra("keyword", loadedList.get(position).DESCRIPTION);
        startActivityForResult(intent, 255);
    }
}
