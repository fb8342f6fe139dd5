package com.elmemex.myapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.models.BaseRefrencesModel;

import java.util.ArrayList;

/**
 * Spinner adapter of the claim and bank-account forms over look-up values (countries, currencies, banks): one row per
 * value, showing its name, in the app's spinner rows (right-to-left ones in Arabic). It keeps the caller's list, so
 * values added to that list show after notifyDataSetChanged().
 */
public class ReimburseSelectionAdapter extends BaseAdapter {

    private final ArrayList<BaseRefrencesModel> values;

    public ReimburseSelectionAdapter(ArrayList<BaseRefrencesModel> values) {
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public BaseRefrencesModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return values.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean arabic = "AR".equalsIgnoreCase(Contract.language);
        return row(position, convertView, parent, arabic ? R.layout.spinner_item_ar : R.layout.spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        boolean arabic = "AR".equalsIgnoreCase(Contract.language);
        return row(position, convertView, parent, arabic ? R.layout.spinner_item_dropdown_ar : R.layout.spinner_item_dropdown);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        text.setText(values.get(position).getName());
        return text;
    }
}
