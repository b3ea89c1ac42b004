/*
 * Builds a confirmation dialog whose whole view tree is made in code, not from a layout. The
 * Builder collects a title, a message and up to two button texts with their listeners from string
 * resources. create then stacks the optional title and message TextViews and a right-aligned row
 * of text buttons in a white vertical LinearLayout, with sizes in density-scaled pixels and button
 * text in ColorPrimary. The window has no title bar and a transparent background, so only the
 * white layout is visible.
 */
package com.telderix.shine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

/**
 * 应用风格的确认对话框：标题、内容和底部的 取消/确定 按钮，用 Builder 创建。
 * 按钮被点时把对话框和 BUTTON_NEGATIVE / BUTTON_POSITIVE 交给对应的监听，对话框由监听自己关闭。
 */
public class ShineDialog extends Dialog {

    /**
     * A bare Dialog with no content; the Builder supplies the content view.
     */
    public ShineDialog(Context context) {
        super(context);
    }

    /**
     * Setters chain, and calling one twice keeps the last value. Anything not set stays null and
     * is left out of the dialog.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int titleRes) {
            // getText keeps any styling in the string resource, because the text is held as a
            // CharSequence.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(@StringRes int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        /**
         * Text and listener are stored together; a null listener makes the button simply dismiss.
         */
        public Builder setPositiveButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textRes);
            this.negativeListener = listener;
            return this;
        }

        public ShineDialog create() {
            // Each create makes a new dialog from the builder's current values, so the builder can
            // be reused.
            final ShineDialog dialog = new ShineDialog(context);
            // Window features must be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            // 16 dp in pixels, e.g. 32 at density 2; halves of it are used between neighbouring
            // elements.
            int padding = (int) (16 * density);
            int primary = context.getResources().getColor(R.color.ColorPrimary);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            // At least 280 dp wide, so short texts do not shrink the dialog.
            content.setMinimumWidth((int) (280 * density));

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setTextColor(Color.BLACK);
                // The title's bottom and the message's top each take half the padding, so the gap
                // between them equals one full padding.
                titleView.setPadding(padding, padding, padding, padding / 2);
                content.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setPadding(padding, padding / 2, padding, padding);
                content.addView(messageView);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // END puts the buttons at the trailing side, on the right in left-to-right layouts.
            buttons.setGravity(Gravity.END);
            // The negative button is added first, so it sits to the left of the positive one.
            if (negativeText != null) {
                buttons.addView(createButton(dialog, negativeText, primary, negativeListener,
                        DialogInterface.BUTTON_NEGATIVE, padding));
            }
            if (positiveText != null) {
                buttons.addView(createButton(dialog, positiveText, primary, positiveListener,
                        DialogInterface.BUTTON_POSITIVE, padding));
            }
            content.addView(buttons);

            dialog.setContentView(content);
            if (dialog.getWindow() != null) {
                // This removes the default window frame, so the white content alone defines the
                // dialog's look.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /**
         * The parameters are final because the click listener below captures them.
         */
        private TextView createButton(final ShineDialog dialog, CharSequence text, int color,
                                      final DialogInterface.OnClickListener listener, final int which, int padding) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(padding, padding / 2, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The dialog stays open unless the listener itself dismisses it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
