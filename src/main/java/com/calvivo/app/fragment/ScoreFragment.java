/*
 * Shows the signed-in user's avatar, nickname and point balance on a home tab, and opens the point
 * detail, give, mall, charge and share screens from its items. Views are injected in onViewCreated
 * and filled from GlobalContext.user. The balance is refetched from the server each time the tab
 * is shown while logged in, and after returning from the give, mall or charge screens. The
 * inherited isHttpLoading flag keeps these fetches from overlapping.
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.ScoreChargeActivity;
import com.calvivo.app.ScoreDetailActivity;
import com.calvivo.app.ScoreGiveActivity;
import com.calvivo.app.ScoreMallActivity;
import com.calvivo.app.ScoreShareActivity;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserInfoResult;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.service.AvatarReceiver;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

/*
 * 我的积分
 */
@SuppressLint("NewApi")
public class ScoreFragment extends HomeTabFragment {
	/**
	 * Filled by ViewUtils.inject in onViewCreated and null before that.
	 */
	@ViewInject(R.id.imgHead)
	private ImageView imgHead;
	@ViewInject(R.id.txtNickName)
	private TextView txtNickName;
	@ViewInject(R.id.text_score)
	private TextView txt_score;
	/**
	 * Zero means no refresh is pending; the give, mall and charge clicks set 1, 2 and 3, and
	 * onResume clears it and refetches.
	 */
	private int clickType = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.log("onCreateView in");
		View view = inflater.inflate(R.layout.fragment_credit, null);
		AppLog.log("onCreateView out");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the receiver registration and initView, which both read the injected
		// views.
		ViewUtils.inject(this);
		AppReceiverManager.registerReceiver(getActivity(), Constants.BROADCAST_AVATAR, new AvatarReceiver(imgHead));
		initView();
		AppLog.log("onViewCreated");
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLog.log("MineFragment onAttach");
	}

	public void initView() {
		AppLog.log("ScoreFragment initView");
		if(GlobalContext.isLogin()) {
			updateInfo();
		}
	}
	
	private void updateInfo() {
		AppLog.log("updateInfo txtNickName="+txtNickName+";txt_score="+txt_score);
		// Only txtNickName is checked, and it stands in for all three views being injected.
		if(txtNickName != null) {
			ImageViewHelper.loadImageHead(imgHead, GlobalContext.user.head_pic);
			txtNickName.setText(GlobalContext.user.nick_name);
			// The "0.##" pattern drops trailing zeros and keeps at most two decimals: 100.0 shows
			// as 100, 12.5 as 12.5, and 3.456 as 3.46, followed by the 积分 suffix.
			txt_score.setText(new java.text.DecimalFormat("0.##").format(GlobalContext.user.score)+"积分");
		}
	}
	
	@Override
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow "+param + ";needReset="+needReset);
		if(GlobalContext.isLogin()) {
			updateScore();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs when returning from a started screen, so the flag limits refetches to
		// returns from screens that may change the balance.
		if(clickType != 0) {
			clickType = 0;
			updateScore();
		}
	}
	private void updateScore() {
		if(isHttpLoading) {
			return;
		}
		// Cleared in the callback on both success and failure, so a failed request does not block
		// later refreshes.
		isHttpLoading = true;
		ApiClient.getUserInfo(new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String msg) {
				isHttpLoading = false;
				if(success) {
					UserInfoResult ret =(UserInfoResult)result;
					// Only order_num and score are copied into the existing user, and nothing is
					// copied if the user was cleared while the request ran.
					if(ret.data != null && GlobalContext.user != null) {
						GlobalContext.user.order_num = ret.data.order_num;
						GlobalContext.user.score = ret.data.score;
						updateInfo();
					}
				}
			}
		});
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		AppLog.log("onHiddenChanged...." + hidden);
	}
	
	@OnClick(value = {R.id.item_pointdetails})
	private void onScoreDetailClick(View v) {
		//打开积分详细页面
		Intent intent = new Intent(getActivity(), ScoreDetailActivity.class); 
        startActivity(intent);
	}
	@OnClick(value = {R.id.item_freetoship})
	private void onScoreGiveClick(View v) {
		//打开积分赠送页面
		clickType = 1;
		Intent intent = new Intent(getActivity(), ScoreGiveActivity.class); 
        startActivity(intent);
	}
	
	@OnClick(value = {R.id.item_integralmall})
	private void onScoreMallClick(View v) {
		//打开积分商城页面
		if(activity.checkLogin()) {
			Intent intent = new Intent(getActivity(), ScoreMallActivity.class); 
			startActivity(intent);
			clickType = 2;
		}
	}
	
	@OnClick(value = {R.id.item_chargebypoint})
	private void onScoreChargeClick(View v) {
		//积分充值页面
		if(activity.checkLogin()) {
			UIHelper.startActivity(activity,
					ScoreChargeActivity.class,null);
			clickType = 3;
		}
	}
	
	@OnClick(value = {R.id.item_score_share})
	private void onScoreShareClick(View v) {
		//积分分享
		if(activity.checkLogin()) {
			Intent intent = new Intent(getActivity(), ScoreShareActivity.class); 
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int retcode, Intent intent) {
		AppLog.log("onActivityResult retcode=" + retcode);
	}
}
