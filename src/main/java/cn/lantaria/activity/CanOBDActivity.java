package cn.lantaria.activity;

import cn.lantaria.layout.VhcOBDActivity;

/**
 * CAN 类型（loadOBD type 1）的 OBD 数据，与 VhcOBDActivity 同一界面。
 */
public class CanOBDActivity extends VhcOBDActivity {
}
