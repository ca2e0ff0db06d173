/*
 * Runs the map monitoring screen: a SlidingMenu whose center pane holds an AMap MapView, whose
 * right pane lists actions for the selected vehicle, and whose search box filters vehicles by name
 * or gprs. When the map finishes loading, initData fetches the user's vehicle groups over HTTP and
 * draws markers. mainHandler message 0 then loads user markers and starts a Timer that calls
 * loadVehiclesByRangeInUser every userSetting interval. Each refresh redraws markers through
 * addSheBeiToMap, UpdateMark or SmoothMoveMarker, rebuilds stopDefDis circles, and keeps
 * selectVehicle and currIndex current. Vehicles, markers, ids and circles live in static EXData
 * collections shared with other screens; shefangVehicle, shefangVhcId and shefangCircle are kept
 * index-aligned.
 */
package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.AmapTTSController;
import cn.lantaria.util.ShakeListener;
import cn.lantaria.util.TTSController;
import cn.shandong318.monitor.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import com.amap.api.maps.CameraUpdateFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import java.util.Date;
import org.xutils.x;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.data.SheFangData;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.UtilData;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.util.MapAbout;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import android.net.Uri;
import android.view.View.OnClickListener;
import cn.lantaria.activity.BaiDuJieJingActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.util.DownShowDialog;
import java.io.File;
import android.graphics.Point;
import cn.lantaria.pojo.VhcPhoto;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.VisibleRegion;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.layout.VhcOBDActivity;
import com.amap.api.maps.AMapUtils;
import java.util.Collection;
import org.json.JSONException;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import android.content.BroadcastReceiver;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * 界面主要内容 地图及菜单弹出部分
 */
