package com.elmemex.myapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.models.FormAndFilesResponse;

import java.util.ArrayList;

/**
 * The downloads list: one row per document, showing its title. What a tap opens is the screen's business.
 */
public class DownloadsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<FormAndFilesResponse> itemcollection = new ArrayList<>();

    public DownloadsAdapter(Context context) {
        this.context = context;
    }

    /** Shows this list in place of the one shown before. */
    public void setData(ArrayList<FormAndFilesResponse> documents) {
        itemcollection = documents;
        notifyDataSetChanged();
    }

    public int getCount() {
        return itemcollection.size();
    }

    public FormAndFilesResponse getItem(int position) {
        return itemcollection.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) rowView.findViewById(android.R.id.text1)).setText(getItem(position).TITLE);
        return rowView;
    }
}
