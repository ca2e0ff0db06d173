package cn.lantaria.pojo;

/** 停车点 (list element type only) */
public class Park {
}
