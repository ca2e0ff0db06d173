/*
 * Two static helpers. One builds a titleless loading dialog without showing it. The other posts a
 * short Toast through the activity's UI thread, so it can be called from background threads.
 */
package cn.lantaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.shandong318.monitor.R;

/** 界面工具：加载对话框，以及可从任意线程显示的 Toast。 */
public class UpdateUi {

	/** 带旋转进度条和文字的对话框；由调用方显示和关闭。 */
	public static Dialog createLoadingDialog(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.dialog_loading_text)).setText(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void showToast(final Activity activity, final String text) {
		// A null activity does nothing and posts no Toast.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
