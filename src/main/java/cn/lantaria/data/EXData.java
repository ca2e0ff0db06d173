/*
 * Holds the app's process-wide state in public static fields and parses server JSON into Vehicle
 * and MapMarker objects. The state covers session ids and counters, vehicle and marker trees with
 * their lookup maps, AMap and Baidu map objects, and a few UI references. jsonObjToVhc builds a
 * fresh Vehicle inside a Group. jsonObjToVhcByKind instead updates the Vehicle already stored in
 * shebei_map, so an update for an id only takes effect once a Vehicle for that id has been put
 * there. clearData resets part of the shared state, and getAppVersionName reads an installed
 * package's version name.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.Park;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcTypes;
import cn.lantaria.util.HelpUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局变量
 */
@SuppressWarnings("deprecation")
public class EXData {
	public  static int isvip;
	public static boolean ispingtaika=false;
	public static boolean chefang =true;
	public static boolean shefang=true;	
	/**
	 * Set back to false by clearData.
	 */
	public static boolean flag=false;	
	public static boolean sendsms=false;
	//手机通道
	public static boolean simPermissions=true;
	public static boolean isUpdateOBD=false;
	/**
	 * Nothing in this class clears bitmapphoto or caijianbitmapphoto, so both keep their bitmap
	 * until some other code reassigns them.
	 */
	public static Bitmap bitmapphoto =null;
	public static Bitmap caijianbitmapphoto =null;
	public static Integer guanganbjIndex = 0;
	/**
	 * pingjunsudu and pingjunyouhao are plain string lists that this class never writes, and
	 * clearData keeps their contents.
	 */
	public static List<String> pingjunsudu=new ArrayList<String>();
	public static List<String> pingjunyouhao=new ArrayList<String>();
	/**
	 * sList and eList hold AMap navigation coordinates; this class never fills or clears them, so
	 * they persist across clearData.
	 */
	public static List<NaviLatLng> sList= new ArrayList<NaviLatLng>();
	public static List<NaviLatLng> eList= new ArrayList<NaviLatLng>();
	/**
	 * Constructing an instance only stores the argument in the static kind field, overwriting it
	 * for every reader such as jsonObjToVhcByKind; there is no instance state.
	 */
	public EXData(int kind) {
		EXData.kind = kind;
	
	}
	/**
	 * A single shared Order created at class load; clearData does not replace or reset it.
	 */
	public static Order order = new Order();
	/**
	 * range through meanOil start as empty strings, and clearData leaves all six unchanged.
	 */
	public static String range="";//范围
	public static String travelTime="";//行驶时间
	public static String maxSpeed="";//最大速度
	public static String meanSpeed="";//平均速度
	public static String allOil="";//总油耗
	public static String meanOil="";//平均油耗
	
	/**
	 * jsonObjToVhcByKind reads this field: any nonzero value makes it also copy name, mobile,
	 * gprs, phone and owner. clearData sets it back to 0.
	 */
	public static int kind=0;
	public static String simpay="http://sim.vendor.example/sim/";
	public static String simString="";
	public static String baiDuSimString="";
	/**
	 * Reset to an empty string by clearData.
	 */
	public  static String zblatlng="";
	//当前车辆
	public static Vehicle currvhc=null;
	//手机用户设置
	public static UserSetting userSetting = null;
	
	//地图实例
	public static AMap aMap=null;
	
	
	
	//百度地图实例
	public static BaiduMap baiduMap=null;
	/**
	 * Baidu-typed counterpart of dangqianLatLng; clearData resets only dangqianLatLng, so this one
	 * keeps its last value.
	 */
	public static LatLng baidudangqianLatLng=null;
	//地图当前位置
	public static com.amap.api.maps.model.LatLng dangqianLatLng=null;
	public static boolean dianjiflag=false;
	public static boolean touchflag=false;
	
	/**
	 * clearData sets this back to false together with the application's soonovertimeboo flag.
	 */
	public  static boolean boo = false;

