package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择车辆：勾选 EXData.shebei_map 中的车辆，确定后 setResult(1, "vhcIds" 逗号分隔，未选为空串)。
 */
public class XuancheActivity extends Activity {
	private ListView listView;
	private final List<Vehicle> vehicles = new ArrayList<Vehicle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_plain);
		((TextView) findViewById(R.id.plain_title)).setText(R.string.contract_xuanche_title);
		findViewById(R.id.plain_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		vehicles.addAll(EXData.shebei_map.values());
		// 按编号排列，列表顺序固定
		Collections.sort(vehicles, new Comparator<Vehicle>() {
			public int compare(Vehicle a, Vehicle b) {
				return Integer.compare(a.getId().intValue(), b.getId().intValue());
			}
		});
		List<String> names = new ArrayList<String>();
		for (Vehicle v : vehicles) {
			names.add(v.getName());
		}
		listView = (ListView) findViewById(R.id.plain_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		Button ok = (Button) findViewById(R.id.plain_action);
		ok.setText(R.string.contract_confirm);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < vehicles.size(); i++) {
			if (checked != null && checked.get(i)) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(vehicles.get(i).getId());
			}
		}
		Intent data = new Intent();
		data.putExtra("vhcIds", ids.toString());
		setResult(1, data);
		finish();
	}
}
