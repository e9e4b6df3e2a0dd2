package com.calvivo.gallery.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvivo.utils.AppLog;
import com.calvivo.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera, gallery and crop requests for pictures. The picked or cropped picture comes back as
 * the Bitmap extra "data". init must run after FileUtils.init.
 */
public class PicFileUtils {
	private static File picDir;

	public static void init() {
		picDir = new File(FileUtils.getSDFilesPath(), "pic");
		picDir.mkdirs();
	}

	private static File getCameraFile() {
		return new File(picDir, "camera.jpg");
	}

	/**
	 * The camera writes its picture to a fixed file; saveCameraPictureForSend gives its path.
	 */
	public static void openCameraForPic(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
		activity.startActivityForResult(intent, requestCode);
	}

	public static String saveCameraPictureForSend() {
		return getCameraFile().getAbsolutePath();
	}

	/**
	 * Gallery pick, cropped square to size x size.
	 */
	public static void doChoicePhoto(Activity activity, int size, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, size);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void cropImageUri(Activity activity, String path, int size, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		putCropExtras(intent, size);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, int size) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
	}

	/**
	 * Writes the bitmap as name + ".jpg" in the picture directory and returns its absolute path,
	 * or null when it cannot be written.
	 */
	public static String saveBitmap(Bitmap bmp, String name) {
		File file = new File(picDir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			AppLog.log("saveBitmap error " + e);
			return null;
		}
		return file.getAbsolutePath();
	}
}
