/*
 * Holds one vehicle's identity, latest position and readings, and its device, card and owner
 * details, as plain properties. It is Serializable so a whole vehicle can travel as an Intent
 * extra, as SimRenewActivity reads it. EXMapTool derives the map position, icon state, rotation
 * and time text from these fields, reading boxed fields that are null as 0 or empty text.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/** 车辆（车辆树中的一辆；也用作回放点） */
public class Vehicle implements Serializable {
	/**
	 * Set explicitly, so Java serialization does not derive one from the class shape; changing it
	 * makes objects serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	/**
	 * One field behind both isOnline and getOnline; EXMapTool rates an offline vehicle as state 3
	 * before looking at state or speed.
	 */
	private boolean online;
	/**
	 * Only a value above 0 counts as driving in EXMapTool; null, 0 or less counts as stopped.
	 */
	private Float speed;
	private Float lat;
	/**
	 * Added to lat as floats to give the map latitude, as lng_xz is to lng; e.g. 36.5 plus 0.0012
	 * gives about 36.5012, and null counts as 0.
	 */
	private Float lat_xz;
	private Float lng;
	private Float lng_xz;
	private int av;
	/**
	 * Degrees the marker image is rotated; null leaves it unrotated.
	 */
	private Integer direct;
	private Float distance;
	private Float totalDistance;
	/**
	 * Shown on the info window's SIM line when the user setting enables it, and as the mobile row
	 * on the SIM renewal screen.
	 */
	private String mobile;
	private int mobileId;
	private String gprs;
	private Float temp;
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	private double oil;
	private double oilMN1;
	private double oilMN2;
	private double oil1;
	private double oil2;
	/**
	 * EXMapTool searches this text for the alarm word to pick state 2, and shows it trimmed after
	 * the state label.
	 */
	private String state;
	/**
	 * Shown as the position text; when null or blank the corrected coordinates are shown instead.
	 */
	private String info;
	/**
	 * Used as the shown time only when gpstime is null or empty.
	 */
	private String recvtime;
	private String gpstime;
	private Long acc;
	private Long acc2;
	private String key;
	private String phone;
	private String owner;
	/**
	 * Nonzero selects the other marker drawable; 0 selects the green default.
	 */
	private int icon;
	private String chejiahao;
	private Integer gid;
	private String gname;
	private int overdueDays;
	private String sim;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public Float getSpeed() { return speed; }
	public void setSpeed(Float speed) { this.speed = speed; }
	public Float getLat() { return lat; }
	public void setLat(Float lat) { this.lat = lat; }
	public Float getLat_xz() { return lat_xz; }
	public void setLat_xz(Float lat_xz) { this.lat_xz = lat_xz; }
	public Float getLng() { return lng; }
	public void setLng(Float lng) { this.lng = lng; }
	public Float getLng_xz() { return lng_xz; }
	public void setLng_xz(Float lng_xz) { this.lng_xz = lng_xz; }
	public void setAv(int av) { this.av = av; }
	public Integer getDirect() { return direct; }
	public void setDirect(Integer direct) { this.direct = direct; }
	public Float getDistance() { return distance; }
	public void setDistance(Float distance) { this.distance = distance; }
	public Float getTotalDistance() { return totalDistance; }
	public void setTotalDistance(Float totalDistance) { this.totalDistance = totalDistance; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public int getMobileId() { return mobileId; }
	public void setMobileId(int mobileId) { this.mobileId = mobileId; }
	public String getGprs() { return gprs; }
	public void setGprs(String gprs) { this.gprs = gprs; }
	public Float getTemp() { return temp; }
	public void setTemp(Float temp) { this.temp = temp; }
	public String getTemp1() { return temp1; }
	public void setTemp1(String temp1) { this.temp1 = temp1; }
	public String getTemp2() { return temp2; }
	public void setTemp2(String temp2) { this.temp2 = temp2; }
	public void setTemp3(String temp3) { this.temp3 = temp3; }
	public void setTemp4(String temp4) { this.temp4 = temp4; }
	public double getOil() { return oil; }
	public void setOil(double oil) { this.oil = oil; }
	public void setOilMN1(double oilMN1) { this.oilMN1 = oilMN1; }
	public void setOilMN2(double oilMN2) { this.oilMN2 = oilMN2; }
	public void setOil1(double oil1) { this.oil1 = oil1; }
	public void setOil2(double oil2) { this.oil2 = oil2; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getRecvtime() { return recvtime; }
	public void setRecvtime(String recvtime) { this.recvtime = recvtime; }
	public String getGpstime() { return gpstime; }
	public void setGpstime(String gpstime) { this.gpstime = gpstime; }
	public Long getAcc() { return acc; }
	public void setAcc(Long acc) { this.acc = acc; }
	public Long getAcc2() { return acc2; }
	public void setAcc2(Long acc2) { this.acc2 = acc2; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getOwner() { return owner; }
	public void setOwner(String owner) { this.owner = owner; }
	public int getIcon() { return icon; }
	public void setIcon(int icon) { this.icon = icon; }
	public String getChejiahao() { return chejiahao; }
	public void setChejiahao(String chejiahao) { this.chejiahao = chejiahao; }
	public Integer getGid() { return gid; }
	public void setGid(Integer gid) { this.gid = gid; }
	public String getGname() { return gname; }
	public void setGname(String gname) { this.gname = gname; }
	public int getOverdueDays() { return overdueDays; }
	public void setOverdueDays(int overdueDays) { this.overdueDays = overdueDays; }
	public String getSim() { return sim; }
	public void setSim(String sim) { this.sim = sim; }
	public boolean getOnline() { return online; }
}
