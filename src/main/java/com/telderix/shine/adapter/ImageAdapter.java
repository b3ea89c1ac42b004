/*
 * Shows a list of String items as image rows, each row inflated from the layout id given to the
 * constructor. Each row's ImageView is found by R.id.image. An item equal to UPLOAD gets the fixed
 * take-photo drawable. Any other item is passed to Glide as its load source.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.shine.R;

import java.util.List;

public class ImageAdapter extends ArrayAdapter<String> {

    /**
     * Marker item matched with equals, so only an exact, case-sensitive copy of this string gets
     * the take-photo drawable instead of a Glide load.
     */
    public final static String UPLOAD = "UPLOAD";
    private Context context;
    protected LayoutInflater mInflater;
    private int layoutId;

    public ImageAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        String imgIcon = getItem(position);
        // equals is called on the item itself, so a null item throws here.
        if (imgIcon.equals(UPLOAD)) {
            image.setImageResource(R.drawable.img_takephoto);
        } else {
            // Glide caches both source and transformed images on disk and center-crops them. It
            // shows the placeholder shape, then a 10% thumbnail, then cross-fades to the full
            // image.
            Glide.with(getContext())
                    .load(imgIcon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.shape_solid_image_bg)
                    .thumbnail(0.1f)
                    .crossFade()
                    .into(image);
        }

        // The ImageView itself is returned, not the inflated root; the two are the same view only
        // when R.id.image is the layout's root.
        return image;
    }
}
