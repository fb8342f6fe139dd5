/*
 * Shows the detail screen for one promotion. onCreate binds the views, reads the offer id and
 * checked flag from the launching intent, and then starts independent asynchronous calls: a detail
 * fetch, a mark-as-checked call when the flag is 0, and a view-count update. The detail callback
 * fills the views and stores social links and coordinates in fields. Click listeners registered
 * earlier in onCreate read those fields later, so they do nothing useful until the fetch has
 * stored values. Links open through launchUrl and openUrl, and the phone action goes through
 * callPhone, which asks for the call permission when it is missing.
 */
package com.elmemex.myapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.RuntimePermissionHelper;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("all")
public class PromotionDetailActivity extends AppCompatActivity {

    /**
     * Shown when the detail fetch starts and hidden in both of its callbacks; the other two
     * requests never touch it.
     */
    public CustomProgress customProgress;
    public ImageView bgImage,instaImg, fbImg,webImg;
    /**
     * These start empty rather than null so the click listeners can compare with "" directly; they
     * stay empty until a successful detail response supplies values.
     */
    public String instUrl="",lat="",lng="";
    /**
     * Unlike instUrl this starts null, which is why its listener checks both null and empty.
     */
    public String fbUrl;
    public TextView providerName, catName, addressText,offerExpiryDate,offerInfo1,offerInfo2,offerInfo3,offerInfo4,offerInfo5,viewsText,webSiteLbl,webSiteTxt,bookNowText,socialMediaLbl;
    public LinearLayout captionLayout1,captionLayout2,captionLayout3,captionLayout4,captionLayout5;

    /**
     * Obtains the progress helper at construction, so it already exists when onCreate starts the
     * detail fetch.
     */
    public PromotionDetailActivity()
    {
        customProgress = CustomProgress.getInstance();
    }

