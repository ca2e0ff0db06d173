/*
 * Mutable static state shared across screens; the LinkedHashMaps keep entries in insertion order.
 */
package cn.lantaria.util;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.Vehicle;

/** 共享数据：服务器地址和本次会话的指令列表。 */
public class UtilData {
	/** 服务器地址（登录时设置） */
	public static String address = "";
	/** 发指令的车辆ID */
	public static Integer vhcOrderId = 0;
	public static Map<String, Vehicle> vehicle__map = new LinkedHashMap<String, Vehicle>();
	/** 指令：指令 id -> 指令，按服务器列出的顺序 */
	public static Map<String, Order> order_show = new LinkedHashMap<String, Order>();
	public static int TOTAL_VEHICLE = 0;
}
