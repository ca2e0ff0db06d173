package cn.lantaria.pojo;

/** 设防 (list element type only) */
public class SheFangBean {
}
