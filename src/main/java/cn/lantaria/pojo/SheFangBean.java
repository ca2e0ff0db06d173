package cn.lantaria.pojo;

/** 设防（只用作列表元素类型） */
public class SheFangBean {
}
