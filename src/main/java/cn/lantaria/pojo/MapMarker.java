/*
 * Holds one map marker's position, text and group as plain properties; EXMapTool reads its id,
 * name, remark and coordinates to put it on the map.
 */
package cn.lantaria.pojo;

/** 地图标注 */
public class MapMarker {
	private Integer id;
	private String name;
	private String icon;
	private String remark;
	private boolean op;
	/**
	 * Boxed, so lat and lng may be null; EXMapTool places a marker with a null coordinate at 0 on
	 * that axis.
	 */
	private Double lat;
	private Double lng;
	private Integer gid;
	private String gname;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }
	public Double getLat() { return lat; }
	public void setLat(Double lat) { this.lat = lat; }
	public Double getLng() { return lng; }
	public void setLng(Double lng) { this.lng = lng; }
	public Integer getGid() { return gid; }
	public void setGid(Integer gid) { this.gid = gid; }
	public String getGname() { return gname; }
	public void setGname(String gname) { this.gname = gname; }
}
