/*
 * Fills utilization_list_item rows from the caller's UtilizationModel list, which it holds by
 * reference, with each benefit's name, limit and used amount as the model gives them. Rows are
 * recycled through convertView, and the item id is just the position.
 */
package com.elmemex.myapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.responses.UtilizationModel;

import java.util.ArrayList;

/**
 * List rows of a member's utilization: per benefit, its limit and the amount used so far.
 */
public class UtilizationAdapter extends BaseAdapter {
  private Context context;
  private ArrayList<UtilizationModel> data;

  public UtilizationAdapter(Context context, ArrayList<UtilizationModel> data) {
    this.context = context;
    this.data = data;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public UtilizationModel getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Inflates only when the list has no recycled row to offer; all three texts are then
    // overwritten, so no old values remain.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.utilization_list_item, parent, false);
    }
    UtilizationModel item = data.get(position);
    ((TextView) convertView.findViewById(R.id.benefitName)).setText(item.BENEFITNAME);
    ((TextView) convertView.findViewById(R.id.limitAmount)).setText(item.LIMIT);
    ((TextView) convertView.findViewById(R.id.utilizedAmount)).setText(item.UTILIZED);
    return convertView;
  }
}
