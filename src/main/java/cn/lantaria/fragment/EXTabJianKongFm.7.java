package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import java.util.HashMap;
import java.util.Map;
import org.xutils.x;

/**
 * This is the map tab fragment. It handles map, marker, camera and click callbacks for vehicles,
 * labels, photos and guard circles.
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener,
		AMap.OnMapTouchListener, AMap.OnMapClickListener {
	private Context context;
	private AMap aMap;

	public SlidingMenu ex_tab_jiankong;

	public MapView mapView;

	public AutoCompleteTextView sousuoTxt;

	public Vehicle selectVehicle;

	public UserSetting userSetting;

	public boolean isshuaxin = false;
	private Circle circle = null;
	private Marker marker = null;
	private LatLng centerlatlnt;

	private LatLng lefttoplatlnt;
	private String str_latlng = "";
	/**
	 * A value of 1 means tracking is on. Selecting another vehicle cancels it.
	 */
	private int ZHUIZONG_STATE = 0;
	private float maxzoom = 0f;

	public int shefangindex = -1;
	public static boolean isok;
	MapMarker mapmarker = null;
	private double rightlat = 0;
	private double rightlng = 0;
	private double leftlat = 0;
	private double leftlng = 0;

	/**
	 * This holds the last position handled for each vehicle id, used to decide whether to
	 * recenter.
	 */
	private Map<Integer, LatLng> movelatlngs1 = new HashMap<Integer, LatLng>();

	// 标注信息窗口
	private TextView marker_message;
	private Button tixing;
	private Button markerbtn_daohang;

	TextView marker_lanlat;
	Button button_queren;
	Button button_quxiao;
	Button button_daohang;

	@Override
	public void onInfoWindowClick(Marker clickedMarker) {
		clickedMarker.hideInfoWindow();
	}

	@Override
	public void onMapLoaded() {
		initData();
	}

	/**
	 * Type 0 fills the label info view from the marker snippet. Any other type shows str_latlng
	 * with confirm, cancel and navigation buttons.
	 */
	public void renderMarker(final Marker marker, final View view, int type) {
		if (type == 0) {
			String snippet = marker.getSnippet();
			marker_message = (TextView) view.findViewById(R.id.marker_message);
			tixing = (Button) view.findViewById(R.id.tixing);
			markerbtn_daohang = (Button) view
					.findViewById(R.id.markerbtn_daohang);
			tixing.setOnClickListener(this);
			markerbtn_daohang.setOnClickListener(this);
			// This listener replaces the one set on the line above, so clicks on the navigation
			// button run this code.
			markerbtn_daohang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isok = false;
					// With no current location yet, navigation is skipped and a toast is shown.
					if (EXData.dangqianLatLng == null) {
						Toast.makeText(getActivity(), "正在获取位置信息",
								Toast.LENGTH_LONG).show();
						return;
					}
					autonAvi(
							new LatLng(EXData.dangqianLatLng.latitude,
									EXData.dangqianLatLng.longitude),
							new LatLng(marker.getPosition().latitude, marker
									.getPosition().longitude));
				}
			});
			marker_message.setText(snippet);
			getMarker(marker.getTitle());// title有前缀m
		} else {
			marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
			button_queren = (Button) view.findViewById(R.id.button_queren);
			button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
			button_daohang = (Button) view.findViewById(R.id.button_daohang);
			button_quxiao.setOnClickListener(this);
			button_queren.setOnClickListener(this);
			button_daohang.setOnClickListener(this);
			// As above, this listener replaces the fragment-wide listener for button_daohang.
			button_daohang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isok = false;
					if (EXData.dangqianLatLng == null) {
						Toast.makeText(getActivity(), "正在获取位置信息",
								Toast.LENGTH_LONG).show();
						return;
					}
					autonAvi(
							new LatLng(EXData.dangqianLatLng.latitude,
									EXData.dangqianLatLng.longitude),
							new LatLng(marker.getPosition().latitude, marker
									.getPosition().longitude));
				}
			});
			marker_lanlat.setText(str_latlng);
		}
	}

	private void getMarker(String title) {
		// replace drops every "m" in the title, not just the prefix. For example, "m12" becomes
		// "12", so biaozhu_map keys must contain no other "m".
		title = title.replace("m", "");
		mapmarker = EXData.biaozhu_map.get(title);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		centerlatlnt = position.target;// 屏幕中心点
		// The screen point (0, height) is the bottom-left corner, whatever the field name says.
		lefttoplatlnt = aMap.getProjection().fromScreenLocation(
				new Point(0, mapView.getHeight()));// 左下角坐标
		maxzoom = position.zoom;// 获取缩放级别
		getRigion();// 获取屏幕四个顶点的经纬度(屏幕右上和左下已经够了)
		if (!EXData.dianjiflag) {
			boolean touchflag = EXData.touchflag;
		}
		// dianjiflag is cleared after every finished camera change, so it covers only one move.
		EXData.dianjiflag = false;
	}

	/*
	 * 获取屏幕右上角和左下角的经纬度
	 */
	private void getRigion() {
		// farRight and nearLeft span the visible rectangle used by showSheBeiInfo1 to decide
		// whether to recenter.
		VisibleRegion vr = aMap.getProjection().getVisibleRegion();
		rightlat = vr.farRight.latitude;
		rightlng = vr.farRight.longitude;
		leftlat = vr.nearLeft.latitude;
		leftlng = vr.nearLeft.longitude;
	}

	public void showSheBeiInfo(final int vehicleid) {
		Vehicle currVhc = EXData.shebei_map.get("" + vehicleid);

		// 手动选择了其他车辆,取消追踪状态
		if (userSetting.getMapProvider() == 0) {
			// When ZHUIZONG_STATE is 1, selectVehicle must be non-null, because its id is read
			// here.
			if (ZHUIZONG_STATE == 1 && currVhc != null
					&& selectVehicle.getId().intValue() != currVhc.getId().intValue()) {
				cancelZhuiZong();
			}
		}

		if (currVhc != null) {
			selectVehicle = currVhc;
			EXData.currvhc = selectVehicle;
			System.out.print("显示的车辆是" + currVhc.getName());
			Marker marker = EXData.shebei_marker_map.get(""
					+ selectVehicle.getId());
			System.out.print("显示的车辆是11" + marker);
			MarkerOptions mk = EXMapTool.addVhcMarker(getActivity(), aMap,
					selectVehicle, userSetting.getShowSheBeiName());
			System.out.print("显示的车辆是22" + marker);

			Log.i("ceshibbaa01==", "ceshibbaa01");
			final Marker mkr = UpdateMark(mk, marker, currVhc);

			System.out.print("显示的车辆是33" + mkr);

			// The camera move and info window are posted so they run after this method returns,
			// once the marker is in place.
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (mkr != null) {// 选择车辆移动到地图中心
						// A refresh call recenters only when shuXinData is "0". The flag is
						// consumed by this one call.
						if (isshuaxin) {
							if (EXData.shuXinData.equals("0")) {
								aMap.animateCamera(CameraUpdateFactory
										.changeLatLng(mkr.getPosition()));
							}
							isshuaxin = false;
						} else {
							aMap.animateCamera(CameraUpdateFactory
									.changeLatLng(mkr.getPosition()));
						}
					}

					// 弹出vehicle信息框
					if (mkr != null) {
						Log.i("gghh1u04==", "gghh1u04");
						mkr.showInfoWindow();
					}
				}
			});

			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();
		}
	}

	/**
	 * 设备
	 * 
	 * @param vhcId
	 */
	public void showSheBeiInfo1(final int vhcId) {
		// Unlike showSheBeiInfo, this uses the stored marker as is and takes the new position from
		// addVhcMarker.
		Vehicle currVhc = EXData.shebei_map.get("" + vhcId);

		// 手动选择了其他车辆,取消追踪状态
		if (userSetting.getMapProvider() == 0) {
			if (ZHUIZONG_STATE == 1 && currVhc != null
					&& selectVehicle.getId().intValue() != currVhc.getId().intValue()) {
				cancelZhuiZong();
			}
		}

		if (currVhc != null) {
			selectVehicle = currVhc;
			EXData.currvhc = selectVehicle;
			System.out.print("显示的车辆是" + currVhc.getName());
			final Marker mkr = EXData.shebei_marker_map.get(""
					+ selectVehicle.getId());

			System.out.print("显示的车辆是11" + mkr);
			final MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
					aMap, selectVehicle, userSetting.getShowSheBeiName());
			System.out.print("显示的车辆是22" + mkr);

			Log.i("ceshibbaa01==", "ceshibbaa01");

			System.out.print("显示的车辆是33" + mkr);

			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (mkr != null) {// 选择车辆移动到地图中心
						if (isshuaxin) {
							if (EXData.shuXinData.equals("0")) {
								// The camera moves only when the position stored for this vehicle
								// lies outside the visible rectangle from getRigion. The
								// comparisons are strict, so a point on an edge counts as outside.
								// Example: bounds lat 30–31 and lng 120–121 with a stored point of
								// 31.2, 120.5 recenters the map. If no position is stored yet, the
								// map does not move.
								if (movelatlngs1.get(vhcId) != null
										&& (!(movelatlngs1.get(vhcId).latitude < rightlat
												&& movelatlngs1.get(vhcId).latitude > leftlat
												&& movelatlngs1.get(vhcId).longitude < rightlng && movelatlngs1
												.get(vhcId).longitude > leftlng))) {
									aMap.animateCamera(CameraUpdateFactory
											.changeLatLng(markerOptions
													.getPosition()));
									Log.i("mmmkkk05==",
											markerOptions.getPosition().latitude
													+ ","
													+ markerOptions
															.getPosition().longitude);
								}
							}
							isshuaxin = false;
						} else {
							if (movelatlngs1.get(vhcId) != null
									&& (!(movelatlngs1.get(vhcId).latitude < rightlat
											&& movelatlngs1.get(vhcId).latitude > leftlat
											&& movelatlngs1.get(vhcId).longitude < rightlng && movelatlngs1
											.get(vhcId).longitude > leftlng))) {
								aMap.animateCamera(CameraUpdateFactory
										.changeLatLng(markerOptions
												.getPosition()));
							}
						}
						// The new position is stored only after the test, so the next call
						// compares against this one. The rectangle test assumes leftlng is less
						// than rightlng.
						movelatlngs1.put(vhcId, markerOptions.getPosition());
					}

					// 弹出vehicle信息框
					if (mkr != null) {
						Log.i("gghh1u04==", "gghh1u04");
						mkr.showInfoWindow();
					}
				}
			});

			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();
		}
	}

	/**
	 * 标注信息
	 * 
	 * @param markerId
	 */
	public void showBiaoZhuInfo(final int markerId) {
		// The old marker is removed first, so each label has only one marker on the map.
		Marker obj = EXData.biaozhu_marker_map.get("" + markerId);
		if (obj != null) {
			obj.remove();
		}
		// biaozhu_map must hold markerId, because mk.getId() is read below.
		MapMarker mk = EXData.biaozhu_map.get("" + markerId);
		obj = EXMapTool.addMarkerForMarker(getActivity(), aMap, mk);
		// The new marker is stored under mk's own id, not under markerId.
		EXData.biaozhu_marker_map.put("" + mk.getId(), obj);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(obj.getPosition()));
		Log.i("gghh1u05==", "gghh1u05");
		obj.showInfoWindow();
	}

	/*
	 * 车辆设防范围设置显示
	 */
	public void Circles() {
		System.out.println("监控设防的车共有:" + EXData.shefangVehicle.size() + "个");
		// Circles are drawn only when isShowSheFangYuan is "0". Each circle is appended in
		// shefangVehicle order.
		if (EXData.isShowSheFangYuan.equals("0")) {
			for (int i = 0; i < EXData.shefangVehicle.size(); i++) {
				Circle circle = aMap
						.addCircle(new CircleOptions()
								.center(new LatLng(EXData.shefangVehicle.get(i)
										.getLat(), EXData.shefangVehicle.get(i)
										.getLng()))
								.radius(EXData.shefangVehicle.get(i).getDis())
								// 设置圆的半径
								.strokeColor(Color.WHITE)
								// 设置圆边框的颜色
								.fillColor(Color.parseColor("#7f387ede"))
								.strokeWidth(2));// 设置圆边框的宽度
				System.out.println("设防" + i + ":经纬度"
						+ EXData.shefangVehicle.get(i).getLat() + "/"
						+ EXData.shefangVehicle.get(i).getLng() + "半径"
						+ EXData.shefangVehicle.get(i).getDis());
				EXData.shefangCircle.add(circle);
			}
		}
	}

	/**
	 * 当前监控的车为中心进行设防
	 * 
	 * @param distance
	 */
	public void sheFang(int distance) {
		System.out
				.print("设防1==========================================================="
						+ distance);
		// Distances from 0 to 5000 inclusive are accepted. Negative values are rejected with the
		// same message.
		if (distance < 0 || distance > 5000) {
			Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
			return;
		}
		System.out.print("EXData.shefangVhcId="
				+ EXData.shefangVhcId.size());
		// shefangVehicle, shefangVhcId and shefangCircle are parallel lists that share one index
		// per vehicle. Circles are added only while isShowSheFangYuan is "0", so this alignment
		// holds only when circles are shown.
		shefangindex = EXData.shefangVhcId
				.indexOf(selectVehicle.getId());
		System.out.println("index==" + shefangindex);
		SheFangData shefang = new SheFangData();
		// The old entry is removed and the new one is appended, so a replaced vehicle moves to the
		// end of all three lists.
		if (shefangindex > -1) {// 设防是否重复
			// shefangindex is an int, so this removes by position. Changing it to Integer would
			// call remove(Object) and delete a matching value instead.
			EXData.shefangVehicle.remove(shefangindex);// 删除重复车辆
			EXData.shefangVhcId.remove(shefangindex);
			if (EXData.isShowSheFangYuan.equals("0")) {
				EXData.shefangCircle.get(shefangindex).remove();// 删除重复车辆的范围圈
				EXData.shefangCircle.remove(shefangindex);// 删除重复车辆的范围圈
			}
			System.out.println("删除原来的设防");
			System.out.println("设防个数b==" + EXData.shefangVehicle.size());
			System.out.println("设防圈数b==" + EXData.shefangCircle.size());
			shefang.setVhcId(selectVehicle.getId());
			shefang.setDis(distance);
			// The circle center is the reported position plus its lat_xz/lng_xz offset.
			shefang.setLat((double) (selectVehicle.getLat() + selectVehicle
					.getLat_xz()));
			shefang.setLng((double) (selectVehicle.getLng() + selectVehicle
					.getLng_xz()));
			EXData.shefangVehicle.add(shefang);
			EXData.shefangVhcId.add(selectVehicle.getId());
		} else {
			shefang.setVhcId(selectVehicle.getId());
			shefang.setDis(distance);
			shefang.setLat((double) (selectVehicle.getLat() + selectVehicle
					.getLat_xz()));
			shefang.setLng((double) (selectVehicle.getLng() + selectVehicle
					.getLng_xz()));
			EXData.shefangVehicle.add(shefang);
			EXData.shefangVhcId.add(selectVehicle.getId());
		}
		System.out.println("新设防distance"
				+ distance
				+ "设防经纬度"
				+ Double.valueOf(selectVehicle.getLat().floatValue() + selectVehicle
						.getLat_xz().floatValue())
				+ "//"
				+ Double.valueOf(selectVehicle.getLng().floatValue() + selectVehicle
						.getLng_xz().floatValue()));
		if (EXData.isShowSheFangYuan.equals("0")) {
			Circle circle = aMap.addCircle(new CircleOptions()
					.center(new LatLng(shefang.getLat(), shefang.getLng()))
					.radius(shefang.getDis())
					// 设置圆的半径
					.strokeColor(Color.WHITE)
					// 设置圆边框的颜色
					.fillColor(Color.parseColor("#7f387ede"))
					.strokeWidth(2));// 设置圆边框的宽度
			EXData.shefangCircle.add(circle);
			System.out.println("设防个数c==" + EXData.shefangVehicle.size());
			System.out.println("设防圈数c==" + EXData.shefangCircle.size());
		}
	}

	/*
	 * 设防处理 参数距离,设防圆纬度，经度(经纬度含有小车的相对位移)
	 */
	@SuppressWarnings("static-access")
	public void sheFangUpdata(int distance, Double slat, Double slng,
			int currvehicleid) {
		System.out
				.print("设防2==========================================================="
						+ distance);
		System.out.println("设防distance" + distance + "设防圈数lat//lng"
				+ slat + "//" + slng + "当前车辆id" + currvehicleid);
		System.out.println("设防个数a==" + EXData.shefangVehicle.size() + "设防圈数a=="
				+ EXData.shefangCircle.size());

		shefangindex = EXData.shefangVhcId
				.indexOf(selectVehicle.getId());
		System.out.println("刷新index==" + shefangindex);

		SheFangData shefang = new SheFangData();
		// When circles are hidden, this method changes nothing.
		if (EXData.isShowSheFangYuan.equals("0")) {
			if (shefangindex > -1) {// 设防是否重复
				System.out.println("替换设防");
				EXData.shefangVehicle.remove(shefangindex);// 删除重复车辆
				EXData.shefangVhcId.remove(shefangindex);
				if (EXData.isShowSheFangYuan.equals("0")) {
					EXData.shefangCircle.get(shefangindex).remove();// 删除重复车辆的范围圈
					EXData.shefangCircle.remove(shefangindex);// 删除重复车辆的范围圈
				}
				System.out.println("删除原来的设防");
				System.out.println("设防个数b==" + EXData.shefangVehicle.size());
				System.out.println("设防圈数b==" + EXData.shefangCircle.size());
				// Here the range is 1 to 5000. A distance of 0 removes the existing entry without
				// adding a new one.
				if (distance > 0 && distance <= 5000) {
					shefang.setVhcId(currvehicleid);
					shefang.setDis(distance);
					// 车辆设防初始经纬度
					shefang.setLat(slat);// 车辆设防设防圈数lat
					shefang.setLng(slng);// 车辆设防设防圈数lng

					EXData.shefangVehicle.add(shefang);
					EXData.shefangVhcId.add(currvehicleid);

					Circle circles = aMap.addCircle(new CircleOptions()
							.center(
									new LatLng(shefang.getLat(), shefang
											.getLng()))
							.radius(shefang.getDis())// 设置圆的半径
							.strokeColor(Color.WHITE)// 设置圆边框的颜色
							.fillColor(Color.parseColor("#7f387ede"))
							.strokeWidth(2));// 设置圆边框的宽度
					EXData.shefangCircle.add(circles);
				}
			} else {
				if (shefangindex == -1) {
					System.out.println("重新设防");
					if (distance > 0 && distance <= 5000) {
						shefang.setVhcId(currvehicleid);
						shefang.setDis(distance);
						// 车辆设防初始经纬度
						shefang.setLat(slat);// 车辆设防设防圈数lat
						shefang.setLng(slng);// 车辆设防设防圈数lng
						EXData.shefangVehicle.add(shefang);
						EXData.shefangVhcId.add(currvehicleid);
						Circle circles = aMap.addCircle(new CircleOptions()
								.center(
										new LatLng(shefang.getLat(), shefang
												.getLng()))
								.radius(shefang.getDis())// 设置圆的半径
								.strokeColor(Color.WHITE)// 设置圆边框的颜色
								.fillColor(Color.parseColor("#7f387ede"))
								.strokeWidth(2));// 设置圆边框的宽度
						EXData.shefangCircle.add(circles);
					}
				}
			}
		}
		System.out.println("设防个数b==" + EXData.shefangVehicle.size());
		System.out.println("设防圈数b==" + EXData.shefangCircle.size());
	}

	/**
	 * vhcPhoto
	 * 
	 * @param vp
	 */
	public void showPhoto(VhcPhoto vp) {
		// The center view is shown first, so the map is visible when the camera moves.
		ex_tab_jiankong.showCenterView();

		MarkerOptions mk = EXMapTool.addPhotoMarker(getActivity(), aMap, vp);
		Log.i("ceshibb22==", "ceshibb22");
		// The photo marker is not stored in any map, so each call adds another marker.
		Marker mkr = aMap.addMarker(mk);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr.getPosition()));
		Log.i("gghh1u00==", "gghh1u00");
		mkr.showInfoWindow();
	}

}
