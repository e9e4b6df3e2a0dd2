/*
 * Shows a score-mall item passed as the serializable "goods" extra. The list item's logo appears
 * at once, and the full detail is then fetched by the item's id. Once the detail arrives its
 * fields fill the views and the save button shows the required score. A tap on that button hands
 * the item and its fetched stock to BuyGoodsAction. A RESULT_OK for request code 100 closes the
 * screen with RESULT_FINISH_LAST.
 */
package com.calvivo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.BuyGoodsAction;
import com.calvivo.bean.GoodsInfoResult;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.bean.Result;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 商城积分兑换商品
 *
 */
@ContentView(R.layout.activity_mall_goods_detail)
public class ScoreGoodsDetailActivity extends BaseActivity  {

	protected int type = 1;
	GoodsListResult.Goods goodsItem;
	/**
	 * Null until a successful detail fetch; it gates the buy button.
	 */
	GoodsInfoResult.GoodsInfo goodsInfo;
	BuyGoodsAction buyAction;
	protected Button btn_save;
	protected TextView txtProvider,txtGoodsNum,txtLeftNum,txtDate,txtDesc,txtName;
	protected ImageView imgPic;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		goodsItem = (GoodsListResult.Goods)intent.getSerializableExtra("goods");
		// The action gets the list item before the views are set up, so it holds the item even if
		// the detail never loads.
		buyAction = new BuyGoodsAction(this);
		buyAction.item = goodsItem;
		initView();
	}

	protected void initView() {
		AppLog.log("GoodsDetailKaicheActivity initFragment");
		
		txtProvider = (TextView) findViewById(R.id.txtProvider);
		txtGoodsNum = (TextView) findViewById(R.id.txtGoodsNum);
		txtLeftNum = (TextView) findViewById(R.id.txtLeftNum);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		txtName = (TextView) findViewById(R.id.txtName);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		btn_save = (Button) findViewById(R.id.btn_save);
		// The logo comes from the list item, so it shows before the detail request returns.
		ImageViewHelper.loadImage(imgPic, goodsItem.logo);
		getStatusTip().showProgress();
		requestGoodsDetail();
	}

	protected void requestGoodsDetail() {
		AppLog.log("requestGoodsDetail");
		ApiClient.getGoodsDetail(goodsItem.id,  new ApiClient.ApiResultCallback() {

			@Override
			public void onRequestFinish(boolean success, Result result,
					String msg) {
				getStatusTip().hideProgress();
				GoodsInfoResult ret = (GoodsInfoResult) result;
				getStatusTip().hideProgress();
				// A failed or empty response leaves the views blank and goodsInfo null.
				if (success && result.isOK() && ret.data != null) {
					onReceiveGoodsInfo(ret.data);
				}
			}
		});
	}
	private void onReceiveGoodsInfo(GoodsInfoResult.GoodsInfo info){
		goodsInfo = info;
		txtName.setText(info.name);
		txtProvider.setText(info.supplier);
		txtGoodsNum.setText(info.goods_number);
		txtLeftNum.setText(info.stock + "");
		txtDate.setText(info.expiration_time_tr);
		txtDesc.setText(info.description);
		// The button shows the score price, for example 200 gives "需要200点积分".
		btn_save.setText("需要"+info.score+"点积分");
	}
	
	@OnClick(R.id.btn_save)
	private void onSaveClick(View v) {
		// Nothing to buy until the detail with its stock has arrived.
		if (goodsInfo != null)
			buyAction.doBuyGooods(goodsItem,goodsInfo.stock);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.log("Goods detail onActivityResult requestCode=" + requestCode);
		// Any other request code or result leaves the screen open.
		if(requestCode == 100 &&  resultCode == Activity.RESULT_OK) {
			setResult(RESULT_FINISH_LAST);
			this.finishNoAnim();
		}
	}

}
