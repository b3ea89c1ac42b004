/*
 * Binds the message detail screen's views onto a MessageDetailActivity after the base binder has
 * run, and clears them again on unbind. The toolbar title is looked up as optional, so that field
 * may stay null. The time row and the content text are required, so a missing view makes binding
 * fail.
 */
package com.telderix.shine.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

public class MessageDetailActivity$$ViewBinder<T extends MessageDetailActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.mToolbarTitle = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.toolbar_title, null), R.id.toolbar_title, "field 'mToolbarTitle'");
        target.messageTime = (CommonLeftIconRightButtonRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_time, "field 'messageTime'"), R.id.message_time, "field 'messageTime'");
        target.msgContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.msg_title, "field 'msgContent'"), R.id.msg_title, "field 'msgContent'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing the references lets the activity let go of its views once it is unbound.
        target.mToolbarTitle = null;
        target.messageTime = null;
        target.msgContent = null;
    }
}
