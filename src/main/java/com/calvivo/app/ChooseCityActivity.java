/*
 * Builds the city list from AppGlobal.baidu_city_use when it is set, else from the first column of
 * AddressData.baiduCityArray. One clickable cell per hot city is added above the list. Typing in
 * the search box runs the ArrayAdapter's filter, which narrows the list. A click on a hot city and
 * a click on a list row both end in finishChoose, which stores the city and its code and closes
 * the screen.
 */
package com.calvivo.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.location.AddressData;
import com.calvivo.app.location.AppLocation;
import com.calvivo.common.AppGlobal;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the hot cities and the cities in use (from the server's config, else every name of
 * AddressData), filtered by the search box. The choice goes to AppLocation.cityChoose and its
 * Baidu code to cityCodeChoose, and the screen returns RESULT_OK.
 */
@ContentView(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity {

	@ViewInject(R.id.filter_edit)
	private EditText filter_edit;
	@ViewInject(R.id.hot_city_layout)
	private LinearLayout hot_city_layout;
	@ViewInject(R.id.country_lvcountry)
	private ListView country_lvcountry;

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> cities = new ArrayList<String>();
		if (AppGlobal.baidu_city_use != null) {
			// Copied into a new list, so the adapter gets its own list rather than the global one.
			cities.addAll(AppGlobal.baidu_city_use);
		} else {
			for (String[] row : AddressData.baiduCityArray) {
				// Only the name column is used; the code is looked up again by name in
				// finishChoose.
				cities.add(row[0]);
			}
		}
		adapter = new ArrayAdapter<String>(this, R.layout.choose_city_cell, R.id.txtName, cities);
		country_lvcountry.setAdapter(adapter);

		if (AppGlobal.baidu_city_hot != null) {
			for (final String city : AppGlobal.baidu_city_hot) {
				TextView cell = (TextView) getLayoutInflater().inflate(R.layout.choose_city_cell, hot_city_layout, false);
				cell.setText(city);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishChoose(city);
					}
				});
				hot_city_layout.addView(cell);
			}
		}

		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs asynchronously, and the list redraws when the filter publishes
				// its result.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@OnItemClick(R.id.country_lvcountry)
	private void onCityClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem reads from the filtered list, so after a search the position matches the row
		// shown.
		finishChoose(adapter.getItem(position));
	}

	private void finishChoose(String city) {
		AppLocation.cityChoose = city;
		// The code is derived from the name, so both fields stay in step whichever way the city
		// was chosen.
		AppLocation.cityCodeChoose = AddressData.getCityCode(city);
		setResult(RESULT_OK);
		finish();
	}
}
