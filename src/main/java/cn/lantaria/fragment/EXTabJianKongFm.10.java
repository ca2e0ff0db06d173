package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
		AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener,
		AMap.OnMapClickListener {

	private AMap aMap;

	// Model
	public UserSetting userSetting;

	private Context context;

	private List<Circle> list = new ArrayList<Circle>();

	private ArrayList<Vehicle> mFilterData;

	public class MyAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			int i = 0;
			if (mFilterData != null && mFilterData.size() > 0) {
				i = mFilterData.size();
			}

			return i;
		}

		@Override
		public Object getItem(int position) {
			// Returns the vehicle name, or an empty string when there is no filtered data.
			String vhc = "";
			if (mFilterData != null && mFilterData.size() > 0) {
				vhc = mFilterData.get(position).getName();

			}

			return vhc;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_autosearch, null);
			TextView name = (TextView) view.findViewById(R.id.jk_autosearch);
			TextView vhc_state = (TextView) view.findViewById(R.id.jk_vhcstate);

			Vehicle vhc = null;
			if (mFilterData != null && mFilterData.size() > 0) {
				vhc = mFilterData.get(position);
				Resources resource = context.getResources();
				if (vhc != null) {

					int state = EXMapTool.getIconState(vhc);

					String txt = "";

					// An online vehicle that is neither driving nor alarmed keeps the layout's
					// default text colour.
					if (!vhc.isOnline()) {
						txt = context.getString(R.string.vhcoff);
					} else {
						txt = context.getString(R.string.vhconline);
					}
					if (!vhc.isOnline()) {

						vhc_state.setTextColor(resource.getColor(R.color.gary));

					}
					// A state of 0 overrides the online or offline text with the driving label and
					// colour, whether or not the vehicle is online.
					if (state == 0) {
						txt = context.getString(R.string.vhcdriving);
						vhc_state.setTextColor(resource
								.getColor(R.color.ex_login_ziti));

					}
					// The alarm label is checked last, so it wins over both driving and online; it
					// applies only to online vehicles whose state text contains the alarm string.
					if (vhc.isOnline()) {
						int fxalarm = vhc.getState().indexOf(
								context.getString(R.string.vhcalarm));
						if (fxalarm > -1) {
							txt = context.getString(R.string.vhcalarm);
							vhc_state.setTextColor(resource
									.getColor(R.color.red));
						}

					}
					name.setText(vhc.getName() + " [" + vhc.getGprs() + "]");
					vhc_state.setText(txt);

				}
			}

			return view;
		}

		@Override
		public Filter getFilter() {

			return new Filter() {

				@Override
				protected void publishResults(CharSequence charSequence,
						FilterResults results) {
					mFilterData = (ArrayList<Vehicle>) results.values;
					// An empty result invalidates the list instead of refreshing it, which clears
					// the drop-down.
					if (results.count > 0) {
						MyAdapter.this.notifyDataSetChanged();
					} else {
						MyAdapter.this.notifyDataSetInvalidated();
					}

				}

				@Override
				protected FilterResults performFiltering(
						CharSequence prefix) {
					Log.d("AutoCompleteTest", String.format("prefix = %s",
							prefix));
					FilterResults results = new FilterResults();
					ArrayList<Vehicle> values = new ArrayList<Vehicle>();

					// The loop condition is checked before each add, so up to 11 vehicles can be
					// returned.
					int k = EXData.shebei_map.values().size();
					// stops collecting once more than 10 matches are found
					for (int i = 0; i < k && values.size() <= 10; i++) {
						Collection<Vehicle> collection = EXData.shebei_map.values();
						ArrayList<Vehicle> vhcs = new ArrayList<Vehicle>(
								collection);
						Vehicle v = vhcs.get(i);
						// A null prefix matches nothing. Otherwise a vehicle matches if the prefix
						// appears anywhere in its name or GPRS value, ignoring case.
						if (prefix != null
								&& (v.getName().toUpperCase()
										.contains(prefix
												.toString()
												.toUpperCase()) || v
										.getGprs()
										.toUpperCase()
										.contains(
												prefix.toString()
														.toUpperCase())
											
										)) {
							values.add(vhcs.get(i));
						}
					}

					results.values = values;
					results.count = values.size();
					return results;
				}
			};
		}

	}

	public class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 获取选择的类型
				int type = intent.getIntExtra("maptype", -1);
				if (aMap == null || userSetting == null) {
					return;
				}
				if (userSetting == null) {
					// 获取当前用户的设置
					userSetting = UserSettingDB.getInstance(
							getActivity().getApplicationContext())
							.findUserSettingByUVId(EXData.uid, EXData.kind);
				}
				// A maptype of -1, or a missing extra, falls back to the saved setting. Values 0
				// and 1 pick normal or satellite and turn traffic off; 2 only turns traffic on and
				// keeps the current map type. Any other value only turns traffic off.
				if (type == -1 && userSetting != null) {

					if (userSetting.getMapType() == 0) {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);

					} else if (userSetting.getMapType() == 1) {

						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					} else if (userSetting.getMapType() == 2) {
						// Return here so traffic is not switched off again below.
						aMap.setTrafficEnabled(true);
						return;
					}
				} else {
					if (type == 0) {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);

					} else if (type == 1) {
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					} else if (type == 2) {

						aMap.setTrafficEnabled(true);
						return;
					}
				}

				aMap.setTrafficEnabled(false);

			} catch (Exception e) {
			}
		}
	}

}