/**
 * 监控页面
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,View.OnClickListener, AMap.OnMapTouchListener,AMap.OnMapClickListener { // GPS地图



    private int gid = 0;//当前点击创建标注或者修改按钮时的组id

    /**
     * This fragment forwards its own onCreate (through initCenter), onResume, onPause,
     * onSaveInstanceState, onLowMemory and onDestroy callbacks to the MapView, which needs them to
     * render and to release its resources.
     */
    public MapView mapView;

    /**
     * Obtained from mapView in initGaoDe and also published as EXData.aMap by initData; every
     * marker, circle and polyline created in this class is added through this one object.
     */
    private AMap aMap;

    // 数据集合
    /** 当前选择的设备信息 */
    /**
     * 选中的车辆
     */
    public Vehicle selectVehicle;// 设备列表点击选中的设备

    /**
     * sildingmenu
     */
    public SlidingMenu ex_tab_jiankong;

    /**
     * 搜索文档控件
     */
    public AutoCompleteTextView sousuoTxt;

    /**
     * 左侧Listview的适配器
     */
    public EXGongNengListViewAdapter listViewAdapter;

    /**
     * title标题
     */
    public TextView tv_title;

    private Circle circle = null;

    /**
     * Point of the last long press. onMapLongClick sets it, and addMarkersToMap then places the
     * draggable placement marker at this position.
     */
    private LatLng latlng = null;


    /**
     * Two flows share this field. It holds the draggable long-press marker, but
     * loadVehiclesByRangeInUser and DanloadVehiclesByRangeInUser also assign each new ZHUIZONG
     * marker to it. As a result, button_quxiao or loadMarkerTreeInUser with mid > 0 removes
     * whichever marker was assigned last.
     */
    private Marker marker = null; //当前点击的是那个提位设备

    /**
     * Text "lat,lng" of the long-press point, rewritten by every drag callback. It is shown in
     * marker_lanlat and sent to EXMarkerAddActivity as str_latlng when button_queren is pressed.
     */
    private String str_latlng = "";
    
    /** 上下文 */
    /**
     * 当前活动的上下文
     */
    private Context context;

    /**
     * Confirmation dialog built by showChooseDialog. In onClick, btn_ok and btn_cancel cancel it
     * before acting.
     */
    private AlertDialog dlgd;

    @ViewInject(R.id.text_latlng)
    private TextView text_latlng;

    /**
     * 右上
     */
    private Button rightBtn;

    /**
     * Header of the right-hand pane, also published as EXData.exGongNeng. gengduoBtn writes the
     * ex_jiankong_gongneng text plus the selected vehicle name into it before sliding the pane
     * open.
     */
    public TextView ex_gongneng;

    // Model
    /**
     * appconfig
     */
    public UserSetting userSetting;

    /**
     * A single loading dialog reused by loadVehicleTreeInUser, uploadImage and deleteMarker. Each
     * flow creates it or shows it again, and the HTTP callbacks of that flow dismiss it.
     */
    private Dialog dialog;

    TextView hide_tv;

    // 标注信息窗口
    /**
     * markertext
     */
    private TextView marker_message;

    /**
     * Label inside the long-press info window. It exists only after renderMarker type 1 has run.
     * addMarkersToMap triggers that by opening the info window at once, so the drag callbacks have
     * a label to write to.
     */
    TextView marker_lanlat;

    /**
     * 导航按钮
     */
    Button button_daohang;

    Button button_quxiao;

    Button button_queren;

    private Button markerbtn_daohang;

    /**
     * Button inside the vehicle info window. renderVhc finds and wires it only for kind 0; it
     * starts a single-vehicle refresh.
     */
    public TextView locationBtn;
    
    // 开启追踪
    /**
     * 轨迹追踪按钮
     */
    private Button button_zhuizong;
    
    /** 跟踪状态 */
    /**
     * 追踪按钮状态
     */
    private int ZHUIZONG_STATE = 0;// 0 为否，1为追踪 //0表示没开启追踪 1表示已开启追踪
    
    /**
     * 起点，终点marker
     */
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    
    /**
     * 轨迹线
     */
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();

    /**
     * Static line from the phone's position to the selected vehicle's latest point. zhuiZong
     * removes and redraws it on each update, so only one such line exists. cancelZhuiZong removes
     * it.
     */
    private static Polyline currzuizong;


    /**
     * 当前位置按钮
     */
    private Button bt_dangqian ;
    /**
     * 设备按钮
     */
    private Button bt_shebei ;
    
    private RelativeLayout rl_daohang = null;

    private TextView countTime = null; //显示时间
    private TextView countlu = null; //显示路程
    
    /**
     * 检测震动
     */
    private ShakeListener mShakeListener = null;

    /**
     * 当前的震动到的设备的索引
     */
    private int currIndex = -1;
    /**
     * 当前显示infowindow的Marker
     */
    private Marker currmarker = null;

    /**
     * 当前位置的marker
     */
    private static Marker centermarker;

    /**
     * 即将过期的车辆
     */
    private List<Vehicle> soonovertime = new ArrayList<Vehicle>();// 即将过期的设备

    /**
     * 已经过期的车辆
     */
    private List<Vehicle> overtime = new ArrayList<Vehicle>();// 已过期的设备

    /**
     * Zoom recorded by onCameraChangeFinish. Once 10 or more vehicles are known,
     * loadVehiclesByRangeInUser turns it into the maxnum parameter; for example zoom 9 gives
     * "500".
     */
    private float maxzoom = 0.0f;

    /**
     * 地图上或的点可视化范围画一个圆圈
     */
    private List<Circle> list = new ArrayList<Circle>();

    /**
     * 定位
     */
    private AMapLocationClient locationClient = null;
    /**
     * 定位属性
     */
    private AMapLocationClientOption mOption = new AMapLocationClientOption();


    /**
     * Result list of MyAdapter's filter. getCount, getView and sousuoTxt's item click all index
     * this same list by dropdown position, so only publishResults replaces it.
     */
    private ArrayList<Vehicle> mFilterData;

    /**
     * 轨迹集合
     */
    public List<LatLng> zzpoints = new ArrayList<LatLng>();

    /**
     * Path last handed to a smooth move. It is either two points (previous position, new position)
     * or the processed list returned by LBSTraceClient.
     */
    public List<LatLng> points = new ArrayList<LatLng>();

    public String jsessionid = null;

    List<NaviLatLng> sList = null;
    List<NaviLatLng> eList = null;

    /**
     * 起点GPS点
     */
    NaviLatLng mStartLatlng = null;
    /**
     * 终点GPS点
     */
    NaviLatLng mEndLatlng = null;

    /**
     * Mobile number of the last SIM query. When selectVehicle's mobile is not this value,
     * renderVhc stores the new number and starts simKa on a background task.
     */
    private String simString = "";

    /**
     * Value stored under the uid key in the uid-named SharedPreferences. "0" shows tishi and "1"
     * hides it; anything else, including the "" default, leaves the layout's visibility alone.
     */
    String tubiao = null;

    private LatLng fistOldlatlng = null;
    /**
     * Meters from the last juli call, cached here as well as returned.
     */
    float juliDistance = 0.0f;
    SharedPreferences preferences;

    /**
     * Tapping tishi toggles tbsm between visible and gone. onMarkerClick and onMapClick hide tbsm
     * again.
     */
    LinearLayout tishi;

    LinearLayout tbsm;

    private Button tablukuang;

    private TTSController mTtsManager;

    private Button tabmap;

    private Button tabweixing;
    private NotificationManager nm;

    private AmapTTSController amapTTSController;

    /**
     * 提醒标志
     */
    private Button tixing;
    
    /**
     * Position of a vehicle id in EXData.shefangVhcId found by the last sheFang or sheFangUpdata
     * call, or -1 when that id had no entry.
     */
    public int shefangindex = -1;
    
    private List<SheFangBean> sfbs;
    
    // 地图上的图标最大显示数量
    private static int SHOW_MAX_SHEBEI = 200;
    //设置可见的标注显示最大值
    private static int SHOW_MAX_BIAOZHU = 50;

    /**
     * Cap used only by loadVehicleTreeInUser: vehicles after the first are drawn while fewer than
     * 100 vehicle markers exist. SHOW_MAX_SHEBEI (200) plays the same role for timed refreshes,
     * and SHOW_MAX_BIAOZHU (50) for user markers.
     */
    private static int SHOW_INIT_SHEBEI = 100;

    private View popupWindow_view;

    /**
     *选择弹出框
     */
    private PopupWindow popupWindow;

    PopupWindow pop;

    /**
     * Container of shebeibt_prev and shebeibt_next. hideshebeibtnlinear hides it 3 seconds after
     * the last press, and UserDis swaps it with julibtnlinear while ZHUIZONG_STATE is 1.
     */
    private LinearLayout shebeifenyebtnlinear;

    /**
     * Shown instead of shebeifenyebtnlinear while ZHUIZONG_STATE is 1. The julitext inside it
     * holds the phone-to-vehicle distance in kilometers.
     */
    private LinearLayout julibtnlinear;

    private Button shebeibt_prev;

    private Button shebeibt_next;

    private static EXTabJianKongFm fragment;

    private Button shipin;

    /**
     * Bottom dialog from showDialog with client_update, client_del and client_cancel entries.
     * showChooseDialog cancels it before opening dlgd, so it must exist when client_del is chosen.
     */
    private AlertDialog dlg;

    /**
     * Request codes for the fragment's own startActivityForResult calls in paizhaolistener;
     * onActivityResult switches on them.
     */
    private static final int REQEST_CODE_CAMERA = 100;
    private static final int REQEST_CODE_ALBUM = 101;

    /**
     * Static int that starts at 0. It is passed as the request code when OrderViewActivty is
     * opened through the activity.
     */
    private static int REQUEST_CODE;

    private AlertDialog paizhaodlg;

    /**
     * Static drawable chosen by the first startSmoothMoveMarker call from that vehicle's icon
     * value. The check is only against null, so it stays cached for all later vehicles and
     * fragment instances.
     */
    private static Drawable movedraw;

    private static BitmapDescriptor movebitmap;

    // 存放用户选择后动态显示的设备
    private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();

    /**
     * Vehicle id mapped to the end point of its latest smooth move. startSmoothMoveMarker removes
     * the vehicle's plain Marker, so addVhcMarkerToMap and MoveMarker read the start point from
     * here instead.
     */
    private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();

    /**
     * Per-vehicle position that showSheBeiInfo1 tests against the visible box to decide whether
     * the camera follows. It is written after each check.
     */
    private Map<Integer, LatLng> lastLatlngs = new HashMap<Integer, LatLng>();

    private TextView julitext;

    //开始震动
    private Vibrator mVibrator;

    private List<Integer> intlistNew = null;

    private static LatLng currlatlng = null;

    private Button simka;

    /**
     * 隐藏设备分页按钮的消息
     */
    public static final int HIDESHEBEILINEAR = 0;

    /**
     * 震动结束后重新开始摇一摇检测的消息
     */
    public static final int STOPSHAKE = 1;

    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    
    /**
     * 地图中心点位置
     */
    private LatLng centerlatlnt;
    
    /**
     * 地图拖动时地图的左下角的点
     */
    private LatLng leftbottomlatlnt;

    /**
     * Top-right (rightlat, rightlng) and bottom-left (leftlat, leftlng) corners of the visible
     * region, filled by getRigion after each camera change. showSheBeiInfo1 tests stored points
     * against this box.
     */
    private double rightlat = 0.0;
    private double rightlng = 0.0;
    private double leftlat = 0.0;
    private double leftlng = 0.0;

    private String groupname;

    private LBSTraceClient lbstraceclient;  //高德纠偏

    private List<TraceLocation> tracelist;

    private TraceLocation tracelocation;

    /**
     * Created in initRight, which onCreateView calls before initCenter. It handles what values 0
     * (vehicle tree parsed), 3 (selection text), 4 (user marker groups changed), 6
     * (soonovertime/overtime notice) and 7 (UserDis); other values fall to default.
     */
    private Handler mainHandler;

    Handler xiaoxihandler;

    private Broadcast broadcast;

    /**
     * Set by every vehicle in a timed refresh. showSheBeiInfo then recenters only when
     * EXData.shuXinData is "0" and clears the flag. User-driven calls find it false and always
     * recenter.
     */
    public boolean isshuaxin = false;

    /**
     * Null until openAutoRefreshTimer finds vehicles. onResume and mainHandler message 0 retry
     * while it is null, and onDestroy cancels it.
     */
    public Timer autoRefreshTimer;

    Vehicle createVhc = null;

    /**
     * onMarkerClick resets it to 0, so the map click that follows only sets it to 1. The next map
     * click after that hides every vehicle info window.
     */
    int showInfo = 0;// 解决地图点击后不能隐藏infowindow

    int[] loc = null;

    /**
     * User marker whose info window was rendered last, looked up by getMarker. The client_update
     * action and deleteMarker read its id, gid, name, remark and coordinates.
     */
    MapMarker mapmarker = null;

    /**
     * Sent in the bundle to EXMarkerAddActivity: 0 when opened from the long-press window, 1 when
     * editing mapmarker.
     */
    private int type = 0;

    /**
     * Static target of centerVhcMark. The posted runnable reads this field when it runs, so a
     * second call before then changes where the first camera move goes.
     */
    public static LatLng clv = null;

    /**
     * Set to true by the vehicle info window's daohangBtn and to false by the user-marker route
     * buttons, just before autonAvi is called.
     */
    public static boolean isok = false;

    /**
     * 拍照或从相册选择图片
     */
    View.OnClickListener paizhaolistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // These view ids match the sheet DownShowDialog builds for paizhaoBtn. client_update
            // starts the camera and client_del the album; each then dismisses the sheet.
            switch (v.getId()) {
                case R.id.client_update:
                    // This is the fragment's startActivityForResult, not the activity's, so the
                    // result comes back to this fragment's onActivityResult under the request code
                    // given here.
                    startActivityForResult(CameraUtil.getCameraIntent(), REQEST_CODE_CAMERA);
                    paizhaodlg.cancel();
                    break;
                case R.id.client_del:
                    startActivityForResult(CameraUtil.getAlbumIntent(), REQEST_CODE_ALBUM);
                    paizhaodlg.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 定位回调，更新当前位置的marker
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Once locationClient is set to null by destroyLocation, late callbacks are
            // ignored.
            if (locationClient != null && location != null) {
                // Each fix replaces the shared phone position that bt_dangqian, the route buttons,
                // UserDis and zhuiZong all read.
                EXData.dangqianLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // centermarker is static, so it is created on the first fix only.
                // EXData.dangqianLatLng was just assigned, so on later fixes the else branch
                // simply moves the marker.
                if (centermarker == null) {
                    Log.i("ceshibb33==", "ceshibb33");
                    centermarker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapcenter))
                            .position(EXData.dangqianLatLng));
                } else if (EXData.dangqianLatLng != null) {
                    centermarker.setPosition(EXData.dangqianLatLng);
                }
                try {
                    // Stores the position as JSON text for other screens. A Gson failure leaves
                    // the previous string in EXData.zblatlng.
                    EXData.zblatlng = new Gson().toJson(EXData.dangqianLatLng);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * 摇一摇切换到下一个设备
     */
    ShakeListener.OnShakeListener onshake = new ShakeListener.OnShakeListener() {

        @Override
        public void onShake() {
            try {
                // Shaking does nothing until the vehicle map, the marker map and the id list all
                // hold entries.
                if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
                        && EXData.shebei_marker_map != null && EXData.shebei_marker_map.size() > 0
                        && EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0) {
                    int vid;
                    // Stepping rule. With no index yet, the current selection is shown and
                    // currIndex becomes 0; at the end, it wraps to 0; otherwise it advances. With
                    // 3 vehicles and currIndex 2, 2 + 1 >= 3 wraps to index 0. The bound uses
                    // shebei_map.size() while ids come from shebeiId_list.
                    if (currIndex == -1 && selectVehicle != null) {
                        vid = selectVehicle.getId();
                        currIndex++;
                    } else if (currIndex + 1 >= EXData.shebei_map.size()) {
                        currIndex = 0;
                        vid = EXData.shebeiId_list.get(currIndex);
                    } else {
                        vid = EXData.shebeiId_list.get(currIndex + 1);
                        currIndex++;
                    }
                    if (vid > 0) {
                        showSheBeiInfo(vid);
                    }
                    // The shake listener is stopped while the phone vibrates so the vibration
                    // cannot register as another shake. STOPSHAKE, 2000 ms later, cancels the
                    // vibration and restarts detection.
                    startVibrato();
                    if (mShakeListener != null) {
                        mShakeListener.stop();
                    }
                    Message msg = new Message();
                    msg.what = STOPSHAKE;
                    handler.sendMessageDelayed(msg, 2000);
                    if (currmarker != null) {
                        Log.i("gghh1u02==", "gghh1u02");
                        currmarker.showInfoWindow();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an index past the end of shebeiId_list, resets the position
                // so the next shake starts from the first id.
                currIndex = 0;
            }
        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Main-thread handler for delayed UI work: HIDESHEBEILINEAR comes from
            // hideshebeibtnlinear and STOPSHAKE from onshake.
            switch (msg.what) {
                case HIDESHEBEILINEAR:
                    if (shebeifenyebtnlinear != null) {
                        shebeifenyebtnlinear.setVisibility(View.GONE);
                    }
                    break;
                case STOPSHAKE:
                    // Needs both objects. With kind 1 no ShakeListener is created, so this case
                    // has nothing to restart.
                    if (mVibrator != null && mShakeListener != null) {
                        mVibrator.cancel();
                        mShakeListener.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects annotated views of the host activity, not of this fragment's own layout.
        ViewUtils.inject(getActivity());
        context = getActivity();
        // Shared HttpUtils used only by visitMethod; every other request here builds its own
        // instance.
        http = new HttpUtils();
    }

    /**
     * 高德定位
     */
    private void initLocation() {
        // Uses the application context so the client does not keep the activity. Options and
        // listener are set before startLocation so the first fix is delivered.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private void destroyLocation() {
        // Called from both onDestroyView and onDestroy, so the null check turns the second call
        // into a no-op. Clearing locationClient makes locationListener drop fixes that arrive
        // afterwards.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            mOption = null;
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Mutates and returns the mOption field: high accuracy with GPS preferred, a fix every
        // 30000 ms, a 30000 ms network timeout, repeated fixes, no address lookup, Wi-Fi scanning
        // and cached locations allowed.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(30000);
        mOption.setNeedAddress(false);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is a static setter, so the HTTP choice applies to every
        // AMapLocationClient in the process, not just to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Order matters here. Preferences and userSetting are read first, then the three SlidingMenu
     * panes are inflated. initRight creates mainHandler and the action list, and initCenter
     * creates the map, whose load later reaches onMapLoaded.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sList = new ArrayList<NaviLatLng>();
        eList = new ArrayList<NaviLatLng>();
        // The preferences file name and the key inside it are both the uid as text, so each user
        // keeps separate values.
        preferences = getActivity().getSharedPreferences("" + EXData.uid, Context.MODE_PRIVATE);
        try {
            tubiao = preferences.getString("" + EXData.uid, "");

        } catch (Exception e) {

        }
        // userSetting survives view recreation on the same fragment, so it is read from the
        // database only once. jksmooth is then forced to 1 and persisted, which selects the first
        // branch in addVhcMarkerToMap.
        if (userSetting == null) {
            userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext()).findUserSettingByUVId(
                    EXData.uid, EXData.kind);
            userSetting.setJksmooth(1);
            UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "jksmooth");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ex_tab_jiankong = (SlidingMenu) inflater.inflate(R.layout.ex_tab_jiankong, container, false);

        // Integer division runs first, so the width is rounded down to a multiple of 5: 1082 px
        // gives 216 * 5 = 1080.
        ex_tab_jiankong.setAlignScreenWidth(dm.widthPixels / 5 * 5 );
        View vLeft = inflater.inflate(R.layout.ex_tab_jiankong_left, null);
        ex_tab_jiankong.setLeftView(vLeft, 10);

        View vRight = inflater.inflate(R.layout.ex_tab_jiankong_right, null);
        ex_tab_jiankong.setRightView(vRight);

        View vCenter = inflater.inflate(R.layout.ex_tab_jiankong_center, null);


        tishi = (LinearLayout) vCenter.findViewById(R.id.tishi);
        tbsm = (LinearLayout) vCenter.findViewById(R.id.tbsm);
        // Applies the same tishi visibility rule as onResume, once at creation.
        if (tubiao.equals("0")) {
            if (tishi.getVisibility() == View.GONE) {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (tubiao.equals("1")) {
            if (tishi.getVisibility() == View.VISIBLE) {
                tishi.setVisibility(View.GONE);
            }
        }
        // Each tap on tishi flips tbsm between visible and gone.
        tishi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tbsm.getVisibility() == View.GONE) {
                    tbsm.setVisibility(View.VISIBLE);
                } else {

                    tbsm.setVisibility(View.GONE);
                }

            }
        });
        ex_tab_jiankong.setCenterView(vCenter);

        // initRight runs before initCenter because the map-load chain that initCenter starts ends
        // up posting to mainHandler, which initRight creates.
        initRight(vRight);

        initCenter(vCenter, savedInstanceState);
        
        mVibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shake listener is created only when kind is not 1; initCenter also hides the
        // prev/next buttons for kind 1.
        if (EXData.kind != 1) {
            mShakeListener = new ShakeListener(getActivity());
            mShakeListener.setOnShakeListener(onshake);
        }
        
        return ex_tab_jiankong;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("AAAAAAAAAA____onActivityCreated");
    }

    /**
     * 保存Activity期间的生命周期方法
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView saves its state into the same bundle that onCreateView later passes to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        /**
         * 保存地图当前的状态
         */
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared on every start, and again in onResume, before any refresh writes to it.
        EXData.visualvids = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read again on every resume because another screen may change the stored value while
            // this one is hidden. Exceptions are ignored.
            tubiao = preferences.getString("" + EXData.uid, "");
            if (tubiao.equals("0")) {
                if (tishi.getVisibility() == View.GONE) {
                    tishi.setVisibility(View.VISIBLE);
                }
            } else if (tubiao.equals("1")) {
                if (tishi.getVisibility() == View.VISIBLE) {
                    tishi.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }
        mapView.onResume();
        EXData.visualvids = "";
        // openAutoRefreshTimer creates a timer only once vehicles are loaded. Early resumes
        // therefore leave the field null, and later resumes try again.
        if (autoRefreshTimer == null) {
            openAutoRefreshTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        // Hides the info window of every plain vehicle marker and every moving marker so none
        // stays open after the fragment stops.
        for (Marker mk : EXData.shebei_marker_map.values()) {

            mk.hideInfoWindow();
        }
        try {
            for (SmoothMoveMarker mk : movemarks.values()) {
                Marker marker = mk.getMarker();
                marker.hideInfoWindow();
            }
        } catch (Exception e) {

        }

        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location when the view goes away. onDestroy repeats the call, and the null check
        // in destroyLocation absorbs the repeat.
        destroyLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the map, shake listener, timer, receiver and location client. The receiver was
        // registered on the activity in InitBroadcast, so it is unregistered from the activity.
        mapView.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        if (broadcast != null) {
            // 注销广播
            getActivity().unregisterReceiver(broadcast);
        }
        destroyLocation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private HttpUtils http;

    /**
     * 打开自动刷新定时器
     */
    public void openAutoRefreshTimer() {
        // With an empty vehicle map no timer is made and autoRefreshTimer stays null, which lets
        // later callers try again once data has arrived.
        if (EXData.shebei_map.size() > 0) {
            autoRefreshTimer = new Timer();
            // The TimerTask runs on the Timer's own thread. The interval setting is in seconds: 30
            // gives a first run after 30000 ms and then one every 30000 ms.
            autoRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    loadVehiclesByRangeInUser(); // 获取可视化设备数据
                }
            }, userSetting.getInterval() * 1000, userSetting.getInterval() * 1000);
        }
    }


	/**
	 * 组件初始化
	 */
	public void initCenter(View view,Bundle savedInstanceState){
		// Wires the center pane: map, broadcast receiver, bt_dangqian and bt_shebei, the refresh
		// button, the search box, the prev/next buttons and the three map-type tabs.
		mapView = (MapView) view.findViewById(R.id.mapView_map);
		// mapProvider is forced to 0 and saved. Because of that, the getMapProvider() == 0 checks
		// in mainHandler, in sousuoTxt's item click and in showSheBeiInfo take their active
		// branch.
		userSetting.setMapProvider(0);
		UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "mapProvider");
		// mapView.onCreate must run before getMap is used in initGaoDe; it receives the bundle
		// saved by onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		initGaoDe(mapView);
		mapView.setVisibility(View.VISIBLE);
		InitBroadcast();

		rl_daohang = (RelativeLayout) view.findViewById(R.id.rl_daohang);
		countTime = (TextView) view.findViewById(R.id.countTime);
		countlu = (TextView) view.findViewById(R.id.countlu);

		//回到当前  回到设备
		bt_dangqian = (Button) view.findViewById(R.id.bt_dangqian);
		// Animates the camera to the phone's last fix, or shows the dingweipower toast when no fix
		// has arrived yet.
		bt_dangqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(EXData.dangqianLatLng != null){
					aMap.animateCamera( CameraUpdateFactory.changeLatLng(new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude)) );
				}
				else{
					String tip = EXTabJianKongFm.this.getResources().getString(R.string.dingweipower);
					Toast.makeText(EXTabJianKongFm.this.getActivity(), tip, Toast.LENGTH_SHORT).show();
				}

			}
		});


		bt_shebei = (Button) view.findViewById(R.id.bt_shebei);
		// Re-selects the current vehicle through getShebeiIndex and showSheBeiInfo. It then sends
		// a UDP text command containing the vehicle id to EXData.sip on port 6767 through
		// UdpClientSocket, and swallows any send error.
		bt_shebei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(selectVehicle != null){
					getShebeiIndex(selectVehicle.getId());
					showSheBeiInfo(selectVehicle.getId());
				}
				else{
					String tip = EXTabJianKongFm.this.getResources().getString(R.string.zhengzaijiazai);
					Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
				}

				x.task().post(new Runnable() {
					@Override
					public void run() {
						try {
							if(selectVehicle != null){
								UdpClientSocket udp = new UdpClientSocket();
								String cmd = "*EXCMD,DATA,008,"+selectVehicle.getId()+"#";
								udp.send(EXData.sip, 6767, cmd.getBytes());
							}
						} catch (Exception e) {
						}
					}
				});
			}
		});

		rightBtn = (Button) view.findViewById(R.id.rightBtn);
		// Manual refresh: shows the dataSumbit toast and runs the same request the timer uses.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(context, context.getString(R.string.dataSumbit));
				loadVehiclesByRangeInUser();
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		sousuoTxt = (AutoCompleteTextView) view.findViewById(R.id.sousuoTxt);
		// MyAdapter filters over EXData.shebei_map; threshold 1 starts suggestions from the first
		// typed character.
		sousuoTxt.setAdapter(new MyAdapter());
		sousuoTxt.setThreshold(1);
		// Clears the hint while the box has focus and restores the selected vehicle's name when
		// focus leaves. initPopuptWindow, if called, replaces this listener.
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					sousuoTxt.setHint("");
				}
				else{
					if(EXTabJianKongFm.this.selectVehicle != null)
						EXTabJianKongFm.this.sousuoTxt.setHint(EXTabJianKongFm.this.selectVehicle.getName());
				}
			}
		});
		sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				// position indexes mFilterData, the list the dropdown rows were built from.
				if(mFilterData != null && mFilterData.size()>0){
					Vehicle vehicle = mFilterData.get(position);
					// Picking a different vehicle while ZHUIZONG_STATE is 1 ends that mode first.
					// selectVehicle must already be set for the id comparison.
					if(userSetting.getMapProvider() == 0 && ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vehicle.getId().intValue()){ //当前是追踪模式
						cancelZhuiZong();
					}
					selectVehicle = vehicle;
					EXData.currvhc = selectVehicle;

					// UpdateMark reuses the vehicle's existing marker if there is one, otherwise
					// adds one. The camera move and info window are posted, so they run on the
					// main thread after this handler returns.
					Marker oldMarker = EXData.shebei_marker_map.get(vehicle.getId()+"");
					MarkerOptions mko = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle,userSetting.getShowSheBeiName());
					 Log.i("ceshibbaa04==", "ceshibbaa04");
					final Marker mkr = UpdateMark(mko ,oldMarker ,vehicle);
					x.task().post(new Runnable() {
						@Override
						public void run() {
							aMap.animateCamera( CameraUpdateFactory.changeLatLng(mkr.getPosition()) );
							Log.i("gghh1u03==", "gghh1u03");
							mkr.showInfoWindow();

						}
					});

					sousuoTxt.setHint(vehicle.getName());
					sousuoTxt.setText("");

					//隐藏输入键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus supplies the window token for hiding the keyboard. The hint
					// and text were reset just above, so the box shows the new selection's name.
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					//消除焦点
					sousuoTxt.clearFocus();
				}
			}
		});
		// kind 1 shows a fixed title instead of the search box; mainHandler message 3 fills that
		// title with the vehicle name.
		if(EXData.kind==1){
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
		}

		shebeibt_prev = (Button) view.findViewById(R.id.shebeibt_prev);
		shebeibt_next = (Button) view.findViewById(R.id.shebeibt_next);
		shebeifenyebtnlinear =  (LinearLayout) view.findViewById(R.id.shebeifenyebtnlinear);
		julibtnlinear = (LinearLayout) view.findViewById(R.id.julibtnlinear);
		julitext = (TextView)  view.findViewById(R.id.juli);

		// Prev/next clicks go to this fragment's onClick. For kind 1 both buttons are hidden and
		// no listener is set.
		if (EXData.kind != 1) {
			shebeibt_prev.setOnClickListener(this);
			shebeibt_next.setOnClickListener(this);
		}else {
			shebeibt_prev.setVisibility(View.GONE);
			shebeibt_next.setVisibility(View.GONE);
		}
		tabmap = (Button) view.findViewById(R.id.tabmap);
		tabweixing = (Button) view.findViewById(R.id.tabweixing);
		tablukuang = (Button) view.findViewById(R.id.tablukuang);

		// The three tabs behave as a radio group: the selected tab has white text and the other
		// two green_btbg.
		tabmap.setSelected(true);
		tabweixing.setSelected(false);
		tablukuang.setSelected(false);

		final Resources res = getResources();
		tabmap.setTextColor(res.getColor(R.color.white));
		tabweixing.setTextColor(res.getColor(R.color.green_btbg));
		tablukuang.setTextColor(res.getColor(R.color.green_btbg));

		// tabmap selects the normal map with traffic off, tabweixing selects satellite with
		// traffic off, and tablukuang keeps the normal map with traffic on.
		tabmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				aMap.setTrafficEnabled(false);
				tabmap.setSelected(true);
				tabweixing.setSelected(false);
				tablukuang.setSelected(false);

				tabmap.setTextColor(res.getColor(R.color.white));
				tabweixing.setTextColor(res.getColor(R.color.green_btbg));
				tablukuang.setTextColor(res.getColor(R.color.green_btbg));
			}
		});
		tabweixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				aMap.setTrafficEnabled(false);
				tabmap.setSelected(false);
				tabweixing.setSelected(true);
				tablukuang.setSelected(false);

				tabmap.setTextColor(res.getColor(R.color.green_btbg));
				tabweixing.setTextColor(res.getColor(R.color.white));
				tablukuang.setTextColor(res.getColor(R.color.green_btbg));
			}
		});
		tablukuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				aMap.setTrafficEnabled( true) ;
				tabmap.setSelected(false);
				tabweixing.setSelected(false);
				tablukuang.setSelected(true);

				tabmap.setTextColor(res.getColor(R.color.green_btbg));
				tabweixing.setTextColor(res.getColor(R.color.green_btbg));
				tablukuang.setTextColor(res.getColor(R.color.white));
			}
		});
	}
	/**
	 * 初始化高德地图
	 */
	public void initGaoDe(MapView mapView){
		// Registers this fragment for every map callback it implements. Long-press marker
		// placement is enabled only for kind 0.
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerDragListener(this);
		if(EXData.kind == 0){
			aMap.setOnMapLongClickListener(this);
		}

		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false); //禁止旋转
		// Stored map type: 0 normal, 1 satellite, and 2 turns traffic on over whatever base type
		// the map already has.
		if(userSetting.getMapType()==0){
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);//普通地图
		}else if(userSetting.getMapType()==1){
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//卫星地图
		}else if(userSetting.getMapType() == 2){
			aMap.setTrafficEnabled(true);
		}
		// Seeds centerlatlnt so the first refresh has a center before any camera change has
		// finished.
		if(aMap.getCameraPosition() != null && aMap.getCameraPosition().target != null)
			centerlatlnt = aMap.getCameraPosition().target;
		aMap.animateCamera( CameraUpdateFactory.zoomTo(14) );

		//初始化高德纠偏
		lbstraceclient = LBSTraceClient.getInstance(context);
		// Location starts after the map exists because locationListener adds centermarker through
		// aMap.
		initLocation();
	}
	/**广播注册**/
	public void InitBroadcast(){
		// Listens for "cn.lantaria.map.maptype"; the Broadcast class reads the maptype extra from
		// it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lantaria.map.maptype");
		broadcast = new Broadcast();
		getActivity().registerReceiver(broadcast, filter);
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Runs from onMapLoaded. EXData.aMap exposes the map to other classes.
		EXData.aMap = aMap;
		// Loads only when no vehicle groups and no marker groups are held, so returning to this
		// tab after data has loaded does nothing here.
		if(EXData.shebei_tree_data.size()==0 && EXData.biaozhu_tree_data.size() == 0){ //尚未加载标注和设备
			if(EXData.kind == -1){
				loadVehicleTreeInUser();
			}else if(EXData.kind==0){
				loadVehicleTreeInUser();
			}else{
				// Other kinds put a placeholder Vehicle with EXData.vid into shebei_map. That
				// makes shebei_map non-empty, so openAutoRefreshTimer can start, and the immediate
				// refresh then replaces the placeholder with real data.
				Vehicle vhc  = new Vehicle();
				vhc.setId(EXData.vid);
				EXData.shebei_map.put(vhc.getId()+"", vhc);
				openAutoRefreshTimer();
				loadVehiclesByRangeInUser();
			}
		}
	}

	/**
	 * 加载右侧的功能列表和消息处理
	 */
	@SuppressWarnings({ "unchecked"  })
	public void initRight(View currentView){
		// Builds the right-hand action pane and the mainHandler that the loading code reports to.
		ex_gongneng = (TextView) currentView.findViewById(R.id.ex_gongneng);
		EXData.exGongNeng = ex_gongneng;
		Button backBtn = (Button) currentView.findViewById(R.id.backBtn);
		// Returns to the map. The selected vehicle is read again from shebei_map so fresh data is
		// shown. When EXData.updateChePai is set, the marker is redrawn and centered first and the
		// flag is cleared.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(EXData.updateChePai){
					//修改车牌
					Vehicle vhc = EXData.shebei_map.get(selectVehicle.getId()+"");

					addSheBeiToMap(context, vhc);
					centerVhcMark(vhc);

					//当前车辆
					showSheBeiInfo(vhc.getId());
					EXData.updateChePai = false;
				}else{
					//当前车辆
					Vehicle vhc = EXData.shebei_map.get(selectVehicle.getId()+"");
					showSheBeiInfo(vhc.getId());
				}
				// Both branches need selectVehicle to be non-null and present in shebei_map.
				ex_tab_jiankong.showCenterView();
			}
		});

		// Each entry is a map with "title" and "id", where id is a string resource id. itemClick
		// switches on that id, so entries are found by resource rather than by list position.
		listViewAdapter = new EXGongNengListViewAdapter(getActivity());
		ListView gongNengListView = (ListView)currentView.findViewById(R.id.ex_gongnengListView);
		gongNengListView.setAdapter(listViewAdapter);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.guijihuifang).replace(" ", ""));
		data.put("id", R.string.guijihuifang);
		listViewAdapter.addData(data);

		data = new HashMap<String, Object>();
		data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.fasongmingling));
		data.put("id", R.string.fasongmingling);
		listViewAdapter.addData(data);

		data = new HashMap<String, Object>();
		data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.weizhangselect));
		data.put("id", R.string.weizhangselect);

		listViewAdapter.addData(data);

		data = new HashMap<String, Object>();
		data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.vhcdetail));
		data.put("id", R.string.vhcdetail);
		listViewAdapter.addData(data);

		// Entry order is guijihuifang, fasongmingling, weizhangselect, vhcdetail, then vhcManage
		// for kind 0 and simselect for kinds 0 and 1. simrenew and smsrenew are appended later by
		// addSimrenew.
		if(EXData.kind==0){
			data = new HashMap<String, Object>();
			data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.vhcManage));
			data.put("id", R.string.vhcManage);
			listViewAdapter.addData(data);
		}

		if(EXData.kind==0||EXData.kind==1){
			data = new HashMap<String, Object>();
			data.put("title", EXTabJianKongFm.this.getResources().getString(R.string.simselect));
			data.put("id", R.string.simselect);
			listViewAdapter.addData(data);
		}

		//判断是否可以使用收费功能
		GlobalApplication.getInstance();
		// Asynchronous: the renew entries arrive after the notifyDataSetChanged below, so
		// addSimrenew calls notifyDataSetChanged again itself.
		getPayFunState();

		listViewAdapter.notifyDataSetChanged();
		gongNengListView.setItemsCanFocus(false);
		gongNengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent=null;
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				// Without a selected vehicle every entry only shows the wushuju toast.
				if(selectVehicle != null){
					HashMap<String, Object> data = listViewAdapter.getDatas().get(position);
					itemClick(intent,Integer.parseInt(data.get("id").toString()));
				}else{
					ToastUtils.show(context, context.getString(R.string.wushuju));
				}

			}
		});

		//消息处理
		mainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Sent after the vehicle tree is parsed. It refreshes the group fragment,
					// loads user markers for mapProvider 0, and starts the refresh timer if none
					// is running.
					case 0:
						EXRootActivity activity = ((EXRootActivity) getActivity());
						if(activity != null && activity.fenzuFm != null){
							//更新车辆
							activity.fenzuFm.refreshSheBeiFenZu();
						}

						//高德
						if(userSetting.getMapProvider() == 0){
							loadMarkerTreeInUser(0);
						}

						//开启自动刷新
						if(autoRefreshTimer == null){
							openAutoRefreshTimer();
						}
						break;
					// Sent when loading selects a vehicle. Its name goes to the search hint (and
					// to the title for kind 1), and kind 0 shows rightBtn.
					case 3:
						sousuoTxt.setHint(selectVehicle.getName());
						sousuoTxt.clearFocus();
						 if(EXData.kind==1){
							tv_title.setText(selectVehicle.getName());
						 }
						if(EXData.kind==0){
							rightBtn.setVisibility(View.VISIBLE);
						}
						break;
					// Sent after user markers change, from loadMarkerTreeInUser with mid > 0 or
					// from deleteMarker, so the group fragment redraws its marker list.
					case 4:
						EXRootActivity rootActivity = ((EXRootActivity) getActivity());
						if(rootActivity != null && rootActivity.fenzuFm != null){
							//更新标注
							rootActivity.fenzuFm.refreshBiaoZhuFenZu();
						}

						break;
					case 6:
						//只提醒一次
						GlobalApplication.getInstance();
						// GlobalApplication.soonovertimeboo limits the notice to once per process.
						// It also requires at least one vehicle in soonovertime or overtime.
						if(GlobalApplication.soonovertimeboo == false &&(( soonovertime != null && soonovertime.size() > 0) || (overtime != null && overtime.size() > 0))){

							// The notice text is built from the sizes of soonovertime and
							// overtime.
							String msgstr = "\u60a8\u6709"+soonovertime.size()+"\u8f86\u8f66\u5373\u5c06\u8fc7\u671f,"+overtime.size()+"\u8f86\u8f66\u5df2\u7ecf\u8fc7\u671f";
							HelpUtil.showNotificationByParam(context, msgstr);

							GlobalApplication.getInstance();
							GlobalApplication.soonovertimeboo = true;

							//保存消息到数据库
							Msgs msg1 = new Msgs();
							// vhcid -1 identifies this record. The delete below removes earlier
							// rows with vhcid -1, so only the newest one remains.
							msg1.setVhcid(-1);
							msg1.setTime(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
							msg1.setVhcnumber("");
							msg1.setContent(msgstr);
							msg1.setMsgtype("BROADCAST");

							// The record's uid is EXData.uid for kind 0 and EXData.vid for every
							// other kind.
							if(EXData.kind==0){
								msg1.setUid(EXData.uid);
							}else{
								msg1.setUid(EXData.vid);
							}

							DbUtils db;
							try {
								// Database errors are swallowed; the notification has already been
								// shown by this point.
								db = DbUtils.create(context,"msg.db");
								db.configAllowTransaction(true);
								db.configDebug(true);
								db.delete(Msgs.class, WhereBuilder.b("vhcid", "=", -1));
								db.save(msg1);
							} catch (Exception e) {
							}
						}
						break;
					case 7:
						UserDis();
						break;
					default:
						break;
				}
			}
		};
	}

	public void getPayFunState() {

		// Decides whether the simrenew and smsrenew entries appear. They are added on network
		// failure, a null response, a parse error, or pay true; only a readable pay false leaves
		// them out.
		String phttp = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		// Uses a 10000 ms timeout, shorter than the tree load's.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getPayFunState");

		httpUtils.send(HttpRequest.HttpMethod.POST, phttp, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						addSimrenew();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							try {
								JSONObject json = HelpUtil.getJSONObject(result);
								EXData.pay = json.getBoolean("pay");
								if (EXData.pay) {
									addSimrenew();
								}
							} catch (Exception e) {
								addSimrenew();
							}
						} else {
							addSimrenew();
						}
					}
				});
	}

	/**
	 * Only kind 0 gets the two renew entries; other kinds leave the list unchanged.
	 */
	public void addSimrenew() {
		if (listViewAdapter != null) {
		HashMap<String, Object> map = null;
			if (EXData.kind == 0) {// 在线用户
				map = new HashMap<String, Object>();
				map.put("title", context.getResources().getString(R.string.simrenew));
				map.put("id", R.string.simrenew);
				listViewAdapter.addData(map);

				map = new HashMap<String, Object>();
				map.put("title", context.getResources().getString(R.string.smsrenew));
				map.put("id", R.string.smsrenew);
				listViewAdapter.addData(map);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Maps an action-list string id to a screen. Every case reads selectVehicle, which the list
	 * click has already checked for null.
	 */
	public void itemClick(Intent intent, int itemId) {
		switch (itemId) {
		case R.string.guijihuifang:// 轨迹回放
			intent = new Intent(getActivity(), EXGuiJiActivity.class);
			intent.putExtra("id", selectVehicle.getId());
			intent.putExtra("name", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.shebeituku:// 设备图库

			intent = new Intent(getActivity(), VhcPhotosActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcGprs", selectVehicle.getGprs());
			intent.putExtra("vhcName", selectVehicle.getName());
			// Launched through the activity, so request code 10002 comes back to the activity, not
			// to this fragment.
			getActivity().startActivityForResult(intent, 10002);

			break;
		case R.string.simselect:// SIM查询换卡
			if (EXData.kind == 0) {
				// SIM access for kind 0: utype 0, 1 or 2 opens SimSelectActivity; other utypes
				// except -1 and 10 do nothing; -1 and 10 depend on JsonUitl.is(991030). For kind 1
				// it depends on EXData.simPermissions.
				if (EXData.utype != -1&&EXData.utype!=10) {
					if (EXData.utype == 0 || EXData.utype == 1
							|| EXData.utype == 2) {
						intent = new Intent(getActivity(),
								SimSelectActivity.class);
						intent.putExtra("vehicle", selectVehicle);
						context.startActivity(intent);
					}
				} else {
					if (JsonUitl.is(991030)) {
						intent = new Intent(getActivity(),
								SimSelectActivity.class);
						intent.putExtra("vehicle", selectVehicle);
						context.startActivity(intent);
					} else {
						ToastUtils.show(context,
								getResources().getString(R.string.powersim));
					}
				}
			} else if (EXData.kind == 1) {// 离线用户
				if (EXData.simPermissions) {
					intent = new Intent(getActivity(), SimSelectActivity.class);
					intent.putExtra("vehicle", selectVehicle);
					context.startActivity(intent);
				} else {
					ToastUtils.show(context,
							getResources().getString(R.string.powersim));
				}
			}
			break;
		case R.string.simrenew:// SIM续费
			intent = new Intent(getActivity(), SimRenewActivity.class);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		case R.string.vhcdetail:// 设备详细信息
			intent = new Intent(getActivity(), VhcDetailActivity.class);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		case R.string.weizhangselect:// 违章查询
			intent = new Intent(context, WeiZhangActivity.class);
			intent.putExtra("userSetting", userSetting);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		case R.string.cheliangziliao:// 车辆资料
			intent = new Intent(getActivity(), VhcInfoActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcName", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.jiashiyuanziliao:// 驾驶员资料
			intent = new Intent(getActivity(), VhcDriverActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcName", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.fasongmingling:// 发送命令
			intent = new Intent(getActivity(), OrderViewActivty.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			// UtilData.vhcOrderId is set globally before OrderViewActivty opens. The lat and lng
			// extras are sent without the _xz offsets.
			UtilData.vhcOrderId = selectVehicle.getId();
			intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
			intent.putExtra("vhc_gprs", selectVehicle.getGprs());
			intent.putExtra("vhc_name", selectVehicle.getName());
			intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
			intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
			getActivity().startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.string.huoyun:// 货运
			intent = new Intent(getActivity(), HuoyuActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.string.smsrenew:// SMS续费
			intent = new Intent(getActivity(), SmsRenewActivity.class);
			intent.putExtra("vehicle", selectVehicle);
			intent.putExtra("huoqu", true);
			context.startActivity(intent);
			break;
		case R.string.vhcManage:// 进入设备管理
			sheBeiGuanLi();
			break;
		}
	}

	/**
	 * Builds a non-focusable popup as wide as the search box and 400 px tall; any touch on its
	 * content dismisses it. When the search box loses focus, the popup is dismissed and
	 * popupWindow is set to null.
	 */
	protected void initPopuptWindow() {
		popupWindow = new PopupWindow(popupWindow_view,
				sousuoTxt.getWidth(), 400, false);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});

		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	/**
	 * Dismisses the popup if one exists, otherwise builds a new one.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Full load of the user's vehicle groups. The shefang lists are emptied first so the parse can
	 * rebuild them.
	 */
	public void loadVehicleTreeInUser() {
			EXData.shefangVehicle.clear();
			EXData.shefangVhcId.clear();
			EXData.shefangCircle.clear();
		// Shown until group parsing finishes or the request fails.
		dialog=UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		String phttp = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		// 2 * 60 * 1000 = 120000 ms timeout for this large request.
		HttpUtils httpUtils = new HttpUtils(2 * 60 * 1000);
		RequestParams params = new RequestParams();
		// kind -1 sends only method "experience"; other kinds send version, method, uid and key.
		if (EXData.kind == -1) {// 试用用户
			params.addBodyParameter("method", "experience");
		} else {// 在线用户
			params.addBodyParameter("version", "" + EXData.version);
			params.addBodyParameter("method", "loadVehicleTreeInUser");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", "" + EXData.key);
		}

		System.out.println("\u6240\u6709\u8bbe\u5907\u6570\u636eUrl," + phttp + "?version=2"
				+ "&method=loadVehicleTreeInUser&uid=" + EXData.uid + "&key=***");
		httpUtils.send(HttpRequest.HttpMethod.POST, phttp, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(context, context.getString(R.string.requesterror));
						if (null != dialog) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("\u6240\u6709\u8bbe\u5907" + result);
						if (result != null) {
							final JSONObject jsonObj = HelpUtil
									.getJSONObject(result);
							try {
								// Online ids are cleared before every full load.
								EXData.onlinevhccount.clear();
								boolean success = jsonObj
										.getBoolean("success");
								// A success value of false only closes the dialog.
								if (!success) {
									if (null != dialog) {
										dialog.dismiss();
									}
								} else {
									final JSONArray json_groups = HelpUtil
											.convertArrayKey(jsonObj,
													"groups");
									// The id list is rebuilt from scratch by the group loop below.
									if(EXData.shebeiId_list != null){
										EXData.shebeiId_list.clear();
									}
									if (json_groups == null) {
										return;
									}
									EXData.oldAllmFilterData =EXData.allmFilterData;
									EXData.allmFilterData.clear();
									// Group parsing runs on an xUtils background task. A second
									// task at the end of this branch parses the cmd list from the
									// same jsonObj in parallel.
									x.task().run(new Runnable() {
										@Override
										public void run() {
											try {
												for (int i = 0; i < json_groups
														.length(); i++) {
													JSONObject json_group = json_groups
															.getJSONObject(i);
													int group_id = HelpUtil
															.convertIntKey(
																	json_group,
																	"id");
													String group_name = HelpUtil
															.convertStrKey(
																	json_group,
																	"name");
													JSONArray json_vehicles = HelpUtil
															.convertArrayKey(
																	json_group,
																	"vehicles");
													if (json_vehicles == null) {
														break;
													}

													// First pass over a group's vehicles: stores owner
													// and phone by id in allmFilterData and collects
													// stopDefDis entries.
													for (int j = 0; j < json_vehicles
																.length(); j++) {
															JSONObject json = (JSONObject) json_vehicles
																	.get(j);
														Vehicle vc = new Vehicle();
														vc.setOwner(json.getString("owner"));
														vc.setPhone(json.getString("phone"));
														EXData.allmFilterData.put(String.valueOf(json.getInt("id")), vc);
														double lat=json.getDouble("lat");
														double lng=json.getDouble("lng");
													if (json.has("stopDefDis")) {
														int stopDefDis = json.getInt("stopDefDis");
														// An entry is recorded only for 1 to 5000 and
														// positive vehicle coordinates. Its center adds the
														// offsets, so stopDefLat 34.1 with lat_xz 0.002
														// gives 34.102. The id goes to shefangVhcId at the
														// same index.
														if(stopDefDis>0&&stopDefDis<=5000&&lat>0&&lng>0){
															SheFangData data = new SheFangData();
															data.setVhcId(json.getInt("id"));
															data.setDis(stopDefDis);
															data.setLat(json.getDouble("stopDefLat")+json.getDouble("lat_xz"));
															data.setLng(json.getDouble("stopDefLng")+json.getDouble("lng_xz"));
															EXData.shefangVehicle.add(data);
															EXData.shefangVhcId.add(json.getInt("id"));
														}
													}
												}

												// kind -1 takes both counts from the array length;
												// other kinds read onlines and total, defaulting to
												// 0.
												int onlines = 0;
												int totals = 0;
												if (EXData.kind == -1) {
													onlines = json_vehicles
															.length();
													totals = json_vehicles
															.length();
												} else {
													onlines = HelpUtil
															.convertIntKey(
																	json_group,
																	"onlines",
																	0);
													totals = HelpUtil
															.convertIntKey(
																	json_group,
																	"total",
																	0);
												}

												// group carries only counts and goes to
												// shebei_tree_data. groupWithVhcs also collects the
												// Vehicle objects and goes to shebei_tree_datagroup.
												Group group = new Group();
												Group groupWithVhcs = new Group();
												group.setId(group_id);
												groupWithVhcs.setId(group_id);
												group.setName(group_name);
												groupWithVhcs.setName(group_name);// 加入分组id和名称
												group.setOnlines(onlines);
												groupWithVhcs.setOnlines(onlines);
												group.setTotal(totals);
												groupWithVhcs.setTotal(totals);

												// The loop bound is the server's total, so total
												// must not exceed the length of the vehicles array.
												// A JSONException here is caught at the bottom and
												// ends the whole parse.
												for (int j = 0; j < totals; j++) {
													// Stops adding vehicles once the fragment is
													// detached.
													FragmentActivity fa = getActivity();
													if (fa == null) {
														break;
													}
													JSONObject json_vehicle = json_vehicles
																	.getJSONObject(j);
													// A missing overdueDays counts as 10000, far outside
													// both expiry ranges below.
													int limit_day = HelpUtil
																	.convertIntKey(
																	json_vehicle,
																	"overdueDays",
																	10000);
													Vehicle vhc = EXData
																	.jsonObjToVhc(
																	json_vehicle,
																	group);
															vhc.setOverdueDays(limit_day);
															groupWithVhcs.getList().add(
																	vhc);
														// Every vehicle map in EXData used here is keyed by
														// the id as text ("" + id).
														EXData.shebei_map.put(""+vhc.getId(), vhc);

														// allcar counts an id only the first time it appears
														// in the rebuilt list.
														if (EXData.shebeiId_list.indexOf(vhc.getId()) == -1) {
															EXData.allcar++;
														}
														EXData.shebeiId_list
																.add(vhc.getId());
														// Online vehicles raise onlinecar; offline ones are
														// removed from onlinevhccount and raise offlinecar.
														if (vhc.isOnline()) {
															if (EXData.onlinevhccount
																	.indexOf(vhc
																			.getId()) == -1) {
																HelpUtil.addOnlineId(
																		EXData.shebeiId_list,
																		vhc.getId());
																EXData.onlinecar++;
															}
														} else {
															HelpUtil.removeInteger(
																	EXData.onlinevhccount,
																	vhc.getId());
															EXData.offlinecar++;
														}

														// 1 to 10 days goes to soonovertime and 0 or less to
														// overtime. Both raise the group's overvhcs and
														// EXData.overdaycar and add the id to overvhccount.
														// For example, 10 is soon, 0 is over, and 11 is
														// neither.
														if (limit_day < 11
																	&& limit_day > 0) {
															// 十天内到期车辆
															soonovertime
																	.add(vhc);
															group.setOvervhcs(group
																	.getOvervhcs() + 1);
															groupWithVhcs.setOvervhcs(groupWithVhcs
																	.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														} else if (limit_day <= 0) {
															// 已到期车辆
															overtime.add(vhc);
															group.setOvervhcs(group
																	.getOvervhcs() + 1);
															groupWithVhcs.setOvervhcs(groupWithVhcs
																	.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														}
														// When nothing is selected yet, this vehicle becomes
														// the selection, is drawn and centered, and message
														// 3 updates the search hint.
														if (selectVehicle == null) {
															addSheBeiToMap(
																	fa,
																	vhc);
															centerVhcMark(vhc);
															selectVehicle = vhc;
															EXData.currvhc=selectVehicle;
															mainHandler
																	.sendEmptyMessage(3);
														} else {
															// Other vehicles are drawn only if
															// getShowOtherSheBei is on and fewer than
															// SHOW_INIT_SHEBEI vehicle markers exist.
															if (userSetting
																	.getShowOtherSheBei()
																	&& EXData.shebei_marker_map
																			.values()
																			.size() < SHOW_INIT_SHEBEI) {
																addSheBeiToMap(
																		fa,
																		vhc);
																centerVhcMark(vhc);
															}
														}
													}
													// Each group is appended to both tree lists after
													// its vehicles have been processed.
													EXData.shebei_tree_data
															.add(group);
													EXData.shebei_tree_datagroup
															.add(groupWithVhcs);
												}
												if (null != dialog) {
													dialog.dismiss();
												}
												// Message 6 is sent before 0, so the notice is
												// handled before markers load and the timer starts.
												x.task().autoPost(
														new Runnable() {
															@Override
															public void run() {
																mainHandler
																		.sendEmptyMessage(6);
																mainHandler
																		.sendEmptyMessage(0);
															}
														});
												// Circles draws one circle for each stopDefDis entry
												// collected above.
												x.task().run(new Runnable() {
													@Override
													public void run() {
														Circles();
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}

											}
									});
									x.task().run(new Runnable() {
										@Override
										public void run() {

											// For kind 0, the server timestamp is kept and sent
											// with later refreshes.
											if (EXData.kind == 0) {// 在线用户
												EXData.timestamp = HelpUtil
														.convertLongKey(jsonObj,
																"timestamp");
											}

											// The cmd list is parsed for every kind except -1.
											if (EXData.kind > -1) {
												// 指令
												UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
														.size();
												try {
													JSONArray orders = jsonObj
															.getJSONArray("cmd");
													JSONObject json_order = null;
													for (int j = 0; j < orders
															.length(); j++) {
														json_order = orders
																.getJSONObject(j);
														JSONArray json_params = HelpUtil
																.convertArrayKey(
																		json_order,
																		"params");
														// An order without a params array ends the loop, so
														// orders after it are not stored.
														if (json_params == null) {
															return;
														}
														int paramsCount = json_params
																.length();
														Order order = new Order();

														int orderId = HelpUtil
																.convertIntKey(
																		json_order,
																		"id");
														int mobileId = HelpUtil
																.convertIntKey(
																		json_order,
																		"mobileId");
														int mask = HelpUtil
																.convertIntKey(
																		json_order,
																		"mask");
														String pwd = HelpUtil
																.convertStrKey(
																		json_order,
																		"pass");
														String mean = HelpUtil
																.convertStrKey(
																		json_order,
																		"mean");
														String describe = HelpUtil
																.convertStrKey(
																		json_order,
																		"description");
														order.setMobileId(mobileId);
														order.setId(orderId);
														order.setMean(mean);
														order.setPass(pwd);
														order.setMask(mask);
														order.setDescription(describe);
														order.setParamsCount(paramsCount);

														List<OrderParams> list = new ArrayList<OrderParams>();
														for (int n = 0; n < paramsCount; n++) {
															OrderParams params = new OrderParams();
															JSONObject json_param = json_params
																	.getJSONObject(n);
															String name = HelpUtil
																	.convertStrKey(
																			json_param,
																			"name");
															String size = HelpUtil
																	.convertStrKey(
																			json_param,
																			"size");
															String type = HelpUtil
																	.convertStrKey(
																			json_param,
																			"type");
															String value = "";
															if (json_param
																	.has("value")) {
																value = HelpUtil
																		.convertStrKey(
																				json_param,
																				"value");
															}
															// Params whose type is "password" get needPwd false;
															// every other type gets true.
															if (!"password".equals(type)) {
																params.setNeedPwd(true);
															} else {
																params.setNeedPwd(false);
															}
															params.setParamsName(name);
															params.setSize(size);
															params.setType(type);
															params.setValue(value);
															params.setParamsId(n);
															list.add(params);
														}
														order.setParamsList(list);
														// Orders are stored in UtilData.order_show keyed by
														// their id as text.
														UtilData.order_show
																.put(String
																		.valueOf(orderId),
																		order);
													}} catch (Exception e) {
														e.printStackTrace();
												}

											}
										}
									});

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	public void centerVhcMark(Vehicle vhc) {
		if (vhc != null) {
			if (selectVehicle != null) {
				if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {

					// The position includes the offsets, computed in float precision.
					clv = new LatLng(
							vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(),
							vhc.getLng().floatValue() + vhc.getLng_xz().floatValue());
					
					// The camera moves only when MapAbout.isOnMapmarker returns false for the
					// point.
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



	/**
	 * Adds or updates a vehicle marker depending on zoom and on-screen marker count: below zoom 8
	 * with at most 50 markers, zoom 8 to 14 with at most 100, zoom 14 and above with at most 200.
	 * At zoom 12 with 80 markers one call is made; with 150 markers, none.
	 */
	public void addSheBeiToMap(Context context, Vehicle vhc) {
		// 按缩放级别限制屏幕上的标记数量
		if (aMap.getCameraPosition().zoom < 8&&aMap.getMapScreenMarkers().size()<=50) {
			addVhcMarkerToMap(context, vhc);
		}
		// At exactly zoom 14, this test (up to 100 markers) and the next one (up to 200) can both
		// pass, giving two calls.
		if (aMap.getCameraPosition().zoom >= 8&&aMap.getCameraPosition().zoom<=14&&aMap.getMapScreenMarkers().size()<=100) {
			addVhcMarkerToMap(context, vhc);
		}
		if (aMap.getCameraPosition().zoom >= 14&&aMap.getMapScreenMarkers().size()<=200) {
			addVhcMarkerToMap(context, vhc);
		}
	}



	/**
	 * Chooses among a plain marker update, a smooth move and ZHUIZONG drawing for one vehicle.
	 */
	public void addVhcMarkerToMap(Context context, Vehicle vehicle) {
		
		Log.i("ceshibbaa0611==", "ceshibbaa0611=="+vehicle.getId()+","+vehicle.getName());
		// The previous position comes from the plain marker if one exists, otherwise from
		// movelatlngs, where the last smooth move ended.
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

		// Fills an empty selection with this vehicle.
		if (selectVehicle == null) {
			selectVehicle = vehicle;
		}
		if (selectVehicle != null) {
			Log
			.i("youyouyoubb155","youyouyoubb155"+userSetting);
			// This branch runs when jksmooth is 0 or 1, and onCreateView stores 1.
			if (userSetting != null&&userSetting.getJksmooth()==1||userSetting.getJksmooth()==0) {
				// 已有平滑移动的标记时，全部换回普通标记
				if (movemarks != null && movemarks.size() > 0) {
					Log.i("youyouyou","youyouyou=="+movemarks.size());
					// Every moving marker is removed and its vehicle redrawn as a plain marker
					// from shebei_map, then movemarks is cleared. The vehicle passed in is redrawn
					// only if it is among them.
					for (Integer vid : movemarks.keySet()) {
						if (vid != null && vid > 0) {
							SmoothMoveMarker currsmmarker = movemarks.get(vid);
							Log.i("youyouyou44","youyouyou=="+currsmmarker);
							if (currsmmarker != null) {
								currsmmarker.removeMarker();
								Log.i("youyouyou22","youyouyou=="+movemarks.size());
								
							}
							Log.i("youyouyou33","youyouyou=="+vid);
							Vehicle movedVhc = EXData.shebei_map.get("" + vid);
							Log.i("youyouyou11","youyouyou=="+movedVhc);
							if (movedVhc != null) {
								Log.i("youyouyou","youyouyou");
								MarkerOptions movedOptions = EXMapTool
										.addVhcMarker(getActivity(), aMap,
												movedVhc, userSetting
														.getShowSheBeiName());
								
								Log
								.i("youyouyoubb11","youyouyoubb11");
								Log
								.i("ceshibbaa05==", "ceshibbaa05");
								UpdateMark(movedOptions, null, movedVhc);	
								
							}

						}
					}
					movemarks.clear();
				} else {
					Log
					.i("youyouyoubb122","youyouyou122");
					Log
					.i("ceshibbaa06==", "ceshibbaa06");
					// With no moving markers, the marker is updated in place and the ZHUIZONG line
					// is extended if that mode is on.
					UpdateMark(options, hvi, vehicle);
					zhuiZong(vehicle, options);
				}

			} else {
				int state = EXMapTool.getIconState(vehicle);// 0 正常

				// For other jksmooth values: while ZHUIZONG_STATE is 1 the selected vehicle may
				// glide, and every other vehicle jumps.
				if (ZHUIZONG_STATE == 1
						&& selectVehicle != null
						&& vehicle.getId().intValue() == selectVehicle.getId().intValue()) {
					// A glide needs a known previous position, a state text without the two tested
					// substrings, icon state 0 and a move under 1000 m. A 1500 m move is drawn as
					// a jump.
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

	/**
	 * Decides whether a vehicle glides along a path or jumps straight to its new position.
	 */
	public void MoveMarker(Vehicle vhc, MarkerOptions options, Marker hvi) {

		try {
			// Open info windows on moving markers are closed first, since they would otherwise
			// stay at stale positions.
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

		// A glide needs an online vehicle, a known previous position, icon state 0 and zoom 10 or
		// more; otherwise the marker is updated directly.
		if (vhc.isOnline() && currloc != null&&state == 0&&aMap.getCameraPosition().zoom>=10) {
			boolean ismap = MapAbout.isOnMapmarker(aMap, currloc);

			if (ismap) {
				// With fewer than 50 on-screen markers any vehicle may glide. LBS or WIFI states
				// (case-insensitive) glide in a straight line; others use a path processed by
				// LBSTraceClient.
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

					// With 50 or more on-screen markers only the selected vehicle glides; the
					// others jump.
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
			// Both branches call UpdateMark the same way; when options is null nothing happens.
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

	/**
	 * Asks LBSTraceClient to process the path between the previous and the new position, then
	 * glides the marker along the result.
	 */
	public void updateSmoothMoveMarker(MarkerOptions options, final Vehicle vhc, LatLng currloc) {
		Log
		.i("经纬度======", currloc.latitude + "//" + currloc.longitude);
		points = new ArrayList<LatLng>();
		points.add(currloc);
		points.add(options.getPosition());

		// Each TraceLocation carries the vehicle's direction and speed along with the coordinates.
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

						// Callbacks are matched by line id, which is the vehicle id passed to
						// queryProcessedTrace. On failure, the straight two-point path in points
						// is used.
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

	/**
	 * Turns a vehicle into a SmoothMoveMarker that glides along list. All marker work is posted to
	 * the main thread.
	 */
	public void startSmoothMoveMarker (final MarkerOptions options, final Vehicle vhc, final List<LatLng> list) {
		try {
			for (SmoothMoveMarker item : movemarks.values()) {
				if (item != null) {
					item.getMarker().hideInfoWindow();
				}
			}
		} catch (Exception e) {

		}

		// Empty paths are ignored.
		if(list.isEmpty()){
			return;
		}

		x.task().post(new Runnable() {
			@Override
			public void run() {
				
				Marker hvi =EXData.shebei_marker_map.get(""+vhc.getId());
				
				SmoothMoveMarker smoothMoveMarker = movemarks.get(vhc.getId());
				// movedraw is set once, from the first vehicle seen: a nonzero icon picks the navi
				// drawable, 0 picks green_0.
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
				// When no icon can be built, the vehicle falls back to a plain marker.
				if (movebitmap == null) {
					Log
					.i("ceshibbaa13==", "ceshibbaa13");
					UpdateMark(options, hvi, vhc);
				} else {
					// One SmoothMoveMarker per vehicle is reused. stopMove interrupts an
					// unfinished glide before the new path is set.
					if (smoothMoveMarker == null) {
						smoothMoveMarker = new SmoothMoveMarker(aMap);
					}else{
					smoothMoveMarker.setVisible(true);
					smoothMoveMarker.stopMove();
					}
					smoothMoveMarker.setDescriptor(movebitmap);
					Log
					.i("ggghhrr07", ""+movelatlngs.size());
					// The destination is remembered as the start point for the next update.
					movelatlngs.put(vhc.getId(), options.getPosition());
					Log
					.i("ggghhrr08",""+movelatlngs.size());
					// The plain marker is removed and its map entry dropped, so only the moving
					// marker shows this vehicle.
					if (hvi != null) {
						hvi.remove();
						Log
						.i("ceshibbaa0614==", "ceshibbaa0614");
						EXData.shebei_marker_map.remove(""+vhc.getId());
					}
					smoothMoveMarker.setPoints(list);
					// Duration in seconds is the refresh interval plus 8: an interval of 30 gives
					// 38. A glide is therefore usually still running when the next update's
					// stopMove arrives.
					smoothMoveMarker.setTotalDuration(userSetting.getInterval().intValue()+8);
					
					// Title and snippet are copied so getInfoWindow treats this marker as a
					// vehicle, by the s in its title.
					smoothMoveMarker.getMarker().setSnippet(
							options.getSnippet());
					smoothMoveMarker.getMarker().setTitle(options.getTitle());
					smoothMoveMarker.startSmoothMove();

					movemarks.put(vhc.getId(), smoothMoveMarker);
				}
				
				
			}
		});
	}

	/**
	 * Updates an existing marker in place, or creates and registers a new one, and returns the
	 * marker now shown.
	 */
	public Marker UpdateMark(MarkerOptions options, Marker hvi, Vehicle vhc) {
		if (hvi != null) {
			Log.i("ceshibb66t77==", "ceshibb66==="+EXData.shebei_map.size());
			hvi.setTitle(options.getTitle());
			hvi.setSnippet(options.getSnippet());
			hvi.setIcon(options.getIcon());
			// A null position keeps the marker where it is.
			if (options.getPosition() != null) {
				hvi.setPosition(options.getPosition());
			}
			hvi.setVisible(true);
		} else {
			// With no plain marker, any moving marker for this vehicle is hidden and stopped so
			// the vehicle is not drawn twice.
			SmoothMoveMarker currsmmarker = movemarks.get(vhc.getId());
			if (currsmmarker != null) {
				currsmmarker.setVisible(false);
				currsmmarker.stopMove();
				
			}
			Log.i("ceshibb66t88==", "ceshibb6688==="+EXData.shebei_map.size()+","+vhc.getName());
			hvi = aMap.addMarker(options);
			Log
			.i("gghh1u011==", "gghh1u011=="+vhc.getName());
			// Passing null for hvi always adds a marker and overwrites this map entry.
			EXData.shebei_marker_map.put("" + vhc.getId(), hvi);
		}
		return hvi;
	}

	/*
	 * 追踪
	 */
	public void zhuiZong(Vehicle vhc, MarkerOptions options) {

		// Draws only while ZHUIZONG_STATE is 1, only for the selected vehicle, and only after a
		// refresh has put at least one marker into ZHUIZONG_Marker.
		if (ZHUIZONG_STATE == 1) {
			if (selectVehicle != null) {
				if (vhc.getId().intValue() == selectVehicle.getId().intValue()) {
					
					if (ZHUIZONG_Marker.size() > 0) {
						Marker lastMarker = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
						if (lastMarker != null) {
							//增加当前的位置移动轨迹，方便查看
							UserDis();
								// The line from the phone to the vehicle is replaced rather than
								// accumulated.
								if(currzuizong!=null){
									currzuizong.remove();
								}
								if(EXData.dangqianLatLng!=null){
									currzuizong = aMap.addPolyline((new	PolylineOptions()).add(EXData.dangqianLatLng,options.getPosition())
									  .color(Color.GREEN));
									
								}

							// The camera follows only when the new point is off the visible map.
							x.task().post(new Runnable() {
								@Override
								public void run() {
									if (!MapAbout.isOnMapmarker(aMap, options.getPosition())) {
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(options.getPosition()));
									}
								}
							});
							// The segment runs from the last ZHUIZONG marker, placed at the
							// selection's position just before the request, to the new position.
							// Each segment is kept in ZHUIZONG_Line for cancelZhuiZong.
							zzpoints = new ArrayList<LatLng>();
							zzpoints.add(lastMarker.getPosition());
							zzpoints.add(options.getPosition());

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
	
	/**
	 * Loads user marker groups. mid is the id of a marker just saved (0 at startup), and that
	 * marker is drawn regardless of the limits.
	 */
	public void loadMarkerTreeInUser(final int mid) {

		EXData.biaozhu_tree_data.clear();
		// With mid > 0 the long-press placement marker is removed because it has now been saved.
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
							// markerGroup holds only id, name and op for biaozhu_tree_data; mg
							// also receives the MapMarker list for biaozhu_tree_datagroup.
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
									// The old map marker for the same id is removed before
									// redrawing.
									Marker oldMarker = EXData.biaozhu_marker_map.get("" + marker.getId());
									if (oldMarker != null) {
										oldMarker.remove();
									}
									// The just-saved marker is always drawn; others are drawn only
									// if getShowBiaoZhu is on and fewer than SHOW_MAX_BIAOZHU are
									// on the map. After saving marker 12, loadMarkerTreeInUser(12)
									// shows it even when 50 are already drawn.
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
						// Message 4 refreshes the group fragment only after a save, not after the
						// startup load.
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
		// Printed before the asynchronous response arrives, so it shows the map's earlier
		// contents.
		System.out.println(EXData.biaozhu_map);

	}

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

		// Periodic and manual refresh. With a selection and ZHUIZONG_STATE 1, a marker is dropped
		// at the selection's current position before the request. Without a selection only kind 1
		// continues.
		if (selectVehicle != null) {
			// mainHandler has no case for 1, so this message ends in its default branch.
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
		// kind 0 asks for vehicles around a center point and sends the timestamp of the last
		// response.
		if (EXData.kind == 0) {
			params.addBodyParameter("version", "3");
			params.addBodyParameter("method", "loadVehiclesByRangeInUser");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			// Center priority: the last camera center if on the map, then the selected vehicle if
			// on the map, then the camera target if on the map, then the camera target anyway,
			// then the vehicle, then fixed coordinates.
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
				System.out.println("所有刷新区域经纬度==2");
			} else if (aMap.getCameraPosition() != null
					&& MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target)) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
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

			// maxnum is 100 for fewer than 10 known vehicles. Otherwise it is 100 up to zoom 6,
			// 500 above 6 up to 11, and 1000 above 11. For 40 vehicles at zoom 9 it is 500.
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
			// kind 1 asks for its own vehicles by EXData.vid; kind -1 uses the selected id with
			// key "experience".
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
					// The response is used only while GlobalApplication.activitylist holds more
					// than one activity.
					if (GlobalApplication.activitylist.size() > 1) {
						String jsonString = responseInfo.result;
						if (jsonString != null) {
							JSONObject json = HelpUtil.getJSONObject(jsonString);
							Log.i("所有刷新===========", jsonString);
							JSONArray jsonArr = json.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								// Stops once the fragment is detached.
								FragmentActivity activity = getActivity();
								if (activity == null) {
									break;
								}
								JSONObject jsonObj = jsonArr.getJSONObject(i);
								Vehicle vehicle = EXData.jsonObjToVhcByKind(jsonObj, EXData.kind);

								// 判断是否是车机登入方式，车机登入方式射防数据使用索引方式
								if (EXData.kind == 1) {

									// kind 1 adds stopDefDis entries directly while the id list is
									// empty, and otherwise goes through sheFangUpdata. Other kinds
									// always use sheFangUpdata.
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
								// A missing overdueDays uses HelpUtil.convertIntKey's default.
								vehicle.setOverdueDays(HelpUtil.convertIntKey(jsonObj, "overdueDays"));

								EXData.shebei_map.put(vehicle.getId() + "", vehicle);

								// Marks this pass as refresh-driven for showSheBeiInfo's centering
								// rule.
								isshuaxin = true;
								// Three cases. With no selection, this vehicle becomes the
								// selection. The selected vehicle is redrawn and its info shown.
								// Other vehicles appear only if allowed and either already drawn
								// or under SHOW_MAX_SHEBEI.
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
									// The camera follows the selection for kind 1 or while
									// ZHUIZONG_STATE is 1.
									if (EXData.kind == 1 || ZHUIZONG_STATE == 1)// 车机版本直接定位到选中的设备
									{
										centerVhcMark(vehicle);
									}
									selectVehicle = vehicle;
									EXData.currvhc = selectVehicle;
									Log.i("gghh1u07==", "gghh1u07==");
									showSheBeiInfo(vehicle.getId());
									// Message 7 runs UserDis to update julitext.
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

							// After the loop, other screens are told to refresh, and the
							// selection's offset position goes out with the jiejing.refresh and
							// daohang actions.
							Intent fenzuIntent = new Intent();
							fenzuIntent.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(fenzuIntent);
							// The new timestamp is sent with the next request.
							EXData.timestamp = json.getLong("timestamp");
							// 发广播过去,经纬度数据
							Intent jiejingIntent = new Intent();
							jiejingIntent.setAction("cn.lantaria.vhc.jiejing.refresh");
							jiejingIntent.putExtra("lat",
									selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							jiejingIntent.putExtra("lng",
									selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(jiejingIntent);

							// 发广播给导航界面
							Intent daohangIntent = new Intent();
							daohangIntent.setAction("cn.lantaria.map.daohang");
							daohangIntent.putExtra("lat",
									selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							daohangIntent.putExtra("lng",
									selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(daohangIntent);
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
			// Hiding tbsm and resetting showInfo keep the next map click from closing the info
			// window that is about to open.
			tbsm.setVisibility(View.GONE);
		}
		showInfo = 0;
		// Vehicle marker titles contain s. Removing every s leaves the id, so "s123" gives "123".
		if (mrk.getTitle().indexOf("s") > -1) {

			String vhcid = mrk.getTitle().replaceAll("s", "");
			Vehicle vhc = EXData.shebei_map.get(vhcid);
			try {
				getShebeiIndex(Integer.parseInt(vhcid));
			} catch (Exception e) {
			}
			// Selecting a different vehicle ends ZHUIZONG mode; vhc must exist in shebei_map.
			if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vhc.getId().intValue()) {
				cancelZhuiZong();

			}

			selectVehicle = vhc;
			Log.i("vvbbbcc111===", selectVehicle.getName());
			EXData.currvhc = selectVehicle;
			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.clearFocus();

			// 设备图标恢复状态
			EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
			EXMapTool.getIconState(selectVehicle);
			// Zoom and centering run on the main thread after the click handler returns.
			x.task().post(new Runnable() {// 异步方式调用sdk内部接口

				@Override
				public void run() {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(14));
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(mrk.getPosition()));

				}

			});

		}

		// Returning false lets the map apply its default marker-click handling as well.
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
		// The layout is chosen by testing the title for s, m, t and z in that order: s is a
		// vehicle, m a user marker (type 0), t the long-press marker (type 1), and z shows the
		// snippet. Other titles return null.
		if (marker.getTitle().indexOf("s") > -1) {
			// 自定义infowindow
			infoContent = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			// Alpha 200 of 255 leaves the background partly transparent.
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
			String message = marker.getSnippet();

			TextView dis = (TextView) infoContent.findViewById(R.id.marker_message);
			dis.setText(message);
		}

		return infoContent; // 返回该view，界面显示该view
	}

	@Override
	public void onMapClick(LatLng point) {

		// Consumes the first map click after a marker click (and the very first click). Later
		// clicks close every vehicle info window and tbsm.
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
		// Uses the same title dispatch as getInfoContents.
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
			String message = marker.getSnippet();

			TextView dis = (TextView) infoWindow.findViewById(R.id.marker_message);
			dis.setText(message);
		}

		return infoWindow;
	}

    /** 渲染车辆=====详细 */
    public void renderVhc(Marker marker, View infoWindow) {
        // Vehicle id from the title, used only by guijiBtn; the other buttons read selectVehicle.
        String id = marker.getTitle().replaceAll("s", "");
        if (selectVehicle != null) {
            // A changed mobile number starts a background simKa query. EXData.simString shows
            // simhuoquzhong until the query returns.
            if (simString != selectVehicle.getMobile()) {
                simString = selectVehicle.getMobile();
                EXData.simString = context.getString(R.string.simhuoquzhong);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        simKa();
                    }
                });
            }

            EXMapTool.InitWindowInfo(context, selectVehicle, infoWindow, userSetting);
            // locationBtn is wired for kind 0 only.
            if (EXData.kind == 0) {
                locationBtn = (TextView) infoWindow.findViewById(R.id.locationBtn);
                if (locationBtn.getVisibility() == View.GONE)
                    locationBtn.setVisibility(View.VISIBLE);
                locationBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ToastUtils.show(context, context.getString(R.string.dataSumbit));
                        DanloadVehiclesByRangeInUser();
                    }
                });
            }

            Button bubleBtn = (Button) infoWindow.findViewById(R.id.bubblebtn);
            bubleBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BubbleAcitivty.class);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });
            // 详细
            Button xiangxiBtn = (Button) infoWindow.findViewById(R.id.button_xiangxi);
            xiangxiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, VhcDetailActivity.class);
                    intent.putExtra("vehicle", selectVehicle);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });

            Button guanliBtn = (Button) infoWindow.findViewById(R.id.button_guanli);
            guanliBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sheBeiGuanLi();
                }
            });

            // 轨迹
            Button guijiBtn = (Button) infoWindow.findViewById(R.id.button_guiji);
            guijiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Vehicle vhc = EXData.shebei_map.get(id);
                    Intent intent = new Intent(getActivity(), EXGuiJiActivity.class);
                    intent.putExtra("id", vhc.getId());
                    intent.putExtra("name", vhc.getName());
                    getActivity().startActivity(intent);
                }
            });

            // 命令
            Button minglingBtn = (Button) infoWindow.findViewById(R.id.button_mingling);
            minglingBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderViewActivty.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    UtilData.vhcOrderId = selectVehicle.getId();
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                    intent.putExtra("vhc_name", selectVehicle.getName());
                    intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                    intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
            });

            // 图库
            Button tukuBtn = (Button) infoWindow.findViewById(R.id.button_tuku);
            tukuBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), cn.lantaria.layout.VhcPhotosActivity.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    intent.putExtra("vhcGprs", selectVehicle.getGprs());
                    intent.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivityForResult(intent, 10002);
                }
            });

            // OBD
            Button obdBtn = (Button) infoWindow.findViewById(R.id.button_obd);
            obdBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // mobileId 251 opens OBDViewActivity directly; other devices first fetch their
                    // data through loadOBDBySheBei.
                    if (selectVehicle.getMobileId() == 251) {
                        System.out.println("vid是==" + selectVehicle.getId());
                        System.out.println("MobileId==" + selectVehicle.getMobileId());
                        Intent intent = new Intent(getActivity(), OBDViewActivity.class);
                        intent.putExtra("vhcId", selectVehicle.getId() + "");
                        getActivity().startActivity(intent);
                    } else {
                        loadOBDBySheBei();
                    }
                }
            });

            // 导航
            Button daohangBtn = (Button) infoWindow.findViewById(R.id.button_daohang);
            daohangBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    isok = true;
                    // Starts a route from the phone to the vehicle's offset position. Without a
                    // phone fix, a toast is shown instead.
                    if (selectVehicle.getLng() != null && EXData.dangqianLatLng != null) {
                        autonAvi(new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude),
                                new LatLng(selectVehicle.getLat() + selectVehicle.getLat_xz(), selectVehicle.getLng() + selectVehicle.getLng_xz()));
                    } else {
                        Toast.makeText(getActivity(), "定位中", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // simka
            simka = (Button) infoWindow.findViewById(R.id.button_simka);
            simka.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (EXData.kind == 0) {
                        if (EXData.utype != -1 && EXData.utype != 10) {
                            if (EXData.utype == 0 || EXData.utype == 1 || EXData.utype == 2) {
                                Intent in = new Intent(getActivity(), SimSelectActivity.class);
                                in.putExtra("vehicle", selectVehicle);
                                context.startActivity(in);
                            }
                        } else {
                            if (JsonUitl.is(991030)) {
                                Intent in = new Intent(getActivity(), SimSelectActivity.class);
                                in.putExtra("vehicle", selectVehicle);
                                context.startActivity(in);
                            } else {
                                ToastUtils.show(context, context.getResources().getString(R.string.powersim));
                            }
                        }
                    } else if (EXData.kind == 1) {
                        if (EXData.simPermissions) {
                            Intent in = new Intent(getActivity(), SimSelectActivity.class);
                            in.putExtra("vehicle", selectVehicle);
                            context.startActivity(in);
                        } else {
                            ToastUtils.show(context, context.getResources().getString(R.string.powersim));
                        }
                    }

                }
            });

            // 视频
            shipin = (Button) infoWindow.findViewById(R.id.button_shipin);
            shipin.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShiPinActivity.class);
                    intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                    context.startActivity(intent);
                }
            });

            // 追踪
            button_zhuizong = (Button) infoWindow.findViewById(R.id.button_zhuizong);
            button_zhuizong.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (ZHUIZONG_STATE == 0) {
                        openZhuiZong();
                    } else {
                        cancelZhuiZong();
                    }
                }
            });

            // 街景
            Button jiejingBtn = (Button) infoWindow.findViewById(R.id.button_jiejing);
            jiejingBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaiDuJieJingActivity.class);
                    intent.putExtra("lat", selectVehicle.getLat() + selectVehicle.getLat_xz());
                    intent.putExtra("lng", selectVehicle.getLng() + selectVehicle.getLng_xz());
                    intent.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivity(intent);
                }
            });

            // 呼叫
            Button hujiaoBtn = (Button) infoWindow.findViewById(R.id.button_hujiao);
            hujiaoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (selectVehicle.getPhone() == null || selectVehicle.getPhone().trim().equals("")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma), Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_CALL dials immediately and needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectVehicle.getPhone()));
                        getActivity().startActivity(intent);
                    }
                }
            });

            Button shezhiBtn = (Button) infoWindow.findViewById(R.id.button_shezhi);
            shezhiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SheZhiQiPaoActivity.class);
                    intent.putExtra("userSetting", userSetting);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });

            Button paizhaoBtn = (Button) infoWindow.findViewById(R.id.button_paizhao);
            paizhaoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Opens the sheet handled by paizhaolistener.
                    paizhaodlg = DownShowDialog.showDialog(context, paizhaolistener, "拍照", "相册");
                }
            });

            Button gengduoBtn = (Button) infoWindow.findViewById(R.id.button_gengduo);
            gengduoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ex_gongneng.setText(getActivity().getResources().getString(R.string.ex_jiankong_gongneng) + "(" + selectVehicle.getName() + ")");
                    ex_tab_jiankong.showRightView();
                }
            });
            // shipinValue and simValue of 0 show shipin and simka; any other value hides them.
            // paizhaoBtn is hidden for every kind.
            if (EXData.shipinValue == 0) {
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
            }

            if (EXData.simValue == 0) {
                simka.setVisibility(View.VISIBLE);
            } else {
                simka.setVisibility(View.GONE);
            }
            if (EXData.kind == 0) {
                paizhaoBtn.setVisibility(View.GONE);
            } else {
                paizhaoBtn.setVisibility(View.GONE);
            }

            // 判断权限
            if ((userSetting.getShowInfoBtns() & 1) == 1) {
                // getShowInfoBtns is a bit mask: 1 guijiBtn, 2 minglingBtn, 4 tukuBtn, 8 obdBtn,
                // 16 daohangBtn, 32 button_zhuizong, 64 jiejingBtn, 128 hujiaoBtn, 256 guanliBtn,
                // 512 xiangxiBtn. A mask of 19 (1 + 2 + 16) shows guijiBtn, minglingBtn and
                // daohangBtn.
                guijiBtn.setVisibility(View.VISIBLE);
            } else {
                guijiBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 2) == 2) {
                minglingBtn.setVisibility(View.VISIBLE);
            } else {
                minglingBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 4) == 4) {
                tukuBtn.setVisibility(View.VISIBLE);
            } else {
                tukuBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 8) == 8) {
                obdBtn.setVisibility(View.VISIBLE);
            } else {
                obdBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 16) == 16) {
                daohangBtn.setVisibility(View.VISIBLE);
            } else {
                daohangBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 32) == 32) {
                button_zhuizong.setVisibility(View.VISIBLE);
            } else {
                button_zhuizong.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 64) == 64) {
                jiejingBtn.setVisibility(View.VISIBLE);
            } else {
                jiejingBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 128) == 128) {
                hujiaoBtn.setVisibility(View.VISIBLE);
            } else {
                hujiaoBtn.setVisibility(View.GONE);
            }

            if ((userSetting.getShowInfoBtns() & 256) == 256) {
                guanliBtn.setVisibility(View.VISIBLE);
            } else {
                guanliBtn.setVisibility(View.GONE);
            }

            if ((userSetting.getShowInfoBtns() & 512) == 512) {
                xiangxiBtn.setVisibility(View.VISIBLE);
            } else {
                xiangxiBtn.setVisibility(View.GONE);
            }
        }
    }

    /** 拍照或相册返回 */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used.
        if (resultCode == Activity.RESULT_OK)

        {
            String filePath = null;
            switch (requestCode) {
            // The camera result is not read from the intent. The image is fetched from
            // CameraUtil's path under the name "lantaria.JPEG". A null or missing file shows a toast
            // and uploads nothing.
            case REQEST_CODE_CAMERA: // 相机返回
                filePath = DownShowDialog.getImage(CameraUtil.getRealFilePath(), "lantaria.JPEG");
                if (filePath == null || !(new File(filePath)).exists()) {
                    UpdateUi.showToast(getActivity(), "提示:没有找到图片");
                    return;
                } else {
                    uploadImage(filePath);
                }
                break;
            case REQEST_CODE_ALBUM:// 相册返回
                // The album Uri is resolved to a file path, then passed through
                // DownShowDialog.getImage with the same file name the camera branch uses. An empty
                // path skips that step and then fails the existence check.
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        filePath = CameraUtil.urifilePath(uri, getActivity());
                        if (filePath != null) {
                            if (!filePath.equals("")) {
                                filePath = DownShowDialog.getImage(filePath, "lantaria.JPEG");
                            }
                        }
                    } catch (Exception e) {
                        filePath = null;
                    }
                    if (filePath == null || !(new File(filePath)).exists()) {
                        UpdateUi.showToast(getActivity(), "提示:没有找到图片");
                        return;
                    } else {
                        uploadImage(filePath);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Multipart upload of the image for the selected vehicle, identified by its gprs and mobile.
     */
    private void uploadImage(String filePath) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("imei", selectVehicle.getGprs());
        params.addBodyParameter("mobile", selectVehicle.getMobile());
        File file = new File(filePath);
        params.addBodyParameter("image", file);
        // The upload goes to UtilData.address, not to EXData.sip.
        String url = "http://" + UtilData.address + ":89/mygpsonline/pub/upImgAction_upload.action";

        visitMethod(url, params);

        // The loading dialog is shown after the request starts; visitMethod's callbacks dismiss
        // it.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = UpdateUi.createLoadingDialog(getActivity(),
                    getResources().getString(R.string.dataSumbit));
            dialog.show();
        }
    }

    /** 提交上传请求 */
    private void visitMethod(String url, RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override public void onFailure(HttpException error, String msg) {

                ToastUtils.show(context, "请求失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override public void onSuccess(ResponseInfo<String> response) {

                String result = response.result;
                if (result != null) {
                    JSONObject obj = HelpUtil.getJSONObject(result);
                    try {
                        // A flag of true means the upload succeeded. Any other value or a parse
                        // error shows the failure toast, and a null result only closes the dialog.
                        if (obj.getBoolean("flag") == true) {
                            ToastUtils.show(context, "上传成功");
                        } else {
                            ToastUtils.show(context, "请求失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "请求失败");
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

	@Override
	public void onInfoWindowClick(Marker clickedMarker) {
		// Tapping the info window closes it.
		clickedMarker.hideInfoWindow();
	}

	@Override
	public void onMapLoaded() {
		// Data loading waits for the map so markers can be added at once.
		initData();
	}

	public void renderMarker(final Marker marker, final View view, int type) {
		// type 0 wires a user-marker window; type 1 wires the long-press window.
		if (type == 0) {
			String snippet = marker.getSnippet();
			marker_message = (TextView) view.findViewById(R.id.marker_message);
			tixing = (Button) view.findViewById(R.id.tixing);
			markerbtn_daohang = (Button) view
					.findViewById(R.id.markerbtn_daohang);
			tixing.setOnClickListener(this);
			markerbtn_daohang.setOnClickListener(this);
			// This replaces the listener set two lines above, so the route button starts autonAvi
			// instead of reaching onClick.
			markerbtn_daohang.setOnClickListener(new View.OnClickListener() {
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
			marker_message.setText(snippet);
			// Stores the MapMarker for the edit and delete actions opened from tixing.
			getMarker(marker.getTitle());// title有前缀m
		} else {
			marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
			button_queren = (Button) view.findViewById(R.id.button_queren);
			button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
			button_daohang = (Button) view.findViewById(R.id.button_daohang);
			button_quxiao.setOnClickListener(this);
			button_queren.setOnClickListener(this);
			button_daohang.setOnClickListener(this);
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
		// Removes every m from the title, so "m45" becomes "45", then looks that key up in
		// biaozhu_map.
		title = title.replace("m", "");
		mapmarker = EXData.biaozhu_map.get(title);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Records the new view after each camera move finishes; refresh requests and
		// showSheBeiInfo1 read these values.
		centerlatlnt = position.target;// 屏幕中心点
		leftbottomlatlnt = aMap.getProjection().fromScreenLocation(
				new Point(0, mapView.getHeight()));// 左下角坐标
		maxzoom = position.zoom;// 获取缩放级别
		getRigion();// 获取屏幕四个顶点的经纬度(屏幕右上和左下已经够了)
		// Clears the flag set by prev/next presses.
		EXData.dianjiflag = false;
	}

	/*
	 * 获取屏幕右上角和左下角的经纬度
	 */
	private void getRigion() {
		// farRight and nearLeft are the top-right and bottom-left corners of the visible region.
		VisibleRegion vr = aMap.getProjection().getVisibleRegion();
		rightlat = vr.farRight.latitude;
		rightlng = vr.farRight.longitude;
		leftlat = vr.nearLeft.latitude;
		leftlng = vr.nearLeft.longitude;
	}

	/**
	 * Selects a vehicle, redraws its marker through UpdateMark, centers it and opens its info
	 * window.
	 */
	public void showSheBeiInfo(final int vehicleid) {
		Vehicle currVhc = EXData.shebei_map.get("" + vehicleid);

		// 手动选择了其他车辆,取消追踪状态
		if (userSetting.getMapProvider() == 0) {
			// Switching away from the current vehicle ends ZHUIZONG mode; selectVehicle must be
			// set for the comparison.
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
			// UpdateMark reuses the existing marker or adds a new one.
			final Marker mkr = UpdateMark(mk, marker, currVhc);

			System.out.print("显示的车辆是33" + mkr);

			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (mkr != null) {// 选择车辆移动到地图中心
						// Refresh-driven calls center only when EXData.shuXinData is "0" and then
						// clear the flag; user-driven calls always center.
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
		// Variant of showSheBeiInfo that draws nothing new. It needs an existing marker and
		// centers only when the stored position lies outside the visible box.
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
								// Centers when the last stored position lies outside the box. With
								// latitudes 34.0 to 34.2, a stored 34.25 is outside, so the camera
								// moves. The first call for an id has no stored position and does
								// not move the camera.
								if (lastLatlngs.get(vhcId) != null
										&& (!(lastLatlngs.get(vhcId).latitude < rightlat
												&& lastLatlngs.get(vhcId).latitude > leftlat
												&& lastLatlngs.get(vhcId).longitude < rightlng && lastLatlngs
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
							if (lastLatlngs.get(vhcId) != null
									&& (!(lastLatlngs.get(vhcId).latitude < rightlat
											&& lastLatlngs.get(vhcId).latitude > leftlat
											&& lastLatlngs.get(vhcId).longitude < rightlng && lastLatlngs
											.get(vhcId).longitude > leftlng))) {
								aMap.animateCamera(CameraUpdateFactory
										.changeLatLng(markerOptions
												.getPosition()));
							}
						}
						// The new position becomes the reference for the next call.
						lastLatlngs.put(vhcId, markerOptions.getPosition());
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
		// The marker is removed and recreated so its info window reflects current data; the id
		// must exist in biaozhu_map.
		Marker bzMarker = EXData.biaozhu_marker_map.get("" + markerId);
		if (bzMarker != null) {
			bzMarker.remove();
		}
		MapMarker mk = EXData.biaozhu_map.get("" + markerId);
		bzMarker = EXMapTool.addMarkerForMarker(getActivity(), aMap, mk);
		EXData.biaozhu_marker_map.put("" + mk.getId(), bzMarker);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(bzMarker.getPosition()));
		Log.i("gghh1u05==", "gghh1u05");
		bzMarker.showInfoWindow();
	}

	/*
	 * 车辆设防范围设置显示
	 */
	public void Circles() {
		System.out.println("监控设防的车共有:" + EXData.shefangVehicle.size() + "个");
		// Circles are drawn only while EXData.isShowSheFangYuan is "0". The i-th circle matches
		// the i-th entry of shefangVehicle and shefangVhcId.
		if (EXData.isShowSheFangYuan.equals("0")) {
			for (int i = 0; i < EXData.shefangVehicle.size(); i++) {
				// Radius is in meters. The fill #7f387ede has alpha 0x7f, about half opacity.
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
		// Accepts 0 to 5000; any other value shows a toast and changes nothing.
		if (distance < 0 || distance > 5000) {
			Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
			return;
		}
		System.out.print("EXData.shefangVhcId="
				+ EXData.shefangVhcId.size());
		shefangindex = EXData.shefangVhcId
				.indexOf(selectVehicle.getId());
		System.out.println("index==" + shefangindex);
		SheFangData shefang = new SheFangData();
		// An existing entry is removed at the same index from every list, keeping them aligned,
		// and a new one is appended at the end. With ids [5, 9, 12], setting 9 again gives [5, 12,
		// 9].
		if (shefangindex > -1) {// 设防是否重复
			EXData.shefangVehicle.remove(shefangindex);// 删除重复车辆
			EXData.shefangVhcId.remove(shefangindex);
			// Circles are only added while the flag is "0", so only then is there one to remove.
			if (EXData.isShowSheFangYuan.equals("0")) {
				EXData.shefangCircle.get(shefangindex).remove();// 删除重复车辆的范围圈
				EXData.shefangCircle.remove(shefangindex);// 删除重复车辆的范围圈
			}
			System.out.println("删除原来的设防");
			System.out.println("设防个数b==" + EXData.shefangVehicle.size());
			System.out.println("设防圈数b==" + EXData.shefangCircle.size());
			shefang.setVhcId(selectVehicle.getId());
			shefang.setDis(distance);
			shefang.setLat(selectVehicle.getLat() + selectVehicle
					.getLat_xz());
			shefang.setLng(selectVehicle.getLng() + selectVehicle
					.getLng_xz());
			EXData.shefangVehicle.add(shefang);
			EXData.shefangVhcId.add(selectVehicle.getId());
		} else {
			shefang.setVhcId(selectVehicle.getId());
			shefang.setDis(distance);
			shefang.setLat(selectVehicle.getLat() + selectVehicle
					.getLat_xz());
			shefang.setLng(selectVehicle.getLng() + selectVehicle
					.getLng_xz());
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
		// The new circle is appended last, matching the entry just appended.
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
		// Applies a server stopDefDis for one vehicle. Lists and circles change only while
		// isShowSheFangYuan is "0".
		System.out
				.print("设防2==========================================================="
						+ distance);
		System.out.println("设防distance" + distance + "设防圈数lat//lng"
				+ slat + "//" + slng + "当前车辆id" + currvehicleid);
		System.out.println("设防个数a==" + EXData.shefangVehicle.size() + "设防圈数a=="
				+ EXData.shefangCircle.size());

		shefangindex = EXData.shefangVhcId
				.indexOf(currvehicleid);
		System.out.println("刷新index==" + shefangindex);

		SheFangData shefang = new SheFangData();
		if (EXData.isShowSheFangYuan.equals("0")) {
			// An existing entry is always removed and is re-added only for 1 to 5000; a server
			// distance of 0 removes the vehicle's circle.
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
				// A new vehicle with a distance from 1 to 5000 gets an entry and a circle
				// appended.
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
		// Photo markers are added without being stored in any map.
		ex_tab_jiankong.showCenterView();

		MarkerOptions mk = EXMapTool.addPhotoMarker(getActivity(), aMap, vp);
		Log.i("ceshibb22==", "ceshibb22");
		Marker mkr = aMap.addMarker(mk);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr.getPosition()));
		Log.i("gghh1u00==", "gghh1u00");
		mkr.showInfoWindow();
	}
  /** 刷新用户设置 */
  public void refreshUserSetting(final UserSetting us) {
    //判断信息按钮是否是显示
    if (userSetting.getShowInfoBtns().intValue() != us.getShowInfoBtns().intValue()) {
      //如果设备车标信息窗口会打开，关闭此窗口
      Collection<Marker> markers = EXData.shebei_marker_map.values();
      // When the button mask changes, open vehicle info windows are closed so they reopen with the
      // new mask.
      for (Marker m : markers) {
        m.hideInfoWindow();
      }
      //如果运动的车标信息窗口会打开，关闭此窗口
      try {
        Collection<SmoothMoveMarker> moveMarkers = movemarks.values();
        for (SmoothMoveMarker m : moveMarkers) {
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
        // aMap.clear removed every overlay, including circles and ZHUIZONG lines; only the base
        // map type is restored here.
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
      } else if (us.getMapType() == 1) {
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
      }
      /* 2.显示所有设备标记 */
      x.task().post(new Runnable() {
        // When this method is called on the main thread, the posted runnable runs after
        // userSetting = us below, so userSetting inside it is already the new setting.
        @Override
        public void run() {
          //指定设备显示车辆标注
          if (!EXTabJianKongFm.this.userSetting.getShowOtherSheBei() && EXTabJianKongFm.this.userSetting.getShowSheBeiName().booleanValue() == us.getShowSheBeiName().booleanValue()) {
            x.task().run(new Runnable() {
              @Override
              public void run() {
                MarkerOptions options = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
                Log.i("ceshibb66t55==","ceshibb66t55=="+selectVehicle.getId()+","+selectVehicle.getName());
                UpdateMark(options,null, selectVehicle);
              }
            });
          } else {
            //或者全部设备显示车辆标注
            x.task().run(new Runnable() {
              @Override
              public void run() {
                // Redraws at most as many vehicles as shebei_marker_map held. Its old entries
                // point at markers aMap.clear removed, and UpdateMark with null replaces them.
                int i = 0;
                for (Vehicle vhc : EXData.shebei_map.values()) {
                  FragmentActivity act = getActivity();
                  if (act == null) {
                    break;
                  }
                  if (i < EXData.shebei_marker_map.size()) {
                    MarkerOptions options = EXMapTool.addVhcMarker(act, aMap, vhc, userSetting.getShowSheBeiName());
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
            // Redraws up to SHOW_MAX_BIAOZHU user markers, returning if the fragment is detached.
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
    // Assigned last so the comparisons above see both the old and the new values.
    userSetting = us;
  }

  @Override
  public void onMapLongClick(LatLng latLng) {
    // Long press (kind 0 only) records the point and places the draggable marker.
    latlng=new LatLng(latLng.latitude, latLng.longitude);
    str_latlng= latLng.latitude+","+latLng.longitude;
    addMarkersToMap();// 往地图上添加marker
  }

  private void addMarkersToMap() {
    // Only one placement marker exists at a time.
    if (marker != null) {
      marker.remove();
    }
    Log.i("ceshibb44==","ceshibb44");
    // Title t routes this marker's info window to renderMarker type 1; the snippet is fixed text.
    marker=aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latlng).title("t").snippet("成都市:30.679879, 104.064855").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).perspective(true).draggable(true).period(50));
    marker.setRotateAngle(0);
    Log.i("gghh1u01==","gghh1u01");
    marker.showInfoWindow();
  }

  @Override
  public void onMarkerDrag(Marker marker) {
    // Each drag callback rewrites str_latlng and its label.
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
    // Shared click dispatcher for the marker dialogs, the long-press window buttons and the
    // prev/next buttons.
    switch (view.getId()) {
      case R.id.button_quxiao:
        if (marker!=null) {
          marker.remove();
        }
        break;
      // Opens EXMarkerAddActivity with type 0; request 10001 comes back to the activity.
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
      // dianjiflag marks a user-driven switch; onCameraChangeFinish clears it.
      case R.id.shebeibt_prev:
        EXData.dianjiflag = true;
        prevshebei();
        break;
      case R.id.shebeibt_next:
        EXData.dianjiflag = true;
        nextshebei();
        break;
      // Looks up the group name for mapmarker's gid in biaozhu_tree_data, then opens
      // EXMarkerAddActivity with type 1 and the marker's fields.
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
      // Confirmed in dlgd, so the marker is deleted.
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

    // Deletes mapmarker on the server. On success it removes the marker from the map, its group
    // list entry and its biaozhu_map entry.
    dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
    dialog.show();
    String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("version", EXData.version + "");
    params.addBodyParameter("method", "deleteMarker");
    params.addBodyParameter("uid", EXData.uid + "");
    params.addBodyParameter("key", EXData.key + "");
    params.addBodyParameter("gid", mapmarker.getGid()+"");
    params.addBodyParameter("mid", mapmarker.getId()+"");
    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      public void onFailure(HttpException ex, String errorMsg) {
        dialog.dismiss();
      }

      public void onSuccess(ResponseInfo<String> responseInfo) {
        dialog.dismiss();
        String result = responseInfo.result;
        if (result != null) {
          JSONObject json = HelpUtil.getJSONObject(result);
          try {
            if (json.getBoolean("success")) {
              dialog.hide();
              Marker bzMarker = EXData.biaozhu_marker_map.get(mapmarker.getId()+"");
              if (bzMarker != null) {
                bzMarker.remove();
              }
              for (MarkerGroup markerGroup : EXData.biaozhu_tree_data) {
                if (markerGroup.getId().intValue() == mapmarker.getGid().intValue()) {
                  MapMarker storedMarker = EXData.biaozhu_map.get(mapmarker.getId()+"");
                  markerGroup.getList().remove(storedMarker);
                }
              }
              EXData.biaozhu_map.remove(mapmarker.getId()+"");
              //通知刷新表注列表
              mainHandler.sendEmptyMessage(4);
            } else {
              // errorType 9 shows a toast; other failures stay silent.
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
    // The content view is set after show() because AlertDialog installs its own content when first
    // shown and would replace anything set earlier.
    dlg.show();
    Window window = dlg.getWindow();
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    // Full width, anchored to the bottom.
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
    // dlg must exist; this is only reached from its client_del entry.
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
    tv_t.setText(title);
    TextView tm = (TextView) window.findViewById(R.id.show_message_content);
    tm.setText(msg);
  }
  @SuppressLint("NewApi")
  public void openDaoHang(Boolean t, Double lat, Double lng) {
    // Needs a phone fix; without one, the dingweipower toast is shown.
    if (EXData.dangqianLatLng != null) {
      launchNavigator(EXData.dangqianLatLng, lat, lng);
    } else {
      String infoDW = getResources().getString(R.string.dingweipower);
      Toast.makeText(getActivity(), infoDW, Toast.LENGTH_SHORT).show();
    }
  }
  /**
   * Once ZHUIZONG_STATE is 1, each refresh drops a marker before its request and zhuiZong draws
   * the segment when the response arrives.
   */
  public void openZhuiZong() {
    ZHUIZONG_STATE=1;
    Drawable img_on = getResources().getDrawable(com.amap.api.navi.R.drawable.amap_navi_shape_button_start_navi);
    img_on.setBounds(0, 0,img_on.getMinimumWidth(), img_on.getMinimumHeight());
    button_zhuizong.setCompoundDrawables(null, img_on, null, null);
    String infoKaiQi = getResources().getString(R.string.zhuizongkaiqi);
    Toast.makeText(getActivity(), infoKaiQi, Toast.LENGTH_SHORT).show();
    UserDis();
  }
  public void UserDis(){
    // Posted to the main thread because timer and background paths also call it.
    x.task().post(new Runnable() {
      @Override
      public void run() {
        if (ZHUIZONG_STATE==1) {
          if(EXData.dangqianLatLng!=null&&selectVehicle!=null){
            julibtnlinear.setVisibility(View.VISIBLE);
            shebeifenyebtnlinear.setVisibility(View.GONE);
            LatLng A = new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude);
            LatLng B = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue());
            // calculateLineDistance returns meters, so 12345 m becomes 12.345 and is shown with 2
            // decimals through HelpUtil.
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
    // Removes all ZHUIZONG markers and lines, then restores the button icon and swaps the button
    // bars back.
    ZHUIZONG_STATE=0;
    //移除所有标注
    for (Marker zzMarker:ZHUIZONG_Marker) {
      zzMarker.remove();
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

    String infoGuanBi = getResources().getString(R.string.zhuizongguanbi);
    Toast.makeText(getActivity(), infoGuanBi, Toast.LENGTH_SHORT).show();

    julibtnlinear.setVisibility(View.GONE);
    shebeifenyebtnlinear.setVisibility(View.VISIBLE);
  }
  // 调查看OBD
  public void loadOBDBySheBei() {
    // Fetches a single latest record, with offsetTime 0 and length 1.
    String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("version", EXData.version+"");
    params.addBodyParameter("method", "loadOBD");

    // kind 0 sends uid plus the selected vehicle's id; other kinds send EXData.vid.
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
        String result = responseInfo.result;
        if (result != null) {
          JSONObject json = HelpUtil.getJSONObject(result);
          try {
            if (json.getBoolean("success")) {
              JSONArray OBDArray = json.getJSONArray("data");
              if (OBDArray.length() > 0) {
                Intent intent = null;
                // The response type picks the screen: 0 VhcOBDActivity, 1 CanOBDActivity, 2
                // EXOBDActivity. Each gets the first record as JSON text.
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
  public void startVibrato(){
    if(mVibrator!=null){
      // Pattern: wait 500 ms, vibrate 200, wait 500, vibrate 200; -1 means no repeat. The total of
      // 1400 ms ends before STOPSHAKE at 2000 ms.
      long[] pattern = { 500, 200, 500, 200 };
      mVibrator.vibrate(pattern, -1);
    }
  }




    /**
     * 向前查找设备
     */
    public void prevshebei() {

        // Needs vehicles, markers and ids all loaded.
        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
                && EXData.shebei_marker_map != null
                && EXData.shebei_marker_map.size() > 0
                && EXData.shebeiId_list != null
                && EXData.shebeiId_list.size() > 0) {

            // Steps back one; the left arrow turns grey on reaching index 0.
            if (currIndex > 0) {

                currIndex--;
                Log.i("mmnn0==", currIndex + "");
                int shebeiId = EXData.shebeiId_list.get(currIndex);

                if (shebeiId > 0) {
                    shebeibt_prev
                            .setBackgroundResource(currIndex == 0 ? R.drawable.map_left_hui : R.drawable.map_left);
                    shebeibt_next
                            .setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(shebeiId);
                }
            } else if(currIndex == 0){
                // At index 0 the first vehicle is shown again and the left arrow stays grey.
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

                // With no index yet, only the arrows change.
                shebeibt_prev
                        .setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next
                        .setBackgroundResource(R.drawable.map_right);
            }

            // Each press restarts the 3 second hide timer.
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


            // With no index yet, stepping starts from 0.
            if (currIndex == -1) {
                currIndex = 0;

            }
            // Advances while the next index is below size - 1. With 5 vehicles, index 2 moves to
            // 3, but from 3 the else branch jumps to the last index, 4.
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
                // Last index of shebeiId_list; the right arrow turns grey.
                currIndex = EXData.shebeiId_list.size() - 1;
                int shebeiId = EXData.shebeiId_list.get(currIndex);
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
		// Removing pending messages first makes every call restart the 3000 ms countdown.
		handler.removeMessages(HIDESHEBEILINEAR);
		handler.sendEmptyMessageDelayed(HIDESHEBEILINEAR, 3000);
	}

    /**
     * 在设备列表中查找当前选中设备的位置，方便后面跳转查找
     */
    public void getShebeiIndex(int id) {


        try {
            // Only the first call sets currIndex; later calls keep it and just show the button
            // bar.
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
		// Needs isvip > 0, a utype other than -1 and 10, and one of the listed JsonUitl codes.
		// Each level that fails shows its own toast.
		if (EXData.isvip > 0) {
			if (EXData.utype != -1 && EXData.utype != 10) {

				if (JsonUitl.is(103000) || JsonUitl.is(103030)
						|| JsonUitl.is(992010) || JsonUitl.is(992020)
						|| JsonUitl.is(992030) || JsonUitl.is(992060)
						|| JsonUitl.is(992070)) {
					// 点击车牌号，添加修改或删除车牌号和车主相关信息
					EXData.updateChePai = false;
					// With updateChePai cleared here, the back button in initRight skips its
					// redraw-and-center step.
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

    /**
     * Single-vehicle refresh from locationBtn. It sends the same request as
     * loadVehiclesByRangeInUser but with radius 0.0 and no maxnum, and redraws only the selected
     * vehicle.
     */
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

            }else if(aMap.getCameraPosition()!= null && MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target) ){
                params.addBodyParameter("lng",""+ aMap.getCameraPosition().target.longitude);
                params.addBodyParameter("lat",""+ aMap.getCameraPosition().target.latitude);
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
                                    // The response is parsed on the main thread.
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
                                                    // selectVehicle must be set at this point.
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

    /**
     * Callback for the route page; only a route calculation failure shows a toast.
     */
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
        autonAvi(start, new LatLng(lat, lng));
    }

    // 高德导航
    public void autonAvi(LatLng mylng, LatLng clng) {
		// Start and end points for the route page in driving mode, with no waypoints.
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
        // Queries usage data for the SIM number in simString.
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

								// The counts are divided as ints before becoming double: 5000 /
								// 1024 gives 4, shown as 4.0.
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

                            // Updates the views registered in EXData only when another screen has
                            // set them.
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
	 * @param vhc
	 *            车辆
	 * @return
	 */
	public float juli(LatLng oldPoint, Vehicle vhc) {
		// Uses raw lat and lng, without the _xz offsets.
		LatLng point = new LatLng(
				vhc.getLat().floatValue(),
				vhc.getLng().floatValue());
		juliDistance = AMapUtils.calculateLineDistance(point, oldPoint);
		return juliDistance;
	}

	/**
	 * Adapter for sousuoTxt over mFilterData; its Filter searches EXData.shebei_map.
	 */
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
			// Returns the name, which becomes the text for a chosen row.
			String name = "";
			if (mFilterData != null && mFilterData.size() > 0) {
				name = mFilterData.get(position).getName();

			}

			return name;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_autosearch, null);
			TextView name = (TextView) view.findViewById(R.id.jk_autosearch);
			TextView vhc_state = (TextView) view.findViewById(R.id.jk_vhcstate);

			Vehicle vhc = null;
			if (mFilterData != null && mFilterData.size() > 0) {
				vhc = mFilterData.get(position);
				Resources resource = context.getResources();
				if (vhc != null) {

					// Later checks override earlier ones. An online vehicle whose state contains
					// the vhcalarm text shows red, icon state 0 shows vhcdriving, and otherwise
					// the label reads online or offline.
					int state = EXMapTool.getIconState(vhc);

					String txt = "";

					if (!vhc.isOnline()) {
						txt = context.getString(R.string.vhcoff);
					} else {
						txt = context.getString(R.string.vhconline);
					}
					if (!vhc.isOnline()) {

						vhc_state.setTextColor(resource.getColor(R.color.gary));

					}
					if (state == 0) {
						txt = context.getString(R.string.vhcdriving);
						vhc_state.setTextColor(resource
								.getColor(R.color.ex_login_ziti));

					}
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
					// Results are applied on the main thread; an empty result invalidates the
					// dropdown.
					mFilterData = (ArrayList<Vehicle>) results.values;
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

					// performFiltering runs on the Filter's worker thread.
					int k = EXData.shebei_map.values().size();
					// stops collecting once more than 10 matches are found
					for (int i = 0; i < k && values.size() <= 10; i++) {
						// The values are copied into a new list on every pass so the i-th vehicle
						// can be indexed.
						Collection<Vehicle> collection = EXData.shebei_map.values();
						ArrayList<Vehicle> vhcs = new ArrayList<Vehicle>(
								collection);
						Vehicle v = vhcs.get(i);
						// Matches a case-insensitive substring of name or gprs; a null prefix
						// matches nothing. The loop test still allows one more match once 10 are
						// held, so up to 11 are returned.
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
				// Ignores broadcasts that arrive before the map exists.
				if (aMap == null) {
					return;
				}
				if (userSetting == null) {
					// 获取当前用户的设置
					userSetting = UserSettingDB.getInstance(
							getActivity().getApplicationContext())
							.findUserSettingByUVId(EXData.uid, EXData.kind);
				}
				// maptype -1 applies the stored type again. 0 is normal, 1 is satellite, and 2
				// turns traffic on and returns.
				if (type == -1 && userSetting != null) {

					if (userSetting.getMapType() == 0) {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);

					} else if (userSetting.getMapType() == 1) {

						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					} else if (userSetting.getMapType() == 2) {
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

				// Every other path ends with traffic off, so an unknown type such as 3 only
				// disables traffic.
				aMap.setTrafficEnabled(false);

			} catch (Exception e) {
			}
		}
	}

}
