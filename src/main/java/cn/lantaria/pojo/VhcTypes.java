package cn.lantaria.pojo;

/** 车辆类型 (list element type only) */
public class VhcTypes {
}
