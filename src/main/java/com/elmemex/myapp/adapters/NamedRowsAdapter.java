package com.elmemex.myapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.activities.Neuron;

import java.util.ArrayList;

/**
 * Spinner and list rows over the caller's list, one per item, showing its name in the app's spinner rows (right-to-left
 * ones in Arabic). The list is kept by reference, so items added to it show after notifyDataSetChanged().
 */
public abstract class NamedRowsAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items;
    private Integer textColor;
    private boolean bold;

    protected NamedRowsAdapter(ArrayList<T> items) {
        this.items = items;
    }

    protected abstract String name(T item);

    protected abstract long id(T item);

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
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return id(items.get(position));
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
        text.setText(name(items.get(position)));
        text.setTypeface(bold ? Neuron.getFontsBold() : Neuron.getFontsRegular());
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        return text;
    }
}
