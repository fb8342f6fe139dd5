/*
 * Shows the beneficiaries from the stored cards list in a ListView. onCreateView inflates the
 * layout, attaches a new ECardListAdapter to the list, then reads Utils.getCardsList and gives its
 * BENEFICIARIES list to the adapter. The second constructor only stores the listener.
 */
package com.elmemex.myapp.ui.ecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.ECardListAdapter;
import com.elmemex.myapp.interfaces.NavigationListener;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.util.ArrayList;

public class ECardFragment extends BaseFragment {
    private NavigationListener listener;
    public View rootView;
    private ListView listView;

    private ECardListAdapter adapter;

    public ECardFragment()
    {

    }
    public ECardFragment(NavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_family, container,
                false);
        adapter = new ECardListAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listview);
        // The adapter is handed the ListView it serves before it is set as that view's adapter.
        adapter.setGridview(listView);
        listView.setAdapter(adapter);

        CardsList cards = Utils.getCardsList(getActivity());
        // If the cards list or its BENEFICIARIES is null, setData and notifyDataSetChanged are
        // both skipped and the list keeps the adapter's initial contents.
        if (cards != null) {
            ArrayList<MemberDataModel> beneficiaries = cards.BENEFICIARIES;
            if (beneficiaries != null) {
                adapter.setData(beneficiaries);
                // Makes the ListView redraw its rows from the list just passed to setData.
                adapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }


}
