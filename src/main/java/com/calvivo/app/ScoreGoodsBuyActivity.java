/*
 * Shows one order's details, fetched by the "order_id" intent extra. It fills my route, the other
 * party's route, their profile and the distance between the two start points. orderInfoRet holds
 * the fetched order, and the dial and comment handlers do nothing while it is null. The user can
 * dial the other party, cancel the order after confirming, or tap the comment button. That button
 * runs the pay-after-ride step while the order is unpaid and `type` is 3, and otherwise opens a
 * comment screen. A RESULT_OK from that screen closes this one with RESULT_FINISH_LAST.
 */
package com.calvivo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.location.AppLocation;
import com.calvivo.bean.OrderInfoResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.AppUtils;

/**
 * 订单详情
 *
 */
public class ScoreGoodsBuyActivity extends BaseActivity {

	/**
	 * Chooses which comment activity onCommentClick opens; the value 3 also turns on the
	 * pay-after-ride branch in onReceiveOrderInfo and onCommentClick.
	 */
	protected int type = Constants.ROUTE_TYPE_KAICHE;
	/**
	 * Sent unchanged to getOrderInfo, cancelOrder and orderIPay; it is null if the extra is
	 * absent.
	 */
	protected String order_id;
	/**
	 * Views for my own route, filled from info.myinfo.
	 */
	protected TextView txtStartAddress, txtEndAddress, txtStartDate, txtStartTime, txtDistance;
	/**
	 * The same fields with suffix 2, filled from the other party's route in info.otherinfo.
	 */
	protected TextView txtStartAddress2, txtEndAddress2, txtStartDate2, txtStartTime2, txtDistance2;
	protected TextView txtFromMe, txtMatchNum, txtPersonNum, txtNickName, txtStar, txtScore, txtOrderNum;
	protected TextView txtCarModel, txtCarCode;
	protected ImageView imgHead, imgSex;
	protected ImageView imgIPayHint;
	protected Button btnComment;
	
	/**
	 * Stays null until a fetch returns success, an OK result and non-null data; the dial and
	 * comment handlers check it before reading data.
	 */
	OrderInfoResult orderInfoRet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");

