package cn.lantaria.activity;

import cn.lantaria.layout.VhcOBDActivity;

/**
 * 扩展类型（loadOBD type 2）的 OBD 数据，与 VhcOBDActivity 同一界面。
 */
public class EXOBDActivity extends VhcOBDActivity {
}
