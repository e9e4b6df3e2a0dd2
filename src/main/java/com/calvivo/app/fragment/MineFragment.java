/*
 * Shows the logged-in user's order count and points, and offers entries to profile, vehicle,
 * settings and insurance screens. Views are injected and filled in onActivityCreated only when
 * GlobalContext.user exists. Each time the tab is shown while a user is logged in, requestUserInfo
 * fetches fresh order_num and score, copies them into GlobalContext.user and redraws. The two
 * private-info entries open only after a dialog whose typed text matches element 1 of
 * UserCenter.getAccountInfo().
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.MyCarPrivateInfoActivity;
import com.calvivo.app.MyCarPublicInfoActivity;
import com.calvivo.app.MyPublicInfoActivity;
import com.calvivo.app.RegisterPrivateInfoActivity;
import com.calvivo.app.SettingActivity;
import com.calvivo.app.WebPageActivity;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserInfoResult;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@SuppressLint("NewApi")
public class MineFragment extends HomeTabFragment implements View.OnClickListener {

	@ViewInject(R.id.txtJifen)
	private TextView txtJifen;
	@ViewInject(R.id.title_icon)
	private ImageView title_icon;
	@ViewInject(R.id.txt_order_count)
	private TextView txt_order_count;

	/**
	 * Does not call the base implementation, so needReset is neither checked nor cleared here. The
	 * refresh depends only on login state.
	 */
	@Override
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow "+param+";needReset="+needReset);
		if(GlobalContext.isLogin()){
			this.requestUserInfo();
		}
	}

	private void requestUserInfo(){
		ApiClient.getUserInfo(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result,String message) {
				if (success) {
					UserInfoResult ret=(UserInfoResult)result;
					// The copy happens only when the response carries data and a user is still
					// held; otherwise nothing on screen changes.
					if(ret.data!=null && GlobalContext.user!=null){
						GlobalContext.user.order_num=ret.data.order_num;
						GlobalContext.user.score=ret.data.score;
						updateInfo();
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		return view;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);  
		AppLog.log("ShareFragment onActivityCreated");
		// Injection and the first fill of the labels happen only when a user is present at this
		// point.
		if(GlobalContext.user!=null){
			this.initFragment(); 
		}
	}  

	private void initFragment() {
		ViewUtils.inject(this);
		this.updateInfo();
	}

	private void updateInfo() {
		UserLoginResult.User user=GlobalContext.user;
		// The order count gets the suffix 单 appended, so 7 becomes "7单". Points are shown as plain
		// digits.
		txt_order_count.setText(user.order_num+"单");
		txtJifen.setText(""+user.score);
	}

	public void resetFragment(){

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
		// 100 matches the request code from onBtnSettingClick. A RESULT_OK from settings switches
		// the main activity to tab 0.
		if (requestCode==100) {
			if(resultCode== Activity.RESULT_OK){
				activity.switchTabPage(0);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {  
		super.onViewCreated(view, savedInstanceState);
		AppLog.log("ShareFragment onViewCreated");
	} 

	@Override
	public void onAttach(Activity activity) {
		AppLog.log("ShareFragment onAttach");
		super.onAttach(activity);
	}

	@OnClick(R.id.cell_public_info) 
	public void onCellPublicInfoClick(View v){
		Intent intent = new Intent(getActivity(), MyPublicInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.cell_private_info) 
	public void onCellPrivateInfoClick(View v){
		// Captured as final for the listener. It is the host activity from getActivity, which here
		// shadows the base class field of the same name.
		final Activity activity=getActivity();
		AlertDialog.Builder dialog=UIHelper.createAlertDialog(activity,"解锁", null, null);
		ViewGroup layout = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.dialog_input_pwd,null);
		final EditText  edittext=(EditText)layout.findViewById(R.id.editNickName);
		dialog.setView(layout);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password=edittext.getText().toString();
				// The typed text must equal element 1 of the account info array exactly. On a
				// mismatch only a message is shown, and the dialog closes as positive buttons do
				// by default.
				if(!password.equals(UserCenter.getAccountInfo()[1])){
					UIHelper.showMessage("密码错误");
				}else{
					Intent intent = new Intent(getActivity(),RegisterPrivateInfoActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		dialog.create().show();
	}

	@OnClick(R.id.cell_car_public_info) 
	public void onCellCarPublicInfoClick(View v){
		Activity activity=getActivity();
		Intent intent = new Intent(activity, MyCarPublicInfoActivity.class);
		// Launches through the host activity directly, so the transition override in
		// HomeTabFragment.startActivity is not applied.
		activity.startActivity(intent);
	}

	/**
	 * Uses the same unlock dialog as the private-info entry, but a match opens the vehicle
	 * private-info screen.
	 */
	@OnClick(R.id.cell_car_private_info) 
	public void onCellCarPrivateInfoClick(View v){
		final Activity activity=getActivity();
		AlertDialog.Builder dialog=UIHelper.createAlertDialog(activity,"解锁", null, null);
		ViewGroup layout = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.dialog_input_pwd,null);
		final EditText  edittext=(EditText)layout.findViewById(R.id.editNickName);
		dialog.setView(layout);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password=edittext.getText().toString();
				if(!password.equals(UserCenter.getAccountInfo()[1])){
					UIHelper.showMessage("密码错误");
				}else{
					Intent intent = new Intent(activity,MyCarPrivateInfoActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		dialog.create().show();
	}

	@OnClick(R.id.btnSetting) 
	public void onBtnSettingClick(View v){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		// Request code 100 brings the settings result back to onActivityResult.
		startActivityForResult(intent,100);
	}

	@OnClick(R.id.cell_baoxian) 
	public void onCellBaoxianClick(View v){
		WebPageActivity.startWebview(getActivity(), "http://203.0.113.10/api/article/bxzx.html", "保险咨询");
	}

	@Override
	public void onClick(View v) {
		
	}
}
