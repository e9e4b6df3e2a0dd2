/*
 * Searches points of interest in the current city as the user types and returns the row the user
 * taps. Each text change calls poiSearchInCity with AppLocation.getCurrentCity(). The MKSearch
 * listener answers later, either replacing dataList's contents and refreshing the adapter or
 * showing a message. Tapping a row stores that MKPoiInfo in AppGlobal.poiInfoSelect, sets
 * RESULT_OK and finishes, so the caller reads the choice from that global rather than from an
 * intent.
 */
package com.calvivo.app.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.calvivo.android.R;
import com.calvivo.app.BaseActivity;
import com.calvivo.app.GlobalContext;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_choose_address)
public class ChooseAddressActivity extends BaseActivity {

	/**
	 * 显示地址列表的view
	 */
	private ListView listView;
	/**
	 * 数据
	 */
	private List<MKPoiInfo> dataList;
	/**
	 * listview 适配器
	 */
	private AddressAdapter adapter;
	/**
	 * 搜索输入框
	 */
	private EditText mClearEditText;

	private MKSearch mSearch = null; // 搜索模块

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {

		// Row positions index directly into dataList in finishChoose, so the list and the rows
		// shown must stay in step.
		listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finishChoose(position);
			}
		});

		dataList = new ArrayList<MKPoiInfo>();
		adapter = new AddressAdapter(this, dataList);
		listView.setAdapter(adapter);

		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		// mSearch is still null when this watcher is added; it fires only on a later edit, after
		// initSearch at the end of this method has created it.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A search starts on every keystroke, including when the field is cleared, and
				// uses the whole current text as the keyword.
				mSearch.poiSearchInCity(AppLocation.getCurrentCity(),
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		initSearch();

	}

	private void initSearch() {
		// 初始化MKSearch
		mSearch = new MKSearch();
		// Binds searching to the application's bMapManager; every result comes back through the
		// listener passed here.
		mSearch.init(GlobalContext.getApp().bMapManager,
				new MKSearchListener() {

					@Override
					public void onGetPoiDetailSearchResult(int type, int error) {
						if (error != 0) {
							UIHelper.showDebugMessage("抱歉，未找到结果");
						} else {
							UIHelper.showDebugMessage("抱歉，未找到结果");
						}
					}

					@Override
					public void onGetPoiResult(MKPoiResult res, int type,
							int error) {
						// On an error or a missing result the list keeps its previous contents.
						if (error != 0 || res == null) {
							UIHelper.showDebugMessage("抱歉，未找到结果");
							return;
						}
						// Replaces the list in place with this result's points, so earlier results
						// are dropped before the adapter is told to redraw.
						if (res.getCurrentNumPois() > 0) {

							dataList.clear();
							dataList.addAll(res.getAllPoi());
							adapter.notifyDataSetChanged();

						} else if (res.getCityListNum() > 0) {
							// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
							String strInfo = "在";
							// Example: with cities A and B the message reads 在A,B,找到结果, with a
							// comma after the last city too; if neither branch matches, the list
							// is left as it was.
							for (int i = 0; i < res.getCityListNum(); i++) {
								strInfo += res.getCityListInfo(i).city;
								strInfo += ",";
							}
							UIHelper.showDebugMessage(strInfo + "找到结果");
						}
					}

					@Override
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult res, int error) {
					}

					@Override
					public void onGetTransitRouteResult(
							MKTransitRouteResult res, int error) {
					}

					@Override
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult res, int error) {
					}

					@Override
					public void onGetAddrResult(MKAddrInfo res, int error) {
					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					@Override
					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {
						if (res == null || res.getAllSuggestions() == null) {

							return;
						}

					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult result,
							int type, int error) {

					}
				});
	}

	/**
	 * 选择地址返回
	 * 
	 * @param pos
	 */
	private void finishChoose(int pos) {
		AppLog.log("finishChoose=" + pos);
		// pos comes from the row click, so it indexes the same dataList the adapter was built
		// with.
		MKPoiInfo info = dataList.get(pos);

		AppGlobal.poiInfoSelect = info;

		setResult(RESULT_OK);
		finish();
	}

}
