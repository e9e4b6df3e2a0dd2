package com.calvivo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * init must run first: it picks the app's files directory on external storage, or the internal
 * one when there is no external storage.
 */
public class FileUtils {
	private static Context context;
	private static String sdFilesPath;

	public static void init(Context context) {
		FileUtils.context = context.getApplicationContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		sdFilesPath = dir.getAbsolutePath();
	}

	/**
	 * No trailing slash.
	 */
	public static String getSDFilesPath() {
		return sdFilesPath;
	}

	/**
	 * Copies the file into the public pictures directory under fileName and lets the gallery
	 * scan it. Returns the new file's path; throws when the copy fails.
	 */
	public static String saveToPicDir(String srcPath, String fileName) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File dest = new File(dir, fileName);
		Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		MediaScannerConnection.scanFile(context, new String[] {dest.getAbsolutePath()}, null, null);
		return dest.getAbsolutePath();
	}
}
