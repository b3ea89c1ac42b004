/*
 * Shows one visit plan and lets the user edit it or start the visit. The task arrives either as a
 * serialized extra or by id, in which case loadTask fetches it. Either way showTask fills the rows
 * and then loadPointUser fetches the store for the task's related user. The toolbar edit button
 * switches model() between read-only and edit mode. In edit mode the picker rows start other
 * screens, and onActivityResult writes their answers into visitCalendar, remindHours and task.
 * saveTask then posts the task with a start time and a remind time computed from those fields.
 */
package com.telderix.shine.activity.visit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.telderix.shine.request.PointDetailRequest;
import com.telderix.shine.request.PointDetailResponse;
import com.telderix.shine.request.TaskCreateRequest;
import com.telderix.shine.request.TaskQueryRequest;
import com.telderix.shine.request.TaskQueryResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 计划详情页面
 * 1. 显示拜访计划
 */
public class PlanDetailActivity extends BaseActivity {

	/**
	 * Only these two values do anything in model(); any other value leaves the views unchanged.
	 */
	public static final int MODEL_QUERY = 1;
	public static final int MODEL_EDIT  = 2;

	@Bind(R.id.plan_visit_date)
	CommonLeftIconRightButtonRelativeLayout planVisitDate;
	@Bind(R.id.plan_starttime)
	CommonLeftIconRightButtonRelativeLayout planStarttime;
	@Bind(R.id.plan_visitor)
	CommonLeftIconRightButtonRelativeLayout planVisitor;
	@Bind(R.id.visit_point)
	CommonLeftIconRightButtonRelativeLayout visitPoint;
	@Bind(R.id.tel_line)
	TextView telLine;
	@Bind(R.id.visit_point_user)
	CommonLeftIconRightButtonRelativeLayout callPointUser;
	@Bind(R.id.plan_content)
	CommonEditTextMultiLineLayout planContent;
	@Bind(R.id.plan_remind)
	CommonLeftIconRightButtonRelativeLayout planRemind;
	@Bind(R.id.toolbar_edit)
	ImageButton edit;
	@Bind(R.id.root)
	LinearLayout root;
	@Bind(R.id.btn_now_visit)
	Button btnSubmit;

