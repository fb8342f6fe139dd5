/*
 * Supplies a ViewPager with one center-cropped ImageView per PhotosModel. Each ImageView is
 * created in instantiateItem, added to the container and removed again in destroyItem. Each page's
 * view is also the key object returned to the pager, which is why isViewFromObject compares the
 * two by identity.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.models.doctorprofile.PhotosModel;

import java.util.ArrayList;

/**
 * The photos of a facility's profile, one page each.
 */
public class MyCustomPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<PhotosModel> photos;

    public MyCustomPagerAdapter(Context context, ArrayList<PhotosModel> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotosModel photo = photos.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // READINGPATH is prefixed to PHOTO, with a null path treated as empty. For example, path
        // "img/" and PHOTO "a.jpg" give "img/a.jpg".
        String url = (photo.READINGPATH == null ? "" : photo.READINGPATH) + photo.PHOTO;
        // Only PHOTO is checked, so a page without a photo name stays a blank image view.
        if (photo.PHOTO != null && !photo.PHOTO.isEmpty()) {
            Picasso.get().load(url).into(image, null);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned from instantiateItem, so removing it undoes that page's
        // addView.
        container.removeView((View) object);
    }
}
