/*
 * Confirms a points exchange for one goods item and submits it. The goods id, image URL, name and
 * price arrive as intent extras and are shown at once. A default delivery address is fetched in
 * the background, and the user may pick another one through MyCommonAddressActivity. Both paths
 * write the shared commonaddress field and then call updateInfo. Submission needs that address and
 * a confirmation; a success updates the global user score and opens the orders list, and a failure
 * with status 12 offers to buy points.
 */
package com.calvivo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.BuyGoodsResult;
import com.calvivo.bean.CommonAddressResult;
import com.calvivo.bean.DefaultOrderAddressResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mall_order_submit)
public class MallOrderSubmitActivity extends BaseActivity {
	@ViewInject(R.id.txtOrderName)
	private TextView txtOrderName;
	@ViewInject(R.id.txtScore)
	private TextView txtScore;
	@ViewInject(R.id.imgHead)
	private ImageView imgHead;
	@ViewInject(R.id.txtAddress)
	private TextView txtAddress;
	@ViewInject(R.id.txtName)
	private TextView txtName;
	@ViewInject(R.id.txtPhone)
	private TextView txtPhone;
	
	
	/**
	 * Address shown on screen and sent on submit. It stays null until the default lookup or the
	 * picker fills it, and submitting is refused while it is null.
	 */
	CommonAddressResult.CommonAddress commonaddress;
	
	int actionType = 0;
	int score;
	String goodsId;
	String goodsImgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}
	
	private void initView(){
		// Missing int extras fall back to 0 and missing string extras to null, so a missing name
		// shows blank text.
		actionType = getIntent().getIntExtra("actionType", 0);
		score = getIntent().getIntExtra("score", 0);
		goodsId = getIntent().getStringExtra("goodsId");
		goodsImgUrl = getIntent().getStringExtra("goodsImgUrl");
		String name = getIntent().getStringExtra("name");
		
		txtOrderName.setText(name);
		if( goodsImgUrl != null ){
			ImageViewHelper.loadImage(imgHead, goodsImgUrl);
		}
		// For example, a score of 300 shows as 300 followed by the points suffix.
		txtScore.setText(""+ score +"积分");
		
		ApiClient.getDefaultOrderAddr(new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String error) {
				if( success ){
					DefaultOrderAddressResult ret = (DefaultOrderAddressResult)result;
					// The null check keeps an address the user already picked from being
					// overwritten by a default that arrives later. A default with empty city_ids
					// counts as having no usable address.
					if( commonaddress == null && ret.data != null && !TextUtils.isEmpty(ret.data.city_ids) ){
						commonaddress = ret.data;
						updateInfo();
					}
				}
			}
		});
	}
	

	@OnClick(R.id.cellAddress)
	private void onCellAddressClick(View v){
		Intent intent = new Intent(this, MyCommonAddressActivity.class);
		// The address list is opened with actionType 1 and returns its choice as a serializable
		// commonAddress extra with RESULT_OK.
		intent.putExtra("actionType", 1);
		startActivityForResult(intent, Constants.REQUEST_CODE_ADDRESS_SELECT);
	}
	
	@Override
	public void onActivityResult(int rc, int rs, Intent data) {
		AppLog.log("buy goods onActivityResult retcode="+rs);
		// Only an address-select result with RESULT_OK changes the address; a cancelled pick keeps
		// the current one.
		if( rc == Constants.REQUEST_CODE_ADDRESS_SELECT && rs == RESULT_OK ){
			commonaddress = (CommonAddressResult.CommonAddress)data.getSerializableExtra("commonAddress");
			updateInfo();
		}
	}
	
	private void updateInfo(){
		if( commonaddress != null ){
			txtAddress.setText(commonaddress.getFullAddress());
			txtName.setText(commonaddress.name);
			txtPhone.setText(commonaddress.phone);
		}
	}
	
	@OnClick(R.id.btnSubmit)
	private void onSubmitClick(View view) {
		if( commonaddress == null ){
			UIHelper.showMessage("收货地址不能为空");
			return;
		}
		
		// Only the positive button calls submitOrder; the cancel label closes the dialog without
		// submitting.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", "确定提交订单？",
				"取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int arg1) {
				dlg.dismiss();
				submitOrder();
			}
		});
		dialog.show();
	}
	
	private void submitOrder(){
		final ProgressDialog dlg = UIHelper.showProgressDialog(this, "正在提交...");
		final Activity activity = this;
		ApiClient.submitExangeGoods(goodsId, 1, 
				commonaddress.provinceId, commonaddress.cityId,
				commonaddress.address, commonaddress.name,commonaddress.phone, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String error) {
				// The progress dialog is dismissed first, so it closes on success and on failure
				// alike.
				dlg.dismiss();
				// Success needs both a finished request and a result that reports OK.
				if( success && result.isOK() ){
					BuyGoodsResult ret = (BuyGoodsResult)result;
					float cur_score = ret.data.cur_score;
					String scoreStr;
					// A positive share_score means shared points were spent, so the message
					// reports those. For example, share_score 0 and score 200 reports 200 regular
					// points.
					if( ret.data.share_score > 0 ){
						scoreStr = ret.data.share_score + "共享积分";
					}else{
						scoreStr = ret.data.score + "积分";
					}
					
					// The global user balance takes the server's remaining score so that other
					// screens show the new value.
					GlobalContext.user.score = cur_score;
					
					AlertDialog.Builder dialog = UIHelper.createAlertDialog(activity, "提示", "兑换成功\n消费：" + scoreStr+ "\n剩余："+cur_score + "积分", null);
					// The dialog cannot be cancelled, so the user has to press the button. That
					// sets RESULT_OK, finishes this screen and opens ScoreMallOrdersActivity.
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setResult(RESULT_OK);
							finish();
							UIHelper.startActivity(activity, ScoreMallOrdersActivity.class,null);
						}
					});
					dialog.show();
					
				}else{
					
					// status 12: not enough score
					if( result.status == 12 ){
						AlertDialog.Builder dialog = UIHelper.createAlertDialog(activity, "提示", result.info, "取消");
						dialog.setPositiveButton("购买积分", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int arg1) {
								dialogInterface.dismiss();
								// Goes to the points purchase screen; this submit screen stays
								// open underneath.
								UIHelper.startActivity(activity, ScoreChargeActivity.class, null);
							}
						});
						dialog.show();
					}else{
						// Any other failure status shows the server's info text.
						UIHelper.showMessage(result.info);
					}
				}
			}
		});
		
	}

}
