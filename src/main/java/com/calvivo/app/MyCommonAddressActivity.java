/*
 * Shows the user's saved delivery addresses in a swipe-menu list and lets them pick, edit or
 * delete one. The list is backed by datalist, which the adapter shares. requestDataList replaces
 * its contents from the server at startup, after a default address is set, and after the edit
 * screen returns RESULT_OK for request code 100. Swiping a row reveals edit and delete buttons;
 * delete asks for confirmation, calls the API and then drops the entry locally. Tapping a row
 * marks it as the default and returns it to the caller as the "commonAddress" extra, while a long
 * press only marks it as the default.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.calvivo.adapter.CommonAddressAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.api.ApiClient.ApiResultCallback;
import com.calvivo.bean.CommonAddressResult;
import com.calvivo.bean.CommonAddressResult.CommonAddress;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址
 * 
 */
@ContentView(R.layout.activity_common_address)
public class MyCommonAddressActivity extends BaseActivity implements
		OnEditorActionListener {

	/**
	 * initView uses this view right after super.onCreate, so the annotation injection must already
	 * have filled it by then.
	 */
	@ViewInject(R.id.refresh_listview)
	private SwipeMenuListView refresh_listview;

	private CommonAddressAdapter adapter;

	/**
	 * The adapter holds this same list, so changes made here appear on screen only after
	 * adapter.notifyDataSetChanged is called.
	 */
	private List<CommonAddress> datalist;
	/**
	 * Comes from the "actionType" intent extra and defaults to 0 when the caller sends none.
	 */
	int actionType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		actionType = getIntent().getIntExtra("actionType", 0);

		// The 5 is only an initial capacity; the list grows to whatever the server returns.
		datalist = new ArrayList<CommonAddressResult.CommonAddress>(5);
		adapter = new CommonAddressAdapter(MyCommonAddressActivity.this,
				datalist);
		refresh_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// The order in which items are added sets the index passed to onMenuItemClick: edit is
			// 0 and delete is 1.
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				editItem.setBackground(new ColorDrawable(Color.GRAY));
				// set item width
				editItem.setWidth(UIHelper.dp2Px(
						MyCommonAddressActivity.this, 60));
				// set item title
				editItem.setTitle("修改");
				// set item title fontsize
				editItem.setTitleSize(14);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);

				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				delItem.setWidth(UIHelper.dp2Px(
						MyCommonAddressActivity.this, 60));

				// set item title
				delItem.setTitle("删除");
				// set item title fontsize
				delItem.setTitleSize(14);
				// set item title font color
				delItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(delItem);
			}
		};
		// set creator
		refresh_listview.setMenuCreator(creator);

		refresh_listview
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// These cases must match the item order in the creator above; adding or
						// reordering menu items means updating this switch too.
						switch (index) {
						case 0:
							onEditAddress(position);
							break;
						case 1:
							onDelAddress(position);
							break;
						default:
							break;
						}
					}
				});

		refresh_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to datalist.size() has no entry behind it and is ignored; with
				// 3 addresses, positions 0 to 2 map to entries and 3 is skipped.
				if (position != datalist.size()) {
					CommonAddress commonaddress = datalist.get(position);
					// The default-address request is only started here, and the activity finishes
					// right away without waiting for its result.
					onSetDefaultAddress(commonaddress);
					Intent intent = new Intent();
					intent.putExtra("commonAddress", commonaddress);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		refresh_listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false for the row with no entry leaves the long press unconsumed; true
				// marks it handled once the default request is sent.
				if (position == datalist.size()) {
					return false;
				} else {
					CommonAddress commonaddress = datalist.get(position);
					onSetDefaultAddress(commonaddress);
					return true;
				}
			}
		});

		// request data list
		requestDataList();
	}

	private void onItemClick(CommonAddress item) {

	}

	private void onItemClick2(CommonAddress item) {
		if (actionType == 1) {
			Intent intent = new Intent();
			intent.putExtra("commonAddress", item);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			editAddress(item);
		}
	}

	private void onSetDefaultAddress(CommonAddress item) {
		setDefaultAddress(item);
	}

	/**
	 * Sends the address id to the server; on success it reloads the whole list so the default
	 * marker is refreshed, and on failure it only hides the progress indicator and ignores errmsg.
	 */
	private void setDefaultAddress(CommonAddress item) {
		ApiClient.setDefaultOrderAddr(item.id, new ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean success, Result result,
					String errmsg) {
				getStatusTip().hideProgress();
				if (success) {
					requestDataList();
					UIHelper.showMessage("已成功设置默认收货地址");
				}
			}
		});
	}

	/**
	 * Request code 100 is the value onActivityResult checks before reloading the list.
	 */
	private void editAddress(CommonAddress commonAddress) {
		Intent intent = new Intent(MyCommonAddressActivity.this,
				MyCommonAddressEditActivity.class);
		intent.putExtra("commonAddress", commonAddress);
		startActivityForResult(intent, 100);
	}

	/**
	 * Clearing before addAll makes the list mirror the server response instead of piling up
	 * duplicates on each reload; on failure the current entries stay as they are.
	 */
	private void requestDataList() {
		AppLog.log("requestDataListNextPage");
		getStatusTip().showProgress();
		ApiClient.getCommonAddressList(new ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean success, Result result,
					String errmsg) {
				getStatusTip().hideProgress();
				if (success) {
					CommonAddressResult ret = (CommonAddressResult) result;
					datalist.clear();

					datalist.addAll(ret.data);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Uses the same size guard as the click handlers, so a position with no entry opens nothing.
	 */
	private void onEditAddress(int position) {
		if (position != datalist.size()) {
			CommonAddress commonaddress = datalist.get(position);
			editAddress(commonaddress);
		}
	}

	private void onDelAddress(int position) {
		if (position != datalist.size()) {
			// The entry is captured before the dialog shows, so confirming deletes the address
			// that was swiped even if the list changes meanwhile.
			final CommonAddress commonaddress = datalist.get(position);
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(
					MyCommonAddressActivity.this, "提示", "是否确认删除？", "取消");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					doDelAddress(commonaddress);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Removes the entry by object, not by index, so a reload that shifts positions cannot remove
	 * the wrong row; the progress dialog is dismissed whether the request succeeds or fails.
	 */
	private void doDelAddress(final CommonAddress commonaddress) {
		final ProgressDialog dlg = UIHelper.showProgressDialog(
				MyCommonAddressActivity.this, "正在提交...");
		ApiClient.delCommonAddress(commonaddress.id,
				new ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							Result result, String errmsg) {
						dlg.dismiss();
						if (success) {
							datalist.remove(commonaddress);
							adapter.notifyDataSetChanged();
							UIHelper.showMessage("删除成功");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a save that the edit screen reports as RESULT_OK triggers a reload; backing out
		// leaves the list untouched.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			requestDataList();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only for IME_ACTION_DONE, which marks that action as handled; all other
		// editor actions fall through.
		return actionId == EditorInfo.IME_ACTION_DONE;
	}

}