		initView();
	}

	/**
	 * Each button is wired only if the layout contains it, so a layout without a dial, cancel or
	 * comment button still works; the order request starts only after the views are looked up.
	 */
	protected void initView() {
		AppLog.log("OrderDetailKaicheActivity initFragment");
		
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
		
		View btnDial = findViewById(R.id.btnDial);
		if(btnDial != null) {
			btnDial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPhoneClick();
					
				}
			});
		}
		
		View btnCancel = findViewById(R.id.btnCancel);
		if(btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCancelClick();
					
				}
			});
		}
		
		btnComment = (Button)findViewById(R.id.btnComment);
		if(btnComment != null) {
			btnComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCommentClick();
					
				}
			});
		}

		// The callback hides this progress on every outcome, so the indicator never stays up after
		// a failed request.
		getStatusTip().showProgress();
		requestOrderDetail();

	}

	protected void requestOrderDetail() {
		AppLog.log("requestOrderDetail");

		ApiClient.getOrderInfo(order_id, new ApiClient.ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean success, Result result,
					String msg) {
				getStatusTip().hideProgress();
				OrderInfoResult ret = (OrderInfoResult) result;
				getStatusTip().hideProgress();
				// On failure or empty data nothing is filled in and orderInfoRet stays null, so
				// the buttons remain inert.
				if (success && result.isOK() && ret.data != null) {
					orderInfoRet = ret; // only a response that holds the order is stored
					onReceiveOrderInfo(ret.data);
				}
			}
		});
	}

	/**
	 * The nickname, star, score, order-count, head and sex views are used without null checks, so
	 * the layout must contain them; each other block tests only its first view and assumes the
	 * rest of that group exists.
	 */
	private void onReceiveOrderInfo(OrderInfoResult.OrderInfoData info){
		txtNickName.setText(info.otherinfo.nick_name);
		
		if(txtStartAddress != null) {
			txtStartAddress.setText(info.myinfo.start_address);
			txtEndAddress.setText(info.myinfo.end_address);
			txtStartDate.setText(info.myinfo.start_date);
			txtStartTime.setText(info.myinfo.start_time);
			txtDistance.setText(info.myinfo.distance + "km");
		}
		
		if(txtStartAddress2 != null) {
			txtStartAddress2.setText(info.otherinfo.start_address);
			txtEndAddress2.setText(info.otherinfo.end_address);
			txtStartDate2.setText(info.otherinfo.start_date);
			txtStartTime2.setText(info.otherinfo.start_time);
			txtDistance2.setText(info.otherinfo.distance + "km");
		}
		
		if(txtFromMe != null) {
			// Kilometres between my start point and the other party's start point; the float is
			// appended as is, so 3.5 shows as "距离我3.5km".
			float distanceFromMe = AppLocation.getDistanceKm(info.myinfo.start_latitude,info.myinfo.start_longitude, 
					info.otherinfo.start_latitude, info.otherinfo.start_longitude);
			txtFromMe.setText("距离我"+distanceFromMe + "km");
		}
		
		
		txtStar.setText(info.otherinfo.star + "分");
		txtScore.setText(info.otherinfo.score + "");
		txtOrderNum.setText(info.otherinfo.order_num + "");
		
		ImageViewHelper.loadImage(imgHead, info.otherinfo.head_pic);
		// Only sex == 1 picks the first icon; every other value, including 0, gets the second.
		if(info.otherinfo.sex==1){//男
			imgSex.setImageResource(R.drawable.icon__nan);
		}else{
			imgSex.setImageResource(R.drawable.icon__nu);
		}
		
		// The car block is skipped while txtCarModel is null; the text is model id then color in
		// full-width brackets.
		if(txtCarModel != null) {
			txtCarModel.setText(info.carinfo.model_id + "（"+info.carinfo.color+"）");
			txtCarCode.setText(info.carinfo.carcode);
			
		}
		
		// When `type` is 3 and pay_status is above 0, the order already counts as paid, so the
		// hint is hidden and the button is relabelled at load time.
		if(type == 3 && info.pay_status>0) {
			imgIPayHint.setVisibility(View.INVISIBLE);
			btnComment.setText("完成/评价");
		}
	}
	
	private void onPhoneClick() {
		if(orderInfoRet != null) {
			AppUtils.openPhoneDial(this, orderInfoRet.data.otherinfo.phone);
		}
	}

	private void onCancelClick() {
		// The negative button only closes the dialog; the positive one sends the cancel request.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示","确认取消订单？", "取消");
		dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				final ProgressDialog dlg = UIHelper.showProgressDialog(ScoreGoodsBuyActivity.this, R.string.submitting_tips);
				ApiClient.cancelOrder(ScoreGoodsBuyActivity.this.order_id,  new ApiClient.ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean success, Result result,
							String msg) {
						dlg.dismiss();
						// On failure only the progress dialog is dismissed and the screen stays
						// open.
						if(success) {
							UIHelper.showMessage("取消成功！");
							// Tells the caller the order was cancelled before this screen closes.
							ScoreGoodsBuyActivity.this.setResult(RESULT_OPERATION_1);
							ScoreGoodsBuyActivity.this.finish();
						}
					}
				});
			}
		});

		dialog.show();
	}
	
	private void onCommentClick() {
		if(orderInfoRet != null) {
			// An unpaid type-3 order (pay_status 0) must go through the payment confirmation
			// before the comment screen can open.
			if(type == 3 && orderInfoRet.data.pay_status==0) {
				onHechenIpay();
			} else{
				Intent intent = new Intent();
				intent.putExtra("orderInfo", orderInfoRet.data);
				if(type == Constants.ROUTE_TYPE_KAICHE) {
					intent.setClass(this, OrderCommentKaicheActivity.class);
				} else if(type == Constants.ROUTE_TYPE_DACHE) {
					intent.setClass(this, OrderCommentDacheActivity.class);
				} else if(type == Constants.ROUTE_TYPE_HECHEN) {
					intent.setClass(this, OrderCommentHechenActivity.class);
				}
				// Request code 100 is the one onActivityResult reacts to.
				startActivityForResult(intent, 100);
			}
		}
	}

	private void onHechenIpay(){
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示","是否确认后下车付款？", "取消");
		dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				final ProgressDialog dlg = UIHelper.showProgressDialog(ScoreGoodsBuyActivity.this, R.string.submitting_tips);
				ApiClient.orderIPay(ScoreGoodsBuyActivity.this.order_id,  new ApiClient.ApiResultCallback() {

					@Override
					public void onRequestFinish(boolean success, Result result,
							String msg) {
						dlg.dismiss();
						if(success) {
							// Updating the local copy makes the next tap fail the pay_status == 0
							// test and open the comment screen without a re-fetch.
							ScoreGoodsBuyActivity.this.orderInfoRet.data.pay_status = 1;
							imgIPayHint.setVisibility(View.INVISIBLE);
							btnComment.setText("完成/评价");
						}
					}
				});
			}
		});

		dialog.show();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("order detail onActivityResult requestCode=" + requestCode);
		// Any other request code or result leaves this screen open.
		if(requestCode == 100 &&  resultCode == Activity.RESULT_OK) {
			setResult(RESULT_FINISH_LAST);
			this.finishNoAnim();
		}
		
	}

}
