package cn.lantaria.pojo;

/** 超期时间 (list element type only) */
public class Vehicle_Overduetime {
}
