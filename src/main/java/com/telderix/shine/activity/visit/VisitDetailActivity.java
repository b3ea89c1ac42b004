/*
 * Shows one visit task passed in through the intent and loads its attachments. onCreate reads the
 * serialized TaskInfo, fills the header rows in initViews, then queries the server by task id. The
 * reply goes to bindTask, which builds the image path list and the voice list behind two grids. A
 * voice file missing from the local folder is fetched from OSS, and clips are played from that
 * folder through one MediaPlayer, which is stopped on pause and released on destroy. Tapping an
 * image opens a pager over all image paths.
 */
package com.telderix.shine.activity.visit;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.ImageAdapter;
import com.telderix.shine.adapter.VoiceAdapter;
import com.telderix.shine.adapter.VoiceEntity;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.TaskQueryRequest;
import com.telderix.shine.request.TaskQueryResponse;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.OSSTask;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.PhotoPagerActivity;

public class VisitDetailActivity extends BaseActivity {

    public static final String TAG = "VisitDetailActivity";

    @Bind(R.id.visit_detail_store_name)
    CommonLeftIconRightButtonRelativeLayout visitDetailStoreName;
    @Bind(R.id.visit_detail_time)
    CommonLeftIconRightButtonRelativeLayout visitDetailTime;
    @Bind(R.id.visit_summary)
    TextView visitSummary;
    @Bind(R.id.rlImage)
    RelativeLayout rlImage;
    @Bind(R.id.rlVoice)
    RelativeLayout rlVoice;
    @Bind(R.id.gridViewRecords)
    GridView mGridViewVoices;
    @Bind(R.id.gridViewImage)
    GridView mGridViewImage;
    @Bind(R.id.plan_line)
    TextView planLine;
    @Bind(R.id.visit_plan)
    TextView visitPlan;
    @Bind(R.id.plan_pane)
    LinearLayout planPane;

    /**
     * Task from the intent. It fills the header and supplies the id; the attachment lists come
     * from the server's copy passed to bindTask.
     */
    private TaskInfo taskInfo;
    private VoiceAdapter voiceAdapter;
    /**
     * The adapters are built over these same list objects, and bindTask appends to them in place
     * before notifying the adapters.
     */
    private ArrayList<VoiceEntity> voiceEntities = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * One player is reused for every clip; onDestroy nulls it, after which stopPlaying skips it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Icon of the grid item that is currently animating, kept so the next tap can reset it to the
     * static volume icon.
     */
    private ImageView playingImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if(intent != null) {
            taskInfo = (TaskInfo)intent.getSerializableExtra("serialTask");
            L.d(TAG, String.valueOf(taskInfo));
        }

