/*
 * Fills a scrollable panel with one point's details from a PointUser and turns taps into screen
 * launches. setData resolves each picture name to a local file or a remote URL for an image grid,
 * builds HTML text for the name, id and address, and fills the contact, phone and business-type
 * rows. The phone row opens the dialer, the edit button opens the edit screen with the stored
 * user, and the map row opens a map screen with the user passed to the latest setData. Only the
 * one-argument constructor inflates the layout and looks up the views.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.activity.point.PointEditActivity;
import com.telderix.shine.adapter.ImageAdapter;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class PointNormalInfoView extends LinearLayout {

    private TextView pointInfoText;
    private CommonItemNoEditLayout connectLayout;
    private CommonItemNoEditLayout phoneLayout;
    private TextView mapLookText;
    private SwipeRefreshLayout refreshLayout;
    GridView imageGrid;

    private OnClickListener clickListener;

    /**
     * Shared by reference with the adapter and passed whole to the photo pager, so setData clears
     * and refills this same list instead of replacing it.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private CommonItemTitle picTitle;

    /**
     * Last user given to setData; the edit button does nothing until it is set, and setManagerType
     * writes into it.
     */
    private PointUser pointUser;
    private ScrollView scrollView;
    private Button editButton;
    private LinearLayout operateDataLayout;
    private TextView operateText;
    /**
     * Context is stored before initViews because the adapter and the grid click handler use it,
     * and initListeners must come after initViews because it attaches to phoneLayout and
     * editButton.
     */
    public PointNormalInfoView(Context context) {
        super(context);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.include_point_normal_info, this);
        this.context = context;
        initViews();
        initListeners();
    }


    private Context context;
    /**
     * Only stores the context: nothing is inflated here, so every view field stays null for views
     * built this way.
     */
    public PointNormalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        pointInfoText = (TextView)findViewById(R.id.tv_point_info);
        connectLayout = (CommonItemNoEditLayout)findViewById(R.id.layout_connect);
        phoneLayout = (CommonItemNoEditLayout) findViewById(R.id.layout_phone);
        mapLookText = (TextView)findViewById(R.id.tv_map_look);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        imageGrid = (GridView)findViewById(R.id.gridViewImage);
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        picTitle = (CommonItemTitle)findViewById(R.id.pic_title);
        editButton = (Button)findViewById(R.id.point_edit);
        operateDataLayout = (LinearLayout)findViewById(R.id.point_operate_data);
        operateText = (TextView)findViewById(R.id.tv_operate);
        // The adapter starts on the empty list; grid and picture title stay hidden until setData
        // finds at least one picture.
        imageAdapter = new ImageAdapter(context, R.layout.item_image, imagePaths);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Opens the pager at the tapped index over the full path list with deleting turned
                // off; the pager reads these extras by their keys.
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putExtra("photos", imagePaths);
                intent.putExtra("show_delete", false);
                context.startActivity(intent);

            }
        });
        imageGrid.setVisibility(GONE);
        picTitle.setVisibility(GONE);
    }

    private void initListeners() {
        clickListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.layout_phone:
                        // Dials only when the phone row holds non-blank text, with dashes removed,
                        // so "010-1234" becomes "tel:0101234"; the new-task flag lets the start
                        // work from a context that is not an Activity.
                        if (StrUtils.isNotNull(phoneLayout.getCont().trim())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneLayout.getCont().toString().replaceAll("-","")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A SecurityException from the dialer is logged and dropped so the tap
                            // cannot crash the view.
                            try {
                                context.startActivity(intent);
                            }catch(SecurityException e) {
                                e.printStackTrace();
                                L.e("error " + e.getMessage());
                            }
                        }
                        break;
                    case R.id.point_edit:
                        // 设置编辑按钮
                        if (pointUser != null) {
                            Intent editIntent = new Intent(context, PointEditActivity.class);
                            editIntent.putExtra("serialPointUser", pointUser);
                            context.startActivity(editIntent);
                        }
                        break;
                }
            }
        };
        phoneLayout.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    /**
     * A null user is ignored entirely; pictures are replaced only when the JSON info holds PICS as
     * a List, otherwise the earlier images stay.
     */
    public void setData(final PointUser user) {
        if (user != null) {
            pointUser = user;
            if (user.getPointJsoninfo() != null) {
                if (user.getPointJsoninfo().containsKey(Constant.PICS)) {
                    Object object = user.getPointJsoninfo().get(Constant.PICS);
                    if (object instanceof List) {
                        List list = (List) object;
                        imagePaths.clear();
                        // Each element is read as a String; a copy under FileUtil.LOCAL_PATH wins,
                        // otherwise OSSAndroid.URL is prefixed, so "a.jpg" with no local file
                        // becomes OSSAndroid.URL + "a.jpg".
                        for (Iterator<String> i = list.iterator();i.hasNext();) {
                             String url = i.next();
                            L.v("url:"+url);
                            String rUrl;
                            File file = new File(FileUtil.LOCAL_PATH +url);
                            if (file.exists()) {
                                rUrl = FileUtil.LOCAL_PATH +url;
                                imagePaths.add(rUrl);
                            } else {
                                rUrl = OSSAndroid.URL + url;
                                imagePaths.add(rUrl);
                            }

                        }
                        L.v("Images size : "+imagePaths.size());
                        // An empty list hides only the title; the grid keeps its earlier
                        // visibility but shows nothing once the adapter is notified.
                        if (imagePaths.size() > 0) {
                            imageGrid.setVisibility(VISIBLE);
                            picTitle.setTitle(R.string.point_pic);
                            picTitle.setVisibility(VISIBLE);
                        } else {
                            picTitle.setVisibility(GONE);
                        }

                        imageAdapter.notifyDataSetChanged();

                    }
                }
            }
            String CompanyName;
            // With no company name the label is the nickname plus the default suffix string.
            if (StrUtils.isNull(user.getCompanyName())) {
                String addition = getResources().getString(R.string.default_point_name);
                CompanyName = user.getNickName() + addition;
            } else {
                CompanyName = user.getCompanyName();
            }
            String busnessType = user.getManageType();
            // The business-type row is shown only for non-empty text and hidden otherwise, so a
            // stale value from an earlier user does not stay visible.
            if (busnessType != null && !TextUtils.isEmpty(busnessType)) {
                operateDataLayout.setVisibility(VISIBLE);
                operateText.setText(busnessType);
            } else {
                operateDataLayout.setVisibility(GONE);
            }
            // Company name first, then user id and address in the dim colour, each on its own
            // line.
            pointInfoText.setText(Html.fromHtml(buildHtml(CompanyName, user.getUserId(), user.getAddressDetail())));
            // Contact falls back to the real name and phone to the landline when the first value
            // is empty.
            connectLayout.setCont(StrUtils.isNotNull(user.getContactMan())? user.getContactMan() : user.getRealName());
            phoneLayout.setCont(StrUtils.isNotNull(user.getMobile())? user.getMobile() : user.getTelNumber());
            // Without an address the map text keeps whatever was set before.
            if (StrUtils.isNotNull(user.getAddressDetail())) {
                mapLookText.setText(Html.fromHtml(buildHtml(getResources().getString(R.string.map_look), user.getAddressDetail())));
            }
            initScrollViewPos();
            // 设置点击事件
            findViewById(R.id.relative_map_look).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMapActivity(user);
                }
            });
        }
    }

    /**
     * Empty text is ignored; otherwise the row is shown and the value stored on pointUser, which
     * requires an earlier setData with a non-null user.
     */
    public void setManagerType(String text) {
        if (StrUtils.isNotNull(text)) {
            operateDataLayout.setVisibility(VISIBLE);
            operateText.setText(text);
            pointUser.setBusinessType(text);
        }
    }

    /**
     * Opens the map in navigation mode with the user and the title passed as a string resource id,
     * not resolved text.
     */
    private void startMapActivity(PointUser user) {
        Intent intent = new Intent(context, MarkMapActivity.class);
        intent.putExtra(Constant.USER_OBJ, user);
        intent.putExtra(Constant.MODEL_NAV, true);
        intent.putExtra(Constant.TITLE, R.string.test_location);
        context.startActivity(intent);
    }

    /**
     * setData calls this so each newly shown point starts at the top.
     */
    public void initScrollViewPos() {
        scrollView.scrollTo(0, 0);
    }

    public void setOnPullListener(SwipeRefreshLayout.OnRefreshListener l) {
        refreshLayout.setOnRefreshListener(l);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * compName goes on the first line, then each non-empty arg is wrapped in a dim-colour font
     * tag; counter counts every arg, empty ones included, so ("42", "") gives "42" plus a trailing
     * break, while (null, "addr") gives "addr" with none.
     */
    private String buildHtml(String compName, String...args) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<head><title></title></head>");
        builder.append("<body>");
        builder.append(StrUtils.isNotNull(compName) ? compName : "").append("<br>");
        int counter = 0;
        for (String str : args) {
            counter++;
            if (StrUtils.isNotNull(str)) {
                builder.append("<font color=\"" + getResources().getColor(R.color.dim_color) + "\">");
                builder.append(str);
                builder.append("</font>");
                if (counter < args.length) {
                    builder.append("<br>");
                }
            }
        }
        builder.append("</body>");
        builder.append("</html>");
        return builder.toString();
    }
}
