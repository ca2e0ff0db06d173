package cn.lantaria.adapter;

/**
 * OBD 树形列表的适配器（统计页只用作字段类型）
 */
public class OBDTreeAdapter {
}
