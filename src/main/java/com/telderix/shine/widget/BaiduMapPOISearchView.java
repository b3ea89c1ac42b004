/*
 * Shows a search panel in which the user picks a keyword, either from a fixed grid or by typing
 * one and pressing enter or the search button. Each selection goes to the SelectMaoKey listener
 * set through setSelectMapKey, and the panel then sets itself GONE. The back button hides the
 * keyboard and the panel without reporting anything. Showing the panel again is up to the caller,
 * and isObvious tells whether it is visible.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.event.SelectMaoKey;
import com.telderix.shine.utils.StrUtils;

import java.util.Arrays;
import java.util.List;

public class BaiduMapPOISearchView extends RelativeLayout {
    private GridView keywordGrid;
    private ClearEditText searchEdit;
    private ImageView backButton;
    private ListView resultList;
    private ImageView searchButton;
    private Context context;
    /**
     * Fixed-size list from Arrays.asList; grid positions map directly to these entries, so the
     * click handler reads the chosen keyword by position.
     */
    private List<String> keywords = Arrays.asList("公司", "超市", "药店", "商铺", "美食", "景点");
    private BaseAdapter keywordAdapter;
    private SelectMaoKey selectListener;
    private OnClickListener clickListener;

    public BaiduMapPOISearchView(Context context) {
        super(context);
        this.context = context;
        ButterKnife.bind(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.map_poi_search_relative, this);
        initViews();
    }

    public BaiduMapPOISearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ButterKnife.bind(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.map_poi_search_relative, this);
        initViews();
    }

    /**
     * Consuming every touch stops taps on empty parts of the panel from reaching the views
     * underneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void initViews() {
        searchEdit = (ClearEditText) findViewById(R.id.toolbar_title);
        keywordGrid = (GridView) findViewById(R.id.grid);
        resultList = (ListView) findViewById(R.id.listView);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        backButton = (ImageView) findViewById(R.id.toolbar_left);
        // CommonAdapter inflates poi_keyword_item for each keyword and calls convert to put the
        // keyword text into that item's view.
        keywordAdapter = new CommonAdapter<String>(context, keywords, R.layout.poi_keyword_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                bindKeyword(holder, item, position);
            }

            public void bindKeyword(ViewHolder holder, String item, int position) {
                holder.setText(R.id.keyword, item);
            }
        };

        keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int postion, long arg3) {
                // Without a listener a grid tap does nothing and the panel stays visible.
                if (selectListener != null) {
                    selectListener.selectKeyWord(keywords.get(postion));
                    hidden();
                }
            }
        });
        keywordGrid.setAdapter(keywordAdapter);

        //编辑框完成搜索动作
        searchEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The keyboard is hidden on both the down and up events of the enter key, but the
                // keyword is reported only on the up event, so one press gives one selection. The
                // text is checked after trimming but passed on untrimmed. Returning false leaves
                // the key to the edit text's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (StrUtils.isNotNull(searchEdit.getText().toString().trim())) {
                            selectListener.selectKeyWord(searchEdit.getText().toString());
                            hidden();
                        }
                    }
                }
                return false;
            }
        });

        //返回按钮和搜索按钮点击
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.toolbar_left:
                        hideSoftKeyboard();
                        hidden();
                        break;
                    case R.id.search_btn:
                        if (StrUtils.isNotNull(searchEdit.getText().toString().trim())) {
                            selectListener.selectKeyWord(searchEdit.getText().toString());
                            hidden();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    public boolean isObvious() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Uses this view's window token, so it only has an effect while the panel is attached; any
     * exception is printed and ignored.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hidden() {
        setVisibility(GONE);
    }

    public void setSelectMapKey(SelectMaoKey selectListener) {
        this.selectListener = selectListener;
    }
}
