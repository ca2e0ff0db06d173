/*
 * Reads the vhcName and vhcId extras and shows them through the PlainActivity helpers: the name in
 * the title, and the id and name as labelled rows.
 */
package cn.lantaria.layout;

import android.os.Bundle;
import cn.lantaria.activity.PlainActivity;
import cn.shandong318.monitor.R;

/** 驾驶员资料：显示调用方给的设备（vhcId、vhcName）。 */
public class VhcDriverActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object name = extra("vhcName");
		setPlainTitle(R.string.plain_title_vhcdriver, name);
		addRow(R.string.plain_id, extra("vhcId"));
		addRow(R.string.plain_name, name);
	}
}
