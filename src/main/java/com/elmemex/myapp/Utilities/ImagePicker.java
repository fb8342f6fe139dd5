package com.elmemex.myapp.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Intents for adding an attachment: a camera shot (written to the temp image file, which the
 * caller reads back when the result has no data), a gallery image, or an image/PDF document.
 */
public class ImagePicker {

    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";

    public static Intent getCameraIntent(Context context) throws IOException {
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", getImageTemp(context));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** The file the camera writes to: always the same one, under the cache's "images" folder. */
    public static File getImageTemp(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return new File(dir, TEMP_IMAGE_NAME);
    }

    public static Intent getPickImageGaleryIntent(Context context) throws IOException {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /** ACTION_OPEN_DOCUMENT, so that the caller can keep a persistable read grant. */
    public static Intent getPickPDFFilesIntent(Context context) throws IOException {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }
}
