/*
 * Stand-in for the PhotoPicker library's PhotoPagerActivity: a full-screen pager over the
 * "photos" extra (local paths or URLs), opened at "current_item". Its view is built in code
 * (a ViewPager of ImageViews loaded by Glide), so it needs no resource from the app.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the "photos" paths, opening at "current_item" only when that index is in range and
 * otherwise at the first page. The title shows position+1 over the count, for example "2/5" for
 * index 1 of five, and is empty when there are no photos.
 */
public class PhotoPagerActivity extends Activity {

    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_CURRENT_ITEM = "current_item";

    private List<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        paths = photos != null ? photos : new ArrayList<String>();
        int current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);

        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        setContentView(pager);
        if (current >= 0 && current < paths.size()) {
            pager.setCurrentItem(current, false);
        }
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        setTitle(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(PhotoPagerActivity.this).load(paths.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
