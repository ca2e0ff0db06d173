package cn.lantaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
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
		listView = (ListView) findViewById(R.id.plain_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		int btns = intOf(userSetting.getShowInfoBtns());
		for (int i = 0; i < btnCount; i++) {
			listView.setItemChecked(i, (btns & (1 << i)) != 0);
		}
		listView.setItemChecked(btnCount, intOf(userSetting.getSim()) == 1);
		listView.setItemChecked(btnCount + 1, intOf(userSetting.getShebeiid()) == 1);

		actionBtn.setText(R.string.contract_save);
		actionBtn.setVisibility(View.VISIBLE);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		int btns = 0;
		for (int i = 0; i < btnCount; i++) {
			if (checked.get(i)) {
				btns |= 1 << i;
			}
		}
		userSetting.setShowInfoBtns(btns);
		userSetting.setSim(checked.get(btnCount) ? 1 : 0);
		userSetting.setShebeiid(checked.get(btnCount + 1) ? 1 : 0);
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
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
}
