/*
 * Shows a vehicle's name, mobile and SIM plus the latest SIM flow text. The rows are rebuilt in
 * onResume, so a changed EXData.simString appears each time the page returns to the front.
 */
package cn.lantaria.activity;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

/** SIM查询：显示车辆（vehicle）的SIM卡和最近一次查到的流量（EXData.simString）。 */
public class SimSelectActivity extends PlainActivity {

	@Override
	protected void onResume() {
		super.onResume();
		Vehicle v = (Vehicle) getIntent().getSerializableExtra("vehicle");
		setPlainTitle(R.string.plain_title_simselect, v == null ? null : v.getName());
		clearRows();
		if (v != null) {
			addRow(R.string.plain_name, v.getName());
			addRow(R.string.plain_mobile, v.getMobile());
			addRow(R.string.plain_sim, v.getSim());
		}
		addRow(R.string.plain_sim_flow, EXData.simString);
	}
}
