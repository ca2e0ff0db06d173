package cn.lantaria.pojo;

/** 号牌种类 (list element type only) */
public class Vehicle_hpzl {
}
