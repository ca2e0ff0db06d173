package cn.lantaria.util;

/** 导航语音播报 (field type only) */
public class AmapTTSController {
}
