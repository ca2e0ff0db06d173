// Stand-in for the street-view service (not rebuilt): shows the vehicle name and position it follows.
package cn.lantaria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import cn.shandong318.monitor.R;

/**
 * 街景：街景服务不在此重建。显示车辆名称（vhcName）和位置（lat、lng，float），
 * 并随广播 cn.lantaria.vhc.jiejing.refresh 更新位置（广播里的 lat/lng 可能是 double 或 float）。
 */
public class BaiDuJieJingActivity extends PlainActivity {

	private String vhcName;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// The refresh extras may be Double or Float, so both are read through Number. A
			// broadcast that lacks either coordinate, or carries a non-numeric one, leaves the
			// rows as they are.
			if (b != null && b.get("lat") instanceof Number && b.get("lng") instanceof Number) {
				show(((Number) b.get("lat")).doubleValue(), ((Number) b.get("lng")).doubleValue());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vhcName = getIntent().getStringExtra("vhcName");
		setPlainTitle(R.string.plain_title_jiejing, vhcName);
		// The starting position comes as float extras and is widened to double. A missing
		// coordinate defaults to 0.
		show(getIntent().getFloatExtra("lat", 0f), getIntent().getFloatExtra("lng", 0f));
		registerReceiver(receiver, new IntentFilter("cn.lantaria.vhc.jiejing.refresh"));
	}

	/**
	 * Rebuilds every row, so each refresh replaces the earlier rows rather than adding to them.
	 * The name row reuses the value read in onCreate.
	 */
	private void show(double lat, double lng) {
		clearRows();
		addRow(R.string.plain_name, vhcName);
		addRow(R.string.plain_lat, lat);
		addRow(R.string.plain_lng, lng);
		addRow(R.string.plain_title_jiejing, getString(R.string.plain_jiejing_none));
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate. The rows keep updating for as long as the
		// activity lives, including while it is paused.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
