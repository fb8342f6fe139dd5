/*
 * Shows one image full screen over a blurred background, with close, share and download actions.
 * The image URL arrives as the "imgPath" extra. Share and download both first call
 * checkForStoragePermission: on Android 13 and later it returns true, and on earlier versions it
 * requests both storage permissions and returns false if either is missing. Share has Picasso
 * fetch the bitmap into shareTarget, writes it as a JPEG under the cache's images folder, and
 * offers it through a FileProvider URI in a chooser. Download hands the URL to the system
 * DownloadManager, which saves it under the public Downloads folder.
 */
package com.elmemex.myapp.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.elmemex.myapp.R;

import eightbitlab.com.blurview.BlurView;

import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoDetailActivity extends AppCompatActivity {
    private static final String TAG = "PhotoDetailActivity";

    private ImageView imgDetail, closeImg, forwardImg, downloadImg;
    private BlurView blurView;
    /**
     * Passed to requestPermissions so the permission result can be matched to this request.
     */
    public final int READ_REQUEST_CODE = 11;
    // Picasso holds a target only weakly, so the share target is kept here until it loads.
    private Target shareTarget;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        blurView=findViewById(R.id.blurView);
       // blurBackground uses blurView, so it must run after blurView is looked up.
       blurBackground();
        String imgPath = getIntent().getStringExtra("imgPath");
        imgDetail=findViewById(R.id.imgDetail);
        closeImg = findViewById(R.id.closeImg);
        forwardImg = findViewById(R.id.forwardImg);
        downloadImg = findViewById(R.id.downloadImg);

        // Asynchronous load with no callback, so a failed load leaves the view empty and nothing
        // else is notified.
        Picasso.get().load(imgPath).into(imgDetail, null);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        forwardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkForStoragePermission()) {
                    // Assigning inside the call keeps a strong reference to the target. Each tap
                    // replaces the previous one.
                    Picasso.get().load(imgPath).into(shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                        {
                            OutputStream out = null;
                            // The file name is the current time in milliseconds, e.g.
                            // 1700000000000.jpg, so repeated shares create separate files. They go
                            // to the app's cache, which later Android versions let it write.
                            File root = new File(getCacheDir(), "images");
                            // If the folder cannot be created, the FileOutputStream constructor
                            // below throws FileNotFoundException, which is caught there.
                            root.mkdirs();
                            File sdImageMainDirectory = new File(root, String.valueOf(System.currentTimeMillis()) + ".jpg");
                            try {
                                out = new FileOutputStream(sdImageMainDirectory);
                                // Quality 100 is the highest JPEG setting.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();

                            } catch (FileNotFoundException e) {
                                // Write errors are only printed. The method still goes on to build
                                // the share intent.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpg");
                            // The authority, the package name plus ".provider", must match a
                            // FileProvider declared for the app whose paths cover cache/images.
                            // Otherwise getUriForFile throws IllegalArgumentException.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(sdImageMainDirectory.toString()));
                            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            // The chooser is titled with the share_image_via string.
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_via)));
                        }

                        // A failed fetch does nothing, so no share sheet appears.
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }
            }
        });


        downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkForStoragePermission()){
                    try{
                        // The public Downloads folder is created only if it does not exist. The
                        // request is queued only if the folder exists or was just made.
                        File Images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        boolean success = true;
                        if (!Images.exists()) {
                            success = Images.mkdir();
                        }

                        if (success) {
                            DownloadManager downloadmanager = (DownloadManager) PhotoDetailActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);

                            Uri uri = Uri.parse(imgPath);
                            // DownloadManager.Request accepts only http and https URIs and throws
                            // IllegalArgumentException otherwise, which the catch below absorbs.
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setVisibleInDownloadsUi(true);
                            request.setAllowedOverRoaming(false);
                            // The system notification stays visible while downloading and after
                            // completion.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The file is named from the current milliseconds with a .png suffix,
                            // e.g. 1700000000000.png, whatever the image's actual format.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + "" + ".png");
                            downloadmanager.enqueue(request);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Returns true when the caller may go ahead. On Android below 13 with either permission
     * missing, it asks for both and returns false, so that click does nothing further.
     */
    public boolean checkForStoragePermission(){
        boolean permissionCheck = true;
        // TIRAMISU is API 33. From there on, no storage permission is checked or requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }else {
            // Both READ and WRITE must be granted. Missing either one sets the result to false.
            if (!(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                    !(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                permissionCheck = false;
            }
            if (!permissionCheck) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},READ_REQUEST_CODE);
            }
        }

        return permissionCheck;
    }

    /**
     * Blurs the activity's content view behind blurView with radius 12 using RenderScriptBlur. The
     * window's background drawable is used to clear each frame before the content is drawn.
     */
    private void blurBackground() {
        float radius = 12f;

        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }


}
