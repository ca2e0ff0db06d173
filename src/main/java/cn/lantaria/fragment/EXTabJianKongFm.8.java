package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,AMap.OnCameraChangeListener,AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,View.OnClickListener,AMap.OnMapTouchListener,AMap.OnMapClickListener{
  private static int SHOW_MAX_BIAOZHU = 50;
  private static Polyline currzuizong;
  private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
  private AMap aMap;
  private Context context;
  private Dialog dialog;
  private AlertDialog dlg;
  private AlertDialog dlgd;
  public UserSetting userSetting;
  public Vehicle selectVehicle;
  TextView marker_lanlat;
  private LinearLayout julibtnlinear;
  private LinearLayout shebeifenyebtnlinear;
  private TextView julitext;
  private int gid=0;//当前点击创建标注或者修改按钮时的组id
  private LatLng latlng = null;
  private Marker marker = null;
  private String str_latlng="";
  private int ZHUIZONG_STATE=0;//0表示没开启追踪 1表示已开启追踪
  private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
  private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
  MapMarker mapmarker=null;
  private int type=0;
  private String groupname;
  private Handler mainHandler;
  /** 刷新用户设置 */
  public void refreshUserSetting(final UserSetting us) {
    //判断信息按钮是否是显示
    if (userSetting.getShowInfoBtns().intValue() != us.getShowInfoBtns().intValue()) {
      //如果设备车标信息窗口会打开，关闭此窗口
      Collection<Marker> markers = EXData.shebei_marker_map.values();
      for (Marker m : markers) {
        m.hideInfoWindow();
      }
      //如果运动的车标信息窗口会打开，关闭此窗口
      try {
        Collection<SmoothMoveMarker> markers2 = movemarks.values();
        for (SmoothMoveMarker m : markers2) {
          m.getMarker().hideInfoWindow();
        }
      } catch (Exception e) {
      }
    }

    /* 判断是否需要刷新地图上所有的设备标注及显示标注 */
    if (userSetting.getShowOtherSheBei().booleanValue() != us.getShowOtherSheBei().booleanValue() || userSetting.getShowBiaoZhu().booleanValue() != us.getShowBiaoZhu().booleanValue() || userSetting.getShowSheBeiName().booleanValue() != us.getShowSheBeiName().booleanValue()) {
      //清空地图整体:线条、标注等
      aMap.clear();
      /* 1.设置地图类型 */
      if (us.getMapType() == 0) {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
      } else {
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
      }
      /* 2.显示所有设备标记 */
      x.task().post(new Runnable() {
        @Override
        public void run() {
          //指定设备显示车辆标注
          if (!EXTabJianKongFm.this.userSetting.getShowOtherSheBei() && EXTabJianKongFm.this.userSetting.getShowSheBeiName().booleanValue() == us.getShowSheBeiName().booleanValue()) {
            x.task().run(new Runnable() {
              @Override
              public void run() {
                MarkerOptions options = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
                Marker m = EXData.shebei_marker_map.get(selectVehicle.getId() + "");
                Log.i("ceshibb66t55==","ceshibb66t55=="+selectVehicle.getId()+","+selectVehicle.getName());
                UpdateMark(options,null, selectVehicle);
              }
            });
          } else {
            //或者全部设备显示车辆标注
            x.task().run(new Runnable() {
              @Override
              public void run() {
                int i = 0;
                for (Vehicle vhc : EXData.shebei_map.values()) {
                  FragmentActivity act = getActivity();
                  if (act == null) {
                    break;
                  }
                  if (i < EXData.shebei_marker_map.size()) {
                    MarkerOptions options = EXMapTool.addVhcMarker(act, aMap, vhc, userSetting.getShowSheBeiName());
                    Marker m = EXData.shebei_marker_map.get(vhc.getId() + "");
                    Log.i("ceshibb66t66==","ceshibb66t66==="+vhc.getId()+","+vhc.getName());
                    UpdateMark(options,null, vhc);
                    i++;
                  }
                }
              }
            });
          }

          //显示用户标注
          if (userSetting.getShowBiaoZhu()) {
            int i = 0;
            for (MapMarker mapMarker : EXData.biaozhu_map.values()) {
              FragmentActivity act = getActivity();
              if (act == null) {
                return;
              }
              if (i < SHOW_MAX_BIAOZHU) {
                Marker marker = EXMapTool.addMarkerForMarker(act, aMap, mapMarker);
                EXData.biaozhu_marker_map.put(mapMarker.getId() + "", marker);
                i++;
              }
            }
          }
        }
      });
    }

    if (selectVehicle != null) {
      getShebeiIndex(selectVehicle.getId());
      Log.i("gghh1u06==","gghh1u06==");
    }
    userSetting = us;
  }

  @Override
  public void onMapLongClick(LatLng latLng) {
    latlng=new LatLng(latLng.latitude, latLng.longitude);
    str_latlng= latLng.latitude+","+latLng.longitude;
    addMarkersToMap();// 往地图上添加marker
  }

  private void addMarkersToMap() {
    if (marker != null) {
      marker.remove();
    }
    Log.i("ceshibb44==","ceshibb44");
    marker=aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latlng).title("t").snippet("成都市:30.679879, 104.064855").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).perspective(true).draggable(true).period(50));
    marker.setRotateAngle(0);
    Log.i("gghh1u01==","gghh1u01");
    marker.showInfoWindow();
  }

  @Override
  public void onMarkerDrag(Marker marker) {
    str_latlng= marker.getPosition().latitude+","+marker.getPosition().longitude;
    marker_lanlat.setText(str_latlng);
  }

  @Override
  public void onMarkerDragEnd(Marker marker) {
    str_latlng= marker.getPosition().latitude+","+marker.getPosition().longitude;
    marker_lanlat.setText(str_latlng);
  }

  @Override
  public void onMarkerDragStart(Marker marker) {
    str_latlng= marker.getPosition().latitude+","+marker.getPosition().longitude;
    marker_lanlat.setText(str_latlng);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_quxiao:
        if (marker!=null) {
          marker.remove();
        }
        break;
      case R.id.button_queren:
        type=0;
        Intent intent = new Intent(getActivity(), EXMarkerAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("str_latlng", str_latlng);
        bundle.putInt("type", type);
        bundle.putInt("gid", gid);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 10001);
        break;
      case R.id.tixing:
        showDialog(getActivity());
        break;
      case R.id.shebeibt_prev:
        EXData.dianjiflag = true;
        prevshebei();
        break;
      case R.id.shebeibt_next:
        EXData.dianjiflag = true;
        nextshebei();
        break;
      case R.id.client_update:
        dlg.cancel();
        type=1;
        for (MarkerGroup markerGroup : EXData.biaozhu_tree_data) {
          if (markerGroup.getId().intValue() == mapmarker.getGid().intValue()) {
            groupname=markerGroup.getName();
            break;
          }
        }
        Intent intentm = new Intent(getActivity(), EXMarkerAddActivity.class);
        Bundle bundlem = new Bundle();
        bundlem.putString("str_latlng", mapmarker.getLat() + "," + mapmarker.getLng());
        bundlem.putString("groupname", groupname);
        bundlem.putInt("type", type);
        bundlem.putString("markername", mapmarker.getName());
        bundlem.putString("markerdesc", mapmarker.getRemark());
        bundlem.putInt("gid", mapmarker.getGid());
        bundlem.putInt("mid", mapmarker.getId());
        intentm.putExtras(bundlem);
        getActivity().startActivityForResult(intentm, 10001);
        break;
      case R.id.client_del:
        showChooseDialog(getActivity(),getResources().getString(R.string.wenxintishi),getResources().getString(R.string.querenshanchu));
        break;
      case R.id.client_cancel:
        dlg.cancel();
        break;
      case R.id.btn_ok:
        dlgd.cancel();
        deleteMarker();
        break;
      case R.id.btn_cancel:
        dlgd.cancel();
        break;
    }
  }
  private void deleteMarker() {

    dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
    dialog.show();
    String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("version", EXData.version + "".trim());
    params.addBodyParameter("method", "deleteMarker".trim());
    params.addBodyParameter("uid", EXData.uid + "".trim());
    params.addBodyParameter("key", EXData.key + "".trim());
    params.addBodyParameter("gid", mapmarker.getGid()+"".trim());
    params.addBodyParameter("mid", mapmarker.getId()+"".trim());
    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      public void onFailure(HttpException ex, String errorMsg) {
        dialog.dismiss();
      }

      public void onSuccess(ResponseInfo<String> responseInfo) {
        dialog.dismiss();
        String collectInfo1 = responseInfo.result;
        if (collectInfo1 != null) {
          JSONObject json = HelpUtil.getJSONObject(collectInfo1);
          try {
            if (json.getBoolean("success")) {
              dialog.hide();
              Marker marker1 = EXData.biaozhu_marker_map.get(mapmarker.getId()+"");
              if (marker1 != null) {
                marker1.remove();
              }
              for (MarkerGroup markerGroup : EXData.biaozhu_tree_data) {
                if (markerGroup.getId().intValue() == mapmarker.getGid().intValue()) {
                  MapMarker obj = EXData.biaozhu_map.get(mapmarker.getId()+"");
                  markerGroup.getList().remove(obj);
                }
              }
              EXData.biaozhu_map.remove(mapmarker.getId()+"");
              //通知刷新表注列表
              mainHandler.sendEmptyMessage(4);
            } else {
              int errorType = json.getInt("errorType");
              if(errorType==9){
                Toast.makeText(context, "无权限", Toast.LENGTH_LONG).show();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  public void showDialog(Activity activity){
    dlg = new AlertDialog.Builder(activity).create();
    dlg.show();
    Window window = dlg.getWindow();
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setContentView(R.layout.item_client_update);
    window.setGravity(Gravity.BOTTOM);
    TextView client_update = (TextView) window.findViewById(R.id.client_update);
    TextView client_del = (TextView) window.findViewById(R.id.client_del);
    TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
    client_update.setOnClickListener(this);
    client_del.setOnClickListener(this);
    client_cancel.setOnClickListener(this);
  }

  public void showChooseDialog(Activity activity,String title,String msg) {
    dlg.cancel();
    dlgd = new AlertDialog.Builder(activity).create();
    dlgd.show();
    Window window = dlgd.getWindow();
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setContentView(R.layout.shrew_choose_dialog);
    Button ok = (Button) window.findViewById(R.id.btn_ok);
    Button cancel = (Button) window.findViewById(R.id.btn_cancel);
    ok.setOnClickListener(this);
    cancel.setOnClickListener(this);
    TextView tv_t = (TextView) window.findViewById(R.id.show_message_name);
    tv_t.setText(title.toString());
    TextView tm = (TextView) window.findViewById(R.id.show_message_content);
    tm.setText(msg.toString());
  }
  @SuppressLint("NewApi")
  public void openDaoHang(Boolean t, Double xx, Double yy) {
    if (EXData.dangqianLatLng != null) {
      launchNavigator(EXData.dangqianLatLng, xx, yy);
    } else {
      String infoDW = getResources().getString(R.string.dingweipower);
      Toast.makeText(getActivity(), infoDW, Toast.LENGTH_SHORT).show();
    }
  }

  // 开启追踪
  private Button button_zhuizong;
  public void openZhuiZong() {
    ZHUIZONG_STATE=1;
    Drawable img_on = getResources().getDrawable(com.amap.api.navi.R.drawable.amap_navi_shape_button_start_navi);
    img_on.setBounds(0, 0,img_on.getMinimumWidth(), img_on.getMinimumHeight());
    button_zhuizong.setCompoundDrawables(null, img_on, null, null);
    String infoBukeyong = getResources().getString(R.string.zhuizongkaiqi);
    Toast.makeText(getActivity(), infoBukeyong, Toast.LENGTH_SHORT).show();
    UserDis();
  }
  public void UserDis(){
    x.task().post(new Runnable() {
      @Override
      public void run() {
        if (ZHUIZONG_STATE==1) {
          if(EXData.dangqianLatLng!=null&&selectVehicle!=null){
            julibtnlinear.setVisibility(View.VISIBLE);
            shebeifenyebtnlinear.setVisibility(View.GONE);
            LatLng A = new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude);
            LatLng B = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue());
            float jvli = AMapUtils.calculateLineDistance(A, B) / 1000;
            julitext.setText("" + HelpUtil.convertFloatFix(jvli, 2));
          }
        } else {
          julibtnlinear.setVisibility(View.GONE);
          shebeifenyebtnlinear.setVisibility(View.VISIBLE);
        }
      }
    });

  }
  // 取消追踪
  public void cancelZhuiZong() {
    ZHUIZONG_STATE=0;
    //移除所有标注
    for (Marker marker1:ZHUIZONG_Marker) {
      marker1.remove();
    }
    //移除所有线条
    for (Polyline line:ZHUIZONG_Line) {
      line.remove();
    }
    //移除当前线条
    if(currzuizong!=null){
      currzuizong.remove();
    }
    Drawable img_off = getResources().getDrawable(com.amap.api.navi.R.drawable.amap_navi_shape_button_emulator_navi_white);
    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
    button_zhuizong.setCompoundDrawables(null, img_off, null, null);
    // 将标注队列中的元素置空
    ZHUIZONG_Marker.clear();

    String infoBukeyong = getResources().getString(R.string.zhuizongguanbi);
    Toast.makeText(getActivity(), infoBukeyong, Toast.LENGTH_SHORT).show();

    julibtnlinear.setVisibility(View.GONE);
    shebeifenyebtnlinear.setVisibility(View.VISIBLE);
  }
  // 调查看OBD
  public void loadOBDBySheBei() {
    String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("version", EXData.version+"");
    params.addBodyParameter("method", "loadOBD");

    if (EXData.kind == 0) { // 表示为主账号
      params.addBodyParameter("uid", EXData.uid+"");
      params.addBodyParameter("vid", selectVehicle.getId()+"");
    } else { // 表示为副账号
      params.addBodyParameter("vid", EXData.vid+"");
    }
    params.addBodyParameter("key", EXData.key);
    params.addBodyParameter("offsetTime", "0");
    params.addBodyParameter("length", "1");
    params.addBodyParameter("type", "0");

    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      public void onFailure(HttpException ex, String errorMsg) {
      }
      public void onSuccess(ResponseInfo<String> responseInfo) {
        String collectInfo1 = responseInfo.result;
        if (collectInfo1 != null) {
          JSONObject json = HelpUtil.getJSONObject(collectInfo1);
          try {
            if (json.getBoolean("success")) {
              JSONArray OBDArray = json.getJSONArray("data");
              if (OBDArray.length() > 0) {
                Intent intent = null;
                if (json.getInt("type") == 0) {
                  intent = new Intent(getActivity(), VhcOBDActivity.class);
                  intent.putExtra("vhcId", selectVehicle.getId());
                  intent.putExtra("vhcName", selectVehicle.getName());
                  intent.putExtra("OBDJsonObj", OBDArray.getJSONObject(0).toString());
                } else if (json.getInt("type") == 1) {
                  intent = new Intent(getActivity(), CanOBDActivity.class);
                  intent.putExtra("vhcId", selectVehicle.getId());
                  intent.putExtra("vhcName", selectVehicle.getName());
                  intent.putExtra("OBDJsonObj", OBDArray.getJSONObject(0).toString());
                } else if (json.getInt("type") == 2) {
                  intent = new Intent(getActivity(), EXOBDActivity.class);
                  intent.putExtra("vhcId", selectVehicle.getId());
                  intent.putExtra("vhcName", selectVehicle.getName());
                  intent.putExtra("OBDJsonObj", OBDArray.getJSONObject(0).toString());
                }
                getActivity().startActivity(intent);
              } else {
                ToastUtils.show(context, context.getString(R.string.noOBDData));
              }
            } else {
              ToastUtils.show(context, context.getString(R.string.loadVhcOBDFail));
            }
          } catch (Exception e) {
          }
        }
      }
    });
  }
  //开始震动
  private Vibrator mVibrator;
  public void startVibrato(){
    if(mVibrator!=null){
      long[] pattern = { 500, 200, 500, 200 };
      mVibrator.vibrate(pattern, -1);
    }
  }
}
