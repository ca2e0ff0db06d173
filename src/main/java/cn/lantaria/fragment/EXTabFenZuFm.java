/*
 * Shows vehicle groups and then marker groups as one expandable list, rebuilt from the global
 * EXData trees. groupData and childData are parallel lists, so the child click handler can find an
 * item by group and child position and open it on the monitoring page. A rebuild happens when the
 * view is created, when the fragment becomes visible again and when the refresh broadcast arrives;
 * it does nothing while the view is gone.
 */
package cn.lantaria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组页面：车辆分组和标注分组
 */
public class EXTabFenZuFm extends Fragment {

	private ExpandableListView listView;

	private final List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

	/**
	 * Entry i holds the children of group i in groupData; the two lists are cleared and filled
	 * together.
	 */
	private final List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshSheBeiFenZu();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ex_tab_fenzu, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.fenzu_list);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Map<String, String> child = childData.get(groupPosition).get(childPosition);
				EXRootActivity root = (EXRootActivity) getActivity();
				root.showJianKong();
				// Children carry their id as a string and a type: "s" opens vehicle info, and
				// anything else opens marker info.
				int itemId = Integer.parseInt(child.get("id"));
				if ("s".equals(child.get("type"))) {
					root.jiankongFm.showSheBeiInfo1(itemId);
				} else {
					root.jiankongFm.showBiaoZhuInfo(itemId);
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		getActivity().registerReceiver(receiver, new IntentFilter("cn.lantaria.vhc.fenzu.refresh"));
		refreshSheBeiFenZu();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
		// Clearing the view makes later broadcasts and rebuild calls return early.
		listView = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			rebuild(); // 切到分组页签时显示最新的车辆和标注
		}
	}

	/** 刷新车辆分组 */
	public void refreshSheBeiFenZu() {
		rebuild();
	}

	/** 刷新标注分组 */
	public void refreshBiaoZhuFenZu() {
		rebuild();
	}

	private void rebuild() {
		if (listView == null) {
			return;
		}
		groupData.clear();
		childData.clear();
		for (Group g : EXData.shebei_tree_data) {
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// 组内车辆在 shebei_tree_datagroup 里（同 id 取最后加载的一份）
			Group full = g;
			for (Group d : EXData.shebei_tree_datagroup) {
				if (d.getId().equals(g.getId())) {
					full = d;
				}
			}
			for (Vehicle v : full.getList()) {
				children.add(item(v.getName(), "s", v.getId()));
			}
			// Vehicle group rows read as "name (onlines/total)", for example "Fleet (3/10)".
			groupData.add(item(g.getName() + " (" + g.getOnlines() + "/" + g.getTotal() + ")", "g", 0));
			childData.add(children);
		}
		for (MarkerGroup mg : EXData.biaozhu_tree_data) {
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// 组内标注在 biaozhu_tree_datagroup 里（同 id 取最后加载的一份），已删除的不在 biaozhu_map
			MarkerGroup full = mg;
			for (MarkerGroup d : EXData.biaozhu_tree_datagroup) {
				if (d.getId().equals(mg.getId())) {
					full = d;
				}
			}
			for (MapMarker m : full.getList()) {
				// Markers absent from biaozhu_map are skipped, so a group may show fewer children
				// than its list holds.
				if (EXData.biaozhu_map.containsKey("" + m.getId())) {
					children.add(item(m.getName(), "m", m.getId()));
				}
			}
			groupData.add(item(mg.getName(), "g", 0));
			childData.add(children);
		}
		String[] from = { "name" };
		int[] to = { android.R.id.text1 };
		// A new adapter is set on every rebuild instead of notifying the old one.
		listView.setAdapter(new SimpleExpandableListAdapter(getActivity(), groupData,
				android.R.layout.simple_expandable_list_item_1, from, to, childData,
				android.R.layout.simple_list_item_1, from, to));
	}

	/**
	 * Builds one row map; id is stored as a string and is 0 for group rows.
	 */
	private static Map<String, String> item(String name, String type, Integer id) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", name);
		m.put("type", type);
		m.put("id", String.valueOf(id));
		return m;
	}
}
