/*
 * Shows published promotional offers as a horizontal category strip, a horizontal offer slider and
 * a vertical offer list, with search and two sort buttons. On creation it fetches the categories
 * and puts an "All" entry first, and that callback makes the first offer request. Only requests
 * made with isFirstLoad set rebuild the slider; requests from sorting, searching and category taps
 * replace only the list. Tapping an offer opens its detail screen through the result launcher, and
 * a "reloadList" reply there starts a fresh first-style load. One shared CustomProgress instance
 * covers each request and is hidden in its callbacks.
 */
package com.elmemex.myapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.LocaleManager;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.PromotionsAdapter;
import com.elmemex.myapp.adapters.PromotionsCategoryAdapter;
import com.elmemex.myapp.adapters.PromotionsSliderAdapter;
import com.elmemex.myapp.interfaces.PromotionClickListerner;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionsActivity extends AppCompatActivity implements PromotionClickListerner {
    /**
     * Shared progress dialog, shown by loadPromotionCategories and by getPromotionslist calls that
     * are not first loads, and hidden in their callbacks.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    private RecyclerView offerSlider, categoriesSlider, offerList;
    private LinearLayout sliderLayout, noOfferLayout;
    private PromotionsCategoryAdapter categoryAdapter;
    private ImageView decendingImg, assendingImg;
    private EditText searchText;
    public TextView latestPromotionTxt, pickBestTxt;
    private RelativeLayout animationLayout;
    private Button skipButton;
    /**
     * Result intent returned by the back button; onClickItem may add an "itemId" extra of 1 to it.
     */
    public Intent intent;
    private TextView text1, text2;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with resources for Contract.language, so strings and layouts
        // resolve in the chosen language before any view is inflated.
        super.attachBaseContext(LocaleManager.updateResources(newBase, Contract.language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        intent = new Intent();
        sliderLayout = findViewById(R.id.sliderLayout);
        offerSlider = findViewById(R.id.offerSlider);
        categoriesSlider = findViewById(R.id.categoriesSlider);
        offerList = findViewById(R.id.offerList);
        noOfferLayout = findViewById(R.id.noOfferLayout);
        decendingImg = findViewById(R.id.decendingImg);
        assendingImg = findViewById(R.id.assendingImg);
        searchText = findViewById(R.id.searchText);
        latestPromotionTxt = findViewById(R.id.latestPromotionTxt);
        pickBestTxt = findViewById(R.id.pickBestTxt);
        Typeface fontsMedium = Neuron.getFontsMedium();
        Typeface fontsBold = Neuron.getFontsBold();

        latestPromotionTxt.setTypeface(fontsMedium);
        pickBestTxt.setTypeface(fontsMedium);

        animationLayout = findViewById(R.id.animationLayout);
        // The intro overlay is shown on every creation and hidden either by the skip button or by
        // the 4000 ms timer, whichever comes first.
        animationLayout.setVisibility(View.VISIBLE);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text1.setTypeface(fontsBold);
        text2.setTypeface(fontsBold);
        skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This hides the button and the overlay without waiting for the 4000 ms timer
                // below.
                skipButton.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }
        });
        skipButton.setTypeface(fontsBold);
        // The Handler binds to the looper of the thread running onCreate, so the runnable runs on
        // the UI thread. Hiding the overlay again after skip has already hidden it changes
        // nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationLayout.setVisibility(View.GONE);
            }
        }, 4000);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned with the field intent, so the caller also receives any
                // "itemId" extra added in onClickItem.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        assendingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A black tint marks the chosen sort button and filter_color the other one. This
                // button sends sort order "1" and the other sends "2", both with category "0" and
                // an empty search.
                assendingImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(PromotionsActivity.this, R.color.black)));
                decendingImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(PromotionsActivity.this, R.color.filter_color)));
                // isFirstLoad is false, so the progress dialog is shown and the slider keeps its
                // current offers.
                reloadPromotions(PromotionsActivity.this, "", false, "1");
            }
        });
        decendingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assendingImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(PromotionsActivity.this, R.color.filter_color)));
                decendingImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(PromotionsActivity.this, R.color.black)));
                reloadPromotions(PromotionsActivity.this, "", false, "2");
            }
        });
        initSearchField();
        offerList.setHasFixedSize(true);
        // The offer list scrolls vertically, while the categories and the slider scroll
        // horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        offerList.setLayoutManager(layoutManager);
        categoriesSlider.setHasFixedSize(true);
        LinearLayoutManager categoryManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        categoriesSlider.setLayoutManager(categoryManager);
        offerSlider.setHasFixedSize(true);
        LinearLayoutManager sliderLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        offerSlider.setLayoutManager(sliderLayout);
        // Offers are requested only from this call's success callback. If the category call fails,
        // only the progress dialog is hidden and no offers are loaded.
        loadPromotionCategories(Utils.getSelectedLanguage() + "");
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // A reload happens only when the detail screen returns RESULT_OK with a
                        // data URI equal to "reloadList", ignoring case. isFirstLoad is true, so
                        // both the slider and the list are rebuilt without showing the progress
                        // dialog.
                        if (data != null && data.getData().toString().equalsIgnoreCase("reloadList")) {
                            reloadPromotions(PromotionsActivity.this, "", true, "2");
                        }
                    }
                }
            });


    private void initSearchField() {
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false so default
                // handling continues. Pressing search on an empty field just hides the keyboard
                // without a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchText.getText().toString().isEmpty()) {
                        // The slider stays hidden while search results are shown and comes back in
                        // afterTextChanged once the field is empty.
                        sliderLayout.setVisibility(View.GONE);
                        reloadPromotions(PromotionsActivity.this, searchText.getText().toString(), false, "1");
                    }
                    Utils.hideKeyboard(PromotionsActivity.this);
                    handled = true;
                }
                return handled;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("textChange", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("textChange", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("textChange", "afterTextChanged");
                // Emptying the field, for example by deleting the last character, restores the
                // slider and reloads every category with sort "1".
                if (s.toString().equals("")) {
                    sliderLayout.setVisibility(View.VISIBLE);
                    reloadPromotions(PromotionsActivity.this, "", false, "1");
                }
            }
        });

    }

    private void loadPromotionCategories(String language) {
        // The dialog stays up through the first offer request, which is made with isFirstLoad true
        // and so does not show it again; that request's callback hides it.
        customProgress.showProgress(this, "", false);
        APIInterface getResponse = APIClient.getClient("https://api.clinicportal.example/services/").create(APIInterface.class);
        Call<ArrayList<ListValueResponse>> call = getResponse.LOADLISTVALUES("36", language);
        call.enqueue(new Callback<ArrayList<ListValueResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ListValueResponse>> call, Response<ArrayList<ListValueResponse>> response) {
                // "All" is added only to a non-empty list; otherwise the strip gets no adapter,
                // but offers are still requested below.
                if (response.isSuccessful() && response.body().size() > 0) {
                    ArrayList<ListValueResponse> arrayList = response.body();
                    ListValueResponse listValueResponse = new ListValueResponse();
                    listValueResponse.DESCRIPTION = getString(R.string.all);
                    // REFID 0 matches the category "0" used by reloadPromotions, so tapping "All"
                    // through onClickCategory requests category "0".
                    listValueResponse.REFID = 0;
                    arrayList.add(0, listValueResponse);
                    categoryAdapter = new PromotionsCategoryAdapter(arrayList, PromotionsActivity.this, false);
                    categoriesSlider.setAdapter(categoryAdapter);
                }
                // Runs after both successful and unsuccessful responses, so the offer load always
                // follows a completed category call.
                reloadPromotions(PromotionsActivity.this, "", true, "2");
            }

            @Override
            public void onFailure(Call<ArrayList<ListValueResponse>> call, Throwable t) {
                customProgress.hideProgress();
            }
        });
    }

    // Category "0" is the "All" entry, so offers of every category are requested.
    public static void reloadPromotions(PromotionsActivity activity, String searchTxt, boolean isFirstLoad, String sortOrder) {
        activity.getPromotionslist("0", searchTxt, isFirstLoad, sortOrder);
    }

    @Override
    public void onClickCategory(int pos, int RefId) {
        // A category tap sends an empty search and sort "1", whatever is in the search field or
        // selected by the sort buttons; for example RefId 5 requests category "5".
        getPromotionslist(RefId + "", "", false, "1");
    }

    private void getPromotionslist(String categoryId, String searchTxt, boolean isFirstLoad, String sortOrder) {
        // On a first load the dialog is already showing from loadPromotionCategories, so it is not
        // shown twice.
        if (!isFirstLoad) {
            customProgress.showProgress(this, "", false);
        }
        APIInterface getResponse = APIClient.getClient("https://api.clinicportal.example/services/").create(APIInterface.class);
        // The request also carries the selected language code and the signed-in user's email.
        Call<ArrayList<PromotionsModel>> call = getResponse.searchPublishedOffers(categoryId, searchTxt, sortOrder, Utils.getSelectedLanguage() + "", Utils.getLoginHealthHubEmail(this), 1, 1);
        call.enqueue(new Callback<ArrayList<PromotionsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PromotionsModel>> call, Response<ArrayList<PromotionsModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() > 0) {
                        // Only first loads fill the slider, so filtered or sorted results leave
                        // the slider's offers unchanged.
                        if (isFirstLoad) {
                            PromotionsSliderAdapter promotionsSliderAdapter = new PromotionsSliderAdapter(response.body(), PromotionsActivity.this);
                            offerSlider.setAdapter(promotionsSliderAdapter);
                        }
                        noOfferLayout.setVisibility(View.GONE);
                        offerList.setVisibility(View.VISIBLE);
                        PromotionsAdapter promotionsAdapter = new PromotionsAdapter(response.body(), PromotionsActivity.this);
                        offerList.setAdapter(promotionsAdapter);
                    } else {
                        // An empty result shows the no-offer layout. An unsuccessful response or
                        // null body leaves the current views unchanged.
                        noOfferLayout.setVisibility(View.VISIBLE);
                        offerList.setVisibility(View.GONE);
                    }
                }
                // The dialog is hidden on every response, whether or not it was shown by this
                // call.
                customProgress.hideProgress();
            }

            @Override
            public void onFailure(Call<ArrayList<PromotionsModel>> call, Throwable t) {
                customProgress.hideProgress();

            }
        });
    }

    @Override
    public void onClickItem(int ofrId, int isOpen) {
        // isOpen 0 puts the extra on the field intent returned by the back button, not on the
        // launch intent created next, which is a separate local object.
        if (isOpen == 0) {
            intent.putExtra("itemId", 1);
        }
        Intent intent = new Intent(PromotionsActivity.this, PromotionDetailActivity.class);
        intent.putExtra("OFFERID", ofrId);
        intent.putExtra("ISCHECKED", isOpen);
        // Launching through the result launcher routes the detail screen's result to the callback
        // registered above.
        someActivityResultLauncher.launch(intent);
    }
}
