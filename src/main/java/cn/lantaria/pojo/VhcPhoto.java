package cn.lantaria.pojo;

import java.io.Serializable;

/** 车辆照片 */
public class VhcPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer vid;
	private Double lat;
	private Double lng;
	private String time;
	private String url;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getVid() { return vid; }
	public void setVid(Integer vid) { this.vid = vid; }
	public Double getLat() { return lat; }
	public void setLat(Double lat) { this.lat = lat; }
	public Double getLng() { return lng; }
	public void setLng(Double lng) { this.lng = lng; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
