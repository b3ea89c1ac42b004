/*
 * Row helper for list adapters: get either inflates a new row or recovers the holder stored as the
 * recycled row's tag, updating its position. Child views are looked up by id once and kept in a
 * SparseArray, and the setters go through that cache. Most setters return this so calls can be
 * chained; setAmountViewListener, setViewVisibility and setViewClickListener return nothing.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.R;
import com.telderix.shine.event.DataChangeListener;
import com.telderix.shine.widget.AmountChooseView;

public class ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by getView; a missing id stores null, which
     * reads back as absent, so it is searched again on each call.
     */
    private final SparseArray<View> views;
    private View convertView;
    private int position;
    //构造方法私有，只能通过get方法获取实例
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // Position is stored so getPosition reports the row this holder was last bound to.
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflated against parent for layout params but not attached; the adapter returns
        // getConvertView to the list, which attaches it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it when the list hands this row
        // back as convertView.
        convertView.setTag(this);
    }
    /**
     * layoutId is only used when convertView is null. A recycled view must carry a ViewHolder tag:
     * any other tag throws ClassCastException and a missing tag makes the position update throw
     * NullPointerException.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过ViewId获取控件
     */

    public <T extends View> T getView(int viewId) {

        // The first lookup of an id walks the row with findViewById; later lookups are a
        // SparseArray read.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // 根据泛型  强转，不用我们在强转一次
        return (T) view;
    }
    public ViewHolder setEditText(int viewId, String text) {
        // No null check: an id absent from the row throws NullPointerException, unlike the String
        // setText below.
        EditText view = getView(viewId);
        view.setText(text);
        return this;
    }
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null){
            view.setText(text);
        }
        return this;
    }

    /**
     * Requires the id to resolve to an AmountChooseView; the assignment casts, so any other view
     * type throws ClassCastException.
     */
    public void setAmountViewListener(int viewId, DataChangeListener dataChangeListener){
        AmountChooseView view = getView(viewId);
        view.setDataChangeListener(dataChangeListener);
    }

    public ViewHolder setText(int viewId, @StringRes int stringRes) {
        TextView view = getView(viewId);
        view.setText(stringRes);
        return this;
    }

    public ViewHolder setTextDrawLeft(int viewId, Drawable drawable) {
        TextView view = getView(viewId);
        // setCompoundDrawablesWithIntrinsicBounds sets all four sides, so this also clears any
        // top, right or bottom drawable; setTextDrawRight likewise clears the left one.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public ViewHolder setTextDrawRight(int viewId, Drawable drawable) {
        TextView view = getView(viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public ViewHolder setTextColor(int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setImageResource(int viewId, @DrawableRes int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }
    /*
      glide设置图片（String url）
   */
    public ViewHolder setImageBackground(int viewId, String url){
        ImageView view = getView(viewId);
        // Glide is bound to the row's own context; the order_default placeholder shows and a 10%
        // thumbnail loads before the full center-cropped image.
        Glide.with(getConvertView().getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.order_default)
                .thumbnail(0.1f)
                .into(view);

        return this;
    }
    public ViewHolder setTextViewBackgroundColor(int viewId, int backColor){
        TextView view = getView(viewId);
        if (view != null){
            view.setBackgroundColor(backColor);
        }
        return this;
    }
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
    public void setViewVisibility(int viewId, int visibility){
        View view = getView(viewId);
        // Null-safe like setText(String); ids not in the row are ignored.
        if (view != null){
            view.setVisibility(visibility);
        }
    }


    public void setViewClickListener(int viewId, View.OnClickListener createDeliveryOutboundOrderTipsClicker) {
        View view = getView(viewId);
        if (view != null){
            view.setOnClickListener(createDeliveryOutboundOrderTipsClicker);
        }
    }

    public int getPosition(){
        return position;
    }
}
