package cn.lantaria.pojo;

/** 号牌种类（只用作列表元素类型） */
public class Vehicle_hpzl {
}
