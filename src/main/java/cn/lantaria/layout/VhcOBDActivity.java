package cn.lantaria.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.util.HelpUtil;
import cn.shandong318.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * OBD 数据：列出传入的 OBD 对象（extra OBDJsonObj）的各键和值。
 */
public class VhcOBDActivity extends Activity {
	protected TextView titleView;
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_plain);
		titleView = (TextView) findViewById(R.id.plain_title);
		String vhcName = getIntent().getStringExtra("vhcName");
		titleView.setText(getString(R.string.contract_obd_title, vhcName == null ? "" : vhcName));
		findViewById(R.id.plain_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "key", "value" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.plain_list)).setAdapter(adapter);
		String obd = getIntent().getStringExtra("OBDJsonObj");
		if (obd != null) {
			showOBD(HelpUtil.getJSONObject(obd));
		}
	}

	/** 显示一条 OBD 数据的键和值 */
	protected void showOBD(JSONObject jo) {
		rows.clear();
		if (jo != null) {
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				Map<String, String> row = new HashMap<String, String>();
				row.put("key", k);
				row.put("value", jo.optString(k));
				rows.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
