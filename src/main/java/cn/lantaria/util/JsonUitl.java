package cn.lantaria.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** 权限: the permission codes of the signed-in user (set at login). */
public class JsonUitl {

	private static final Set<Integer> POWERS = Collections.synchronizedSet(new HashSet<Integer>());

	/** Whether the signed-in user holds that permission code. */
	public static boolean is(int code) {
		return POWERS.contains(code);
	}

	/** Replaces the codes with those of a comma list ("103000,991030"); null or "" clears them. */
	public static void setPowers(String commaList) {
		POWERS.clear();
		if (commaList == null) {
			return;
		}
		for (String s : commaList.split(",")) {
			try {
				if (s.trim().length() > 0) {
					POWERS.add(Integer.valueOf(s.trim()));
				}
			} catch (NumberFormatException e) {
				// not a code: skipped
			}
		}
	}
}
