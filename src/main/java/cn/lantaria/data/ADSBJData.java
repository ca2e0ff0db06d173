/*
 * Gson target for one vehicle's alarm count: vehicle id, vehicle name and number of alarms.
 */
package cn.lantaria.data;

/** 主动安全报警：一辆车的报警次数（Gson） */
public class ADSBJData {
	private int vid;
	private String vname;
	private int count;

	public int getVid() { return vid; }
	public String getVname() { return vname; }
	public int getCount() { return count; }
}