    /**
     * Retrofit delivers the callbacks on the main thread, so the callback can touch the views
     * directly; the views must already be bound, which onCreate ensures by calling this after all
     * findViewById calls.
     */
    private void getPromotionDetail(String offerId, String langugeId)
    {
        customProgress.showProgress(this, "", false);
        APIInterface apiService = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        apiService.getOfferDetail(offerId, langugeId).enqueue(new Callback<PromotionsModel>() {
            @Override
            public void onResponse(Call<PromotionsModel> call, final Response<PromotionsModel> response) {

                if(response.isSuccessful())
                {
                    // A non-successful response skips every view update below and shows an error;
                    // the progress dialog is still hidden at the end.
                    Picasso.get().load(response.body().PHOTO).into(bgImage, null);
                    // offerInfo1 first gets the whole caption as a fallback; it is overwritten by
                    // the first non-empty line whenever one exists.
                    if(response.body().CAPTION!=null)
                    {
                        // Spread the non-empty caption lines over the caption rows
                        String[] lines = response.body().CAPTION.split("\\n");
                        offerInfo1.setText(response.body().CAPTION);
                        // split never returns an empty array for a non-null string; an empty
                        // caption gives [""], which the filter drops, so the final else branch
                        // hides rows 1 to 3.
                        if(lines.length>0)
                        {
                            ArrayList<String> newColumnList = new ArrayList<>();
                            for(String item:lines)
                            {
                                if(!item.equals(""))
                                {
                                    newColumnList.add(item);
                                }
                            }
                            // Each deeper row is filled only when the list reaches that size; rows
                            // 4 and 5 are only ever made visible in this file, never hidden.
                            if(newColumnList.size()>=1) {
                                offerInfo1.setText(newColumnList.get(0));
                                if (newColumnList.size() >= 2) {
                                    offerInfo2.setText(newColumnList.get(1));
                                    captionLayout2.setVisibility(View.VISIBLE);
                                    if (newColumnList.size() >= 3) {
                                        offerInfo3.setText(newColumnList.get(2));
                                        captionLayout3.setVisibility(View.VISIBLE);
                                        if (newColumnList.size() >= 4) {
                                            offerInfo4.setText(newColumnList.get(3));
                                            captionLayout4.setVisibility(View.VISIBLE);
                                            if (newColumnList.size() >= 5) {
                                                offerInfo5.setText(newColumnList.get(4));
                                                captionLayout5.setVisibility(View.VISIBLE);
                                                if (newColumnList.size() >= 6) {
                                                    // A sixth line is appended to row 5 after " \n ", so
                                                    // for lines [A..F] row 5 shows "E \n F"; lines after
                                                    // the sixth are not shown.
                                                    offerInfo5.setText(String.format("%s \n %s",offerInfo5.getText().toString(),newColumnList.get(5)));

                                                }
                                            }
                                        }
                                    } else {
                                        captionLayout3.setVisibility(View.GONE);

                                    }
                                } else {
                                    captionLayout2.setVisibility(View.GONE);
                                    captionLayout3.setVisibility(View.GONE);
                                }
                            } else {
                                captionLayout1.setVisibility(View.GONE);
                                captionLayout2.setVisibility(View.GONE);
                                captionLayout3.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Counts which of the two social links are absent; each absent link also hides
                    // its own icon.
                    int socialMediaHideCount=0;
                    if(response.body().ADDRESS.FACEBOOK!=null)
                    {
                        fbUrl =response.body().ADDRESS.FACEBOOK;
                    } else
                    {
                        socialMediaHideCount++;
                        fbImg.setVisibility(View.GONE);
                    }
                    if(response.body().ADDRESS.INSTAGRAM!=null)
                    {
                        instUrl =response.body().ADDRESS.INSTAGRAM;
                    } else
                    {
                        socialMediaHideCount++;
                        instaImg.setVisibility(View.GONE);
                    }

                    // Both social links missing: hide the label too
                    if(socialMediaHideCount==2)
                    {
                        socialMediaLbl.setVisibility(View.GONE);
                    }

                    // Coordinates are kept as strings and used only to build the geo URI in the
                    // address click listener; a missing one stays "".
                    if(response.body().ADDRESS.LATITUDE!=null)
                    {
                        lat=response.body().ADDRESS.LATITUDE;
                    }
                    if(response.body().ADDRESS.LONGITUDE!=null)
                    {
                        lng=response.body().ADDRESS.LONGITUDE;
                    }
                    providerName.setText(response.body().ENTITY_NAME);
                    catName.setText(response.body().CATEGORY_DESC);

                    // Concatenating "" turns the count into a String, so the text overload of
                    // setText is used; with a null count the view keeps its previous text.
                    if (response.body().VIEW_COUNT != null) {
                        viewsText.setText(response.body().VIEW_COUNT + "");
                    }

                    // The full business address wins. Otherwise city and country are joined with a
                    // comma and no space, e.g. "CityA,CountryB". If neither is available, the text
                    // is left unchanged.
                    if (response.body().ADDRESS.BADDRESS != null) {
                        addressText.setText(response.body().ADDRESS.BADDRESS);

                    } else if (response.body().ADDRESS.CITY_DESC != null && response.body().ADDRESS.COUNTRY_DESC != null) {
                        addressText.setText(String.format("%s,%s", response.body().ADDRESS.CITY_DESC, response.body().ADDRESS.COUNTRY_DESC));
                    }

                    // A date that fails to format is only logged, leaving the expiry text
                    // unchanged, and the remaining updates still run.
                    try {
                        offerExpiryDate.setText(String.format("%s %s", getString(R.string.valid_till), Utils.formatJsonToDateString(response.body().EXPDATE)));
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                    // The listener reads the URL from the captured response at click time; with no
                    // URL, the label, text and icon are all hidden.
                    if(response.body().URL!=null)
                    {
                        webSiteTxt.setText(response.body().URL);
                        webSiteTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                launchUrl(PromotionDetailActivity.this, response.body().URL);
                            }
                        });
                    } else
                    {
                        webSiteTxt.setVisibility(View.GONE);
                        webSiteLbl.setVisibility(View.GONE);
                        webImg.setVisibility(View.GONE);
                    }

                    // The call action is attached to the scanQrLayout view only when a phone
                    // number exists; otherwise this code gives that view no listener.
                    if(response.body().ADDRESS.BPHONE!=null)
                    {
                        findViewById(R.id.scanQrLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callPhone(response.body().ADDRESS.BPHONE);

                            }
                        });
                    }
                } else
                {
                    Utils.showToast(PromotionDetailActivity.this, R.string.something_went_wrong);
                }
                customProgress.hideProgress();


            }

            @Override
            public void onFailure(Call<PromotionsModel> call, Throwable t) {
                // Failure covers network or conversion errors; it clears the progress dialog
                // before showing the same message as an unsuccessful response.
                customProgress.hideProgress();
                Utils.showToast(PromotionDetailActivity.this, R.string.something_went_wrong);
            }
        });
    }

    /**
     * setContentView must come before the findViewById calls, and all views must be bound before
     * getPromotionDetail runs, because its callback writes to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);

        bgImage=(ImageView) findViewById(R.id.bgImage);
        instaImg=(ImageView) findViewById(R.id.instaImg);
        fbImg=(ImageView) findViewById(R.id.fbImg);
        webImg=(ImageView) findViewById(R.id.webImg);

        providerName =(TextView) findViewById(R.id.providerName);
        catName =(TextView) findViewById(R.id.catName);
        addressText =(TextView) findViewById(R.id.addressText);
        offerExpiryDate =(TextView) findViewById(R.id.offerExpiryDate);
        offerInfo1 =(TextView) findViewById(R.id.offerInfo1);
        offerInfo2 =(TextView) findViewById(R.id.offerInfo2);
        offerInfo3 =(TextView) findViewById(R.id.offerInfo3);
        offerInfo4 =(TextView) findViewById(R.id.offerInfo4);
        offerInfo5 =(TextView) findViewById(R.id.offerInfo5);
        viewsText =(TextView) findViewById(R.id.viewsText);
        webSiteLbl =(TextView) findViewById(R.id.webSiteLbl);
        socialMediaLbl =(TextView) findViewById(R.id.socialMediaLbl);
        webSiteTxt =(TextView) findViewById(R.id.webSiteTxt);
        bookNowText =(TextView) findViewById(R.id.bookNowText);
        captionLayout1=(LinearLayout)findViewById(R.id.captionLayout1);
        captionLayout2=(LinearLayout)findViewById(R.id.captionLayout2);
        captionLayout3=(LinearLayout)findViewById(R.id.captionLayout3);
        captionLayout4=(LinearLayout)findViewById(R.id.captionLayout4);
        captionLayout5=(LinearLayout)findViewById(R.id.captionLayout5);
        // Only some text views get the medium typeface; offerInfo4, offerInfo5 and viewsText keep
        // their existing font.
        Typeface fontMedium = Neuron.getFontsMedium();
        providerName.setTypeface(fontMedium);
        catName.setTypeface(fontMedium);
        addressText.setTypeface(fontMedium);
        offerExpiryDate.setTypeface(fontMedium);
        offerInfo1.setTypeface(fontMedium);
        offerInfo2.setTypeface(fontMedium);
        offerInfo3.setTypeface(fontMedium);
        webSiteLbl.setTypeface(fontMedium);
        socialMediaLbl.setTypeface(fontMedium);
        webSiteTxt.setTypeface(fontMedium);
        bookNowText.setTypeface(fontMedium);

        // Back returns RESULT_OK with the "reloadList" URI as data, then closes the screen.
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.setData(Uri.parse("reloadList"));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // getInt yields 0 for a missing key, so an absent ISCHECKED extra counts as unchecked. The
        // id is formatted as its decimal string, e.g. 42 becomes "42".
        int OFFERID=getIntent().getExtras().getInt("OFFERID");
        int ISCHECKEDOFFER=getIntent().getExtras().getInt("ISCHECKED");
        getPromotionDetail(String.format("%s",OFFERID),String.format("%s",Utils.getSelectedLanguage()));
        if(ISCHECKEDOFFER==0)
        {
            getMarkOfferAsChecked(String.format("%s",OFFERID));
        }
		// The view count is updated on every open, whatever the checked flag is.
		updateViewCount(String.format("%s",OFFERID));
        instaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Before the detail response arrives, instUrl is still "", so a tap does nothing.
            if(instUrl!=null &&!instUrl.equals(""))
            {
                launchUrl(PromotionDetailActivity.this, instUrl);
            }
            }
        });
        fbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fbUrl!=null &&!fbUrl.equals(""))
                {
                    launchUrl(PromotionDetailActivity.this, fbUrl);
                }
            }
        });
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either coordinate being set is enough. For lat "1.5", lng "2.5" and address text
                // "Main St", the URI is "geo:1.5,2.5?q=Main St". The intent is limited to the
                // package named below.
                if(!lat.equals("") || !lng.equals("")) {
                    try {

                        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH,"geo:%s,%s?q=%s",lat,lng,addressText.getText().toString()));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        // If no installed activity handles the restricted intent, nothing starts,
                        // rather than startActivity throwing.
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * A static entry point that the anonymous listeners call with the activity; it only forwards
     * to the private openUrl.
     */
    public static void launchUrl(PromotionDetailActivity promotionDetailActivity, String newUrl) {
        promotionDetailActivity.openUrl(newUrl);
    }

    /**
     * Any exception while starting the view intent is only logged, for example when no app can
     * handle the URI, so a bad link does not crash the screen.
     */
    private void openUrl(String newUrl)
    {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(newUrl));
            startActivity(i);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the offer id, a fixed "2" and the logged-in email. Both the success and the failure
     * callbacks do nothing, so the screen never reacts to this call.
     */
    private void updateViewCount(String OFFERID){
        APIInterface service = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        service.updateViewCount(OFFERID, "2", Utils.getLoginHealthHubEmail(this)).enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> response) {
                if(response.isSuccessful())
                {

                }
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the offer id, the logged-in user id as a string and the email. The result is ignored
     * on both paths; onCreate calls this only when the checked flag is 0.
     */
    private void getMarkOfferAsChecked(String OFFERID){
        APIInterface service = APIClient.getClient("https://api.example/services/").create(APIInterface.class);
        service.markOfferAsChecked(OFFERID, Utils.getLoginHealthHubId(this)+"", Utils.getLoginHealthHubEmail(this)).enqueue(new Callback<BaseResponseViewCount>() {
            @Override
            public void onResponse(Call<BaseResponseViewCount> call, Response<BaseResponseViewCount> response) {
            }

            @Override
            public void onFailure(Call<BaseResponseViewCount> call, Throwable t) {
            }
        });
    }

    /**
     * ACTION_CALL places the call directly, so it needs the CALL_PHONE permission.
     */
    public void callPhone(String PhoneNo)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+ PhoneNo));
        //if phone call permission not granted
        if (ContextCompat.checkSelfPermission(PromotionDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // This path only requests the permission and returns without calling; the user has to
            // tap again once the permission is granted.
            RuntimePermissionHelper
                    .getInstance(PromotionDetailActivity.this)
                    .requestPermissionsIfDenied(Manifest.permission.CALL_PHONE);
        } else {
            startActivity(callIntent);
        }
    }
}
