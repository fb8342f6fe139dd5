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
 * Shows the names of look-up values (countries, register-by types, beneficiaries...) in a Spinner or a
 * ListView, right-aligned when the app is in Arabic. The text colour and a bold face can be set by the caller.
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

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    public void setTypeFace(boolean bold) {
        this.bold = bold;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.size();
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
        boolean arabic = Contract.language.equalsIgnoreCase("AR");
        return bind(position, convertView, parent, arabic ? R.layout.spinner_item_ar : R.layout.spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        boolean arabic = Contract.language.equalsIgnoreCase("AR");
        return bind(position, convertView, parent, arabic ? R.layout.spinner_item_dropdown_ar : R.layout.spinner_item_dropdown);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        text.setText(values.get(position).getName());
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        if (bold && Neuron.getFontsBold() != null) {
            text.setTypeface(Neuron.getFontsBold());
        }
        return text;
    }
}
