/*
 * Holds one vehicle's guard circle, with its radius in metres and its centre latitude and
 * longitude; the vehicle id can be set but has no getter.
 */
package cn.lantaria.data;

/** 车辆设防圈（车辆id、半径（米）、圆心） */
public class SheFangData {
	private int vhcId;
	private int dis;
	private double lat;
	private double lng;

	public void setVhcId(int vhcId) { this.vhcId = vhcId; }
	public int getDis() { return dis; }
	public void setDis(int dis) { this.dis = dis; }
	public double getLat() { return lat; }
	public void setLat(double lat) { this.lat = lat; }
	public double getLng() { return lng; }
	public void setLng(double lng) { this.lng = lng; }
}
