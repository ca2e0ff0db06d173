package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.ToastUtils;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 界面主要内容 地图及菜单弹出部分
 */
@SuppressLint("UseSparseArrays") public class EXTabJianKongFm extends Fragment implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
		AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

    private AMap aMap;
	private Handler mainHandler;
    private Button shebeibt_prev, shebeibt_next;
    public Vehicle selectVehicle;
    private Marker marker = null;
    private int ZHUIZONG_STATE = 0;

    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();

	private LinearLayout shebeifenyebtnlinear;
    private int currIndex = -1;
    private LatLng centerlatlnt;
	private String simString = "";
    private Context context;
	float juliDistance = 0;




    /**
     * 向前查找设备
     */
    public void prevshebei() {

        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
                && EXData.shebei_marker_map != null
                && EXData.shebei_marker_map.size() > 0
                && EXData.shebeiId_list != null
                && EXData.shebeiId_list.size() > 0) {

            if (currIndex > 0) {

                currIndex--;
                Log.i("mmnn0==", currIndex + "");
                int shebeiId = EXData.shebeiId_list.get(currIndex + 1);

                if (shebeiId > 0) {
                    shebeibt_prev
                            .setBackgroundResource(R.drawable.map_left);
                    shebeibt_next
                            .setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(shebeiId);
                }
            } else if(currIndex == 0){
                Log.i("mmnn1==",currIndex+"");
                Log.i("mmnn2==",currIndex+"");


                int shebeiId = EXData.shebeiId_list.get(currIndex );

                if (shebeiId > 0) {
                    shebeibt_prev
                            .setBackgroundResource(R.drawable.map_left);
                    shebeibt_next
                            .setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(shebeiId);
                }
                shebeibt_prev
                        .setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next
                        .setBackgroundResource(R.drawable.map_right);
            } else {

                shebeibt_prev
                        .setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next
                        .setBackgroundResource(R.drawable.map_right);
            }

            hideshebeibtnlinear();

        }

    }

    /**
     * 向后查找设备
     */
    public void nextshebei() {

        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
                && EXData.shebei_marker_map != null
                && EXData.shebei_marker_map.size() > 0
                && EXData.shebeiId_list != null
                && EXData.shebeiId_list.size() > 0) {


            if (currIndex == -1) {
                currIndex = 0;

            }
            if (currIndex + 1 < EXData.shebei_map.size() - 1) {
                currIndex++;
                Log.i("mmnn4==", currIndex + "");
                int shebeiId = EXData.shebeiId_list.get(currIndex);
                if (shebeiId > 0) {
                    shebeibt_prev
                            .setBackgroundResource(R.drawable.map_left);
                    shebeibt_next
                            .setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(shebeiId);
                }
            } else {
                Log.i("mmnn5==", currIndex + "");
                int shebeiId = EXData.shebeiId_list.get(currIndex + 1);
                if (shebeiId > 0) {
                    shebeibt_prev
                            .setBackgroundResource(R.drawable.map_left);
                    shebeibt_next
                            .setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(shebeiId);
                }
                shebeibt_prev
                        .setBackgroundResource(R.drawable.map_left);
                shebeibt_next
                        .setBackgroundResource(R.drawable.map_right_hui);

            }


            hideshebeibtnlinear();
        }
    }

	public void hideshebeibtnlinear() {

	}

    /**
     * 在设备列表中查找当前选中设备的位置，方便后面跳转查找
     */
    public void getShebeiIndex(int id) {


        try {
            if (currIndex == -1) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    if (EXData.shebeiId_list.indexOf(id) > -1) {
                        currIndex = EXData.shebeiId_list.indexOf(id);
                    }
                }

            }
            if (currIndex > -1) {
                shebeifenyebtnlinear.setVisibility(View.VISIBLE);
                hideshebeibtnlinear();
            }
        } catch (Exception e) {

        }
    }

    public void sheBeiGuanLi() {
		if (EXData.isvip > 0) {
			if (EXData.utype != -1 && EXData.utype != 10) {

				if (JsonUitl.is(103000) || JsonUitl.is(103030)
						|| JsonUitl.is(992010) || JsonUitl.is(992020)
						|| JsonUitl.is(992030) || JsonUitl.is(992060)
						|| JsonUitl.is(992070)) {
					// 点击车牌号，添加修改或删除车牌号和车主相关信息
					EXData.updateChePai = false;
					Intent vhcdata_intent = new Intent(context,
							DanVehicleUpdateActivity.class);
					vhcdata_intent.putExtra("name", selectVehicle.getOwner());
					vhcdata_intent.putExtra("phone", selectVehicle.getPhone());
					vhcdata_intent.putExtra("sim", selectVehicle.getSim());
					vhcdata_intent.putExtra("vhcId", selectVehicle.getId());
					vhcdata_intent.putExtra("vhcGprs", selectVehicle.getGprs());
					vhcdata_intent.putExtra("vhcName", selectVehicle.getName());

					context.startActivity(vhcdata_intent);

				} else {
					ToastUtils.show(
							context,
							context.getResources().getString(
									R.string.powershebei));
				}
			} else {
				ToastUtils.show(context,
						context.getResources().getString(R.string.powershebei));
			}
		} else {
			ToastUtils.show(context,
					context.getResources().getString(R.string.wupower));
		}
	}

    public void DanloadVehiclesByRangeInUser() {


        if (selectVehicle != null) {

			this.mainHandler.sendEmptyMessage(1);
            // 追踪

            if (ZHUIZONG_STATE == 1) {

                MarkerOptions mk = EXMapTool.addZhuiZongMarker(
                        this.getActivity(), aMap, selectVehicle, false);
                Log.i("ceshibb55==", "ceshibb55");
                marker = aMap.addMarker(mk);
                this.ZHUIZONG_Marker.add(marker);
            }

        }else if(EXData.kind!=1){
            return;
        }

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        if (EXData.kind == 0) {

            params.addBodyParameter("version", "3");
            params.addBodyParameter("method", "loadVehiclesByRangeInUser");
            params.addBodyParameter("uid", EXData.uid + "");
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp", EXData.timestamp + "");
            params.addBodyParameter("vid", selectVehicle.getId() + "");
            if(centerlatlnt != null &&   MapAbout.isOnMapmarker(aMap,centerlatlnt)){

                params.addBodyParameter("lng",""+ centerlatlnt.longitude);
				System.out.println(""+centerlatlnt.longitude);
                params.addBodyParameter("lat",""+ centerlatlnt.latitude);
				System.out.println(""+ centerlatlnt.latitude);

            }
            if(selectVehicle != null && MapAbout.isOnMapmarker(aMap, new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(),selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()) )){

                params.addBodyParameter("lng", "" + (selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()));
				System.out.println("" + (selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()));
                params.addBodyParameter("lat", "" + (selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
				System.out.println(""+ (selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
                LatLng ll = new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(),selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue());

            }else if(aMap.getCameraPosition()!= null && MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target) ){
                params.addBodyParameter("lng",""+ aMap.getCameraPosition().target.longitude);
                params.addBodyParameter("lat",""+ aMap.getCameraPosition().target.latitude);
                LatLng ll = aMap.getCameraPosition().target;
            }else if(aMap.getCameraPosition() !=null){

				params.addBodyParameter("lng", ""
						+ aMap.getCameraPosition().target.longitude);
				params.addBodyParameter("lat", ""
						+ aMap.getCameraPosition().target.latitude);

            }else if(selectVehicle != null){

				params.addBodyParameter("lng", ""
						+ (selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()));
				params.addBodyParameter("lat", ""
						+ (selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()));

			} else {

                params.addBodyParameter("lng","108.8888");
                params.addBodyParameter("lat", "34.4444");
            }
            params.addBodyParameter("radius", 0.0 + "");

            Log.i("vvvvurl===", "" + url
                    + ",version=3"
                    + "&method=loadVehiclesByRangeInUser" + "&uid="
                    + EXData.uid + "&key=***"
                    + "&timestamp=" + EXData.timestamp + "&vid="
                    + selectVehicle.getId() + "lng="
                    + selectVehicle.getLng() + selectVehicle.getLng_xz()
                    + "&lat=" + selectVehicle.getLat()
					+ selectVehicle.getLat_xz() + "radius=" + 0.0);

        }

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            if (GlobalApplication.activitylist.size() > 1) {
                                String result = responseInfo.result;
                                Log.i("vvvvurl11===", result);
                                if (result != null) {

                                    final JSONObject jsonObject = HelpUtil
                                            .getJSONObject(result);

                                    System.out.println("单个车辆数据为" + jsonObject);
                                    x.task().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                JSONArray jsonArray = jsonObject
                                                        .getJSONArray("data");

                                                for (int i = 0; i < jsonArray
                                                        .length(); i++) {
													FragmentActivity activity = getActivity();
													// 如果activity为null，不向下执行
													if (activity ==
													null) break;
                                                    JSONObject vhcO = jsonArray
                                                            .getJSONObject(i);

                                                    Vehicle vhc = EXData
                                                            .jsonObjToVhcByKind(
                                                                    vhcO,
                                                                    EXData.kind);

                                                    if (EXData.kind == 1) {

                                                        int shefangdis = vhcO
                                                                .getInt("stopDefDis");

                                                        if (EXData.shefangVhcId
                                                                .size() == 0) {

                                                            if (shefangdis > 0
                                                                    && shefangdis <= 5000) {

                                                                SheFangData shefang = new SheFangData();

                                                                shefang.setVhcId(vhcO
                                                                        .getInt("id"));
                                                                shefang.setDis(shefangdis);
                                                                shefang.setLat(vhcO
                                                                        .getDouble("stopDefLat")
                                                                        + vhcO.getDouble("lat_xz"));
                                                                shefang.setLng(vhcO
                                                                        .getDouble("stopDefLng")
                                                                        + vhcO.getDouble("lng_xz"));
                                                                EXData.shefangVehicle
                                                                        .add(shefang);
                                                                EXData.shefangVhcId
                                                                        .add(vhcO
                                                                                .getInt("id"));
                                                            }
                                                        } else {

                                                            sheFangUpdata(
                                                                    vhcO.getInt("stopDefDis"),
                                                                    vhcO.getDouble("stopDefLat")
                                                                            + vhcO.getDouble("lat_xz"),
                                                                    vhcO.getDouble("stopDefLng")
                                                                            + vhcO.getDouble("lng_xz"),
                                                                    vhcO.getInt("id"));

                                                        }
                                                    } else {

                                                        sheFangUpdata(vhcO
                                                                        .getInt("stopDefDis"),
                                                                vhcO.getDouble("stopDefLat")
                                                                        + vhcO.getDouble("lat_xz"),
                                                                vhcO.getDouble("stopDefLng")
                                                                        + vhcO.getDouble("lng_xz"),
                                                                vhcO.getInt("id"));
                                                    }

                                                    if (vhc.isOnline()) {
                                                        if (EXData.onlinevhccount
                                                                .indexOf(vhc
                                                                        .getId()) == -1) {
                                                            HelpUtil.addOnlineId(
                                                                    EXData.shebeiId_list,
                                                                    vhc.getId());

                                                        }
                                                    } else {

                                                        HelpUtil.removeInteger(
                                                                EXData.onlinevhccount,
                                                                vhc.getId());
                                                    }

                                                    vhc.setOverdueDays(HelpUtil
                                                            .convertIntKey(vhcO,
                                                                    "overdueDays"));
                                                    EXData.shebei_map.put(
                                                            vhc.getId() + "", vhc);
                                                    if (selectVehicle
                                                            .getId()
                                                            .intValue() == vhc
                                                            .getId().intValue()) {
                                                        addSheBeiToMap(activity,
                                                                vhc);
                                                        centerVhcMark(vhc);
                                                        selectVehicle = vhc;
                                                        EXData.currvhc = selectVehicle;
                                                        showSheBeiInfo(vhc.getId());
                                                        mainHandler
                                                                .sendEmptyMessage(7);

                                                    }
                                                }

                                                Intent intent = new Intent();
                                                intent.setAction("cn.lantaria.vhc.fenzu.refresh");
                                                getActivity().sendBroadcast(intent);

                                                EXData.timestamp = jsonObject
                                                        .getLong("timestamp");

                                                Intent intentZhiXian = new Intent();
                                                intentZhiXian
                                                        .setAction("cn.lantaria.vhc.jiejing.refresh");
                                                intentZhiXian.putExtra(
                                                        "lat",
                                                        selectVehicle.getLat() + selectVehicle.getLat_xz());
                                                intentZhiXian.putExtra(
                                                        "lng",
                                                        selectVehicle.getLng()
                                                        + selectVehicle.getLng_xz());

                                                getActivity().sendBroadcast(intentZhiXian);

                                                Intent intentRefresh = new Intent();
                                                intentRefresh
                                                        .setAction("cn.lantaria.map.daohang");
                                                intentRefresh.putExtra(
                                                        "lat",
                                                        selectVehicle.getLat()
                                                                + selectVehicle
                                                                .getLat_xz());
                                                intentRefresh.putExtra(
                                                        "lng",
                                                        selectVehicle.getLng()
                                                                + selectVehicle
                                                                .getLng_xz());
                                                getActivity().sendBroadcast(intentRefresh);
                                            } catch (Exception e) {
                                            }

                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    public class naviInfoCallback implements INaviInfoCallback {

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String text) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onArriveDestination(boolean isEmulator) {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ids) {

        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public void onReCalculateRoute(int type) {

        }

        @Override
        public void onExitPage(int type) {

        }

        @Override
        public void onStrategyChanged(int strategy) {
        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int wayPoint) {
        }

    }

    private void launchNavigator(LatLng start, Double lat, Double lng) {
    }

    // 高德导航
    public void autonAvi(LatLng mylng, LatLng clng) {
		Poi start = new Poi("我的位置", mylng, "");
		Poi end = new Poi("车的位置", clng, "");
		AmapNaviParams params = new AmapNaviParams(start, null, end,
				AmapNaviType.DRIVER);
		AmapNaviPage.getInstance().showRouteActivity(context, params, new naviInfoCallback());
	}

    // 流量卡
	public void simKa() {

        HttpUtils utils = new HttpUtils();
		final String urlllsim = "http://card-service.example/sim/card/api/weixin/queryCard.do?";
        RequestParams param = new RequestParams();
        param.addBodyParameter("mobile", simString);
        utils.send(HttpRequest.HttpMethod.POST, urlllsim, param,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            String result = responseInfo.result;
                            JSONObject jsonsim = new JSONObject(result);
                            boolean flag = jsonsim.getBoolean("flag");
                            if (flag) {
								JSONObject obj = jsonsim.getJSONObject("result");

								double zong = obj.getInt("defaultGprsCount") / 1024;
								double used = obj.getInt("gprs") / 1024;
								double shengyu = zong - used;
								String sheng = String.valueOf(shengyu);

								String time = obj.getString("expireTime");
								EXData.simString = context.getString(R.string.yiyong) + ":" + used + "M  "
										+ context.getString(R.string.shengyu) + ":" + sheng + "M  "
										+ context.getString(R.string.guoqi) + ":" + time;
								EXData.ispingtaika = true;
							} else {

								EXData.simString = jsonsim.getString("error");
								EXData.ispingtaika = false;
                            }

                            if (EXData.wulianka != null) {

								EXData.wulianka.setText(EXData.simString);
								if (EXData.ispingtaika) {
									EXData.liuliang.setVisibility(View.VISIBLE);
									EXData.wulianka.setVisibility(View.VISIBLE);
                                } else {
									EXData.liuliang.setVisibility(View.GONE);
									EXData.wulianka.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

	/**
	 * 计算两点之间的直线距离
	 * 
	 * @param oldPoint
	 *            参考点
	 * @param newPoint
	 *            车辆
	 * @return
	 */
	public float juli(LatLng oldPoint, Vehicle newPoint) {
		float juliangfloat = 0;
		LatLng point = new LatLng(
				newPoint.getLng().floatValue(),
				newPoint.getLat().floatValue());
		juliangfloat = AMapUtils.calculateLineDistance(point, oldPoint);
		juliDistance = juliangfloat;
		return juliDistance;
	}
}
