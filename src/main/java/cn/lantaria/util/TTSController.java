package cn.lantaria.util;

/** 语音播报（只用作字段类型） */
public class TTSController {
}
