/*
 * Shows the trajectory page for one device. The title and two rows take the id and name extras as
 * stored, whatever their type.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import cn.shandong318.monitor.R;

/** 轨迹回放：回放功能不在此重建，只显示调用方给的设备（id、name）。 */
public class EXGuiJiActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object name = extra("name");
		setPlainTitle(R.string.plain_title_guiji, name);
		addRow(R.string.plain_id, extra("id"));
		addRow(R.string.plain_name, name);
	}
}
