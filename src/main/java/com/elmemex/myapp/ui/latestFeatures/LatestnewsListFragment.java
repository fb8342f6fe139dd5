/*
 * Loads the published offers and lists them in a vertical RecyclerView, and tapping a row opens
 * LatestNews_Activity for that offer. getLatestnews is called from both onCreateView and initView.
 * It shows the progress dialog, sends the request asynchronously, and dismisses the dialog in both
 * callbacks. The host activity must be a MainActivity, which is stored in onAttach.
 */
package com.elmemex.myapp.ui.latestFeatures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.RecyclerItemClickListener;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.LatestNews_Activity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.adapters.latestNewsAdopter.LatestNewsListAdapter;
import com.elmemex.myapp.interfaces.PromotionClickListerner;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestnewsListFragment extends BaseFragment implements PromotionClickListerner {


    public View view;
    public RecyclerView recyclerView;
    private MainActivity activity;

    /**
     * Creates the fragment without arguments; the list needs none.
     */
    public static LatestnewsListFragment newInstance() {
        LatestnewsListFragment fragment = new LatestnewsListFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host, which supplies the progress dialog and handles
        // onClickItem.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_latestnews_list, container, false);
        // Uses fixed query values: page "0", empty sorting and imageVideo "1".
        getLatestnews("0", "", false, "1", view);

        return view;
    }

    @Override
    public void initView() {
        getLatestnews("0", "", false, "1", view);

    }

    private void getLatestnews(String pageNumber, String sorting, boolean forLatestProject, String imageVideo, View view) {
        activity.showProgressDialog();
        // The RecyclerView is found on every load from the view passed in.
        recyclerView =  view.findViewById(R.id.lnRecyclerview);
        APIInterface apiServie = APIClient.getClient("https://backend.example/app/").create(APIInterface.class);

        // Passes page, sorting, imageVideo, the selected language and the login email, followed by
        // the constants 2 and 1 as given.
        Call<ArrayList<PromotionsModel>> promotionsModelCall = apiServie.searchPublishedOffers(
                pageNumber, sorting, imageVideo, Utils.getSelectedLanguage() + "",
                Utils.getLoginHealthHubEmail(activity),  2, 1);

        // Sends the request asynchronously
        promotionsModelCall.enqueue(new Callback<ArrayList<PromotionsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PromotionsModel>> call, Response<ArrayList<PromotionsModel>> r) {
                if (r.isSuccessful()) {
                    if (r.body() != null) {

                        // A failed status, a null body or an empty list leaves the RecyclerView
                        // unchanged, though the dialog is still dismissed below.
                        if (r.body().size() > 0) {
                         // lastIndex equals the size, so subList(0, lastIndex) copies every offer;
                         // five offers give top3 five items.
                         int lastIndex =   r.body().size();

                            List<PromotionsModel> top3 = new ArrayList<>(r.body().subList(0, lastIndex));
                            LinearLayoutManager llm = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(llm);
                            LatestNewsListAdapter latestAdapter = new LatestNewsListAdapter(getContext(), top3,1);
                            recyclerView.setAdapter(latestAdapter);
                            // Taps are handled by a touch listener on the RecyclerView; position
                            // indexes top3, the same list the adapter shows.
                            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent i = new Intent(getContext(), LatestNews_Activity.class);
                                         // The "itemId" extra is added only for unchecked offers;
                                         // for checked ones it is absent.
                                         if(top3.get(position).ISCHECKED==0)
                                    {
                                        i.putExtra("itemId",1);
                                    }
                                    i.putExtra("OFFERID", top3.get(position).OFFERID);
                                    i.putExtra("ISCHECKED", top3.get(position).ISCHECKED);
                                    startActivity(i);


                                }
                            }));

                        }

                    }
                }
                fetchActivity(LatestnewsListFragment.this).dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<PromotionsModel>> call, Throwable t) {
                fetchActivity(LatestnewsListFragment.this).dismissProgressDialog();
            }
        });
    }

    public static MainActivity fetchActivity(LatestnewsListFragment popularnews) {
        return popularnews.activity;
    }

    @Override
    public void onClickCategory(int itemId, int favId) {
    }


    @Override
    public void onClickItem(int itemId, int favId) {
        // Passes the tapped item and favorite ids to MainActivity.changeFragment111 along with
        // false and 2222222 as given.
        activity.changeFragment111(false, 2222222, itemId, favId);

    }
}