	// 刷新返回的结构
	public static final String zidongshuaxin = "android.lantaria.zidongshuaxin";
	public static final String WEIZHI = "weizhi";
	//选中的车辆ID
	public static ArrayList<Integer> shebeiId_list =new ArrayList<Integer>() ;
	// 全部车辆
	public static Integer allcar = 0;
	// 在线车辆
	public static Integer onlinecar = 0;
	// 离线车辆
	public static Integer offlinecar = 0;
	//超期车
	public static Integer overdaycar = 0;
	//车辆树的组
	public static ArrayList<Group> shebei_tree_data = new ArrayList<Group>();
	/**
	 * Cleared together with shebei_tree_data by clearData.
	 */
	public static ArrayList<Group> shebei_tree_datagroup = new ArrayList<Group>();
	//车辆数据
	public static Map<String, Vehicle> shebei_map = new HashMap<String, Vehicle>();
	//车辆的图标
	public static Map<String, Marker> shebei_marker_map = new HashMap<String, Marker>();
	//百度车辆的图标
	public static Map<String, com.baidu.mapapi.map.Marker> shebei_marker_baidumap = new HashMap<String, com.baidu.mapapi.map.Marker>();
	//轨迹的游标
	public static Map<String, Marker> guiji_marker_map = new HashMap<String, Marker>();
	// 手机当前日期
	public static Long timestamp=0L;
	// 用户登录添加返回的sid
	public static Integer sid =0;

	// 添加返回的uid
	public static Integer uid = 0;
	// 添加返回的vid
	public static Integer vid = 0;
	// 服务器通信端口
	public static Integer port = 0;

	// 用户类型
	public static Integer utype = 0;
	// 版本号
	public static Integer version = 2;
	// 区域的个数
	public static Integer count = 0;
	// 消息的个数
	public static Integer msgcount = 0;
	// 广播的个数
	public static Integer broadcastcount = 0;
	// 查看区域位置，和回放位置
	public static Integer pos = 0;
	// 超期车辆id个数
	public static Set<Integer> overvhccount = new HashSet<Integer>();
	// 在线车辆id个数
	public static List<Integer> onlinevhccount = new ArrayList<Integer>();
	// 右键菜单选中ID（设备、区域）
	public static Integer chooseset = 1;
	// 停车点的信息
	public static List<Park> parks = new ArrayList<Park>();
	
	//标注树的组
		public static ArrayList<MarkerGroup> biaozhu_tree_data = new ArrayList<MarkerGroup>();
		/**
		 * Cleared together with biaozhu_tree_data by clearData; biaozhu_marker_baidumap, unlike
		 * biaozhu_marker_map, is not cleared there.
		 */
		public static ArrayList<MarkerGroup> biaozhu_tree_datagroup = new ArrayList<MarkerGroup>();
		//标注数据
		public static Map<String, MapMarker> biaozhu_map = new HashMap<String, MapMarker>();
		//标注的图标
		public static Map<String, Marker> biaozhu_marker_map = new HashMap<String, Marker>();
		//百度标注的图标
		public static Map<String, com.baidu.mapapi.map.Marker> biaozhu_marker_baidumap = new HashMap<String, com.baidu.mapapi.map.Marker>();
		//推送声音的标识代表哪种声音
		public static Integer msgMode = 0;
		/**
		 * 客户端需要显示车辆的Map (车辆的Map是从地图的过滤里面得到，地图上有过滤的话，就用这个Map，没有过滤，就用shebei_map)
		 */
		public static Map<String, Vehicle> allmFilterData = new HashMap<String, Vehicle>();
		/**
		 * Same type as allmFilterData; clearData leaves both filter maps and houTaiUpdataData
		 * untouched.
		 */
		public static Map<String, Vehicle> oldAllmFilterData = new HashMap<String, Vehicle>();
		/**
		 *  中文车辆信息
		 */
		public static Map<String, Vehicle> houTaiUpdataData = new HashMap<String, Vehicle>();
		/**
		 * 从后台获取的  人员类别字典集合
		 */
		public static List<Vehicle_rylb> rylblist=new ArrayList<Vehicle_rylb>();
		//车辆颜色下拉表
		public static List<Color> colorlist=new ArrayList<Color>();
		//号牌种类
		public static List<Vehicle_hpzl> hpzllist=new ArrayList<Vehicle_hpzl>();
		//车辆类型下拉框
		public static List<VhcTypes> vhctypelist=new ArrayList<VhcTypes>();
		//超期时间
		public static List<Vehicle_Overduetime> overduetimelist=new ArrayList<Vehicle_Overduetime>();
		/**
		 * shefangVehicle and shefangVehicle2 hold SheFangData entries and shefangVhcId holds plain
		 * ids; clearData resets none of them.
		 */
		public static List<SheFangData> shefangVehicle= new ArrayList<SheFangData>();
		public static List<SheFangData> shefangVehicle2= new ArrayList<SheFangData>();
		public static List<Integer> shefangVhcId= new ArrayList<Integer>();
		/**
		 * AMap circles go in shefangCircle and Baidu overlays in bdShefangCircle; shefangCircle2
		 * and bdShefangCircle2 repeat the same split for the second set.
		 */
		public static List<Circle> shefangCircle= new ArrayList<Circle>();
		public static List<Overlay> bdShefangCircle= new ArrayList<Overlay>();
		
