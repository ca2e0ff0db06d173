/*
 * Holds one message with its vehicle id and number, time, content, type and user id; it has only
 * setters, so an instance is filled field by field.
 */
package cn.lantaria.pojo;

/** 消息（保存在 msg.db） */
public class Msgs {
	private int id;
	private int vhcid;
	private String time;
	private String vhcnumber;
	private String content;
	private String msgtype;
	private int uid;

	public void setVhcid(int vhcid) { this.vhcid = vhcid; }
	public void setTime(String time) { this.time = time; }
	public void setVhcnumber(String vhcnumber) { this.vhcnumber = vhcnumber; }
	public void setContent(String content) { this.content = content; }
	public void setMsgtype(String msgtype) { this.msgtype = msgtype; }
	public void setUid(int uid) { this.uid = uid; }
}
