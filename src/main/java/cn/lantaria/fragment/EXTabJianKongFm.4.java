package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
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
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener ,AMap.OnMapTouchListener,AMap.OnMapClickListener{

	private AMap aMap;

	private Context context;

	public UserSetting userSetting;

	private Marker marker = null;

	private LBSTraceClient lbstraceclient;
	private Handler mainHandler;

	private List<Circle> list = new ArrayList<Circle>();

	public List<LatLng> zzpoints = new ArrayList<LatLng>();
	public List<LatLng> points = new ArrayList<LatLng>();

	private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();
	private static int SHOW_MAX_BIAOZHU = 50;

	private int ZHUIZONG_STATE = 0;// 0 为否，1为追踪
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();

	public Vehicle selectVehicle;

	private List<TraceLocation> tracelist;
	private TraceLocation tracelocation;
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
	private static Polyline currzuizong;

	private static Drawable movedraw;
	private static BitmapDescriptor movebitmap;

	public static LatLng clv;

	public void centerVhcMark(Vehicle vhc) {
		if (vhc != null) {
			if (selectVehicle != null) {
				if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {

					clv = new LatLng(
							vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(),
							vhc.getLng().floatValue() + vhc.getLng_xz().floatValue());
					
					x.task().post(new Runnable() {
						@Override
						public void run() {
							if (!MapAbout.isOnMapmarker(aMap, clv)) {
								aMap.animateCamera(CameraUpdateFactory
										.changeLatLng(clv));
							}
						}
					});
				}

			}
		}
		Log.i("youyouyou1414","youyouyou1414=="+movemarks.size());
	}



	public void addSheBeiToMap(Context context, Vehicle vhc) {
		// 按缩放级别限制屏幕上的标记数量
		if (aMap.getCameraPosition().zoom < 8&&aMap.getMapScreenMarkers().size()<=50) {
			addVhcMarkerToMap(context, vhc);
		}
		if (aMap.getCameraPosition().zoom >= 8&&aMap.getCameraPosition().zoom<=14&&aMap.getMapScreenMarkers().size()<=100) {
			addVhcMarkerToMap(context, vhc);
		}
		if (aMap.getCameraPosition().zoom >= 14&&aMap.getMapScreenMarkers().size()<=200) {
			addVhcMarkerToMap(context, vhc);
		}
	}



	public void addVhcMarkerToMap(Context context, Vehicle vehicle) {
		
		Log.i("ceshibbaa0611==", "ceshibbaa0611=="+vehicle.getId()+","+vehicle.getName());
		Marker hvi = EXData.shebei_marker_map.get("" + vehicle.getId());
		Log.i("ceshibbaa0622==", "ceshibbaa0622=="+hvi);
		LatLng currloc;
		if (hvi == null) {
			currloc = movelatlngs.get(vehicle.getId());
		} else {
			currloc = hvi.getPosition();
		}
		MarkerOptions options = EXMapTool.addVhcMarker(getActivity(), aMap,
				vehicle, userSetting.getShowSheBeiName());

		if (selectVehicle == null) {
			selectVehicle = vehicle;
		}
		if (selectVehicle != null) {
			Log
			.i("youyouyoubb155","youyouyoubb155"+userSetting);
			if (userSetting != null&&userSetting.getJksmooth()==1||userSetting.getJksmooth()==0) {
				// 已有平滑移动的标记时，全部换回普通标记
				if (movemarks != null && movemarks.size() > 0) {
					Log.i("youyouyou","youyouyou=="+movemarks.size());
					for (Integer vid : movemarks.keySet()) {
						if (vid != null && vid > 0) {
							SmoothMoveMarker currsmmarker = movemarks.get(vid);
							Log.i("youyouyou44","youyouyou=="+currsmmarker);
							if (currsmmarker != null) {
								currsmmarker.removeMarker();
								Log.i("youyouyou22","youyouyou=="+movemarks.size());
								
							}
							Log.i("youyouyou33","youyouyou=="+vid);
							Vehicle thisvhc2 = EXData.shebei_map.get(vid);
							Log.i("youyouyou11","youyouyou=="+thisvhc2);
							if (thisvhc2 != null) {
								Log.i("youyouyou","youyouyou");
								MarkerOptions options2 = EXMapTool
										.addVhcMarker(getActivity(), aMap,
												thisvhc2, userSetting
														.getShowSheBeiName());
								
								Log
								.i("youyouyoubb11","youyouyoubb11");
								Log
								.i("ceshibbaa05==", "ceshibbaa05");
								UpdateMark(options2, null, vehicle);	
								
							}

						}
					}
				} else {
					Log
					.i("youyouyoubb122","youyouyou122");
					Log
					.i("ceshibbaa06==", "ceshibbaa06");
					UpdateMark(options, hvi, vehicle);
					zhuiZong(vehicle, options);
				}

			} else {
				int state = EXMapTool.getIconState(vehicle);// 0 正常

				if (ZHUIZONG_STATE == 1
						&& selectVehicle != null
						&& vehicle.getId().intValue() == selectVehicle.getId().intValue()) {
					float juli = juli(currloc, vehicle);
					if (options != null && currloc != null&&vehicle.getState().indexOf("补发")==-1&&vehicle.getState().indexOf("无效")==-1&&state == 0&&juli<1000) {
						points = new ArrayList<LatLng>();
						points.add(currloc);
						points.add(options.getPosition());
						Log
						.i("ggghhrr01===",vehicle.getName());
						startSmoothMoveMarker(options, vehicle, points);
					} else {
						if (options != null && vehicle != null) {
							Log
							.i("youyouyoubb133","youyouyoubb133");
							Log
							.i("ceshibbaa07==", "ceshibbaa07");
							UpdateMark(options, hvi, vehicle);
						}
					}

					zhuiZong(vehicle, options);
				} else {
					Log
					.i("youyouyoubb199","youyouyoubb199"+vehicle.getName());
					UpdateMark(options, hvi, vehicle);
				}
			}
		}
	}

	public void MoveMarker(Vehicle vhc, MarkerOptions options, Marker hvi) {

		try {
			for (SmoothMoveMarker item : movemarks.values()) {
				if (item != null) {
					item.getMarker().hideInfoWindow();
				}
			}
		} catch (Exception e) {

		}
		LatLng currloc;
		Log
		.i("ggghhrr06",vhc.getName()+","+hvi);
		if(hvi==null){
			 currloc = movelatlngs.get(vhc.getId());
				Log
				.i("ggghhrr011",currloc+","+vhc.getName());
		}else{
			currloc = hvi.getPosition();
			Log
			.i("ggghhrr012",currloc+","+vhc.getName());
		}
		int state = EXMapTool.getIconState(vhc);

		if (vhc.isOnline() && currloc != null&&state == 0&&aMap.getCameraPosition().zoom>=10) {
			boolean ismap = MapAbout.isOnMapmarker(aMap, currloc);

			if (ismap) {
				if (aMap.getMapScreenMarkers() != null && aMap.getMapScreenMarkers().size() < 50) {
					if (vhc.getState().toUpperCase().indexOf("LBS") != -1|| vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
						points = new ArrayList<LatLng>();
						points.add(currloc);
						points.add(options.getPosition());
						Log
						.i("ggghhrr02===",vhc.getName());
						startSmoothMoveMarker(options, vhc, points);
					} else {
						updateSmoothMoveMarker(options, vhc, currloc);
					}
				} else {

					if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
						if (vhc.getState().toUpperCase().indexOf("LBS") != -1
								|| vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
							points = new ArrayList<LatLng>();
							points.add(currloc);
							points.add(options.getPosition());
							Log
							.i("ggghhrr03===",vhc.getName());
							startSmoothMoveMarker(options, vhc, points);
						} else {
							updateSmoothMoveMarker(options, vhc, currloc);
						}
					} else {
						Log
						.i("ceshibbaa09==", "ceshibbaa09");
						UpdateMark(options, hvi, vhc);
					}
				}
			} else {
				Log
				.i("ceshibbaa10==", "ceshibbaa10");
				UpdateMark(options, hvi, vhc);
			}
		} else {
			if(options!=null&&hvi!=null){
				Log
				.i("ceshibbaa11==", "ceshibbaa11");
				UpdateMark(options, hvi, vhc);
			}else if(options!=null&&hvi==null){
				Log
				.i("ceshibbaa12==", "ceshibbaa12");
				UpdateMark(options, hvi, vhc);
			}
			
		}

	}

	public void updateSmoothMoveMarker(MarkerOptions options, final Vehicle vhc, LatLng currloc) {
		Log
		.i("经纬度======", currloc.latitude + "//" + currloc.longitude);
		points = new ArrayList<LatLng>();
		points.add(currloc);
		points.add(options.getPosition());

		tracelist = new ArrayList<TraceLocation>();
		tracelocation = new TraceLocation();
		tracelocation.setLatitude(currloc.latitude);
		tracelocation.setLongitude(currloc.longitude);
		tracelocation.setBearing(vhc.getDirect().intValue());
		tracelocation.setSpeed(vhc.getSpeed());
		tracelist.add(tracelocation);
		tracelocation = new TraceLocation();
		tracelocation.setLatitude(options.getPosition().latitude);
		tracelocation.setLongitude(options.getPosition().longitude);
		tracelocation.setBearing(vhc.getDirect().intValue());
		tracelocation.setSpeed(vhc.getSpeed());
		tracelist.add(tracelocation);
		// 纠偏后的轨迹用于平滑移动，失败时使用原始两点
		lbstraceclient.queryProcessedTrace(vhc.getId(), tracelist,
				1, new TraceListener() {

					@Override
					public void onRequestFailed(int lineId, String errorInfo) {

						if (vhc.getId() == lineId) {
							x.task().post(new Runnable() {
								@Override
								public void run() {
									
									Log
									.i("ggghhrr04===",vhc.getName());
									startSmoothMoveMarker(options, vhc, points);
								}
							});
							
						}
					}

					@Override
					public void onTraceProcessing(int lineId, int index,
							List<LatLng> segments) {
					}

					@Override
					public void onFinished(int lineId, List<LatLng> linepoints, int distance,
							int waitingTime) {

						points = linepoints;
						if (vhc.getId() == lineId) {

							x.task().post(new Runnable() {
								@Override
								public void run() {
									Log
									.i("ggghhrr05===",vhc.getName());
									startSmoothMoveMarker(options, vhc, linepoints);
								}
							});
							
						}
					}

				});

	}

	public void startSmoothMoveMarker (final MarkerOptions options, final Vehicle vhc, final List<LatLng> list) {
		try {
			for (SmoothMoveMarker item : movemarks.values()) {
				if (item != null) {
					item.getMarker().hideInfoWindow();
				}
			}
		} catch (Exception e) {

		}

		if(list.isEmpty()){
			return;
		}

		x.task().post(new Runnable() {
			@Override
			public void run() {
				
				Marker hvi =EXData.shebei_marker_map.get(""+vhc.getId());
				
				SmoothMoveMarker smoothMoveMarker = movemarks.get(vhc.getId());
				if (movedraw == null) {
					
					if(vhc.getIcon()!=0){
					movedraw = context.getResources().getDrawable(
							com.amap.api.navi.R.drawable.amap_navi_amap_lbs);
					}else{
					movedraw = context.getResources().getDrawable(
							R.drawable.green_0);
					}
				}
				
				movebitmap = EXMapTool.createVhcIcon(context,
						false, vhc, movedraw);
				if (movebitmap == null) {
					Log
					.i("ceshibbaa13==", "ceshibbaa13");
					UpdateMark(options, hvi, vhc);
				} else {
					if (smoothMoveMarker == null) {
						smoothMoveMarker = new SmoothMoveMarker(aMap);
					}else{
					smoothMoveMarker.setVisible(true);
					smoothMoveMarker.stopMove();
					}
					smoothMoveMarker.setDescriptor(movebitmap);
					Log
					.i("ggghhrr07", ""+movelatlngs.size());
					movelatlngs.put(vhc.getId(), options.getPosition());
					Log
					.i("ggghhrr08",""+movelatlngs.size());
					if (hvi != null) {
						hvi.remove();
						Log
						.i("ceshibbaa0614==", "ceshibbaa0614");
						EXData.shebei_marker_map.remove(""+vhc.getId());
					}
					smoothMoveMarker.setPoints(list);
					smoothMoveMarker.setTotalDuration(userSetting.getInterval().intValue()+8);
					
					smoothMoveMarker.getMarker().setSnippet(
							options.getSnippet());
					smoothMoveMarker.getMarker().setTitle(options.getTitle());
					smoothMoveMarker.startSmoothMove();

					movemarks.put(vhc.getId(), smoothMoveMarker);
				}
				
				
			}
		});
	}

	public Marker UpdateMark(MarkerOptions options, Marker hvi, Vehicle vhc) {
		if (hvi != null) {
			Log.i("ceshibb66t77==", "ceshibb66==="+EXData.shebei_map.size());
			hvi.setTitle(options.getTitle());
			hvi.setSnippet(options.getSnippet());
			hvi.setIcon(options.getIcon());
			if (options.getPosition() != null) {
				hvi.setPosition(options.getPosition());
			}
			hvi.setVisible(true);
		} else {
			SmoothMoveMarker currsmmarker = movemarks.get(vhc.getId());
			if (currsmmarker != null) {
				currsmmarker.setVisible(false);
				currsmmarker.stopMove();
				
			}
			Log.i("ceshibb66t88==", "ceshibb6688==="+EXData.shebei_map.size()+","+vhc.getName());
			hvi = aMap.addMarker(options);
			Log
			.i("gghh1u011==", "gghh1u011=="+vhc.getName());
			EXData.shebei_marker_map.put("" + vhc.getId(), hvi);
		}
		return hvi;
	}

	/*
	 * 追踪
	 */
	public void zhuiZong(Vehicle vhc, MarkerOptions currloc) {

		if (ZHUIZONG_STATE == 1) {
			if (selectVehicle != null) {
				if (vhc.getId().intValue() == selectVehicle.getId().intValue()) {
					
					if (ZHUIZONG_Marker.size() > 0) {
						Marker lastMarker = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
						if (lastMarker != null) {
							//增加当前的位置移动轨迹，方便查看
							UserDis();
								if(currzuizong!=null){
									currzuizong.remove();
								}
								if(EXData.dangqianLatLng!=null){
									currzuizong = aMap.addPolyline((new	PolylineOptions()).add(EXData.dangqianLatLng,currloc.getPosition())
									  .color(Color.GREEN));
									
								}

							x.task().post(new Runnable() {
								@Override
								public void run() {
									if (!MapAbout.isOnMapmarker(aMap, currloc.getPosition())) {
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(currloc.getPosition()));
									}
								}
							});
							zzpoints = new ArrayList<LatLng>();
							zzpoints.add(lastMarker.getPosition());
							zzpoints.add(currloc.getPosition());

							Polyline ployline = aMap.addPolyline((new PolylineOptions())
									.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.map_alr_night))
									.addAll(zzpoints).useGradient(true).width(22));
							ZHUIZONG_Line.add(ployline);

						}
					}
				}
			}
		}
	}
	
	public void loadMarkerTreeInUser(final int mid) {

		EXData.biaozhu_tree_data.clear();
		if (mid > 0 && marker != null) {
			marker.remove();
		}
		String url = "http://"+ EXData.sip +":89/gpsonline/NBAPI";
		HttpUtils utils = new HttpUtils();
		RequestParams request = new RequestParams();
		request.addBodyParameter("version", "" + EXData.version);
		request.addBodyParameter("method", "loadMarkerTreeInUser");
		request.addBodyParameter("uid", "" + EXData.uid);
		request.addBodyParameter("key", EXData.key );
		utils.send(HttpRequest.HttpMethod.POST, url, request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (result != null) {
					JSONObject obj = HelpUtil.getJSONObject(result);
					try {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							MarkerGroup markerGroup = new MarkerGroup();
							MarkerGroup mg = new MarkerGroup();
							markerGroup.setId(jsonObject.getInt("id"));
							mg.setId(jsonObject.getInt("id"));
							markerGroup.setName(jsonObject.getString("name"));
							mg.setName(jsonObject.getString("name"));
							markerGroup.setOperate(jsonObject.getBoolean("op"));
							mg.setOperate(jsonObject.getBoolean("op"));
							if (jsonObject.has("markers")) {
								JSONArray array = jsonObject.getJSONArray("markers");
								for (int j = 0; j < array.length(); j++) {
									final FragmentActivity activity = getActivity();
									if (activity == null) {
										break;
									}
									MapMarker marker = EXData.markerJsonToObj(array.getJSONObject(j), markerGroup);
									mg.getList().add(marker);
									EXData.biaozhu_map.put("" + marker.getId(), marker);
									Marker hisolad = EXData.biaozhu_marker_map.get("" + marker.getId());
									if (hisolad != null) {
										hisolad.remove();
									}
									if (mid == marker.getId().intValue()) {
										Marker addMarkerForMarker = EXMapTool.addMarkerForMarker(activity,
												aMap, marker);
										EXData.biaozhu_marker_map.put("" + marker.getId(), addMarkerForMarker);
									} else {
										if(userSetting.getShowBiaoZhu()&&EXData.biaozhu_marker_map.size() < SHOW_MAX_BIAOZHU){
										Marker addMarkerForMarker = EXMapTool.addMarkerForMarker(activity,
												aMap, marker);
										EXData.biaozhu_marker_map.put("" + marker.getId(), addMarkerForMarker);
										}
									}
									
								}
							}
							EXData.biaozhu_tree_data.add(markerGroup);
							EXData.biaozhu_tree_datagroup.add(mg);
						}
						if (mid > 0) {
							mainHandler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

		});
		System.out.println(EXData.biaozhu_map);

	}

}
