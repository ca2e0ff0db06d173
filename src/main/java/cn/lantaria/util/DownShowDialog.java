/*
 * Two helpers. showDialog inflates a bottom sheet and wires both option rows to the caller's
 * single listener, which tells the options apart by the clicked view's id; only the cancel row
 * dismisses the dialog, so the caller uses the returned dialog to close it. getImage decodes only
 * the bounds first, picks a power-of-two sample size, decodes, scales the longest side down to
 * MAX_SIDE and writes a JPEG at quality 80 next to the source file.
 */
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

/** 底部选择框，以及上传前的图片缩小。 */
public class DownShowDialog {

	/** getImage 生成的图片的最长边（像素）。 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 显示底部对话框：两个选项（client_update 为 first，client_del 为 second，都调用 listener）
	 * 和一行取消；返回已显示的对话框。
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
		// The window is placed at the bottom at full width once the dialog is shown; if
		// getWindow() is null, the dialog keeps its default placement.
		Window w = dialog.getWindow();
		if (w != null) {
			w.setGravity(Gravity.BOTTOM);
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * 把 path 处的图片缩小到每边最多 MAX_SIDE 像素，写成同一目录下的 JPEG 文件 name；
	 * 返回该文件路径，path 不是图片或文件无法写入时返回 null。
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
		// A bounds-only decode reads the size without allocating pixels; for a file that is not an
		// image, outWidth and outHeight stay non-positive and the method returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample size doubles while halving again would still leave the longest side at or
		// above MAX_SIDE; e.g. for 4000×3000, 4000/2 = 2000 gives 2, then 4000/4 = 1000 stops, so
		// the image is decoded at about 2000×1500.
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
		// Exact final scaling; continuing that example, f = 1280/2000 = 0.64 gives 1280×960. Each
		// side is at least 1 px.
		if (side > MAX_SIDE) {
			float f = (float) MAX_SIDE / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * f)),
					Math.max(1, Math.round(bm.getHeight() * f)), true);
			// createScaledBitmap can return the same bitmap when the size does not change, so the
			// original is recycled only when a new one was made.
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
			// The bitmap is recycled on every path after a successful decode, success included;
			// the returned path refers to the written file.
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
