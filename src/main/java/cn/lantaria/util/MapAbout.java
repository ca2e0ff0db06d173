/*
 * Checks whether a point lies within the latitude/longitude box between the map's visible
 * near-left and far-right corners. A missing map, point, projection or corner gives false.
 */
package cn.lantaria.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

/**
 * 地图相关的判断
 */
public class MapAbout {

	/**
	 * 点是否在地图当前的可见区域内（nearLeft 为左下角，farRight 为右上角）
	 */
	public static boolean isOnMapmarker(AMap aMap, LatLng point) {
		if (aMap == null || point == null) {
			return false;
		}
		Projection projection = aMap.getProjection();
		VisibleRegion region = projection == null ? null : projection.getVisibleRegion();
		if (region == null || region.nearLeft == null || region.farRight == null) {
			return false;
		}
		// min/max order the corners, so the test does not depend on which corner holds the larger
		// value.
		double south = Math.min(region.nearLeft.latitude, region.farRight.latitude);
		double north = Math.max(region.nearLeft.latitude, region.farRight.latitude);
		double west = Math.min(region.nearLeft.longitude, region.farRight.longitude);
		double east = Math.max(region.nearLeft.longitude, region.farRight.longitude);
		return point.latitude >= south && point.latitude <= north
				&& point.longitude >= west && point.longitude <= east;
	}
}
