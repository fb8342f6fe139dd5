/*
 * Loads the member's notifications from the backend and shows them in a list, or shows a label
 * when there are none or the request fails. The radio group switches between read (ISREAD 1) and
 * unread (ISREAD 0) requests. The first unread load runs from onActivityCreated, which also loads
 * the stored user that every request body needs. Clicking an unread item marks it read on one of
 * two endpoints and drops it from the list. It also pushes the new unread count to MainActivity,
 * stored preferences and the launcher badge, then opens a detail screen chosen by BUSINESSTYPE.
 */
package com.elmemex.myapp.ui.notifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.Utilities.WrapContentLinearLayoutManager;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.NotificationDetailActivity;
import com.elmemex.myapp.activities.PromotionDetailActivity;
import com.elmemex.myapp.interfaces.OnRecyclerItemClickListener;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.NotificationModel;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionActivity;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.inquiry.InquiryDetailActivity;
import com.elmemex.myapp.ui.notifications.adapter.NotificationListAdapter;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered with the adapter as its click listener, so every row tap lands in onItemClick with
 * the row's item and adapter position.
 */
public class NotificationsFragment extends BaseFragment implements OnRecyclerItemClickListener {

    /**
     * Empty-state label, made visible whenever the list is hidden.
     */
    private TextView text_notifications;


