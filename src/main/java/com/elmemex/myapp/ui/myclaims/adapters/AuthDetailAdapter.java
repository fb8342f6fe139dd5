package com.elmemex.myapp.ui.myclaims.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.ClaimHistoryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The items of one authorization (MemberAuthDetails), one row each: the service and its code, the quantity, the
 * amount asked and the amount approved, and the item's status. A null list shows no rows. statusId is the
 * authorization's status as its list row had it; each item carries its own.
 */
public class AuthDetailAdapter extends RecyclerView.Adapter<AuthDetailAdapter.MyHolder> {

    private final List<ClaimHistoryModel> items;
    private final Context context;

    public AuthDetailAdapter(ArrayList<ClaimHistoryModel> items, int statusId, Context context) {
        this.items = items != null ? items : new ArrayList<>();
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ClaimHistoryModel item = items.get(position);
        holder.description.setText(item.ITEMDESC);
        holder.code.setText(item.ITEMCODE);
        holder.quantity.setText(context.getString(R.string.quantity_value, item.QUANTITY));
        holder.requested.setText(context.getString(R.string.requested_amount, String.format(Locale.US, "%.2f", item.REQUESTEDAMOUNT)));
        holder.approved.setText(context.getString(R.string.approved_amount, String.format(Locale.US, "%.2f", item.APPROVEDAMOUNT)));
        holder.status.setText(item.ITEMSTATUS);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView description, code, quantity, requested, approved, status;

        private MyHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.itemDescription);
            code = itemView.findViewById(R.id.itemCode);
            quantity = itemView.findViewById(R.id.itemQuantity);
            requested = itemView.findViewById(R.id.itemRequested);
            approved = itemView.findViewById(R.id.itemApproved);
            status = itemView.findViewById(R.id.itemStatus);
        }
    }
}
