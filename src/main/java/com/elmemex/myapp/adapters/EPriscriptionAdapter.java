/*
 * Lists e-prescriptions in a RecyclerView, one card per EPrescriptionModel. Each card is filled
 * from the model's OERXREQUEST fields: professional, prescription number, response date, diagnosis
 * and provider, plus two images loaded with Picasso. Tapping a card opens
 * EPrescriptionDetailActivity with the whole model passed as the obj extra. The adapter reads the
 * very list the caller passed in, so items change through that list or the public field.
 */
package com.elmemex.myapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.ui.EPriscription.EPrescriptionDetailActivity;
import com.elmemex.myapp.ui.EPriscription.model.EPrescriptionModel;

import java.util.ArrayList;

public class EPriscriptionAdapter extends RecyclerView.Adapter<EPriscriptionAdapter.MyHolder> {
    private Context context;

    public ArrayList<EPrescriptionModel> ePrescriptionModelArrayList = new ArrayList<>();

    public EPriscriptionAdapter(ArrayList<EPrescriptionModel> ePrescriptionModelArrayList, Context context) {
        // Keeps the caller's list object, so later changes to it appear after a notify call; the
        // empty list from the field initializer is replaced here.
        this.ePrescriptionModelArrayList = ePrescriptionModelArrayList;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        // All types still inflate the same layout.
        return position;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eprescription, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        EPrescriptionModel ePrescriptionModel = ePrescriptionModelArrayList.get(position);


        // Nothing is bound when OERXREQUEST is null. Each field below is set only when present, so
        // a null field leaves the TextView's current text.
        if(ePrescriptionModel.OERXREQUEST != null){
            if(ePrescriptionModel.OERXREQUEST.PROFESSIONAL != null){
                holder.professionalname.setText(ePrescriptionModel.OERXREQUEST.PROFESSIONAL);
            }
            if(ePrescriptionModel.OERXREQUEST.ERXNO != null){
                // The number gets a leading #; for example, ERXNO 123 is shown as #123.
                holder.presNumber.setText("#"+ePrescriptionModel.OERXREQUEST.ERXNO);
            }
            if(ePrescriptionModel.OERXREQUEST.RESPONSEDATE != null) {
                String RESPONSEDATE = ePrescriptionModel.OERXREQUEST.RESPONSEDATE;
                // Keeps the text before the first T, dropping the time part of a value shaped like
                // dateTtime.
                String onlyDate = RESPONSEDATE.substring(0,RESPONSEDATE.indexOf("T")) ;
                holder.dateText.setText(onlyDate);
            }
            if(ePrescriptionModel.OERXREQUEST.PRIMARYDIAGNOSIS != null){
                holder.diagnosisText.setText(ePrescriptionModel.OERXREQUEST.PRIMARYDIAGNOSIS);
            }
            if(ePrescriptionModel.OERXREQUEST.PROVIDER != null){
                holder.prof_facility.setText(ePrescriptionModel.OERXREQUEST.PROVIDER);
            }
            if(ePrescriptionModel.OERXREQUEST.PROFESSIONAL != null){
                holder.professionalname.setText(ePrescriptionModel.OERXREQUEST.PROFESSIONAL);
            }

            //for images
            if(ePrescriptionModel.OERXREQUEST.PROVIDER_IMAGE != null) {
                Picasso.get().load(ePrescriptionModel.OERXREQUEST.PROVIDER_IMAGE).into(holder.facility_image,null);

            } else {
                // With no URL, any pending Picasso load into this view is cancelled and the image
                // cleared, so the holder does not keep showing an earlier image.
                Picasso.get().cancelRequest(holder.facility_image);
                holder.facility_image.setImageDrawable(null);
            }
            if(ePrescriptionModel.OERXREQUEST.PROFESSIONAL_IMAGE != null) {
                Picasso.get().load(ePrescriptionModel.OERXREQUEST.PROFESSIONAL_IMAGE).into(holder.prof_image,null);

            } else {
                Picasso.get().cancelRequest(holder.prof_image);
                holder.prof_image.setImageDrawable(null);
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EPrescriptionDetailActivity.class);
                // This putExtra call needs EPrescriptionModel to be Serializable or Parcelable.
                intent.putExtra("obj", ePrescriptionModel);
                context.startActivity(intent);
            }
        });

    }

    private SpannableStringBuilder spannableString(String text) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("");
        ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, 0);
        ssBuilder.append(text);
        return ssBuilder;
    }

    @Override
    public int getItemCount() {
        return ePrescriptionModelArrayList.size();
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        private RoundedImageView prof_image;
        private TextView professionalname,presNumber,dateText,diagnosisText,prof_facility;
        private AppCompatImageView facility_image,infoImg;
        /**
         * Each view is looked up once per holder; the name and number get the shared semibold
         * typeface from Neuron.
         */
        private MyHolder(View itemView) {
            super(itemView);
            prof_image = (RoundedImageView) itemView.findViewById(R.id.prof_image);
            professionalname = (TextView)itemView.findViewById(R.id.professionalname);
            presNumber = (TextView)itemView.findViewById(R.id.presNumber);
            dateText = (TextView)itemView.findViewById(R.id.dateText);
            diagnosisText = (TextView)itemView.findViewById(R.id.diagnosisText);
            prof_facility = (TextView)itemView.findViewById(R.id.prof_facility);
            prof_image = (RoundedImageView)itemView.findViewById(R.id.prof_image);
            facility_image = (AppCompatImageView) itemView.findViewById(R.id.facility_image);
            infoImg = (AppCompatImageView) itemView.findViewById(R.id.infoImg);

            Typeface typeface = Neuron.getFontsSemiBold();

            professionalname.setTypeface(typeface);
            presNumber.setTypeface(typeface);

        }
    }
    public interface claimSettlementDetail {
        void onClaimSettlementDetail(Integer claimSettlementModelArrayList, Integer uHID, Integer resCode, String str);
    }
}
