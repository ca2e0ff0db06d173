/*
 * Holds one vehicle group with its counts and its vehicles; the counts are plain fields set by
 * callers, not computed from the list.
 */
package cn.lantaria.pojo;

import java.util.ArrayList;
import java.util.List;

/** 车辆分组 */
public class Group {
	private Integer id;
	private String name;
	private int onlines;
	private int total;
	private int overvhcs;
	/**
	 * Starts empty and has no setter, so vehicles are added through the list that getList returns.
	 */
	private List<Vehicle> list = new ArrayList<Vehicle>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getOnlines() { return onlines; }
	public void setOnlines(int onlines) { this.onlines = onlines; }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
	public int getOvervhcs() { return overvhcs; }
	public void setOvervhcs(int overvhcs) { this.overvhcs = overvhcs; }
	public List<Vehicle> getList() { return list; }
}
