package cn.lantaria.data;

/** 报警统计: one alarm type and its count (Gson) */
public class TongJiTuData {
	private String alarmStr;
	private int alarmCount;

	public String getAlarmStr() { return alarmStr; }
	public void setAlarmStr(String alarmStr) { this.alarmStr = alarmStr; }
	public int getAlarmCount() { return alarmCount; }
	public void setAlarmCount(int alarmCount) { this.alarmCount = alarmCount; }
}
