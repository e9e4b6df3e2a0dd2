/*
 * Edit form for one delivery address. It creates a new address when no "commonAddress" extra is
 * given and updates the given one otherwise. initView fills the fields and, when
 * GlobalContext.user is set, preselects the stored province and city in selectCityAction. The city
 * dialog writes its choice into that same object, which onSaveClick reads. A successful save
 * returns RESULT_OK so the list screen reloads.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.api.ApiClient.ApiResultCallback;
import com.calvivo.app.action.SelectCityAction;
import com.calvivo.bean.CommonAddressResult.CommonAddress;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 常用地址编辑
 * 
 */
@ContentView(R.layout.activity_common_address_edit)
public class MyCommonAddressEditActivity extends BaseActivity {

	@ViewInject(R.id.editPhone)
	private EditText editPhone;

	@ViewInject(R.id.editAddress)
	private EditText editAddress;

	@ViewInject(R.id.txtName)
	private TextView txtName;

	/**
	 * Null means a new address is being created; otherwise its id is sent on save so the server
	 * updates the existing entry.
	 */
	CommonAddress commonAddress;

	@ViewInject(R.id.txtCityDesc)
	private TextView txtCityDesc; // 选择的城市描述

	/**
	 * 省市选择操作接口
	 */
	private SelectCityAction selectCityAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		commonAddress = (CommonAddress) getIntent().getSerializableExtra(
				"commonAddress");

		if (commonAddress != null) {
			txtName.setText(commonAddress.name);
			editPhone.setText(commonAddress.phone);
			editAddress.setText(commonAddress.address);
		}

		selectCityAction = new SelectCityAction(MyCommonAddressEditActivity.this);

		UserLoginResult.User user = GlobalContext.user;
		if (commonAddress != null && user != null) {
			// 设置默认值
			String[] cityinfo = AppGlobal.getProvinceCityInfo(
					commonAddress.provinceId, commonAddress.cityId);

			// Entries 0 and 1 are parsed as province and city indices, and entries 2 and 3 are the
			// names shown in txtCityDesc.
			if (cityinfo != null && cityinfo[0] != null && cityinfo[2] != null) {
				txtCityDesc.setText(cityinfo[2] + " " + cityinfo[3]);

				// parseInt throws NumberFormatException unless these entries are numeric strings.
				selectCityAction.selectProvinceIndex = Integer
						.parseInt(cityinfo[0]);
				selectCityAction.selectCityIndex = Integer.parseInt(cityinfo[1]);
				selectCityAction.selectProvinceId = commonAddress.provinceId;
				selectCityAction.selectCityId = commonAddress.cityId;
			}
		}

	}

	@OnClick(R.id.layoutCitySelect)
	private void onCitySelectClick(View v) {
		AppLog.log("onCitySelectClick");
		selectCityAction
				.showCitySelectDialog(new SelectCityAction.SelectCityCallback() {

					@Override
					public void onSelectCityFinish() {
						AppLog.log("onSelectCityFinish");

						// Shows the names the dialog just stored, so the text matches the ids that
						// onSaveClick will send.
						txtCityDesc.setText(selectCityAction.currentProviceName
								+ " " + selectCityAction.currentCityName);
					}
				});
	}

	@OnClick(R.id.btnSave)
	private void onSaveClick(View v) {
		// These ids come either from the prefill in initView or from the last dialog selection.
		String province_id = selectCityAction.selectProvinceId; // 省份ID
		String city_id = selectCityAction.selectCityId; // 城市ID

		String name = txtName.getText().toString(); // 联系人姓名
		String phone = editPhone.getText().toString(); // 联系电话
		// A null id tells saveCommonAddress to create a new address rather than update one.
		String id = null;
		if (commonAddress != null) {
			id = commonAddress.id;
		}
		String address = editAddress.getText().toString(); // 详细地址

		ApiClient.saveCommonAddress(id, address, province_id, city_id, phone,
				name, new ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean success, Result result,
							String errmsg) {
						// On failure the screen stays open with no message, and errmsg is not
						// used.
						if (success) {
							UIHelper.showMessage("保存成功");
							// RESULT_OK is what the list screen's onActivityResult checks for
							// request code 100 before reloading.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	private void doSubmit() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
