/*
 * Edits a car's public details: plate number, model, colour, photo and an insured/not-insured
 * checkbox pair. initView fills the form from GlobalContext.user.car_info, creating that object
 * when missing, and makes the two checkboxes exclude each other. The model comes back from
 * SelectCarActivity under request code 100, the colour from a list dialog over
 * AppGlobal.carConfig.car_color, and the photo through SelectAvatarAction. The save button
 * requires a plate and a confirmation, then onSaveClick sends everything with
 * ApiClient.saveCarInfo. It writes the values back into the cached car_info for a logged-in user,
 * or moves on to MyCarPrivateInfoActivity otherwise.
 */
package com.calvivo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calvivo.common.AppGlobal;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

//编辑车的公开信息页面
@ContentView(R.layout.activity_register_car_info)
public class MyCarPublicInfoActivity extends BaseActivity implements TextView.OnEditorActionListener {
	@ViewInject(R.id.editCarNumber) private EditText editCarNumber;
	@ViewInject(R.id.btn_photo) private ImageView btn_photo;
	@ViewInject(R.id.icon_back) private ImageView btn_back;
	@ViewInject(R.id.btn_next) private Button btn_next;
	@ViewInject(R.id.checkbox) private CheckBox checkbox;
	@ViewInject(R.id.checkbox2) private CheckBox checkbox2;

	@ViewInject(R.id.imgview_photo) private ImageView imgview_photo;
	@ViewInject(R.id.txtCarModel) private TextView txtCarModel;
	@ViewInject(R.id.txtCarColor) private TextView txtCarColor;
	private SelectAvatarAction picSelectAction;
	private InputMethodManager imm;
	/**
	 * Starts as the saved car's id (a logged-in user), else empty. After a model pick it holds
	 * "brandId,modelId".
	 */
	private String select_car_modelId= "";
	/**
	 * Colour id sent on save; initView replaces it with the cached color_id, which may be null,
	 * and a colour pick replaces it again.
	 */
	private String select_car_colorId = "";
	/**
	 * Rebuilt on every colour click, and indexed in the same order as carConfig.car_color so a
	 * tapped position maps to both a name and an id.
	 */
	private String[] carColorNames;
	private String[] carModelNames;
	
