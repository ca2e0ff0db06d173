/*
 * Builds the intents to take a photo or pick one from the gallery, and turns the result into a
 * file path. getCameraIntent clears the file at getRealFilePath and has the camera write there, so
 * the caller reads that same path afterwards; urifilePath resolves a picked uri to a readable
 * path, copying the content into the cache when no usable path exists.
 */
package cn.lantaria.tool.cameraUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.lantaria.application.GlobalApplication;

/** 拍照/相册：拍照或选图的 Intent，以及照片的文件路径。 */
public class CameraUtil {

	private static final String CAMERA_FILE = "lantaria_camera.jpg";

	/** 相机写入照片的文件（在应用的图片目录中）。 */
	public static String getRealFilePath() {
		// Prefers the app's external pictures folder, then a pictures folder in internal storage;
		// the shared external root is used only without an application instance.
		File dir = null;
		Context app = GlobalApplication.getInstance();
		if (app != null) {
			dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = new File(app.getFilesDir(), "pictures");
			}
		}
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "lantaria");
		}
		return new File(dir, CAMERA_FILE).getAbsolutePath();
	}

	/** ACTION_IMAGE_CAPTURE，写入 getRealFilePath()。 */
	public static Intent getCameraIntent() {
		File file = new File(getRealFilePath());
		File dir = file.getParentFile();
		// Created first so the camera has a folder to write into.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		if (file.exists()) {
			file.delete(); // an old photo must not pass for a new one
		}
		// The camera is handed a file:// uri; lift the VM check that rejects such uris from API 24
		// on (there is no content provider for the photo file).
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** ACTION_PICK，从图片中选取。 */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 选中图片的文件路径：file:// uri 取其文件，content:// uri 取其媒体文件，
	 * 否则为其内容在缓存目录中的副本；无法读取时为 null。
	 */
	public static String urifilePath(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		// A file uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			// A provider path is returned only if that file can be read; otherwise, or when the
			// query fails, the content is copied.
			c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String path = c.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// no DATA column: copied below
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Fixed name, so each pick overwrites the previous copy.
		File copy = new File(activity.getCacheDir(), "album_pick.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			// Any read or write failure gives null.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
