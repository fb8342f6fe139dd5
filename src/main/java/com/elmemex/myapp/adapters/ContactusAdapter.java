/*
 * Backs a ListView of ContactInner entries. setData replaces the list, getView fills
 * row_contact_us with the title and phone, and setGridview installs the tap handler on the list
 * that shows them. setData does not call notifyDataSetChanged, so new data appears only if it is
 * set before the adapter is attached or the caller notifies afterwards.
 */
package com.elmemex.myapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.ContactUsResponse;

import java.util.ArrayList;

/**
 * The contact lines of the contact-us screen (title and number); a tap on a line of the list it is given opens the
 * dialer with that number.
 */
public class ContactusAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private ArrayList<ContactUsResponse.ContactInner> contacts = new ArrayList<>();

    public ContactusAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ContactUsResponse.ContactInner> contacts) {
        // A null list becomes an empty one, so getCount and getItem still work.
        this.contacts = contacts == null ? new ArrayList<ContactUsResponse.ContactInner>() : contacts;
    }

    public void setGridview(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call. The number comes from getItem, so it is the entry at the clicked position
                // in the current list.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getItem(position).PHONE));
                context.startActivity(callIntent);
            }
        });
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ContactUsResponse.ContactInner getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates a new one otherwise.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_contact_us, parent, false);
        ((TextView) row.findViewById(R.id.txt_contact_title)).setText(getItem(position).TITLE);
        ((TextView) row.findViewById(R.id.txt_contact_phone)).setText(getItem(position).PHONE);
        return row;
    }
}
