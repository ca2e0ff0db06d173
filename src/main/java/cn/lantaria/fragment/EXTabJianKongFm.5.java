package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLongClickListener, // GPS地图
		AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

	private AMap aMap;

	// 数据集合
	public Vehicle selectVehicle;
	public UserSetting userSetting;
	private Handler mainHandler;
	private LatLng centerlatlnt;

	public AutoCompleteTextView sousuoTxt;
	LinearLayout tbsm;

	// 地图上的图标最大显示数量
	private static int SHOW_MAX_SHEBEI = 200;

	// 存放用户选择后动态显示的设备
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
	public boolean isshuaxin = false;

	private Marker marker = null;
	private int ZHUIZONG_STATE = 0;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	private float maxzoom = 0;

	public boolean getMarkerByScreenMarks(Vehicle vhc, Marker mk) {
		List<Marker> list;
		try {
			list = aMap.getMapScreenMarkers();
			if (list != null && list.size() > 0 && !list.contains(mk)) {
				for (Marker tmp : list) {
					if (tmp.getTitle().indexOf(vhc.getId().toString()) > -1) {
						break;
					}
				}
			}
		} catch (Exception ex) {
		}
		return true;
	}

	/**
	 * ***************************************
	 * 个人用户查询区域内的设备
	 * ****************************************
	 */
	public void loadVehiclesByRangeInUser() {

		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			if (ZHUIZONG_STATE == 1)// 追踪选中的设备
			{
				MarkerOptions markerOption = EXMapTool.addZhuiZongMarker(getActivity(), aMap, selectVehicle, false);
				Log.i("ceshibb11==", "ceshibb11");
				marker = aMap.addMarker(markerOption);
				ZHUIZONG_Marker.add(marker);
			}
		} else {
			if (EXData.kind == 1) {
				// 车机，到其他接口上拿设备以自己权限为准，不能用当前选中的设备
			} else {
				return;
			}
		}

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		if (EXData.kind == 0) {
			params.addBodyParameter("version", "3");
			params.addBodyParameter("method", "loadVehiclesByRangeInUser");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			if (centerlatlnt != null && MapAbout.isOnMapmarker(aMap, centerlatlnt)) {
				params.addBodyParameter("lng", centerlatlnt.longitude + "");
				params.addBodyParameter("lat", centerlatlnt.latitude + "");
				System.out.println("所有刷新区域经纬度==1");
			} else if (selectVehicle != null && MapAbout.isOnMapmarker(aMap, new LatLng(
					selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(),
					selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()))) {
				Log.i("vvbbbcc333===", selectVehicle.getName());
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
				LatLng zx = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(), //lat
						selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()); //lng
				System.out.println("所有刷新区域经纬度==2");
			} else if (aMap.getCameraPosition() != null
					&& MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target)) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
				LatLng latlngt = aMap.getCameraPosition().target;
				System.out.println("所有刷新区域经纬度==3");
			} else if (aMap.getCameraPosition() != null) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
				System.out.println("所有刷新区域经纬度==4");
			} else if (selectVehicle != null) {
				Log.i("vvbbbcc444===", selectVehicle.getName());
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
				System.out.println("所有刷新区域经纬度==5");
			} else {
				params.addBodyParameter("lng", "108.8888");
				params.addBodyParameter("lat", "34.4444");
				System.out.println("所有刷新区域经纬度==6");

			}
			params.addBodyParameter("radius", 1.0E8 + "");

			if (EXData.shebei_map != null && EXData.shebei_map.size() < 10) {

				params.addBodyParameter("maxnum", "100");
			} else if (maxzoom <= 6) {
				params.addBodyParameter("maxnum", "100");
			} else if (maxzoom > 6 && maxzoom <= 11) {
				params.addBodyParameter("maxnum", "500");
			} else {
				params.addBodyParameter("maxnum", "1000");
			}
		} else if (EXData.kind == 1) {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "loadVehiclesInVehicle");
			params.addBodyParameter("vid", EXData.vid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			Log.i("pppoo===",
					url + "?version=" + EXData.version + "&method=loadVehiclesInVehicle&vid=" + EXData.vid + "&key="
							+ "***" + "&timestamp=" + EXData.timestamp);
		} else if (EXData.kind == -1) {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "loadVehiclesInVehicle");
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			params.addBodyParameter("key", "experience");
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			System.out.println("所有刷新数据是" + url + "?version=" + EXData.version + "&method=loadVehiclesInVehicle&vid="
					+ selectVehicle.getId() + "&key=experience&timestamp=" + EXData.timestamp);
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (GlobalApplication.activitylist.size() > 1) {
						String jsonString = responseInfo.result;
						if (jsonString != null) {
							JSONObject json = HelpUtil.getJSONObject(jsonString);
							Log.i("所有刷新===========", jsonString);
							JSONArray jsonArr = json.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								FragmentActivity activity = getActivity();
								if (activity == null) {
									break;
								}
								JSONObject jsonObj = jsonArr.getJSONObject(i);
								Vehicle vehicle = EXData.jsonObjToVhcByKind(jsonObj, EXData.kind);

								// 判断是否是车机登入方式，车机登入方式射防数据使用索引方式
								if (EXData.kind == 1) {

									int stopdef = jsonObj.getInt("stopDefDis");
									if (EXData.shefangVhcId.size() == 0) {
										if (stopdef > 0 && stopdef <= 5000) {
											SheFangData sh = new SheFangData();
											sh.setVhcId(jsonObj.getInt("id"));
											sh.setDis(stopdef);
											sh.setLat(jsonObj.getDouble("stopDefLat") + jsonObj.getDouble("lat_xz"));
											sh.setLng(jsonObj.getDouble("stopDefLng") + jsonObj.getDouble("lng_xz"));
											EXData.shefangVehicle.add(sh);
											EXData.shefangVhcId.add(jsonObj.getInt("id"));
										}
									} else {
										sheFangUpdata(jsonObj.getInt("stopDefDis"),
												(jsonObj.getDouble("stopDefLat") + jsonObj.getDouble("lat_xz")),
												(jsonObj.getDouble("stopDefLng") + jsonObj.getDouble("lng_xz")),
												jsonObj.getInt("id"));
									}
								} else {
									Log.i("youyouyou1599",
											"youyouyou99==" + movemarks.size() + "," + EXData.shebei_marker_map.size());
									sheFangUpdata(jsonObj.getInt("stopDefDis"),
											(jsonObj.getDouble("stopDefLat") + jsonObj.getDouble("lat_xz")),
											(jsonObj.getDouble("stopDefLng") + jsonObj.getDouble("lng_xz")),
											jsonObj.getInt("id"));
								}
								if (vehicle.isOnline()) {
									if (EXData.onlinevhccount.indexOf(vehicle.getId()) == -1) {
										HelpUtil.addOnlineId(EXData.shebeiId_list, vehicle.getId());
									}
								} else {
									HelpUtil.removeInteger(EXData.onlinevhccount, vehicle.getId());
								}
								vehicle.setOverdueDays(HelpUtil.convertIntKey(jsonObj, "overdueDays"));

								EXData.shebei_map.put(vehicle.getId() + "", vehicle);

								isshuaxin = true;
								if (selectVehicle == null) {
									addSheBeiToMap(activity, vehicle);
									centerVhcMark(vehicle);

									selectVehicle = vehicle;
									EXData.currvhc = selectVehicle;
									mainHandler.sendEmptyMessage(3);
									mainHandler.sendEmptyMessage(7);
									System.out.print("11111111111111====");

								} else if (selectVehicle.getId().intValue() == vehicle.getId().intValue()) {

									addSheBeiToMap(activity, vehicle);
									if (EXData.kind == 1 || ZHUIZONG_STATE == 1)// 车机版本直接定位到选中的设备
									{
										centerVhcMark(vehicle);
									}
									selectVehicle = vehicle;
									EXData.currvhc = selectVehicle;
									Log.i("gghh1u07==", "gghh1u07==");
									showSheBeiInfo(vehicle.getId());
									mainHandler.sendEmptyMessage(7);
									System.out.print("21111111111111====");
								} else if (userSetting.getShowOtherSheBei()) // 判断是否需要显示其他设备
								{

									if (EXData.shebei_marker_map.get(vehicle.getId() + "") != null
											|| (EXData.shebei_marker_map.size() < SHOW_MAX_SHEBEI)) {
										Log.i("youyouyougg1513",
												"youyouyou1313==" + movemarks.size() + "," + EXData.shebei_marker_map.size());
										addSheBeiToMap(activity, vehicle);
										if (EXData.kind == 1)// 车机版本直接定位到选中的设备
										{
											centerVhcMark(vehicle);
										}
										System.out.print("31111111111111====");
									}
								}

							}

							Intent intent2 = new Intent();
							intent2.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(intent2);
							EXData.timestamp = json.getLong("timestamp");
							// 发广播过去,经纬度数据
							Intent intent3 = new Intent();
							intent3.setAction("cn.lantaria.vhc.jiejing.refresh");
							intent3.putExtra("lat",
									selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent3.putExtra("lng",
									selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent3);

							// 发广播给导航界面
							Intent intent4 = new Intent();
							intent4.setAction("cn.lantaria.map.daohang");
							intent4.putExtra("lat",
									selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent4.putExtra("lng",
									selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent4);
						}
					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	
	/**
	 * ***************************************
	 * 设备点击触发事件监听
	 * ****************************************
	 */

	@Override
	public boolean onMarkerClick(final Marker mrk) {
		// 设备切换
		if (tbsm.getVisibility() == View.VISIBLE) {
			tbsm.setVisibility(View.GONE);
		}
		showInfo = 0;
		if (mrk.getTitle().indexOf("s") > -1) {

			String vhcid = mrk.getTitle().replaceAll("s", "");
			Vehicle vhc = EXData.shebei_map.get(vhcid);
			try {
				getShebeiIndex(Integer.parseInt(vhcid));
			} catch (Exception e) {
			}
			if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vhc.getId().intValue()) {
				cancelZhuiZong();

			}

			selectVehicle = vhc;
			Log.i("vvbbbcc111===", selectVehicle.getName());
			EXData.currvhc = selectVehicle;
			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.clearFocus();

			// 设备图标恢复状态
			EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
			EXMapTool.getIconState(selectVehicle);
			x.task().post(new Runnable() {// 异步方式调用sdk内部接口

				@Override
				public void run() {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(14));
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(mrk.getPosition()));

				}

			});

		}

		return false;
	}


	/**
	 * ***************************************
	 * 监听
	 * ****************************************
	 */

	/**
	 * 显示多个覆盖物在界面上的infowindow
	 */
	@Override
	public View getInfoContents(Marker marker) {

		View infoContent = null;
		if (marker.getTitle().indexOf("s") > -1) {
			// 自定义infowindow
			infoContent = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			infoContent.getBackground().setAlpha(200);
			this.renderVhc(marker, infoContent);
		}
		// 标题含m的为标注
		else if (marker.getTitle().indexOf("m") > -1) {
			// 自定义infowindow
			infoContent = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			infoContent.getBackground().setAlpha(200);
			this.renderMarker(marker, infoContent, 0);
		}
		// 标题含t的为标注
		else if (marker.getTitle().indexOf("t") > -1) {
			// 自定义infowindow
			infoContent = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			infoContent.getBackground().setAlpha(200);
			this.renderMarker(marker, infoContent, 1);

		} else if (marker.getTitle().indexOf("z") > -1) {
			// 自定义infowindow
			infoContent = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			infoContent.getBackground().setAlpha(200);
			String vhcid = marker.getTitle().substring(marker.getTitle().indexOf("&") + 1);
			String message = marker.getSnippet();

			TextView dis = (TextView) infoContent.findViewById(R.id.marker_message);
			dis.setText(message);
		}

		return infoContent; // 返回该view，界面显示该view
	}

	int showInfo = 0;// 解决地图点击后不能隐藏infowindow

	@Override
	public void onMapClick(LatLng point) {

		if (showInfo == 0) {
			showInfo = 1;
			return;
		} else {

			for (Marker mk : EXData.shebei_marker_map.values()) {
				mk.hideInfoWindow();
			}

			try {
				for (SmoothMoveMarker smk : movemarks.values()) {
					if (smk != null) {
						smk.getMarker().hideInfoWindow();
					}
				}
			} catch (Exception e) {
			}

			if (tbsm.getVisibility() == View.VISIBLE) {
				tbsm.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 显示单个覆盖物在界面上的infowindow
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;

		if (marker.getTitle().indexOf("s") > -1) {
			// 自定义infowindow
			infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			infoWindow.getBackground().setAlpha(200);
			renderVhc(marker, infoWindow);

		}
		// 标题含m的为标注
		else if (marker.getTitle().indexOf("m") > -1) {
			// 自定义infowindow
			infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			this.renderMarker(marker, infoWindow, 0);
		}
		// 标题含t的为标注
		else if (marker.getTitle().indexOf("t") > -1) {
			// 自定义infowindow
			infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			this.renderMarker(marker, infoWindow, 1);

		} else if (marker.getTitle().indexOf("z") > -1) {
			// 自定义infowindow
			infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			infoWindow.getBackground().setAlpha(200);
			String vhcid = marker.getTitle().substring(1);
			String message = marker.getSnippet();

			TextView dis = (TextView) infoWindow.findViewById(R.id.marker_message);
			dis.setText(message);
		}

		return infoWindow;
	}

}
