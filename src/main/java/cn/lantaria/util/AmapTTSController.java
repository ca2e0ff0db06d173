package cn.lantaria.util;

/** 导航语音播报（只用作字段类型） */
public class AmapTTSController {
}
