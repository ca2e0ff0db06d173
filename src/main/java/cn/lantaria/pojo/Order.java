/*
 * Holds one command that a device type accepts, with its text, password, mask and description,
 * plus its parameters; nothing here checks that paramsCount matches the size of paramsList.
 */
package cn.lantaria.pojo;

import java.util.ArrayList;
import java.util.List;

/** 指令（某种设备类型接受的命令） */
public class Order {
	private int id;
	private int mobileId;
	private String mean;
	private String pass;
	private int mask;
	private String description;
	private int paramsCount;
	/**
	 * Starts empty rather than null; setParamsList replaces the list itself, so passing null there
	 * makes getParamsList return null.
	 */
	private List<OrderParams> paramsList = new ArrayList<OrderParams>();

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getMobileId() { return mobileId; }
	public void setMobileId(int mobileId) { this.mobileId = mobileId; }
	public String getMean() { return mean; }
	public void setMean(String mean) { this.mean = mean; }
	public String getPass() { return pass; }
	public void setPass(String pass) { this.pass = pass; }
	public void setMask(int mask) { this.mask = mask; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getParamsCount() { return paramsCount; }
	public void setParamsCount(int paramsCount) { this.paramsCount = paramsCount; }
	public List<OrderParams> getParamsList() { return paramsList; }
	public void setParamsList(List<OrderParams> paramsList) { this.paramsList = paramsList; }
}
