/*
 * Describes one command parameter: its name, size and type, the value to send and whether a
 * password is needed, as plain properties set by callers.
 */
package cn.lantaria.pojo;

/** 指令参数 */
public class OrderParams {
	private int paramsId;
	private String paramsName;
	private String size;
	private String type;
	private String value;
	/**
	 * False until setNeedPwd sets it.
	 */
	private boolean needPwd;

	public void setParamsId(int paramsId) { this.paramsId = paramsId; }
	public String getParamsName() { return paramsName; }
	public void setParamsName(String paramsName) { this.paramsName = paramsName; }
	public void setSize(String size) { this.size = size; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public boolean isNeedPwd() { return needPwd; }
	public void setNeedPwd(boolean needPwd) { this.needPwd = needPwd; }
}
