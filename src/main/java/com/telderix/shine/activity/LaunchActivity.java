/*
 * Runs the first-launch guide: a `ViewPager` of four guide fragments with an enter button that
 * slides into view only on the last page. `onCreate` binds the views and builds the pager through
 * `setupViews` and `setupPager`. It then posts a runnable that measures the button and parks it
 * off screen. Selecting the fourth page animates the button into place, and selecting the third
 * slides it out again. A single tap on enter saves the app version to preferences, opens
 * `LoginActivity` and finishes.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.fragment.launch.GuideFourFragment;
import com.telderix.shine.fragment.launch.GuideOneFragment;
import com.telderix.shine.fragment.launch.GuideThreeFragment;
import com.telderix.shine.fragment.launch.GuideTwoFragment;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {
    @Bind(R.id.id_viewpager)
    ViewPager idViewpager;
    @Bind(R.id.btn_enter)
    Button btnEnter;
    private GuidePagerAdapter pagerAdapter;

    /**
     * `pageCount` sizes the `fragments` array and bounds the creation loop, so the page constants
     * below must stay within 0 to `pageCount - 1`.
     */
    private final int pageCount = 4;
    private final int pageOne = 0;
    private final int pageTwo = 1;
    private final int pageThree = 2;
    private final int pageFour = 3;

    /**
     * Stays 0 until the posted runnable runs, so a hide before then would animate the button to
     * translation 0.
     */
    private int enterOffset;
    private Fragment[] fragments = new Fragment[pageCount];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        setupViews();
        // Posting defers the measurement until after the first layout pass. Read directly in
        // `onCreate`, `getHeight` would still return 0 and the button would not move off screen.
        btnEnter.post(new Runnable() {
            @Override
            public void run() {
                // The height plus the bottom margin, so the button starts fully below the screen.
                enterOffset = btnEnter.getHeight() + ((ViewGroup.MarginLayoutParams) btnEnter.getLayoutParams()).bottomMargin;
                btnEnter.setTranslationY(enterOffset);
            }
        });
    }

    private void setupViews() {
        if (idViewpager != null) {
            setupPager(idViewpager);
        }
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before leaving means `enterLogin` runs only once, even if a
                // second tap is handled before `finish` takes effect.
                if (btnEnter.isEnabled()) {
                    btnEnter.setEnabled(false);
                    enterLogin();
                }
            }
        });
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());

        // Each position gets its own fragment class and name; for example, `pos` 2 creates
        // `GuideThreeFragment`, registered as "guide_three".
        for (int pos = 0; pos < pageCount; ++pos) {
            L.v("rootActivity --- create fragment [pos " + pos + "]");
            switch (pos) {
                case pageOne:
                    fragments[pos] = new GuideOneFragment();
                    break;
                case pageTwo:
                    fragments[pos] = new GuideTwoFragment();
                    break;
                case pageThree:
                    fragments[pos] = new GuideThreeFragment();
                    break;
                case pageFour:
                    fragments[pos] = new GuideFourFragment();
                    break;
            }
            // Retained fragments keep their instance across configuration changes instead of being
            // recreated.
            fragments[pos].setRetainInstance(true);
            // Fragments are added in position order, which is the order the adapter serves them.
            // The name is passed but is not stored by `addFragment`.
            pagerAdapter.addFragment(fragments[pos], getPageName(pos));
        }
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages four and three change the button. Reaching page four raises it to
                // translation 0, and going back to page three lowers it to `enterOffset`. Pages
                // one and two leave it where it is.
                if (position == pageFour) {
                    showEnterButton();
                } else if (position == pageThree) {
                    hideEnterButton();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps positions 0 to 3 to their guide names; any other value returns "pos_default".
     */
    private String getPageName(int pos) {
        String name = "pos_default";
        switch (pos) {
            case pageOne:
                name = "guide_one";
                break;
            case pageTwo:
                name = "guide_two";
                break;
            case pageThree:
                name = "guide_three";
                break;
            case pageFour:
                name = "guide_four";
                break;
        }
        return name;
    }

    /**
     * Serves fragments from a list in insertion order, and its count is the list size, so after
     * `setupPager` it reports four pages.
     */
    static class GuidePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void enterLogin() {
        // Stores the current version name under "key_version_name" before moving on. It then
        // finishes so that Back from the login screen does not return to the guide.
        SPUtils.put(CustomApplication.getInstance(), "key_version_name", AppUtils.getVersionName(CustomApplication.getInstance()));
        startActivity(new Intent(CustomApplication.getInstance(), LoginActivity.class));
        finish();
    }

    private void showEnterButton() {
        if (btnEnter != null) {
            // The button rises over 1000 ms, while hiding it takes 400 ms.
            btnEnter.animate().translationY(0).setDuration(1000).setStartDelay(10);
        }
    }

    private void hideEnterButton() {
        if (btnEnter != null) {
            btnEnter.animate().translationY(enterOffset).setDuration(400).setStartDelay(10);
        }
    }
}
