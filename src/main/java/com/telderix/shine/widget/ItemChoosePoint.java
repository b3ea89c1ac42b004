/*
 * Shows one chosen point as a label with a delete button, built from either a PointUser or a plain
 * name. Each constructor inflates the layout and calls updateViews, which looks up the two child
 * views and sets the label once. The layout constructors supply neither source, so their label
 * keeps the layout's text.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.utils.StrUtils;

public class ItemChoosePoint extends RelativeLayout {

    private PointUser pointUser;

    private TextView nameView;

    private ImageView deleteButton;

    private String name;

    public ItemChoosePoint(Context context, String name) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_point, this);
        this.name = name;
        updateViews();
    }

    /**
     * Built this way, name stays null, so getName returns null and the label falls back to name
     * only if the company name fails the check.
     */
    public ItemChoosePoint(Context context, PointUser pointUser) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_point, this);
        this.pointUser = pointUser;
        updateViews();
    }

    public ItemChoosePoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_point, this);
        updateViews();
    }

    public ItemChoosePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_choose_point, this);
        updateViews();
    }

    private void updateViews() {
        nameView = findViewById(R.id.tv_point_name);
        deleteButton = findViewById(R.id.image_del);
        // The company name wins when it passes StrUtils.isNotNull; otherwise the plain name is
        // used. If neither passes, the text is left unchanged.
        if (pointUser != null && StrUtils.isNotNull(pointUser.getCompanyName())) {
            nameView.setText(pointUser.getCompanyName());
        } else if (StrUtils.isNotNull(name)) {
            nameView.setText(name);
        }
    }

    public void setOnDeleclick(OnClickListener onClick) {
        // The listener is attached to the delete image only; removing the view is left to the
        // caller.
        deleteButton.setOnClickListener(onClick);
    }

    public void hideDeleteBtn() {
        deleteButton.setVisibility(GONE);
    }

    public PointUser getPointUser() {
        return pointUser;
    }

    public String getName() {
        return name;
    }

}
