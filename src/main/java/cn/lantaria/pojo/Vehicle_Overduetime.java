package cn.lantaria.pojo;

/** 超期时间（只用作列表元素类型） */
public class Vehicle_Overduetime {
}
