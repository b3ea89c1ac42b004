/*
 * Builds and submits a visit record: the user picks a point, the page takes a location fix, and
 * the user adds up to four photos, up to four voice clips and a summary. onCreate binds the views
 * and runs initViews. For task type "3" it then loads an existing plan task, whose TaskInfo
 * replaces the local one; otherwise a fresh TaskInfo is filled in. Photos and voices live in
 * imagePaths and voiceEntities, which back two grid adapters. While there are fewer than four
 * photos, imagePaths ends with an "UPLOAD" entry that acts as the add tile. On submit the files
 * are sent to object storage under generated keys, and the task goes to the create or the update
 * endpoint depending on the task type.
 */
package com.telderix.shine.activity.visit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.MyPhotoPagerActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.adapter.ImageAdapter;
import com.telderix.shine.adapter.VoiceAdapter;
import com.telderix.shine.adapter.VoiceEntity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.bean.UploadFailRecord;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.TaskCreateRequest;
import com.telderix.shine.request.TaskQueryRequest;
import com.telderix.shine.request.TaskQueryResponse;
import com.telderix.shine.utils.DateUtil;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.OSSTask;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.UploadDBHelper;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonItemWithPosRelativeLayout;
import com.telderix.shine.widget.SoundMeter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.utils.ImageCaptureManager;

/**
 * Description : 构建拜访计划界面
 */
public class VisitTempActivity extends BaseActivity
{

    private static final String TAG = "VisitTempActivity";

    /**
     * Request code for the camera permission. onRequestPermissionsResult calls openCamera again
     * when this code comes back granted.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 30;

    /**
     * Request code for the audio permission asked for in onTouchEvent. onRequestPermissionsResult
     * does not act on this code, so recording starts only on the next press after the grant.
     */
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 31;

    // 选点
    @Bind(R.id.linear_custom_order)
    CommonItemNoEditLayout pointSelectView;

    @Bind(R.id.root)
    RelativeLayout root;


    @Bind(R.id.location)
    CommonItemWithPosRelativeLayout locationView;
    //录音
    @Bind(R.id.toolbar_title)
    @Nullable
    TextView mToolbarTitle;

    @Bind(R.id.fabRecord)
    TextView mBtnRcd;

    @Bind(R.id.voice_rcd_hint_text)
    TextView mRcdText;          // 录音按钮提示文字

    @Bind(R.id.voice_rcd_hint_loading)
    LinearLayout voice_rcd_hint_loading;

    @Bind(R.id.voice_rcd_hint_rcding)
    LinearLayout voice_rcd_hint_rcding;

    @Bind(R.id.voice_rcd_hint_tooshort)
    LinearLayout voice_rcd_hint_tooshort;

    @Bind(R.id.volumeLayout)
    LinearLayout volumeLayout;

    //录音取消上滑按钮
    @Bind(R.id.recCancelImg)
    ImageView recCancelImg;

    @Bind(R.id.rcChat_popup)
    View rcChatPopup;

    @Bind(R.id.recCancelLayout)
    LinearLayout recCancelLayout;


    /**
     * Maximum photo count. It decides when the "UPLOAD" tile is no longer appended, and it is the
     * starting number in both the photo label and the voice label.
     */
    public static final int UPLOAD_IMG_SIZE = 4;

    @Bind(R.id.volume)
    ImageView volume;

    @Bind(R.id.gridViewRecords)
    GridView mGridViewVoices;

    //图片
    @Bind(R.id.gridViewImage)
    GridView mGridViewImage;
    //摘要
    @Bind(R.id.et_summary)
    CommonEditTextMultiLineLayout etSummary;

    /**
     * Character limit shared by the summary watcher and the plan content watcher. The
     * remaining-count hint appears once fewer than 10 characters remain.
     */
    private final int maxLength = 140;

    @Bind(R.id.plan_line)
    TextView linePlan;

    @Bind(R.id.et_plan_content)
    CommonEditTextMultiLineLayout etPlanContent;

    /**
     * Result code for the photo picker. onActivityResult merges the returned list into imagePaths.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 21;

    /**
     * Result code for MyPhotoPagerActivity, which opens when a photo tile is tapped. The list it
     * returns replaces imagePaths.
     */
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 22;

    /**
     * Result code for PointListActivity in select mode. The chosen point is copied into taskInfo
     * and shown in the selector.
     */
    public static final int REQUEST_CODE_POINT_SELECT = 23;

    @Bind(R.id.tvImageLeft)
    TextView tvImageLeft;

    @Bind(R.id.tvVoiceLeft)
    TextView tvVoiceLeft;


    //用户可能会有的操作
    private ArrayList<Integer> clickableViewIds = new ArrayList<>();

    private ImageAdapter imageAdapter;

    private VoiceAdapter voiceAdapter;


    /**
     * True when the launching intent already named a point. onResume then disables the selector,
     * and onClick ignores taps on it.
     */
    private boolean pointPreset = false;

    /**
     * Local photo paths shown by imageAdapter. Every handler removes the "UPLOAD" entry before
     * adding paths and appends it again while fewer than four photos are held, so the add tile is
     * always last.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Remote keys built during submit, one per photo in imagePaths order. The list is cleared at
     * the start of each submit and sent as the task's picture list.
     */
    private ArrayList<String> uploadedImageKeys = new ArrayList<>();

    /**
     * Recorded clips shown by voiceAdapter. Each entity's text holds the clip path relative to
     * FileUtil.LOCAL_PATH; that path is used for playback, for upload and in the task's voice
     * list.
     */
    private ArrayList<VoiceEntity> voiceEntities = new ArrayList<>();

    //拍照管理
    private ImageCaptureManager imageCaptureManager;


