/*
 * Row view that inflates data_order_report_view and fills four text fields: a name, a point count,
 * an order count and an amount. initData colors the fields depending on whether a name is given,
 * and the list overload forwards the first four strings to it.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.StrUtils;

import java.util.List;

public class DataOrderReportView extends LinearLayout {

    public DataOrderReportView(Context context) {
        super(context);
        initView();
    }

    public DataOrderReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.data_order_report_view, this);

    }

    public void initData(String orderName,String orderPointCount,String orderCount,String orderAmount){
        // colorId starts as the title color. When StrUtils.isNull(orderName) is true, the name
        // keeps its layout color and the three counts use the title color; otherwise all four
        // fields switch to the content color.
        int colorId = getResources().getColor(R.color.data_order_report_title_color);
        if(StrUtils.isNull(orderName)){
        }else{
            colorId = getResources().getColor(R.color.data_order_report_cont_color);
            ((TextView) findViewById(R.id.tv_order_name)).setTextColor(colorId);
        }
        ((TextView) findViewById(R.id.tv_point_count)).setTextColor(colorId);
        ((TextView) findViewById(R.id.tv_order_count)).setTextColor(colorId);
        ((TextView) findViewById(R.id.tv_order_amount)).setTextColor(colorId);

        ((TextView) findViewById(R.id.tv_order_name)).setText(orderName);
        ((TextView) findViewById(R.id.tv_point_count)).setText(orderPointCount);
        ((TextView) findViewById(R.id.tv_order_count)).setText(orderCount);
        ((TextView) findViewById(R.id.tv_order_amount)).setText(orderAmount);

    }

    /**
     * A list with fewer than four items leaves the row unchanged, and items after index 3 are
     * ignored.
     */
    public void initData(List<String> strList){
        if(strList.size()>=4){
            initData(strList.get(0),strList.get(1),strList.get(2),strList.get(3));
        }
    }
}
