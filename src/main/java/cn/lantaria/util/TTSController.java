package cn.lantaria.util;

/** 语音播报 (field type only) */
public class TTSController {
}
