/*
 * Lets the user search for a place by name within the current city and returns the chosen
 * SearchInfo under "r". Location fixes set the city on the shared location handler. The search
 * button or Enter sends the query text with that city to the suggestion service, and
 * onGetSuggestionResult turns the suggestions into searchResults and a fresh list adapter. Tapping
 * a row returns that entry and finishes, and onDestroy releases the searches, geocoder and
 * location listener.
 */
package com.telderix.shine.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.SearchInfo;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：地点选择
 */
public class MapSearchActivity extends BaseActivity implements BDLocationListener
    , OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
  @Bind(R.id.toolbar_title) protected ClearEditText editSearchKey;
  @Bind(R.id.listView) protected ListView listView;
  @Bind(R.id.not_found) protected TextView notFound;

  private CustomApplication app = CustomApplication.getInstance();
  /**
   * Created at field initialisation, so it exists before onCreate runs; destroyed in onDestroy.
   */
  private GeoCoder geoCoder = GeoCoder.newInstance();
  private PoiSearch poiSearch = null;
  private SuggestionSearch suggestionSearch = null;

  /**
   * Page index for keyword POI search; goToNextPage increments it before each further request.
   */
  private int pageNum = 0;
  /**
   * Shared with the adapter and refilled from each suggestion result; list row positions index
   * into it.
   */
  private List<SearchInfo> searchResults = new ArrayList<>();
  private CommonAdapter<SearchInfo> adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map_search);
    // Registered before requestAsync so the first fix sets the city that searchSuggestions needs.
    app.getLocationHandler().add(this);
    poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(this);
    suggestionSearch = SuggestionSearch.newInstance();
    suggestionSearch.setOnGetSuggestionResultListener(this);
    List<Integer> viewIds = new ArrayList<>();
    viewIds.add(R.id.search_btn);
    setViewClickListener(viewIds, getWindow().getDecorView());
    listView.setAdapter(adapter);
    app.getLocationHandler().requestAsync();
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // Position maps straight into searchResults, which holds only the entries kept for the
        // current adapter.
        SearchInfo searchInfo = searchResults.get(i);
        Intent intent = new Intent();
        intent.putExtra("r", searchInfo);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
    editSearchKey.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter hides the keyboard on both key down and key up but searches only on ACTION_UP, so
        // one press sends one request.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          hideSoftKeyboard();
          if (event.getAction() == KeyEvent.ACTION_UP) {
            searchSuggestions(editSearchKey.getText().toString());
          }
        }
        // Returning false leaves the key for the edit text to handle as well.
        return false;
      }
    });
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.search_btn:
        searchSuggestions(editSearchKey.getText().toString());
        hideSoftKeyboard();
        break;
    }
  }

  public void goToNextPage(View v) {
    pageNum++;
    searchButtonProcess(null);
  }

  /**
   * 描述：查询输入建议
   */
  private void searchSuggestions(CharSequence charSequence) {
    // Without a city from a location fix no request is sent and only an error is logged.
    if (TextUtils.isEmpty(app.getLocationHandler().getCity())) {
      L.e("city is Null!");
    } else {
      // The answer arrives asynchronously in onGetSuggestionResult.
      suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(charSequence.toString()).city(app.getLocationHandler().getCity()));
    }
  }

  /**
   * Requests up to 50 POIs per page for the typed keyword in the current city, at page pageNum;
   * results go to onGetPoiResult.
   */
  public void searchButtonProcess(View v) {
    poiSearch.searchInCity((new PoiCitySearchOption())
        .city(app.getLocationHandler().getCity())
        .keyword(editSearchKey.getText().toString())
        .pageCapacity(50)
        .pageNum(pageNum));
  }

  public void geoCode(LatLng latLng) {
    // 反Geo搜索
    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
    // 设置查询结果监听者
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
      }
      @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
      }
    });
    geoCoder.reverseGeoCode(reverseGeoCodeOption);
  }

  /**
   * 描述：key词检索
   */
  @Override public void onGetPoiResult(PoiResult result) {
    if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
      if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      }
      if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
      }
    }
  }

  @Override public void onGetPoiDetailResult(PoiDetailResult result) {
    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
    }
  }

  @Override public void onGetSuggestionResult(SuggestionResult res) {
    // A null result or suggestion list empties the list and shows the not-found label; the adapter
    // is null-checked because no earlier result may have built one.
    if (res == null || res.getAllSuggestions() == null) {
      notFound.setVisibility(View.VISIBLE);
      if (searchResults != null) {
        searchResults.clear();
      }
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      return;
    }
    if (searchResults != null) {
      searchResults.clear();
    }
    notFound.setVisibility(View.GONE);
    // A new adapter is built for each result and set on the list below, replacing any earlier one.
    adapter = new CommonAdapter<SearchInfo>(mContext, searchResults, R.layout.item_search) {
      @Override public void convert(ViewHolder viewHolder, SearchInfo searchInfo, int i) {
        bindSearchInfo(viewHolder, searchInfo, i);
      }
      public void bindSearchInfo(ViewHolder viewHolder, SearchInfo searchInfo, int i) {
        viewHolder.setText(R.id.name, searchInfo.getName());
        viewHolder.setText(R.id.address, searchInfo.getAddress());
      }
    };
    for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
      // Suggestions without a name or a point are skipped, since the returned entry needs
      // coordinates.
      if (info.key == null) {
        continue;
      }
      if (info.pt == null) {
        continue;
      }
      SearchInfo searchInfo = new SearchInfo();
      searchInfo.setName(info.key);
      // The address is city plus district only when both are present; for example, city "A" and
      // district "B" give "AB". Otherwise it stays empty and the entry is dropped below.
      if (!TextUtils.isEmpty(info.city)&&!TextUtils.isEmpty(info.district)){
        searchInfo.setAddress(info.city+info.district);
      }else {
        searchInfo.setAddress("");
      }
      searchInfo.setLongitude(info.pt.longitude);
      searchInfo.setLatitude(info.pt.latitude);
      if (!TextUtils.isEmpty(searchInfo.getAddress())){
        searchResults.add(searchInfo);
      }
    }
    // Shows not-found when every suggestion was filtered out, even if the service returned some.
    if (searchResults.isEmpty()) {
      notFound.setVisibility(View.VISIBLE);
    }
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    L.d("address count="+adapter.getCount());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the geocoder and both searches, then unregisters from location updates.
    geoCoder.destroy();
    poiSearch.destroy();
    suggestionSearch.destroy();
    app.getLocationHandler().remove(this);
  }

  @Override public void onReceiveLocation(BDLocation bdLocation) {
    // Each non-null fix overwrites the handler's city, which searchSuggestions and
    // searchButtonProcess read.
    if (bdLocation != null) {
      app.getLocationHandler().setCity(bdLocation.getCity());
    }
  }
}
