/*
 * All JSON readers go through missing(): a null object, a null key, an absent key or a JSON null
 * gives the default, and otherwise the opt* method converts the value. addOnlineId and
 * removeInteger keep id lists free of duplicates or of a given id, and addOnlineId also records
 * the id in the shared EXData.onlinevhccount list under that list's own lock. The remaining
 * methods round floats, format dates and post the app's single replaceable notification.
 */
package cn.lantaria.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.lantaria.data.EXData;
import cn.shandong318.monitor.R;

/**
 * 工具方法：读取 JSON 键（键缺失或不可用时返回默认值）、id 列表的处理、数字和日期格式化，
 * 以及应用的通知。
 */
public class HelpUtil {

	private static final String CHANNEL_ID = "lantaria_notice";
	private static final int NOTICE_ID = 1;

	/** 把文本作为 JSON 对象，不是对象时为 null。 */
	public static JSONObject getJSONObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Text that is not a valid JSON object (an array, plain text, "") throws JSONException
			// and gives null.
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean missing(JSONObject jo, String key) {
		return jo == null || key == null || !jo.has(key) || jo.isNull(key);
	}

	/** key 下的数组，缺失或不是数组时为 null。 */
	public static JSONArray convertArrayKey(JSONObject jo, String key) {
		// optJSONArray gives null when the value is present but is not an array.
		return missing(jo, key) ? null : jo.optJSONArray(key);
	}

	public static int convertIntKey(JSONObject jo, String key) {
		return convertIntKey(jo, key, 0);
	}

	public static int convertIntKey(JSONObject jo, String key, int def) {
		// optInt converts numeric strings and truncates doubles, so "7" gives 7 and 7.9 gives 7; a
		// non-numeric value gives def.
		return missing(jo, key) ? def : jo.optInt(key, def);
	}

	/** 缺失或为 null 时为 ""。 */
	public static String convertStrKey(JSONObject jo, String key) {
		// optString turns any non-null value into text, so the number 5 gives "5".
		return missing(jo, key) ? "" : jo.optString(key, "");
	}

	public static Float convertFloatKey(JSONObject jo, String key) {
		return missing(jo, key) ? 0f : (float) jo.optDouble(key, 0);
	}

	public static double convertDoubleKey(JSONObject jo, String key) {
		return missing(jo, key) ? 0 : jo.optDouble(key, 0);
	}

	public static Long convertLongKey(JSONObject jo, String key) {
		return missing(jo, key) ? 0L : jo.optLong(key, 0L);
	}

	public static boolean convertBooleanKey(JSONObject jo, String key) {
		// optBoolean accepts true and the string "true" in any letter case; any other value gives
		// false.
		return !missing(jo, key) && jo.optBoolean(key, false);
	}

	/**
	 * 在 EXData.onlinevhccount 中记录一次在线车辆 id，并使它在 list 中恰好出现一次
	 * （没有时添加，后面的重复项删除）。
	 */
	public static void addOnlineId(List<Integer> list, Integer id) {
		if (id == null) {
			return;
		}
		// Locks the shared list object itself, so other code that changes it must synchronize on
		// the same object for the check and the add to stay atomic.
		synchronized (EXData.onlinevhccount) {
			if (!EXData.onlinevhccount.contains(id)) {
				EXData.onlinevhccount.add(id);
			}
		}
		if (list == null) {
			return;
		}
		// Keeps the first occurrence and deletes later ones from the end backwards, so indices not
		// yet visited do not shift; e.g. [3,5,3,3] with id 3 becomes [3,5].
		int first = list.indexOf(id);
		if (first == -1) {
			list.add(id);
		} else {
			for (int i = list.size() - 1; i > first; i--) {
				if (id.equals(list.get(i))) {
					list.remove(i);
				}
			}
		}
	}

	/** 从 list 中删除所有值为 id 的元素（不是按下标）。 */
	public static void removeInteger(List<Integer> list, Integer id) {
		if (list == null || id == null) {
			return;
		}
		// With an Integer argument, remove resolves to remove(Object), not remove(int index); the
		// loop repeats until nothing matches.
		while (list.remove(id)) {
			// keep removing
		}
	}

	/** value 四舍五入到给定的小数位数。 */
	public static float convertFloatFix(float value, int digits) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		// Going through Float.toString rounds the printed decimal: 2.675f becomes "2.675", which
		// gives 2.68 at two digits, while the float's exact binary value, 2.67499…, would give
		// 2.67.
		return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
	}

	public static String ConverDate(Date date, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe to share.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** 在应用的通知渠道上显示一条通知（id 始终相同，新的替换旧的）。 */
	public static void showNotificationByParam(Context context, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		// Uses the system info icon when the app declares no icon.
		int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.ic_dialog_info;
		Notification.Builder b;
		// API 26 and later require a channel. Creating an existing channel id again leaves the
		// user's settings for that channel in place.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.util_notice_channel), NotificationManager.IMPORTANCE_DEFAULT);
			nm.createNotificationChannel(channel);
			b = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Before API 26 there are no channels, so sound, vibration and lights come from the
			// default flags.
			b = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
		}
		b.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(text)
				.setStyle(new Notification.BigTextStyle().bigText(text)).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents on API 31 and
			// later.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			b.setContentIntent(PendingIntent.getActivity(context, 0, open, flags));
		}
		nm.notify(NOTICE_ID, b.build());
	}
}
