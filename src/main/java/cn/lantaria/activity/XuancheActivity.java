/*
 * Lets the user tick vehicles from EXData.shebei_map, listed by name in id order with none checked
 * at the start. It returns the ticked ids to the caller as one comma-separated string.
 */
package cn.lantaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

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
public class XuancheActivity extends PlainActivity {
	private ListView listView;
	private final List<Vehicle> vehicles = new ArrayList<Vehicle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.contract_xuanche_title);
		vehicles.addAll(EXData.shebei_map.values());
		// 按编号排列，列表顺序固定
		Collections.sort(vehicles, new Comparator<Vehicle>() {
			public int compare(Vehicle a, Vehicle b) {
				// Sorting by each vehicle's int id keeps row i and vehicles.get(i) in step for
				// confirm. Each vehicle needs a non-null id here.
				return Integer.compare(a.getId().intValue(), b.getId().intValue());
			}
		});
		List<String> names = new ArrayList<String>();
		for (Vehicle v : vehicles) {
			names.add(v.getName());
		}
		listView = checkList(names, 0, R.string.contract_confirm, new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < vehicles.size(); i++) {
			// getCheckedItemPositions can return null when the list is not in a choice mode, so
			// the check comes first. Unchecked rows add nothing.
			if (checked != null && checked.get(i)) {
				// Example: rows checked for ids 2 and 9 give "2,9", with a comma only between ids.
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(vehicles.get(i).getId());
			}
		}
		Intent data = new Intent();
		data.putExtra("vhcIds", ids.toString());
		// Result code 1 carries the ids. A back press instead leaves the caller with the default
		// cancelled result.
		setResult(1, data);
		finish();
	}
}
