/*
 * Lists the fields of the vehicle from the intent as label/value rows, in a fixed order from id to
 * overdue days. Each value shows through its string form, so null fields appear blank.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

/** 设备详细信息：调用方给的车辆（vehicle）逐项显示。 */
public class VhcDetailActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vehicle v = (Vehicle) getIntent().getSerializableExtra("vehicle");
		setPlainTitle(R.string.plain_title_vhcdetail, v == null ? null : v.getName());
		// Without a vehicle, the page shows the bare title and an empty list.
		if (v == null) {
			return;
		}
		// Values are passed as objects, so numbers appear in Java's default text. For example, a
		// Double 60 shows as "60.0".
		addRow(R.string.plain_id, v.getId());
		addRow(R.string.plain_name, v.getName());
		addRow(R.string.plain_group, v.getGname());
		addRow(R.string.plain_online, v.getOnline());
		addRow(R.string.plain_speed, v.getSpeed());
		addRow(R.string.plain_lat, v.getLat());
		addRow(R.string.plain_lng, v.getLng());
		addRow(R.string.plain_direct, v.getDirect());
		addRow(R.string.plain_distance, v.getDistance());
		addRow(R.string.plain_total_distance, v.getTotalDistance());
		addRow(R.string.plain_mobile, v.getMobile());
		addRow(R.string.plain_sim, v.getSim());
		addRow(R.string.plain_gprs, v.getGprs());
		addRow(R.string.plain_temp, v.getTemp());
		addRow(R.string.plain_oil, v.getOil());
		addRow(R.string.plain_state, v.getState());
		addRow(R.string.plain_info, v.getInfo());
		addRow(R.string.plain_gpstime, v.getGpstime());
		addRow(R.string.plain_recvtime, v.getRecvtime());
		addRow(R.string.plain_owner, v.getOwner());
		addRow(R.string.plain_phone, v.getPhone());
		addRow(R.string.plain_chejiahao, v.getChejiahao());
		addRow(R.string.plain_overdue, v.getOverdueDays());
	}
}
