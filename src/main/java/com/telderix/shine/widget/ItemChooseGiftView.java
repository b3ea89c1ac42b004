/*
 * Shows the gifts chosen for one item as a single text line, with a choose button while nothing is
 * picked. Constructors set string defaults, inflate the layout and call updateViews, which
 * rebuilds the label from giftItems, emptyText and allSendCount. setIvChooseGift is the only call
 * after construction that rebuilds the label; setAllSendCount and setMarketId just store values.
 * marketId is held for callers and is never read inside the view.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.bean.GiftItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是选择赠品 选中赠品后效果的界面.
 */
public class ItemChooseGiftView extends RelativeLayout {

    private TextView nameView;
    private ImageView chooseButton;
    private List<GiftItemInfo> giftItems;
    private String emptyText;
    /**
     * Stays 0 in the layout constructors; at 0 or below, updateViews writes no quantity suffix.
     */
    private int allSendCount;
    private String countSuffix;
    private String marketId;

    public ItemChooseGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.giftItems = new ArrayList<>();
        this.emptyText = "";
        this.marketId = "";
        this.countSuffix = " x";
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_gift_view, this);//为这个view 添加相应的样式.
        updateViews();
    }

    public ItemChooseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.giftItems = new ArrayList<>();
        this.emptyText = "";
        this.marketId = "";
        this.countSuffix = " x";
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_gift_view, this);
        updateViews();
    }

    /**
     * A null gift leaves the list empty, so the view starts in its not-chosen state showing
     * emptyText.
     */
    public ItemChooseGiftView(Context context, GiftItemInfo giftItemInfo, int allSendCount) {
        super(context);
        this.giftItems = new ArrayList<GiftItemInfo>();
        this.emptyText = "";
        this.marketId = "";
        this.countSuffix = " x";
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_gift_view, this);
        if (giftItemInfo != null) {
            this.giftItems.add(giftItemInfo);
        }
        this.allSendCount = allSendCount;
        updateViews();
    }

    public ItemChooseGiftView(Context context, GiftItemInfo giftItemInfo, int allSendCount, String emptyText) {
        super(context);
        this.giftItems = new ArrayList<>();
        this.emptyText = "";
        this.marketId = "";
        this.countSuffix = " x";
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_gift_view, this);
        if (giftItemInfo != null) {
            this.giftItems.add(giftItemInfo);
        }
        this.allSendCount = allSendCount;
        this.emptyText = emptyText;
        updateViews();
    }

    public void setIconId(int iconId) {
        ImageView leftImage = findViewById(R.id.image_left);
        leftImage.setBackgroundResource(iconId);
        // Swapping in a left icon also hides the choose button, so the cell no longer offers
        // choosing.
        chooseButton.setVisibility(View.GONE);
    }

    /**
     * Takes effect only on the next updateViews, which runs when setIvChooseGift is called.
     */
    public void setAllSendCount(int allSendCount) {
        this.allSendCount = allSendCount;
    }

    /**
     * 设置marketId.
     */
    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketId() {
        return this.marketId;
    }

    /**
     * Child views are looked up again on every call, so the fields always point at this view's
     * current children. Three cases: an empty list shows emptyText and the button, one gift shows
     * its name, and several are joined with spaces.
     */
    private void updateViews() {
        nameView = findViewById(R.id.tv_gift_name);
        chooseButton = findViewById(R.id.iv_choose_gift);
        String tempCount = "";
        if (giftItems.size() == 0) {
            //还未选择赠品
            chooseButton.setVisibility(View.VISIBLE);
            nameView.setText("" + emptyText);
        } else if (giftItems.size() == 1) {
            if (allSendCount > 0) {//设置赠品数，避免出现负数
                if (giftItems.get(0).getAmount() != null) {
                    // An amount of 2 with allSendCount 3 gives "Name x6". A null amount gives no
                    // suffix.
                    tempCount = countSuffix + giftItems.get(0).getAmount().intValue() * allSendCount;
                }
            }
            nameView.setText((giftItems.get(0).getGoods() != null ? giftItems.get(0).getGoods().getName() : giftItems.get(0).getRuleId()) + tempCount);
        }else{
            // The label is cleared and then appended to gift by gift, so the text starts with a
            // space, for example " A x2 B x4".
            nameView.setText("");
            for(GiftItemInfo giftItemInfo : giftItems){
                tempCount = "";
                if(allSendCount > 0){
                    if(giftItemInfo.getAmount() != null){
                        tempCount = countSuffix + allSendCount * giftItemInfo.getAmount().intValue();
                    }
                }
                nameView.setText(nameView.getText() + " " + (giftItemInfo.getGoods() != null ? giftItemInfo.getGoods().getName() : giftItemInfo.getRuleId()) + tempCount);
            }
        }
    }

    /**
     * 获取当前赠品商品名称和数量。
     */
    public String getTvNameText() {
        return nameView.getText().toString();
    }

    /**
     * 设置 赠品ivGift
     */
    public void setIvChooseGift(List<GiftItemInfo> giftItemInfos) {
        // Null is ignored and the old list and label are kept. Otherwise the caller's list object
        // itself is stored, so later changes to it show up in getGiftItemInfo.
        if (giftItemInfos != null) {
            this.giftItems = giftItemInfos;
            updateViews();
        }
    }

    public void setOnChooseGiftClick(OnClickListener onClick) {
        chooseButton.setOnClickListener(onClick);
    }

    public void hideChooseBtn() {
        chooseButton.setVisibility(View.GONE);
    }

    public List<GiftItemInfo> getGiftItemInfo() {
        return this.giftItems;
    }

}
