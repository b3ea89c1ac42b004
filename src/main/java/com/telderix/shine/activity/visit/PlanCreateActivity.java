/*
 * A form for creating a visit plan. Each row opens a picker activity with its own request code,
 * and onActivityResult writes the chosen value back into calendar, task or remindHours. calendar
 * holds the visit date and time together: the date picker sets only year, month and day, and the
 * time picker sets only hour and minute. Tapping the toolbar action calls submitPlan. It requires
 * a chosen point, fills the rest of task, sets the reminder to remindHours before the start, and
 * posts the task. On success, the task with its new server id is returned to the caller and the
 * screen finishes.
 */
package com.telderix.shine.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.ChooseDateActivity;
import com.telderix.shine.activity.ChooseRemindActivity;
import com.telderix.shine.activity.TimePickerActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.bean.EmployeeUserInfo;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.TaskCreateRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建拜访计划的界面
 */
public class PlanCreateActivity extends BaseActivity {

    /**
     * onActivityResult uses these codes to tell which picker returned, so they must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_POINT = 100;
    private static final int REQUEST_CODE_SELECT_DATE = 2001;
    private static final int REQUEST_CODE_SELECT_TIME = 300;
    private static final int REQUEST_CODE_SELECT_REMIND_HOUR = 4001;

    @Bind(R.id.rootView)
    LinearLayout rootView;
    @Bind(R.id.plan_visit_date)
    CommonLeftIconRightButtonRelativeLayout planVisitDate;
    @Bind(R.id.plan_starttime)
    CommonLeftIconRightButtonRelativeLayout planStarttime;
    @Bind(R.id.plan_visitor)
    CommonLeftIconRightButtonRelativeLayout planVisitor;
    @Bind(R.id.visit_point)
    CommonLeftIconRightButtonRelativeLayout visitPoint;
    @Bind(R.id.plan_content)
    CommonEditTextMultiLineLayout planContent;
    @Bind(R.id.plan_remind)
    CommonLeftIconRightButtonRelativeLayout planRemind;

    /**
     * The point picker fills the related user and address fields of this task. submitPlan fills
     * the rest, and the same object is returned to the caller on success.
     */
    private TaskInfo task = new TaskInfo();
    //设置需要显示的时间格式
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Starts at the current date and time. Both pickers and submitPlan read or update this one
     * instance.
     */
    private Calendar calendar = Calendar.getInstance();
    //remindHours表示提前多少小时提醒,默认为1小时提醒
    private int remindHours = 1;

