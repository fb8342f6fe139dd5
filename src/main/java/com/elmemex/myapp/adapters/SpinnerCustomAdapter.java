package com.elmemex.myapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseRefrencesModel;

import java.util.ArrayList;

/**
 * Spinner and list adapter over look-up values: one row per value, showing its name, in the app's spinner rows
 * (right-to-left ones in Arabic). The item at a position is the value itself.
 */
public class SpinnerCustomAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BaseRefrencesModel> values;
    private Integer textColor;
    private boolean bold;

    public SpinnerCustomAdapter(Context context, ArrayList<BaseRefrencesModel> values) {
        this.context = context;
        this.values = values;
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    /** true: the app's bold font, false: its regular one. */
    public void setTypeFace(boolean bold) {
        this.bold = bold;
        notifyDataSetChanged();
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
                : LayoutInflater.from(context).inflate(layout, parent, false));
        text.setText(values.get(position).getName());
        text.setTypeface(bold ? Neuron.getFontsBold() : Neuron.getFontsRegular());
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        return text;
    }
}
