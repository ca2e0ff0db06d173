/*
 * Edits which info-window buttons and extra rows a user sees, as one checkbox list whose row
 * positions are bits. onCreate takes the UserSetting from the intent, or failing that from the
 * local database. It packs the button mask, the SIM flag and the device-number flag into one int
 * for checkList. save unpacks the checked bits into the three fields, writes each field to the
 * database and returns the setting.
 */
package cn.lantaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.shandong318.monitor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 气泡设置：信息窗口十个按钮（showInfoBtns 的位 1 轨迹 … 512 详细）及 SIM 卡号、设备号两行的勾选，
 * 保存后写库并 setResult(10000, "userSetting")。
 */
public class BubbleAcitivty extends PlainActivity {
	protected UserSetting userSetting;
	private ListView listView;
	/**
	 * The number of button rows, taken from the string array. The SIM row sits at bit btnCount and
	 * the device-number row at bit btnCount+1.
	 */
	private int btnCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.contract_bubble_title);
		userSetting = (UserSetting) getIntent().getSerializableExtra("userSetting");
		if (userSetting == null) {
			userSetting = UserSettingDB.getInstance(this).findUserSettingByUVId(EXData.uid, EXData.kind);
		}
		List<String> rows = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.contract_info_btns)));
		btnCount = rows.size();
		rows.add(getString(R.string.contract_show_sim));
		rows.add(getString(R.string.contract_show_shebeiid));
		// Example with ten buttons: the mask 1023 keeps bits 0 to 9, so stray high bits in
		// showInfoBtns cannot check the extra rows. A SIM value of 1 then adds 1024, and a
		// device-number value of 1 adds 2048.
		int bits = intOf(userSetting.getShowInfoBtns()) & ((1 << btnCount) - 1);
		bits |= intOf(userSetting.getSim()) == 1 ? 1 << btnCount : 0;
		bits |= intOf(userSetting.getShebeiid()) == 1 ? 1 << (btnCount + 1) : 0;
		listView = checkList(rows, bits, R.string.contract_save, new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		int bits = checkedBits(listView);
		userSetting.setShowInfoBtns(bits & ((1 << btnCount) - 1));
		// Each flag is shifted down and masked to 0 or 1. For example, bits 3073 give buttons 1,
		// SIM 1 and device number 1.
		userSetting.setSim((bits >> btnCount) & 1);
		userSetting.setShebeiid((bits >> (btnCount + 1)) & 1);
		UserSettingDB db = UserSettingDB.getInstance(getApplicationContext());
		db.updateUserSetting(userSetting, "showInfoBtns");
		db.updateUserSetting(userSetting, "sim");
		db.updateUserSetting(userSetting, "shebeiid");
		Intent data = new Intent();
		data.putExtra("userSetting", userSetting);
		setResult(10000, data);
		finish();
	}

	/** Integer 或 int 字段，空为 0 */
	static int intOf(Object o) {
		// Null or any non-Number gives 0, so unset fields start unchecked.
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
}
