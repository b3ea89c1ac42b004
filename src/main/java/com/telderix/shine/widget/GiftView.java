/*
 * Builds one gift cell: an inflated layout with logo, name, count and a selection mark, filled
 * from a GiftItemInfo and its Goods. Only the three-argument constructor supplies data; the layout
 * constructors just look up the child views, so those cells stay empty. bindViews writes the name
 * and count once, and later setCount calls do not redraw them. The selection state lives in a
 * field and is shown only through the background of the select image.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.bean.GiftItemInfo;
import com.telderix.shine.bean.Goods;
import com.telderix.shine.utils.L;

public class GiftView extends LinearLayout {
    private boolean selected = false;
    private TextView countView;
    private ImageView selectImage;
    private ImageView logoView;
    private TextView nameView;
    private Goods goods;
    private int count = 1;//赠送倍数,与规则对应的商品数量相乘
    private GiftItemInfo giftItemInfo;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_show_gift_view, this);
        bindViews();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_show_gift_view, this);
        bindViews();
    }

    /**
     * Data fields are assigned before bindViews so that it can fill the views. giftItemInfo must
     * be non-null, because getGoods is called on it.
     */
    public GiftView(Context context, GiftItemInfo giftItemInfo, int allSendCount) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_show_gift_view, this);
        this.giftItemInfo = giftItemInfo;
        this.goods = giftItemInfo.getGoods();
        this.count = allSendCount;
        bindViews();
    }

    /**
     * The rule id is written as the name first and is then replaced by the goods name whenever
     * goods exists, so the rule id shows only for items without goods.
     */
    private void bindViews() {
        countView = findViewById(R.id.tv_count);
        selectImage = findViewById(R.id.gift_select_image);
        logoView = findViewById(R.id.gift_logo);
        nameView = findViewById(R.id.gift_name);
        if (giftItemInfo != null) {
            nameView.setText(giftItemInfo.getRuleId());
            if (giftItemInfo.getAmount() != null) {
                // Amount times count: an amount of 2 with count 3 shows " x6". If the amount is
                // null, the layout's own text stays.
                countView.setText(" x" + giftItemInfo.getAmount().intValue() * count);
            }
        }
        if (goods != null) {
            // The image URL is the configured base, a slash, then the goods image path. A
            // placeholder shows while loading, and a 10% thumbnail request is drawn first.
            Glide.with(logoView.getContext()).load(AppConfig.getImageUrl() + '/' + goods.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.order_default).thumbnail(0.1f).into(logoView);
            nameView.setText(goods.getName());
        }
    }

    public void setNoStock() {
        if (countView != null) {
            countView.setText("已赠完");
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Only the field changes; the count text already on screen keeps the value from
        // construction or the no-stock label.
        this.count = count;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public GiftItemInfo getGiftItemInfo() {
        return giftItemInfo;
    }

    /**
     * Toggles the state on each call, unlike setSelect(boolean), which sets it outright; both swap
     * the same two backgrounds.
     */
    public void setSelect() {
        L.v("select");
        selected = !selected;
        if (selected) {
            selectImage.setBackgroundResource(R.drawable.dkxd_icon_chose_se);
        } else {
            selectImage.setBackgroundResource(R.drawable.dkxd_icon_chose_dis);
        }
    }

    public String getGoodsId() {
        // Returns the goods name when goods exists, otherwise the rule id, so giftItemInfo must be
        // set if goods is null.
        return goods != null ? goods.getName() : giftItemInfo.getRuleId();
    }

    public void setSelect(boolean flag) {
        L.v("select");
        selected = flag;
        if (selected) {
            selectImage.setBackgroundResource(R.drawable.dkxd_icon_chose_se);
        } else {
            selectImage.setBackgroundResource(R.drawable.dkxd_icon_chose_dis);
        }
    }

    public void setOnClick(OnClickListener onClick) {
        // Only the logo image gets the listener; taps elsewhere on the cell are not routed to it.
        logoView.setOnClickListener(onClick);
    }
}
