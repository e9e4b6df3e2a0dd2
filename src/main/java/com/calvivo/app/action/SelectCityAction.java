/*
 * Shows a province and city wheel picker filled from AppGlobal's area data and records the chosen
 * indices, ids and names in public fields. Turning the province wheel reloads the city wheel, and
 * pressing OK stores the selection and notifies the callback. The indices persist between calls,
 * so reopening the dialog restores the last choice.
 */
package com.calvivo.app.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.calvivo.android.R;
import com.calvivo.common.AppGlobal;
import com.calvivo.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectCityAction {
	private Activity activity;
	/**
	 * -1 means nothing has been chosen yet; the ids stay null and currentCityName stays empty
	 * until OK is pressed for a province that has cities.
	 */
	public int selectProvinceIndex = -1;
	public int selectCityIndex = -1;
	public String selectProvinceId=null;
	public String selectCityId=null;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	public String currentCityName = "";

	private WheelView mViewProvince;
	private WheelView mViewCity;
	protected String[] mProvinceDatas;
	public String currentProviceName;
	SelectCityCallback callback;

	public SelectCityAction(Activity activity) {
		this.activity = activity;
	}

	public void showCitySelectDialog(SelectCityCallback callback) {
		this.callback = callback;
		LinearLayout outerView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.city_select_dialog, null);
		mViewProvince = ((WheelView) outerView.findViewById(R.id.id_province));
		mViewCity = ((WheelView) outerView.findViewById(R.id.id_city));

		// 省份变化时刷新城市列表
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue){
				// The listener is attached to both wheels, but only a province change rebuilds the
				// city list.
				if (wheel == mViewProvince) {
					onCitySelectUpdate();
				}
			}
		};
		mViewProvince.addChangingListener(listener);
		mViewCity.addChangingListener(listener);

		mProvinceDatas = AppGlobal.getProvinceNames();

		this.mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, this.mProvinceDatas));
		this.mViewProvince.setVisibleItems(7);
		this.mViewCity.setVisibleItems(7);

		onCitySelectInit();

		new AlertDialog.Builder(activity).setTitle("城市选择").setView(outerView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							selectProvinceIndex = mViewProvince.getCurrentItem();
							String[] cities = AppGlobal.getCityNames(selectProvinceIndex);

							selectProvinceId=AppGlobal.areaList.get(selectProvinceIndex).id;
							selectCityIndex = mViewCity.getCurrentItem();
							// With an empty city list, the city name and id keep their earlier
							// values, while the province index and id are still updated.
							if(cities.length>0){
							currentCityName = cities[selectCityIndex];
							
							selectCityId=AppGlobal.areaList.get(selectProvinceIndex).city_list.get(selectCityIndex).id;
							}
							AppLog.log("selectProvinceId "+selectProvinceId+" selectCityId "+selectCityId);

							if (callback != null) {
								callback.onSelectCityFinish();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}).show();
	}

	private void onCitySelectInit() {
		// Only indices above 0 are restored. The province is set before onCitySelectUpdate so the
		// city list matches it, and the city index is set afterwards because the update resets the
		// city wheel to 0.
		if (this.selectProvinceIndex > 0) {
			this.mViewProvince.setCurrentItem(this.selectProvinceIndex);
		}
		onCitySelectUpdate();
		if (this.selectCityIndex > 0) {
			mViewCity.setCurrentItem(this.selectCityIndex);
		}
	}

	private void onCitySelectUpdate() {
		int pCurrent = mViewProvince.getCurrentItem();
		this.currentProviceName = this.mProvinceDatas[pCurrent];
		String[] cities = AppGlobal.getCityNames(pCurrent);
		// An empty or missing list is replaced by one blank entry, so the city wheel always has an
		// item to show.
		if (cities == null || cities.length == 0) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
		mViewCity.setCurrentItem(0);
	}

	
	public static interface SelectCityCallback {
		public void onSelectCityFinish();
	}
}
