/*
 * Base screen for rating the other party of an order. onCreate takes the OrderInfoData passed as
 * the "orderInfo" intent extra, then initView binds views, wires the save, complain and star
 * buttons, and fills the views from that order. Subclasses supply their own layouts, so several
 * views are checked for null and filled only when present. Submitting asks for confirmation,
 * optionally saves the route as a common address, posts the star rating, and on success returns
 * RESULT_OK and finishes.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

public class OrderCommentBaseActivity extends BaseActivity {

	protected TextView txtStartAddress;
	protected TextView txtEndAddress;
	protected TextView txtStartDate;
	protected TextView txtStartTime;
	protected TextView txtDistance;

	protected TextView txtStartAddress2;
	protected TextView txtEndAddress2;
	protected TextView txtStartDate2;
	protected TextView txtStartTime2;
	protected TextView txtDistance2;

	protected TextView txtMatchNum;
	protected TextView txtPersonNum;
	protected TextView txtCarModel;
	protected TextView txtCarCode;
	protected TextView txtNickName;
	protected TextView txtStar;
	protected TextView txtScore;
	protected TextView txtOrderNum;
	protected TextView txtFromMe;

	protected ImageView imgHead;
	protected ImageView imgSex;
	protected ImageView imgIPayHint;
	protected CheckBox checkboxRoute;

	private ImageView[] starImgViews = new ImageView[5];

	/**
	 * Set by each subclass before it calls super.onCreate; defaults to the kaiche route type.
	 */
	protected int type = Constants.ROUTE_TYPE_KAICHE;
	protected String order_id;
	OrderInfoResult.OrderInfoData orderInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present: order_id is read from it at once and every view is filled
		// from it.
		orderInfo = (OrderInfoResult.OrderInfoData) getIntent().getSerializableExtra(
				"orderInfo");
		order_id = orderInfo.order_id;
		initView();
	}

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
		txtCarModel = (TextView) findViewById(R.id.txtCarModel);
		txtCarCode = (TextView) findViewById(R.id.txtCarCode);
		txtNickName = (TextView) findViewById(R.id.txtNickName);
		txtStar = (TextView) findViewById(R.id.txtStar);
		txtScore = (TextView) findViewById(R.id.txtScore);
		txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
		txtFromMe = (TextView) findViewById(R.id.txtFromMe);

		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgSex = (ImageView) findViewById(R.id.imgSex);
		checkboxRoute = (CheckBox) findViewById(R.id.checkboxRoute);

		// Each button is wired only if the current layout contains it.
		View btnSave = findViewById(R.id.btn_save);
		if (btnSave != null) {
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderCommentBaseActivity.this.onCommentClick();
				}
			});
		}

		View btnComplain = findViewById(R.id.btnComplain);
		if (btnComplain != null) {
			btnComplain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderCommentBaseActivity.this.onComplainClick();
				}
			});
		}
		starImgViews[0] = (ImageView) findViewById(R.id.star1);
		starImgViews[1] = (ImageView) findViewById(R.id.star2);
		starImgViews[2] = (ImageView) findViewById(R.id.star3);
		starImgViews[3] = (ImageView) findViewById(R.id.star4);
		starImgViews[4] = (ImageView) findViewById(R.id.star5);
		// One shared listener serves all five stars; onStarImgClick tells them apart by each
		// view's tag.
		View.OnClickListener imgclicklistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderCommentBaseActivity.this.onStarImgClick(v);
			}
		};
		for (ImageView view : starImgViews) {
			view.setOnClickListener(imgclicklistener);
		}

		onReceiveOrderInfo(orderInfo);
	}

	/**
	 * 0-based index of the highest lit star. It stays 0 until a star is clicked, and submitComment
	 * sends starIndex + 1.
	 */
	int starIndex;

	private void onStarImgClick(View v) {
		// The tag must hold the star's 0-based position (0..4) as text so it can be parsed and
		// used as an array index.
		int index = Integer.parseInt(v.getTag().toString());
		int i;
		// Clicking an unlit star lights it and every star before it: tag 2 lights stars 0..2,
		// greys 3..4 and sets starIndex 2, a rating of 3.
		if (!v.isSelected()) {
			for (i = 0; i <= index; i++) {
				starImgViews[i].setImageResource(R.drawable.icon__jianxing);
				starImgViews[i].setSelected(true);
			}
			for (i = index + 1; i < 5; i++) {
				starImgViews[i].setImageResource(R.drawable.icon__huijianxing);
				starImgViews[i].setSelected(false);
			}
			starIndex = index;
		} else {
			// Clicking a lit star turns it and every star after it off: tag 2 clears stars 2..4
			// and sets starIndex 1, a rating of 2. Clearing the first star gives starIndex -1, a
			// rating of 0.
			for (i = index; i < 5; i++) {
				starImgViews[i].setImageResource(R.drawable.icon__huijianxing);
				starImgViews[i].setSelected(false);
			}
			starIndex = index - 1;
		}
	}

	private void onReceiveOrderInfo(OrderInfoResult.OrderInfoData info) {
		txtNickName.setText(info.otherinfo.nick_name);
		// Each route block is filled only when its first view exists; the other views of that
		// block are expected in the same layout.
		if (txtStartAddress != null) {
			txtStartAddress.setText(info.myinfo.start_address);
			txtEndAddress.setText(info.myinfo.end_address);
			txtStartDate.setText(info.myinfo.start_date);
			txtStartTime.setText(info.myinfo.start_time);
			txtDistance.setText(info.myinfo.distance + "km");
		}
		if (txtStartAddress2 != null) {
			txtStartAddress2.setText(info.otherinfo.start_address);
			txtEndAddress2.setText(info.otherinfo.end_address);
			txtStartDate2.setText(info.otherinfo.start_date);
			txtStartTime2.setText(info.otherinfo.start_time);
			txtDistance2.setText(info.otherinfo.distance + "km");
		}
		if (txtFromMe != null) {
			// Distance between my start point and the other party's start point, taken from the
			// order coordinates.
			float distance = AppLocation.getDistanceKm(
					info.myinfo.start_latitude, info.myinfo.start_longitude,
					info.otherinfo.start_latitude, info.otherinfo.start_longitude);
			txtFromMe.setText("距离我" + distance + "km");
		}
		txtStar.setText(info.otherinfo.star + "分");
		txtScore.setText(info.otherinfo.score + "");
		txtOrderNum.setText(info.otherinfo.order_num + "");
		ImageViewHelper.loadImage(imgHead, info.otherinfo.head_pic);

		// Sex code 1 picks one icon; any other value, including 0, picks the other.
		if (info.otherinfo.sex == 1) {
			imgSex.setImageResource(R.drawable.icon__nan);
		} else {
			imgSex.setImageResource(R.drawable.icon__nu);
		}

		if (txtCarModel != null) {
			txtCarModel.setText(info.carinfo.model_id + "（" + info.carinfo.color
					+ "）");
			txtCarCode.setText(info.carinfo.carcode);
		}
	}

	private void onCommentClick() {
		confirmForComment();
	}

	private void confirmForComment() {
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示",
				"是否确认提交评价？", "取消");

		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The common-address save is sent without a callback, and its outcome does
						// not hold up the comment submission.
						if (checkboxRoute.isChecked()) {
							saveCommonAddress();
						}
						submitComment();
					}
				});
		dialog.show();
	}

	private void saveCommonAddress() {
		ApiClient.saveCommonAddress(order_id, null);
	}

	private void submitComment() {
		final ProgressDialog dlg = UIHelper
				.showProgressDialog(this, R.string.submitting_tips);
		ApiClient.commentOrder(order_id, starIndex + 1,
				new ApiClient.ApiResultCallback() {
					@Override
					public void onRequestFinish(boolean success, Result result,
							String msg) {
						// The progress dialog closes whether or not the request succeeds; only
						// success closes the screen.
						dlg.dismiss();
						if (success) {
							submitCommentSuccess();
						}
					}
				});
	}

	private void submitCommentSuccess() {
		UIHelper.showMessage(R.string.msg_order_finish);

		// RESULT_OK tells the calling screen that the comment went through.
		setResult(RESULT_OK);
		finish();
	}

	private void onComplainClick() {
		// 投诉
		Intent intent = new Intent(this, OrderComplainActivity.class);
		intent.putExtra("order_id", order_id);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
	}
}
