package cn.lantaria.pojo;

/** 人员类别（只用作列表元素类型） */
public class Vehicle_rylb {
}
