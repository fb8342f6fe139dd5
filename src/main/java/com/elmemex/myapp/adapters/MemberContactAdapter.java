/*
 * Lets ArrayAdapter hold the list and count the rows, and replaces only getView. The layout passed
 * in has to contain txt_contact_name and txt_contact_number, since every row looks both up.
 */
package com.elmemex.myapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.MemberContactNumber;

import java.util.ArrayList;

/**
 * The member's call-a-doctor numbers, one row each (what it is for and the number); tapping a row opens the dialer
 * with its number.
 */
public class MemberContactAdapter extends ArrayAdapter<MemberContactNumber> {

    /**
     * Layout for new rows, kept here because getView inflates them itself.
     */
    private final int resource;

    public MemberContactAdapter(Context context, int resource, ArrayList<MemberContactNumber> numbers) {
        super(context, resource, numbers);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Final so the click listener below can dial this row's number.
        final MemberContactNumber number = getItem(position);
        ((TextView) row.findViewById(R.id.txt_contact_name)).setText(number.DESCRIPTION);
        ((TextView) row.findViewById(R.id.txt_contact_number)).setText(number.CONTACTNUMBER);
        // The listener is set again at each bind, so a recycled row dials the number of the item
        // it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + number.CONTACTNUMBER));
                getContext().startActivity(callIntent);
            }
        });
        return row;
    }
}
