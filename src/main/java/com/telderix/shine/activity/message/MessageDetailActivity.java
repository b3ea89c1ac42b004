/*
 * Shows one message passed in through the launching intent and, if that message is still unread,
 * tells the server to mark it read. onCreate inflates the layout and binds the views before it
 * reads the "message" extra, because showMessage writes into the bound fields; it then records an
 * analytics event. showMessage fills in the title, time and content. Only a receive status of 0
 * calls markMessageRead, which posts a one-id request and handles the returned status in its
 * listener.
 */
package com.telderix.shine.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.Message;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.MessageListResponse;
import com.telderix.shine.request.MessageReadRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageDetailActivity extends BaseActivity {
    /**
     * This may be null because the binder looks the view up as optional, so showTypeTitle checks
     * it before use.
     */
    @Nullable
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.message_time)
    CommonLeftIconRightButtonRelativeLayout messageTime;
    @Bind(R.id.msg_title)
    TextView msgContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            showMessage((Message) intent.getSerializableExtra("message"));
        }
        MobclickAgent.onEvent(mContext, "messageDetail");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The toolbar text comes from a fixed string resource, and the activity title is then set to
     * an empty string.
     */
    private void showTypeTitle(String msgTitle) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.msg_normal_type));
        }
        setTitle("");
    }

    private void showMessage(Message message) {
        // A missing extra arrives here as null; it is logged, and nothing is shown or marked read.
        if (message == null) {
            L.e("message is null");
            return;
        }
        showTypeTitle(message.getTitle());
        messageTime.setSubTitle(formatReceiveTime(message.getReveiceDatetime()));
        msgContent.setText(message.getContent());
        // Only status 0 sends the read request, so opening a message that is already read makes no
        // network call.
        if (message.getReceivestatus().byteValue() == 0) {
            markMessageRead(String.valueOf(message.getId()));
        }
    }

    private String formatReceiveTime(Date reveiceDate) {
        // A new formatter is made on each call, and the pattern gives a 19-character timestamp on
        // a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(reveiceDate);
    }

    /*
    * 标记为已读
    * */
    private void markMessageRead(String messageId) {
        // The loading dialog shown here is dismissed in both the success and the error listener
        // below.
        showLoadingDialog();
        MessageReadRequest mReadRequest = new MessageReadRequest();
        mReadRequest.setAdminId(AppConfig.getAdminId());
        mReadRequest.setUserId(AppConfig.getUserId());
        mReadRequest.setUsername(AppConfig.getUserName());
        // The request takes a list of ids, and here that list holds just this one message.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(messageId);
        mReadRequest.setIds(ids);
        startRequest(new GsonRequest<>("https://api.shop.example/api/user/message/read", mReadRequest, MessageListResponse.class,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        MessageListResponse readResponse = (MessageListResponse) response;
                        handleReadResponse(readResponse);
                    }

                    private void handleReadResponse(MessageListResponse response) {
                        dismissLoadingDialog();
                        // A status above 0 is success and is only logged. A status of -2 means
                        // authentication failed, so the user sees a toast and is logged out. Any
                        // other status logs the server's message.
                        if (response.getStatus() > 0) {
                            L.v("read success");
                        } else if (response.getStatus() == -2) {
                            Toast.makeText(MessageDetailActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            L.e(response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString());
            }
        }));
    }
}
