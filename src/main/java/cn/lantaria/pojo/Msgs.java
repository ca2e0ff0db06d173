package cn.lantaria.pojo;

/** 消息 (saved in msg.db) */
public class Msgs {
	private int id;
	private int vhcid;
	private String time;
	private String vhcnumber;
	private String content;
	private String msgtype;
	private int uid;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getVhcid() { return vhcid; }
	public void setVhcid(int vhcid) { this.vhcid = vhcid; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getVhcnumber() { return vhcnumber; }
	public void setVhcnumber(String vhcnumber) { this.vhcnumber = vhcnumber; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getMsgtype() { return msgtype; }
	public void setMsgtype(String msgtype) { this.msgtype = msgtype; }
	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
}
