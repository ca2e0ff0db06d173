/*
 * Holds one vehicle photo's vehicle id, place and time; EXMapTool reads these to place a photo
 * marker, treating null coordinates as 0.
 */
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

	public Integer getVid() { return vid; }
	public Double getLat() { return lat; }
	public Double getLng() { return lng; }
	public String getTime() { return time; }
}
