/*
 * Shows the details of one offer: onCreateView reads OFFERID and ISCHECKED from the arguments,
 * styles the text views, then asks the backend for the offer's detail. When ISCHECKED is 0, it
 * also posts a mark-as-checked request. On a successful detail response, the comma-separated PHOTO
 * field becomes a list of image URLs. That list feeds both a ViewPager through ViewAdapter and a
 * matching row of indicator dot ImageViews, and a page-change listener keeps the selected page's
 * dot highlighted. The activity reference stored in onAttach drives the progress dialog and dot
 * creation, so loading must happen after attach.
 */
package com.elmemex.myapp.ui.latestFeatures;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestnewsListDetailsFragment extends BaseFragment {



    /**
     * Offer id from the "OFFERID" argument; used both to fetch the details and to mark the offer
     * as checked.
     */
    public int OFFERID;
    public RecyclerView recyclerView;
    /**
     * Flag from the "ISCHECKED" argument; only the value 0 triggers the mark-as-checked request.
     */
    public int ISCHECKED;
    private MainActivity activity;
    /**
     * Image URLs split from the detail response's PHOTO field; its size sets both the number of
     * pages and the number of dots.
     */
    public ArrayList<String> strList;

    public View view;
    public ViewAdapter viewAdapter;
    /**
     * One dot per strList entry, built in setupPagerIndidcatorDots and indexed by page position.
     */
    private ImageView ivArrayDotsPager[];
    public ViewPager viewPager;
    public LinearLayout llPagerDots;
    public SpringDotsIndicator dot2;
    public WormDotsIndicator dot3;
    public DotsIndicator dot1;

    public TextView title, date, tvdetails,tvdetailsLNTitle;


    /**
     * Callers must set arguments holding OFFERID and ISCHECKED, because onCreateView reads both
     * through getArguments.
     */
    public static LatestnewsListDetailsFragment newInstance() {
        LatestnewsListDetailsFragment fragment = new LatestnewsListDetailsFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host; the reference is later used for the progress
        // dialog and as the Context for new dot views.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.news_details_fragment, container, false);
        // Bundle.getInt returns 0 when the key is absent, which here would also count as
        // unchecked.
        OFFERID = getArguments().getInt("OFFERID");
        tvdetailsLNTitle = view.findViewById(R.id.tvdetailsLNTitle);
        date = view.findViewById(R.id.tv_date);

        ISCHECKED = getArguments().getInt("ISCHECKED");
        tvdetails = view.findViewById(R.id.tvdetailsLN);
        Typeface typefaceBold = Neuron.getFontsBold();
        Typeface typefaceSemiBold = Neuron.getFontsSemiBold();
        tvdetailsLNTitle.setTypeface(typefaceBold);
        date.setTypeface(typefaceSemiBold);
        tvdetails.setTypeface(typefaceSemiBold);


        // Starts loading as soon as the layout and text views are ready, since the callbacks write
        // into those views.
        getLatestnews("0", "", false, "1", view);
        return view;
    }
    @Override
    public void initView() {
        // Repeats the load from onCreateView, so each call sends the detail request again and, if
        // ISCHECKED is 0, the mark request too.
        getLatestnews("0", "", false, "1", view);
    }
    /**
     * Sends the detail request for OFFERID in the selected language. It sends the mark-as-checked
     * request only when ISCHECKED is 0. Both calls are asynchronous, so their callbacks can arrive
     * in either order.
     */
    private void getLatestnews(String pageNumber, String sorting, boolean forLatestProject, String imageVideo, View view) {

        getPromotionDetail(OFFERID+"",Utils.getSelectedLanguage()+"");
        if(ISCHECKED==0)
        {
            getMarkOfferAsChecked(OFFERID+"");
        }

    }

    /**
     * Reports the offer as checked for the logged-in user by sending the offer id, the login id
     * turned into a string, and the login email from Utils.
     */
    private void getMarkOfferAsChecked(String offerId) {
        APIInterface apiServie = APIClient.getClient("https://backend.example/app/").create(APIInterface.class);

        Call<BaseResponseViewCount> markOfferAsCheckedObservable = apiServie.markOfferAsChecked(
                offerId,
                Utils.getLoginHealthHubId(getContext()) + "",
                Utils.getLoginHealthHubEmail(getContext())
        );

        // Sends the request asynchronously; the result is ignored
        markOfferAsCheckedObservable.enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> r) {
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the progress dialog before the request; each callback path below dismisses it.
     */
    private void getPromotionDetail(String PromotionId,String Langugae) {

        activity.showProgressDialog();
        APIInterface apiServie = APIClient.getClient("https://backend.example/app/").create(APIInterface.class);
        Call<PromotionsModel> dataModelCall = apiServie.getOfferDetail(PromotionId, Langugae);

         dataModelCall.enqueue(new Callback<PromotionsModel>() {
            @Override
            public void onResponse(Call<PromotionsModel> call,
                                   Response<PromotionsModel> r) {
                if (r.isSuccessful()) {
                    // Example: PHOTO "a.jpg,b.jpg,c.jpg" yields three URLs, which give three pages
                    // and three dots, while a value with no comma yields a single page.
                    String[] separated = r.body().PHOTO.split(",");
                    strList = new ArrayList<>(Arrays.asList(separated));
                    viewPager = view.findViewById(R.id.view_pager);
                    date.setText(r.body().EFFDATE_DESC);
                    tvdetails.setText(r.body().CAPTION);
                    tvdetailsLNTitle.setText(r.body().SUBJECT);
                    llPagerDots = (LinearLayout) view.findViewById(R.id.pager_dots);
                    // Must come after strList is set, because the dot count is strList.size(), and
                    // before dot 0 is selected below.
                    refreshPagerDots(LatestnewsListDetailsFragment.this);
                        viewAdapter = new ViewAdapter(getContext(), strList);


                        viewPager.setAdapter(viewAdapter);
                        // The page listener is attached only afterwards, so the dot for the
                        // starting page 0 is highlighted here.
                        getDotsArray(LatestnewsListDetailsFragment.this)[0].setImageResource(R.drawable.selectable);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Resets every dot and then highlights the one at position;
                                // swiping to page 2 of 3 leaves dots 0 and 1 unselected and dot 2
                                // selected.
                                for (int i = 0; i < getDotsArray(LatestnewsListDetailsFragment.this).length; i++) {
                                    getDotsArray(LatestnewsListDetailsFragment.this)[i].setImageResource(R.drawable.unselectable);
                                }

                                getDotsArray(LatestnewsListDetailsFragment.this)[position].setImageResource(R.drawable.selectable);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                        });
                        fetchActivity(LatestnewsListDetailsFragment.this).dismissProgressDialog();
                    } else if (getActivity() != null) {
                        Utils.showToast(getActivity(), R.string.something_went_wrong);
                    }
                // This runs for every response, including those where r.isSuccessful() is false.
                fetchActivity(LatestnewsListDetailsFragment.this).dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<PromotionsModel> call, Throwable t) {
                // Covers network or conversion errors: the dialog is dismissed, and a toast
                // appears if the fragment is attached.
                fetchActivity(LatestnewsListDetailsFragment.this).dismissProgressDialog();
                if (getActivity() != null)
                    Utils.showToast(getActivity(), R.string.something_went_wrong);
            }
        });
    }



    private void showdata(View view) {

    }

    /**
     * Static accessor so the anonymous callbacks can reach the private activity field.
     */
    public static MainActivity fetchActivity(LatestnewsListDetailsFragment imagepager) {
        return imagepager.activity;
    }

    /**
     * Returns the current dot array, which is null until setupPagerIndidcatorDots has run.
     */
    public static ImageView[] getDotsArray(LatestnewsListDetailsFragment imagepager) {
        return imagepager.ivArrayDotsPager;
    }

    public static void refreshPagerDots(LatestnewsListDetailsFragment imagepager) {
        imagepager.setupPagerIndidcatorDots();
    }



    /**
     * Builds one dot per strList entry, each with WRAP_CONTENT size, 5-pixel left and right
     * margins, and the unselected image. Each dot is appended to the pager_dots container.
     */
    private void setupPagerIndidcatorDots() {
        // Here We will Setup the Indicator Dots
        this.ivArrayDotsPager = new ImageView[strList.size()];

        for (int i = 0; i < this.ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT

            );

            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);


            ivArrayDotsPager[i].setImageResource(R.drawable.unselectable);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only sets the dot to full opacity; it does not change the pager's
                    // page.
                    v.setAlpha(1);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
            // Raises the dots container above sibling views that overlap it in the same parent.
            llPagerDots.bringToFront();

        }
    }
}
