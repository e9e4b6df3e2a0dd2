/*
 * Charges points through AppPay. On confirm it reads the chosen radio button and the typed amount,
 * stores a completion callback in AppPay's static field and hands over the WeChat API object. It
 * then calls doPayCharge with a channel number chosen by the radio button. A result code of 0
 * closes this activity.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.calvivo.pay.AppPay;
import com.calvivo.pay.PayCallback;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_score_charge)
public class ScoreChargeActivity extends BaseActivity {
	
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	
	@ViewInject(R.id.editScore)
	private EditText editScore;
	
	/**
	 * Built while the fields are initialised, with this activity as context and null as the app
	 * id, so it exists before onCreate runs.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	AppPay appPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		appPay = new AppPay(this);
	}
	
	private void initView(){
	}
	
	@OnClick(R.id.btnLogin)
	private void onConfirmClick(View view){
		final int radioId = radioGroup.getCheckedRadioButtonId();
		
		// The callback sits in a static field, so each confirm replaces the previous one, and it
		// keeps a reference to this activity until it is replaced.
		AppPay.payCallback = new PayCallback() {
			@Override
			public void onComplete(int resultCode, String resultMessage) {
				if(resultCode == 0) {
					onPaySuccess();
					ScoreChargeActivity.this.finish();
				}
			}
		};
		
		appPay.wxapi = msgApi;
		String scoreval = editScore.getText().toString();
		int score;
		try {
			score = Integer.parseInt(scoreval);
		} catch (NumberFormatException e) {
			// empty or non-numeric input is treated as no amount
			score = 0;
		}
		// Example: "abc" or an empty field fails to parse and becomes 0, and "-5" parses to -5;
		// both stop here with a prompt.
		if(score<=0) {
			UIHelper.showMessage("请输入积分数量");
			return;
		}
		
		// rb1 charges with channel 1 and rb3 with channel 2, each with the parsed amount and a
		// null third argument.
		if(radioId==R.id.rb1) {
			appPay.doPayCharge(1, score, null);
		}
		
		else if(radioId==R.id.rb2) {

		}
		
		else if(radioId==R.id.rb3) {
			appPay.doPayCharge(2, score, null);
		}
	}
	
	void onPaySuccess() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
	}
}
