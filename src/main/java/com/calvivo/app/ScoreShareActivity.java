/*
 * Keeps datalist as the single list behind the inner PhoneAdapter. requestDataList replaces its
 * contents from the server, and adding a valid number posts it and then reloads the whole list.
 * Deleting asks for confirmation, calls the server, then drops the number locally. Each request
 * shows a progress indicator that its callback hides, and a failed request leaves the list as it
 * was.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.bean.SharePhoneListResult;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分分享: the phone numbers to which score can be given, listed, added and deleted.
 */
@ContentView(R.layout.activity_score_share)
public class ScoreShareActivity extends BaseActivity {

	@ViewInject(R.id.editPhone)
	private EditText editPhone;
	@ViewInject(R.id.refresh_listview)
	private ListView refresh_listview;

	/**
	 * PhoneAdapter reads this list directly, so call notifyDataSetChanged after each change.
	 */
	private List<String> datalist = new ArrayList<String>();
	private PhoneAdapter adapter = new PhoneAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh_listview.setAdapter(adapter);
		requestDataList();
	}

	private void requestDataList() {
		getStatusTip().showProgress();
		ApiClient.getSharePhoneList(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result, String errmsg) {
				getStatusTip().hideProgress();
				if (success) {
					// Clearing first makes the reload replace the list rather than append to it; a
					// null data field leaves it empty.
					datalist.clear();
					List<String> list = ((SharePhoneListResult) result).data;
					if (list != null) {
						datalist.addAll(list);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick(R.id.btn_save)
	private void onAddClick(View v) {
		String phone = editPhone.getText().toString().trim();
		// Checked before any request, so an invalid number shows a message and sends nothing.
		if (!StringUtils.isPhonenumberValid(phone)) {
			UIHelper.showMessage(R.string.msg_phone_invalid);
			return;
		}
		final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
		ApiClient.addSharePhone(phone, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result, String errmsg) {
				dlg.dismiss();
				if (success) {
					editPhone.setText("");
					UIHelper.showMessage("添加成功");
					// The list is fetched again instead of the number being added locally, so it
					// shows the server's content and order.
					requestDataList();
				}
			}
		});
	}

	private void onDelClick(final String phone) {
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", "确定删除" + phone + "吗？", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
				ApiClient.delSharePhone(phone, new ApiClient.ApiResultCallback() {
					@Override
					public void onRequestFinish(boolean success, Result result, String errmsg) {
						dlg.dismiss();
						if (success) {
							// Removed locally without a reload; remove drops only the first equal
							// string.
							datalist.remove(phone);
							adapter.notifyDataSetChanged();
							UIHelper.showMessage("删除成功");
						}
					}
				});
			}
		});
		dialog.show();
	}

	private class PhoneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.score_share_cell, parent, false);
			}
			// Declared final so the click listener captures this row's number.
			final String phone = datalist.get(position);
			((TextView) convertView.findViewById(R.id.txtPhone)).setText(phone);
			// Set on each bind, replacing a recycled row's listener, so a click deletes the number
			// now shown.
			convertView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDelClick(phone);
				}
			});
			return convertView;
		}
	}
}