		public static List<Circle> shefangCircle2= new ArrayList<Circle>();
		public static List<Overlay> bdShefangCircle2= new ArrayList<Overlay>();
		//定时抓拍间隔时间配置
		public static Integer shipinValue=1;
		public static Integer simValue=1;
		//停止报警的时间
		public static Integer stopAlarmTime=30;
		public static Integer chejiahaosz=1;
		//离线时长
		public static Integer lixianscsz=1;
		
		//拍照照片类型
		public static Integer phototype=0;
		
		//判断过期提醒是否只提示一次
		public static boolean boolIsvip;
		
		public static String shuXinData="0";

		public static boolean updateChePai =false;

	   public static String clientid ="";
		/**
		 * Reset to an empty string by clearData; the local key variable in jsonObjToVhc shadows
		 * this field, so parsing a vehicle never writes it.
		 */
		public static String key ="";
		
		//用于标识 地图上是否显示设防圆，是否是设防圆等功能，此打开本程序才会默认有值1，1代表显示，默认全显示；2代表只显示设防车辆的设防圆。
		public static String isShowSheFangYuan="1";
		
		public static Activity ADSBaoJingActivity=null;
		
		
		public static TextView  exGongNeng = null;
		/**网络流量**/
		public static TextView  liuliang = null;
		/**网络状态**/
		public static TextView wulianka = null;
		/**
		 * Like key, this is shadowed by a local variable in jsonObjToVhc and jsonObjToVhcByKind,
		 * so vehicle parsing leaves it alone; clearData empties it together with sip and sname.
		 */
		public static String name = "";
		public static String sip = "";
		// 服务器，版本号
		public static String sname = "";
		public static String visualvids = "";
		public static OrderViewActivty orderActivity = null;
		
		// 空白页
		public static String path = "http://app.vendor.example/app/guangchang.html";
		
		public static String entcode = "";
		
		//自定义高德安卓版的保存路径
		public static String custompath ="";
		
		public static boolean timeLoop =true;
		
		public static String PAYIP="sim.vendor.example";
		
