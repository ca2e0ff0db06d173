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

/**
 * 报警设置：十种报警类型（顺序同 ADSBaoJingActivity.getPieData，第 i 种为第 i 位）→ showAlarmBtns，
 * 保存后 setResult(10001, "userSetting")。
 */
public class SheZhiBaoJingActivity extends PlainActivity {
	private UserSetting userSetting;
	private ListView listView;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.contract_alarm_title);
		userSetting = (UserSetting) getIntent().getSerializableExtra("userSetting");
		if (userSetting == null) {
			userSetting = UserSettingDB.getInstance(this).findUserSettingByUVId(EXData.uid, EXData.kind);
		}
		String[] names = getResources().getStringArray(R.array.contract_alarm_names);
		count = names.length;
		listView = (ListView) findViewById(R.id.plain_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		int bits = BubbleAcitivty.intOf(userSetting.getShowAlarmBtns());
		for (int i = 0; i < count; i++) {
			listView.setItemChecked(i, (bits & (1 << i)) != 0);
		}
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
		int bits = 0;
		for (int i = 0; i < count; i++) {
			if (checked.get(i)) {
				bits |= 1 << i;
			}
		}
		userSetting.setShowAlarmBtns(bits);
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "showAlarmBtns");
		Intent data = new Intent();
		data.putExtra("userSetting", userSetting);
		setResult(10001, data);
		finish();
	}
}
