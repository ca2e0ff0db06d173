/*
 * Holds the logged-in user's permission codes in a synchronized set: setPowers replaces the whole
 * set, and is() checks a single code.
 */
package cn.lantaria.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** 权限：当前登录用户的权限代码（登录时设置）。 */
public class JsonUitl {

	private static final Set<Integer> POWERS = Collections.synchronizedSet(new HashSet<Integer>());

	/** 当前登录用户是否拥有该权限代码。 */
	public static boolean is(int code) {
		return POWERS.contains(code);
	}

	/** 用逗号分隔的列表（"103000,991030"）替换权限代码；null 或 "" 时清空。 */
	public static void setPowers(String commaList) {
		POWERS.clear();
		if (commaList == null) {
			return;
		}
		// Parts are trimmed; empty and non-numeric parts are skipped, so "103000, x,,991030" gives
		// {103000, 991030}.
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
