/*
 * Lets the user drill down through region levels read from an asset JSON file and returns the
 * chosen path. The top level lists entries whose id ends in "0000", and each tap loads that
 * entry's children by parent id. The items list is shared with the adapter and changed in place
 * before notifying it. A tap finishes the activity once an entry has no children or the third
 * level is passed; its result string pairs each selected id with its name. The toolbar back button
 * climbs one level, or closes the screen at the top.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.telderix.shine.R;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.utils.ChinaRegion;
import com.telderix.shine.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChinaRegionActivity extends BaseActivity {

    @Bind(R.id.region)
    protected ListView listView;


    private BaseAdapter adapter;
    /**
     * Each map holds one entry: the key is a region id and the first string of its value list is
     * the displayed name.
     */
    private List<Map<String, List<String>>> items;
    /**
     * 0 is the top level; reaching maxLevel ends the selection and returns the result.
     */
    private int level = 0;
    private int maxLevel = 3;

    /**
     * parentIds[level] holds the id whose children are shown at that level; only indices 1 and 2
     * are written, since the top level uses the suffix lookup.
     */
    private String[] parentIds = new String[3];

    /**
     * Insertion order is kept so the result lists picks from top level down.
     */
    private LinkedHashMap<String, String> selected = new LinkedHashMap<>();

    private String lastKey = "";

    public static final int CHINA_REGION_CODE = 9090;

    ChinaRegion chinaRegion = ChinaRegion.getInstance();

    StringBuffer selectionBuffer = new StringBuffer();


    /**
     * 返回键监听
     */
    @Override
    public void onClick(View v) {
        // Registered for toolbar_left in onCreate, replacing the base class's plain finish
        // handler.
        switch (v.getId()) {
            case R.id.toolbar_left:  //返回上一级
                // Trace: at level 2 Back gives level 1, removes the last pick and reloads children
                // of parentIds[1]; at level 1 Back gives level 0, clears all picks and reloads the
                // top list; at level 0 it finishes.
                if (level > 0) {
                    level--;
                    if (level > 0) {
                        String parentId = parentIds[level];
                        if (selected.containsKey(lastKey)) {
                            selected.remove(lastKey);
                        }
                        List<Map<String, List<String>>> result = chinaRegion.getEntityByParentId(String.valueOf(parentId));
                        items.clear();
                        items.addAll(result);
                    } else {
                        items.clear();
                        selected.clear();
                        items.addAll(chinaRegion.getEntityBySuffix("0000"));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinaregion);

        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.id.toolbar_left);
        // Registered after setContentView, so this listener replaces the one setupToolbar put on
        // the back button.
        setViewClickListener(resIds, this.getWindow().getDecorView());

        // On an IOException only the message is logged; the list is then built from whatever the
        // shared ChinaRegion instance holds.
        try {
            InputStream inputStream = getResources().getAssets().open("China_Region_Last.json");
            chinaRegion.init(inputStream);
        } catch (IOException e) {
            L.e(e.getMessage());
        }

        items = new ArrayList<>();
        items.addAll(chinaRegion.getEntityBySuffix("0000"));

        adapter = new CommonAdapter<Map<String, List<String>>>(mContext, items, R.layout.item_china_region) {
            @Override
            public void convert(ViewHolder holder, Map<String, List<String>> item, int postion) {
                convertItem(holder, item, postion);
            }

            public void convertItem(ViewHolder holder, Map<String, List<String>> item, int position) {
                // Only the first entry of each map is read, showing its id and first name.
                Map.Entry<String, List<String>> value = item.entrySet().iterator().next();
                //加入你的数字显示
                holder.setText(R.id.id, value.getKey());
                holder.setText(R.id.title, value.getValue().iterator().next());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, List<String>> temp = items.get(position);
                Map.Entry<String, List<String>> value = temp.entrySet().iterator().next();
                List<String> valueForEntryValue = value.getValue();
                // A repeated id overwrites its name but keeps its original position in selected.
                selected.put(value.getKey(), valueForEntryValue.get(0));
                lastKey = value.getKey();
                selectionBuffer.append(value.getKey()).append('-').append(valueForEntryValue.get(0)).append(';');

                items.clear();
                List<Map<String, List<String>>> result = chinaRegion.getEntityByParentId(value.getKey());
                // A leaf sets level straight to maxLevel, so the result is returned at once even
                // from level 0 or 1.
                if (result == null || result.isEmpty()) {
                    level = maxLevel;
                } else {
                    level++;
                    // Trace: a tap at level 0 gives level 1 and stores parentIds[1]; at level 1 it
                    // gives level 2; at level 2 it gives 3, which is not stored and ends the
                    // selection.
                    if (level < maxLevel) {
                        parentIds[level] = value.getKey();
                    }
                    items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                if (level >= maxLevel) {
                    Intent intent = new Intent();
                    intent.putExtra("result", buildSelectedResult());
                    ChinaRegionActivity.this.setResult(RESULT_OK, intent);
                    ChinaRegionActivity.this.finish();
                }
            }
        });

    }

    /**
     * For picks A named n1 then B named n2 this returns "A-n1;B-n2;"; with no picks it returns "".
     */
    private String buildSelectedResult() {
        String v = "";
        if (selected.size() == 0) {
            return v;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : selected.keySet()) {
            sb.append(key).append('-').append(selected.get(key)).append(';');
        }
        return sb.toString();
    }

}
