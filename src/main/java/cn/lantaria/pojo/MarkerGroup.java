/*
 * Holds a named group of map markers with an id and an operate flag; the marker list starts empty
 * and, having no setter, is filled through getList.
 */
package cn.lantaria.pojo;

import java.util.ArrayList;
import java.util.List;

/** 标注分组 */
public class MarkerGroup {
	private Integer id;
	private String name;
	private boolean operate;
	private List<MapMarker> list = new ArrayList<MapMarker>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setOperate(boolean operate) { this.operate = operate; }
	public List<MapMarker> getList() { return list; }
}
