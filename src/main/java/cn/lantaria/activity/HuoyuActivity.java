/*
 * Shows only the freight page title; it adds no rows and reads no extras.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import cn.shandong318.monitor.R;

/** 货运：调用方不给任何值，只显示标题。 */
public class HuoyuActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPlainTitle(R.string.plain_title_huoyun, null);
	}
}
