package cn.lantaria.pojo;

/** 人员类别 (list element type only) */
public class Vehicle_rylb {
}
