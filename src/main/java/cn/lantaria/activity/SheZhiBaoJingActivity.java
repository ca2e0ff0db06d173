/*
 * Lets the user choose which alarm types to show. The stored showAlarmBtns mask checks the rows of
 * the alarm-name array bit by bit. save writes the checked bits back as the whole mask, stores
 * that one field in the database and returns the updated setting.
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

import java.util.Arrays;

/**
 * 报警设置：十种报警类型（顺序同 ADSBaoJingActivity.getPieData，第 i 种为第 i 位）→ showAlarmBtns，
 * 保存后 setResult(10001, "userSetting")。
 */
public class SheZhiBaoJingActivity extends PlainActivity {
	private UserSetting userSetting;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.contract_alarm_title);
		userSetting = (UserSetting) getIntent().getSerializableExtra("userSetting");
		if (userSetting == null) {
			userSetting = UserSettingDB.getInstance(this).findUserSettingByUVId(EXData.uid, EXData.kind);
		}
		String[] names = getResources().getStringArray(R.array.contract_alarm_names);
		// No mask is applied here, unlike BubbleAcitivty. Stored bits beyond the list length are
		// dropped on save, because checkedBits sets bits only for existing rows.
		listView = checkList(Arrays.asList(names), BubbleAcitivty.intOf(userSetting.getShowAlarmBtns()),
				R.string.contract_save, new View.OnClickListener() {
					public void onClick(View v) {
						save();
					}
				});
	}

	private void save() {
		int bits = checkedBits(listView);
		userSetting.setShowAlarmBtns(bits);
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "showAlarmBtns");
		Intent data = new Intent();
		data.putExtra("userSetting", userSetting);
		setResult(10001, data);
		finish();
	}
}
