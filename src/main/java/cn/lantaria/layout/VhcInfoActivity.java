/*
 * Uses the PlainActivity helpers to show the vhcName extra in the vehicle info title and to list
 * the vhcId and vhcName extras as two labelled rows.
 */
package cn.lantaria.layout;

import android.os.Bundle;
import cn.lantaria.activity.PlainActivity;
import cn.shandong318.monitor.R;

/** 车辆资料：显示调用方给的设备（vhcId、vhcName）。 */
public class VhcInfoActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object name = extra("vhcName");
		setPlainTitle(R.string.plain_title_vhcinfo, name);
		addRow(R.string.plain_id, extra("vhcId"));
		addRow(R.string.plain_name, name);
	}
}
