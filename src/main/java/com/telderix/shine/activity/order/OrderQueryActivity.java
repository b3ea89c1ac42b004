/*
 * Collects order search criteria (chosen point, start and end date, device type and order number)
 * and opens either the order record or the order report screen with them. Clicks reach the
 * annotated methods through the view binder; point and device type choices come back through
 * onActivityResult, and dates through a DatePickerDialog callback that stores a DateSelection.
 * Both search actions build a new SerializableRequestOrder from the widget state at click time.
 * pointUsers is shared by the click handlers, onActivityResult and the point list callback, and is
 * created in onCreate.
 */
package com.telderix.shine.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.dialog.DialogDeviceTypeActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.entity.SerializableRequestOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointListRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonItemChoosePointLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonItemWithEditLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查询界面
 */
public class OrderQueryActivity extends BaseActivity {

    private DatePickerDialog datePickerDialog;

    private ArrayList<PointUser> pointUsers;
    /**
     * Null until the user picks a date; a null bound is passed on as null and leaves the other
     * date dialog unlimited.
     */
    private DateSelection startDate, endDate;

    private PointListRequest pointListRequest = new PointListRequest();

    @Bind(R.id.btn_query_order_detail)
    Button btnQueryOrderDetail;
    @Bind(R.id.btn_query_report)
    Button btnQueryReport;
    @Bind(R.id.l_choose_point)
    CommonItemChoosePointLayout lChoosePoint;
    @Bind(R.id.l_order_startDate)
    CommonItemNoEditLayout lOrderStartDate;
    @Bind(R.id.l_order_endDate)
    CommonItemNoEditLayout lOrderEndDate;
    @Bind(R.id.l_order_device_type)
    CommonItemNoEditLayout lOrderDeviceType;
    @Bind(R.id.l_order_no)
    CommonItemWithEditLayout lOrderNo;

