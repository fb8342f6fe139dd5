/*
 * A tab click or each resume runs selectTab, which highlights the tab, shows the dialog and
 * requests that tab's list from the appointments host. Tabs 0 and 1 send a ControllerBody and get
 * an enveloped reply; tabs 2 and 3 send an AppointmentBody and get a bare list. Every callback
 * ends in show(), which hides the dialog and, if that tab is still selected, rebuilds the list
 * adapter and the row click handler. selectedTab is the state shared by clicks, resume and the
 * callbacks.
 */
package com.elmemex.myapp.ui.appointments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.ConfirmAppointment;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.doctorprofile.AppointmentBody;
import com.elmemex.myapp.models.doctorprofile.AppointmentModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's appointments, in four tabs: all of them, those waiting on the member (pending), the
 * coming ones and the previous ones. A row opens the appointment (ConfirmAppointment, from 3). The
 * shown tab is reloaded whenever the screen comes back.
 */
public class AppoitmentsFragment extends BaseFragment {

    /**
     * Passed through APIClient.getClient, so the myapp.server property redirects this host like
     * the others.
     */
    private static final String APPOINTMENTS_URL = "https://appointments-api.example/services/";
    public View rootView;
    private ListView appointmentsList;
    private TextView noAppointmentsText;
    /**
     * Indexed like selectedTab: 0 all, 1 pending, 2 coming, 3 previous.
     */
    private TextView[] tabs;
    /**
     * Kept in the fragment instance, so onResume reloads the last tab chosen.
     */
    private int selectedTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appoitments, container, false);
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        appointmentsList = rootView.findViewById(R.id.appointmentsList);
        noAppointmentsText = rootView.findViewById(R.id.noAppointmentsText);
        tabs = new TextView[]{rootView.findViewById(R.id.allTab), rootView.findViewById(R.id.pendingTab),
                rootView.findViewById(R.id.upcomingTab), rootView.findViewById(R.id.previousTab)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(view -> selectTab(tab));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the screen comes back, for example after
        // ConfirmAppointment closes.
        selectTab(selectedTab);
    }

    private void selectTab(int tab) {
        // Set before the request goes out, so show() can drop a slower answer for a tab the member
        // has since left.
        selectedTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == tab ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        }
        // A new Retrofit client is built on every tab change.
        APIInterface apiInterface = APIClient.getClient(APPOINTMENTS_URL).create(APIInterface.class);
        showDialog();
        // Tabs 0 and 1 take this branch, tabs 2 and 3 the other.
        if (tab <= 1) {
            // All and pending come in the portal's envelope, asked for by the HealthHub e-mail.
            ControllerBody body = new ControllerBody();
            body.LOGGEDINUSER = Utils.getLoginHealthHubEmail(getActivity());
            body.LANGUAGEID = Utils.getSelectedLanguage();
            body.APPLICATIONID = 1;
            Call<BaseResponse> call = tab == 0 ? apiInterface.LoadAllForPatient(body) : apiInterface.LoadPendingForPatient(body);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    ArrayList<AppointmentModel> list = new ArrayList<>();
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        Gson gson = new Gson();
                        // With the raw BaseResponse, Data arrives as Gson's generic maps and
                        // lists, so it is turned into a tree and read again as a typed list. A
                        // failed envelope keeps the empty list.
                        list = gson.fromJson(gson.toJsonTree(response.body().getData()), new TypeToken<ArrayList<AppointmentModel>>() {
                        }.getType());
                    }
                    show(tab, list);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A failure shows an empty list and the no-appointments text, with no error
                    // message.
                    show(tab, new ArrayList<>());
                }
            });
        } else {
            // Coming and previous are plain lists, asked for by the HealthHub user id.
            AppointmentBody body = new AppointmentBody();
            body.USERID = Utils.getLoginHealthHubId(getActivity());
            body.LANGID = Utils.getSelectedLanguage();
            body.APPLICATIONID = 1;
            Call<ArrayList<AppointmentModel>> call = tab == 2 ? apiInterface.LoadUpComingForPatient(body) : apiInterface.LoadPreviousForPatient(body);
            call.enqueue(new Callback<ArrayList<AppointmentModel>>() {
                @Override
                public void onResponse(Call<ArrayList<AppointmentModel>> call, Response<ArrayList<AppointmentModel>> response) {
                    // A null body, as on an error status, is shown as an empty list.
                    show(tab, response.body() != null ? response.body() : new ArrayList<>());
                }

                @Override
                public void onFailure(Call<ArrayList<AppointmentModel>> call, Throwable t) {
                    show(tab, new ArrayList<>());
                }
            });
        }
    }

    /**
     * An answer for a tab that is no longer shown is dropped.
     */
    private void show(int tab, ArrayList<AppointmentModel> appointments) {
        hideDialog();
        // The dialog is hidden first, even for dropped answers. A fragment no longer attached has
        // no views to update.
        if (getActivity() == null || tab != selectedTab) {
            return;
        }
        noAppointmentsText.setVisibility(appointments.isEmpty() ? View.VISIBLE : View.GONE);
        // doctorName is the adapter's text field, so super.getView first writes the model's
        // toString() there, and the lines below overwrite it.
        appointmentsList.setAdapter(new ArrayAdapter<AppointmentModel>(getActivity(), R.layout.item_appointment, R.id.doctorName, appointments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                AppointmentModel appointment = appointments.get(position);
                ((TextView) row.findViewById(R.id.doctorName)).setText(appointment.DOCTORNAME);
                ((TextView) row.findViewById(R.id.facilityName)).setText(appointment.FACILITYNAME);
                ((TextView) row.findViewById(R.id.patientName)).setText(appointment.MEMBERNAME);
                String date = Utils.formatJsonToDateString(appointment.APPDATE);
                ((TextView) row.findViewById(R.id.dateTime)).setText(appointment.PREFERREDTIME_DESC != null ? date + " " + appointment.PREFERREDTIME_DESC : date);
                ((TextView) row.findViewById(R.id.statusName)).setText(appointment.STATUS_DESC);
                return row;
            }
        });
        appointmentsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ConfirmAppointment.class);
            intent.putExtra("from", 3);
            // APPID is narrowed to int for the extra. The listener closes over this call's list,
            // so positions match the rows the adapter shows.
            intent.putExtra("APPID", (int) appointments.get(position).APPID);
            startActivity(intent);
        });
    }
}
