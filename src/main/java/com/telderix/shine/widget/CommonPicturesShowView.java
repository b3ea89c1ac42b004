/*
 * Shows a title and up to three thumbnails, each loaded from a URL with Glide into the next free
 * slot. addPic fills slots in order and keeps every added URL in urls. A tap runs the caller's
 * listener if one was given, or else opens ProofImageViewActivity with that picture's URL and the
 * full list. When all three slots are full, further calls only show a toast.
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

public class CommonPicturesShowView extends LinearLayout {
    /**
     * Sizes pictureViews and bounds count. findViews wires exactly three ids, so raising this
     * needs matching views in the layout.
     */
    private final int maxPics = 3;
    private TextView titleView;
    private ImageView[] pictureViews = new ImageView[maxPics];
    /**
     * Both the number of pictures added and the index of the next free slot, from 0 to 3.
     */
    private int count = 0;
    private Context context;
    private ArrayList<String> urls = new ArrayList<>();

    public CommonPicturesShowView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout, this);
        this.context=context;
        findViews();
    }

    public CommonPicturesShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout, this);
        this.context=context;
        findViews();

    }

    public CommonPicturesShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_pictures_show_layout, this);
        this.context=context;
        findViews();

    }


    private void findViews() {
        titleView = (TextView) findViewById(R.id.pic_title);
        pictureViews[0] = (ImageView) findViewById(R.id.image1);
        pictureViews[1] = (ImageView) findViewById(R.id.image2);
        pictureViews[2] = (ImageView) findViewById(R.id.image3);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void addPic(final String url, View.OnClickListener listener){
        // This guard keeps pictureViews[count] in range. A fourth call shows max_pic_hint and
        // drops the URL.
        if (count == maxPics){
            Toast.makeText(context,R.string.max_pic_hint,Toast.LENGTH_SHORT).show();

        }else {
            urls.add(url);
            if (listener!=null){
                pictureViews[count].setOnClickListener(listener);
            }else {
                pictureViews[count].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 查看图片
                        Intent intent = new Intent();
                        intent.setClass(context, ProofImageViewActivity.class);
                        intent.putExtra("proof_url_extra", url);
                        // putExtra runs at tap time, so the viewer gets the list as it is then,
                        // including pictures added after this one.
                        intent.putExtra("proof_url_extra_multi", urls);
                        context.startActivity(intent);
                    }
                });
            }

            // DiskCacheStrategy.ALL caches both the source and the cropped result. The 0.1
            // thumbnail request loads a tenth-size version first, and the placeholder shows until
            // either finishes.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.shape_solid_image_bg).thumbnail(0.1f).into(pictureViews[count]);
            // Incremented only after the load, so the load targets the slot just filled.
            count++;

        }

    }

}