    @OnClick(R.id.l_choose_point)
    void addPoint(View view) {
        btnQueryReport.clearAnimation();
        Intent intent = new Intent(this, PointListActivity.class);
        // Request code 100 marks the point picker, but onActivityResult tells results apart by
        // result code, not by this request code.
        intent.putExtra("pointListModel", 2);
        ArrayList<String> integers = new ArrayList<>();
        integers.add(Member.RELEASE.getId().toString());
        intent.putStringArrayListExtra("userType", integers);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.btn_query_order_detail)
    void gotoOrderRecord(View view) {
        // 跳转到订单记录界面
        Intent intent = new Intent(this, OrderRecordActivity.class);
        SerializableRequestOrder serializableQuestOrder = new SerializableRequestOrder();

        // The field is replaced by the list the point layout reports now, so later steps see the
        // current selection; only the first point is passed as a whole object.
        pointUsers = getChosenPoints();
        if (!pointUsers.isEmpty()) {
            intent.putExtra("serialPointUser", pointUsers.get(0));
        }

        //选中的点位
        serializableQuestOrder.setPointUserIdList(getChosenPointIds());

        //订单开始时间date
        serializableQuestOrder.setStartDate(startDate == null ? null : startDate.toDate());
        //订单编号
        String orderNo = lOrderNo.getEditText().trim();
        // The order number is normalised: every lowercase t becomes T and a leading T is added
        // when missing, so t123 and 123 both become T123, and 12t3 becomes T12T3. An entry that
        // fails StrUtils.isNotNull leaves the tid unset.
        if (StrUtils.isNotNull(orderNo)) {
            orderNo = orderNo.replaceAll("t", "T");
            if (!orderNo.startsWith("T")) {
                orderNo = "T" + orderNo;
            }
            serializableQuestOrder.setTid(orderNo);
        }

        //订单结束时间date
        serializableQuestOrder.setEndDate(endDate == null ? null : endDate.toDate());
        // The device type label shown in the layout is converted through
        // ViewUtils.getDeviceTypeForEn before it goes into the request.
        serializableQuestOrder.setDeviceType(ViewUtils.getDeviceTypeForEn(mContext, lOrderDeviceType.getCont()));

        intent.putExtra("serialiableOrderQuest", serializableQuestOrder);

        L.v("start date" + serializableQuestOrder.getStartDate());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries a chosen point from the point picker, and result code 200 carries the
        // device type text under r from the device type dialog.
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("serialPointUser")) {
                PointUser pointUser = (PointUser) data.getExtras().getSerializable("serialPointUser");
                L.v("pointUser = " + pointUser);

                // pointUsers then holds only this one point, which is pushed to the point layout.
                pointUsers.clear();
                pointUsers.add(pointUser);
                lChoosePoint.setPoints(pointUsers);
            }
        } else if (resultCode == 200) {
            //设备类型
            String result = data.getStringExtra("r");
            // A result that fails StrUtils.isNotNull keeps the previous device type.
            if (StrUtils.isNotNull(result)) {
                lOrderDeviceType.setCont(result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_query_report)
    void gotoOrderReport(View view) {

        hideKeyboard();
        // 跳转到订单报表界面
        Intent intent = new Intent(this, OrderReportActivity.class);
        pointUsers = getChosenPoints();
        if (!pointUsers.isEmpty()) {
            // Only the first chosen point is sent as pointId and as a whole object; the full ID
            // list goes inside the request.
            intent.putExtra("pointId", pointUsers.get(0).getUserId());
            intent.putExtra("serialPointUser", pointUsers.get(0));
        }
        SerializableRequestOrder serializableQuestOrder = new SerializableRequestOrder();
        // Unlike the record search, the report request carries no order number or device type.
        serializableQuestOrder.setPointUserIdList(getChosenPointIds());
        serializableQuestOrder.setStartDate(startDate == null ? null : startDate.toDate());
        serializableQuestOrder.setEndDate(endDate == null ? null : endDate.toDate());
        intent.putExtra("serialiableOrderQuest", serializableQuestOrder);

        startActivity(intent);

    }

    @OnClick(R.id.l_order_startDate)
    void showDateDialog(View view) {
        showDatePickerDialog(true);
    }

    @OnClick(R.id.l_order_endDate)
    void showEndDateDialog(View view) {
        showDatePickerDialog(false);
    }

    @OnClick(R.id.l_order_device_type)
    void showDeviceTypeDialog(View view) {
        showDeviceTypeDialog();
    }

    /**
     * Clicks on this screen are handled by the annotated methods, so this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    private void hideKeyboard() {
        // Runs only when some view has focus, since the window token comes from that view; a
        // NullPointerException inside is logged and ignored.
        if (getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_query);

        pointUsers = new ArrayList<>();

        lChoosePoint.addDefaultItem();
    }

    public void showDatePickerDialog(final boolean isStart) {
        // The dialog opens on today unless a date was already picked for this bound, in which case
        // it reopens on that date.
        Calendar calendar = Calendar.getInstance();
        if (isStart) {
            if (startDate != null) {
                calendar.setTimeInMillis(startDate.getTimeInMillis());
            }
        } else {
            if (endDate != null) {
                calendar.setTimeInMillis(endDate.getTimeInMillis());
            }
        }
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                if (isStart) {
                    startDate = new DateSelection();
                    startDate.setFromPicker(datePicker, isStart);
                    lOrderStartDate.setCont(startDate.formatDate());
                } else {
                    endDate = new DateSelection();
                    endDate.setFromPicker(datePicker, isStart);
                    lOrderEndDate.setCont(endDate.formatDate());
                }
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Limits are set on the shown dialog's picker: the start picker stops at the chosen end
        // and the end picker starts at the chosen start, keeping start no later than end.
        datePickerDialog.show();

        DatePicker datePicker = datePickerDialog.getDatePicker();
        if (isStart && endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        } else if (!isStart && startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }

    }

    /**
     * Holds one picked day: year, 1-based month and day for display, plus the instant used in the
     * search request.
     */
    class DateSelection {
        private int year;
        private int month;
        private int day;
        private long timeMillis;

        private String formatDate() {
            // The resource is a format pattern filled with year, month and day in that order.
            return String.format(getString(R.string.date_year_month_day), year, month, day);
        }

        public void setFromPicker(DatePicker picker, boolean isStart) {
            setYear(picker.getYear());
            // DatePicker months count from 0, so picking the first month stores 1 here for
            // display.
            setMonth(picker.getMonth() + 1);
            setDay(picker.getDayOfMonth());
            // The stored instant is the start or end of the picked day, as built by getDateMillis.
            setTimeInMillis(getDateMillis(picker, isStart));
            L.v("datepic time =" + getTimeInMillis());
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public long getTimeInMillis() {
            return timeMillis;
        }

        public void setTimeInMillis(long timeInMillis) {
            this.timeMillis = timeInMillis;
        }

        public Date toDate() {
            Date rtn = new Date();
            rtn.setTime(timeMillis);
            return rtn;
        }
    }

    public void showDeviceTypeDialog() {
        Intent intent = new Intent();
        intent.setClass(mContext, DialogDeviceTypeActivity.class);
        intent.putExtra("r", lOrderDeviceType.getCont());
        // The current text goes along under r, and onActivityResult expects the choice back under
        // the same key with result code 200.
        startActivityForResult(intent, 200);
    }

    private ArrayList<PointUser> getChosenPoints() {
        return lChoosePoint.getAllPoints();
    }

    private List<String> getChosenPointIds() {
        List<PointUser> pointUsers = getChosenPoints();
        List<String> rtn = new ArrayList<>();
        for (PointUser pointUser : pointUsers) {
            // Points whose user ID fails StrUtils.isNotNull are skipped, so the list can be
            // shorter than the selection, or empty.
            if (StrUtils.isNotNull(pointUser.getUserId())) {
                rtn.add(pointUser.getUserId());
                L.v("point userid = " + pointUser.getUserId());
            }
        }
        return rtn;
    }

    private void loadPointList() {
        pointListRequest.setAdminId(AppConfig.getAdminId());
        pointListRequest.setUserTypeList(Arrays.asList("4", "0"));
        GsonRequest<PointListResponse> getPointGson = new GsonRequest<>("http://api.shop.example/api/point/list", pointListRequest,
                PointListResponse.class, new Response.Listener<PointListResponse>() {
            @Override
            public void onResponse(PointListResponse response) {
                handlePointListResult(response);
            }
            private void handlePointListResult(PointListResponse response) {
                dismissLoadingDialog();
                // A positive status with data replaces pointUsers with the returned content and
                // shows it in the layout if that view is still set; status -2 shows an auth
                // failure toast and logs the user out; any other status shows a generic failure.
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        if (response.getData().getContent() != null && response.getData().getContent().size() >= 0) {
                            pointUsers.clear();
                            pointUsers.addAll(response.getData().getContent());
                            if (lChoosePoint != null) {
                                lChoosePoint.setPoints(pointUsers);
                            }
                        }
                    } else {
                        showSnackMsg(R.string.no_data);
                    }
                } else if (response.getStatus() == -2) {
                    Toast.makeText(OrderQueryActivity.this, R.string.error_auth_failed,
                            Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();
                } else {
                    showSnackMsg(R.string.request_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackMsg(R.string.net_work_connect_error);
                dismissLoadingDialog();
                L.e(error.toString());
            }
        });
        // Queued before the loading dialog is shown; both the success and error callbacks dismiss
        // it.
        startRequest(getPointGson);

        showLoadingDialog();
    }

    private long getDateMillis(DatePicker picker, boolean isStart) {
        // Builds the instant in the device's default time zone: a start bound is the first
        // millisecond of the day, 00:00:00.000, and an end bound the last, 23:59:59.999, so a
        // search from a day to the same day covers that whole day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(),
                picker.getMonth(),
                picker.getDayOfMonth(),
                isStart ? 0 : 23,
                isStart ? 0 : 59,
                isStart ? 0 : 59);
        // Calendar.set with date and time fields leaves the milliseconds from getInstance
        // untouched, so they are fixed here; without this each bound would carry a random fraction
        // of a second.
        calendar.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        return calendar.getTimeInMillis();
    }
}
