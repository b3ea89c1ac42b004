/*
 * Lets the user pick a place keyword and hands it back to the launching screen as the result.
 * onCreate inflates the layout and binds views, then initViews fills a grid with six preset
 * keywords and routes the search button through the base class's click dispatch to onClick. Both a
 * grid tap and a non-empty typed query end in returnKeyword, which writes the text into the
 * launching intent under "poi_keyword", sets RESULT_OK and finishes.
 */
package com.telderix.shine.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.widget.ClearEditText;

import java.util.ArrayList;

public class BaiduPOIKeywordActivity extends BaseActivity {
  @Bind(R.id.toolbar_search) ClearEditText toolbarSearch;
  @Bind(R.id.root) RelativeLayout root;
  @Bind(R.id.grid) GridView grid;

  /**
   * Backing list shared with the grid adapter; grid item positions index straight into it.
   */
  private ArrayList<String> keywords = new ArrayList<>();
  private BaseAdapter adapter;
  private ArrayList<Integer> clickIds = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_baidu_poikeyword);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    clickIds.add(R.id.search_btn);
    setViewClickListener(clickIds, root);
    // Presets are added before the adapter is built, so the grid shows them on its first layout.
    addDefaultKeywords();
    adapter = new CommonAdapter<String>(this, keywords, R.layout.poi_keyword_item) {
      @Override public void convert(ViewHolder viewHolder, String keyword, int i) {
        bindKeyword(viewHolder,keyword,i);
      }
      public void bindKeyword(ViewHolder viewHolder, String keyword, int i) {
        viewHolder.setText(R.id.keyword, keyword);
      }
    };
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes keywords directly, so the list order must match what the
        // adapter displays.
        returnKeyword(keywords.get(position));
      }
    });
    grid.setAdapter(adapter);
  }

  private void addDefaultKeywords() {
    keywords.add("公司");
    keywords.add("超市");
    keywords.add("药店");
    keywords.add("商铺");
    keywords.add("美食");
    keywords.add("景点");
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.search_btn:
        String s = toolbarSearch.getText().toString().trim();
        // Only a non-empty trimmed query is returned, so a blank or all-space entry leaves the
        // screen open.
        if (s != null && !TextUtils.isEmpty(s)) {
          returnKeyword(s);
        }
        break;
    }
  }

  private void returnKeyword(String s) {
    // Reusing the launching intent keeps any extras the caller sent alongside the new keyword.
    Intent intent = getIntent();
    intent.putExtra("poi_keyword", s);
    setResult(RESULT_OK, intent);
    finish();
  }
}
