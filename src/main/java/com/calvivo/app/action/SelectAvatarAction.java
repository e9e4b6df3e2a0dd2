/*
 * Lets the user pick an avatar from the camera or the gallery, shows it in the given ImageView,
 * and saves it to a file whose path is kept in selectPicPath. The owning activity has to pass its
 * results to onActivityResult. A camera shot goes through a crop step first, while a gallery pick
 * and a crop result both end in updateAvatar.
 */
package com.calvivo.app.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calvivo.android.R;
import com.calvivo.gallery.utils.PicFileUtils;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.event.OnClick;

public class SelectAvatarAction {
	private Activity activity;
	public ImageView imageView;
	public String selectPicPath = null;
	
	/**
	 * These request codes let onActivityResult tell the three kinds of result apart.
	 */
	public static final int CHOISE_PHOTO = 17;
	public static final int TAKE_PHOTO = 18;
	public static final int CROP_PHOTO = 19;
	
	public SelectAvatarAction(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@OnClick({R.id.item_avatar})
	public void showPicSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(R.array.select_mycollect_dialog_items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// Item 0 opens the camera and item 1 the gallery; the gallery pick and the
						// later crop both receive 300.
						if (which == 0) {
							PicFileUtils.openCameraForPic(activity, TAKE_PHOTO);
						} else if (which == 1) {
							PicFileUtils.doChoicePhoto(activity, 300, CHOISE_PHOTO);
						}
					}
				});
		builder.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.log("onActivityResult retcode=" + resultCode);
		switch (requestCode) {
		case CHOISE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				updateAvatar(intent);
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				String cameraPath = PicFileUtils.saveCameraPictureForSend();
				PicFileUtils.cropImageUri(activity, cameraPath, 300, CROP_PHOTO);
			}
			break;
		case CROP_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				updateAvatar(intent);
			}
			break;
		default:
			break;
		}
	}

	private void updateAvatar(Intent data) {
		Bitmap bitmap = data.getParcelableExtra("data");
		AppLog.log("storeAvatar bitmap=" + bitmap);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		// The file is named by whole seconds of the current time; for example, 12345678 ms gives
		// pic12345, so saves within the same second share a name.
		String targetFileName = String.valueOf(System.currentTimeMillis() / 1000);
		selectPicPath = PicFileUtils.saveBitmap(bitmap, "pic"+targetFileName);
		AppLog.log("storeAvatar selectPicPath=" + selectPicPath);
	}
}
