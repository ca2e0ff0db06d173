/*
 * Converts a coordinate by taking lng as x and lat as y, slightly changing the point's distance
 * and angle from the origin, then shifting it by fixed offsets.
 */
package cn.lantaria.tool.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图工具：高德（GCJ-02）坐标转百度（BD-09）坐标
 */
public class EXBaiduMapTool {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static LatLng Convert_GCJ02_To_BD09(double lat, double lng) {
		double x = lng, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double bdLng = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new LatLng(bdLat, bdLng);
	}
}
