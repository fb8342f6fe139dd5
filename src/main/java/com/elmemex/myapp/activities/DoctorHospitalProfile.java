/*
 * Shows one profile screen for either a doctor or a provider, chosen by the boolean ISDoctor
 * extra, and fills it from intent extras and a chain of Retrofit requests. onCreate reads the
 * extras, binds views, builds the tab strip and starts the eligibility request. Each callback then
 * calls the next loader through the static helpers at the bottom of the class. Tab clicks come
 * back through onItemClick and switch which layouts are visible. Favourite toggles, booking and
 * navigation to other profiles or eligibility checks start from click listeners and adapter
 * callbacks. The MapView gets the activity's lifecycle calls forwarded to it.
 */
package com.elmemex.myapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.doctorprofile.DoctorProfileTabsAdapter;
import com.elmemex.myapp.adapters.doctorprofile.MyCustomPagerAdapter;
import com.elmemex.myapp.adapters.doctorprofile.UserRatingAdapter;
import com.elmemex.myapp.adapters.networks.DoctorsAdapter;
import com.elmemex.myapp.adapters.networks.ProvidersAdapter;
import com.elmemex.myapp.interfaces.OnItemClickListener;
import com.elmemex.myapp.models.appointments.FavoriteModelBody;
import com.elmemex.myapp.models.beans.HomeItem;
import com.elmemex.myapp.models.doctorprofile.AboutDoctor;
import com.elmemex.myapp.models.doctorprofile.AddressProvider;
import com.elmemex.myapp.models.doctorprofile.AmentiesModel;
import com.elmemex.myapp.models.doctorprofile.CheckEligbilityModel;
import com.elmemex.myapp.models.doctorprofile.DoctorSpeciality;
import com.elmemex.myapp.models.doctorprofile.PhotosModel;
import com.elmemex.myapp.models.doctorprofile.ServicesModel;
import com.elmemex.myapp.models.doctorprofile.UserRatingList;
import com.elmemex.myapp.models.networks.DoctorsModel;
import com.elmemex.myapp.models.networks.ProvidersModel;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for three adapters: the tab strip (OnItemClickListener), facility
 * rows (ProvidersAdapter.onClickProvider) and doctor rows (DoctorsAdapter.OnClickProfListing).
 * Network callbacks reach views and fields through the static getters and setters near the end of
 * the class, and always pass DoctorHospitalProfile.this as the instance.
 */
public class DoctorHospitalProfile extends BaseDrawerActivity implements OnItemClickListener, ProvidersAdapter.onClickProvider, DoctorsAdapter.OnClickProfListing {

    private ImageView bgImg, facIcon;
    public ImageView previusPhoto, nextPhoto;
    private LinearLayout gotomapLayout, educationLayout, overViewLayout, mapLayout, doctorListLayout, eligbleViewLayout, servicesFacilityLauout, bottomAboutProviderLayout, bottomAboutDoctorLayout;
    private TextView emenitiesText, addressLocation, eligbilitymessage, nationalityText, ratingpointText, genderText, aboutText, specilitiesText, educationText, membershipText, certificationText, experienceText, eligbilityText, viewsText, servicesText;
    private TextView doctorProviderName, doneelegibility, tvDisclaimer;
    private LinearLayout bookAppointmentLayout;
    private ImageView clientLogo, tpaLogo;
    private RecyclerView facilitiesList, doctorsList, doctor_biotabs, patientReviewList;
    private CardView carviewInfo;
    private DoctorProfileTabsAdapter doctorProfileTabsAdapter;
    /**
     * ENTITY_ID comes from the "ENTITYID" extra and defaults to 0 when absent. It is the id sent
     * to every loader in the chain. eligbilityStatus is written only through setEligbilityStatus,
     * with the STATUS field of the eligibility reply.
     */
    private int ENTITY_ID, eligbilityStatus;
    private String PHOTO, SHORT_NAME;
    private RelativeLayout hospitalInfoLayout;
    private ImageView eligbleIcon;
    public ImageView fabImg, instaImg, twitterImg, likedImg;
    /**
     * DEVLATIT and DEVLONG are kept exactly as the extras give them and are passed unchanged, as
     * strings, to the doctor and facility list queries. messsage is the text shown in a toast when
     * booking is not accepted.
     */
    private String DEVLATIT, DEVLONG, messsage;
    public MyCustomPagerAdapter myCustomPagerAdapter;
    private GoogleMap googleMap;
    public ViewPager viewPager;
    public TextView provider_address, provider_mobile, provider_email, provider_fax;
    public MapView mMapView;
    /**
     * Selects the screen mode for the whole activity. It decides which tabs exist, which layouts
     * start visible, how the eligibility request is built, and which branch the load chain takes
     * after the about section.
     */
    private boolean ISDoctor;

