package cn.lantaria.data;

/** 主动安全报警: one vehicle's alarm count (Gson) */
public class ADSBJData {
	private int vid;
	private String vname;
	private int count;

	public int getVid() { return vid; }
	public void setVid(int vid) { this.vid = vid; }
	public String getVname() { return vname; }
	public void setVname(String vname) { this.vname = vname; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
