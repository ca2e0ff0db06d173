/*
 * Holds one account's settings as a serializable bean whose fields mirror the columns of
 * UserSettingDB's table, with uid and kind identifying the row. Every setting field except youjia
 * is a wrapper type and so can be null.
 */
package cn.lantaria.model;

import java.io.Serializable;

/**
 * 用户设置：UserSettingDB 中每个 uid 和账号类型一行。
 * showInfoBtns / showAlarmBtns 为位掩码（第 i 位 = 第 i 个按钮/报警名），sim 和 shebeiid 为 0/1。
 */
public class UserSetting implements Serializable {
	/**
	 * A fixed value keeps previously serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * uid and kind select the table row; UserSettingDB writes a null in either as 0 when updating.
	 */
	private Integer uid;
	private Integer kind;
	private Integer jksmooth;
	private Integer mapProvider;
	private Integer mapType;
	/**
	 * Defaults to 30 in a newly created row.
	 */
	private Integer interval;
	/**
	 * The three show flags are stored as 1/0 and default to true.
	 */
	private Boolean showSheBeiName;
	private Boolean showBiaoZhu;
	private Boolean showOtherSheBei;
	/**
	 * Defaults to 1023, which sets bits 0 through 9, so the first ten buttons are on.
	 */
	private Integer showInfoBtns;
	private Integer msgMode;
	/**
	 * A primitive, so it is 0 rather than null when never set; it is stored as REAL.
	 */
	private double youjia;
	/**
	 * Defaults to 30 in a newly created row.
	 */
	private Integer stopAlarmTime;
	private Integer sim;
	private Integer shebeiid;
	private Integer showAlarmBtns;

	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }
	public Integer getKind() { return kind; }
	public void setKind(Integer kind) { this.kind = kind; }
	public Integer getJksmooth() { return jksmooth; }
	public void setJksmooth(Integer jksmooth) { this.jksmooth = jksmooth; }
	public Integer getMapProvider() { return mapProvider; }
	public void setMapProvider(Integer mapProvider) { this.mapProvider = mapProvider; }
	public Integer getMapType() { return mapType; }
	public void setMapType(Integer mapType) { this.mapType = mapType; }
	public Integer getInterval() { return interval; }
	public void setInterval(Integer interval) { this.interval = interval; }
	public Boolean getShowSheBeiName() { return showSheBeiName; }
	public void setShowSheBeiName(Boolean showSheBeiName) { this.showSheBeiName = showSheBeiName; }
	public Boolean getShowBiaoZhu() { return showBiaoZhu; }
	public void setShowBiaoZhu(Boolean showBiaoZhu) { this.showBiaoZhu = showBiaoZhu; }
	public Boolean getShowOtherSheBei() { return showOtherSheBei; }
	public void setShowOtherSheBei(Boolean showOtherSheBei) { this.showOtherSheBei = showOtherSheBei; }
	public Integer getShowInfoBtns() { return showInfoBtns; }
	public void setShowInfoBtns(Integer showInfoBtns) { this.showInfoBtns = showInfoBtns; }
	public Integer getMsgMode() { return msgMode; }
	public void setMsgMode(Integer msgMode) { this.msgMode = msgMode; }
	public double getYoujia() { return youjia; }
	public void setYoujia(double youjia) { this.youjia = youjia; }
	public Integer getStopAlarmTime() { return stopAlarmTime; }
	public void setStopAlarmTime(Integer stopAlarmTime) { this.stopAlarmTime = stopAlarmTime; }
	public Integer getSim() { return sim; }
	public void setSim(Integer sim) { this.sim = sim; }
	public Integer getShebeiid() { return shebeiid; }
	public void setShebeiid(Integer shebeiid) { this.shebeiid = shebeiid; }
	public Integer getShowAlarmBtns() { return showAlarmBtns; }
	public void setShowAlarmBtns(Integer showAlarmBtns) { this.showAlarmBtns = showAlarmBtns; }
}