    /**
     * Local mirror of the favourite state, 0 or 1. Both heart icons read it through getIsFav to
     * decide whether a tap adds or removes. It changes as soon as the tap happens, before the
     * server replies, and it is not reverted if the request fails.
     */
    private int isFav = 0;
    /**
     * Booking is allowed only when this equals 1. Any other value, including the default 0 when
     * the extra is missing, makes the book button show messsage in a toast instead.
     */
    public int appointmentaccept;


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_hospital_profile);

        // The MapView must get onCreate with the saved state before any getMapAsync call. The
        // later lifecycle overrides depend on this having run first.
        mMapView = findViewById(R.id.mapView);

        mMapView.onCreate(savedInstanceState);

        bgImg = findViewById(R.id.bgImg);


        // Maps initialization errors are printed and otherwise ignored, so the rest of the screen
        // still loads when the maps library cannot start.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing int extras fall back to 0, and missing string extras come back as null. A null
        // name, location or language is passed straight to setText, and a null photo is passed
        // straight to Picasso.
        ENTITY_ID = getIntent().getIntExtra("ENTITYID", 0);
        PHOTO = getIntent().getStringExtra("PHOTO");
        SHORT_NAME = getIntent().getStringExtra("SHORTNAME");
        String SPECIALITIES = getIntent().getStringExtra("SPECIALTIES");
        String SPOKEN_LANG = getIntent().getStringExtra("SPOKEN_LANG");
        String PRIMARYFACNAME = getIntent().getStringExtra("PRIMARYFACNAME");
        String PRIMARYFACPHOTO = getIntent().getStringExtra("PRIMARYFACPHOTO");
        String LOCATION = getIntent().getStringExtra("LOCATION");
        int PRIMARYFACID = getIntent().getIntExtra("PRIMARYFACID", 0);
        int ISFAVOURITE = getIntent().getIntExtra("ISFAVOURITE", 0);
        int RATING = getIntent().getIntExtra("RATING", 0);
        int VIEWS = getIntent().getIntExtra("VIEWS", 0);
        DEVLATIT = getIntent().getStringExtra("DEVLATIT");
        DEVLONG = getIntent().getStringExtra("DEVLONG");
         // ACCEPTAPPOINTMENT and APPMESSAGE work together: when ACCEPTAPPOINTMENT is not 1, the
         // book button shows APPMESSAGE instead of opening the booking screen.
         messsage = getIntent().getStringExtra("APPMESSAGE");
         appointmentaccept = getIntent().getIntExtra("ACCEPTAPPOINTMENT", 0);

        String GENDER_DESC = getIntent().getStringExtra("GENDER_DESC");
        String NATIONALITY_DESC = getIntent().getStringExtra("NATIONALITY_DESC");
        // Callers set this explicitly: onClickViewProfile passes true and onClickProviderList
        // passes false. Any other caller that leaves it out gets the provider layout.
        ISDoctor = getIntent().getBooleanExtra("ISDoctor", false);


        fabImg = findViewById(R.id.fabImg);
        twitterImg = findViewById(R.id.twitterImg);
        instaImg = findViewById(R.id.instaImg);
        likedImg = findViewById(R.id.likedImg);

        getTitleTextView().setText(SHORT_NAME);
        experienceText = findViewById(R.id.experienceText);
        doneelegibility = findViewById(R.id.eligibilityDone);
        tvDisclaimer = findViewById(R.id.tvDisclaimer);
        eligbleIcon = findViewById(R.id.eligbleIcon);
        eligbleViewLayout = findViewById(R.id.eligbleViewLayout);


        provider_address= findViewById(R.id.provider_address);
        provider_mobile= findViewById(R.id.provider_mobile);
        provider_email= findViewById(R.id.provider_email);
        provider_fax= findViewById(R.id.provider_fax);

        // The bold face from Neuron is applied here to the eligibility-done label and the
        // disclaimer. setFonts later applies the same face to the name and eligibility message.
        Typeface font = Neuron.getFontsBold();
        doneelegibility.setTypeface(font);
        tvDisclaimer.setTypeface(font);


        // Provider-only setup. These extras are read only in this mode, so a doctor profile never
        // touches the group, contact or coordinate fields.
        if (ISDoctor == false)
        {
            tvDisclaimer.setVisibility(View.GONE);
            String SHORTNAME2 = getIntent().getStringExtra("SHORTNAME2");
            String SERVICES_DESC = getIntent().getStringExtra("SERVICES_DESC");
            String APPOINTMENTMAIL = getIntent().getStringExtra("APPOINTMENTMAIL");
            String GROUPNAME = getIntent().getStringExtra("GROUPNAME");
            String GROUPLOGO = getIntent().getStringExtra("GROUPLOGO");
            String GROUPREADINGPATH = getIntent().getStringExtra("GROUPREADINGPATH");
            String PHONE = getIntent().getStringExtra("PHONE");
            String MOBILE = getIntent().getStringExtra("MOBILE");
            String LATITUDE = getIntent().getStringExtra("LATITUDE");
            String LONGITUDE = getIntent().getStringExtra("LONGITUDE");
            String CITY_DESC = getIntent().getStringExtra("CITY_DESC");
            String COUNTRY_DESC = getIntent().getStringExtra("COUNTRY_DESC");

            ImageView groupLogo = findViewById(R.id.groupfacility_image);
            TextView groupName = findViewById(R.id.group_facility);

            groupName.setText(GROUPNAME);
            // Builds the logo location by plain concatenation of GROUPREADINGPATH and GROUPLOGO,
            // with no separator added. For example, "img/" plus "g1.png" gives "img/g1.png".
            Picasso.get().load(GROUPREADINGPATH + GROUPLOGO).into(groupLogo, null);

            // Shows a first guess at the address from the extras, for example "Dubai,UAE".
            // loadAddress later overwrites this field with BADDRESS if its reply succeeds.
            provider_address.setText(CITY_DESC + "," + COUNTRY_DESC);
            provider_mobile.setText(MOBILE);
            provider_email.setText(APPOINTMENTMAIL);

            // The map is set up only when both coordinate strings are non-null and non-empty.
            // Otherwise getMapAsync is never called and the map stays blank.
            if(LONGITUDE != null && LATITUDE != null && !LONGITUDE.equals("") && !LATITUDE.equals("")) {
                OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap Googlemap) {

                        // The field is kept so the map can be reached later through getGoogleMap.
                        // It is set only once the map is ready.
                        googleMap = Googlemap;

                        googleMap.getUiSettings().setMyLocationButtonEnabled(true);


                        // If neither fine nor coarse location is granted, both are requested with
                        // request code 1 and the my-location layer stays off. The marker is still
                        // placed below.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DoctorHospitalProfile.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        } else {
                            googleMap.setMyLocationEnabled(true);
                        }


                        try {

                            // Text that does not parse as a number throws NumberFormatException.
                            // That is caught below, so the map shows with no marker and no camera
                            // move.
                            double lat = Double.parseDouble(LATITUDE);
                            double lang = Double.parseDouble(LONGITUDE);


                            // create marker
                            LatLng latLng = new LatLng(lat, lang);
                            // The marker title is the two coordinates joined by " : ". For
                            // example, 25.2 and 55.3 give "25.2 : 55.3".
                            MarkerOptions marker = new MarkerOptions().position(latLng).title(latLng.latitude + " : " + latLng.longitude);

                            // The map is cleared before the marker is added, so only this one
                            // marker is left on it. The camera jumps to the point first and then
                            // animates to the same point.
                            googleMap.clear();

                            CameraUpdate cameraUpdate2 = CameraUpdateFactory.newLatLng(latLng);
                            googleMap.moveCamera(cameraUpdate2);
                            googleMap.addMarker(marker);
                            googleMap.animateCamera(cameraUpdate2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // onMapReady runs later on the main thread. The provider's mapLayout is hidden at
                // first and appears only when the map tab is picked.
                mMapView.getMapAsync(mapReadyCallback);
            }


        }

        viewPager = findViewById(R.id.viewPagerPhotos);
        previusPhoto = findViewById(R.id.previusPhoto);
        nextPhoto = findViewById(R.id.nextPhoto);
        // The two arrows step the photo pager by one page in each direction. ViewPager keeps the
        // index inside the adapter's range, so pressing back on the first photo leaves it there.
        previusPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() - 1), true);

            }
        });

        nextPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);

            }
        });


        bookAppointmentLayout = findViewById(R.id.bookAppointmentLayout);
        Button bookAppointment = findViewById(R.id.bookAppointment);
        bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Booking first needs ACCEPTAPPOINTMENT equal to 1, and after that a logged-in id.
                // A login id of 0 counts as not subscribed and opens the error dialog.
                if (appointmentaccept ==1)
                {
                    if (Utils.getLoginHealthHubId(DoctorHospitalProfile.this) != 0) {
                        Intent i = new Intent(DoctorHospitalProfile.this, BookAppoitnmentActivity.class);
                        // Sends the same values this screen was opened with to the booking screen.
                        // The local extras are captured by the listener when onCreate runs.
                        i.putExtra("ENTITYID", getEntityId(DoctorHospitalProfile.this));
                        i.putExtra("PHOTO", getPhoto(DoctorHospitalProfile.this));
                        i.putExtra("SHORTNAME", getShortName(DoctorHospitalProfile.this));
                        i.putExtra("SPECIALTIES", SPECIALITIES);
                        i.putExtra("SPOKEN_LANG", SPOKEN_LANG);
                        i.putExtra("PRIMARYFACNAME", PRIMARYFACNAME);
                        i.putExtra("PRIMARYFACPHOTO", PRIMARYFACPHOTO);
                        i.putExtra("PRIMARYFACID", PRIMARYFACID);
                        i.putExtra("LOCATION", LOCATION);
                        i.putExtra("RATING", RATING);
                        i.putExtra("ISFAVOURITE", ISFAVOURITE);
                        i.putExtra("VIEWS", VIEWS);
                        // Started for a result with request code 255, the same code used by every
                        // other screen this activity starts for a result.
                        startActivityForResult(i, 255);
                    } else {
                        openErrorDialog("You are not subscribed to CarePoint");
                    }
                }else{
                    Toast.makeText(getApplicationContext(),""+messsage,Toast.LENGTH_SHORT).show();
                }

            }
        });

        ratingpointText = findViewById(R.id.ratingpointText);
        // RATING is an int, so the text shows a whole number. A missing extra shows as "0".
        ratingpointText.setText(RATING + "");

        facIcon = findViewById(R.id.facIcon);
        TextView prof_location;

        carviewInfo = findViewById(R.id.carviewInfo);
        ImageView favIcon = findViewById(R.id.favIcon);
        // Both heart icons start from the ISFAVOURITE extra, and isFav is set to match. Any value
        // other than 1 counts as not a favourite.
        if (ISFAVOURITE == 1) {
            favIcon.setImageResource(R.drawable.ic_heart_selected);
            facIcon.setImageResource(R.drawable.ic_heart_selected);
            isFav = 1;
        } else {
            favIcon.setImageResource(R.drawable.ic_fav_unselected);
            facIcon.setImageResource(R.drawable.ic_fav_unselected);
            isFav = 0;
        }
        LinearLayout faviconLayout = findViewById(R.id.favLayout);
        // Toggles the favourite. The icons and isFav flip at once, and the add or delete request
        // runs in the background. This handler and the one on facIcon do the same thing, so
        // tapping either heart keeps both icons in sync.
        faviconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the user is not logged in, meaning the login id is 0. The tap
                // is ignored and no message is shown.
                if (Utils.getLoginHealthHubId(DoctorHospitalProfile.this) != 0) {
                    if (getIsFav(DoctorHospitalProfile.this) == 1) {
                        deleteFavoriteFor(DoctorHospitalProfile.this, Utils.getLoginHealthHubId(DoctorHospitalProfile.this), getEntityId(DoctorHospitalProfile.this), Utils.getLoginHealthHubEmail(DoctorHospitalProfile.this));
                        favIcon.setImageResource(R.drawable.ic_fav_unselected);
                        getFacIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_fav_unselected);
                        isFav = 0;
                    } else {
                        addFavoriteFor(DoctorHospitalProfile.this, Utils.getLoginHealthHubId(DoctorHospitalProfile.this), getEntityId(DoctorHospitalProfile.this), Utils.getLoginHealthHubEmail(DoctorHospitalProfile.this));
                        favIcon.setImageResource(R.drawable.ic_heart_selected);
                        getFacIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_heart_selected);
                        isFav = 1;
                    }
                }
            }
        });

        // Providers cannot be booked from this screen, so the booking area is hidden for them.
        if (!ISDoctor)
            bookAppointmentLayout.setVisibility(View.GONE);

        hospitalInfoLayout = findViewById(R.id.hospitalInfoLayout);
        educationText = findViewById(R.id.educationText);
        certificationText = findViewById(R.id.certificationText);
        membershipText = findViewById(R.id.membershipText);
        educationLayout = findViewById(R.id.educationLayout);
        overViewLayout = findViewById(R.id.overViewLayout);
        bottomAboutDoctorLayout = findViewById(R.id.bottomAboutDoctorLayout);
        bottomAboutProviderLayout = findViewById(R.id.bottomAboutProviderLayout);
        doctorListLayout = findViewById(R.id.doctorListLayout);
        mapLayout = findViewById(R.id.mapLayout);
        servicesFacilityLauout = findViewById(R.id.servicesFacilityLauout);
        patientReviewList = findViewById(R.id.patientReviewList);

        doctorProviderName = findViewById(R.id.professionalname);
        // The title bar and the profile header both show SHORT_NAME.
        doctorProviderName.setText(SHORT_NAME);

        viewsText = findViewById(R.id.viewsText);
        // VIEWS is the count from the caller. The request from updateViewCount does not change
        // this text.
        viewsText.setText("" + VIEWS);
        prof_location = findViewById(R.id.prof_location);
        prof_location.setText(LOCATION);
        TextView prof_speciality = findViewById(R.id.prof_speciality);
        prof_speciality.setText(SPECIALITIES);
        TextView prof_lang = findViewById(R.id.prof_languages);
        prof_lang.setText(SPOKEN_LANG);

        eligbilityText = findViewById(R.id.eligbilityText);
        eligbilityText.setTypeface(Neuron.getFontsBold());


        TextView languagesTextView = findViewById(R.id.languagesText);
        languagesTextView.setText(SPOKEN_LANG);

        aboutText = findViewById(R.id.aboutText);
        specilitiesText = findViewById(R.id.specilitiesText);
        nationalityText = findViewById(R.id.nationalityText);
        eligbilitymessage = findViewById(R.id.eligbilitymessage);

        genderText = findViewById(R.id.genderText);
        nationalityText.setText(NATIONALITY_DESC);
        genderText.setText(GENDER_DESC);
        servicesText = findViewById(R.id.servicesText);
        emenitiesText = findViewById(R.id.emenitiesText);

        addressLocation = findViewById(R.id.addressLocation);


        tpaLogo = findViewById(R.id.tpaLogo);
        clientLogo = findViewById(R.id.clientLogo);

        ImageView facilityImage;
        RoundedImageView roundImage;
        TextView facility;

        facility = findViewById(R.id.prof_facility);
        facility.setText(PRIMARYFACNAME);
        facility.setTypeface(Neuron.getFontsSemiBold());
        roundImage = findViewById(R.id.prof_image);
        facilityImage = findViewById(R.id.facility_image);
        // The facility image and the round profile photo load asynchronously from the given
        // strings. Passing null as the callback means load errors are not reported.
        Picasso.get().load(PRIMARYFACPHOTO).into(facilityImage, null);
        Picasso.get().load(PHOTO).into(roundImage, null);
        roundImage.setOval(true);
        roundImage.setOval(true);
        roundImage.setBackgroundColor(Color.parseColor("#FFFFFF"));


        facilitiesList = findViewById(R.id.facilitiesList);
        doctorsList = findViewById(R.id.doctorsList);
        doctor_biotabs = findViewById(R.id.doctor_biotabs);
        // The tab strip scrolls horizontally and is not reversed.
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        doctor_biotabs.setLayoutManager(llManager);

        ArrayList<String> biotabs = new ArrayList<>();




        // Provider mode hides the doctor-only fields and sets the tab order to overview 0, doctors
        // 1, map 2, services 3. onItemClick depends on this order.
        if (!ISDoctor) {
            prof_lang.setVisibility(View.GONE);
            prof_speciality.setVisibility(View.GONE);
            mapLayout.setVisibility(View.GONE);
            bottomAboutProviderLayout.setVisibility(View.VISIBLE);
            bottomAboutDoctorLayout.setVisibility(View.GONE);
            hospitalInfoLayout.setVisibility(View.GONE);
            languagesTextView.setVisibility(View.GONE);
            specilitiesText.setVisibility(View.GONE);

            biotabs.add(getString(R.string.overview));
            biotabs.add(getString(R.string.doctors));
            biotabs.add(getString(R.string.map));
            biotabs.add(getString(R.string.services));

        } else {
            // Doctor mode uses the tab order overview 0, education and membership 1, facilities 2.
            bottomAboutDoctorLayout.setVisibility(View.VISIBLE);
            bottomAboutProviderLayout.setVisibility(View.GONE);


            biotabs.add(getString(R.string.overview));
            biotabs.add(getString(R.string.education_membership));
            biotabs.add(getString(R.string.facilities));
        }
        // Patient reviews are always the last tab: index 3 for doctors and index 4 for providers.
        // onItemClick maps those two positions to the reviews list.
        biotabs.add(getString(R.string.patient_review));


        // Reports one view of this entity as a separate request, outside the chain. Its result is
        // not used.
        updateViewCount("" + ENTITY_ID);
        // The adapter gets this activity as the click listener, so a tap on a tab reaches
        // onItemClick with the tab's text and position.
        doctorProfileTabsAdapter = new DoctorProfileTabsAdapter(this, biotabs, this);
        doctor_biotabs.setAdapter(doctorProfileTabsAdapter);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same toggle as the favLayout listener. It is wired to the second heart so both stay in
        // step with isFav.
        facIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getLoginHealthHubId(DoctorHospitalProfile.this) != 0) {
                    if (getIsFav(DoctorHospitalProfile.this) == 1) {
                        deleteFavoriteFor(DoctorHospitalProfile.this, Utils.getLoginHealthHubId(DoctorHospitalProfile.this), getEntityId(DoctorHospitalProfile.this), Utils.getLoginHealthHubEmail(DoctorHospitalProfile.this));
                        getFacIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_fav_unselected);
                        favIcon.setImageResource(R.drawable.ic_fav_unselected);
                        isFav = 0;
                    } else {
                        addFavoriteFor(DoctorHospitalProfile.this, Utils.getLoginHealthHubId(DoctorHospitalProfile.this), getEntityId(DoctorHospitalProfile.this), Utils.getLoginHealthHubEmail(DoctorHospitalProfile.this));
                        getFacIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_heart_selected);
                        favIcon.setImageResource(R.drawable.ic_heart_selected);
                        isFav = 1;
                    }
                }
            }
        });

        // Must run after doctorProviderName and eligbilitymessage are bound, because it sets their
        // typeface.
        setFonts();
        // The dialog stays up until one of the chain steps calls dismissProgressDialog. Which step
        // does so depends on the mode and on where a failure happens.
        showProgressDialog();

        // The profile sections load one after another; each response starts the next request
        getEligbility("" + Utils.getLoginHealthHubId(this), getEntityId(this) + "", (Contract.language.equalsIgnoreCase("AR")) ? "2" : "1", "" + PRIMARYFACID);

        // Starts on the overview tab, hiding every other section layout.
        showOverViewLayout();

    }


    /**
     * Shows the progress dialog and POSTs a FavoriteModelBody with the user, entity and creator
     * email. It is used for list rows through onClickFavorite* and for this profile through
     * addFavoriteFor. The dialog closes on reply or failure, and the result is not read.
     */
    private void addFavotite(Integer USERID, Integer ENTITYID, String CREATED_BY) {
        showProgressDialog();
        FavoriteModelBody favoriteModelBody = new FavoriteModelBody();
        favoriteModelBody.USERID = USERID;
        favoriteModelBody.ENTITYID = ENTITYID;
        favoriteModelBody.CREATED_BY = CREATED_BY;

        // A new Retrofit client and service are built for every call. Every request in this class
        // does the same.
        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<FavoriteModelBody> call = apiInterface.ADDFAVORITE(favoriteModelBody);
        call.enqueue(new Callback<FavoriteModelBody>() {
            @Override
            public void onResponse(Call<FavoriteModelBody> call, Response<FavoriteModelBody> response) {
                response.isSuccessful();
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FavoriteModelBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The delete call sends only the user and entity ids, converted to strings. CREATED_BY is
     * accepted so this matches addFavotite's parameters but is not sent. The dialog is handled the
     * same way as when adding.
     */
    private void deleteFavotite(Integer USERID, Integer ENTITYID, String CREATED_BY) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<FavoriteModelBody> call = apiInterface.DELETEFAVORITE(USERID + "", ENTITYID + "");
        call.enqueue(new Callback<FavoriteModelBody>() {
            @Override
            public void onResponse(Call<FavoriteModelBody> call, Response<FavoriteModelBody> response) {
                response.isSuccessful();
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FavoriteModelBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }

    /**
     * This is the second link of the chain. For doctors it continues through experience,
     * expertise, education, certificates, membership, facilities and then reviews. For providers
     * it goes straight to reviews, then doctors, amenities, services, photos and address. A
     * failure here logs and closes the progress dialog; none of the later sections are requested.
     */
    private void getAboutUs(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LOADABOUTME(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {
                    Log.d("http", "" + response.body());
                    ArrayList<AboutDoctor> about = response.body();
                    // Only the first element's DESCRIPTION is shown. An empty list shows "-". A
                    // reply that is not successful leaves the text unchanged and still moves on to
                    // the next step.
                    if (about.size() > 0)
                        getAboutText(DoctorHospitalProfile.this).setText(about.get(0).DESCRIPTION);
                    else
                        getAboutText(DoctorHospitalProfile.this).setText("-");

                }


                // The branch point of the chain. Doctors continue with experience, and providers
                // jump straight to the review list.
                if (isDoctor(DoctorHospitalProfile.this))
                    fetchExperience(DoctorHospitalProfile.this, ENTITYID, LANG);
                else
                    fetchRattingList(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                dismissProgressDialog();
            }
        });

    }

    /**
     * Doctor chain step between education and membership. It lists every certificate TITLE on its
     * own line.
     */
    private void getCertificates(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LOADCERTIFICATES(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {

                    Log.d("http", "" + response.body());
                    ArrayList<AboutDoctor> cetificates = response.body();

                    StringBuilder sb = new StringBuilder();

                    // Each title gets a trailing newline. For example, "A" and "B" give "A\nB\n".
                    // With no items the builder stays empty and "-" is shown.
                    for (int i = 0; i < cetificates.size(); i++) {
                        sb.append(cetificates.get(i).TITLE);
                        sb.append("\n");

                    }
                    if (sb.length() > 0)
                        getCertificationText(DoctorHospitalProfile.this).setText(sb);
                    else
                        getCertificationText(DoctorHospitalProfile.this).setText("-");

                }

                // The chain moves on to membership after any reply or failure.
                fetchMembership(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                fetchMembership(DoctorHospitalProfile.this, ENTITYID, LANG);
            }
        });


    }

    /**
     * Provider chain step after reviews. It fills the doctors list when the reply has items, then
     * starts amenities and closes the progress dialog. PARENTFLAG comes from fetchDoctors, which
     * always passes "".
     */
    private void getDoctors(String ENTITYID, String LANG, String PARENTFLAG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        // The query takes the entity, the language, the logged-in user id, the parent flag and the
        // two coordinate strings from the extras.
        Call<ArrayList<DoctorsModel>> call = apiInterface.LOADENTITYDOCTORS(ENTITYID, LANG, Utils.getLoginHealthHubId(this), PARENTFLAG, DEVLATIT, DEVLONG);
        call.enqueue(new Callback<ArrayList<DoctorsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DoctorsModel>> call, Response<ArrayList<DoctorsModel>> response) {
                if (response.isSuccessful()) {
                    List<DoctorsModel> doctors = response.body();
                    // An empty list leaves the RecyclerView without an adapter, so the doctors tab
                    // shows nothing.
                    if (doctors.size() > 0) {

                        DoctorsAdapter doctorsAdapter = new DoctorsAdapter(DoctorHospitalProfile.this, doctors, DoctorHospitalProfile.this, true);
                        getDoctorsList(DoctorHospitalProfile.this).setLayoutManager(new LinearLayoutManager(DoctorHospitalProfile.this, LinearLayoutManager.VERTICAL, false));
                        getDoctorsList(DoctorHospitalProfile.this).setAdapter(doctorsAdapter);
                    }

                }

                // In provider mode, the dialog closes here after the doctor list. The later loads
                // for amenities, services, photos and address run without it.
                triggerLoadAmenties(DoctorHospitalProfile.this,ENTITYID, LANG);
                dismissProgressDialog();


            }

            @Override
            public void onFailure(Call<ArrayList<DoctorsModel>> call, Throwable t) {

                // A failure here ends the provider chain. Amenities, services, photos and address
                // are not requested.
                dismissProgressDialog();
            }
        });


    }

    /**
     * Doctor chain step after expertise. It writes one "MAJOR - TITLE" line per entry into the
     * education text.
     */
    private void getEducation(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LOADEDUCATION(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {

                    Log.d("http", "" + response.body());
                    ArrayList<AboutDoctor> educations = response.body();

                    StringBuilder sb = new StringBuilder();

                    // A null body is treated like an empty list, so "-" is shown.
                    if (educations != null) {

                        for (int i = 0; i < educations.size(); i++) {
                            // For example, MAJOR "Medicine" and TITLE "MBBS" become "Medicine -
                            // MBBS" followed by a newline.
                            sb.append(educations.get(i).MAJOR + " - " + educations.get(i).TITLE);
                            sb.append("\n");
                        }
                    }
                    if (sb.length() > 0)
                        getEducationText(DoctorHospitalProfile.this).setText(sb);
                    else
                        getEducationText(DoctorHospitalProfile.this).setText("-");

                }

                // The chain moves on to certificates after any reply or failure.
                fetchCertificates(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                fetchCertificates(DoctorHospitalProfile.this, ENTITYID, LANG);
            }
        });


    }

    /**
     * First link of the chain, started from onCreate. It shows the eligibility result and then
     * always moves on to the about section, whether the reply succeeds, is rejected or fails.
     */
    private void getEligbility(String USERID, String ENTITYID, String LANG, String ENTITYIDPROFESSIONAL) {


        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        // The two ids are placed by mode. For a doctor, ENTITYID goes first and the primary
        // facility id goes fourth. For a provider, the first slot is null and its own id goes
        // fourth. The third and sixth arguments are always null.
        Call<CheckEligbilityModel> call = apiInterface.CHECKELIGIBILITY((ISDoctor) ? ENTITYID : null, LANG, null, (ISDoctor) ? ENTITYIDPROFESSIONAL : ENTITYID, USERID, null);
        call.enqueue(new Callback<CheckEligbilityModel>() {
            @Override
            public void onResponse(Call<CheckEligbilityModel> call, Response<CheckEligbilityModel> response) {
                if (response.isSuccessful()) {

                    CheckEligbilityModel checkEligbilityModel = response.body();
                    // With no body, the eligibility box keeps its layout state and stays as it
                    // was. The chain still continues below.
                    if (checkEligbilityModel != null) {
                        getEligbilityMessage(DoctorHospitalProfile.this).setText(checkEligbilityModel.DESCRIPTION);
                        setEligbilityStatus(DoctorHospitalProfile.this, checkEligbilityModel.STATUS);
                        // STATUS 1 means eligible. It shows the done label, the green border and
                        // icon, and the eligible string. Any other value shows red and hides the
                        // two logos.
                        if (checkEligbilityModel.STATUS == 1) {
                            getDoneEligbility(DoctorHospitalProfile.this).setVisibility(View.VISIBLE);
                            getEligbleViewLayout(DoctorHospitalProfile.this).setBackgroundResource(R.drawable.eligible_border_bg);
                            getEligbleIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_green_dark);
                            getEligbilityText(DoctorHospitalProfile.this).setText(getString(R.string.eligible));
                            getEligbilityText(DoctorHospitalProfile.this).setTextColor(getResources().getColor(R.color.green_dark));

                        } else {
                            getEligbleViewLayout(DoctorHospitalProfile.this).setBackgroundResource(R.drawable.ineligible_border_bg);
                            getEligbleIcon(DoctorHospitalProfile.this).setImageResource(R.drawable.ic_ineligible_dark);
                            getEligbilityText(DoctorHospitalProfile.this).setTextColor(getResources().getColor(R.color.red_dark));
                            getEligbilityText(DoctorHospitalProfile.this).setText(getString(R.string.ineligible));
                            getTpaLogo(DoctorHospitalProfile.this).setVisibility(View.GONE);
                            getClientLogo(DoctorHospitalProfile.this).setVisibility(View.GONE);
                        }
                        // The box is made visible only once a non-null result has been applied.
                        getEligbleViewLayout(DoctorHospitalProfile.this).setVisibility(View.VISIBLE);
                    }

                }

                // Uses the entity id as a string and LANG: "2" when Contract.language is "AR" in
                // any letter case, otherwise "1".
                fetchAboutUs(DoctorHospitalProfile.this, ENTITYID,LANG);


            }

            @Override
            public void onFailure(Call<CheckEligbilityModel> call, Throwable t) {

                fetchAboutUs(DoctorHospitalProfile.this, ENTITYID,LANG);
            }
        });
    }


    /**
     * First doctor-only step after about. It joins every experience DESCRIPTION into one line and
     * then starts expertise, on both success and failure.
     */
    private void getExperience(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LOADEXPERIENCE(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {
                    ArrayList<AboutDoctor> experiences = response.body();
                    StringBuilder sbExperience = new StringBuilder();
                    // Each entry is followed by a comma, including the last. For example, "A" and
                    // "B" give "A,B,". An empty list shows "-".
                    for (int i = 0; i < experiences.size(); i++) {
                        sbExperience.append(experiences.get(i).DESCRIPTION);
                        sbExperience.append(",");
                    }
                    if (sbExperience.length() > 0)
                        getExperienceText(DoctorHospitalProfile.this).setText(sbExperience);
                    else
                        getExperienceText(DoctorHospitalProfile.this).setText("-");

                }

                fetchExpertise(DoctorHospitalProfile.this, ENTITYID, LANG);
            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                fetchExpertise(DoctorHospitalProfile.this, ENTITYID, LANG);
            }
        });


    }

    /**
     * Doctor chain step after experience. It writes the joined expertise descriptions into
     * specilitiesText, using the same trailing-comma form and the same "-" for an empty list, then
     * starts education.
     */
    private void getExpertise(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LoadExpertise(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {

                    ArrayList<AboutDoctor> specialities = response.body();
                    StringBuilder sbExperience = new StringBuilder();
                    for (int i = 0; i < specialities.size(); i++) {
                        sbExperience.append(specialities.get(i).DESCRIPTION);
                        sbExperience.append(",");
                    }
                    if (sbExperience.length() > 0)

                        getSpecilitiesText(DoctorHospitalProfile.this).setText(sbExperience);
                    else
                        getSpecilitiesText(DoctorHospitalProfile.this).setText("-");

                }

                fetchEducation(DoctorHospitalProfile.this, ENTITYID, LANG);
            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                fetchEducation(DoctorHospitalProfile.this, ENTITYID, LANG);
            }
        });

    }

    /**
     * Last doctor data step before reviews. It fills the facilities list for the entity, using the
     * coordinate strings from the extras.
     */
    private void getFacilities(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<ProvidersModel>> call = apiInterface.LOADENTITYFACILITIES(ENTITYID, LANG, DEVLATIT, DEVLONG);
        call.enqueue(new Callback<ArrayList<ProvidersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ProvidersModel>> call, Response<ArrayList<ProvidersModel>> response) {
                if (response.isSuccessful()) {

                    List<ProvidersModel> providersModels = response.body();

                    // An empty list leaves the facilities RecyclerView without an adapter.
                    if (providersModels.size() > 0) {
                        ProvidersAdapter providersAdapter = new ProvidersAdapter(DoctorHospitalProfile.this, providersModels, DoctorHospitalProfile.this);
                        getFacilitiesList(DoctorHospitalProfile.this).setLayoutManager(new LinearLayoutManager(DoctorHospitalProfile.this, LinearLayoutManager.VERTICAL, false));
                        getFacilitiesList(DoctorHospitalProfile.this).setAdapter(providersAdapter);
                    }
                }

                // A reply that is not successful still continues to reviews. A failure closes the
                // dialog and stops the chain, so reviews are not loaded.
                fetchRattingList(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<ProvidersModel>> call, Throwable t) {

                dismissProgressDialog();
            }
        });

    }

    /**
     * Doctor chain step after certificates. It lists membership titles one per line, or "-" when
     * there are none, and then always continues to facilities.
     */
    private void getMembership(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AboutDoctor>> call = apiInterface.LOADMEMBERSHIP(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AboutDoctor>>() {
            @Override
            public void onResponse(Call<ArrayList<AboutDoctor>> call, Response<ArrayList<AboutDoctor>> response) {
                if (response.isSuccessful()) {

                    Log.d("http", "" + response.body());
                    ArrayList<AboutDoctor> cetificates = response.body();

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < cetificates.size(); i++) {
                        sb.append(cetificates.get(i).TITLE);
                        sb.append("\n");

                    }
                    if (sb.length() > 0)
                        getMembershipText(DoctorHospitalProfile.this).setText(sb);
                    else
                        getMembershipText(DoctorHospitalProfile.this).setText("-");

                }

                fetchFacilities(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<AboutDoctor>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
                fetchFacilities(DoctorHospitalProfile.this, ENTITYID, LANG);
            }
        });


    }

    /**
     * Loads the patient reviews. In doctor mode it is the last step and closes the dialog. In
     * provider mode it is the step just after about and goes on to the doctors list.
     */
    private void getRattingList(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<UserRatingList>> call = apiInterface.LOADRATINGBYENTITY(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<UserRatingList>>() {
            @Override
            public void onResponse(Call<ArrayList<UserRatingList>> call, Response<ArrayList<UserRatingList>> response) {
                if (response.isSuccessful()) {

                    ArrayList<UserRatingList> getRattingList = response.body();
                    // An empty list leaves the reviews RecyclerView without an adapter, so the
                    // review tab shows nothing.
                    if (getRattingList.size() > 0) {
                        UserRatingAdapter userRatingAdapter = new UserRatingAdapter(getRattingList);
                        getPatientReviewList(DoctorHospitalProfile.this).setLayoutManager(new LinearLayoutManager(DoctorHospitalProfile.this, LinearLayoutManager.VERTICAL, false));
                        getPatientReviewList(DoctorHospitalProfile.this).setAdapter(userRatingAdapter);
                    }

                }
                if (!isDoctor(DoctorHospitalProfile.this))
                {
                    fetchDoctors(DoctorHospitalProfile.this, ENTITYID, LANG);
                }else
                    dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<UserRatingList>> call, Throwable t) {
                // A failure closes the dialog in both modes. In provider mode this also means none
                // of the later provider sections are requested.
                dismissProgressDialog();
            }


        });


    }


    /**
     * Joins each SPECIALTY_DESC with a trailing comma into specilitiesText. Unlike the expertise
     * step, an empty list gives an empty text rather than "-", and no next request follows.
     */
    private void getSpecialities(String ENTITYID, String LANG) {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<DoctorSpeciality>> call = apiInterface.LOADSPECIALTIES(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<DoctorSpeciality>>() {
            @Override
            public void onResponse(Call<ArrayList<DoctorSpeciality>> call, Response<ArrayList<DoctorSpeciality>> response) {
                if (response.isSuccessful()) {
                    ArrayList<DoctorSpeciality> specialities = response.body();
                    StringBuilder sbExperience = new StringBuilder();
                    for (int i = 0; i < specialities.size(); i++) {
                        sbExperience.append(specialities.get(i).SPECIALTY_DESC);
                        sbExperience.append(",");
                    }
                    getSpecilitiesText(DoctorHospitalProfile.this).setText(sbExperience);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DoctorSpeciality>> call, Throwable t) {
                Log.d("http", "" + t.getMessage());
            }
        });


    }

    /**
     * Last provider step. It fills the contact fields and the address line, wires the map link and
     * the social icons, and requests nothing after it. A failure leaves the earlier values in
     * place.
     */
    private void loadAddress(String ENTITYID, String LANG)
    {
        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<AddressProvider> call = apiInterface.LOADADDRESS(ENTITYID, LANG);
        call.enqueue(new Callback<AddressProvider>() {
            @Override
            public void onResponse(Call<AddressProvider> call, Response<AddressProvider> response) {
                if (response.isSuccessful()) {

                    AddressProvider addressProvider = response.body();
                    // Replaces the "city,country" text set in onCreate with the server address,
                    // and adds the fax, which onCreate never sets.
                    provider_address.setText(addressProvider.BADDRESS);
                    provider_mobile.setText(addressProvider.BMOBILE);
                    provider_email.setText(addressProvider.BEMAIL);
                    provider_fax.setText(addressProvider.BFAX);

                    getAddressLocation(DoctorHospitalProfile.this).setText(addressProvider.BADDRESS);

                    // gotomapLayout is bound only here, so it stays null until an address reply
                    // succeeds.
                    setGotomapLayout(DoctorHospitalProfile.this, (LinearLayout) findViewById(R.id.gotomapLayout));
                    getGotomapLayout(DoctorHospitalProfile.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // Builds a geo URI from the reply's coordinates, with the address
                                // as an encoded query. For example, 25.2, 55.3 and "Main St" give
                                // "geo:25.2,55.3?q=Main%20St".
                                Uri gmmIntentUri = Uri.parse("geo:"+addressProvider.LATITUDE+","+addressProvider.LONGTUDE+"?q="+ Uri.encode(addressProvider.BADDRESS));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                // The intent is limited to the Google Maps app package. If that
                                // app is not installed, resolveActivity returns null and the tap
                                // does nothing.
                                mapIntent.setPackage("com.google.android.apps.maps");
                                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(mapIntent);

                            }

                        }
                    });

                    // Each social icon is hidden when its field is null. Otherwise a tap opens the
                    // stored string through redirectTo. An empty string still counts as present
                    // and keeps the icon.
                    if (addressProvider.FACEBOOK!=null)
                        fabImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerRedirect(DoctorHospitalProfile.this,addressProvider.FACEBOOK);
                            }
                        });
                    else
                        fabImg.setVisibility(View.GONE);


                    if (addressProvider.TWITTER!=null)
                        twitterImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerRedirect(DoctorHospitalProfile.this,addressProvider.TWITTER);
                            }
                        });
                    else
                        twitterImg.setVisibility(View.GONE);



                    if (addressProvider.INSTAGRAM!=null)
                        instaImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerRedirect(DoctorHospitalProfile.this,addressProvider.INSTAGRAM);
                            }
                        });
                    else
                        instaImg.setVisibility(View.GONE);



                    if (addressProvider.LINKEDIN!=null)
                        likedImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerRedirect(DoctorHospitalProfile.this,addressProvider.LINKEDIN);
                            }
                        });
                    else
                        likedImg.setVisibility(View.GONE);


                }


            }

            @Override
            public void onFailure(Call<AddressProvider> call, Throwable t) {

            }
        });

    }

    /**
     * Provider step after doctors. It shows the amenity names, then starts services only when a
     * reply arrives. A failure ends the chain.
     */
    private void loadAmeties( String ENTITYID, String LANG)
    {
        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<AmentiesModel>> call = apiInterface.LOADAMENITIES(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<AmentiesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AmentiesModel>> call, Response<ArrayList<AmentiesModel>> response) {
                if (response.isSuccessful()) {
                    ArrayList<AmentiesModel> ameties=response.body();
                    String data="";
                    for (int i=0;i<ameties.size();i++)
                    {
                        // Every name is followed by ", ". For example, "Parking" and "Wi-Fi" give
                        // "Parking, Wi-Fi, ". An empty list sets an empty text.
                        data=data+ameties.get(i).AMENITYID_DESC+", ";
                    }
                    getEmenitiesText(DoctorHospitalProfile.this).setText(data);
                }
                triggerLoadServices(DoctorHospitalProfile.this,ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<AmentiesModel>> call, Throwable t) {

            }
        });

    }

    /**
     * Provider step after amenities. It builds the services text the same way, with ", " after
     * each name, then starts photos only when a reply arrives.
     */
    private void loadServices( String ENTITYID, String LANG)
    {
        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<ServicesModel>> call = apiInterface.LOADSERVICES(ENTITYID, LANG);
        call.enqueue(new Callback<ArrayList<ServicesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ServicesModel>> call, Response<ArrayList<ServicesModel>> response) {
                if (response.isSuccessful()) {
                    ArrayList<ServicesModel> servicesModels=response.body();
                    String data="";
                    for (int i=0;i<servicesModels.size();i++)
                    {
                        data=data+servicesModels.get(i).SERVICE_DESC+", ";
                    }
                    getServicesText(DoctorHospitalProfile.this).setText(data);
                }
                triggerLoadPhotos(DoctorHospitalProfile.this,ENTITYID, LANG);
            }

            @Override
            public void onFailure(Call<ArrayList<ServicesModel>> call, Throwable t) {

            }
        });
    }


    /**
     * Provider step after services. The photo request sends the entity id and the logged-in user
     * id; LANG is not sent, only passed on to loadAddress.
     */
    private void loadPhotos( String ENTITYID, String LANG)
    {

        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<ArrayList<PhotosModel>> call = apiInterface.LOADSPHOTOS(ENTITYID, Utils.getLoginHealthHubId(getApplicationContext()) + "");
        call.enqueue(new Callback<ArrayList<PhotosModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PhotosModel>> call, Response<ArrayList<PhotosModel>> response) {
                if (response.isSuccessful()) {
                   ArrayList<PhotosModel> photoList = response.body();
                   // A null body leaves the pager without an adapter, so the arrow buttons have
                   // nothing to move through.
                   if (photoList!=null)
                   {
                       myCustomPagerAdapter= new MyCustomPagerAdapter(DoctorHospitalProfile.this, photoList);
                       viewPager.setAdapter(myCustomPagerAdapter);
                   }
                }
                triggerLoadAddress(DoctorHospitalProfile.this, ENTITYID, LANG);

            }

            @Override
            public void onFailure(Call<ArrayList<PhotosModel>> call, Throwable t) {

            }
        });

    }


    /**
     * Opens the string as an ACTION_VIEW URI. When no app can handle it, the exception is printed
     * and nothing else happens.
     */
    private void redirectTo(String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the bold face to the profile name and the eligibility message. It is called once
     * from onCreate after those views are bound.
     */
    private void setFonts() {

        Typeface fontsBold = Neuron.getFontsBold();
        doctorProviderName.setTypeface(fontsBold);
        eligbilitymessage.setTypeface(fontsBold);

    }

    /**
     * Shows the info card and overview, and hides every other section. It is used for the first
     * screen and for tab 0.
     */
    private void showOverViewLayout() {
        carviewInfo.setVisibility(View.VISIBLE);
        overViewLayout.setVisibility(View.VISIBLE);
        facilitiesList.setVisibility(View.GONE);
        servicesFacilityLauout.setVisibility(View.GONE);
        educationLayout.setVisibility(View.GONE);
        patientReviewList.setVisibility(View.GONE);
        doctorListLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
    }


    /**
     * Sends the entity id, a count of "1" and the user's email. Neither the reply nor a failure
     * changes the screen.
     */
    private void updateViewCount(String ENTITYID) {


        APIInterface apiInterface = APIClient.getClient("https://services.example/api/").create(APIInterface.class);
        Call<BaseResponseViewCount> call = apiInterface.updateViewCount(ENTITYID, "" + 1, Utils.getLoginHealthHubEmail(this));
        call.enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {

            }
        });

    }

    /**
     * Called from a doctor row in the provider's doctor list. It books that doctor, passing this
     * provider as the primary facility. It has the same login check and request code as the main
     * book button.
     */
    @Override
    public void onClickBookAppointment(DoctorsModel model) {
        if (Utils.getLoginHealthHubId(this) != 0) {
            Intent i = new Intent(this, BookAppoitnmentActivity.class);
            i.putExtra("ENTITYID", model.getENTITYID());
            // The photo is prefixed with READINGPATH only when that path is non-null, non-empty
            // and not the literal "null". For example, "img/" and "d.jpg" give "img/d.jpg", while
            // a "null" path sends "d.jpg" alone.
            i.putExtra("PHOTO", (model.getREADINGPATH() != null && !model.getREADINGPATH().isEmpty() && !model.getREADINGPATH().equals("null")) ? model.getREADINGPATH() + model.getPHOTO() : model.getPHOTO());
            i.putExtra("SHORTNAME", model.getSHORTNAME());
            i.putExtra("SPECIALTIES", model.getSPECIALTIES_DESC());
            i.putExtra("SPOKEN_LANG", model.getSPOKEN_LANG_DESC());
            i.putExtra("PRIMARYFACNAME", SHORT_NAME);
            i.putExtra("PRIMARYFACID", ENTITY_ID);
            i.putExtra("PRIMARYFACPHOTO", PHOTO);
            // INNETWORK is added only when the model has one, so the receiver sees the extra as
            // absent otherwise.
            if (model.getINNETWORK() != null) {
                i.putExtra("INNETWORK", model.getINNETWORK());
            }
            i.putExtra("LOCATION", model.getCITY_DESC() + ", " + model.getCOUNTRY_DESC());
            i.putExtra("RATING", model.getRATING());
            i.putExtra("ISFAVOURITE", model.getISFAVOURITE());
            startActivityForResult(i, 255);
        } else {
            openErrorDialog("You are not subscribed to CarePoint");
        }
    }

    /**
     * Row heart on a facility. Does nothing when the user is not logged in. isFavourite is the new
     * state reported by the adapter: true adds and false deletes.
     */
    @Override
    public void onClickFavoriteProvider(ProvidersModel model, boolean isFavourite) {
        if (Utils.getLoginHealthHubId(this) != 0) {
            if (isFavourite) {
                addFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
            } else {
                deleteFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
            }
        }
    }

    /**
     * Row heart on a doctor. It sends add or delete based on the adapter's new state, with no
     * login check before the call.
     */
    @Override
    public void onClickFavourite(DoctorsModel model, boolean isFavourite) {
        if (isFavourite) {
            addFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
        } else {
            deleteFavotite(Utils.getLoginHealthHubId(this), model.getENTITYID(), Utils.getLoginHealthHubEmail(this));
        }
    }

    /**
     * Opens the eligibility screen with only PRIMARYFACID set to the tapped provider.
     */
    @Override
    public void onClickProviderEligibility(ProvidersModel model) {
        Intent i = new Intent(this, CheckEligbilityActivity.class);
        i.putExtra("PRIMARYFACID", model.getENTITYID());
        startActivity(i);
    }

    /**
     * Opens another instance of this activity in provider mode for the tapped facility. It passes
     * every extra that the provider branch of onCreate reads, plus LOCATION as "city, country".
     */
    @Override
    public void onClickProviderList(ProvidersModel model) {
        Intent i = new Intent(this, DoctorHospitalProfile.class);
        i.putExtra("ENTITYID", model.getENTITYID());
        i.putExtra("PHOTO", (model.getREADINGPATH() != null && !model.getREADINGPATH().isEmpty() && !model.getREADINGPATH().equals("null")) ? model.getREADINGPATH() + model.getPHOTO() : model.getPHOTO());
        i.putExtra("ISDoctor", false);
        i.putExtra("SHORTNAME", model.getSHORTNAME());
        i.putExtra("SHORTNAME2", model.getSHORTNAME2());
        i.putExtra("SERVICES_DESC", model.getSERVICES_DESC());
        i.putExtra("APPOINTMENTMAIL", model.getAPPOINTMENTMAIL());
        i.putExtra("GROUPNAME", model.getGROUPNAME());
        i.putExtra("GROUPLOGO", model.getGROUPLOGO());
        i.putExtra("GROUPREADINGPATH", model.getGROUPREADINGPATH());
        i.putExtra("PHONE", model.getPHONE());
        i.putExtra("MOBILE", model.getMOBILE());
        i.putExtra("LATITUDE", model.getLATITUDE());
        i.putExtra("LONGITUDE", model.getLONGITUDE());
        i.putExtra("CITY_DESC", model.getCITY_DESC());
        i.putExtra("COUNTRY_DESC", model.getCOUNTRY_DESC());
        i.putExtra("LOCATION", model.getCITY_DESC() + ", " + model.getCOUNTRY_DESC());
        if (model.getINNETWORK() != null) {
            i.putExtra("INNETWORK", model.getINNETWORK());
        }
        startActivityForResult(i, 255);
    }

    /**
     * Opens the eligibility screen for the tapped doctor together with that doctor's own primary
     * facility.
     */
    @Override
    public void onClickViewEligibility(DoctorsModel model) {
        Intent i = new Intent(this, CheckEligbilityActivity.class);
        i.putExtra("ENTITYID", model.getENTITYID());
        i.putExtra("PRIMARYFACID", model.getPRIMARYFACID());
        startActivity(i);
    }

    /**
     * Opens another instance of this activity in doctor mode. The current entity's name, id and
     * photo are sent as that doctor's primary facility.
     */
    @Override
    public void onClickViewProfile(DoctorsModel model) {
        Intent i = new Intent(this, DoctorHospitalProfile.class);
        i.putExtra("ENTITYID", model.getENTITYID());
        i.putExtra("PHOTO", (model.getREADINGPATH() != null && !model.getREADINGPATH().isEmpty() && !model.getREADINGPATH().equals("null")) ? model.getREADINGPATH() + model.getPHOTO() : model.getPHOTO());
        i.putExtra("ISDoctor", true);
        i.putExtra("SHORTNAME", model.getSHORTNAME());
        i.putExtra("SPECIALTIES", model.getSPECIALTIES_DESC());
        i.putExtra("SPOKEN_LANG", model.getSPOKEN_LANG_DESC());
        i.putExtra("PRIMARYFACNAME", SHORT_NAME);
        i.putExtra("PRIMARYFACID", ENTITY_ID);
        i.putExtra("PRIMARYFACPHOTO", PHOTO);
        i.putExtra("LOCATION", model.getCITY_DESC() + ", " + model.getCOUNTRY_DESC());
        if (model.getINNETWORK() != null) {
            i.putExtra("INNETWORK", model.getINNETWORK());
        }
        i.putExtra("ISFAVOURITE", model.getISFAVOURITE());
        i.putExtra("RATING", model.getRATING());
        startActivityForResult(i, 255);
    }

    /**
     * The MapView needs each of these lifecycle calls forwarded to it. They run after the
     * superclass call, matching the onCreate forwarding.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Home items are not used on this screen, so this callback has no effect.
     */
    @Override
    public void onItemClick(HomeItem item) {


    }

    /**
     * Marks the tab as selected and shows one section for each position. Positions 1 to 3 mean
     * different things by mode, following the order built in onCreate. Position 4 exists only for
     * providers and shows reviews.
     */
    @Override
    public void onItemClick(String item, int pos) {
        doctorProfileTabsAdapter.setSelectedItem(pos);
        if (pos == 0) {
            showOverViewLayout();
        } else if (pos == 1) {
            // Position 1 is education for a doctor and the doctor list for a provider. The doctor
            // list hides the info card.
            if (ISDoctor) {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.VISIBLE);
                carviewInfo.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                servicesFacilityLauout.setVisibility(View.GONE);
                doctorListLayout.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.GONE);
                patientReviewList.setVisibility(View.GONE);
            } else {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                carviewInfo.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.GONE);
                doctorListLayout.setVisibility(View.VISIBLE);
                servicesFacilityLauout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                patientReviewList.setVisibility(View.GONE);
            }

        } else if (pos == 2) {
            // Position 2 is the facilities list for a doctor, with the info card hidden. For a
            // provider it is the map with the card shown.
            if (ISDoctor) {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                carviewInfo.setVisibility(View.GONE);
                doctorListLayout.setVisibility(View.GONE);
                servicesFacilityLauout.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                patientReviewList.setVisibility(View.GONE);

            } else {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                carviewInfo.setVisibility(View.VISIBLE);
                doctorListLayout.setVisibility(View.GONE);
                servicesFacilityLauout.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                patientReviewList.setVisibility(View.GONE);
            }

        } else if (pos == 3) {
            // Position 3 is reviews for a doctor and services for a provider.
            if (ISDoctor) {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                carviewInfo.setVisibility(View.VISIBLE);
                servicesFacilityLauout.setVisibility(View.GONE);
                patientReviewList.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                doctorListLayout.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.GONE);
            } else {
                overViewLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                carviewInfo.setVisibility(View.VISIBLE);
                servicesFacilityLauout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                doctorListLayout.setVisibility(View.GONE);
                facilitiesList.setVisibility(View.GONE);
                patientReviewList.setVisibility(View.GONE);
            }

        } else if (pos == 4) {
            // Provider reviews, the same sections as the doctor's position 3.
            overViewLayout.setVisibility(View.GONE);
            educationLayout.setVisibility(View.GONE);
            carviewInfo.setVisibility(View.VISIBLE);
            servicesFacilityLauout.setVisibility(View.GONE);
            patientReviewList.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            doctorListLayout.setVisibility(View.GONE);
            facilitiesList.setVisibility(View.GONE);
        }

    }

    /**
     * These static helpers read or write one field of the given instance, or forward to one of its
     * private methods. The anonymous callbacks use them with DoctorHospitalProfile.this.
     */
    public static int getEntityId(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.ENTITY_ID;
    }

    public static boolean isDoctor(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.ISDoctor;
    }

    public static String getPhoto(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.PHOTO;
    }

    public static String getShortName(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.SHORT_NAME;
    }

    public static TextView getAboutText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.aboutText;
    }

    public static TextView getAddressLocation(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.addressLocation;
    }

    public static TextView getCertificationText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.certificationText;
    }

    public static ImageView getClientLogo(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.clientLogo;
    }

    public static RecyclerView getDoctorsList(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.doctorsList;
    }

    public static TextView getDoneEligbility(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.doneelegibility;
    }

    public static TextView getEducationText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.educationText;
    }

    public static TextView getEligbilityText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.eligbilityText;
    }

    public static TextView getEligbilityMessage(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.eligbilitymessage;
    }

    public static ImageView getEligbleIcon(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.eligbleIcon;
    }

    public static LinearLayout getEligbleViewLayout(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.eligbleViewLayout;
    }

    public static TextView getEmenitiesText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.emenitiesText;
    }

    public static TextView getExperienceText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.experienceText;
    }

    public static ImageView getFacIcon(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.facIcon;
    }

    public static RecyclerView getFacilitiesList(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.facilitiesList;
    }

    public static GoogleMap getGoogleMap(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.googleMap;
    }

    public static LinearLayout getGotomapLayout(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.gotomapLayout;
    }

    /**
     * Read by both heart listeners to choose delete when it returns 1, and add otherwise.
     */
    public static int getIsFav(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.isFav;
    }

    public static TextView getMembershipText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.membershipText;
    }

    public static String getMessage(DoctorHospitalProfile doctorHospitalProfile)
    {
        return doctorHospitalProfile.messsage;
    }

    public static RecyclerView getPatientReviewList(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.patientReviewList;
    }

    public static TextView getServicesText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.servicesText;
    }

    public static TextView getSpecilitiesText(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.specilitiesText;
    }

    public static ImageView getTpaLogo(DoctorHospitalProfile doctorHospitalProfile) {
        return doctorHospitalProfile.tpaLogo;
    }

    /**
     * Stores the eligibility STATUS from getEligbility on the instance.
     */
    public static void setEligbilityStatus(DoctorHospitalProfile doctorHospitalProfile, int eligbilityStatus) {
        doctorHospitalProfile.eligbilityStatus = eligbilityStatus;
    }

    /**
     * Replaces the map reference that onMapReady stores.
     */
    public static void setGoogleMap(DoctorHospitalProfile doctorHospitalProfile, GoogleMap googleMap) {
        doctorHospitalProfile.googleMap = googleMap;
    }

    /**
     * Called by loadAddress to bind gotomapLayout before the click listener is set on it.
     */
    public static void setGotomapLayout(DoctorHospitalProfile doctorHospitalProfile, LinearLayout gotomapLayout) {
        doctorHospitalProfile.gotomapLayout = gotomapLayout;
    }

    public static void setIsFav(DoctorHospitalProfile doctorHospitalProfile, int isFav) {
        doctorHospitalProfile.isFav = isFav;
    }

    /**
     * Used by both heart listeners on the profile. It forwards to addFavotite, and
     * deleteFavoriteFor forwards to deleteFavotite.
     */
    public static void addFavoriteFor(DoctorHospitalProfile doctorHospitalProfile, Integer USERID, Integer ENTITYID, String CREATED_BY) {
        doctorHospitalProfile.addFavotite(USERID, ENTITYID, CREATED_BY);
    }

    public static void deleteFavoriteFor(DoctorHospitalProfile doctorHospitalProfile, Integer USERID, Integer ENTITYID, String CREATED_BY) {
        doctorHospitalProfile.deleteFavotite(USERID, ENTITYID, CREATED_BY);
    }

    /**
     * Each fetch helper starts one chain step on the instance. Each step's callback calls the next
     * helper, and that is how the order is kept.
     */
    public static void fetchAboutUs(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getAboutUs(ENTITYID, LANG);
    }

    public static void fetchCertificates(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getCertificates(ENTITYID, LANG);
    }

    /**
     * Always passes an empty PARENTFLAG to the doctor query.
     */
    public static void fetchDoctors(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getDoctors(ENTITYID, LANG, "");
    }

    public static void fetchEducation(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getEducation(ENTITYID, LANG);
    }

    public static void fetchExperience(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getExperience(ENTITYID, LANG);
    }

    public static void fetchExpertise(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getExpertise(ENTITYID, LANG);
    }

    public static void fetchFacilities(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getFacilities(ENTITYID, LANG);
    }

    public static void fetchMembership(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getMembership(ENTITYID, LANG);
    }

    public static void fetchRattingList(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.getRattingList(ENTITYID, LANG);
    }

    /**
     * The trigger helpers start the provider-only steps, which run in the order amenities,
     * services, photos, address.
     */
    public static void triggerLoadAddress(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.loadAddress(ENTITYID, LANG);
    }

    public static void triggerLoadAmenties(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.loadAmeties(ENTITYID, LANG);
    }

    public static void triggerLoadPhotos(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.loadPhotos(ENTITYID, LANG);
    }

    public static void triggerLoadServices(DoctorHospitalProfile doctorHospitalProfile, String ENTITYID, String LANG) {
        doctorHospitalProfile.loadServices(ENTITYID, LANG);
    }

    /**
     * Used by the social icon listeners to open a stored string through redirectTo.
     */
    public static void triggerRedirect(DoctorHospitalProfile doctorHospitalProfile, String url)
    {
        doctorHospitalProfile.redirectTo(url);
    }
}
