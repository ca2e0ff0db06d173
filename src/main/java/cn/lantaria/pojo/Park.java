package cn.lantaria.pojo;

/** 停车点（只用作列表元素类型） */
public class Park {
}
