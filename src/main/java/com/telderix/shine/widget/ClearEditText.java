package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows its right compound drawable as a clear button only while it holds text. A
 * release near the right edge empties it.
 */
public class ClearEditText extends EditText {
    // 删除按钮的引用

    private Drawable clearDrawable;
    private Rect drawableBounds;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setEditTextDrawable();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The override below remembers the right drawable, so clearing all drawables keeps it for
     * showing again. If no right drawable was ever set, nothing appears.
     */
    public void setEditTextDrawable() {
        // 如果文本编辑框的内容为空
        // 则不显示删除按钮
        if (getText().toString().length() == 0) {
            setCompoundDrawables(null,null,null,null);
        // 如果文本编辑框的内容不为空
        // 显示删除按钮
        } else {
            setCompoundDrawables(null,null,clearDrawable,null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The right drawable is kept, so the clear button shows again after the view is attached
        // again; the bounds are read again on the next release.
        drawableBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断是否点击了删除按钮
        if (clearDrawable != null && getText().length() > 0
                && event.getAction() == MotionEvent.ACTION_UP) {
            drawableBounds = clearDrawable.getBounds();
            // View-local X is compared with getWidth(), the right edge in view coordinates. With
            // a 24px drawable, the zone starts 72px left of that edge.
            if ((int) event.getX() > getWidth()-drawableBounds.width()*3) {
                setText("");
                // The release becomes a cancel, so the base class does not also treat it as a
                // click.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left,top,right,bottom);
    }
}
