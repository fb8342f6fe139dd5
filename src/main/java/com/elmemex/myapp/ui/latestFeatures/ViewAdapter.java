/*
 * Pages through a list of image URLs, with one page per URL, so getCount is the list size. Each
 * page is a freshly inflated layout whose ImageView Picasso fills from the URL. That inflated view
 * is itself the page key, so it is added to the ViewPager and later removed again.
 */
package com.elmemex.myapp.ui.latestFeatures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class ViewAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    public List<String> imgs;

    public ViewAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }


    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so reference equality matches a
        // view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to the container at index 0 below.
        View view1 = layoutInflater.inflate(R.layout.latestimage, null);

        ImageView image_view1 = view1.findViewById(R.id.image_view);
        // Loads the image URL of this page into its ImageView
        Picasso.get().load(imgs.get(position)).into(image_view1, null);

        ((ViewPager) container).addView(view1, 0);
        return view1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
