/*
 * Adapts a list of alarm statistics entries to rows of the item_adsbj layout. It reuses recycled
 * row views and fills each one with the entry's vehicle name and count.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.lantaria.data.ADSBJData;
import cn.shandong318.monitor.R;

/**
 * 报警统计页的车辆列表：每行车辆名称和报警次数
 */
public class ADSBaoJingAdapter extends BaseAdapter {

	private final Context context;
	private final List<ADSBJData> list;

	public ADSBaoJingAdapter(Context context, List<ADSBJData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the adapter can exist before any data arrives. getItem
		// and getView are reached only when the count is positive.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adsbj, parent, false);
		}
		// A null name shows blank. The count goes through String.valueOf so it is set as text
		// rather than read as a string resource id.
		ADSBJData d = list.get(position);
		((TextView) convertView.findViewById(R.id.adsbj_vname)).setText(d.getVname() == null ? "" : d.getVname());
		((TextView) convertView.findViewById(R.id.adsbj_count)).setText(String.valueOf(d.getCount()));
		return convertView;
	}
}
