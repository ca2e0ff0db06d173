package cn.lantaria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.shandong318.monitor.R;

/** 底部选择框 and the image shrinking used before an upload. */
public class DownShowDialog {

	/** Largest side, in pixels, of an image made by getImage. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Shows a bottom dialog with two choices (client_update = first, client_del = second, both
	 * calling listener) and a cancel row; returns it shown.
	 */
	public static AlertDialog showDialog(Context context, OnClickListener listener, String first, String second) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_client_update, null);
		TextView one = (TextView) view.findViewById(R.id.client_update);
		TextView two = (TextView) view.findViewById(R.id.client_del);
		one.setText(first);
		two.setText(second);
		one.setOnClickListener(listener);
		two.setOnClickListener(listener);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		view.findViewById(R.id.client_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
		Window w = dialog.getWindow();
		if (w != null) {
			w.setGravity(Gravity.BOTTOM);
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * Writes the image at path, scaled down to at most MAX_SIDE pixels a side, as the JPEG file
	 * name in the same folder; returns that file's path, or null when path holds no image or the
	 * file cannot be written.
	 */
	public static String getImage(String path, String name) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File src = new File(path);
		if (!src.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			return null;
		}
		int side = Math.max(bm.getWidth(), bm.getHeight());
		if (side > MAX_SIDE) {
			float f = (float) MAX_SIDE / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * f)),
					Math.max(1, Math.round(bm.getHeight() * f)), true);
			if (scaled != bm) {
				bm.recycle();
				bm = scaled;
			}
		}
		File out = new File(src.getParentFile(), name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
				return null;
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			bm.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
