/*
 * Shows one sign record in detail: the related user's name, the sign-in and sign-out times, the
 * time between them and the two addresses. onCreate reads the TaskInfo passed under the
 * "serialTask" extra and, when one is present, showTask fills the views. Each address that is
 * present is registered as clickable, and onClick then opens MarkMapActivity at that address's
 * coordinates. showTask stores each address text so onClick can send it along with the matching
 * coordinates.
 */
package com.telderix.shine.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.telderix.shine.widget.CommonTwoTextLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SignDetail extends BaseActivity {

    @Bind(R.id.sign_obj_name)
    CommonTwoTextLayout signObjName;
    @Bind(R.id.sign_in_time)
    CommonTwoTextLayout signInTime;
    @Bind(R.id.sign_in_address)
    CommonLeftIconRightButtonRelativeLayout signInAddress;
    @Bind(R.id.sign_out_time)
    CommonTwoTextLayout signOutTime;
    @Bind(R.id.sign_out_address)
    CommonLeftIconRightButtonRelativeLayout signOutAddress;
    @Bind(R.id.sign_elapsed_time)
    CommonTwoTextLayout signElapsedTime;
    @Bind(R.id.line)
    TextView line;
    @Bind(R.id.root)
    LinearLayout root;

    /**
     * Set from whether an intent exists; onCreate also needs a non-null task before it shows
     * anything.
     */
    private boolean hasTask = false;

    /**
     * Ids of the address rows that had a value; showTask hands them to setViewClickListener once
     * both rows are decided.
     */
    private ArrayList<Integer> clickableIds = new ArrayList<>();
    private TaskInfo task = null;
    /**
     * Address texts split out by showTask and reused by onClick as the map point's detail; they
     * stay empty when that address is absent.
     */
    private String signInAddressText = "";
    private String signOutAddressText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            hasTask = true;
            // A missing extra gives null, which the check below catches.
            task = (TaskInfo) intent.getSerializableExtra("serialTask");
        } else {
            hasTask = false;
        }
        // Without a task, the views keep their layout defaults and only a toast is shown.
        // Clickable ids are added only inside showTask, so onClick can rely on task being
        // set.
        if (hasTask && task != null) {
            showTask();
        } else {
            Toast.makeText(this,R.string.sign_detail_data_failed, Toast.LENGTH_SHORT).show();
        }

    }



    private void showTask() {
        signObjName.setContent(task.getRelatedUserName());
        Date startDate = task.getStartDate();
        // The sign-out time comes from the task's updated timestamp, the same field the record
        // list shows as sign-out.
        Date endDate = task.getUpdated();
        if (startDate == null) {
            signInTime.setContent(getString(R.string.no_record));
        } else {
            signInTime.setContent(formatDateTime(startDate));
        }
        if (endDate == null) {
            signOutTime.setContent(getString(R.string.no_record));
        } else {
            signOutTime.setContent(formatDateTime(endDate));
        }
        // The elapsed time and its separator line are made visible only when both ends exist;
        // otherwise their visibility stays as the layout sets it. StrUtils.getDateElapsed receives
        // the end date first.
        if (startDate != null && endDate != null) {
            signElapsedTime.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            signElapsedTime.setContent(StrUtils.getDateElapsed(endDate, startDate));
        }
        String addressData = task.getAddress();
        L.v("addressData : " + addressData);

        // sign-in and sign-out addresses are stored together, separated by '@'
        if (addressData == null) {
            signInAddress.setSubTitle(R.string.no_record);
            signInAddress.setActionVisibility(View.GONE);
            signOutAddress.setSubTitle(R.string.no_record);
            signOutAddress.setActionVisibility(View.GONE);
        } else {
            // split drops trailing empty parts. "A@B" gives two entries. "A@" or "A" gives one, so
            // the sign-out row shows no record. "@B" gives an empty sign-in text.
            String[] addresses = addressData.split("@");
            int len = addresses.length;
            if (len > 0 && addresses[0] != null) {
                signInAddress.setSubTitle(addresses[0]);
                // Only a present address becomes clickable; a missing one also has its action
                // button hidden.
                clickableIds.add(R.id.sign_in_address);
                signInAddressText = addresses[0];
            } else {
                signInAddress.setSubTitle(R.string.no_record);
                signInAddress.setActionVisibility(View.GONE);
            }
            if (len > 1 && addresses[1] != null) {
                signOutAddress.setSubTitle(addresses[1]);
                clickableIds.add(R.id.sign_out_address);
                signOutAddressText = addresses[1];
            } else {
                signOutAddress.setSubTitle(R.string.no_record);
                signOutAddress.setActionVisibility(View.GONE);
            }
        }
        setViewClickListener(clickableIds, root);
    }



    @Override
    public void onClick(View v) {
        // Only the two address ids are handled; sign-in uses the task's start coordinates and
        // sign-out its end coordinates.
        switch (v.getId()) {
            case R.id.sign_in_address:
                PointUser point = new PointUser();
                point.setLatitude(task.getStartLat());
                point.setLongitude(task.getStartLng());
                point.setAddressDetail(signInAddressText);

                L.v("sign record pos :lat " + task.getStartLat() + ", lng " + task.getStartLng());
                Intent intent = new Intent(this, MarkMapActivity.class);
                intent.putExtra(Constant.USER_OBJ, point);
                intent.putExtra(Constant.MODEL_NAV, true);
                startActivity(intent);
                break;

            case R.id.sign_out_address:
                PointUser point_ = new PointUser();
                point_.setLatitude((task.getEndLat()));
                point_.setLongitude(task.getEndLng());
                point_.setAddressDetail(signOutAddressText);

                L.v("sign record pos :lat " + task.getEndLat() + ", lng " + task.getEndLng());
                Intent intent_ = new Intent(this, MarkMapActivity.class);
                intent_.putExtra(Constant.USER_OBJ, point_);
                intent_.putExtra(Constant.MODEL_NAV, true);
                startActivity(intent_);
                break;

            default:
                break;
        }
    }

    private String formatDateTime(Date date) {
        // The pattern gives year-month-day and 24-hour time to the minute, in the device's default
        // locale and time zone; a new formatter per call shares no state between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

}
