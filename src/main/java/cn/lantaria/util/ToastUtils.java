/*
 * Keeps one static Toast: each new message cancels the previous one, so rapid calls replace each
 * other instead of queuing. Calls made off the main thread are posted to the main looper.
 */
package cn.lantaria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 提示：复用同一个 Toast，无论哪个线程调用都在主线程显示。 */
public class ToastUtils {

	private static Toast toast;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void show(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/** duration：Toast.LENGTH_SHORT / LENGTH_LONG，或毫秒数（大于 2000 时按长时间显示）。 */
	public static void show(final Context context, final CharSequence text, int duration) {
		if (context == null) {
			return;
		}
		// Maps any duration to the two Toast lengths; e.g. 3000 gives LENGTH_LONG and 1500 gives
		// LENGTH_SHORT.
		final int d = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(context, text, d);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					showNow(context, text, d);
				}
			});
		}
	}

	private static void showNow(Context context, CharSequence text, int d) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context so the static Toast does not keep an activity alive.
		toast = Toast.makeText(context.getApplicationContext(), text, d);
		toast.show();
	}
}