		//是否有资格付费
		public static boolean pay=false;

/**
 * 返回json 将json转换为车辆对象
 * @param jo
 * @return
 */
	public static Vehicle jsonObjToVhc(JSONObject jo, Group mGroup) {
		// mi is created before the try, so a Vehicle is always returned, never null. Every value
		// is read before any setter runs: if a read throws, mi has no fields set. A null mGroup
		// throws at setGid after only the id has been stored. In either case the exception is
		// printed and the partly filled object is still returned.
		Vehicle mi = new Vehicle();
		try {
			int id = HelpUtil.convertIntKey(jo, "id", 0);
			String name = HelpUtil.convertStrKey(jo, "name");
			boolean isOnline = HelpUtil.convertBooleanKey(jo, "isOnline");
			Float speed = HelpUtil.convertFloatKey(jo, "speed");
			Float lat = HelpUtil.convertFloatKey(jo, "lat");
			Float lat_xz = HelpUtil.convertFloatKey(jo, "lat_xz");
			Float lng = HelpUtil.convertFloatKey(jo, "lng");
			Float lng_xz = HelpUtil.convertFloatKey(jo, "lng_xz");
			int av = HelpUtil.convertIntKey(jo, "av", 0);
			int direct = HelpUtil.convertIntKey(jo, "direct", 0);
			Float distance = HelpUtil.convertFloatKey(jo, "distance");
			Float totalDistance = HelpUtil.convertFloatKey(jo, "totalDis");
			String mobile = HelpUtil.convertStrKey(jo, "mobile");
			int mobileId = HelpUtil.convertIntKey(jo, "mobileId", 0);
			String gprs = HelpUtil.convertStrKey(jo, "gprs");
			Float temp = HelpUtil.convertFloatKey(jo, "temp");
			String temp1 = HelpUtil.convertStrKey(jo, "temp1");
			String temp2 = HelpUtil.convertStrKey(jo, "temp2");
			String temp3 = HelpUtil.convertStrKey(jo, "temp3");
			String temp4 = HelpUtil.convertStrKey(jo, "temp4");
			
			double oil = HelpUtil.convertDoubleKey(jo, "oil");
			double oilMN1 = HelpUtil.convertDoubleKey(jo, "oilMN1");
			double oilMN2 = HelpUtil.convertDoubleKey(jo, "oilMN2");
			//模拟量2 oil1 oil2 ;
			double oil1 = HelpUtil.convertDoubleKey(jo, "oil1");
			double oil2 = HelpUtil.convertDoubleKey(jo, "oil2");
			String state = HelpUtil.convertStrKey(jo, "state");
			String info = HelpUtil.convertStrKey(jo, "info");
			String recvtime = HelpUtil.convertStrKey(jo, "recvtime");
			String gpstime = HelpUtil.convertStrKey(jo, "gpstime");
			// key and frameno fall back to an empty string, and acc2 to 0, when the field is
			// absent; the check is done with has() before HelpUtil is called.
			String key =jo.has("key")?HelpUtil.convertStrKey(jo, "key"):"";
			String frameno = jo.has("frameno")?HelpUtil.convertStrKey(jo	, "frameno"):"";
			Long acc = HelpUtil.convertLongKey(jo, "acc");
			Long acc2 = jo.has("acc2")?HelpUtil.convertLongKey(jo, "acc2"):0;
			
			String phone = HelpUtil.convertStrKey(jo, "phone");// 经办人电话
			String owner = HelpUtil.convertStrKey(jo, "owner");// 车辆所有人
			mi.setId(id);
			// Group id and name come from the mGroup argument, not from the JSON.
			mi.setGid(mGroup.getId());
			mi.setGname(mGroup.getName());
			mi.setOnline(isOnline);
			mi.setName(name);
			mi.setSpeed(speed);
			mi.setLat(lat);
			mi.setLat_xz(lat_xz);
			mi.setLng(lng);
			mi.setLng_xz(lng_xz);
			mi.setAv(av);
			mi.setDirect(direct);
			mi.setDistance(distance);
			mi.setTotalDistance(totalDistance);
			mi.setMobile(mobile);
			mi.setTemp(temp);
			mi.setTemp1(temp1);
			mi.setTemp2(temp2);
			mi.setTemp3(temp3);
			mi.setTemp4(temp4);
			mi.setOil(oil);
			mi.setOilMN1(oilMN1);
			mi.setOilMN2(oilMN2);
			mi.setState(state);
			mi.setInfo(info);
			mi.setRecvtime(recvtime);
			mi.setGpstime(gpstime);
			mi.setMobileId(mobileId);
			mi.setGprs(gprs);
			mi.setAcc(acc);
			mi.setAcc2(acc2);
			mi.setKey(key);
			mi.setPhone(phone);
			mi.setOwner(owner);
			mi.setOil1(oil1);
			mi.setOil2(oil2);
			int icon = HelpUtil.convertIntKey(jo, "icon", 0);
			mi.setIcon(icon);
			// The frameno value is stored through setChejiahao.
			mi.setChejiahao(frameno);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mi;
	}
	/**
	 * 返回json 将json转换为车辆对象
	 * @param jo
	 * @return
	 */
	public static Vehicle jsonObjToVhcByKind(JSONObject jo, int kindIn) {
		// Returns the Vehicle stored in shebei_map, updated in place, so the map entry itself
		// changes and no new object is made.
		Vehicle mi = null;
		try {
			// The key is the decimal string of the id, so id 57 looks up "57". With no entry, mi
			// stays null and the first setter throws NullPointerException, which is caught and
			// printed, and the method returns null.
			mi = shebei_map.get(""+HelpUtil.convertIntKey(jo, "id"));
			boolean isOnline = HelpUtil.convertBooleanKey(jo, "isOnline");
			Float speed = HelpUtil.convertFloatKey(jo, "speed");
			Float lat = HelpUtil.convertFloatKey(jo, "lat");
			Float lat_xz = HelpUtil.convertFloatKey(jo, "lat_xz");
			Float lng = HelpUtil.convertFloatKey(jo, "lng");
			Float lng_xz = HelpUtil.convertFloatKey(jo, "lng_xz");
			int direct = HelpUtil.convertIntKey(jo, "direct");
			Float distance = HelpUtil.convertFloatKey(jo, "distance");
			Float totalDistance = HelpUtil.convertFloatKey(
					jo, "totalDis");
			Float temp = HelpUtil.convertFloatKey(jo, "temp");
			// gpstime and temp1 to temp4 are guarded by has(). An absent gpstime keeps the stored
			// value, while an absent temp1 to temp4 overwrites the stored one with an empty
			// string.
			if(jo.has("gpstime")){
			String gpstime = HelpUtil.convertStrKey(jo, "gpstime");
				mi.setGpstime(gpstime);
			}
			String temp1 = "";
			if(jo.has("temp1")){
				temp1 = HelpUtil.convertStrKey(jo, "temp1");
			}
			String temp2 ="";
			if(jo.has("temp2")){
				temp2 = HelpUtil.convertStrKey(jo, "temp2");
			}
			String temp3 = "";
			if(jo.has("temp3")){
				temp3 = HelpUtil.convertStrKey(jo, "temp3");
			}
			String temp4 = "";
			if(jo.has("temp4")){
				temp4 = HelpUtil.convertStrKey(jo, "temp4");
			}
			

			double oil = HelpUtil.convertDoubleKey(jo, "oil");
			double oilMN1 = HelpUtil.convertDoubleKey(jo, "oilMN1");
			double oilMN2 = HelpUtil.convertDoubleKey(jo, "oilMN2");
			//模拟量2 oil1 oil2 ;
			double oil1 = HelpUtil.convertDoubleKey(jo, "oil1");
			double oil2 = HelpUtil.convertDoubleKey(jo, "oil2");
			String state = HelpUtil.convertStrKey(jo, "state");
			String info = HelpUtil.convertStrKey(jo, "info");
			String recvtime = HelpUtil.convertStrKey(jo, "recvtime");
			int av = HelpUtil.convertIntKey(jo, "av", 0);
			// kind: 0 不是手机化 1是手机化  2是平台化
			if(kind!=0){
				// These identity fields are refreshed only when the static kind is nonzero; with
				// kind 0 they keep the values set when the Vehicle was first built.
				String name = HelpUtil.convertStrKey(jo, "name");
				String mobile = HelpUtil.convertStrKey(jo, "mobile");
				String gprs = HelpUtil.convertStrKey(jo, "gprs");
				String phone = HelpUtil.convertStrKey(jo, "phone");// 经办人电话
				String owner = HelpUtil.convertStrKey(jo, "owner");// 车辆所有人
				mi.setName(name);
				mi.setMobile(mobile);
				mi.setGprs(gprs);
				mi.setPhone(phone);
				mi.setOwner(owner);
			}
			mi.setOnline(isOnline);
			mi.setSpeed(speed);
			mi.setLat(lat);
			mi.setLat_xz(lat_xz);
			mi.setLng(lng);
			mi.setLng_xz(lng_xz);
			mi.setDirect(direct);
			mi.setDistance(distance);
			mi.setTotalDistance(totalDistance);
			mi.setTemp(temp);
			mi.setTemp1(temp1);
			mi.setTemp2(temp2	);
			mi.setTemp3(temp3);
			mi.setTemp4(temp4);
			mi.setOil(oil);
			mi.setOilMN1(oilMN1);
			mi.setOilMN2(oilMN2);
			mi.setState(state);
			mi.setInfo(info);
			mi.setRecvtime(recvtime);
			mi.setAv(av);
			mi.setOil1(oil1);
			mi.setOil2(oil2);
			int icon = HelpUtil.convertIntKey(jo, "icon", 0);
			mi.setIcon(icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mi;
	}

	/**
	 * 
	 * @描述 查询汽车的轨迹
	 * @return
	 */
	public static  Vehicle jsonObjToTrack(JSONObject obj,Integer kind,String type){
		// m is assigned as the first step inside the try. On JSONException or
		// NullPointerException, the Vehicle is returned with only the fields set before the
		// failing key.
		Vehicle m = null;
		try{
		m = new Vehicle();
		// The name field carries the type argument rather than a vehicle name.
		m.setName(type);
		int av = HelpUtil.convertIntKey(obj, "av", 0);
				m.setAv(av);
		// Unlike the vehicle parsers, these use JSONObject getters directly, which throw
		// JSONException when a key is missing or not convertible, so every later field stays
		// unset.
		m.setDirect(obj.getInt("dir"));
		m.setGpstime(obj.getString("gpst"));
		Double lat = obj.getDouble("lat");
		m.setLat_xz((float) obj.getDouble("lat_xz"));
		m.setLat(lat.floatValue());
		Double lng_xz=obj.getDouble("lng_xz");
		Double lng = obj.getDouble("lng");
		m.setLng_xz(lng_xz.floatValue());
		m.setLng(lng.floatValue());
		m.setInfo(obj.getString("posinfo"));
		m.setRecvtime(obj.getString("recvt"));
		m.setState(obj.getString("state"));
		// temp, veo and totaldistance are read as strings and parsed with Float.valueOf; a
		// NumberFormatException from that parse is not among the caught types and reaches the
		// caller.
		m.setTemp(Float.valueOf(obj.getString("temp")));
		m.setOil(obj.getDouble("oil"));
		m.setSpeed(Float.valueOf(obj.getString("veo")));
		m.setTotalDistance(Float.valueOf(obj.getString("totaldistance")));
		m.setId(obj.getInt("id"));
		//模拟量1 oil1 oil2 
		double oil1 = HelpUtil.convertDoubleKey(obj, "oil1");
		double oil2 = HelpUtil.convertDoubleKey(obj, "oil2");
		m.setOil1(oil1);
		m.setOil2(oil2);
		int icon = HelpUtil.convertIntKey(obj, "icon", 0);
		m.setIcon(icon);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		return m;
	}
	/**
	 * 
	 * @描述 标注的解析 
	 * @param obj  标注的json
	 * @return  标注的实体 
	 */

	public static MapMarker markerJsonToObj(JSONObject obj, MarkerGroup mg) {
		// m is created before the try, so a MapMarker is always returned. Because every read comes
		// before the first setter, any parse failure returns it with no fields set.
		MapMarker m = new MapMarker();
		try {
			int id =obj.getInt("id");
			String name = obj.getString("name");
			// gid must be present and an integer, or the read throws and no setter runs; the
			// stored group id and name come from mg.
			obj.getInt("gid");
			boolean op  = obj.getBoolean("op");
			String remark = obj.getString("remark");
			String icon=obj.getString("icon");
			// lat and lng go through getString and then Double.valueOf, so both 36.65 and "36.65"
			// parse; other text raises NumberFormatException, which is caught.
			Double lat=Double.valueOf(obj.getString("lat"));
			Double lng=Double.valueOf(obj.getString("lng"));
			m.setId(id);
			m.setName(name);
			m.setIcon(icon);
			m.setRemark(remark);
			m.setOp(op);
			m.setLat(lat);
			m.setLng(lng);
			m.setGid(mg.getId());
			m.setGname(mg.getName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	
	/**
	 * 清空数据
	 */
	public static void clearData() {

		// Resets session ids, counters, the vehicle and marker trees, the AMap marker maps and the
		// track marker map. Fields not named here keep their contents, for example the Baidu
		// marker maps, the filter maps, colorlist, hpzllist and overduetimelist.
		parks.clear();
		shebei_tree_data.clear();
		shebei_tree_datagroup.clear();
		shebei_map.clear();
		shebei_marker_map.clear();

		biaozhu_tree_data.clear();
		biaozhu_tree_datagroup.clear();
		biaozhu_map.clear();
		biaozhu_marker_map.clear();

		sid = 0;
		sip = "";
		sname = "";
		name = "";
		
		key="";

		uid = 0;
		vid = 0;
		port = 0;
		utype = 0;
		// version returns to 2, its initial value, not to 0 like the other counters.
		version = 2;
		kind = 0;
		timestamp=0L;
		// 区域总数
		count = 0;
		pos = 0;
		flag = false;
		dangqianLatLng = null;
		msgMode = 0;
		broadcastcount = 0;
		msgcount = 0;

		guiji_marker_map.clear();
		rylblist.clear();
		vhctypelist.clear();
		
		boo = false;
		// Needs GlobalApplication.getInstance() to return an instance; resetting its
		// soonovertimeboo flag means clearing also touches state outside this class.
		GlobalApplication.getInstance().soonovertimeboo = false;
		overvhccount.clear();
		onlinevhccount.clear();
		zblatlng ="";

	}
	
	/**
	* 获取本地软件版本号 
	*/  
	public static String getAppVersionName(Context context) {  
		// Looks up a fixed package name. It returns "" both when the version name is empty and
		// when the lookup throws, such as NameNotFoundException when that package is absent; the
		// exception is only logged.
		String versionName = "";  
	   	try {  
	    // ---get the package info---  
	   		PackageManager pm = context.getPackageManager();  
	   		PackageInfo pi = pm.getPackageInfo("cn.shandong318.monitor", 0);  
	   		versionName = pi.versionName;  
	   		if (TextUtils.isEmpty(versionName)) {  
	    		return "";  
	   		}  
	} catch (Exception e) {  
   		Log.e("THIS_FILE", "Exception", e);  
	}  
		return versionName;  
}  

}