    /**
     * Task being built. onCreate creates an empty one, and bindTaskInfo may replace it with the
     * loaded plan task. The location listener and point selection write into whichever object is
     * current.
     */
    private TaskInfo taskInfo;


    /**
     * One player is reused for every clip. onPause stops it and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * startRecording starts it with the file name and stopRecording stops it. Its amplitude drives
     * the volume icon.
     */
    private SoundMeter soundMeter;// 音频获取源

    public static final int REC_SECS = 60; // 语音一次最多录制秒数

    /**
     * Set on press. Elapsed seconds are the difference to recordEndTime, truncated, so 1,999 ms
     * counts as 1.
     */
    private long recordStartTime;// 开始录音时间

    private long recordEndTime;// 录音结束时间

    /**
     * Built from the start time plus ".amr". addVoiceRecord reads it to build the clip path, and
     * the cancel branch reads it to delete the file.
     */
    private String recordFileName;// 录音文件名称

    /**
     * Set when a release comes in under one second. It keeps the delayed 300 ms task from swapping
     * the loading hint for the recording hint while the too-short hint is showing, and it is reset
     * 500 ms later.
     */
    private boolean isTooShort = false; // 是否录音时间太短

    /**
     * Guards the touch handler. A press starts recording only in state 1, and a release finishes
     * it only in state 2, so repeated downs and stray ups are ignored.
     */
    private int recordState = 1;  // 录音的状态 1 正常，2 已经开始

    private Handler handler = new Handler();

    /**
     * Read from the launching intent. "3" switches the page to plan mode: the plan content is
     * shown, the task is loaded, and submit goes to updatePlanVisit. getStringExtra can return
     * null, so every comparison checks for null first.
     */
    private String taskType = "";
    /**
     * Id of the plan task to load. It is -1 when the intent has none, and loadPlanTask refuses -1.
     */
    private int taskId = -1;

    /**
     * 计时间隔
     */
    private static final int VOLUME_POLL_DELAY = 333;

    private Runnable stopRecordingTask = new Runnable()
    {
        public void run()
        {
            stopRecording();
        }
    };

    /**
     * Each tick reads the amplitude and updates the icon, then reposts itself. The chain ends at
     * the time limit or when stopRecording removes the callback. Elapsed time is
     * truncated to seconds, e.g. 59,999 ms gives 59.
     */
    private Runnable volumeUpdateTask = new Runnable()
    {
        public void run()
        {
            double amp = soundMeter.getAmplitude();
            updateVolumeIcon(amp);
            recordEndTime = System.currentTimeMillis();
            int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);

            L.d("====" + recordTime);
            // The limit branch resets the button, the hint and the popup itself and sets state 1.
            // The later finger release then finds state 1 and is ignored, so the clip is added
            // here with 60 as its length.
            if (recordTime == REC_SECS)
            {
                mBtnRcd.setBackgroundResource(R.drawable.shape_solid_record_btn);
                mBtnRcd.setText(R.string.visit_temp_record_start);
                mRcdText.setText(R.string.visit_temp_record_cancel);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                rcChatPopup.setVisibility(View.GONE);
                stopRecording();
                recordState = 1;

                addVoiceRecord(recordTime);

            }
            else if (recordTime > (REC_SECS - 10))
            {
                mRcdText.setText(String.format(getString(R.string.visit_temp_record_time_left),
                        REC_SECS - recordTime));
                handler.postDelayed(volumeUpdateTask, VOLUME_POLL_DELAY);
            }
            else
            {
                handler.postDelayed(volumeUpdateTask, VOLUME_POLL_DELAY);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_temp);
        // Binding must happen before initViews, which uses the bound views.
        ButterKnife.bind(VisitTempActivity.this);
        // The empty task must exist before initViews, because initViews registers and triggers the
        // location listener, which writes into taskInfo.
        taskInfo = new TaskInfo();
        initViews();


        //跳转
        Intent intent = getIntent();
        if (intent != null)
        {
            // A point passed in by the caller fills the task and the selector and sets
            // pointPreset, which makes onResume lock the selector.
            PointUser pointUser = (PointUser) intent.getSerializableExtra("serialPointUser");
            if (pointUser != null)
            {
                taskInfo.setRelatedUserName(pointUser.getCompanyName());
                taskInfo.setRelatedUserId(pointUser.getUserId());
                pointSelectView.setCont(pointUser.getCompanyName());
                pointPreset = true;
            }

            taskType = intent.getStringExtra("taskType");
            L.v("---- task type : " + taskType);
            // Defaults to -1 when no id was passed.
            taskId = intent.getIntExtra("taskId", -1);
        }

        // In plan mode the plan content is shown read-only, the title changes if the toolbar has
        // one, and the task is fetched by id. The other branch only logs a different analytics
        // event.
        if (taskType != null && taskType.equals("3"))
        {
            linePlan.setVisibility(View.VISIBLE);
            etPlanContent.setVisibility(View.VISIBLE);
            etPlanContent.setEditable(false);
            if (mToolbarTitle != null)
            {
                mToolbarTitle.setText(getString(R.string.plan_visit_title));
            }

            loadPlanTask(taskId);

            MobclickAgent.onEvent(mContext, "planVisit");
        }else
        {
            MobclickAgent.onEvent(mContext, "tempVisit");
        }

        // Created after the views. openCamera uses it, and the save and restore callbacks pass
        // their bundle to it.
        imageCaptureManager = new ImageCaptureManager(mContext);
    }