    private RecyclerView listView;
    private NotificationListAdapter notificationsAdapter;
    /**
     * Shared with the adapter: each successful fetch replaces it, and onItemClick removes rows
     * from it by position, so after clicks its size is the remaining count.
     */
    private ArrayList<NotificationModel> notificationModelArrayList;
    /**
     * Set in preparetogetNotification; every request body takes the beneficiary id and token from
     * it, so it must be loaded before any request is built.
     */
    private UserRegisterLoginModel user;
    private MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment only works inside MainActivity; its notifCount field and
        // options menu are updated after fetches and clicks.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        initView(v);
        return v;
    }

    /**
     * Left empty because setup needs the inflated view, which initView(View) receives from
     * onCreateView.
     */
    @Override
    public void initView() {}

    private void initView(View view) {
        notificationModelArrayList = new ArrayList<>();
        listView = view.findViewById(R.id.notiList);
        text_notifications = view.findViewById(R.id.text_notifications);

        final RadioButton readRadio = view.findViewById(R.id.readRadio);
        final RadioButton unReadRadio = view.findViewById(R.id.unReadRadio);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        // Fires only when the checked button changes and refetches with the filter it picks; the
        // first unread load does not come from here.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
                // Any id other than readRadio, including unReadRadio, yields 0 and so asks for
                // unread notifications.
                body.ISREAD = checkedId == R.id.readRadio ? 1 : 0;
                body.LOGGEDINUSER = Utils.getLoginHealthHubEmail(getActivity());
                body.LANGUAGEID = Utils.getSelectedLanguage();
                getNotifications(body);
            }
        });
    }

    private void getNotifications(ControllerBody body){
        // Every path through both callbacks ends in hideDialog, so the dialog shown here is always
        // dismissed.
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberNotificationsList(body).enqueue(new Callback<BaseResponse<ArrayList<NotificationModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<NotificationModel>>> call, Response<BaseResponse<ArrayList<NotificationModel>>> response) {
                // A null body shows the empty state; non-null data that is empty also shows it;
                // null data changes no views and only hides the dialog.
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            text_notifications.setVisibility(View.GONE);
                            notificationModelArrayList = response.body().getData();
                            try {
                                // The adapter is rebuilt on the new list object so that removals
                                // in onItemClick act on the same list the adapter draws.
                                notificationsAdapter = new NotificationListAdapter(getActivity(), notificationModelArrayList, NotificationsFragment.this);
                                listView.setHasFixedSize(true);
                                listView.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL
                                        , false));
                                listView.setAdapter(notificationsAdapter);
                                notificationsAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only the unread filter touches counts, since the size of the read
                            // list is not an unread count. For example, 5 unread items set
                            // notifCount, the stored count and the badge all to 5.
                            if (body.ISREAD == 0){
                                activity.notifCount = response.body().getData().size();
                                // Rebuilds the options menu after notifCount changes.
                                activity.invalidateOptionsMenu();
                                Utils.setNotificationCount(activity, notificationModelArrayList.size());
                                ShortcutBadger.applyCount(activity,
                                        notificationModelArrayList.size());

                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            text_notifications.setVisibility(View.VISIBLE);

                            // With no unread items, all counts go to 0 and the label switches to
                            // the no-new text; for the read filter the label keeps its current
                            // text.
                            if (body.ISREAD == 0){
                                activity.notifCount = response.body().getData().size();
                                activity.invalidateOptionsMenu();
                                Utils.setNotificationCount(activity, 0);
                                ShortcutBadger.applyCount(activity, 0);
                                text_notifications.setText(R.string.no_new_notification);
                            }
                        }
                    }
                }else {
                    // Reached when Retrofit gives no parsed body, such as on an error status; the
                    // previous list data stays in the adapter but is hidden.
                    text_notifications.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<NotificationModel>>> call, Throwable t) {
                // Network or conversion failures show the same empty state as a null body.
                text_notifications.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                hideDialog();
            }
        });
    }

    /**
     * Sends the notification id with flag 1 to the update endpoint; the reply does not change the
     * UI, since onItemClick has already removed the row.
     */
    private void markAsRead(String notificationId) {
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
        body.initNotification(notificationId, 1);
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.MemberUpdateNotification(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The success flag is read but discarded, so a failed update leaves the local list
                // unchanged.
                response.isSuccessful();
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }
    /**
     * Used for items flagged ISHEALTHHUB: a separate client base address, with the notification id
     * and the logged-in email passed directly instead of a ControllerBody.
     */
    private void markasReadHealthHub(String notificationId) {

        showDialog();
        APIInterface apiInterface = APIClient.getClient("https://portal.example/api/").create(APIInterface.class);
        apiInterface.MARKASREAD(notificationId, Utils.getLoginHealthHubEmail(getActivity())).enqueue(new Callback<AppoitmentResponse>() {
                    @Override
                    public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                        response.isSuccessful();
                        hideDialog();
                    }

                    @Override
                    public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                        hideDialog();
                    }
                });
    }

    @Override
    public void onItemClick(Object item, int pos) {
        if (item != null){
            NotificationModel notification = (NotificationModel) item;
            // Only unread items are marked and removed; items that are already read go straight to
            // navigation.
            if (notification.ISREAD == 0) {
                if (notification.ISHEALTHHUB == 1) {
                    markasReadHealthHub(notification.NOTIFICATIONID + "");
                } else {
                    markAsRead(notification.NOTIFICATIONID + "");
                }

                // Removal is local and does not wait for the server. The bounds check skips
                // positions past the list end. Example: 3 rows, tap position 1, list size becomes
                // 2 and all three counts become 2.
                if (notificationModelArrayList.size() != 0){
                    if (pos < notificationModelArrayList.size()){
                        notificationModelArrayList.remove(pos);
                        notificationsAdapter.notifyDataSetChanged();
                    }
                }
                activity.notifCount = notificationModelArrayList.size();
                Utils.setNotificationCount(activity, notificationModelArrayList.size());
                activity.invalidateOptionsMenu();
                ShortcutBadger.applyCount(activity,
                        notificationModelArrayList.size());
            }

            // Destination by BUSINESSTYPE: 10 promotion, 12 e-prescription, 9 inquiry, anything
            // else the generic detail screen.
            if (notification.BUSINESSTYPE == 10){
                Intent i = new Intent(activity , PromotionDetailActivity.class);
                // NOTOBJID must hold a decimal integer here, or parseInt throws.
                i.putExtra("OFFERID", Integer.parseInt(notification.NOTOBJID));
                i.putExtra("ISCHECKED", 0);
                startActivity(i);
            }else if (notification.BUSINESSTYPE == 12){
                String memberBeneficiaryId = "" + notification.BENEFICIARYID;
                String requestNo = notification.NOTOBJID;

                Intent i = new Intent(activity , EPrescriptionActivity.class);
                i.putExtra("benefID", memberBeneficiaryId);
                i.putExtra("requestNo", requestNo);
                startActivity(i);
            }else if (notification.BUSINESSTYPE == 9){
                String notificationObjectId = notification.NOTOBJID;
                if (notificationObjectId != null ){
                    // Expects "type,id". For example, "1,345" opens InquiryType 1 with complainId
                    // "345", and "3,345" opens InquiryType 2. With no comma, index 1 throws, the
                    // catch logs it and nothing opens.
                    String [] objIdArr = notificationObjectId.split(",");
                    try {
                        String inquiryType = objIdArr[0];
                        String complainId = objIdArr[1];

                        Intent i = new Intent(activity , InquiryDetailActivity.class);
                        if (inquiryType.equals("1")){
                            i.putExtra("InquiryType", 1);
                        }else{
                            i.putExtra("InquiryType", 2);
                        }
                        i.putExtra("complainId", complainId);
                        startActivity(i);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }else{
                // Passes every display field to the generic screen; request code 66 is matched in
                // onActivityResult.
                Intent intent = new Intent(getContext(), NotificationDetailActivity.class);
                intent.putExtra("PHOTO", notification.NOTIFIMAGE_URL);
                intent.putExtra("NAME", notification.SUBJECT);
                intent.putExtra("CREATION_DATE", notification.CREATION_DATE);
                intent.putExtra("MESSAGE", notification.DESCRIPTION);
                intent.putExtra("OBJECTID", notification.OBJECTID);
                intent.putExtra("ISHEALTHHUB", notification.ISHEALTHHUB);
                intent.putExtra("BUSINESSTYPE", notification.BUSINESSTYPE);
                intent.putExtra("NOTOBJID", notification.NOTOBJID);
                startActivityForResult(intent, 66);
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views used by getNotifications already exist when the
        // first unread fetch starts.
        preparetogetNotification();
    }

    private void preparetogetNotification(){
        // Loads the saved login model that the radio listener and the mark-as-read call later
        // reuse.
        user = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), user.getBeneficiaryId(), user.getToken(), null, user.getBeneficiaryId());
        body.ISREAD = 0;

        body.LOGGEDINUSER = Utils.getLoginHealthHubEmail(getActivity());
        body.LANGUAGEID = Utils.getSelectedLanguage();
        getNotifications(body);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the detail screen, only the current list is redrawn; no new fetch is
        // made, and other request or result codes are ignored.
        if(requestCode == 66){
            if (resultCode == Activity.RESULT_OK) {
                if (notificationsAdapter != null) {
                    notificationsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
