package cn.lantaria.pojo;

/** 车辆颜色（只用作列表元素类型） */
public class Color {
}