        initViews();
        // Type "3" tasks also show the plan section, filled with the task description; for other
        // types this code leaves its visibility as it is.
        if(taskInfo != null) {
            if ("3".equals(taskInfo.getType())) {
                planLine.setVisibility(View.VISIBLE);
                visitPlan.setVisibility(View.VISIBLE);
                planPane.setVisibility(View.VISIBLE);
                visitPlan.setText(taskInfo.getDescr());
            }
            loadTask(taskInfo.getId());
        }
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause keeps a clip from playing on while the screen is in the
        // background.
        stopPlaying();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Release frees the player's resources; nulling the field makes the null check in
        // stopPlaying skip the released object.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void stopPlaying() {
        if(mediaPlayer != null) {
            // isPlaying or stop can throw when the player is in an invalid state; the exception is
            // only logged, so the lifecycle callback still completes.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }catch (Exception e) {
                L.d(TAG, e.getMessage());
            }
        }
    }

    private void initViews() {
        if(taskInfo != null) {
            visitDetailStoreName.setSubTitle(taskInfo.getRelatedUserName());
            // The time row shows the creation date for type "2" and the due date for type "3"; for
            // any other type it stays unset.
            if (taskInfo.getType().equals("2")) {
                visitDetailTime.setSubTitle(formatDate(taskInfo.getAddDate()));
            } else if (taskInfo.getType().equals("3")) {
                visitDetailTime.setSubTitle(formatDate(taskInfo.getDueDate()));
            }
            visitSummary.setText(taskInfo.getSummary());
        }

        voiceAdapter = new VoiceAdapter(VisitDetailActivity.this, R.layout.item_voice, voiceEntities);
        mGridViewVoices.setAdapter(voiceAdapter);
        mGridViewVoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: stop the current clip, reset the previous item's icon, start the
                // animated icon on the tapped item, then play.
                stopPlaying();
                if(playingImageView != null)
                    playingImageView.setImageResource(R.drawable.icon_volume);
                ImageView ivShowView = (ImageView) view.findViewById(R.id.imageVoice);
                ivShowView.setImageResource(R.drawable.voice_play);
                AnimationDrawable ad = (AnimationDrawable) ivShowView.getDrawable();
                ad.start();
                playingImageView = ivShowView;

                // The entity text is the object key, which playVoice looks up under
                // FileUtil.LOCAL_PATH. If the background download has not finished yet, playback
                // fails and the error is only logged.
                playVoice(voiceEntities.get(position).getText());
            }
        });

        imageAdapter = new ImageAdapter(mContext, R.layout.item_image, imagePaths);
        mGridViewImage.setAdapter(imageAdapter);
        mGridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                // The pager receives the full path list and the tapped index, with deletion turned
                // off, so it only displays the images.
                intent.putExtra("photos", imagePaths);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private String formatDate(Date date) {
        // The pattern gives a 24-hour "year-month-day hour:minute:second" string in the device's
        // default locale and time zone; a null date yields an empty subtitle.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private void loadTask(int id) {
        // Both the success and the error listener dismiss this dialog, so it closes whatever the
        // outcome of the request.
        showLoadingDialog();

        TaskQueryRequest request = new TaskQueryRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setId(id);
        GsonRequest<TaskQueryResponse> lr = new GsonRequest<TaskQueryResponse>(
                "http://api.example/api/task/query",
                request,
                TaskQueryResponse.class,
                new Response.Listener<TaskQueryResponse>() {
                    @Override
                    public void onResponse(TaskQueryResponse response) {
                        dismissLoadingDialog();
                        // A positive status binds the task data. Status -2 means authorization
                        // failed: it shows a toast and logs out. Any other status shows the
                        // server's message.
                        if (response.getStatus() > 0) {
                            L.d(response.getMessage() + String.valueOf(response.getData()));
                            bindTask(response.getData());
                        } else if (response.getStatus() == -2) {
                            Toast.makeText(VisitDetailActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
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
        startRequest(lr);
    }

    private void bindTask(TaskInfo taskInfo) {
        if(taskInfo.getPicUrl() != null) {
            // prefer a locally cached picture, otherwise load it from OSS
            for (String picName : taskInfo.getPicUrl()) {
                if( new File(FileUtil.LOCAL_PATH +  picName).exists() ) {
                    imagePaths.add(FileUtil.LOCAL_PATH + picName);
                } else {
                    imagePaths.add(OSSAndroid.URL + picName);
                }
            }
            L.d(TAG, imagePaths.toString());

            // The image section is revealed only when at least one path was added.
            if(!imagePaths.isEmpty()) {
                rlImage.setVisibility(View.VISIBLE);
                imageAdapter.notifyDataSetChanged();
            }
        }
        if(taskInfo.getVoiceUrl() != null) {
            for(final String voiceName : taskInfo.getVoiceUrl()) {
                // A key that would resolve outside the local folder is dropped entirely: it is
                // neither downloaded nor shown in the grid.
                if (!isInsideLocalPath(voiceName)) {
                    L.d(TAG, "skip voice outside local path: " + voiceName);
                    continue;
                }
                // download voice files that are not cached locally yet
                if( !new File(FileUtil.LOCAL_PATH +  voiceName).exists()) {
                    OSSTask ossTask = new OSSTask(OSSAndroid.getInstance(), OSSAndroid.bucketName);
                    // The download is asynchronous, so the entity below is added at once, before
                    // the file exists locally.
                    ossTask.asyncGetData(voiceName, new GetBytesCallback() {
                        @Override
                        public void onSuccess(String key, byte[] out) {
                            L.d(TAG, "onSuccess " + key);
                            // The key from the callback is checked again before writing, so the
                            // file is only saved inside the local folder.
                            if (isInsideLocalPath(key)) {
                                FileUtil.save(FileUtil.LOCAL_PATH + key, out);
                            }
                        }

                        @Override
                        public void onProgress(String key, int currentSize, int totalSize) {

                        }

                        @Override
                        public void onFailure(String key, OSSException ex) {
                            L.d("download failed: " + key + ex.getMessage());

                        }
                    }) ;
                }

                VoiceEntity entity = new VoiceEntity();
                entity.setText(voiceName);
                voiceEntities.add(entity);
            }
            if(!voiceEntities.isEmpty()) {
                rlVoice.setVisibility(View.VISIBLE);
                voiceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only for a non-null name whose canonical path lies strictly inside the local
     * folder. With base /a/voices, "b.amr" passes, while "../b.amr" resolves to /a/b.amr and
     * fails.
     */
    private static boolean isInsideLocalPath(String name) {
        if (name == null) {
            return false;
        }
        try {
            // Appending "x" and taking the parent yields the canonical directory that LOCAL_PATH
            // names when it ends with a separator.
            File base = new File(FileUtil.LOCAL_PATH + "x").getCanonicalFile().getParentFile();
            File target = new File(FileUtil.LOCAL_PATH + name).getCanonicalFile();
            // The trailing separator keeps a sibling such as /a/voicesX from matching base
            // /a/voices, and it rejects a name that resolves to the base itself.
            return base != null && target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void playVoice(String voiceUrl) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                voiceAdapter.notifyDataSetChanged();
            }
            // reset returns the player to its idle state, which setDataSource requires after an
            // earlier clip or a failed prepare.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(FileUtil.LOCAL_PATH + voiceUrl);
            // prepare is synchronous and blocks the calling thread until the local file is ready
            // to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start; when the clip ends it asks the voice adapter
            // to redraw the grid.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e) {
            L.d(e.getMessage());
        }

    }
}
