/*
 * Base for the simple pages. It sets one layout with a title, a back button, an action button and
 * a list, and backs the list with a store of label/value rows. Subclasses call super.onCreate
 * first, because titleView, actionBtn and the adapter are wired there. They then add rows, or turn
 * the list into multiple choice with checkList and read the choices back with checkedBits.
 */
package cn.lantaria.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.shandong318.monitor.R;

/** 简单页面：标题、返回按钮和 标签/值 列表（ex_activity_plain）。 */
public class PlainActivity extends Activity {

	protected TextView titleView;
	protected Button actionBtn;
	/**
	 * Each row is a {label, value} pair. Values become text when added, so later changes to the
	 * source object do not show.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();
	private final RowAdapter adapter = new RowAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_plain);
		titleView = (TextView) findViewById(R.id.plain_title);
		actionBtn = (Button) findViewById(R.id.plain_action);
		((ListView) findViewById(R.id.plain_list)).setAdapter(adapter);
		findViewById(R.id.plain_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 标题：页面名，有名称时加上名称 */
	protected void setPlainTitle(int res, Object name) {
		String s = text(name);
		// Example: a page name "SIM" with the name "Truck 5" gives "SIM - Truck 5". A null or
		// empty name gives just the page name.
		titleView.setText(s.length() == 0 ? getString(res) : getString(res) + " - " + s);
	}

	/** 多选列表：names 各一行，bits 的第 i 位勾选第 i 行；按钮显示 actionRes，点击执行 action */
	protected ListView checkList(List<String> names, int bits, int actionRes, View.OnClickListener action) {
		// Replaces the row adapter on the same list view, so rows added after this call no longer
		// appear.
		ListView list = (ListView) findViewById(R.id.plain_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < names.size(); i++) {
			// Bit i checks row i. Java shifts an int by i mod 32, so rows from 32 onward repeat
			// the pattern of rows 0 onward.
			list.setItemChecked(i, (bits & (1 << i)) != 0);
		}
		actionBtn.setText(actionRes);
		actionBtn.setVisibility(View.VISIBLE);
		actionBtn.setOnClickListener(action);
		return list;
	}

	/** 勾选的行按位合成：第 i 行为第 i 位 */
	protected static int checkedBits(ListView list) {
		SparseBooleanArray checked = list.getCheckedItemPositions();
		int bits = 0;
		// Example: rows 0 and 3 checked give 1 + 8 = 9. Positions never touched read as false.
		for (int i = 0; i < list.getCount(); i++) {
			if (checked.get(i)) {
				bits |= 1 << i;
			}
		}
		return bits;
	}

	protected void addRow(int labelRes, Object value) {
		addRow(getString(labelRes), value);
	}

	protected void addRow(String label, Object value) {
		rows.add(new String[] { label, text(value) });
		// Each addRow and clearRows notifies the adapter, so the list redraws at once.
		adapter.notifyDataSetChanged();
	}

	protected void clearRows() {
		rows.clear();
		adapter.notifyDataSetChanged();
	}

	/** 调用方放入的附加值，原样取出（Integer、String、Float、Serializable…），没有时为 null */
	protected Object extra(String key) {
		Bundle b = getIntent().getExtras();
		return b == null ? null : b.get(key);
	}

	protected static String text(Object o) {
		// Null shows as an empty string; any other value uses its toString.
		return o == null ? "" : String.valueOf(o);
	}

	private class RowAdapter extends BaseAdapter {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row view is inflated only when no recycled view is offered, and is then
				// refilled for the current position.
				convertView = getLayoutInflater().inflate(R.layout.item_plain_row, parent, false);
			}
			String[] row = rows.get(position);
			((TextView) convertView.findViewById(R.id.plain_row_label)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.plain_row_value)).setText(row[1]);
			return convertView;
		}
	}
}
