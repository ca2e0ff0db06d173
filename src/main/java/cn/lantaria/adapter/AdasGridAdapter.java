/*
 * Feeds the alarm-type grid from three parallel lists of names, counts and colors. The constructor
 * and setAdasGridAdapter share setData, and only setAdasGridAdapter also notifies the grid. The
 * names list sets the cell count, and counts and colors are matched to it by position.
 */
package cn.lantaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.shandong318.monitor.R;

/**
 * 报警类型网格：每格一个色块、报警名称和次数（色块颜色与饼图同序）
 */
public class AdasGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;
	private List<String> counts;
	private List<Integer> colors;
	/**
	 * Preferred over the stored context for inflating cells, which falls back to the context when
	 * this is null.
	 */
	private final Activity activity;

	public AdasGridAdapter(Context context, List<String> names, List<String> counts, List<Integer> colors,
			Activity activity) {
		this.activity = activity;
		setData(context, names, counts, colors);
	}

	/** 换上新的数据并刷新网格 */
	public void setAdasGridAdapter(Context context, List<String> names, List<String> counts, List<Integer> colors) {
		setData(context, names, counts, colors);
		notifyDataSetChanged();
	}

	private void setData(Context context, List<String> names, List<String> counts, List<Integer> colors) {
		this.context = context;
		this.names = names;
		this.counts = counts;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity != null ? activity : context)
					.inflate(R.layout.item_adas_grid, parent, false);
		}
		View color = convertView.findViewById(R.id.adas_color);
		if (colors != null && colors.size() > 0) {
			// Colors repeat when there are fewer colors than names: with five colors, cell 7 takes
			// color 2. With no colors, a cell keeps its layout or recycled background.
			color.setBackgroundColor(colors.get(position % colors.size()));
		}
		((TextView) convertView.findViewById(R.id.adas_name)).setText(names.get(position));
		// A counts list shorter than names leaves the extra cells blank instead of failing.
		String count = counts != null && position < counts.size() ? counts.get(position) : "";
		((TextView) convertView.findViewById(R.id.adas_count)).setText(count);
		return convertView;
	}
}
