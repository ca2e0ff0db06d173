/*
 * Shows the violation-query page for a given user setting and vehicle. The user id row appears
 * only when a setting is given, and the name, chejiahao and owner rows only when a vehicle is
 * given.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

/** 违章查询：查询服务不在此重建，只显示调用方给的用户设置（userSetting）和车辆（vehicle）。 */
public class WeiZhangActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSetting us = (UserSetting) getIntent().getSerializableExtra("userSetting");
		Vehicle v = (Vehicle) getIntent().getSerializableExtra("vehicle");
		setPlainTitle(R.string.plain_title_weizhang, v == null ? null : v.getName());
		if (us != null) {
			addRow(R.string.plain_uid, us.getUid());
		}
		if (v != null) {
			addRow(R.string.plain_name, v.getName());
			addRow(R.string.plain_chejiahao, v.getChejiahao());
			addRow(R.string.plain_owner, v.getOwner());
		}
	}
}
