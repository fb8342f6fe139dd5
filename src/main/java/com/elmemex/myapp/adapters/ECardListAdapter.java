/*
 * Shows a list of member card images and opens a tapped card in a dialog from which it can be
 * downloaded or shared. getView binds each row to an item's CARDIMAGE URL through Picasso and
 * sends image taps to showCard. In the dialog, the download button first passes
 * checkForStoragePermission and then queues the URL with the system DownloadManager. The share
 * button loads the image again as a Bitmap, writes it to the app cache with saveImage and hands
 * the resulting content URI to shareImageUri. Items are supplied with clear and setData, and they
 * fill the list that the adapter reads.
 */
package com.elmemex.myapp.adapters;

import android.app.Activity;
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
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.MemberDataModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ECardListAdapter extends BaseAdapter {
    /** Picasso keeps its targets weakly: the share target is held here until its image has loaded. */
    private Target shareTarget;

    /**
     * Rows in display order. Neither setData nor clear calls notifyDataSetChanged, so the ListView
     * redraws only when that is called after them.
     */
    private final List<MemberDataModel> itemcollection = new ArrayList<>();
    private final Activity context;
    /**
     * Request code sent with the storage permission request; the activity's
     * onRequestPermissionsResult receives it back.
     */
    public final int READ_REQUEST_CODE = 11;

    public ECardListAdapter(Activity context) {
        this.context = context;
    }

    public void clear() {
        itemcollection.clear();
    }

    public void setGridview(ListView gview) {
    }

    public int getCount() {
        return itemcollection.size();
    }

    public MemberDataModel getItem(int position) {
        return itemcollection.get(position);
    }

    public long getItemId(int position) {
        // Returns the index of the first item equal to this one, so with duplicate equal items a
        // later copy gets the earlier copy's id.
        return itemcollection.indexOf(getItem(position));
    }

    public static class ViewHolder {
        public ImageView img;
        public LinearLayout list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View rowView = convertView;
        final ViewHolder viewHolder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated and its views are looked up once and stored as a ViewHolder tag; a
        // recycled row reuses its tagged holder instead of searching again.
        if (rowView == null) {

            rowView = mInflater.inflate(R.layout.insurance_card_list_item, null);


            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) rowView.findViewById(R.id.insuim);
            viewHolder.list = (LinearLayout) rowView.findViewById(R.id.list);


            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.list.setVisibility(View.VISIBLE);
        // Loading into an ImageView replaces any earlier Picasso request for that view, so a
        // recycled row does not end up showing another item's card.
        Picasso.get().load(getItem(position).CARDIMAGE).into(viewHolder.img,null);


        // The listener is set on every bind so it captures this call's position, not the one the
        // recycled row showed last.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCard(getItem(position));
            }
        });


        return rowView;
    }

    private void showCard(final MemberDataModel cardItem) {
        // Touches outside the dialog do not close it; only the close icon or the back key do.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rotateimage);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ImageView inspct = (ImageView) dialog.findViewById(R.id.inspect);

        // A card with ISVERTICAL null or 0 is turned 90 degrees; any other value is shown
        // unrotated.
        if(cardItem.ISVERTICAL == null || cardItem.ISVERTICAL == 0){
            inspct.setRotation(90.0f);
        }

        Picasso.get().load(cardItem.CARDIMAGE).into(inspct,null);


        ImageView cross = (ImageView) dialog.findViewById(R.id.closerotate);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView mDownload = dialog.findViewById(R.id.download);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the check starts a request and returns false, so
                // this tap does nothing and the user must tap again after granting.
                if (checkForStoragePermission()) {
                    try{
                        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if (direct.exists() || direct.mkdir()) { //directory exists or was created
                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(cardItem.CARDIMAGE);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setVisibleInDownloadsUi(true);
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The file goes to the public Pictures directory, named with the
                            // current time in milliseconds plus .png. The Downloads directory
                            // check above only decides whether the request is enqueued.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".png");
                            // enqueue returns the download id at once. The transfer runs in the
                            // system service, and a notification appears when it completes.
                            Long reference = mgr.enqueue(request);
                            Log.d("Reffrence:", "" + reference);
                        }

                    }catch(Exception e)
                    {
                        // Any failure, such as a URL scheme that DownloadManager.Request rejects,
                        // is only printed, and the dialog stays open.
                        e.printStackTrace();
                    }
                }
            }
        });


        ImageView mShareButton = dialog.findViewById(R.id.sharebutton);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the stored target, so only the latest load keeps its callback
                // reachable.
                Picasso.get().load(cardItem.CARDIMAGE).into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom dd) {
                        // When the save fails it yields a null URI, and shareImageUri then returns
                        // without showing anything.
                        shareImageUri(saveImage(bitmap));
                    }

                    // On a failed load nothing is shared and no message is shown.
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

    public boolean checkForStoragePermission() {


        // From API 33 (TIRAMISU) on, the method returns true without any check. Below that, both
        // read and write external storage must already be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else {
            if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                Log.i("", "Permission is granted1");
                return true;
            } else {
                Log.i("", "Permission is revoked1");
                // The grant result arrives later, in a callback, and false is returned right away.
                ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_REQUEST_CODE);
                return false;
            }
        }


    }


    /**
     * Appends to the current items; to replace them, call clear first.
     */
    public void setData(List<MemberDataModel> members) {
        itemcollection.addAll(members);
    }

    private Uri saveImage(final Bitmap bitmap) {
        // Images go to an images folder inside the app cache, which a FileProvider can expose to
        // other apps.
        File imagesFolder = new File(context.getCacheDir(), "images");
        Uri uri = null;
        try {
            imagesFolder.mkdirs();
            // The millisecond timestamp keeps names distinct. Two saves in the same millisecond
            // write to the same file.
            File file = new File(imagesFolder, "eCard" + System.currentTimeMillis() + ".png");

            // The image is written as a plain PNG so the receiving app can open it.
            // An existing file of the same name is overwritten.
            FileOutputStream imageStream = new FileOutputStream(file);


            // PNG is lossless, so Android ignores the quality argument of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, imageStream);


            imageStream.flush();
            imageStream.close();


            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this cache folder. Otherwise getUriForFile throws IllegalArgumentException, which
            // the catch turns into a null result.
            uri = FileProvider.getUriForFile(Objects.requireNonNull(context.getApplicationContext()),
                    "nas.logicbeanzs.com.mynas.provider", file);
        } catch (Exception e) {
            // Any failure leaves uri at its initial null.
            Log.d("ShareImage", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }

    private void shareImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open this content URI, even though it has no access
        // to the app's cache.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        // createChooser shows the titled app picker on every share, even if the user has a default
        // app for images.
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.share_image_via)));
    }
}
