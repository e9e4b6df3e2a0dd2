/*
 * Two steps share one list. It first shows brands, and a brand click loads that brand's models
 * into the same list. The brand field tells which step is showing; listCallback sets it only after
 * data arrives, so a failed model request stays on the brand list. A model click returns both the
 * chosen brand and the chosen model.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.CarsModeResult;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型: a brand, then one of its models. Returns the String extras brandId, brandName, modelId
 * and modelName with RESULT_OK.
 */
@ContentView(R.layout.activity_select_car)
public class SelectCarActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.refresh_listview)
	private ListView refresh_listview;

	private List<CarsModeResult.CarModeItem> items = new ArrayList<CarsModeResult.CarModeItem>();
	private ArrayAdapter<String> adapter;
	/** The chosen brand; null while brands are listed. */
	private CarsModeResult.CarModeItem brand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts empty; rows are added from each list that loads.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		refresh_listview.setAdapter(adapter);
		getStatusTip().showProgress();
		ApiClient.getCarList(listCallback(null));
	}

	/** Shows the brands (forBrand null) or the models of forBrand once they arrive. */
	private ApiClient.ApiResultCallback listCallback(final CarsModeResult.CarModeItem forBrand) {
		return new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result, String errmsg) {
				getStatusTip().hideProgress();
				// When the request fails or data is null, the current list, title and brand are
				// all left as they were.
				if (!success || ((CarsModeResult) result).data == null) {
					UIHelper.showMessage("获取车型数据失败");
					return;
				}
				// Set here rather than at the click, so brand always matches the list being shown.
				brand = forBrand;
				title.setText(forBrand == null ? "选择品牌" : forBrand.name);
				items.clear();
				items.addAll(((CarsModeResult) result).data);
				adapter.clear();
				// items and the adapter are filled in the same order, so a click position indexes
				// items directly.
				for (CarsModeResult.CarModeItem item : items) {
					adapter.add(item.name);
				}
			}
		};
	}

	@OnItemClick(R.id.refresh_listview)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarsModeResult.CarModeItem item = items.get(position);
		// A null brand means brands are shown, so this click loads models; otherwise the item is a
		// model.
		if (brand == null) {
			getStatusTip().showProgress();
			ApiClient.getCarModeList(item.id, listCallback(item));
		} else {
			Intent intent = new Intent();
			intent.putExtra("brandId", brand.id);
			intent.putExtra("brandName", brand.name);
			intent.putExtra("modelId", item.id);
			intent.putExtra("modelName", item.name);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
