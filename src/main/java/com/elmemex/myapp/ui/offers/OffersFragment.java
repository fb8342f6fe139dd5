/*
 * Shows promotions fetched from a remote service in a list, and routes results from the inquiry
 * detail screen back to the host's navigation. onAttach keeps the host as MainActivity.
 * onCreateView inflates the layout and calls getPromotions, whose callback either fills the list
 * or shows a placeholder and hides the loading dialog. onClickInquiryDetail starts
 * InquiryDetailActivity with request code 2, and onActivityResult handles that code by moving the
 * host's bottom navigation or falling back to initView.
 */
package com.elmemex.myapp.ui.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.adapters.SpinnerCustomAdapter;
import com.elmemex.myapp.adapters.networks.PromotionsAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.responses.Promotion;
import com.elmemex.myapp.models.responses.PromotionsFullResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.inquiry.InquiryDetailActivity;
import com.elmemex.myapp.ui.inquiry.adapters.InquiryAdapter;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class OffersFragment extends BaseFragment implements InquiryAdapter.onClickInquiry {

    private MainActivity activity;
    private TextView notification_no_records_found;
    private ListView rv_offers;
    private ArrayList<Promotion> promotionsList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host, and any other host throws ClassCastException when
        // attaching; the kept reference feeds the adapter and the result handler.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        notification_no_records_found = view.findViewById(R.id.notification_no_records_found);
        rv_offers = view.findViewById(R.id.rv_offers);

        // The request runs each time the view is created, so a recreated view fetches again.
        getPromotions();

        return view;
    }

    private void getPromotions() {

        // Both callback paths call hideDialog, so the dialog opened here closes on success and
        // failure alike.
        showDialog();
        // The body carries a fixed provider value, empty neuron_id and promo_id, the current
        // Contract.language and page 0.
        ControllerBody controllerBody = new ControllerBody();
        controllerBody.SPROVIDER = "20";
        controllerBody.neuron_id = "";
        controllerBody.lang = Contract.language;
        controllerBody.page_no = 0;
        controllerBody.promo_id = "";

        APIInterface apiService = APIClient.getClient("https://api.provider.example/Portal_Services/Api/").create(APIInterface.class);
        // enqueue is asynchronous, and on Android Retrofit delivers these callbacks on the main
        // thread, so they can touch views directly.
        apiService.getPromotions(controllerBody).enqueue(new Callback<PromotionsFullResponse>() {
            @Override
            public void onFailure(Call<PromotionsFullResponse> call, Throwable t) {
                // A network or conversion failure shows the no-records text.
                notification_no_records_found.setVisibility(View.VISIBLE);
                hideDialog();
            }

            @Override
            public void onResponse(Call<PromotionsFullResponse> call, Response<PromotionsFullResponse> response) {
                // Requires a body, an inner response and a non-empty list, and getPromotions() on
                // the inner response is expected to be non-null; a null body or an empty list
                // leaves the list view without an adapter.
                if (response.body() != null && response.body().getResponse() != null && response.body().getResponse().getPromotions().size() > 0) {
                    promotionsList = response.body().getResponse().getPromotions();
                    // A new adapter is built for each response, using the host activity as its
                    // context.
                    final PromotionsAdapter adapter = new PromotionsAdapter(activity, promotionsList);
                    rv_offers.setAdapter(adapter);
                }
                hideDialog();
            }
        });
    }

    private void setInquirySpinnerData() {
        final ArrayList<BaseRefrencesModel> list = new ArrayList<>();
        BaseRefrencesModel complains = new BaseRefrencesModel();
        complains.setId(1);
        complains.setName(getString(R.string.complains));

        BaseRefrencesModel inquires = new BaseRefrencesModel();
        inquires.setId(0);
        inquires.setName(getString(R.string.inquiries));

        list.add(inquires);
        list.add(complains);

        final SpinnerCustomAdapter spinnerCustomAdapter = new SpinnerCustomAdapter(getActivity(), list);
        spinnerCustomAdapter.setTextColor(requireActivity().getResources().getColor(R.color.dark_gray_text));
        spinnerCustomAdapter.setTypeFace(true);

    }

    @Override
    public void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the launch in onClickInquiryDetail; other codes and non-OK results fall
        // through untouched.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // -1 is the default returned when an extra is absent.
                int selectionType = data.getIntExtra("selectionType", -1);
                int selectedItemId = data.getIntExtra("itemId", -1);
                // With no selectionType, a missing itemId selects and loads the home screen, and a
                // present itemId goes to the host's navigation handler.
                if (selectionType == -1) {
                    if (selectedItemId == -1) {
                        activity.bottomNavigation.setSelectedItemId(R.id.navigation_home);
                        activity.loadHomeFragment();
                    } else {
                        activity.handleNavigationItemClick(selectedItemId);
                    }
                } else {
                    // Any selectionType, or a result with no data, falls back to initView.
                    initView();
                }
            } else {
                initView();
            }

        }
    }

    @Override
    public void onClickInquiryDetail(String complainId, String subject, String creationDate, int complaintStatus) {

        Intent intent = new Intent(getActivity(), InquiryDetailActivity.class);
        intent.putExtra("complainId", complainId);
        intent.putExtra("subject", subject);
        intent.putExtra("creationDate", creationDate);
        intent.putExtra("complaintStatus", complaintStatus);
        // InquiryType is set to 1 for every launch from this screen.
        intent.putExtra("InquiryType", 1);
        // Request code 2 is the value onActivityResult checks.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
