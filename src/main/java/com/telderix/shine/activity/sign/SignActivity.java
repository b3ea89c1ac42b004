/*
 * Lets a user sign in at a chosen point and later sign out, recording both as one type "1" task on
 * a task service. On creation it binds the views, registers for location fixes, shows the clock,
 * asks for the latest sign task to restore the state and starts a location request. Location
 * callbacks keep latitude, longitude and currentAddress current for the submissions. Sign-in needs
 * a point picked through PointListActivity and creates the task; sign-out updates that task by
 * taskId and closes the screen. updateSignState is the only place that sets signedIn and the
 * button states, and two side actions fetch the point's details before opening a visit or info
 * screen.
 */
package com.telderix.shine.activity.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.dialog.DialogHintActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.bean.data.POI;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.PointDetailRequest;
import com.telderix.shine.request.PointDetailResponse;
import com.telderix.shine.request.TaskCreateRequest;
import com.telderix.shine.request.TaskListRequest;
import com.telderix.shine.request.TaskListResponse;
import com.telderix.shine.request.TaskListReturn;
import com.telderix.shine.utils.DensityUtils;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignActivity extends BaseActivity implements BDLocationListener {

  /**
   * These states are read only by updateSignState, where idle and signed-out lead to the same
   * button and indicator setup.
   */
  private final int stateIdle = 0;
  private final int stateSignedIn = 1;
  private final int stateSignedOut = 2;

  /**
   * pendingAction picks which screen opens once loadSelectedPoint's request returns. actionSignIn
   * opens the temporary visit screen and actionSignOut opens the point info screen; actionNone
   * opens neither.
   */
  private final int actionNone = 0;
  private final int actionSignIn = 1;
  private final int actionSignOut = 2;

  @Bind(R.id.time)
  TextView time;
  @Bind(R.id.store_name)
  TextView storeName;
  @Bind(R.id.btn_sign_in)
  ImageButton btnSignIn;
  @Bind(R.id.btn_sign_out)
  ImageButton btnSignOut;
  @Bind(R.id.action_pane)
  LinearLayout actionPane;
  @Bind(R.id.root)
  ScrollView root;
  /**
   * Ids given this activity's onClick by setViewClickListener over root; filled in initViews.
   */
  private ArrayList<Integer> clickableIds = new ArrayList<>();
  @Bind(R.id.tv_location)
  TextView tvLocation;

  private CustomApplication app = CustomApplication.getInstance();
  /**
   * Set only by updateSignState. submitSignIn refuses while it is true and submitSignOut refuses
   * while it is false.
   */
  private boolean signedIn = false;
  /**
   * Both stay 0 until a location fix or a picked POI arrives, and whatever they hold at submit
   * time is sent as the start or end coordinates.
   */
  private double latitude = 0;
  private double longitude = 0;
  /**
   * Id of the open sign task, held as a double because the create response's data is cast to
   * Double. 0 means no task, which submitSignOut rejects, and the value is narrowed to int when
   * sent back.
   */
  private double taskId = 0;
  /**
   * Point user id of the signed-in or selected point. An empty value leaves loadSelectedPoint with
   * nothing to query.
   */
  private String relatedUserId = "";
  private String relatedUserName = "";
  private int pendingAction = actionNone;
  private PointUser selectedPointUser;
  /**
   * 刚刚完成一次签到
   */
  private boolean recentlySignedIn = false;
  /**
   * Address stored with the task at sign-in, or restored from the task list, and put in front of
   * the sign-out address.
   */
  private String signInAddress = "";
  /**
   * Null until a fix or a picked POI carries a non-empty address, and an empty address never
   * replaces it.
   */
  private String currentAddress;
  @Bind(R.id.iv_refresh)
  ImageView ivRefresh;
  @Bind(R.id.select_point)
  RelativeLayout rlSelectPoint;
  @Bind(R.id.indicator)
  ImageView indicator;

  /**
   * ACTION_TIME_TICK arrives once a minute, which is enough for a clock that shows only minutes.
   */
  private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction()
          .equals(Intent.ACTION_TIME_TICK)) {
        updateTime();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign);
    ButterKnife.bind(this);
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // update the time
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_TIME_TICK);
    // Registered here and unregistered in onPause, so ticks reach the clock only while the screen
    // is in the foreground. The two calls must stay paired, because unregistering a receiver that
    // is not registered throws.
    registerReceiver(timeTickReceiver, intentFilter);
    // Spins the refresh icon on every resume, whether or not a location request is running.
    startRefreshAnimation();
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(timeTickReceiver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the add in initViews, so the handler stops calling back this activity after
    // it is destroyed.
    app.getLocationHandler().remove(this);
  }

  private void initViews() {
    clickableIds.add(R.id.relocation);
    clickableIds.add(R.id.btn_sign_in);
    clickableIds.add(R.id.btn_sign_out);
    clickableIds.add(R.id.action_temp_visit);
    clickableIds.add(R.id.action_point_info);
    clickableIds.add(R.id.action_booking_order);
    clickableIds.add(R.id.select_point);
    setViewClickListener(clickableIds, root);
    // Added before the location request below so that the first fix reaches onReceiveLocation;
    // onDestroy removes it.
    app.getLocationHandler().add(this);
    updateTime();
    // The task lookup runs alongside the location request. The sign buttons keep their layout
    // defaults until applyTaskList calls updateSignState.
    loadSignTask();
    app.getLocationHandler().requestAsync();
  }

  /**
   * Asks for one task (page 0, size 1) of type "1" for the current user. Status > 0 with data
   * restores the sign state. Status > 0 without data, or a network error, goes to
   * showRequestErrorAndFinish. Status <= 0 goes to showErrorAndFinish. Both of those paths close the
   * screen.
   */
  private void loadSignTask() {
    TaskListRequest request = new TaskListRequest();
    request.setAdminId(AppConfig.getAdminId());
    request.setUserId(AppConfig.getUserId());
    request.setUsername(AppConfig.getUserName());
    request.setPage(0);
    request.setSize(1);
    request.setType("1");
    showLoadingDialog();
    startRequest(
        new GsonRequest<>("http://api.example/api/task/list", request, TaskListResponse.class,
            new Response.Listener<TaskListResponse>() {
              @Override
              public void onResponse(TaskListResponse response) {
                handleTaskList(response);
              }

              public void handleTaskList(TaskListResponse response) {
                dismissLoadingDialog();
                if (response.getStatus() > 0) {
                  if (response.getData() != null) {
                    L.d(response.getMessage() + response.getData());
                    applyTaskList(response.getData());
                  } else {
                    showRequestErrorAndFinish();
                  }
                } else {
                  L.d("reset view on failed");
                  SignActivity.this.dismissLoadingDialog();
                  showErrorAndFinish(response.getMessage());
                }
              }
            }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            SignActivity.this.dismissLoadingDialog();
            L.d("reset view on failed");
            L.e(error.toString());
            showRequestErrorAndFinish();
          }
        }));
  }

  /**
   * Restores the sign state from the latest sign task.
   */
  private void applyTaskList(TaskListReturn taskList) {
    // Three empty cases fall back to idle: a total of 0 or less, an empty page, or a null first
    // entry.
    if (taskList.getTotalElements() <= 0) {
      // 没有数据
      updateSignState(stateIdle);
    } else {
      List<TaskInfo> tasklist = taskList.getContent();
      if (tasklist.size() < 1) {
        updateSignState(stateIdle);
        return;
      } else {
        TaskInfo task = tasklist.get(0);
        if (task != null) {
          // A null updated time means a sign-in with no sign-out, since submitSignOut is what sets
          // updated. The screen then resumes signed in with the task's id, point and address. A
          // non-null updated time means the last task is closed.
          if (task.getUpdated() == null) {
            Toast.makeText(this, R.string.signed, Toast.LENGTH_SHORT)
                .show();
            taskId = task.getId();
            relatedUserId = task.getRelatedUserId();
            relatedUserName = task.getRelatedUserName();
            // 初始化展示已经签到用户
            storeName.setText(relatedUserName);
            signInAddress = task.getAddress();
            updateSignState(stateSignedIn);
          } else {
            updateSignState(stateSignedOut);
          }
        } else {
          updateSignState(stateIdle);
        }
      }
    }
  }

  /**
   * Both error helpers show a toast and then finish, so a failed task lookup never leaves the
   * screen open in an unknown sign state.
   */
  private void showErrorAndFinish(String message) {
    Toast.makeText(this, message + "," + getString(R.string.retry), Toast.LENGTH_SHORT).show();
    finish();
  }

  private void showRequestErrorAndFinish() {
    Toast.makeText(this, getString(R.string.requestError) + "," + getString(R.string.retry),
        Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * 重新定位
   */
  private void relocate() {
    // Only asks for a new fix; the result arrives through onReceiveLocation.
    app.getLocationHandler().requestAsync();
    startRefreshAnimation();
  }

  private void submitSignIn() {

    // The guards run in order. First, a point must be picked on this screen: a task restored from
    // the list sets relatedUserId but not selectedPointUser. Second, no sign-in may already be
    // open.
    if (selectedPointUser == null) {

      Toast.makeText(mContext, R.string.sign_no_select_point, Toast.LENGTH_SHORT)
          .show();
      return;
    }

    if (signedIn) {
      Toast.makeText(mContext, R.string.sign_under_in, Toast.LENGTH_SHORT)
          .show();
      return;
    }
    // Builds the new sign task: status 1, type "1", start time and start coordinates from the
    // latest location, created and executed by the current user.
    TaskInfo ati = new TaskInfo();
    ati.setStartDate(new Date());
    ati.setAddDate(new Date());
    ati.setBelongto(AppConfig.getAdminId());
    ati.setCreatorId(AppConfig.getUserId());
    ati.setDescr("");
    ati.setSummary("");
    ati.setExecutorId(AppConfig.getUserId());
    ati.setCreatorName(AppConfig.getUserName());
    ati.setPriority(0);
    ati.setStatus(1);
    ati.setType("1");
    ati.setRelatedUserId(selectedPointUser.getUserId());
    ati.setRelatedUserName(selectedPointUser.getCompanyName());
    L.v("submit sign in location : " + latitude + "," + longitude);
    ati.setStartLat(latitude);
    ati.setStartLng(longitude);
    // currentAddress can still be null here if no fix or POI has carried an address.
    ati.setAddress(currentAddress);
    ati.setPicUrl(null);
    ati.setVoiceUrl(null);
    TaskCreateRequest request = new TaskCreateRequest();
    request.setTaskInfo(ati);
    request.setAdminId(AppConfig.getAdminId());
    request.setUserId(AppConfig.getUserId());
    request.setUsername(AppConfig.getUserName());
    showLoadingDialog();
    startRequest(
        new GsonRequest<>("http://api.example/api/task/create", request,
            BaseResponse.class,
            new Response.Listener<BaseResponse>() {
              @Override
              public void onResponse(BaseResponse response) {
                handleSignIn(response);
              }

              public void handleSignIn(BaseResponse response) {
                SignActivity.this.dismissLoadingDialog();
                if (response.getStatus() > 0) {
                  L.d(response.getMessage() + response.getData());
                  Toast.makeText(mContext, R.string.sign_in_successfully, Toast.LENGTH_SHORT)
                      .show();
                  // Makes any sign-out on this screen be refused. This class never clears it, so
                  // after signing in here the user must reopen the screen, where loadSignTask
                  // restores the state, before signing out.
                  recentlySignedIn = true;
                  // The cast expects the response data, the new task id, to arrive as a Double;
                  // any other type throws ClassCastException.
                  taskId = (Double) response.getData();
                  relatedUserId = selectedPointUser.getUserId();
                  updateSignState(stateSignedIn);
                } else if(response.getStatus() == -2) {
                  Toast.makeText(SignActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT)
                          .show();
                  CustomApplication.getInstance().logout();
                } else {
                  showSnackMsg(response.getMessage());
                }
              }
            }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            SignActivity.this.dismissLoadingDialog();
            L.e(
                error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                    + error.getLocalizedMessage());
            showSnackMsg(R.string.login_err_poor_network);
          }
        }));
  }

  private void submitSignOut() {
    // 如果时间过短、没有完成签入、没有完成签入后的签出。均返回
    if (recentlySignedIn) {
      Toast.makeText(this, R.string.sign_interval_too_short, Toast.LENGTH_LONG)
          .show();
      return;
    }

    if (!signedIn) {
      Toast.makeText(mContext, R.string.sign_under_out, Toast.LENGTH_SHORT)
          .show();
      return;
    } else if (taskId == 0) {
      L.e("签到时数据记录错误 :" + taskId);
      Toast.makeText(mContext, R.string.sign_in_data_error, Toast.LENGTH_SHORT)
          .show();
      return;
    }
    TaskInfo ati = new TaskInfo();
    // Uses the same id as the sign-in, so this update closes that task. Status 2 and a non-null
    // updated time mark it signed out, which applyTaskList later reads back as the signed-out
    // state.
    ati.setId((int) taskId);
    ati.setUpdated(new Date());
    ati.setDueDate(new Date());
    ati.setBelongto(AppConfig.getAdminId());
    ati.setCreatorId(AppConfig.getUserId());
    ati.setDescr("");
    ati.setSummary("");
    ati.setExecutorId(AppConfig.getUserId());
    ati.setCreatorName(AppConfig.getUserName());
    ati.setPriority(0);
    ati.setStatus(2);
    ati.setType("1");
    ati.setRelatedUserId(relatedUserId);
    ati.setRelatedUserName(relatedUserName);
    L.v("submit sign out location : " + latitude + "," + longitude);
    ati.setEndLat(latitude);
    ati.setEndLng(longitude);
    // For example, sign-in address "A" and current address "B" give "A@B"; a null currentAddress
    // is concatenated as the text "null".
    ati.setAddress(signInAddress + "@" + currentAddress);
    ati.setPicUrl(null);
    ati.setVoiceUrl(null);
    TaskCreateRequest request = new TaskCreateRequest();
    request.setTaskInfo(ati);
    request.setAdminId(AppConfig.getAdminId());
    request.setUserId(AppConfig.getUserId());
    request.setUsername(AppConfig.getUserName());
    showLoadingDialog();
    startRequest(
        new GsonRequest<>("http://api.example/api/task/update", request,
            BaseResponse.class,
            new Response.Listener<BaseResponse>() {
              @Override
              public void onResponse(BaseResponse response) {
                handleSignOut(response);
              }

              public void handleSignOut(BaseResponse response) {
                SignActivity.this.dismissLoadingDialog();
                if (response.getStatus() > 0) {
                  L.d(response.getMessage() + response.getData());
                  Toast.makeText(mContext, R.string.sign_out_successfully, Toast.LENGTH_SHORT)
                      .show();
                  updateSignState(stateSignedOut);
                  // On success the screen closes right after the state update.
                  finish();
                } else if(response.getStatus() == -2) {
                  Toast.makeText(SignActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT)
                          .show();
                  CustomApplication.getInstance().logout();
                } else {
                  showSnackMsg(response.getMessage());
                }
              }
            }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            SignActivity.this.dismissLoadingDialog();
            L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()
                + "\n" + error.getLocalizedMessage());
            showSnackMsg(R.string.login_err_poor_network);
          }
        }));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.select_point:
        Intent selectIntent = new Intent(this, PointListActivity.class);
        // Opened with request code 100 and mode 2, limited to the two member types listed. The
        // picked point comes back in onActivityResult under "serialPointUser".
        selectIntent.putExtra("pointListModel", 2);
        ArrayList<String> types = new ArrayList<>();
        types.add(Member.RELEASE.getId()
            .toString());
        types.add(Member.POTENTIAL.getId()
            .toString());
        selectIntent.putStringArrayListExtra("userType", types);
        startActivityForResult(selectIntent, 100);
        break;
      case R.id.btn_sign_in:
        submitSignIn();
        // The analytics event is sent after the submit call whether or not the submit passed its
        // guards; the same holds for sign-out.
        MobclickAgent.onEvent(mContext, "signin");
        break;
      case R.id.btn_sign_out:
        submitSignOut();
        MobclickAgent.onEvent(mContext, "signout");
        break;
      case R.id.action_temp_visit:
        // open the temp visit,
        pendingAction = actionSignIn;
        loadSelectedPoint();
        MobclickAgent.onEvent(mContext, "tempVisitFromSign");
        break;
      case R.id.action_point_info:
        pendingAction = actionSignOut;
        // With a point already known, the info screen opens at once with relatedUserId. Otherwise
        // the detail request fetches the point first, and pendingAction routes the result to
        // openPointInfo.
        if (selectedPointUser == null) {
          loadSelectedPoint();
        } else {
          Intent normalPoiint = new Intent(mContext, PointNormalInfoActivity.class);
          normalPoiint.putExtra("pointId", relatedUserId);
          startActivity(normalPoiint);
        }
        break;
      case R.id.relocation:
        // relocate by click the refresh button
        relocate();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code is not checked. The extra that is present decides the branch: one branch
    // for a picked point and one for a picked POI.
    if (resultCode == RESULT_OK) {
      if (data.hasExtra("serialPointUser")) {
        // get point
        selectedPointUser = (PointUser) data.getExtras()
            .getSerializable("serialPointUser");
        if (selectedPointUser != null) {
          storeName.setText(selectedPointUser.getCompanyName());
          // Picking a point also replaces the related id and name, which sign-in, sign-out and the
          // point actions read.
          relatedUserId = selectedPointUser.getUserId();
          relatedUserName = selectedPointUser.getCompanyName();
        } else {
          L.e("select pointer user fail, null");
        }
      } else if (data.hasExtra("poi_info")) {
        //  定位到的地点
        POI poiinfo = (POI) data.getExtras()
            .getSerializable("poi_info");
        if (poiinfo == null) {
          return;
        }
        // Same update as onReceiveLocation, so a POI picked here overrides the last fix until the
        // next fix arrives.
        this.latitude = poiinfo.getLat();
        this.longitude = poiinfo.getLng();
        L.v("get location : " + latitude + "," + longitude);
        String addrStr = poiinfo.getAddress();
        if (addrStr != null && !addrStr.isEmpty()) {
          currentAddress = addrStr;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              tvLocation.setText(currentAddress);
            }
          });
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showLocationHint() {
    if (!SPUtils.contains(mContext, "key_location_using_on_sign")) {
      Intent intent = new Intent();
      intent.setClass(mContext, DialogHintActivity.class);
      intent.putExtra("key_hint",
          "点击地址栏可以微调位置\n您可以进入后点击“附近”来精确搜索你的地名或者分类\n但是在签到模式中不可随意拖动位置，只能限定在一定的范围之内");
      startActivity(intent);
      SPUtils.put(mContext, "key_location_using_on_sign", true);
    }
  }

  private void showActionPane() {
    if (actionPane == null) {
      L.e("action pane is null");
      return;
    }
    // The pane starts below its place, offset by dp2px applied to its current height, then slides
    // to 0 over 1000 ms after a 500 ms delay.
    int panelMovedown = DensityUtils.dp2px(this, actionPane.getHeight());
    actionPane.setTranslationY(panelMovedown);
    actionPane.setVisibility(View.VISIBLE);
    actionPane.animate()
        .translationY(0)
        .setDuration(1000)
        .setInterpolator(new DecelerateInterpolator())
        .setStartDelay(500);
  }

  private void updateTime() {
    Date date = new Date();
    time.setText(formatTime(date));
  }

  private String formatTime(Date date) {
    // Gives 24-hour time to the minute, so five past two in the afternoon shows as 14:05 after the
    // date part.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return sdf.format(date);
  }

  /**
   * A state outside the three falls through and changes nothing. Only the signed-in case shows the
   * action pane, hides the indicator and disables point selection; the other two cases do not
   * enable selection again.
   */
  private void updateSignState(int state) {
    switch (state) {
      case stateIdle:
        btnSignIn.setEnabled(true);
        btnSignOut.setEnabled(false);
        btnSignOut.setBackgroundResource(R.drawable.bg_sign_in_selector_unenable);
        btnSignIn.setBackgroundResource(R.drawable.bg_sign_in_selector);
        signedIn = false;
        indicator.setVisibility(View.VISIBLE);
        break;
      case stateSignedIn:
        btnSignIn.setEnabled(false);
        btnSignOut.setEnabled(true);
        btnSignIn.setBackgroundResource(R.drawable.bg_sign_in_selector_unenable);
        btnSignOut.setBackgroundResource(R.drawable.bg_sign_in_selector);
        showActionPane();
        rlSelectPoint.setEnabled(false);
        indicator.setVisibility(View.GONE);
        signedIn = true;
        break;
      case stateSignedOut:
        btnSignIn.setEnabled(true);
        btnSignOut.setEnabled(false);
        btnSignOut.setBackgroundResource(R.drawable.bg_sign_in_selector_unenable);
        btnSignIn.setBackgroundResource(R.drawable.bg_sign_in_selector);
        signedIn = false;
        indicator.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onReceiveLocation(BDLocation bdLocation) {
    // A null location leaves the previous values in place. Coordinates update on every fix, but
    // the address and its label change only when the fix carries a non-empty address. The label is
    // set through runOnUiThread, so it changes on the UI thread whichever thread delivers the fix.
    if (bdLocation != null) {
      this.latitude = bdLocation.getLatitude();
      this.longitude = bdLocation.getLongitude();
      L.v("get location : " + latitude + "," + longitude);
      String addrStr = bdLocation.getAddrStr();
      if (addrStr != null && !addrStr.isEmpty()) {
        currentAddress = addrStr;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            tvLocation.setText(currentAddress);
          }
        });
      }
    }
  }

  private void startRefreshAnimation() {
    // Skipped when the view is not bound.
    if (ivRefresh != null) {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
      LinearInterpolator interpolator = new LinearInterpolator();
      animation.setInterpolator(interpolator);
      ivRefresh.startAnimation(animation);
    }
  }

  private void loadSelectedPoint() {
    // Needs a related id, which comes from a restored task, a picked point or a sign-in; a null or
    // empty id only shows a toast.
    if (relatedUserId != null && !relatedUserId.isEmpty()) {
      PointDetailRequest request = new PointDetailRequest();
      request.setAdminId(AppConfig.getAdminId());
      request.setUserId(AppConfig.getUserId());
      request.setPointUserId(relatedUserId);
      startRequest(
          new GsonRequest<>("http://api.example/api/point/query", request,
              PointDetailResponse.class,
              new Response.Listener<PointDetailResponse>() {
                @Override
                public void onResponse(PointDetailResponse response) {
                  handlePointDetail(response);
                }

                public void handlePointDetail(PointDetailResponse response) {
                  dismissLoadingDialog();
                  if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                      selectedPointUser = response.getData();
                      // The fetched point is kept, so later point-info clicks open the info screen
                      // directly.
                      if (pendingAction == actionSignIn) {
                        openVisitTemp();
                      } else if (pendingAction == actionSignOut) {
                        openPointInfo();
                      }
                    }
                  } else if(response.getStatus() == -2) {
                    Toast.makeText(SignActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT)
                            .show();
                    CustomApplication.getInstance().logout();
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
          }));
      // The loading dialog is shown after the request is queued, and both response handlers
      // dismiss it.
      showLoadingDialog();
    } else {
      Toast.makeText(this, R.string.sign_get_point_error, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Passes the whole point object to the visit screen, while openPointInfo passes only the id.
   */
  private void openVisitTemp() {
    if (selectedPointUser == null) {
      Toast.makeText(this, R.string.sign_get_point_error, Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent();
      intent.setClass(mContext, VisitTempActivity.class);
      intent.putExtra("serialPointUser", selectedPointUser);
      startActivity(intent);
    }
  }

  private void openPointInfo() {
    if (selectedPointUser == null) {
      Toast.makeText(this, R.string.sign_get_point_error, Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(mContext, PointNormalInfoActivity.class);
      intent.putExtra("pointId", relatedUserId);
      startActivity(intent);
    }
  }

}
