package cn.lantaria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 提示: one reused Toast, shown on the main thread whichever thread calls. */
public class ToastUtils {

	private static Toast toast;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void show(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/** duration: Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds (more than 2000 shows long). */
	public static void show(final Context context, final CharSequence text, int duration) {
		if (context == null) {
			return;
		}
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
		toast = Toast.makeText(context.getApplicationContext(), text, d);
		toast.show();
	}
}
