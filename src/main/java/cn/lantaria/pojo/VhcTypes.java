package cn.lantaria.pojo;

/** 车辆类型（只用作列表元素类型） */
public class VhcTypes {
}
