/*
 * Turns a numeric error code into a localized message by comparing it with fixed codes 0 to 14 and
 * loading the matching string resource through the given Activity. The codes are private static
 * fields read only by showErrorType, which returns an empty string for any code outside that set.
 */
package cn.lantaria.data;

import android.app.Activity;

import cn.shandong318.monitor.R;

public class ErrorTypeShow {
	/**
	 * Codes compared by showErrorType; the values run from 0 to 14 without gaps, and changing one
	 * changes which message that number yields.
	 */
	private static int ERROR_SYSTEM = 0;
	private static int ERROR_METHOD = 1;
	private static int ERROR_VERSION = 2;
	private static int ERROR_PARAMNOTNULL=3;
	private static int ERROR_PARAMFORMAT=4;
	private static int ERROR_PASS=5;
	private static int ERROR_RIGHT=6;
	private static int ERROR_OVERHOURMAXNUM=7;
	private static int ERROR_BTIMEOVERETIME=8;
	private static int ERROR_PERMISSION=9;
	private static int ERROR_MOBILE_PERMISSION=10;
	private static int ERROR_USER_DISABLE=11;
	private static int ERROR_SYSTEMADMIN_DISABLE=12;
	private static int ERROR_USER_EXPIRED=13;
	private static int ERROR_NOT_OPENED=14;
	
	
	
	/**
	 * Checks errorType against each code in an if-else chain. activity is only dereferenced when a
	 * code matches, so errorType 15 returns "" even when activity is null.
	 */
	public static String showErrorType(Activity activity,int errorType) {
		String error = "";
		if (errorType == ERROR_SYSTEM) {
			error = activity.getResources().getString(R.string.SYS_FAIL);
		} else if (errorType == ERROR_METHOD) {
			error = activity.getResources().getString(R.string.fangfamingbucunzai);
		}else if (errorType == ERROR_VERSION) {
			error = activity.getResources().getString(R.string.banbenhaobucunzai);
		}else if(errorType==ERROR_PARAMNOTNULL){
			error =activity.getResources().getString(R.string.canshubunengweikong);
		}else if(errorType==ERROR_PARAMFORMAT){
			error = activity.getResources().getString(R.string.fangfamingbucunzai);
		}else if(errorType==ERROR_PASS){
			error = activity.getResources().getString(R.string.nameOrPassError);
		}else if(errorType==ERROR_RIGHT){
			error = activity.getResources().getString(R.string.shouquanmawuxiao);
		}else if(errorType==ERROR_OVERHOURMAXNUM){
			error = activity.getResources().getString(R.string.chaoguoyixiaoshi);
		}else if(errorType==ERROR_BTIMEOVERETIME){
			error = activity.getResources().getString(R.string.qishidayujiehsou);
		}else if(errorType==ERROR_PERMISSION){
			error = activity.getResources().getString(R.string.wuquanxian);
		}else if(errorType==ERROR_MOBILE_PERMISSION){
			error = activity.getResources().getString(R.string.mobileNoPermission);
		}else if(errorType==ERROR_USER_DISABLE){
			error = activity.getResources().getString(R.string.userStopped);
		}else if(errorType==ERROR_SYSTEMADMIN_DISABLE){
			error = activity.getResources().getString(R.string.xitongguanliyuanjinyong);
		}else if(errorType==ERROR_USER_EXPIRED){
			error = activity.getResources().getString(R.string.yonghuyiguoqi);
		}else if(errorType==ERROR_NOT_OPENED){
			error = activity.getResources().getString(R.string.weikaitong);
		}
		return error;
	}
}
