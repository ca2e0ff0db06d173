/*
 * Backs a list view with an in-memory list of maps, one row per map, showing each map's "title"
 * value as text. Rows are added through addData or through the list returned by getDatas, and
 * neither notifies the view, so the caller must call notifyDataSetChanged after changing the data.
 * getView reuses a recycled row view and inflates only when none is given.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.shandong318.monitor.R;

/**
 * 监控页右侧的功能列表：每行显示数据里的 "title"
 */
public class EXGongNengListViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	public EXGongNengListViewAdapter(Context context) {
		this.context = context;
	}

	public void addData(HashMap<String, Object> data) {
		datas.add(data);
	}

	public List<HashMap<String, Object>> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gongneng, parent, false);
		}
		// A missing or null title shows as an empty row instead of the text "null".
		Object title = datas.get(position).get("title");
		((TextView) convertView.findViewById(R.id.gongneng_title)).setText(title == null ? "" : title.toString());
		return convertView;
	}
}