    @Override
    protected void onPause()
    {
        if (mediaPlayer != null)
        {
            // Only stops playback; the player is kept for reuse until onDestroy. A failure from
            // isPlaying or stop is logged, not thrown.
            try
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
            }
            catch (Exception e)
            {
                L.d(TAG, e.getMessage());
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listener added in initViews, so the application-wide location handler
        // stops calling into this destroyed activity.
        super.onDestroy();
        //取消定位监听回调
        CustomApplication.getInstance().getLocationHandler().remove(locationListener);
        // Released after the listener is removed. The player cannot be used after this.
        mediaPlayer.release();
    }

    //选择点后显示之
    @Override
    protected void onResume()
    {
        super.onResume();

        if (pointPreset)
        {
            pointSelectView.setEnable(false);
        }
        //如果过期，更新
        if ((System.currentTimeMillis() - (Long) SPUtils.get(mContext, Constant.STS_TIME, 0L)) > 3500 * 1000)
        {
            OSSAndroid.getSTSToken();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles four result sources: picker, preview, point selection and camera (request code
        // 1). super is called last for every result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE)
        {
            //==空，拍摄时没有图片选择，拍摄时有部分
            if (data != null)
            {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                //先移除加号，再合并，再判断是否需要加号
                imagePaths.remove("UPLOAD");
                imagePaths.addAll(photos);
                // Count is taken before the tile is re-added. Example: imagePaths [a, UPLOAD] plus
                // two picked photos gives [a, b, c], count 4 - 3 = 1, and UPLOAD is appended again
                // because 3 < 4.
                int count = UPLOAD_IMG_SIZE - imagePaths.size();
                if (imagePaths.size() < UPLOAD_IMG_SIZE)
                {
                    imagePaths.add("UPLOAD");
                }
                imageAdapter.notifyDataSetChanged();
                tvImageLeft.setText(String.format(this.getString(R.string.visit_temp_image_left),
                        count));
            }
            else
            {
                // With no data, the list is reset to the add tile alone.
                imagePaths.clear();
                imagePaths.add("UPLOAD");
                imageAdapter.notifyDataSetChanged();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PREVIEW_IMAGE)
        {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PREVIEW_IMAGE)
            {
                if (data != null)
                {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // A non-empty list replaces the photos. An empty or missing list leaves just
                    // the add tile.
                    if (photos != null && !photos.isEmpty())
                    {
                        imagePaths.clear();
                        imagePaths.addAll(photos);
                        if (imagePaths.size() < UPLOAD_IMG_SIZE)
                        {
                            imagePaths.add("UPLOAD");
                        }
                    }
                    else
                    {
                        imagePaths.clear();
                        imagePaths.add("UPLOAD");
                    }
                    imageAdapter.notifyDataSetChanged();
                    // the UPLOAD tile is not a photo
                    int count = UPLOAD_IMG_SIZE - imagePaths.size() + (imagePaths.contains("UPLOAD") ? 1 : 0);
                    // Example: [a, b, UPLOAD] gives 4 - 3 + 1 = 2 left. Four photos and no tile
                    // give 0.
                    tvImageLeft.setText(String.format(this.getString(R.string.visit_temp_image_left),
                            count));
                }
                else
                {
                    imagePaths.clear();
                    imagePaths.add("UPLOAD");
                    imageAdapter.notifyDataSetChanged();
                    int count = UPLOAD_IMG_SIZE;
                    tvImageLeft.setText(String.format(this.getString(R.string.visit_temp_image_left),
                            count));
                }
            }
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_POINT_SELECT)
        {
            // Expects the point under "serialPointUser" in the extras. The camera watermark later
            // reads the name shown in pointSelectView, so a photo taken before a point is chosen
            // carries whatever the selector showed then.
            PointUser pointUser = (PointUser) data.getExtras().getSerializable("serialPointUser");
            taskInfo.setRelatedUserName(pointUser.getCompanyName());
            taskInfo.setRelatedUserId(pointUser.getUserId());
            pointSelectView.setCont(pointUser.getCompanyName());
        }
        //如果是拍照
        else if (requestCode == 1 && resultCode
                == RESULT_OK)
        {
            //将图片添加到相册中
            imageCaptureManager.galleryAddPic();

            //添加为最后一个
            String path = imageCaptureManager.getCurrentPhotoPath();

            //图片增加右下角水印
            FileUtil.addWatermarkBitmap(path, String.valueOf(DateUtil.getTimeString(new Date()))
                    , pointSelectView.getCont());

            // Same remove, add and re-add sequence as the picker branch. With three photos listed,
            // the new one makes four, count becomes 0, and no add tile is appended.
            imagePaths.remove("UPLOAD");
            imagePaths.add(path);
            int count = UPLOAD_IMG_SIZE - imagePaths.size();
            if (imagePaths.size() < UPLOAD_IMG_SIZE)
            {
                imagePaths.add("UPLOAD");
            }
            imageAdapter.notifyDataSetChanged();
            tvImageLeft.setText(String.format(this.getString(R.string.visit_temp_image_left),
                    count));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires every listener and adapter and sends the first location request. It runs once from
     * onCreate after binding, and it needs taskInfo to exist because the location listener writes
     * into it.
     */
    private void initViews()
    {
        //图标作为按钮
        clickableViewIds.add(R.id.toolbar_right);
        clickableViewIds.add(R.id.linear_custom_order);
        // Hands the ids and root to setViewClickListener. These are the ids handled in onClick.
        setViewClickListener(clickableViewIds, root);

        //初始为4，界面上需要显示
        tvImageLeft.setText(String.format(this.getString(R.string.visit_temp_image_left),
                UPLOAD_IMG_SIZE));
        // The voice label also starts from UPLOAD_IMG_SIZE. Later voice counts use the literal 4,
        // which equals it.
        tvVoiceLeft.setText(String.format(this.getString(R.string.visit_temp_voice_left),
                UPLOAD_IMG_SIZE));
        //摘要-影响结果的字符数
        etSummary.getEditView().addTextChangedListener(new TextWatcher()
        {
            // State for the summary watcher. previousText is the sequence handed to
            // beforeTextChanged, and the selection is read after each change.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            //改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                selectionStart = etSummary.getEditView().getSelectionStart();
                selectionEnd = etSummary.getEditView().getSelectionEnd();

                // With maxLength 140, a length of 135 leaves 5, so the hint shows 5. A length of
                // 130 leaves 10, which hides it.
                if (maxLength - previousText.length() < 10)
                {
                    etSummary.setHintVisibility(View.VISIBLE);
                    //剩余条目
                    etSummary.setHint(String.format(VisitTempActivity.this.getString(R.string.visit_temp_summary_input_left)
                            , maxLength - previousText.length()));
                }
                else
                {
                    //隐藏之
                    etSummary.setHintVisibility(View.GONE);
                }

                //改变(输入前)总共140
                if (previousText.length() > maxLength)
                {
                    //超长显示提示信息
                    ViewUtils.showToast(VisitTempActivity.this,
                            getString(R.string.visit_temp_summary_input_exceed), true, false);

                    // Deletes the one character before the cursor; e.g. a cursor at 141 removes
                    // index 140. The text is then set again and the cursor moved to the end.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etSummary.getEditView().setText(s);
                    etSummary.getEditView().setSelection(s.length());

                }

            }
        });

        //计划内容 构建文本监听
        etPlanContent.getEditView().addTextChangedListener(new TextWatcher()
        {
            // Same rules as the summary watcher, applied to the plan content field: hint below 10
            // remaining, toast and one-character removal above 140.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            //改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                selectionStart = etPlanContent.getEditView().getSelectionStart();
                selectionEnd = etPlanContent.getEditView().getSelectionEnd();

                if (maxLength - previousText.length() < 10)
                {
                    etPlanContent.setHintVisibility(View.VISIBLE);
                    //剩余条目
                    etPlanContent.setHint(String.format(VisitTempActivity.this.getString(R.string.visit_temp_summary_input_left)
                            , maxLength - previousText.length()));
                }
                else
                {
                    //隐藏之
                    etPlanContent.setHintVisibility(View.GONE);
                }

                //改变(输入前)总共140
                if (previousText.length() > maxLength)
                {
                    //超长显示提示信息
                    ViewUtils.showToast(VisitTempActivity.this,
                            getString(R.string.visit_temp_summary_input_exceed), true, false);

                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etPlanContent.getEditView().setText(s);
                    etPlanContent.getEditView().setSelection(s.length());

                }

            }
        });

        //定位按钮
        locationView.setRelocationClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Animates and asks for a new fix. The result comes back through locationListener,
                // which also writes the coordinates into taskInfo.
                locationView.startRefreshAnimation();
                requestLocation();
            }
        });

        // The animation starts now because the first request is sent at the end of this method.
        locationView.startRefreshAnimation();

        soundMeter = new SoundMeter();
        // Returns false, so this listener does not consume the touch. Recording itself is handled
        // in the activity's onTouchEvent.
        mBtnRcd.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        voiceAdapter = new VoiceAdapter(this, R.layout.item_voice, voiceEntities);
        mGridViewVoices.setAdapter(voiceAdapter);
        //首次初始化
        imagePaths.add("UPLOAD");
        imageAdapter = new ImageAdapter(mContext, R.layout.item_image, imagePaths);
        mGridViewImage.setAdapter(imageAdapter);

        mGridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The add tile opens the camera; any other tile opens the pager with the photo
                // list minus the tile. The tile is always last, so the tapped position is also the
                // photo's index in the list passed on.
                if (imagePaths.get(position).equals("UPLOAD"))
                {
                    //判断是否可以打开摄像头
                    openCamera();
                }
                else
                {
                    ArrayList<String> selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(imagePaths);
                    //去除加号
                    selectedPhotos.remove("UPLOAD");


                    Intent intent = new Intent(VisitTempActivity.this.mContext, MyPhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", selectedPhotos);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMAGE);
                }
            }
        });

        mGridViewVoices.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //启动对应位置的动画图标
                ImageView imageVoice = (ImageView) view.findViewById(R.id.imageVoice);
                imageVoice.setImageResource(R.drawable.voice_play);
                AnimationDrawable anim = (AnimationDrawable) imageVoice.getDrawable();
                anim.start(); //执行动画
                playVoice(voiceEntities.get(position).getText());
            }
        });

        mGridViewVoices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                L.d(TAG,
                        "====0000" + position);

                AlertDialog.Builder builder = new AlertDialog
                        .Builder(VisitTempActivity.this.mContext);
                builder.setItems(R.array.voice_action, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        L.d(TAG,
                                "====" + which);
                        switch (which)
                        {
                            //删除
                            case 0:
                                // Option 0 removes the entry from the list, refreshes the grid and
                                // sets the voice label to 4 minus the remaining count.
                                voiceEntities.remove(position);
                                voiceAdapter.notifyDataSetChanged();
                                tvVoiceLeft.setText(String.format(VisitTempActivity.this.getString(R.string.visit_temp_voice_left), 4 - voiceEntities.size()));

                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                return true;//表示该事件只响应一次
            }
        });


        // Registers the listener with the application-wide location handler and asks for a fix.
        // onDestroy removes the same listener.
        CustomApplication app = CustomApplication.getInstance();
        app.getLocationHandler().add(locationListener);
        app.getLocationHandler().requestAsync();
    }

    /**
     * Asks for the camera permission first; when it is granted, onRequestPermissionsResult calls
     * this method again. The capture intent is started with request code 1, which onActivityResult
     * treats as a camera result. An IOException while building the intent is only printed.
     */
    private void openCamera()
    {
        // Android 6.0以上需要动态申请权限
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat
                    .requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST_CODE);
        }
        else
        {
            try
            {
                // 拍照请求码为1
                startActivityForResult(imageCaptureManager.dispatchTakePictureIntent(),
                        1);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the camera code is acted on, and only when the first result is a grant. A denial or an
     * empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case CAMERA_PERMISSION_REQUEST_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    L.i(grantResults.toString());
                    openCamera();
                }
                return;
            }
        }
    }


    //播放录音，正在播放的先停止
    private void playVoice(String path)
    {
        // The path is relative to FileUtil.LOCAL_PATH. The player is reset on each call so a new
        // source can be set, and prepare runs synchronously before start. Any failure is logged
        // and nothing plays.
        try
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                // Refreshes the list so the clip being stopped has its icon redrawn.
                voiceAdapter.notifyDataSetChanged();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(FileUtil.LOCAL_PATH + path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    //砍掉动画
                    VisitTempActivity.this.voiceAdapter.notifyDataSetChanged();
                }
            });
        }
        catch (Exception e)
        {
            L.d(e.getMessage());
        }
    }


    /**
     * Results arrive in locationListener, which initViews registers.
     */
    private void requestLocation()
    {
        CustomApplication.getInstance().getLocationHandler().requestAsync();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // In plan mode (task type "3") submit goes to updatePlanVisit; otherwise it goes to
            // submitTempVisit.
            case R.id.toolbar_right:
                //提交
                if (taskType != null && taskType.equals("3"))
                {
                    updatePlanVisit();
                }
                else
                {
                    submitTempVisit();
                }

                break;
            //选点
            case R.id.linear_custom_order:
                // The point list opens only when no point came with the intent. The result comes
                // back as REQUEST_CODE_POINT_SELECT.
                if (!pointPreset)
                {
                    Intent intent = new Intent(mContext, PointListActivity.class);
                    //设置模式为选点
                    intent.putExtra("pointListModel", 2);
                    startActivityForResult(intent, REQUEST_CODE_POINT_SELECT);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Drives push-to-talk from activity-level touches, using the window positions of the record
     * button and the cancel area. In state 1, a down below the button's top and right of its left
     * edge starts a recording. In state 2, an up either cancels or saves it. Unless a check has
     * already returned, the volume and cancel panels are then switched by whether the event lies
     * above the button.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        L.d(TAG, "1");
        // 按钮所占屏幕的高和宽
        int[] location1 = new int[2];
        mBtnRcd.getLocationInWindow(location1);
        int btn_rc_Y = location1[1];
        int btn_rc_X = location1[0];
        // 录音取消按钮的高和宽
        int[] location2 = new int[2];
        recCancelLayout.getLocationInWindow(location2);
        int del_Y = location2[1];
        int del_x = location2[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1)
        { // 按下语音录制按钮时
            L.d(TAG, "2");
            // Example: with the button at window x 20, y 1600, a down at (300, 1650) starts
            // recording, while a down at (300, 1500) does nothing here.
            if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X)
            {// 判断手势按下的位置
                // Three checks can refuse the press: no external storage, four clips already, or
                // no audio permission. In the last case the permission is requested and the press
                // is dropped.
                if (!Environment.getExternalStorageDirectory().exists())
                {
                    Toast.makeText(this, R.string.visit_no_sdcard, Toast.LENGTH_LONG).show();
                    return false;
                }
                if (!(voiceEntities.size() < 4))
                {
                    ViewUtils.showToast(getApplicationContext(),
                            getString(R.string.visit_voice_max_limit), true, false);
                    return false;
                }

                // Android 6.0以上需要动态申请权限
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat
                            .requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO},
                                    RECORD_AUDIO_PERMISSION_REQUEST_CODE);
                    return false;
                }

                L.d(TAG, "3");
                mBtnRcd.setBackgroundResource(R.drawable.shape_solid_record_btn_pressed);
                mBtnRcd.setText(R.string.visit_temp_record_stop);
                rcChatPopup.setVisibility(View.VISIBLE);

                voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                // The loading hint shows for 300 ms before the recording hint, unless isTooShort
                // has been set by then.
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (!isTooShort)
                        {
                            voice_rcd_hint_loading.setVisibility(View.GONE);
                            voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
                volumeLayout.setVisibility(View.VISIBLE);
                recCancelLayout.setVisibility(View.GONE);


                // 记录开始录音的时间
                recordStartTime = System.currentTimeMillis();

                // The file is named from the start time. addVoiceRecord reads recordFileName to
                // build the voice path, so this must be set before recording.
                // 设置为录音状态
                recordState = 2;
                recordFileName = StrUtils.timestampToDate(recordStartTime) + ".amr";
                startRecording(recordFileName);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2)
        {// 松开手势时执行录制完成
            L.d("4");
            mBtnRcd.setBackgroundResource(R.drawable.shape_solid_record_btn);
            mBtnRcd.setText(R.string.visit_temp_record_start);
            // Releasing more than 10 px above the button's top cancels. Recording stops and the
            // file under FileUtil.REC_PATH + "adminId/", where SoundMeter writes it, is deleted.
            if (event.getY() < btn_rc_Y - 10)
            { // 松开录音取消按钮话，删除录音文件
                rcChatPopup.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.VISIBLE);
                recCancelLayout.setVisibility(View.GONE);

                stopRecording();
                recordState = 1;

                // 删除录音文件
                File file = new File(FileUtil.REC_PATH
                        + AppConfig.getAdminId() + "/" + recordFileName);
                if (file.exists())
                {
                    file.delete();
                }

            }
            else
            {// 结束录音发送状态

                mRcdText.setText(R.string.visit_temp_record_cancel);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                stopRecording();

                recordEndTime = System.currentTimeMillis();
                recordState = 1;

                // Too-short is decided on truncated seconds. A 900 ms press gives 0, shows the
                // too-short hint for 500 ms and adds nothing. A 1,200 ms press gives 1 and is
                // saved.
                int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);
                if (recordTime < 1)
                {
                    isTooShort = true;

                    voice_rcd_hint_loading.setVisibility(View.GONE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChatPopup.setVisibility(View.GONE);

                            isTooShort = false;
                        }
                    }, 500);
                    return false;
                }
                rcChatPopup.setVisibility(View.GONE);

                addVoiceRecord(recordTime);
            }
        }
        // Runs for every event that did not return early, including moves. While the finger is
        // above the button's top, the cancel panel replaces the volume panel.
        if (event.getY() < btn_rc_Y)
        {// 手势按下的位置不在语音录制按钮的范围内

            L.d("5");
            volumeLayout.setVisibility(View.GONE);
            recCancelLayout.setVisibility(View.VISIBLE);
        }
        else
        {

            volumeLayout.setVisibility(View.VISIBLE);
            recCancelLayout.setVisibility(View.GONE);
            recCancelLayout.setBackgroundResource(0);

        }
        return super.onTouchEvent(event);
    }

    /**
     * Appends the clip just recorded, so it must run after a recording has set recordFileName. The
     * stored text is adminId/name, relative to FileUtil.LOCAL_PATH, and the time reads like 12"
     * for a 12 s clip.
     */
    private void addVoiceRecord(int recordTime)
    {
        String voicePath = AppConfig.getAdminId() + "/" + recordFileName;
        VoiceEntity voice = new VoiceEntity();
        voice.setDate(new Date().toString());
        voice.setPlaying(false);
        voice.setTime(recordTime + "\"");
        voice.setText(voicePath);
        voiceEntities.add(voice);
        voiceAdapter.notifyDataSetChanged();
        tvVoiceLeft.setText(String.format(this.getString(R.string.visit_temp_voice_left),
                4 - voiceEntities.size()));

    }

    /**
     * Starts the meter and the first volume poll. If the meter throws a RuntimeException, the
     * audio_permission_msg string is shown, the state goes back to 1, and the button and popup are
     * reset so the next press can try again.
     */
    private void startRecording(String fileName)
    {
        try
        {
            soundMeter.start(fileName);
            handler.postDelayed(volumeUpdateTask, VOLUME_POLL_DELAY);
        }
        catch (RuntimeException ex)
        {
            ex.printStackTrace();
            showSnackMsg(R.string.audio_permission_msg);
            recordState = 1;
            mBtnRcd.setBackgroundResource(R.drawable.shape_solid_record_btn);
            mBtnRcd.setText(R.string.visit_temp_record_start);
            rcChatPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Removes pending ticks before stopping the meter, so no poll reads it after stop, then resets
     * the volume icon to its first image. Both release branches and the time limit call it.
     */
    private void stopRecording()
    {
        handler.removeCallbacks(stopRecordingTask);
        handler.removeCallbacks(volumeUpdateTask);

        soundMeter.stop();
        volume.setImageResource(R.drawable.icon_yinliang1);
    }

    /**
     * Truncates the amplitude to an int and maps it in pairs: 0 to 1 uses the first image, 2 to 3
     * the second, and so on up to 10 to 11. Values above 11 and negatives fall back to the first
     * image. E.g. 7.8 becomes 7 and picks icon_yinliang4.
     */
    private void updateVolumeIcon(double ratio)
    {
        int db = (int) ratio;
        switch (db)
        {
            case 1:
            case 0:
                volume.setImageResource(R.drawable.icon_yinliang1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.icon_yinliang2);
                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.icon_yinliang3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.icon_yinliang4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.icon_yinliang6);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.icon_yinliang7);
                break;

            default:
                volume.setImageResource(R.drawable.icon_yinliang1);
                break;
        }
    }

    /**
     * Sends one clip to the bucket with its relative path as the object key, so the key equals the
     * value put in the task's voice list. A failed upload is saved as an UploadFailRecord with
     * status 0 and both paths. A missing local file is only printed.
     */
    private void uploadVoice(final String path)
    {

        try
        {
            OSSTask task = new OSSTask(OSSAndroid.getInstance(), OSSAndroid.bucketName);
            task.asyncUpload(FileUtil.LOCAL_PATH + path, path, null, new SaveCallback()
            {
                @Override
                public void onSuccess(String objectKey)
                {
                    L.d("upload success " + objectKey);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize)
                {

                }

                @Override
                public void onFailure(String objectKey, OSSException ossException)
                {
                    L.d(TAG,
                            objectKey + ossException.getMessage());
                    //上传某个文件失败时，放入sqlite中
                    UploadFailRecord record = new UploadFailRecord();
                    //本地环境
                    record.setLocal(FileUtil.LOCAL_PATH + path);
                    //远程环境地址
                    record.setRemote(path);
                    //未上传
                    record.setStatus(0);

                    UploadDBHelper helper = new UploadDBHelper(CustomApplication.getInstance());
                    helper.insert(record);

                }
            });
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }


    //提交之
    private void submitTempVisit()
    {
        // Checks for a point, then a summary. It then starts the photo and voice uploads and sends
        // the create request without waiting for them; the task lists the remote keys those
        // uploads will use. The loading dialog is shown before uploading and dismissed in both
        // response paths.
        hideSoftKeyboard();

        //临时拜访计划提交
        if (TextUtils.isEmpty(taskInfo.getRelatedUserName()))
        {
            showSnackMsg(R.string.visit_point_select);
        }
        else if (TextUtils.isEmpty(etSummary.getContent()))
        {
            showSnackMsg(R.string.visit_memo_msg);
        }
        else
        {
            //临时拜访提交请求
            showLoadingDialog();

            //上传图片
            uploadedImageKeys.clear();
            for (String path : imagePaths)
            {
                if (!path.equals("UPLOAD"))
                {
                    // The key comes from the current millisecond and the photo's place in
                    // uploadedImageKeys, so photos sent within one millisecond get their own keys.
                    // It is added to uploadedImageKeys right after the upload call, and the task
                    // refers to the photo by this key.
                    String picRemoteUrl = AppConfig.getAdminId() + "/" + StrUtils.timestampToDate
                            (System.currentTimeMillis()) + "_" + uploadedImageKeys.size() + ".jpg";
                    OSSAndroid.uploadImageToOSS(path, picRemoteUrl);

                    uploadedImageKeys.add(picRemoteUrl);
                }
            }

            // A temporary visit is created already done. The add, start and due dates are the same
            // moment, the creator and the executor are the current user, the status is 2 and the
            // type is "2".
            Date date = new Date();
            taskInfo.setAddDate(date);
            taskInfo.setStartDate(date);
            taskInfo.setDueDate(date);
            taskInfo.setBelongto(AppConfig.getAdminId());
            taskInfo.setCreatorId(AppConfig.getUserId());

            taskInfo.setSummary(etSummary.getContent());
            //指定任务执行者为自己
            taskInfo.setExecutorId(AppConfig.getUserId());
            taskInfo.setCreatorName(AppConfig.getUserName());
            taskInfo.setPriority(0);

            //直接完成
            taskInfo.setStatus(2);
            taskInfo.setType("2");

            //图片
            taskInfo.setPicUrl(uploadedImageKeys);
            //录音
            ArrayList<String> voiceUrls = new ArrayList<>();
            // Each clip's relative path is listed in the task and uploaded under the same key.
            for (VoiceEntity voice : voiceEntities)
            {
                voiceUrls.add(voice.getText());
                uploadVoice(voice.getText());
            }
            taskInfo.setVoiceUrl(voiceUrls);

            TaskCreateRequest request = new TaskCreateRequest();

            request.setTaskInfo(taskInfo);
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setUsername(AppConfig.getUserName());

            GsonRequest gsonRequest = new GsonRequest<>("http://api.example/api/task/create", request,
                    BaseResponse.class,
                    new Response.Listener<BaseResponse>()
                    {
                        @Override
                        public void onResponse(BaseResponse baseResponse)
                        {
                            VisitTempActivity.this.dismissLoadingDialog();

                            // A status above 0 finishes the page, -2 signs the user out, and any
                            // other status shows the server message. Network errors show
                            // login_err_poor_network and leave the page open for another try.
                            if (baseResponse.getStatus() > 0)
                            {
                                L.d(baseResponse.getMessage() + baseResponse.getData());
                                Toast.makeText(VisitTempActivity.this, R.string.visit_success, Toast
                                        .LENGTH_SHORT).show();
                                VisitTempActivity.this.finish();
                            }
                            else if (baseResponse.getStatus() == -2)
                            {
                                Toast.makeText(VisitTempActivity.this, R.string.error_auth_failed, Toast
                                        .LENGTH_SHORT).show();
                                //踢下线
                                CustomApplication.getInstance().logout();

                            }
                            else
                            {
                                VisitTempActivity.this.showSnackMsg(baseResponse.getMessage());
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    VisitTempActivity.this.dismissLoadingDialog();
                    L.e(volleyError.toString() + "\n" +
                            volleyError.getMessage() + "\n" +
                            volleyError.getCause() + "\n" +
                            volleyError.getLocalizedMessage());
                    VisitTempActivity.this.showSnackMsg(R.string.login_err_poor_network);
                }
            });
            startRequest(gsonRequest);

            MobclickAgent.onEvent(mContext, "visitSubmit");
        }
    }

    //加载task type 为plan的任务
    private void loadPlanTask(final int taskId)
    {
        // Without a valid id no request is sent, so the page keeps the empty task and the plan
        // fields stay empty.
        if (taskId == -1)
        {
            L.e("id is invalid, please check whether get task id error when init plan visit");
            return;
        }
        showLoadingDialog();

        TaskQueryRequest request = new TaskQueryRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setId(taskId);

        GsonRequest gsonRequest = new GsonRequest<>("http://api.example/api/task/query", request, TaskQueryResponse
                .class,
                new Response.Listener<TaskQueryResponse>()
                {
                    @Override
                    public void onResponse(TaskQueryResponse taskQueryResponse)
                    {
                        VisitTempActivity.this.dismissLoadingDialog();

                        // On success the returned task replaces the local one through
                        // bindTaskInfo. A null payload leaves the local task in place.
                        if (taskQueryResponse.getStatus() > 0)
                        {
                            L.d(taskQueryResponse.getMessage() + String.valueOf
                                    (taskQueryResponse.getData()));
                            //绑定数据
                            VisitTempActivity.this.bindTaskInfo(taskQueryResponse.getData());

                        }
                        else
                        {
                            VisitTempActivity.this.showSnackMsg(taskQueryResponse.getMessage());
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                VisitTempActivity.this.dismissLoadingDialog();
                L.e(volleyError.toString() + "\n" +
                        volleyError.getMessage() + "\n" +
                        volleyError.getCause() + "\n" +
                        volleyError.getLocalizedMessage());
                VisitTempActivity.this.showSnackMsg(R.string.login_err_poor_network);
            }
        });
        startRequest(gsonRequest);
    }

    private void bindTaskInfo(TaskInfo taskInfo)
    {
        if (taskInfo == null)
        {
            return;
        }
        // From here the loaded task, with the fields the server returned, is the object
        // updatePlanVisit edits and sends.
        this.taskInfo = taskInfo;

        this.taskInfo.setRelatedUserName(this.taskInfo.getRelatedUserName());
        this.taskInfo.setRelatedUserId(this.taskInfo.getRelatedUserId());
        pointSelectView.setCont(this.taskInfo.getRelatedUserName());

        String taskContent = this.taskInfo.getDescr();
        // With no description, the plan field and its divider line are hidden even in plan mode.
        if (taskContent == null || TextUtils.isEmpty(taskContent))
        {
            etPlanContent.setVisibility(View.GONE);
            linePlan.setVisibility(View.GONE);
        }
        else
        {
            etPlanContent.setContent(this.taskInfo.getDescr());
        }

        //take location
        locationView.startRefreshAnimation();
        requestLocation();
    }

    private void updatePlanVisit()
    {
        // Runs the same checks and uploads as submitTempVisit but edits the loaded task: summary,
        // status 2, type "3", photos, voices and a due date of now. The result is posted to the
        // update endpoint.
        hideSoftKeyboard();

        //计划拜访提交检查
        if (TextUtils.isEmpty(taskInfo.getRelatedUserName()))
        {
            showSnackMsg(R.string.visit_point_select);
        }
        else if (TextUtils.isEmpty(etSummary.getContent()))
        {
            showSnackMsg(R.string.visit_memo_msg);
        }
        else
        {
            //上传图片
            uploadedImageKeys.clear();
            for (String path : imagePaths)
            {
                if (!path.equals("UPLOAD"))
                {
                    String picRemoteUrl = AppConfig.getAdminId() + "/" + StrUtils.timestampToDate
                            (System.currentTimeMillis()) + "_" + uploadedImageKeys.size() + ".jpg";
                    OSSAndroid.uploadImageToOSS(path, picRemoteUrl);

                    uploadedImageKeys.add(picRemoteUrl);
                }
            }

            taskInfo.setSummary(etSummary.getContent());

            //直接完成
            taskInfo.setStatus(2);
            taskInfo.setType("3");

            //图片
            taskInfo.setPicUrl(uploadedImageKeys);

            taskInfo.setDueDate(new Date());

            //录音
            ArrayList<String> voiceUrls = new ArrayList<>();
            for (VoiceEntity voice : voiceEntities)
            {
                voiceUrls.add(voice.getText());
                uploadVoice(voice.getText());
            }
            taskInfo.setVoiceUrl(voiceUrls);

            TaskCreateRequest request = new TaskCreateRequest();

            request.setTaskInfo(taskInfo);
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setUsername(AppConfig.getUserName());

            showLoadingDialog();

            GsonRequest gsonRequest = new GsonRequest<>("http://api.example/api/task/update", request,
                    BaseResponse.class,
                    new Response.Listener<BaseResponse>()
                    {
                        @Override
                        public void onResponse(BaseResponse baseResponse)
                        {
                            VisitTempActivity.this.dismissLoadingDialog();

                            if (baseResponse.getStatus() > 0)
                            {
                                L.d(baseResponse.getMessage() + baseResponse.getData());
                                Toast.makeText(VisitTempActivity.this, R.string.visit_success, Toast
                                        .LENGTH_SHORT).show();

                                //跳转 计划列表
                                Intent intentPlanList = new Intent(getApplicationContext(),
                                        PlanVisitOverviewActivity.class);
                                // The task's start date is passed on. CLEAR_TOP together with
                                // SINGLE_TOP reuses an existing overview instance in the task and
                                // removes the pages above it, instead of stacking a new one.
                                intentPlanList.putExtra("date", taskInfo.getStartDate());
                                //设置flag  清除上层activity
                                intentPlanList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                VisitTempActivity.this.startActivity(intentPlanList);

                                VisitTempActivity.this.finish();
                            }
                            else if (baseResponse.getStatus() == -2)
                            {
                                Toast.makeText(VisitTempActivity.this, R.string.error_auth_failed, Toast
                                        .LENGTH_SHORT).show();
                                //踢下线
                                CustomApplication.getInstance().logout();

                            }
                            else
                            {
                                VisitTempActivity.this.showSnackMsg(baseResponse.getMessage());
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    VisitTempActivity.this.dismissLoadingDialog();
                    L.e(volleyError.toString() + "\n" +
                            volleyError.getMessage() + "\n" +
                            volleyError.getCause() + "\n" +
                            volleyError.getLocalizedMessage());
                    VisitTempActivity.this.showSnackMsg(R.string.login_err_poor_network);
                }
            });
            startRequest(gsonRequest);

        }
    }

    //定位
    private BDLocationListener locationListener = new BDLocationListener()
    {
        // Writes the address and coordinates into the current taskInfo and shows the address; a
        // null location is ignored. The listener stays registered until onDestroy, so each later
        // fix overwrites the earlier one.
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                taskInfo.setAddress(location.getAddrStr());
                taskInfo.setStartLat(location.getLatitude());
                taskInfo.setStartLng(location.getLongitude());

                locationView.setResult(location.getAddrStr());
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Passes the bundle to the capture manager before the base class saves its own state.
        // Restore does the same in the same order.
        imageCaptureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        imageCaptureManager.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
