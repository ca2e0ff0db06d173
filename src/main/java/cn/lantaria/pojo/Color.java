package cn.lantaria.pojo;

/** 车辆颜色 (list element type only) */
public class Color {
}
