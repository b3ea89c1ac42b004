package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.fragment.RootFunctionFragment;
import com.telderix.shine.fragment.RootMainFragment;
import com.telderix.shine.fragment.RootMeFragment;
import com.telderix.shine.fragment.RootMessageFragment;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.MessageCountRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.NoScrollViewPager;

/**
 * 主界面：首页、功能、消息、我的四个标签页，放在不可滑动切换的ViewPager中，底部是标签栏。
 * 标签页发起的请求和为结果启动的页面（快捷菜单、扫码）都经过这里。
 */
public class RootActivity extends BaseActivity {

    /** RootMainFragment opens ShortcutActivity with this request code. */
    private static final int REQUEST_SHORTCUT = 100;

    NoScrollViewPager viewPager;
    RadioGroup tabs;
    RadioButton messageTab;

    private final RootMainFragment mainFragment = new RootMainFragment();
    private final Fragment[] fragments = {mainFragment, new RootFunctionFragment(),
            new RootMessageFragment(), new RootMeFragment()};
    private final int[] tabIds = {R.id.rb_main, R.id.rb_function, R.id.rb_message, R.id.rb_me};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        messageTab = (RadioButton) findViewById(R.id.rb_message);
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(tabIds[position]);
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
                mToolbarTitle.setText(checkedId == R.id.rb_message ? getString(R.string.tab_message) : ((RadioButton) findViewById(checkedId)).getText());
            }
        });
        tabs.check(R.id.rb_main);
    }

    /**
     * 拖动快捷菜单时关闭标签页的滑动切换。
     */
    public void setViewpagerNoSCroll(boolean noScroll) {
        viewPager.setNoScroll(noScroll);
    }

    /**
     * 读取未读消息数，显示在消息标签上。
     */
    public void updateMessageCount() {
        MessageCountRequest request = new MessageCountRequest();
        request.setUserId(AppConfig.getUserId());
        request.setAdminId(AppConfig.getAdminId());
        startRequest(new GsonRequest<>(AppConfig.SERVER_URL + "api/user/message/count", request, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.getStatus() > 0 && response.getData() != null && messageTab != null) {
                            int count = ((Number) response.getData()).intValue();
                            messageTab.setText(count > 0 ? getString(R.string.tab_message_count, count) : getString(R.string.tab_message));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString());
                    }
                }));
    }

    /**
     * 标签页用本页面启动的页面，结果交回该标签页：快捷菜单改动后刷新首页网格，其余（扫码）交给当前标签页。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHORTCUT) {
            mainFragment.refreshShortCuts();
        } else {
            fragments[viewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        exitApplication(this);
    }

    @Override
    public void onClick(View v) {
    }
}
