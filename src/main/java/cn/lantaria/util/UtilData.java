package cn.lantaria.util;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.Vehicle;

/** 共享数据: server address and the command list of the session. */
public class UtilData {
	/** 服务器地址 (set at login) */
	public static String address = "";
	/** 发指令的车辆ID */
	public static Integer vhcOrderId = 0;
	public static Map<String, Vehicle> vehicle__map = new LinkedHashMap<String, Vehicle>();
	/** 指令: command id -> command, in the order the server lists them */
	public static Map<String, Order> order_show = new LinkedHashMap<String, Order>();
	public static int TOTAL_VEHICLE = 0;
}
