/*
 * Shows and replaces two document photos attached to the user's car, each with its own
 * SelectAvatarAction bound to its image view. picSelectClickIndex records which upload button was
 * pressed last, so onActivityResult hands the picked image to the matching action. Saving sends
 * both actions' selected paths through ApiClient.saveCarPrivateInfo. For a logged-in user, any
 * returned picture URLs are copied into GlobalContext.user.car_info, which initView and the two
 * photo-click handlers read. When no one is logged in, a successful save returns to the login
 * screen instead.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.SelectAvatarAction;
import com.calvivo.bean.Result;
import com.calvivo.bean.SaveCarInfoResult;
import com.calvivo.bean.UserCarInfo;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

//编辑车主私密信息页面
@ContentView(R.layout.activity_register_car_private)
public class MyCarPrivateInfoActivity extends BaseActivity implements TextView.OnEditorActionListener {
	
	@ViewInject(R.id.txtName) private EditText txtName;
	@ViewInject(R.id.btn_photo) private ImageView btn_photo;
	@ViewInject(R.id.btn_photo2) private ImageView btn_photo2;
	@ViewInject(R.id.icon_back) private ImageView btn_back;
	@ViewInject(R.id.btn_next) private Button btn_next;
	@ViewInject(R.id.editShenfenzhen) private EditText editShenfenzhen;
	@ViewInject(R.id.checkbox) private CheckBox checkbox;
	
	@ViewInject(R.id.imgview_photo) private ImageView imgview_photo;
	@ViewInject(R.id.imgview_photo2) private ImageView imgview_photo2;
	/**
	 * Handles the first photo (index 0), and picSelectAction2 handles the second (index 1); both
	 * keep the path the user picked until save.
	 */
	private SelectAvatarAction picSelectAction;
	private SelectAvatarAction picSelectAction2;
	private int picSelectClickIndex=0;//记录选中的图片按钮  0=行驶证 1=驾驶证
	
	private InputMethodManager imm;
	
	@OnClick(R.id.icon_back)
	private void onBackClick(View view) { 
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initView();
	}

	/**
	 * Opens the URL cached in car_info, not a freshly picked unsaved image, and does nothing
	 * without a user, car_info or a non-empty URL.
	 */
	@OnClick(R.id.imgview_photo2)
	private void onPhoto2Click(View v) {
		UserLoginResult.User user = GlobalContext.user;
		if(user!=null && user.car_info!=null){
			if(!TextUtils.isEmpty(user.car_info.drive_pic))
				ImageShowActivity.openImages(this, user.car_info.drive_pic);
		}
	}
	@OnClick(R.id.imgview_photo)
	private void onPhotoClick(View v) {
		UserLoginResult.User user = GlobalContext.user;
		if(user!=null && user.car_info!=null){
			if(!TextUtils.isEmpty(user.car_info.driving_pic))
				ImageShowActivity.openImages(this, user.car_info.driving_pic);
		}
	}
	/**
	 * A logged-in user sees the back button and the cached pictures. Otherwise the back button is
	 * hidden and btn_next keeps its layout visibility, so the page acts as a registration step.
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		picSelectAction = new SelectAvatarAction(this, imgview_photo);
		picSelectAction2 = new SelectAvatarAction(this, imgview_photo2);
		UserLoginResult.User user = GlobalContext.user;
		if (GlobalContext.isLogin()) {
			btn_back.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			if(user.car_info!=null){
				if(user.car_info.driving_pic!=null)
					ImageViewHelper.loadImage(imgview_photo, user.car_info.driving_pic);
				if(user.car_info.drive_pic!=null)
					ImageViewHelper.loadImage(imgview_photo2, user.car_info.drive_pic);
			}
		} else {
			btn_back.setVisibility(View.INVISIBLE);
		}
	}
	
	@OnClick(R.id.btn_next)
	private void onNextClick(View view) { //返回登录
		UIHelper.goBackToLoginActivity(this);
	}
	
	@OnClick(R.id.btn_photo)
	private void onModAvatarClick(View view) {
		picSelectAction.showPicSelectDialog();
		// Only the most recently clicked upload button receives the next result; clicking the
		// other button overwrites this index.
		picSelectClickIndex = 0;
	}
	
	@OnClick(R.id.btn_photo2)
	private void onModAvatarClick2(View view) {//上传驾驶证图片
		picSelectAction2.showPicSelectDialog();
		picSelectClickIndex = 1;
	}
	
	@OnClick(R.id.btn_save) 					//提交信息
	private void onSaveClick(View view) {
		// The truthfulness checkbox must be ticked; without it nothing is sent.
		if(!checkbox.isChecked()){
			UIHelper.showMessage(R.string.msg_must_confirm_info_real);
			return;
		}
		final ProgressDialog dlg = UIHelper.showProgressDialog(this, R.string.submitting_tips);
		// Both paths are sent as each picker currently holds them, including when the user picked
		// nothing for one of them.
		ApiClient.saveCarPrivateInfo(picSelectAction.selectPicPath, picSelectAction2.selectPicPath, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean ok, Result apiResult, String apiErrMsg) {
				dlg.dismiss();
				// The cast relies on saveCarPrivateInfo delivering a SaveCarInfoResult.
				SaveCarInfoResult ret = (SaveCarInfoResult) apiResult;
				if (ok) {
					if (GlobalContext.isLogin()) {
						UserCarInfo car_info = GlobalContext.user.car_info;
						// Creates car_info when missing so the returned URLs have somewhere to be
						// stored.
						if(car_info==null){
							car_info = new UserCarInfo();	
							GlobalContext.user.car_info = car_info;
						}
						if(ret.data!=null){
							// A null field keeps the old cached URL, so a save that changes one
							// picture leaves the other in place.
							if(ret.data.driving_pic!=null)
								car_info.driving_pic = ret.data.driving_pic;
							if(ret.data.drive_pic!=null)
								car_info.drive_pic = ret.data.drive_pic;
							
							// The success message appears only when the response carries data.
							UIHelper.showMessage(R.string.msg_modify_info_success);
						}
					}else{
						UIHelper.goBackToLoginActivity(MyCarPrivateInfoActivity.this);
					}
						
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any index other than 0 or 1 drops the result, but the two click handlers only ever set
		// those values.
		if(picSelectClickIndex==0)
			picSelectAction.onActivityResult(requestCode, resultCode, data);
		else if(picSelectClickIndex==1)
			picSelectAction2.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true for IME_ACTION_DONE marks that action as handled; every other action is
		// left to the default handling.
		return actionId == EditorInfo.IME_ACTION_DONE;
	}
	
}
