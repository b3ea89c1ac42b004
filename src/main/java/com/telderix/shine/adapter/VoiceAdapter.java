/*
 * ArrayAdapter over VoiceEntity items that shows only each entity's time text in R.id.tvTime. A
 * new row is inflated from the constructor's layout on every getView call, so convertView plays no
 * part.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telderix.shine.R;

import java.util.List;

public class VoiceAdapter extends ArrayAdapter<VoiceEntity> {

    private Context context;
    protected LayoutInflater mInflater;
    private int layoutId;

    public VoiceAdapter(Context context, int resource, List<VoiceEntity> objects) {
        super(context, resource, objects);

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        VoiceEntity voiceEntity = getItem(position);
        // time is only filled through setTime; the four-argument VoiceEntity constructor leaves it
        // null.
        tvTime.setText(voiceEntity.getTime());

        return view;
    }
}