	/**
	 * Both formats are used to show the task's start and to echo picker results, so the shown text
	 * keeps one layout.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private PointUser pointUser;
	/**
	 * onCreate overwrites this with the intent extra, which can be null; in that case setTask
	 * later replaces it with the queried task.
	 */
	private TaskInfo task = new TaskInfo();
	/**
	 * Hours between the reminder and the start. It is fractional when derived from a loaded task
	 * and a whole number when it comes from the remind picker.
	 */
	private float         remindHours  = 1;
	/**
	 * Holds the start being edited. The date and time pickers each change only their own fields of
	 * it, so picking one keeps the other.
	 */
	private Calendar      visitCalendar;
	/**
	 * False for plans opened from the reminder notification: the edit button stays hidden and the
	 * screen closes once a visit is started.
	 */
	private boolean       editable     = true;
	/**
	 * True while in MODEL_EDIT. It decides whether back and the bottom button leave edit mode and
	 * save, or close the screen and start a visit.
	 */
	private boolean       editing      = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plan_detail);
		ButterKnife.bind(this);

		// Must exist before showTask runs, because showTask sets its time from the task's start
		// date.
		visitCalendar = Calendar.getInstance();

		// With a serialized task no request is needed. Otherwise the id extra, or -1 when it is
		// absent, goes to loadTask.
		task = (TaskInfo) getIntent().getSerializableExtra("serialTask");

		if (task != null) {
			editable = getIntent().getBooleanExtra("editable", true);
			showTask();
		} else {
			int taskId = getIntent().getIntExtra("taskId", -1);
			editable = getIntent().getBooleanExtra("editable", true);
			loadTask(taskId);
		}
	}

	@NonNull
	private View.OnClickListener createRemindListener() {
		// Request code 4001 is the one onActivityResult reads back as whole remind hours.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanDetailActivity.this, ChooseRemindActivity.class);
				startActivityForResult(intent, 4001);
			}
		};
	}

	private void showTask() {
		// Status 2 counts as already visited: both the edit and the visit buttons are hidden. Any
		// other status shows both.
		if (2 == task.getStatus().intValue()) {
			// 只有待完成的才 能编辑和提交
			edit.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			Toast.makeText(PlanDetailActivity.this, R.string.plan_visit_success, Toast.LENGTH_SHORT).show();
		} else {
			edit.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
		}

		// A non-editable plan only loses the edit button; the visit button keeps the visibility
		// chosen above.
		if (editable == false) {
			edit.setVisibility(View.GONE);
		}

		// Runs asynchronously; the store name and the contact row are filled in when the response
		// arrives.
		loadPointUser(task.getRelatedUserId()); // 加载门店信息

		final Date startDate = task.getStartDate();
		final Date remindTime = task.getRemindTime();

		//拜访时间
		visitCalendar.setTime(startDate);

		planStarttime.setSubTitle(timeFormat.format(startDate));
		planVisitDate.setSubTitle(dateFormat.format(startDate));  // 拜访日期

		// Each row gets a listener on both its action icon and its subtitle text, so tapping
		// either one opens the picker. model() decides whether those views are clickable.
		planVisitDate.setOnActionClickListener(createDateListener());
		planVisitDate.getTvSubTitleName().setOnClickListener(createDateListener());

		planStarttime.getTvSubTitleName().setOnClickListener(createTimeListener());
		planStarttime.setOnActionClickListener(createTimeListener());

		visitPoint.setOnActionClickListener(createPointListener());
		visitPoint.getTvSubTitleName().setOnClickListener(createPointListener());

		planRemind.setOnActionClickListener(createRemindListener());
		planRemind.getTvSubTitleName().setOnClickListener(createRemindListener());

		// 根据开始时间和提醒时间的差，得出提醒。小于1小时的，显示XX分钟，否则显示XX小时
		if (startDate != null && remindTime != null) {
			// Milliseconds to hours with float division, so fractions of an hour remain. Start 10:00
			// and remind 08:00 give 7,200,000 / 3,600,000 = 2.
			remindHours = (startDate.getTime() - remindTime.getTime()) / (1000f * 60 * 60); // 小时数
		} else {
			remindHours = 1;
		}

		// Whole hours are the default, and the cast truncates, so 2.5 shows as 2. Between 0 and 1
		// the minute format is used instead: remind 09:30 for a 10:00 start gives 0.5, which
		// passes 30.0. A reminder after the start gives a negative value and is shown as 0.
		String remindTimeText = String.format(getString(R.string.remind_format), (int) remindHours);
		if (remindHours < 1 && remindHours > 0) {
			remindTimeText = String.format(getString(R.string.remind_minute_format), remindHours * 60);
		} else if (remindHours < 0) {
			remindTimeText = String.format(getString(R.string.remind_format), 0);
		}
		planRemind.setSubTitle(remindTimeText);

		String planContentStr = task.getDescr();
		// A null or empty description shows the placeholder string, so the field is never blank.
		if (planContentStr == null || TextUtils.isEmpty(planContentStr)) {
			planContent.setContent(getString(R.string.empty));
		} else {
			planContent.setContent(task.getDescr());
		}

		// Stays hidden until loadPointUser finds a store with a mobile number.
		callPointUser.setVisibility(View.GONE);
		callPointUser.setSubTitle(String.format(getString(R.string.contant_message), ""));

		telLine.setVisibility(View.GONE);

		// These are the ids that onClick's switch handles. They go to the base class's
		// setViewClickListener together with root.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.toolbar_edit);
		ids.add(R.id.toolbar_left);
		ids.add(R.id.btn_now_visit);
		ids.add(R.id.visit_point_user);
		setViewClickListener(ids, root);

		// The visitor name comes from the logged-in user's JSON, stored in preferences under
		// Constant.USER_OBJ.
		Gson gson = new Gson();
		String jsonStr = (String) SPUtils.get(mContext, Constant.USER_OBJ, "");
		EmployeeUserInfo employeeUserInfo = gson.fromJson(jsonStr, EmployeeUserInfo.class);
		planVisitor.setSubTitle(employeeUserInfo.getRealName());

		// Every render starts read-only; only the toolbar edit button switches to edit mode.
		model(MODEL_QUERY);
	}

	@NonNull
	private View.OnClickListener createPointListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanDetailActivity.this, PointListActivity.class);
				// The store list is opened with model 2 and limited to the RELEASE and POTENTIAL
				// member type ids. Its answer comes back under request code 100.
				intent.putExtra("pointListModel", 2);

				ArrayList<String> userTypeList = new ArrayList<String>();
				userTypeList.add(Member.RELEASE.getId().toString());
				userTypeList.add(Member.POTENTIAL.getId().toString());
				intent.putStringArrayListExtra("userType", userTypeList);

				startActivityForResult(intent, 100);
			}
		};
	}

	@NonNull
	private View.OnClickListener createTimeListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanDetailActivity.this, TimePickerActivity.class);
				// Request code 300 is the one onActivityResult reads back as hour and minute
				// strings.
				startActivityForResult(intent, 300);
			}
		};
	}

	@NonNull
	private View.OnClickListener createDateListener() {
		synchronized (this) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanDetailActivity.this, ChooseDateActivity.class);
					// Request code 2001 is the one onActivityResult reads back as a Calendar
					// holding the picked date.
					startActivityForResult(intent, 2001);
				}
			};
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_left:
				// Back while editing only leaves edit mode. Values already picked stay in
				// visitCalendar and task until the next save.
				if (editing) {
					model(MODEL_QUERY);
					editing = false;
					btnSubmit.setText(R.string.plan_now_visit);
				} else {
					finish();
				}
				break;
			case R.id.toolbar_edit:
				// The edit button toggles the mode, and the bottom button's label follows it:
				// submit while editing, visit otherwise.
				if (editing) {
					model(MODEL_QUERY);
					editing = false;
					btnSubmit.setText(R.string.plan_now_visit);
				} else {
					model(MODEL_EDIT);
					editing = true;
					btnSubmit.setText(R.string.submit);
				}
				break;
			case R.id.btn_now_visit:
				// In edit mode the bottom button saves. Otherwise it starts a visit, which needs a
				// loaded task.
				if (editing) {
					saveTask();
				} else {
					if (task == null) {
						Toast.makeText(PlanDetailActivity.this, R.string.plan_detail_data_error, Toast.LENGTH_SHORT).show();
						return;
					}
					// The visit screen receives the loaded store (null if not fetched yet), task
					// type "3" and the task id.
					Intent intent = new Intent(PlanDetailActivity.this, VisitTempActivity.class);
					intent.putExtra("serialPointUser", pointUser);
					intent.putExtra("taskType", "3");
					intent.putExtra("taskId", task.getId());
					startActivity(intent);

					// A plan opened from the notification is closed, so returning from the visit
					// does not land on it again.
					if (editable == false) {
						finish();
					}
				}
				break;
			case R.id.visit_point_user:
				// Only dials after loadPointUser has stored a store. ACTION_DIAL opens the dialer
				// with the number filled in, without placing the call.
				if (pointUser != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pointUser.getMobile()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * 切换编辑模式
	 */
	public void model(int editModel) {
		// Query mode hides the row action icons, makes the rows and their subtitles unclickable
		// and takes focus from the description. Edit mode reverses all of this and puts focus on
		// the description.
		switch (editModel) {
			case MODEL_QUERY:
				planVisitDate.setActionVisibility(View.GONE);
				planVisitDate.setClickable(false);
				planVisitDate.getTvSubTitleName().setClickable(false);

				planStarttime.setActionVisibility(View.GONE);
				planStarttime.setClickable(false);
				planStarttime.getTvSubTitleName().setClickable(false);

				visitPoint.setActionVisibility(View.GONE);
				visitPoint.setClickable(false);
				visitPoint.getTvSubTitleName().setClickable(false);

				// Stops touches from focusing the description, and clearFocus drops any focus left
				// over from editing.
				planContent.getEditView().setFocusableInTouchMode(false);
				planContent.getEditView().clearFocus();
				planContent.setClickable(false);

				planRemind.setActionVisibility(View.GONE);
				planRemind.getTvSubTitleName().setClickable(false);
				planRemind.setClickable(false);

				break;
			case MODEL_EDIT:
				planVisitDate.setActionVisibility(View.VISIBLE);
				planVisitDate.setClickable(true);
				planVisitDate.getTvSubTitleName().setClickable(true);

				planStarttime.setActionVisibility(View.VISIBLE);
				planStarttime.setClickable(true);
				planStarttime.getTvSubTitleName().setClickable(true);

				visitPoint.setActionVisibility(View.VISIBLE);
				visitPoint.setClickable(true);
				visitPoint.getTvSubTitleName().setClickable(true);

				planContent.getEditView().setFocusableInTouchMode(true);
				planContent.getEditView().setFocusable(true);
				planContent.getEditView().requestFocus();

				planRemind.setActionVisibility(View.VISIBLE);
				planRemind.getTvSubTitleName().setClickable(true);
				planRemind.setClickable(true);

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers are applied, so a cancelled picker leaves every field as it was.
		if (resultCode == RESULT_OK) {
			// A picked store updates the task's name, id and address. It is then reloaded so that
			// pointUser and the contact row match it.
			if (100 == requestCode && data.hasExtra("serialPointUser")) {
				PointUser obj = (PointUser) data.getExtras().getSerializable("serialPointUser");

				if (obj != null) {
					visitPoint.setSubTitle(obj.getCompanyName());

					task.setRelatedUserName(obj.getCompanyName());
					task.setRelatedUserId(obj.getUserId());
					loadPointUser(obj.getUserId()); // 加载门店信息
					task.setAddress(obj.getAddressDetail() == null ? "" : obj.getAddressDetail());

				} else {
					L.e("select pointer user fail, null");
				}

			} else if (2001 == requestCode) {
				// Only year, month and day are copied, so a time picked earlier survives. Picking
				// a date that arrives as 2024-05-03 on a 14:05 start gives 2024-05-03 14:05.
				Calendar calendar = (Calendar) data.getSerializableExtra("require_name");

				visitCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				visitCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				visitCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

				planVisitDate.setSubTitle(dateFormat.format(calendar.getTime()));
			} else if (300 == requestCode) {
				String hour = data.getStringExtra("hour");
				String minute = data.getStringExtra("minute");

				// The hour and minute strings are parsed as integers; "14" and "05" give 14:05 on
				// the date already held.
				visitCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
				visitCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));

				planStarttime.setSubTitle(timeFormat.format(visitCalendar.getTime()));
			} else if (4001 == requestCode) {
				// The remind picker returns whole hours, with 0 when the extra is absent.
				remindHours = data.getIntExtra("require_name", 0);
				planRemind.setSubTitle(String.format(getString(R.string.remind_format), (int) remindHours));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the edited description and start into task, derives the remind time, and posts the
	 * update. On success the updated task is handed back to the caller.
	 */
	private void saveTask() {
		task.setDescr(planContent.getContent());
		task.setStartDate(visitCalendar.getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(visitCalendar.getTime());

		// Subtracts the truncated hour count from the start hour, so 1.5 hours acts as 1.
		// Calendar.getInstance is lenient, so going below hour 0 rolls back a day: a 01:00 start
		// with 2 hours gives 23:00 the day before.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - (int) remindHours);
		task.setRemindTime(calendar.getTime());

		// Once loadPointUser has finished, the loaded store's address replaces the one set when
		// the store was picked.
		if (pointUser != null) {
			task.setAddress(pointUser.getAddressDetail());
		}

		TaskCreateRequest request = new TaskCreateRequest();
		request.setTaskInfo(task);
		request.setAdminId(AppConfig.getAdminId());
		request.setUserId(AppConfig.getUserId());
		request.setUsername(AppConfig.getUserName());

		// Both the success listener and the error listener dismiss this dialog.
		showLoadingDialog();
		GsonRequest taskUpdateRequest = new GsonRequest<BaseResponse>("http://epos-api.example/api/task/update", request, BaseResponse.class,
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						handleUpdateResponse(response);
					}

					private void handleUpdateResponse(BaseResponse response) {
						dismissLoadingDialog();
						// A status above 0 is success and -2 means authentication failed, which
						// logs the user out. Any other status shows the server's message.
						if (response.getStatus() > 0) {
							L.d(response.getMessage() + response.getData());
							Toast.makeText(mContext, R.string.update_success, Toast.LENGTH_SHORT).show();
							// The launching intent is reused, and the task is put under the same
							// "serialTask" key this screen reads on start, so the caller gets back
							// the edited task.
							Intent intent = getIntent();
							intent.putExtra("serialTask", task);
							setResult(RESULT_OK, intent);
							finish();
						} else if (response.getStatus() == -2) {
							Toast.makeText(PlanDetailActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
							CustomApplication.getInstance().logout();
						} else {
							showSnackMsg(response.getMessage());
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
				showSnackMsg(R.string.login_err_poor_network);
			}
		});

		startRequest(taskUpdateRequest);
	}

	/**
	 * Fetches the store for a user id and shows its name and contact row. An empty or null id only
	 * shows a toast and sends no request.
	 */
	private void loadPointUser(String pointUserId) {
		if (pointUserId == null || pointUserId.isEmpty()) {
			Toast.makeText(this, R.string.sign_get_point_error, Toast.LENGTH_SHORT).show();
			return;
		}

		PointDetailRequest request = new PointDetailRequest();
		request.setAdminId(AppConfig.getAdminId());
		request.setUserId(AppConfig.getUserId());
		request.setPointUserId(pointUserId);

		GsonRequest loginRequest = new GsonRequest<PointDetailResponse>("http://epos-api.example/api/point/query", request, PointDetailResponse.class,
				new Response.Listener<PointDetailResponse>() {
					@Override
					public void onResponse(PointDetailResponse response) {
						handlePointResponse(response);
					}

					private void handlePointResponse(PointDetailResponse response) {
						dismissLoadingDialog();
						if (response.getStatus() > 0) {
							if (response.getData() != null) {
								pointUser = response.getData();
								// An empty company name falls back to the nickname plus the
								// default store suffix.
								String showName = TextUtils.isEmpty(pointUser.getCompanyName()) ? pointUser.getNickName() + getString(R.string
										.default_point_name) : pointUser.getCompanyName();
								visitPoint.setSubTitle(showName);

								String contactMan = TextUtils.isEmpty(pointUser.getContactMan()) ? "" : pointUser.getContactMan();
								// The call row and its divider appear only when the store has a
								// mobile number. The contact name may be empty in the row's text.
								if (!TextUtils.isEmpty(pointUser.getMobile())) {
									callPointUser.setSubTitle(String.format(getString(R.string.contant_message), contactMan));
									callPointUser.setVisibility(View.VISIBLE);
									telLine.setVisibility(View.VISIBLE);
								} else {
									callPointUser.setVisibility(View.GONE);
									telLine.setVisibility(View.GONE);
								}
							}
						} else {
							showSnackMsg(response.getMessage());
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

		startRequest(loginRequest);
		showLoadingDialog();
	}

	/**
	 * Queries the task by id, which is -1 when the intent had no id, and passes the returned data
	 * to setTask.
	 */
	private void loadTask(int id) {
		showLoadingDialog();

		TaskQueryRequest request = new TaskQueryRequest();
		request.setAdminId(AppConfig.getAdminId());
		request.setUserId(AppConfig.getUserId());
		request.setId(id);

		GsonRequest loginRequest = new GsonRequest<TaskQueryResponse>("http://epos-api.example/api/task/query", request, TaskQueryResponse.class,
				new Response.Listener<TaskQueryResponse>() {
					@Override
					public void onResponse(TaskQueryResponse response) {
						handleTaskResponse(response);
					}

					private void handleTaskResponse(TaskQueryResponse response) {
						dismissLoadingDialog();
						// Same status handling as the save request: above 0 renders the task, -2
						// logs out, anything else shows the message.
						if (response.getStatus() > 0) {
							L.d(response.getMessage() + String.valueOf(response.getData()));
							setTask(response.getData());
						} else if (response.getStatus() == -2) {
							Toast.makeText(PlanDetailActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
							CustomApplication.getInstance().logout();
						} else {
							showSnackMsg(response.getMessage());
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
				showSnackMsg(R.string.login_err_poor_network);
			}
		});

		startRequest(loginRequest);
	}

	/**
	 * Null data means the plan cannot be shown, so the screen closes. Otherwise the task is
	 * replaced and rendered through showTask.
	 */
	private void setTask(TaskInfo task) {
		if (task != null) {
			this.task = task;
			showTask();
		} else {
			Toast.makeText(this, R.string.plan_detail_data_error, Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
