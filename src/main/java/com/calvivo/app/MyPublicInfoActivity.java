/*
 * Shows the signed-in user's profile from GlobalContext.user and lets the user edit nickname, sex,
 * city and avatar. initView fills the labels, star row and badge once at creation. Each edit
 * handler opens a dialog and calls the matching ApiClient save method, and the new value is copied
 * into GlobalContext.user only when the callback reports success. Avatar changes run through
 * activity results: a camera shot is cropped first, a gallery pick is used as returned, and both
 * end in updateAvatar, which saves the bitmap to a file, uploads it and then broadcasts
 * BROADCAST_AVATAR.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.SelectCityAction;
import com.calvivo.bean.DataResult;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.gallery.utils.PicFileUtils;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_my_public_info)
public class MyPublicInfoActivity extends BaseActivity implements TextView.OnEditorActionListener {

	@ViewInject(R.id.txtPhoneNum)
	private TextView txtPhoneNum;
	@ViewInject(R.id.txtNickName)
	private TextView txtNickName;
	@ViewInject(R.id.txtSexDesc)
	private TextView txtSexDesc;
	@ViewInject(R.id.txtRegisterDate)
	private TextView txtRegisterDate;
	@ViewInject(R.id.txtCityDesc)
	private TextView txtCityDesc;
	@ViewInject(R.id.info_head_img)
	private ImageView info_head_img;
	@ViewInject(R.id.icon_vip)
	private ImageView icon_vip;
	@ViewInject(R.id.sex_item_layout)
	private ViewGroup sex_item_layout;
	
	@ViewInject(R.id.editShenfenzhen)
	private EditText editShenfenzhen;

	private TextWatcher textWatcher;
	private SelectCityAction selectCityAction;
	/**
	 * Filled in initView with star1..star5 in order, so index i is the (i+1)-th star; the rating
	 * loops rely on exactly five entries.
	 */
	private ImageView[] starImgViews = new ImageView[5];
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		starImgViews[0] = (ImageView) findViewById(R.id.star1);
		starImgViews[1] = (ImageView) findViewById(R.id.star2);
		starImgViews[2] = (ImageView) findViewById(R.id.star3);
		starImgViews[3] = (ImageView) findViewById(R.id.star4);
		starImgViews[4] = (ImageView) findViewById(R.id.star5);

		// Created before the user fields are read because its province and city indexes are seeded
		// below from the stored city, and onCitySelectClick later reuses this same instance.
		selectCityAction = new SelectCityAction(this);
		
	UserLoginResult.User user = GlobalContext.user;
	// With no user loaded, every label keeps its layout default and param_sex stays 1.
	if (user != null) {
		ImageViewHelper.loadImageHead(info_head_img, user.head_pic);
		txtNickName.setText(user.nick_name);
		param_sex = user.sex;
		txtSexDesc.setText(UIHelper.getSexStr(param_sex));
		txtPhoneNum.setText(user.phone);
		txtRegisterDate.setText(user.register_date_str);
		
		// The returned array supplies two numeric indexes at positions 0 and 1, which are parsed
		// into the picker, and two display names at positions 2 and 3, which are shown as
		// "province city". A null array or a missing entry skips the city label and leaves the
		// picker indexes untouched.
		String[] cityinfo = AppGlobal.getProvinceCityInfo(user.provinceId,
				user.cityId);
		if (cityinfo != null && cityinfo[0] != null
				&& cityinfo[2] != null) {
			txtCityDesc.setText(cityinfo[2] + " " + cityinfo[3]);
			selectCityAction.selectProvinceIndex = Integer.parseInt(cityinfo[0]);
			selectCityAction.selectCityIndex = Integer.parseInt(cityinfo[1]);
		}
		
		// Clamped so the fill loop never walks past the five star views; e.g. star = 3 fills stars
		// 0..2 with the lit image and the next loop greys 3..4.
		int size = user.star;
		if(size > 5){
			size = 5;
		}
		int i;
		for (i = 0; i < size; i++) {
			starImgViews[i]
					.setImageResource(R.drawable.icon__xiaohuangxiang);
		}
		// Starts from the raw star value, not the clamped size, so a value of 5 or more greys
		// nothing.
		for (i = user.star; i < 5; i++) {
			starImgViews[i].setImageResource(R.drawable.icon__huixing);
		}
		// Type 0 hides the badge and types 1 to 3 each show a different badge image; any other
		// value leaves the badge as the layout set it.
		if(user.type == 0){
			icon_vip.setVisibility(View.INVISIBLE);
		}else if(user.type == 1){
			icon_vip.setVisibility(View.VISIBLE);
			icon_vip.setImageResource(R.drawable.icon_huangv);
		}else if(user.type == 2){
			icon_vip.setVisibility(View.VISIBLE);
			icon_vip.setImageResource(R.drawable.icon_hongv);
		}else if(user.type == 3){
			icon_vip.setVisibility(View.VISIBLE);
			icon_vip.setImageResource(R.drawable.icon_goulu);
		}
	}

	}

	private void onHeadPicClick(View view) {
		String phone = txtPhoneNum.getText().toString();
		String smscode = editShenfenzhen.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			UIHelper.showMessage(R.string.msg_phone_empty_error);
			return;
		}
		if (!StringUtils.isPhonenumberValid(phone)) {
			UIHelper.showMessage(R.string.msg_phone_invalid);
			return;
		}
		if (StringUtils.isEmpty(smscode)) {
			UIHelper.showMessage(R.string.msg_need_pwd);
			return;
		}

		Intent intent = new Intent(this, RegisterSecondActivity.class);
		intent.putExtra("param_phone", phone);
		intent.putExtra("param_code", smscode);
		startActivity(intent);
	}

	@OnClick(R.id.cellNickname)
	private void onCellNicknameClick(View view) {
		// Only a confirm button is added, and the API call runs when it is pressed. Both
		// GlobalContext.user and the label change only after the server reports success, so a
		// failed save leaves the old nickname shown.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "修改昵称",
				null, null);

		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.dialog_mod_nickname, null);
		final EditText edittext = (EditText) layout
				.findViewById(R.id.editNickName);

		dialog.setView(layout);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String nick = edittext.getText().toString();
				ApiClient.saveUserNickName(nick, new ApiClient.ApiResultCallback() {
					@Override
					public void onRequestFinish(boolean success, Result result,
							String msg) {
						if (success) {
							GlobalContext.user.nick_name = nick;
							txtNickName.setText(nick);
							UIHelper.showMessage("昵称修改成功");
						}
					}
				});
			}
		});
		dialog.create().show();
	}

	@OnClick(R.id.cellSex)
	private void onSexClick(View view) {
		showSexListDialog(AppGlobal.sexArray);
	}

	/**
	 * Sex code currently chosen: 1 by default, seeded from the user in initView, and read by the
	 * save callback after the request ends.
	 */
	private int param_sex = 1;
	/**
	 * File path of the last saved avatar bitmap; updateAvatar sets it and onUpdateAvatar uploads
	 * it, so the two must run in that order.
	 */
	private String paramHeadPicPath = null;

	private void showSexListDialog(String[] values) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别");

		builder.setItems(values, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// List positions are 0-based while sex codes start at 1, so item 0 maps to 1 and
				// item 1 to 2.
				param_sex = which + 1;
				// The label changes before the server answers; if the save fails, the screen shows
				// the new sex while GlobalContext.user keeps the old one.
				txtSexDesc.setText(UIHelper.getSexStr(param_sex));
				ApiClient.saveUserSex(param_sex, new ApiClient.ApiResultCallback() {
					@Override
					public void onRequestFinish(boolean success, Result result,
							String msg) {
						if (success) {
							// param_sex is read when the callback runs rather than captured at
							// click time.
							GlobalContext.user.sex = param_sex;
							UIHelper.showMessage("性别修改成功");
						}
					}
				});
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.cellCitySelect)
	private void onCitySelectClick(View view) {
		AppLog.log("onCitySelectClick");
		// The picker callback reads its results from selectCityAction's public fields. The names
		// go to the label at once, the ids go to the server, and GlobalContext.user takes the ids
		// only on success.
		selectCityAction
				.showCitySelectDialog(new SelectCityAction.SelectCityCallback() {
					@Override
					public void onSelectCityFinish() {
						AppLog.log("onSelectCityFinish");
						txtCityDesc.setText(selectCityAction.currentProviceName
								+ " " + selectCityAction.currentCityName);
						ApiClient.saveUserCity(selectCityAction.selectProvinceId, selectCityAction.selectCityId,
								new ApiClient.ApiResultCallback() {
									@Override
									public void onRequestFinish(boolean success, Result result, String msg) {
										if (success) {
											GlobalContext.user.provinceId = selectCityAction.selectProvinceId;
											GlobalContext.user.cityId = selectCityAction.selectCityId;
											UIHelper.showMessage("城市修改成功");
										}
									}
							    });
					}
				});
	}

	@OnClick(R.id.cellAvatar)
	private void onModAvatarClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setItems(R.array.select_mycollect_dialog_items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Item 0 opens the camera and item 1 the gallery, each tagged with
								// its own request code so onActivityResult can tell the results
								// apart; other items do nothing.
								if (which == 0) {
									PicFileUtils.openCameraForPic(
											MyPublicInfoActivity.this, REQUEST_CODE_TAKE_PHOTO);
								} else if (which == 1) {
									PicFileUtils.doChoicePhoto(
											MyPublicInfoActivity.this, 300, REQUEST_CODE_CHOOSE_PHOTO);
								}
							}
						});
		builder.show();
	}

	/**
	 * Request codes matched in onActivityResult; camera, gallery and crop each need a distinct
	 * value.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 2;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	private static final int REQUEST_CODE_CROP_PHOTO = 3;

	@Override
	public void onActivityResult(int requestCode, int retcode, Intent intent) {
		AppLog.log("onActivityResult retcode=" + retcode);

		// Non-OK results, such as a cancelled camera or crop, are ignored and leave the current
		// avatar in place.
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
			if (retcode == RESULT_OK) {
				// A camera shot is not uploaded directly: it is saved to a file and sent to the
				// crop step, whose result arrives here again under the crop code.
				String filename = PicFileUtils.saveCameraPictureForSend();

				PicFileUtils.cropImageUri(this, filename, 300, REQUEST_CODE_CROP_PHOTO);
			}
			break;
		case REQUEST_CODE_CHOOSE_PHOTO:
			if (retcode == RESULT_OK) {
				updateAvatar(intent);
			}
			break;
		case REQUEST_CODE_CROP_PHOTO:
			if (retcode == RESULT_OK) {
				updateAvatar(intent);
			}
			break;
		}
	}

	private void updateAvatar(Intent intent) {
		// Expects the image as a Bitmap under the "data" extra of the result intent, for both
		// gallery and crop results.
		Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");

		AppLog.log("storeAvatar bitmap=" + bitmap);

		// The new image is shown before the upload, so it stays visible even if the server rejects
		// it.
		info_head_img.setImageBitmap(bitmap);

		// Saving under the fixed name "avatar_pic" gives the path that onUpdateAvatar uploads.
		paramHeadPicPath = PicFileUtils
				.saveBitmap(bitmap, "avatar_pic");
		onUpdateAvatar();
	}
	
	private void onUpdateAvatar() {
		ApiClient.saveUserHeadPic(paramHeadPicPath, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result, String msg) {
				if (success) {
					// On success the result is a DataResult whose data becomes the global user's
					// head_pic.
					DataResult ret = (DataResult) result;
					UIHelper.showMessage("头像修改成功");
					GlobalContext.user.head_pic = ret.data;
					// Listeners for BROADCAST_AVATAR learn that the avatar in GlobalContext.user
					// has changed.
					sendBroadcast(new Intent(Constants.BROADCAST_AVATAR));
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Consumes only the Done action by returning true; every other action returns false so
		// default handling runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			return true;
		}
		return false;
	}

}
