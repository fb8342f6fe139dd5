/*
 * Shows family members as tappable RecyclerView items with first name and photo, and highlights at
 * most one selected position. A tap or setBeneficiaryID stores the new selection, rebinds all
 * items through notifyDataSetChanged, and passes the member, its index and a flag to the
 * OnClickSliderFamily listener. The flag is false for a tap and true for a selection made by
 * beneficiary id.
 */
package com.elmemex.myapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.OnClickSliderFamily;
import com.elmemex.myapp.models.MemberDataModel;

import java.util.List;

public class FamilySliderAdapter
    extends RecyclerView.Adapter<FamilySliderAdapter.MyHolder> {

  private List<MemberDataModel> providersModel;
  private OnClickSliderFamily onClickSliderFamily;

  private Context context;
  /**
   * -1 means nothing is selected: no position matches it, so every item shows the unselected
   * border.
   */
  private int selectedPosition = -1;

  public FamilySliderAdapter(Context context, List<MemberDataModel> providersModel,
      OnClickSliderFamily onSeeMoreDoctorClick) {
    this.providersModel = providersModel;
    this.onClickSliderFamily = onSeeMoreDoctorClick;
    this.context = context;
  }

  private SpannableStringBuilder spannableString(String s) {
    SpannableStringBuilder sb = new SpannableStringBuilder("");
    StyleSpan bss = new StyleSpan(Typeface.BOLD);
    sb.setSpan(bss, 0, 0, 0);
    sb.append(s);
    return sb;
  }

  @Override
  public int getItemCount() {
    return providersModel.size();
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position) {
    try {
      String image = providersModel.get(position).PROFILEIMAGE;
      holder.familyname.setTypeface(Neuron.getFontsBold());
      holder.familyname.setText(providersModel.get(position).getFIRSTNAME());

      try {
        Picasso.get().load(image).into(holder.prof_image, null);
      } catch (Exception exception) {
        // An empty image path throws; the row then shows no picture, and the rest still binds.
        Picasso.get().cancelRequest(holder.prof_image);
        holder.prof_image.setImageDrawable(null);
      }

      // Both branches set a background so a reused holder never keeps the previous item's
      // highlight.
      if (selectedPosition == position) {
        holder.tabBgLayout.setBackgroundDrawable(
            context.getResources().getDrawable(R.drawable.facility_border_selected));
      } else {
        holder.tabBgLayout.setBackgroundDrawable(
            context.getResources().getDrawable(R.drawable.facility_border_unselected));
      }

      holder.tabBgLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Selection is updated before the listener runs, so getSelectedPosition already returns
          // the tapped position inside the callback.
          setSelection(position);
          onClickSliderFamily.onClickSliderFamily(providersModel.get(position), position, false);
        }
      });
    } catch (Exception exception) {
      // A binding failure clears the row so it shows no stale member and a tap selects nothing.
      exception.getMessage();
      Picasso.get().cancelRequest(holder.prof_image);
      holder.prof_image.setImageDrawable(null);
      holder.familyname.setText("");
      holder.tabBgLayout.setOnClickListener(null);
    }
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_family_app_list, parent, false));
  }

  /**
   * Selects the first member whose beneficiary id matches and notifies the listener with true;
   * with no match, the selection stays unchanged and no callback is made.
   */
  public void setBeneficiaryID(int BeneficiaryID) {
    for (int i = 0; i < providersModel.size(); i++) {
      if (providersModel.get(i).getBENEFICIARYID() == BeneficiaryID) {
        setSelection(i);
        onClickSliderFamily.onClickSliderFamily(providersModel.get(i), i, true);
        break;
      }
    }
  }

  /**
   * No range check is made; an index outside the list matches no item, so every item is drawn as
   * unselected. notifyDataSetChanged rebinds all items, clearing the old highlight and drawing the
   * new one.
   */
  public void setSelection(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  public class MyHolder extends RecyclerView.ViewHolder {
    public TextView familyname;
    public ImageView prof_image;
    public LinearLayout tabBgLayout;

    private MyHolder(View itemView) {
      super(itemView);
      familyname = itemView.findViewById(R.id.familyname);
      prof_image = itemView.findViewById(R.id.prof_image);
      tabBgLayout = itemView.findViewById(R.id.tabBgLayout);
    }
  }
}