    @Override
    public void onClick(View v) {
        // Only the toolbar's right action is handled, and it submits the plan.
        switch (v.getId()) {
            case R.id.toolbar_right:
                submitPlan();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, change nothing.
        if (resultCode == RESULT_OK) {
            //当在供应商列表界面选择了供应商
            if (REQUEST_CODE_SELECT_POINT == requestCode && data.hasExtra("serialPointUser")) {
                PointUser pointUser = (PointUser) data.getExtras().getSerializable("serialPointUser");
                if (pointUser != null) {
                    visitPoint.setSubTitle(pointUser.getCompanyName());
                    task.setRelatedUserName(pointUser.getCompanyName());
                    task.setRelatedUserId(pointUser.getUserId());
                    // A missing address is stored as an empty string rather than null.
                    task.setAddress(pointUser.getAddressDetail() == null ? "" : pointUser.getAddressDetail());
                } else {
                    L.e("select pointer user fail, null");
                }
            }
            //当在选择日期的界面选择了拜访日期
            else if (REQUEST_CODE_SELECT_DATE == requestCode) {
                // The date picker returns a Calendar under the require_name extra.
                Calendar resultDate = (Calendar) data.getSerializableExtra("require_name");
                //改变日期也不改变时间
                calendar.set(Calendar.YEAR, resultDate.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, resultDate.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, resultDate.get(Calendar.DAY_OF_MONTH));
                // The subtitle is formatted from the picked date, while calendar keeps its
                // existing hour and minute.
                planVisitDate.setSubTitle(dateFormat.format(resultDate.getTime()));
            }
            //当在选择拜访时间界面选择了拜访时间
            else if (REQUEST_CODE_SELECT_TIME == requestCode) {
                String hour = data.getStringExtra("hour");
                String minute = data.getStringExtra("minute");
                // The hour and minute arrive as strings, so a non-numeric value would make
                // parseInt throw.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                planStarttime.setSubTitle(timeFormat.format(calendar.getTime()));
            }
            //当在选择提醒时间界面选择了提醒时间
            else if (REQUEST_CODE_SELECT_REMIND_HOUR == requestCode) {
                // If the extra is absent, this defaults to 0, so the reminder would fall at the
                // visit start time.
                remindHours = data.getIntExtra("require_name", 0);
                planRemind.setSubTitle(String.format(getString(R.string.remind_format), remindHours));
            }
        }
        // The superclass receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_create);
        ButterKnife.bind(this);
        //设置时间
        Date mDate = null;
        final Intent intent = getIntent();
        if (intent != null) {
            // The caller may pass a preset visit time as a Date under the date extra.
            mDate = (Date) intent.getSerializableExtra("date");
        }
        if (mDate != null) {
            // A passed Date sets both the date and the time. Without one, calendar keeps today's
            // date and takes the current hour and minute.
            calendar.setTime(mDate);
        } else {
            Calendar now = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        }
        //初始化拜访时间和日期
        planStarttime.setSubTitle(timeFormat.format(calendar.getTime()));
        planVisitDate.setSubTitle(dateFormat.format(calendar.getTime()));

        // Both the row's action button and its subtitle text open the same picker. Each call
        // returns a new listener.
        planVisitDate.setOnActionClickListener(dateClickListener());
        planVisitDate.getTvSubTitleName().setOnClickListener(dateClickListener());

        planStarttime.getTvSubTitleName().setOnClickListener(timeClickListener());
        planStarttime.setOnActionClickListener(timeClickListener());
        //拜访供应商
        visitPoint.setOnActionClickListener(pointClickListener());
        visitPoint.getTvSubTitleName().setOnClickListener(pointClickListener());

        planRemind.setOnActionClickListener(remindClickListener());
        planRemind.getTvSubTitleName().setOnClickListener(remindClickListener());
        //初始化提醒的时间
        planRemind.setSubTitle(String.format(getString(R.string.remind_format), remindHours));

        List<Integer> lists = new ArrayList<>();
        lists.add(R.id.visit_point);
        lists.add(R.id.plan_starttime);
        lists.add(R.id.toolbar_right);
        setViewClickListener(lists, rootView);

        Gson gsons = new Gson();
        // The logged-in user is stored as JSON in shared preferences. If parsing yields no user,
        // the visitor row shows an empty name.
        String userInfo = (String) SPUtils.get(mContext, Constant.USER_OBJ, "");
        EmployeeUserInfo user = gsons.fromJson(userInfo, EmployeeUserInfo.class);
        //拜访人
        planVisitor.setSubTitle(user == null ? "" : user.getRealName());

        //统计创建计划事件
        MobclickAgent.onEvent(mContext, "planCreate");
    }

    @NonNull
    private View.OnClickListener pointClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转至拜访供应商选择界面
                Intent intent = new Intent(PlanCreateActivity.this, PointListActivity.class);
                // Opens the point list with mode 2 and the release and potential member type ids.
                // The chosen point comes back under serialPointUser.
                intent.putExtra("pointListModel", 2);
                ArrayList<String> types = new ArrayList<>();
                types.add(Member.RELEASE.getId().toString());
                types.add(Member.POTENTIAL.getId().toString());
                intent.putStringArrayListExtra("userType", types);
                startActivityForResult(intent, REQUEST_CODE_SELECT_POINT);
            }
        };
    }

    //为提醒时间，添加响应动作：弹出提醒时间选择界面
    @NonNull
    private View.OnClickListener remindClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlanCreateActivity.this, ChooseRemindActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_REMIND_HOUR);
            }
        };
    }

    @NonNull
    private View.OnClickListener timeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到时间选择界面
                Intent intent = new Intent(PlanCreateActivity.this, TimePickerActivity.class);
                //还是用intent回传时间
                startActivityForResult(intent, REQUEST_CODE_SELECT_TIME);
            }
        };
    }

    @NonNull
    private View.OnClickListener dateClickListener() {
        synchronized (this) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到日期选择界面
                    Intent intent = new Intent(PlanCreateActivity.this, ChooseDateActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_DATE);
                }
            };
        }
    }

    /**
     * 提交拜访计划
     */
    private void submitPlan() {
        // 提交时收起软键盘
        hideSoftKeyboard();
        // A plan cannot be sent until a point is chosen, which is checked through the related user
        // name set in onActivityResult.
        if (TextUtils.isEmpty(task.getRelatedUserName())) {
            showSnackMsg(R.string.visit_point_select);
        } else {
            showLoadingDialog();
            //设置提醒时间：拜访计划时间 - 提前时间
            Calendar cal = Calendar.getInstance();
            cal.setTime(calendar.getTime());
            // For a 09:30 visit with remindHours 1, the reminder is 08:30. Calendar is lenient by
            // default, so for a 00:30 visit the hour becomes -1 and rolls back to 23:30 on the
            // previous day.
            cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - remindHours);
            task.setRemindTime(cal.getTime());

            task.setAddDate(new Date()); // 计划创建时间
            task.setStartDate(calendar.getTime());
            task.setBelongto(AppConfig.getAdminId());
            task.setCreatorId(AppConfig.getUserId());
            task.setDescr(planContent.getContent());
            task.setExecutorId(AppConfig.getUserId());
            task.setCreatorName(AppConfig.getUserName());
            task.setPriority(0);
            task.setStatus(0);
            task.setType("3"); // 类型为计划

            // 创建新任务
            TaskCreateRequest req = new TaskCreateRequest();
            // The task is sent together with the admin id, user id and user name of the current
            // session.
            req.setTaskInfo(task);
            req.setAdminId(AppConfig.getAdminId());
            req.setUserId(AppConfig.getUserId());
            req.setUsername(AppConfig.getUserName());

            GsonRequest request = new GsonRequest("http://api.shop.example/api/task/create", req, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            dismissLoadingDialog();
                            // A positive status means the task was created, and the response data
                            // carries its new id.
                            if (response.getStatus() > 0) {
                                L.d(response.getMessage() + response.getData());
                                Toast.makeText(PlanCreateActivity.this, R.string.visit_success, Toast.LENGTH_SHORT).show();
                                // The id is read as a Double, the type an untyped JSON number
                                // takes after Gson parsing, and then narrowed to int. For example,
                                // 57.0 becomes 57.
                                double taskId = (Double) response.getData();
                                task.setId((int) taskId);
                                //返回页面所需要的结果
                                Intent resultIntent = getIntent();
                                resultIntent.putExtra("serialTask", task);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            } else {
                                // Status -2 logs the user out. Any other failure shows the
                                // server's message and keeps the form open for another try.
                                if (response.getStatus() == -2) {
                                    Toast.makeText(PlanCreateActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                                    CustomApplication.getInstance().logout();
                                } else {
                                    showSnackMsg(response.getMessage());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the form stays filled, so the user can submit again.
                    // task keeps the fields set above.
                    dismissLoadingDialog();
                    L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                    showSnackMsg(R.string.login_err_poor_network);
                }
            });
            startRequest(request);

            // This analytics event is logged when the request is sent, before its outcome is
            // known.
            MobclickAgent.onEvent(mContext, "planSubmit");
        }
    }
}
