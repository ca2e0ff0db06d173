/*
 * Shows the detail page for one alarm statistics entry as four rows: the device ids, the name, and
 * the start and end times, all read as string extras. The name also extends the title.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import cn.shandong318.monitor.R;

/** 报警统计明细：显示 ADSBaoJingActivity 给的设备（vhcids、vName）和时间段（btime、etime）。 */
public class ADSTJActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String vName = getIntent().getStringExtra("vName");
		setPlainTitle(R.string.plain_title_adstj, vName);
		addRow(R.string.plain_vhcids, getIntent().getStringExtra("vhcids"));
		addRow(R.string.plain_name, vName);
		addRow(R.string.plain_btime, getIntent().getStringExtra("btime"));
		addRow(R.string.plain_etime, getIntent().getStringExtra("etime"));
	}
}
