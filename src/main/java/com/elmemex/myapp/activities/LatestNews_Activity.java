/*
 * Shows one news item chosen by the OFFERID extra: its subject, date, caption and a paged set of
 * photos with dot indicators. onCreate reads OFFERID and ISCHECKED, styles the text views and
 * calls getLatestnews. That starts the detail request and, when ISCHECKED is 0, a request that
 * marks the item as checked for the logged-in user. When details arrive, the comma-separated PHOTO
 * field becomes strList, which feeds both the ViewAdapter and the array of dot ImageViews. A
 * page-change listener keeps one dot drawn as selected.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.latestFeatures.ViewAdapter;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestNews_Activity extends BaseDrawerActivity
{

    public DotsIndicator dot1;
    public SpringDotsIndicator dot2;
    public WormDotsIndicator dot3;
    public ViewAdapter viewAdapter;
    public TextView title, date, tvdetails, tvdetailsLNTitle;
    public ArrayList<String> strList;
    public ViewPager viewPager;
    /**
     * Both come from the intent and default to 0 when the extras are missing.
     */
    public int OFFERID, ISCHECKED;
    public LinearLayout llPagerDots;
    public RecyclerView recyclerView;
    /**
     * One dot per strList entry, where dot index i stands for pager page i.
     */
    private ImageView[] ivArrayDotsPager;
    private MainActivity activity;

    /**
     * Must run after strList and llPagerDots are set, as it is in the detail response. Each new
     * dot starts with the unselected drawable and is appended to llPagerDots.
     */
    private void setupPagerIndidcatorDots()
    {
        ivArrayDotsPager = new ImageView[strList.size()];

        for (int i = 0; i < ivArrayDotsPager.length; i++)
        {

            ivArrayDotsPager[i] = new ImageView(getApplicationContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not dp, so the dot spacing varies with screen density.
            params.setMargins(5, 0, 5, 0);

            ivArrayDotsPager[i].setLayoutParams(params);

            ivArrayDotsPager[i].setImageResource(R.drawable.unselectable);

            final int presentPosition = i;

            ivArrayDotsPager[presentPosition].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // Tapping a dot only makes it fully opaque. It does not change the pager's
                    // page.
                    view.setAlpha((float) 1);
                }
            });

            llPagerDots.addView(ivArrayDotsPager[i]);
            // Keeps the dot row drawn above overlapping siblings in the layout.
            llPagerDots.bringToFront();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_latest_news);

        final Bundle bundle = new Bundle();

        Intent intentOID = getIntent();
        // With a missing OFFERID the requests go out for id "0".
        OFFERID = intentOID.getIntExtra("OFFERID", 0);
        ISCHECKED = intentOID.getIntExtra("ISCHECKED", 0);

        tvdetailsLNTitle = findViewById(R.id.tvdetailsLNTitle);
        date = findViewById(R.id.tv_date);

        getTitleTextView().setText(R.string.latest_news);
        getBackButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvdetails = findViewById(R.id.tvdetailsLN);

        Typeface fontBold = Neuron.getFontsBold();
        Typeface font = Neuron.getFontsSemiBold();

        tvdetailsLNTitle.setTypeface(fontBold);
        date.setTypeface(font);
        tvdetails.setTypeface(font);

        getLatestnews("0", "", false, "1");
    }

    /**
     * The two requests run independently. The mark-as-checked request is skipped for items already
     * checked, i.e. when ISCHECKED is not 0.
     */
    private void getLatestnews(String SerialID, String Email, boolean IsArchived, String PageNumber) {

        getPromotionDetail(OFFERID + "", Utils.getSelectedLanguage() + "");
        if (ISCHECKED == 0) {
            getMarkOfferAsChecked(OFFERID + "");
        }

    }

    private void getPromotionDetail(final String OfferId, String languageDB) {
        showProgressDialog();

        APIInterface service = APIClient.getClient("https://api.example/").create(APIInterface.class);
            Call<PromotionsModel> call = service.getOfferDetail(OfferId, languageDB);

            call.enqueue(new Callback<PromotionsModel>() {
                @Override
                public void onResponse(Call<PromotionsModel> call, Response<PromotionsModel> response) {

                    if (response.isSuccessful()) {
                        final String s = response.body().PHOTO;
                        // Splitting on commas turns "a.jpg,b.jpg" into two entries, giving two
                        // pages and two dots. A PHOTO without commas gives one entry, and an empty
                        // string also gives one entry, the empty string.
                        String[] separated = s.split(",");
                        strList = new ArrayList<String>(Arrays.asList(separated));
                        viewPager = findViewById(R.id.view_pager);


                        String Subject = response.body().SUBJECT;
                        String Caption = response.body().CAPTION;
                        String EffDate= response.body().EFFDATE_DESC;

                        date.setText(EffDate);
                        tvdetails.setText(Caption);
                        tvdetailsLNTitle.setText(Subject);
                        llPagerDots = findViewById(R.id.pager_dots);
                        setupPagerIndidcatorDots();

                        viewAdapter = new ViewAdapter(getApplicationContext(), strList);

                        viewPager.setAdapter(viewAdapter);

                        // The page listener is added after this, so page 0's dot has to be marked
                        // by hand.
                        ivArrayDotsPager[0].setImageResource(R.drawable.selectable);

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset,
                                                       int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Clears every dot before marking the new position, so only one
                                // dot is drawn as selected at a time.
                                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                                    ivArrayDotsPager[i].setImageResource(R.drawable.unselectable);
                                }
                                ivArrayDotsPager[position].setImageResource(R.drawable.selectable);
                            }
                        });
                        dismissProgressDialog();
                    } else {
                        // Reached when the server answers with a non-2xx status.
                        Toast.makeText(getApplicationContext(), "Could not load this news item. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Runs on both branches, so an unsuccessful reply also closes the progress
                    // dialog.
                    dismissProgressDialog();

                }

                @Override
                public void onFailure(Call<PromotionsModel> call, Throwable t) {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), "Could not load this news item. Please try again.", Toast.LENGTH_LONG).show();
                }
            });

    }



    /**
     * Sends the offer id with the logged-in user's id and email taken from Utils. Both callbacks
     * are empty, so this screen does not change whatever the outcome.
     */
    private void getMarkOfferAsChecked(final String OfferId) {

        APIInterface service = APIClient.getClient("https://api.example/").create(APIInterface.class);
        Call<BaseResponseViewCount> call = service.markOfferAsChecked(OfferId, Utils.getLoginHealthHubId(getApplicationContext()) + "",Utils.getLoginHealthHubEmail(getApplicationContext()));

        call.enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> response) {

            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {

            }
        });

    }


}