	@OnClick(R.id.icon_back)
	private void onBackClick(View view) {//返回
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@OnClick(R.id.imgview_photo)
	private void onPhotoClick(View v) {
		UserLoginResult.User user = GlobalContext.user;
		if(user!=null)
			ImageShowActivity.openImages(this, user.car_info.car_pic);
	}
	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		UserLoginResult.User user = GlobalContext.user;
		if (user!=null) {
			btn_back.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			if(user.car_info==null)
				user.car_info = new UserCarInfo();
			select_car_modelId = user.car_info.model_id; // kept when only other fields change
			select_car_colorId = user.car_info.color_id;
			if(user.car_info.carcode!=null)
				editCarNumber.setText(user.car_info.carcode);
			if(user.car_info.car_pic!=null)
				ImageViewHelper.loadImage(imgview_photo, user.car_info.car_pic);
			if(user.car_info.model_name!=null)
				txtCarModel.setText(user.car_info.model_name);
			if(user.car_info.color_id!=null){
				txtCarColor.setText(AppGlobal.getCarColorName(user.car_info.color_id));
			}
			// A value of 1 ticks the first box and any other value ticks the second. The listeners
			// are attached only afterwards, so this doesn't trigger them; with no user, neither
			// box starts ticked.
			if(user.car_info.is_insurance==1)
				checkbox.setChecked(true);
			else
				checkbox2.setChecked(true);
		} else {
			btn_back.setVisibility(View.INVISIBLE);

		}
		picSelectAction = new SelectAvatarAction(this, imgview_photo);
		// Ticking one box unticks the other, and unticking one ticks the other. For example,
		// ticking checkbox calls checkbox2.setChecked(false), whose listener calls
		// checkbox.setChecked(true). That box is already ticked, so no further change event fires
		// and the chain stops.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				checkbox2.setChecked(!isChecked);
			}
		});
		checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				checkbox.setChecked(!isChecked);
			}
		});
		
	}	

	@OnClick(R.id.btn_next)
	private void onNextClick(View view) { //返回登录
		UIHelper.goBackToLoginActivity(this);
	}
	
	//保存, run by onBtnSaveClick after its check and confirmation
	private void onSaveClick(View view) {
		// Only the first box decides the flag: ticked sends 1, anything else sends 0.
		final int is_insurance = checkbox.isChecked()?1:0;
		final String carNum = editCarNumber.getText().toString();
		final ProgressDialog dlg = UIHelper.showProgressDialog(this, R.string.submitting_tips);
		// The model id is either the cached model_id or, after a pick, the "brandId,modelId" pair
		// built in onActivityResult.
		ApiClient.saveCarInfo(select_car_modelId,select_car_colorId,carNum,picSelectAction.selectPicPath, is_insurance, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean ok, Result apiResult, String apiErrMsg) {
				dlg.dismiss();
				SaveCarInfoResult ret = (SaveCarInfoResult) apiResult;
				if (ok) {
					if (GlobalContext.isLogin()) {
						UserCarInfo car_info = GlobalContext.user.car_info;
						if(car_info==null){
							car_info = new UserCarInfo();	
							GlobalContext.user.car_info = car_info;
						}
						// The cache takes the local selections, assigned even when empty. Only the
						// picture comes from the server, and only when it sends a non-empty URL.
						car_info.model_id = select_car_modelId;
						car_info.color_id = select_car_colorId;
						if(ret.data != null && !TextUtils.isEmpty(ret.data.car_pic))
							car_info.car_pic = ret.data.car_pic;
						car_info.is_insurance = is_insurance;
						car_info.carcode = carNum;
						// model_name is set only by a model pick in this session, so without a
						// pick the cached name stays.
						if(!TextUtils.isEmpty(model_name)){
							car_info.model_name = model_name;
						}
						UIHelper.showMessage(R.string.msg_modify_info_success);
					}else{
						// Without a login the save is treated as a registration step and continues
						// to the private-info page.
						UIHelper.startActivity(MyCarPublicInfoActivity.this, MyCarPrivateInfoActivity.class, null);
					}
					
				}
			}
		});
	}
	
	@OnClick(R.id.mod_model_layout)
	private void onCarModelClick(View view) {//点击汽车型号按钮
		Intent intent = new Intent(this, SelectCarActivity.class);
		// Request code 100 is the value onActivityResult checks for the model pick.
		startActivityForResult(intent, 100);
	}
	private void showCarModelListDialog(String[] values) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择车辆型号");
		builder.setItems(values, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int index) {
				select_car_modelId = AppGlobal.carConfig.car_models.get(index).id;
				txtCarModel.setText(carModelNames[index]);
			}
		});
		builder.create().show();
	}
	/**
	 * Display name of the model picked in this session, "brandName-modelName"; null until
	 * SelectCarActivity returns.
	 */
	String model_name;
	@OnClick(R.id.mod_color_layout) //选择车颜色
	private void onCarColorClick(View view) {
		carColorNames = AppGlobal.getCarColorNames();
		AppLog.log("carColorNames size="+carColorNames.length);
		showCarColorListDialog(carColorNames);
	}	
	private void showCarColorListDialog(String[] values) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择车辆颜色");
		builder.setItems(values, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int index) {
				// The tapped index is looked up in car_color, so it gives the right id only while
				// carColorNames follows that list's order.
				select_car_colorId = AppGlobal.carConfig.car_color.get(index).id;
				txtCarColor.setText(carColorNames[index]);
			}
		});
		builder.create().show();
	}
	@OnClick(R.id.btn_photo)
	private void onModAvatarClick(View view) {//点击选择车辆照片
		picSelectAction.showPicSelectDialog();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.log("onActivityResult retcode="+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		// The photo picker is handed every result, including request 100, before the model check
		// below.
		picSelectAction.onActivityResult(requestCode, resultCode,intent);
		if(requestCode == 100){
			if (resultCode == Activity.RESULT_OK) {
				String brandId = intent.getStringExtra("brandId");
				String brandName = intent.getStringExtra("brandName");
				String modelId = intent.getStringExtra("modelId");
				String modelName = intent.getStringExtra("modelName");
				// For example, brandId "7" and modelId "42" give "7,42", and brand "B" with model
				// "M" gives the label "B-M".
				select_car_modelId = brandId + "," + modelId;
				model_name = brandName +"-"+modelName;
				txtCarModel.setText(model_name);
			}
		}
	}
	
	@OnClick(R.id.btn_save)
	private void onBtnSaveClick(View view) {
		String car_code = editCarNumber.getText().toString();
		// Only the plate number is required; the model, colour and photo may still be empty when
		// saving.
		if(TextUtils.isEmpty(car_code)){
			UIHelper.showMessage("请输入车牌号码");
			return;
		}
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this,"提示","是否确认提交？","取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onSaveClick(null); // the save that uploads the photo and updates the cached car_info
			}
		});
		dialog.show();
	}
	private void submitInfo() {
		String model_id = select_car_modelId;
		String color_id = select_car_colorId;
		String car_code = editCarNumber.getText().toString();
		String car_pic = null;
		int is_insurance = (checkbox.isChecked())?1:0;
		ApiClient.saveCarInfo(model_id, color_id,car_code, car_pic, is_insurance, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean ok,Result apiResult,String apiErrMsg) {
				if(ok)
					UIHelper.showMessage("保存成功");
			}
		});
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true for IME_ACTION_DONE marks that action as handled; every other action goes
		// to the default handling.
		return actionId == EditorInfo.IME_ACTION_DONE;
	}
	
}
