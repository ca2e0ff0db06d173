/*
 * Gson target pairing an alarm type label with its count.
 */
package cn.lantaria.data;

/** 报警统计：一种报警类型及其次数（Gson） */
public class TongJiTuData {
	private String alarmStr;
	private int alarmCount;

	public String getAlarmStr() { return alarmStr; }
	public int getAlarmCount() { return alarmCount; }
}
