/*
 * Shared logic for the order detail screens: a subclass sets type and its layout, then onCreate
 * reads the order id and initView binds whatever views that layout has, hides the content and
 * loads the order with ApiClient.getOrderInfo. Each OK response with data is kept in orderInfoRet
 * and drawn by onReceiveOrderInfo, and a push broadcast of type 2 repeats the load. The bottom
 * button moves the order from paying (type 3 only) to finishing to commenting, updating
 * orderInfoRet locally after each successful call. A RESULT_OK from the comment screen closes this
 * one.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.api.ApiClient.ApiResultCallback;
import com.calvivo.bean.OrderInfoResult;
import com.calvivo.bean.OrderInfoResult.OrderInfoData;
import com.calvivo.bean.Result;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.AppUtils;
import com.calvivo.utils.DialogUtils;

public class OrderDetailBaseActivity extends BaseActivity {

	protected String order_id;

	protected TextView txtStartAddress, txtEndAddress, txtStartDate,
			txtStartTime, txtDistance;
	protected TextView txtStartAddress2, txtEndAddress2, txtStartDate2,
			txtStartTime2, txtDistance2;

	protected TextView txtMatchNum, txtPersonNum;
	protected TextView txtNickName, txtStar, txtScore, txtOrderNum, txtFromMe;
	protected ImageView imgHead, imgSex, imgIPayHint;
	protected TextView txtCarModel, txtCarCode;
	protected Button btnComment;
	protected View contentLayout;
	/**
	 * Subclasses overwrite this before calling super.onCreate, since initView runs inside onCreate
	 * and every later branch on type reads it.
	 */
	protected int type = Constants.ROUTE_TYPE_KAICHE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = getIntent().getStringExtra("order_id");

		initView();
	}

	/**
	 * Views missing from a subclass layout come back null, hence the null checks; txtNickName,
	 * txtStar, txtScore, txtOrderNum, imgHead, imgSex and btnComment are used without checks in
	 * onReceiveOrderInfo, so each layout needs them.
	 */
	protected void initView() {
		AppLog.log("OrderDetailKaicheActivity initFragment");

		contentLayout = findViewById(R.id.contentLayout);
		txtStartAddress = (TextView) findViewById(R.id.txtStartAddress);
		txtEndAddress = (TextView) findViewById(R.id.txtEndAddress);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtDistance = (TextView) findViewById(R.id.txtDistance);

		txtStartAddress2 = (TextView) findViewById(R.id.txtStartAddress2);
		txtEndAddress2 = (TextView) findViewById(R.id.txtEndAddress2);
		txtStartDate2 = (TextView) findViewById(R.id.txtStartDate2);
		txtStartTime2 = (TextView) findViewById(R.id.txtStartTime2);
		txtDistance2 = (TextView) findViewById(R.id.txtDistance2);

		txtMatchNum = (TextView) findViewById(R.id.txtMatchNum);
		txtPersonNum = (TextView) findViewById(R.id.txtPersonNum);
		txtNickName = (TextView) findViewById(R.id.txtNickName);
		txtStar = (TextView) findViewById(R.id.txtStar);
		txtScore = (TextView) findViewById(R.id.txtScore);
		txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
		txtFromMe = (TextView) findViewById(R.id.txtFromMe);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgSex = (ImageView) findViewById(R.id.imgSex);
		imgIPayHint = (ImageView) findViewById(R.id.imgIPayHint);

		txtCarModel = (TextView) findViewById(R.id.txtCarModel);
		txtCarCode = (TextView) findViewById(R.id.txtCarCode);

		View btnDial = findViewById(R.id.btnDial);
		if (btnDial != null) {
			btnDial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPhoneClick();
				}
			});
		}
		
		View btnCancel = findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCancelClick();
				}
			});
		}
		
		btnComment = (Button) findViewById(R.id.btnComment);
		if (btnComment != null) {
			btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFinishOrderClick();
				}
			});
		}

		// Content stays invisible behind the progress indicator until a successful response makes
		// it visible.
		contentLayout.setVisibility(View.INVISIBLE);
		getStatusTip().showProgress();
		
		requestOrderDetail(); // 获取订单详情
		
		// A push with type 2 reloads the same order, which redraws the fields and replaces
		// orderInfoRet.
		AppReceiverManager.registerReceiver(this, "broadcast.push.receive", new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				AppLog.log("requestMessages receive push msg...");
				// The type extra arrives as a string, e.g. "2", and is parsed to an int before the
				// check.
				int  notify_type = Integer.parseInt(intent.getStringExtra("type"));
				if (notify_type == 2) {
					requestOrderDetail();
				}
			}
		});
	}

	/**
	 * Runs at start and on each type-2 push; the callback hides the progress indicator on any
	 * outcome, but the content is only shown and filled for an OK result.
	 */
	protected void requestOrderDetail() {
		AppLog.log("requestOrderDetail...");
		ApiClient.getOrderInfo(order_id, new ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean bSuccess, Result ret, String msg) {
				getStatusTip().hideProgress();
				OrderInfoResult result = (OrderInfoResult) ret;
				getStatusTip().hideProgress();
				if (bSuccess && ret.isOK()) {
					contentLayout.setVisibility(View.VISIBLE);
					if (result.data != null) {
						// Only a response that holds the order is stored, and the click handlers
						// below read this stored copy.
						orderInfoRet = result;
						onReceiveOrderInfo(result.data);
					}
				} 
			}
		});
	}

	/**
	 * Null until the first OK response with data; the dial, finish and comment paths read the
	 * order from here.
	 */
	OrderInfoResult orderInfoRet;

	/**
	 * The first route row shows otherinfo for ROUTE_TYPE_KAICHE and myinfo for any other type,
	 * while the second row always shows otherinfo.
	 */
	private void onReceiveOrderInfo(OrderInfoData data) {
		txtNickName.setText(data.otherinfo.nick_name);
		if (txtStartAddress != null) {
			if (type == Constants.ROUTE_TYPE_KAICHE) {
				txtStartAddress.setText(data.otherinfo.start_address);
				txtEndAddress.setText(data.otherinfo.end_address);
				txtStartDate.setText(data.otherinfo.start_date);
				txtStartTime.setText(data.otherinfo.start_time);
				txtDistance.setText(data.otherinfo.distance + "km");
			} else {
				txtStartAddress.setText(data.myinfo.start_address);
				txtEndAddress.setText(data.myinfo.end_address);
				txtStartDate.setText(data.myinfo.start_date);
				txtStartTime.setText(data.myinfo.start_time);
				txtDistance.setText(data.myinfo.distance + "km");

			}
		}

		if (txtStartAddress2 != null) {
			txtStartAddress2.setText(data.otherinfo.start_address);
			txtEndAddress2.setText(data.otherinfo.end_address);
			txtStartDate2.setText(data.otherinfo.start_date);
			txtStartTime2.setText(data.otherinfo.start_time);
			txtDistance2.setText(data.otherinfo.distance + "km");
		}

		if (txtFromMe != null) {
			// The distance text ends in distance_my followed by "km", e.g. a distance_my of 3.5
			// ends in "3.5km".
			txtFromMe.setText("距离我" + data.distance_my + "km");

			// A sex value of 1 picks blue; every other value, including 0, picks pink, and the
			// same test chooses the icon below.
			if (data.otherinfo.sex == 1) {
				txtFromMe.setTextColor(getResources().getColor(
						R.color.distance_blue));
			} else {
				txtFromMe.setTextColor(getResources().getColor(
						R.color.distance_pink));
			}
		}

		txtStar.setText(data.otherinfo.star + "分");
		txtScore.setText("" + data.otherinfo.score);
		txtOrderNum.setText("" + data.otherinfo.order_num);

		ImageViewHelper.loadImage(imgHead, data.otherinfo.head_pic);
		if (data.otherinfo.sex == 1) {
			imgSex.setImageResource(R.drawable.icon__nan);
		} else {
			imgSex.setImageResource(R.drawable.icon__nu);
		}

		if (txtCarModel != null) {
			txtCarModel.setText(data.carinfo.model_id + "（" + data.carinfo.color
					+ "）");
			txtCarCode.setText(data.carinfo.carcode);
		}
		
		// For type 3 the pay hint is hidden once paid or past status 1. The button reads as
		// completed for status 2 or more, otherwise it follows the flags only if paid; when unpaid
		// with status below 2, e.g. status 1 and pay_status 0, its text is left as it was and a
		// tap goes to onHechenIpay.
		if (type == 3) {
			if (data.pay_status > 0 || data.status > 1) {
				imgIPayHint.setVisibility(View.INVISIBLE);
			}
			if (data.status >= 2) {
				btnComment.setText("已完成");
			} else if (data.pay_status > 0) {
				if (data.is_can_finsh) {
					btnComment.setText("完成");
				} else if (data.is_can_comment) {
					btnComment.setText("评价");
				} else {
					btnComment.setText("已评价");
					btnComment.setEnabled(false);
				}
			}
		} else {
			// For other types finishing takes precedence over commenting; with neither flag set
			// the button is labelled as already commented and disabled.
			if (data.is_can_finsh) {
				btnComment.setText("完成");
			} else if (data.is_can_comment) {
				btnComment.setText("评价");
			} else {
				btnComment.setText("已评价");
				btnComment.setEnabled(false);
			}
		}
	}

	private void onPhoneClick() {
		if (orderInfoRet != null) {
			AppUtils.openPhoneDial(this, orderInfoRet.data.otherinfo.phone);
		}
	}

	/**
	 * Status 2 blocks cancelling with a message; otherwise a confirmation leads to
	 * ApiClient.cancelOrder, and success returns RESULT_OPERATION_1 to the caller before closing.
	 */
	private void onCancelClick() {
		if (orderInfoRet.data.status == 2) {
			UIHelper.showMessage("订单已完成，不能取消");
			return;
		}
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", "确认取消订单？",
				"取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				final ProgressDialog dlg = UIHelper.showProgressDialog(
						OrderDetailBaseActivity.this, R.string.submitting_tips);
				ApiClient.cancelOrder(order_id, new ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean bSuccess, Result ret,
							String msg) {
						dlg.dismiss();
						if (bSuccess) {
							UIHelper.showMessage("取消成功！");
							setResult(RESULT_OPERATION_1);
							finish();
						}
					}
				});
			}
		});
		AlertDialog dlg = dialog.show();
		// Applied after show(), since an AlertDialog creates its buttons when shown.
		DialogUtils.setPositiveButtonColor(dlg, getResources().getColor(R.color.lightblue));
	}

	/**
	 * Checks run in order: type 3 with pay_status 0 and status 1 goes to payment, then
	 * is_can_finsh to the finish confirmation, then is_can_comment to the comment screen; with
	 * none of these a tap does nothing.
	 */
	private void onFinishOrderClick() {
		if (orderInfoRet != null) {
			OrderInfoData data = orderInfoRet.data;
			
			if (type == 3 && orderInfoRet.data.pay_status == 0 && orderInfoRet.data.status == 1) {
				onHechenIpay();
			} else if (data.is_can_finsh) {
				confirmForFinishOrder();
			} else if (data.is_can_comment) {
				gotoCommentOrder();
			}
		}
	}

	private void confirmForFinishOrder() {
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示",
				getConfigString(R.string.msg_order_confirm_finish), "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				submitFinishOrder();
			}
		});
		AlertDialog dlg = dialog.show();
		DialogUtils.setPositiveButtonColor(dlg, getResources().getColor(R.color.lightblue));
	}

	/**
	 * After a successful finish the cached flags are switched to match, so a later tap opens the
	 * comment screen instead of finishing again; a failed call only closes the progress dialog.
	 */
	private void submitFinishOrder() {
		final ProgressDialog dlg = UIHelper.showSubmitProgressDialog(this);
		ApiClient.finishOrder(order_id, new ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean bSuccess, Result ret, String msg) {
				dlg.dismiss();
				if (bSuccess) {
					if (orderInfoRet != null) {
						orderInfoRet.data.is_can_finsh = false;
						orderInfoRet.data.is_can_comment = true;
					}
					gotoCommentOrder();
				}
			}
		});
	}
	
	
	/**
	 * The comment screen is chosen by type and gets the cached order as the "orderInfo" extra;
	 * request code 100 is what onActivityResult checks for.
	 */
	private void gotoCommentOrder() {
		btnComment.setText("评价");
		Intent intent = new Intent();
		intent.putExtra("orderInfo", orderInfoRet.data);
		
		if (type == Constants.ROUTE_TYPE_KAICHE) {
			intent.setClass(this, OrderCommentKaicheActivity.class);
		} else if (type == Constants.ROUTE_TYPE_DACHE) {
			intent.setClass(this, OrderCommentDacheActivity.class);
		} else if (type == Constants.ROUTE_TYPE_HECHEN) {
			intent.setClass(this, OrderCommentHechenActivity.class);
		}
		
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Setting pay_status to 1 locally makes the next tap skip payment and go by is_can_finsh,
	 * matching the finish label set here.
	 */
	private void onHechenIpay() {
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示",
				"是否确认后下车付款？", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog dlg = UIHelper.showProgressDialog(
						OrderDetailBaseActivity.this, R.string.submitting_tips);
				ApiClient.orderIPay(order_id, new ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean bSuccess, Result ret,
							String msg) {
						dlg.dismiss();
						if (bSuccess) {
							orderInfoRet.data.pay_status = 1;
							imgIPayHint.setVisibility(View.INVISIBLE);
							btnComment.setText("完成");
						}
					}
				});
			}
		});
		dialog.show();
	}
	
	/**
	 * Only request 100 with RESULT_OK ends this screen, passing RESULT_FINISH_LAST back; any other
	 * result leaves it open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("order detail onActivityResult requestCode=" + requestCode);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_FINISH_LAST);
			finishNoAnim();
		}
	}
}
