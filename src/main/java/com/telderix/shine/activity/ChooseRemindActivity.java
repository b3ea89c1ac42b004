/*
 * Shows a fixed list of four reminder choices and returns the tapped one to the calling activity
 * as a result. `onCreate` binds the views and fills `items` with 1 to 4. It wraps them in a
 * `CommonAdapter` that turns each number into a formatted row title. It then sets a click listener
 * that puts the chosen Integer under `REQUEST_NAME`, sets `RESULT_OK` and finishes. The view
 * binding is released in `onDestroy`.
 */
package com.telderix.shine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseRemindActivity extends Activity {
    @Bind(R.id.listView)
    ListView listView;
    /**
     * Extra key under which the chosen number is returned, so the caller must read the result with
     * this same key.
     */
    public static final String REQUEST_NAME = "require_name";
    public static final int REQUEST_CODE = 4001;
    public Context mContext;
    private BaseAdapter adapter;

    private ArrayList<Integer> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_listview);
        ButterKnife.bind(this);
        mContext = this;
        items = new ArrayList<>();
        items.add(1);
        items.add(2);
        items.add(3);
        items.add(4);

        adapter = new CommonAdapter<Integer>(mContext, items, R.layout.common_listview_one) {
            @Override
            public void convert(ViewHolder holder, Integer obj, int pos) {
                convertItem(holder, (Integer) obj, pos);
            }

            public void convertItem(ViewHolder holder, Integer obj, int pos) {
                // The title is read from the adapter's list at `pos` and inserted into
                // `remind_format`; for example, row 0 yields "1".
                String title = String.valueOf(mDatas.get(pos));
                holder.setText(R.id.title, String.format(getString(R.string.remind_format), title));
            }
        };
        listView.setAdapter(adapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // Rows map one-to-one onto `items`, so tapping the third row returns 3. The cast
                // selects the `Serializable` overload of `putExtra`.
                intent.putExtra(REQUEST_NAME, (Serializable) items.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
