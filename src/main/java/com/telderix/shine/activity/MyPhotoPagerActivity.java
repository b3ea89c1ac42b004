/*
 * Shows a list of photo paths or addresses in a swipeable pager and lets the user delete the photo
 * on screen. onCreate copies the "photos" extra into the photos list, and both the adapter and the
 * title read that one list. The delete button removes from it and then notifies the adapter, which
 * returns POSITION_NONE so that every page is rebuilt against the new indexes. Each call to finish
 * goes through the override, so the caller receives RESULT_OK with whatever photos are left.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.R;

import java.util.ArrayList;

/**
 * 预览已选图片，可删除当前图片。
 * 传入 "photos"(图片路径或地址) 和 "current_item"；结束时以 RESULT_OK 返回剩下的图片 "SELECTED_PHOTOS"
 * (全部删除时为空列表)。
 */
public class MyPhotoPagerActivity extends BaseActivity {

    /**
     * Intent keys: the two inputs read in onCreate and the result key written in finish; callers
     * must use the same strings.
     */
    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_CURRENT_ITEM = "current_item";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    ViewPager mViewPager;
    ImageButton mBtnDelete;

    /**
     * This activity's own list of photos. It is the adapter's data, so a change to it must be
     * followed by notifyDataSetChanged before the pager is moved.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_pager);
        mViewPager = (ViewPager) findViewById(R.id.vp_photos);
        mBtnDelete = (ImageButton) findViewById(R.id.btn_delete);

        // When the extra is missing the list stays empty, the pager has no pages and the title is
        // blank.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (paths != null) {
            photos.addAll(paths);
        }
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);

        pagerAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // An out-of-range index is ignored and the pager opens on the first photo; for example,
        // current_item 5 with 3 photos shows "1/3".
        if (currentItem >= 0 && currentItem < photos.size()) {
            mViewPager.setCurrentItem(currentItem, false);
        }
        // Sets the title for the starting page once, in addition to the listener that updates it
        // on later swipes.
        updateTitle();
        mBtnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            deleteCurrent();
        }
    }

    /**
     * Removes the photo on screen; the pager stays on the same index, or the new last one. When
     * none is left the screen closes.
     */
    private void deleteCurrent() {
        // Guards the remove below against an empty list.
        if (photos.isEmpty()) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        // The pager index is also the list index, because page i always shows photos.get(i).
        photos.remove(position);
        // Deleting the last photo closes the screen, and finish returns an empty list.
        if (photos.isEmpty()) {
            finish();
            return;
        }
        // Must run before setCurrentItem so the pager already knows the smaller count.
        pagerAdapter.notifyDataSetChanged();
        // With 4 photos and index 3 on screen, 3 remain and min(3, 2) = 2 shows the new last
        // photo; from index 1 the pager stays at 1, which now shows the photo that followed.
        mViewPager.setCurrentItem(Math.min(position, photos.size() - 1), false);
        updateTitle();
    }

    /**
     * 标题显示 "当前/总数"，例如 2/4
     */
    private void updateTitle() {
        // mToolbarTitle comes from BaseActivity and is checked because a layout may not provide
        // it.
        if (mToolbarTitle != null) {
            // The pager index is 0-based, so index 1 of 4 photos shows "2/4".
            mToolbarTitle.setText(photos.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + photos.size());
        }
    }

    /**
     * Every way out (back key, toolbar back, last photo deleted) hands the remaining photos back.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        // Puts the live list into the result, so it holds exactly the photos not deleted.
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads the path or address of this index into a new view; DiskCacheStrategy.ALL
            // keeps the source and the resized image on disk, so swiping back reloads from cache.
            Glide.with(MyPhotoPagerActivity.this).load(photos.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a delete, so each shows the photo now at its index.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
