/*
 * Shows one member's card with the holder name, card number and a logo, and on tap opens a dialog
 * with the full card image and close, download and share buttons. The card item comes only from
 * the two-argument constructor, and onAttach stores the context that the dialog, file and download
 * code use. Download first calls checkForStoragePermission and then queues the image URL with
 * DownloadManager. Share loads the bitmap with Picasso, saveImage writes it to a cache PNG behind
 * a FileProvider URI, and shareImageUri opens a send chooser for that URI. Arabic mode uses the
 * Arabic first name when one exists.
 */
package com.elmemex.myapp.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.MemberDataModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class CardFragment extends Fragment {
    /** Picasso keeps its targets weakly: the share target is held here until its image has loaded. */
    private Target shareTarget;

    /**
     * Request code passed to requestPermissions; the grant result is reported to the activity's
     * permission callback with this code.
     */
    public final int READ_REQUEST_CODE = 11;
    public ImageView rightCignaLogo;
    private Context mContext;
    /**
     * Stays null when the no-argument constructor is used, in which case onCreateView leaves the
     * card views unfilled and not clickable.
     */
    private MemberDataModel cardItem;
    private int position;

    public CardFragment() {
        // Required empty public constructor
    }
    public CardFragment(MemberDataModel _cardItem,int pos) {
        this.cardItem = _cardItem;
        this.position =pos;
    }

    public static CardFragment newInstance(String param1, String param2) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    /**
     * Writes the bitmap to cacheDir/images/eCard<current millis>.png and returns a content URI for
     * it from FileProvider. Any exception while creating, writing or resolving the file ends with
     * a null return, which shareImageUri treats as nothing to share.
     */
    private  Uri saveImage(Bitmap image) {
        File imagesFolder = new File(mContext.getCacheDir(), "images");
        Uri uri = null;
        try {
            // The mkdirs result is ignored because a folder left from an earlier share is fine to
            // reuse.
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "eCard"+System.currentTimeMillis()+".png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();

            Context applicationContext = mContext.getApplicationContext();
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the cache path, and that path ends in the null return.
            uri = FileProvider.getUriForFile(applicationContext , "nas.logicbeanzs.com.mynas.provider", file);

        } catch (Exception e) {
        }
        return  uri;
    }

    private void shareImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which is otherwise private to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");

        startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_image_via)));
    }

    /**
     * Builds a title-less dialog with a transparent window and no dismissal on an outside tap, so
     * it closes only through its close button. The dialog shows the card image and wires download
     * and share to cardItem.CARDIMAGE.
     */
    private void showCard(MemberDataModel cardItem) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rotateimage);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView cardImg = dialog.findViewById(R.id.inspect);
        // The image is turned 90 degrees when ISVERTICAL is 0 or null, and any other value, such
        // as 1, leaves it upright.
        Integer isVertical = cardItem.ISVERTICAL;
        if(isVertical!=null) {
            if(isVertical==0)
                cardImg.setRotation(90);
        } else {
            cardImg.setRotation(90);
        }

        // Glide loads the image only for a non-null, non-empty CARDIMAGE, and the download and
        // share buttons are wired either way.
        if(cardItem.CARDIMAGE!=null&&!cardItem.CARDIMAGE.equals(""))
        {
            Glide.with(getContext()).load(cardItem.CARDIMAGE).into(cardImg);
        }
        ImageView close = dialog.findViewById(R.id.closerotate);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView download = dialog.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is missing, this tap only asks for it and downloads nothing, so
                // the user has to tap again after granting it.
                if (checkForStoragePermission()) {
                    try {
                        File direct = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS);
                        boolean folderReady = direct.exists() || direct.mkdir();
                        if (folderReady) {
                            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            // DownloadManager.Request throws for a URI that is not http or https,
                            // and the catch below logs that case.
                            Uri downloadUri = Uri.parse(cardItem.CARDIMAGE);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                            request.setVisibleInDownloadsUi(true);
                            // The download waits rather than run while roaming, and the
                            // notification stays visible after it completes.
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The file goes to the public Pictures directory, named with the
                            // current time in milliseconds followed by .png.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".png");
                            manager.enqueue(request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ImageView share = dialog.findViewById(R.id.sharebutton);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the bitmap arrives it is saved to cache and passed to the share chooser.
                // onBitmapFailed does nothing, so a failed load or save shares nothing.
                Picasso.get().load(cardItem.CARDIMAGE).into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Picasso calls onBitmapLoaded on the main thread, so the PNG write in
                        // saveImage runs there before the chooser opens.
                        Uri imageUri = saveImage(bitmap);
                        shareImageUri(imageUri);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for showCard, saveImage and the download code, so those rely on the
        // fragment already being attached.
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_card, container, false);

        TextView cardHolderName = rootView.findViewById(R.id.cardHolderName);
        TextView cardNumber = rootView.findViewById(R.id.cardNo);
        LinearLayout cardLayout = rootView.findViewById(R.id.viewCardLayout);
        ImageView cardLogo = rootView.findViewById(R.id.cardLogo);

        RelativeLayout cardBg = rootView.findViewById(R.id.card_bg);

        if(cardItem !=null)
        {
            String cardUserName = "";
            // The language check ignores case. In Arabic mode the card number aligns to the view
            // start, and the name is the Arabic first name when it is non-null, otherwise
            // FIRSTNAME aligned to the view start.
            if(Contract.language.equalsIgnoreCase("AR"))
            {
                cardNumber.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                if(cardItem.getArabicFirstName() != null)
                {
                    cardUserName = cardItem.getArabicFirstName();
                }else
                {
                    cardHolderName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    cardUserName = cardItem.getFIRSTNAME();
                }

            }
            else
                cardUserName = cardItem.getFIRSTNAME();
            cardHolderName.setText(cardUserName);
            cardNumber.setText(cardItem.getCARDNO());

            // A gulf-user flag of 1 loads the stored logo path with Glide when it is non-empty,
            // otherwise the layout's own logo stays. Any other flag value shows the bundled white
            // logo instead.
            if( Utils.getIsGulfUser(mContext) == 1 ) {
                if( Utils.getLogoPath(getContext())!= null && !Utils.getLogoPath(getContext()).equals("") )
                {
                    Glide.with(mContext).load(Utils.getLogoPath(getContext())).into(cardLogo);
                }
            }
            else {
                try {
                    cardLogo.setImageDrawable(mContext.getDrawable(R.drawable.white_logo_ecard));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The click handler sits on the card layout, not the whole view, so only taps on that
            // layout open the full-image dialog.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCard(cardItem);
                }
            });
        }
        return rootView;
    }

    /**
     * From API 33 on it returns true without asking. On older versions it needs both read and
     * write external storage. If either is missing it requests both and returns false, and the
     * user's answer comes back later through the activity and not through this return value.
     */
    public   boolean checkForStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return  true;//not needed from Android 13 on
        } else {
            //if permission not granted
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                //request permissions
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        READ_REQUEST_CODE);


                return false;
            } else
                return true;
        }
    }
}
