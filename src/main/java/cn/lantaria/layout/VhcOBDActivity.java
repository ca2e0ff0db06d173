/*
 * Shows the vhcName extra in the title and lists every key and value of the JSON text passed as
 * OBDJsonObj; without that extra, no rows are added.
 */
package cn.lantaria.layout;

import android.os.Bundle;

import cn.lantaria.activity.PlainActivity;
import cn.lantaria.util.HelpUtil;
import cn.shandong318.monitor.R;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * OBD 数据：列出传入的 OBD 对象（extra OBDJsonObj）的各键和值。
 */
public class VhcOBDActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String vhcName = getIntent().getStringExtra("vhcName");
		titleView.setText(getString(R.string.contract_obd_title, vhcName == null ? "" : vhcName));
		String obd = getIntent().getStringExtra("OBDJsonObj");
		if (obd != null) {
			showOBD(HelpUtil.getJSONObject(obd));
		}
	}

	/** 显示一条 OBD 数据的键和值 */
	protected void showOBD(JSONObject jo) {
		// Rows are cleared first, so a repeat call replaces the list; a null object leaves the
		// list empty.
		clearRows();
		if (jo != null) {
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				addRow(k, jo.optString(k));
			}
		}
	}
}
