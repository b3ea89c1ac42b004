/*
 * Lets the user pick goods to add to an order: it pages through a product list from the item-list
 * endpoint, 30 per request, filtered by a keyword, and returns the goods added here to the caller
 * as the serialSelectedGoods extra. Typing in the search field is debounced through searchHandler
 * into startSearch, which fetches matching product names into the history panel, while Enter, the
 * toolbar button or a panel tap runs searchKeyword to reload the product list. Every reset path
 * clears goodsList, page, noMoreData and loading and bumps loadGeneration before calling
 * loadGoods, and the shared loading flag lets only one request of either kind run at a time.
 */
package com.telderix.shine.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Goods;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.entity.SerializableGoodsList;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.ItemListRequest;
import com.telderix.shine.request.ItemListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChooseProductActivity extends BaseActivity {

    @Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list_history) ListView listHistory;
    @Bind(R.id.scroll_history) LinearLayout scrollView;
    @Bind(R.id.et_search) EditText etSearch;
    @Bind(R.id.listView_product) ListView listViewProduct;

    private CommonAdapter productAdapter;
    private CommonAdapter historyAdapter;

    private PointUser pointUser;
    /**
     * Index of the next page loadGoods asks for; it grows only after a successful response with
     * content.
     */
    private int page = 0;
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Last item index shown on screen, updated by onScroll and compared with the adapter's last
     * index to trigger paging.
     */
    private int lastVisiblePosition = 0;
    /**
     * loading is set by both loadGoods and loadHistorySuggestions and cleared by their callbacks
     * or by a reset; noMoreData is set when a page comes back empty and stops further paging until
     * the next reset.
     */
    private boolean loading = false, noMoreData = false;
    /**
     * Bumped on every reset, so goods responses from requests made before the reset are ignored.
     */
    private int loadGeneration = 0;
    private String keyword = "";
    /**
     * Goods passed in by the caller plus those added here; isAlreadyAdded checks this list to mark
     * rows as added.
     */
    private List<Goods> preselectedGoods = new ArrayList<Goods>();
    SerializableGoodsList selectedGoodsHolder;
    /**
     * Only the goods added on this screen; these are what the result intent returns and what
     * decides whether the done button shows.
     */
    private List<Goods> selectedGoods = new ArrayList<Goods>();
    /**
     * Backing list of the history panel, filled with product names by loadHistorySuggestions.
     */
    private List<String> historyKeywords = new ArrayList<>();

    /**
     * Closing is enough to return the selection, since each add click has already called
     * setResult.
     */
    @OnClick(R.id.btn_that_is_all) void gotoNetActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The first tap reveals the search field in place of the toolbar title and opens the history
     * panel; a later tap searches the field's trimmed text unless a request is running.
     */
    @OnClick(R.id.toolbar_image_right) void search(View view) {
        if (etSearch.getVisibility() != View.VISIBLE) {
            etSearch.setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_title).setVisibility(View.GONE);
            showHistory();
        } else if (!loading) {
            searchKeyword(etSearch.getText().toString().trim());
        }
    }

    /**
     * Starts a fresh product search: pending debounced lookups are cancelled so they cannot clear
     * the new results, paging is reset, and the generation bump makes any in-flight goods response
     * be dropped.
     */
    private void searchKeyword(String keyword) {
        searchHandler.removeMessages(searchWhat);
        loading = false;
        loadGeneration++;
        noMoreData = false;
        page = 0;
        goodsList.clear();
        productAdapter.notifyDataSetChanged();
        this.keyword = keyword;
        loadGoods(this.keyword);
        hideSoftKeyboard();
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Same reset as searchKeyword, but with fromHistory false it fetches names into the history
     * panel instead of goods; the debounced handler always passes false.
     */
    private void startSearch(String keyword, boolean fromHistory) {
        searchHandler.removeMessages(searchWhat);
        loading = false;
        loadGeneration++;
        noMoreData = false;
        page = 0;
        goodsList.clear();
        productAdapter.notifyDataSetChanged();
        this.keyword = keyword;
        if (fromHistory) {
            hideSoftKeyboard();
            loadGoods(this.keyword);
        } else {
            loadHistorySuggestions(this.keyword, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);
        // Views must be bound before initViews attaches adapters and listeners to them.
        ButterKnife.bind(this);
        initViews();
        // pointUser has to be set before the first loadGoods, which does nothing while it is null.
        pointUser = (PointUser) getIntent().getSerializableExtra("serialPointUser");
        selectedGoodsHolder = (SerializableGoodsList) getIntent().getSerializableExtra("serialGoodList");
        if (selectedGoodsHolder != null) {
            // The incoming goods are copied for the already-added check, then the holder's list is
            // emptied so the holder can carry the result; selectedGoods is still empty here, so
            // updateDoneButton hides the done button.
            preselectedGoods.addAll(selectedGoodsHolder.getGoodsList());
            selectedGoodsHolder.getGoodsList().clear();
            updateDoneButton();
        }
        loadGoods(keyword);
        loadImageServerUrl();
        MobclickAgent.onEvent(mContext, "selectProduct");
    }

    private void initViews() {
        productAdapter = getAdapter(goodsList);
        listViewProduct.setAdapter(productAdapter);
        listViewProduct.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // Paging example: with 30 rows the last index is 29; once onScroll reports first
                // visible 22 and 8 visible, lastVisiblePosition is 29 and an idle scroll requests
                // the next page. loadGoods itself ignores the call while loading or after the last
                // page.
                int itemsLastIndex = productAdapter.getCount() - 1;    //数据集最后一项的索引
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition == itemsLastIndex) {
                    loadGoods(keyword);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh resets paging like a search but keeps the current keyword; the
                // spinner stops at once because loadGoods shows its own loading dialog.
                loading = false;
                loadGeneration++;
                noMoreData = false;
                page = 0;
                goodsList.clear();
                productAdapter.notifyDataSetChanged();
                loadGoods(keyword);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard on both key down and up but searches only on up, so one
                // press runs one search; returning true while loading swallows the key, otherwise
                // false lets the field handle it too.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String keyword = etSearch.getText().toString().trim();
                        if (loading) {
                            return true;
                        }
                        searchKeyword(keyword);
                    }
                }
                return false;
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reopens the history panel with the current entries.
                if (hasFocus) {
                    showHistory();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit shows the panel and queues a delayed message with the trimmed text;
                // searchHandler acts on the last one only.
                scrollView.setVisibility(View.VISIBLE);
                Message message = new Message();
                message.what = searchWhat;
                message.obj = etSearch.getText().toString().trim();
                searchHandler.sendMessageDelayed(message, searchDelayMillis);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Claiming ACTION_DOWN makes the panel take the whole gesture, so touches on it do
                // not reach the views beneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Message code and delay used to debounce text changes.
     */
    private final int searchWhat = 0x11;
    private final int searchDelayMillis = 500;

    // Debounces typing: only the last pending message triggers a suggestion lookup
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case searchWhat:
                    // Example: edits at 0 ms and 200 ms queue messages for 500 ms and 700 ms; at
                    // 500 ms the second is still queued, so only the 700 ms message runs a lookup,
                    // and only when no request is in progress.
                    if (!hasMessages(msg.what) && msg.obj != null && !loading) {
                        startSearch(msg.obj.toString(), false);
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds the history adapter on each call; a tapped entry is copied into the field and
     * searched directly. Setting the text fires afterTextChanged, which queues a lookup that
     * searchKeyword then cancels.
     */
    private void showHistory() {
        scrollView.setVisibility(View.VISIBLE);
        historyAdapter = getHistoryAdapter(historyKeywords);
        listHistory.setAdapter(historyAdapter);
        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etSearch.setText(historyKeywords.get(position));
                searchKeyword(historyKeywords.get(position));
            }
        });
    }

    private void removeHistoryItem(int position) {
        // Acts only once the panel has an adapter and the position lies inside the list.
        if (historyAdapter != null && position < historyKeywords.size()) {
            historyKeywords.remove(position);
            historyAdapter.refresh(historyKeywords);
        }
    }

    public CommonAdapter<Goods> getAdapter(List<Goods> lists) {
        return new CommonAdapter<Goods>(this, lists, R.layout.adapter_choose_product) {
            @Override
            public void convert(ViewHolder holder, final Goods goods, final int position) {
                // Each row's image URL is the image server base fetched by loadImageServerUrl plus
                // the goods' image path.
                holder.setImageBackground(R.id.image_logo, AppConfig.getImageUrl() + "/" + goods.getImage());
                holder.setText(R.id.tv_product_name, goods.getName());
                holder.setText(R.id.tv_product_brand, String.format(getString(R.string.goods_brand), goods.getBrandName() == null ? getString(R.string.nothing) : goods.getBrandName().trim()));
                if (goods.getLevelPrice() != null) {
                    // The price is rounded half up to two places, e.g. 12.345 becomes 12.35; a
                    // missing price leaves the field blank.
                    holder.setText(R.id.tv_product_price, String.format(getString(R.string.goods_price), goods.getLevelPrice().setScale(2, BigDecimal.ROUND_HALF_UP)));
                } else {
                    holder.setText(R.id.tv_product_price, "");
                }
                holder.setText(R.id.tv_product_no, String.format(getString(R.string.goods_stock), goods.getStock()));
                holder.setText(R.id.tv_promotions, String.format(getString(R.string.goods_activity), StrUtils.isNull(goods.getMarketingInfo()) ? getString(R.string.nothing) : goods.getMarketingInfo()));
                holder.setViewClickListener(R.id.image_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goods whose skuId is already in preselectedGoods are not added twice;
                        // the result is set on every click so finishing at any time returns the
                        // current selection, and notifyDataSetChanged redraws the row as added.
                        if (!isAlreadyAdded(mDatas.get(position))) {
                            preselectedGoods.add(mDatas.get(position));
                            selectedGoods.add(mDatas.get(position));
                        }
                        Intent intent = getIntent();
                        if (selectedGoodsHolder == null) {
                            selectedGoodsHolder = new SerializableGoodsList(selectedGoods);
                        } else {
                            selectedGoodsHolder.setGoodsList(selectedGoods);
                        }
                        updateDoneButton();
                        intent.putExtra("serialSelectedGoods", selectedGoodsHolder);
                        setResult(Activity.RESULT_OK, intent);
                        notifyDataSetChanged();
                    }
                });
                // No stock is checked first, so goods out of stock show the no-stock label even if
                // they were added.
                if (goods.getStock() == null || goods.getStock() == 0) {
                    holder.getConvertView().findViewById(R.id.image_add).setVisibility(View.GONE);
                    holder.getConvertView().findViewById(R.id.tv_has_added).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_has_added, getString(R.string.no_stock));
                } else if (isAlreadyAdded((Goods) getItem(position))) {
                    holder.getConvertView().findViewById(R.id.image_add).setVisibility(View.GONE);
                    holder.getConvertView().findViewById(R.id.tv_has_added).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_has_added, getString(R.string.has_add));
                } else {
                    holder.getConvertView().findViewById(R.id.image_add).setVisibility(View.VISIBLE);
                    holder.getConvertView().findViewById(R.id.tv_has_added).setVisibility(View.GONE);
                }
            }
        };
    }

    public CommonAdapter<String> getHistoryAdapter(List<String> keywords) {
        return new CommonAdapter<String>(this, keywords, R.layout.adapter_search_history) {
            @Override
            public void convert(ViewHolder holder, String strings, final int position) {
                holder.setText(R.id.tv_point_name, strings);
                // The delete icon removes the entry at this row's position and refreshes the
                // panel.
                holder.setViewClickListener(R.id.image_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeHistoryItem(position);
                    }
                });
            }
        };
    }

    /**
     * Keeps entries that contain the lowercased query; entries are compared as they are, so the
     * query "Ab" matches "xaby" but not "xAby".
     */
    private ArrayList<String> filterHistory(List<String> strings, String primaryString) {
        String filterableString = primaryString.toLowerCase();
        ArrayList<String> filteredItems = new ArrayList<>();
        for (String string : strings) {
            if (string.contains(filterableString)) {
                filteredItems.add(string);
            }
        }
        return filteredItems;
    }

    /**
     * Matches by skuId only; goods with a null skuId never count as added.
     */
    private boolean isAlreadyAdded(Goods goods) {
        if (goods.getSkuId() != null) {
            for(Goods g : preselectedGoods) {
                if (g.getSkuId() != null && g.getSkuId().equals(goods.getSkuId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The done button shows only when this screen has added at least one goods.
     */
    private void updateDoneButton() {
        if (selectedGoods.size() == 0) {
            findViewById(R.id.btn_that_is_all).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_that_is_all).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the first 30 goods matching the keyword and puts their names into the history panel,
     * using the same loading flag as loadGoods.
     */
    private void loadHistorySuggestions(final String keyword, final boolean fromHistory) {
        if (!loading && pointUser != null) {
            loading = true;
            ItemListRequest request = new ItemListRequest();
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setRegionId(pointUser.getSalesRegion());
            request.setLevelId(pointUser.getLevelId());
            request.setKeyword(keyword);
            findViewById(R.id.no_goods).setVisibility(View.GONE);
            request.setPage(0);
            request.setSize(30);
            GsonRequest<ItemListResponse> volleyRequest = new GsonRequest<>("https://api.shop.example/api/item/list", request, ItemListResponse.class, new Response.Listener<ItemListResponse>() {
                @Override
                public void onResponse(ItemListResponse response) {
                    dismissLoadingDialog();
                    loading = false;
                    if (response.getStatus() > 0) {
                        if (response.getData().getContent() != null) {
                            L.v("data = " + response.getData().getContent());

                            // The panel list is replaced, not appended, on each successful
                            // response.
                            historyKeywords.clear();
                            for (Goods goods : response.getData().getContent()) {
                                historyKeywords.add(goods.getName());
                            }
                            historyAdapter.refresh(historyKeywords);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;
                }
            });
            startRequest(volleyRequest);
        }
    }

    private void loadGoods(final String keyword) {
        if (!loading && pointUser != null) {
            if (noMoreData) {
                return;
            }
            loading = true;
            // Snapshot of the generation; the callbacks compare it so a response to a request made
            // before a reset neither adds rows nor clears the loading flag of the newer request.
            final int generation = loadGeneration;
            ItemListRequest request = new ItemListRequest();
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setRegionId(pointUser.getSalesRegion());
            request.setLevelId(pointUser.getLevelId());
            request.setKeyword(keyword);
            findViewById(R.id.no_goods).setVisibility(View.GONE);
            request.setPage(page);
            request.setSize(30);
            GsonRequest<ItemListResponse> volleyRequest = new GsonRequest<>("https://api.shop.example/api/item/list", request, ItemListResponse.class, new Response.Listener<ItemListResponse>() {
                @Override
                public void onResponse(ItemListResponse response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    dismissLoadingDialog();
                    loading = false;
                    if (response.getStatus() > 0) {
                        if (response.getData().getContent() != null) {
                            L.v("data = " + response.getData().getContent());

                            goodsList.addAll(response.getData().getContent());
                            productAdapter.notifyDataSetChanged();
                            // page advances only here, after rows are appended; an empty page
                            // marks the end of the data and, when nothing was loaded at all, shows
                            // the empty-state view.
                            page++;
                            if (response.getData().getContent().size() == 0) {
                                noMoreData = true;
                                if (goodsList.size() == 0) {
                                    findViewById(R.id.no_goods).setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (goodsList.size() == 0) {
                            findViewById(R.id.no_goods).setVisibility(View.VISIBLE);
                        }
                    } else if (response.getStatus() == -2) {
                        // Status -2 is treated as failed authentication: the user is told and
                        // logged out.
                        Toast.makeText(ChooseProductActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                        CustomApplication.getInstance().logout();
                    } else {
                        showSnackMsg(response.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    showSnackMsg(R.string.net_work_connect_error);
                    loading = false;
                    dismissLoadingDialog();
                    L.e(error.toString());
                }
            });
            startRequest(volleyRequest);
            // The dialog is shown after queuing; callbacks of the current generation dismiss it.
            showLoadingDialog();
        }
    }

    private void loadImageServerUrl() {
        // Fetches the image server base URL only when none is stored yet, keeping it both in the
        // static field and through the setter; failures are ignored, so the next call of this
        // method tries again.
        if (!StrUtils.isNotNull(AppConfig.IMAGE_URL)) {
            BaseRequest request = new BaseRequest();
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            GsonRequest<BaseResponse> volleyRequest = new GsonRequest<>("https://api.shop.example/api/upload/imgServer", request, BaseResponse.class, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (response.getStatus() > 0) {
                        if (response.getData() != null) {
                            AppConfig.IMAGE_URL = response.getData().toString();
                            AppConfig.setImageUrl(response.getData().toString());
                        }
                    } else if (response.getStatus() == -2) {
                        Toast.makeText(ChooseProductActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                        CustomApplication.getInstance().logout();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            startRequest(volleyRequest);
        }
    }
}
