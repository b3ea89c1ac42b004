/*
 * Records audio from the microphone with at most one MediaRecorder, held in mRecorder, which is
 * null while idle. start builds the path, creates any missing directories and configures the
 * recorder, and keeps it only once recording has really begun. stop and getAmplitude do nothing
 * and return 0, respectively, while idle.
 */
package com.telderix.shine.widget;

import android.media.MediaRecorder;

import com.telderix.shine.AppConfig;
import com.telderix.shine.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音(拜访的语音备注)：用 MediaRecorder 从麦克风录 AMR 文件，
 * 存到 FileUtil.LOCAL_PATH + "adminId/" + 文件名，和上传的 key "adminId/文件名" 对应。
 * 录音时 getAmplitude 给出当前音量，约 0~12。
 */
public class SoundMeter {
    /** getMaxAmplitude 最大 32767，除以它得到约 0~12 的音量等级 */
    private static final double AMPLITUDE_UNIT = 2700.0;

    /**
     * Null means not recording; every public method checks it first.
     */
    private MediaRecorder mRecorder = null;

    /**
     * 开始录音到 name。目录建不了、没有录音权限或麦克风不可用时抛 RuntimeException。
     */
    public void start(String name) {
        // A start while already recording is ignored, and the new name is dropped.
        if (mRecorder != null) {
            return;
        }
        File file = new File(FileUtil.LOCAL_PATH + AppConfig.getAdminId() + "/" + name);
        File dir = file.getParentFile();
        // mkdirs is tried only when the directory is missing, so an existing directory never
        // causes the exception.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("cannot create " + dir);
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, prepare, start.
            // Changing it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // Releasing on failure frees the recorder, and since mRecorder is still null a later
            // start can retry.
            recorder.release();
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            recorder.release();
            throw e;
        }
        mRecorder = recorder;
    }

    /**
     * 停止并释放录音，文件保留。没有在录音时什么也不做。
     */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有有效数据，忽略
            }
            // Release and clearing run even when stop threw, so the recorder is always freed.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 上次调用以来的最大音量等级，约 0~12；不在录音时为 0
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            // e.g. a peak of 27000 gives 10.0.
            return mRecorder.getMaxAmplitude() / AMPLITUDE_UNIT;
        }
        return 0;
    }
}
