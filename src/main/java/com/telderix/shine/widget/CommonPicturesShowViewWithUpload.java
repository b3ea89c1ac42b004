/*
 * A three-slot picture strip whose first empty slot doubles as an upload button. findViews shows
 * only slot 0, with the take-photo image. Each addPic loads its URL into the current slot, reveals
 * the next slot and turns it into the new upload button bound to uploadListener. updateHint shows
 * how many uploads remain and hides once all three are used. Slot 0 gets its upload handler only
 * through setUploadClickListener.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.R;
import com.telderix.shine.activity.ProofImageViewActivity;

import java.util.ArrayList;

public class CommonPicturesShowViewWithUpload extends LinearLayout {
    private final int maxPics=3;
    private TextView titleView;
    private TextView hintView;
    private ImageView[] pictureViews = new ImageView[maxPics];
    /**
     * Both the number of pictures added and the index of the current upload slot.
     */
    private int count = 0;
    private Context context;
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Null until setUploadClickListener sets it. addPic binds the current value to each new upload
     * slot.
     */
    private View.OnClickListener uploadListener;
    /**
     * Format string that updateHint fills with the remaining count as a string.
     */
    private String uploadHint;


    public CommonPicturesShowViewWithUpload(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout_upload, this);
        this.context=context;
        findViews();
    }

    public CommonPicturesShowViewWithUpload(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout_upload, this);
        this.context=context;
        findViews();

    }

    public CommonPicturesShowViewWithUpload(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout_upload, this);
        this.context=context;
        findViews();

    }


    private void findViews() {
        titleView = (TextView) findViewById(R.id.pic_title);
        hintView = (TextView) findViewById(R.id.pic_hint);
        pictureViews[0] = (ImageView) findViewById(R.id.image1);
        pictureViews[1] = (ImageView) findViewById(R.id.image2);
        pictureViews[2] = (ImageView) findViewById(R.id.image3);
        // Start state: only the first slot is visible, showing the take-photo image as the upload
        // button.
        pictureViews[0].setVisibility(View.VISIBLE);
        pictureViews[1].setVisibility(View.GONE);
        pictureViews[2].setVisibility(View.GONE);
        pictureViews[0].setImageResource(R.drawable.img_takephoto);
        uploadHint = getResources().getString(R.string.upload_left_hint);
        // With count 0, the hint reports 3 remaining.
        updateHint();
    }


    public void setTitle(String title){
        titleView.setText(title);
    }

    public void addPic(final String url, OnClickListener listener){
        if (count == maxPics){
            Toast.makeText(context, R.string.max_pic_hint, Toast.LENGTH_SHORT).show();
        }else {
            urls.add(url);
            // Runs before count++. Adding the first picture (count 0) shows slots 0 and 1: the
            // photo plus the new upload slot. Adding the second or third (count 1 or 2) shows all
            // three slots.
            switch(count){
                case 0: pictureViews[0].setVisibility(View.VISIBLE);pictureViews[1].setVisibility(View.VISIBLE);pictureViews[2].setVisibility(View.GONE);break;
                case 1:
                case 2: pictureViews[0].setVisibility(View.VISIBLE);pictureViews[1].setVisibility(View.VISIBLE);pictureViews[2].setVisibility(View.VISIBLE);break;
                default:break;
            }
            if (listener!=null){
                // Either listener replaces the upload listener that this slot held while it was
                // the upload button.
                pictureViews[count].setOnClickListener(listener);
            }else {
                pictureViews[count].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 查看图片
                        Intent intent = new Intent();
                        intent.setClass(context, ProofImageViewActivity.class);
                        intent.putExtra("proof_url_extra", url);
                        intent.putExtra("proof_url_extra_multi", urls);
                        context.startActivity(intent);
                    }
                });
            }

            // The Glide load replaces the take-photo image in this slot.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.shape_solid_image_bg).thumbnail(0.1f).into(pictureViews[count]);
             count++;
            // After the increment, count points at the next slot, which becomes the upload slot.
            // At 3, no upload slot remains.
            if (count!=maxPics){
                pictureViews[count].setImageResource(R.drawable.img_takephoto);
                pictureViews[count].setOnClickListener(uploadListener);
            }
            updateHint();

        }
    }

    private void updateHint() {
        // maxPics is final with a constant initializer, so it is a compile-time constant and can
        // be a case label. Example: count 1 gives String.format(uploadHint, "2").
        switch(count) {
            case 0:
            case 1:
            case 2:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(String.format(uploadHint,String.valueOf(maxPics-count)));
                break;
            case maxPics:
                hintView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null listener keeps the previous one. The current upload slot, if any, is rebound.
     */
    public void setUploadClickListener(View.OnClickListener clickListener){
        if (clickListener!=null){
            this.uploadListener = clickListener;

        }
        // The guard keeps the index in range once all three slots hold pictures.
        if (count!=maxPics){
            pictureViews[count].setOnClickListener(uploadListener);
        }
    }
}
