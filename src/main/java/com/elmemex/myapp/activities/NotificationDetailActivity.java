/*
 * Shows one notification whose details (sender name, message, creation date, photo) arrive as
 * intent extras, and lets the user either leave or go on to the appointment confirmation screen.
 * The back button inherited from BaseDrawerActivity returns RESULT_OK to the caller. The view
 * button is hidden when ISHEALTHHUB is 0. When shown, it starts ConfirmAppointment with "from" set
 * to 3 and the notification's OBJECTID passed as APPID, then closes this screen.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;

public class NotificationDetailActivity extends BaseDrawerActivity {


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Defaults to 0 when the extra is missing. It is the only notification value forwarded to
        // ConfirmAppointment, as APPID.
        int OBJECTId = getIntent().getIntExtra("OBJECTID",0);
        String NAME = getIntent().getStringExtra("NAME");
        String CREATION_DATE = getIntent().getStringExtra("CREATION_DATE");
        String title = getIntent().getStringExtra("MESSAGE");
        String IMAGE = getIntent().getStringExtra("PHOTO");
        int ISHEALTHHUB = getIntent().getIntExtra("ISHEALTHHUB", 0);
        int BUSINESSTYPE = getIntent().getIntExtra("BUSINESSTYPE", 0);
        String NOTOBJID = getIntent().getStringExtra("NOTOBJID");

        ImageView prof_image = findViewById(R.id.prof_image);
        TextView professionalname = findViewById(R.id.professionalname);
        TextView messagetext = findViewById(R.id.messagetext);
        TextView datetext = findViewById(R.id.datetext);
        Button viewButton = findViewById(R.id.viewButton);

        professionalname.setText(NAME);
        messagetext.setText(title);
        // The raw CREATION_DATE string is reformatted by Utils.formatDateWithTime before display.
        datetext.setText(Utils.formatDateWithTime(CREATION_DATE));
        // Picasso loads the photo asynchronously. The null callback means nothing is notified on
        // success or failure.
        Picasso.get().load(IMAGE).into(prof_image, null);


        // ISHEALTHHUB also defaults to 0, so a sender that leaves the extra out gets no view
        // button.
        if (ISHEALTHHUB == 0) {
            viewButton.setVisibility(View.GONE);
        }



        // Closing through this button, rather than with system back, hands RESULT_OK to an
        // activity that started this one for a result.
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //you can attach data on intent if you want.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConfirmAppointment is given its full set of extras, almost all empty or zero.
                // Only eligbilityStatus (1), from (3) and APPID carry values.
                Intent intent = new Intent(NotificationDetailActivity.this, ConfirmAppointment.class);
                intent.putExtra("ENTITYID",0);
                intent.putExtra("PHOTO", "");
                intent.putExtra("SHORTNAME", "");
                intent.putExtra("SPECIALTIES", "");
                intent.putExtra("SPOKEN_LANG", "");
                intent.putExtra("PRIMARYFACNAME","");
                intent.putExtra("PRIMARYFACPHOTO","");
                intent.putExtra("LOCATION","");
                intent.putExtra("AppointmentDate","");
                intent.putExtra("AppointmentTime","");
                intent.putExtra("PatientName","");
                intent.putExtra("memberId","");
                intent.putExtra("mobile","");
                intent.putExtra("notes","");
                intent.putExtra("FacilitiyName","");
                intent.putExtra("FacilitiyId","");
                intent.putExtra("eligbilityStatus",1);
                intent.putExtra("eligbilityMessage","");
                intent.putExtra("TIMEREFID",0);
                intent.putExtra("LONGDATE",0);
                intent.putExtra("PRIMARYFACID",0);
                intent.putExtra("from", 3);
                intent.putExtra("APPID", OBJECTId);
                startActivity(intent);
                // Finishing here means back from ConfirmAppointment skips this screen.
                finish();
            }
        });
    }
}
