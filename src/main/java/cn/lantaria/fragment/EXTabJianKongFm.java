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

/**
 * 监控页面
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,View.OnClickListener, AMap.OnMapTouchListener,AMap.OnMapClickListener {



    private int gid = 0;

    public MapView mapView;

    private AMap aMap;

    /**
     * 选中的车辆
     */
    public Vehicle selectVehicle;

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

    private LatLng latlng = null;


    private Marker marker = null;

    private String str_latlng = "";
    
    /**
     * 当前活动的上下文
     */
    private Context context;

    private AlertDialog dlgd;

    @ViewInject(R.id.text_latlng)
    private TextView text_latlng;

    /**
     * 右上
     */
    private Button rightBtn;

    public TextView ex_gongneng;

    /**
     * appconfig
     */
    public UserSetting userSetting;

    private Dialog dialog;

    TextView hide_tv;

    /**
     * markertext
     */
    private TextView marker_message;

    TextView marker_lanlat;

    /**
     * 导航按钮
     */
    Button button_daohang;

    Button button_quxiao;

    Button button_queren;

    private Button markerbtn_daohang;

    public TextView locationBtn;
    
    /**
     * 轨迹追踪按钮
     */
    private Button button_zhuizong;
    
    /**
     * 追踪按钮状态
     */
    private int ZHUIZONG_STATE = 0;
    
    /**
     * 起点，终点marker
     */
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    
    /**
     * 轨迹线
     */
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();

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

    private TextView countTime = null;
    private TextView countlu = null;
    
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
    private List<Vehicle> soonovertime = new ArrayList<Vehicle>();

    /**
     * 已经过期的车辆
     */
    private List<Vehicle> overtime = new ArrayList<Vehicle>();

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


    private ArrayList<Vehicle> mFilterData;

    /**
     * 轨迹集合
     */
    public List<LatLng> zzpoints = new ArrayList<LatLng>();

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

    private String simString = "";

    String tubiao = null;

    private LatLng fistOldlatlng = null;
    float juliDistance = 0.0f;
    SharedPreferences preferences;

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
    
    public int shefangindex = -1;
    
    private List<SheFangBean> sfbs;
    
    private static int SHOW_MAX_SHEBEI = 200;
    //设置可见的标注显示最大值
    private static int SHOW_MAX_BIAOZHU = 50;

    private static int SHOW_INIT_SHEBEI = 100;

    private View popupWindow_view;

    /**
     *选择弹出框
     */
    private PopupWindow popupWindow;

    PopupWindow pop;

    private LinearLayout shebeifenyebtnlinear;

    private LinearLayout julibtnlinear;

    private Button shebeibt_prev;

    private Button shebeibt_next;

    private static EXTabJianKongFm fragment;

    private Button shipin;

    private AlertDialog dlg;

    private static final int REQEST_CODE_CAMERA = 100;
    private static final int REQEST_CODE_ALBUM = 101;

    private static int REQUEST_CODE;

    private AlertDialog paizhaodlg;

    private static Drawable movedraw;

    private static BitmapDescriptor movebitmap;

    private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();

    private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();

    private Map<Integer, LatLng> movelatlngs1 = new HashMap<Integer, LatLng>();

    private TextView julitext;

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
     * 地图拖动时地图的左上角的点
     */
    private LatLng lefttoplatlnt;

    private double rightlat = 0.0;
    private double rightlng = 0.0;
    private double leftlat = 0.0;
    private double leftlng = 0.0;

    private String groupname;

    private LBSTraceClient lbstraceclient;

    private List<TraceLocation> tracelist;

    private TraceLocation tracelocation;

    private Handler mainHandler;

    Handler xiaoxihandler;

    private Broadcast broadcast;

    public boolean isshuaxin = false;

    public Timer autoRefreshTimer;

    Vehicle createVhc = null;

    int showInfo = 0;

    int[] loc = null;

    MapMarker mapmarker = null;

    private int type = 0;

    public static LatLng clv = null;

    public static boolean isok = false;

    /**
     * 拍照或从相册选择图片
     */
    View.OnClickListener paizhaolistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.client_update:
                    // The two request codes tell the camera result apart from the album result.
                    // The chooser dialog is closed once either intent is launched.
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
            // Once locationClient is set to null by destroyLocationLocation, late callbacks are
            // ignored.
            if (locationClient != null && location != null) {
                EXData.dangqianLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // centermarker is static, so it is shared by every instance of this fragment. It
                // is created on the first fix and only moved afterwards.
                if (centermarker == null) {
                    Log.i("ceshibb33==", "ceshibb33");
                    centermarker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapcenter))
                            .position(EXData.dangqianLatLng));
                } else if (EXData.dangqianLatLng != null) {
                    centermarker.setPosition(EXData.dangqianLatLng);
                }
                try {
                    // If serialising fails, zblatlng keeps its previous value.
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
                // A shake does nothing at all (no vibration, no pause) unless the device map, the
                // marker map and the id list all hold at least one entry.
                if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
                        && EXData.shebei_marker_map != null && EXData.shebei_marker_map.size() > 0
                        && EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0) {
                    int vid;
                    // On the first shake with a selected vehicle, that vehicle is shown and
                    // currIndex moves from -1 to 0. The next shake then reads list position 1, or
                    // position 0 if the list has a single entry.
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
                    // Ids of zero or less are not shown, but the phone still vibrates and
                    // detection still pauses.
                    if (vid > 0) {
                        showSheBeiInfo(vid);
                    }
                    startVibrato();
                    // Shake detection is paused here and the STOPSHAKE message restarts it after
                    // 2000 ms, so shakes in that window are ignored.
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
                // Any failure while switching resets the cursor to 0, so the next shake continues
                // from list position 1, or from 0 when only one device exists.
                currIndex = 0;
            }
        }
    };

    /**
     * The handler uses the looper of the thread that creates the fragment. It handles only
     * HIDESHEBEILINEAR and STOPSHAKE.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDESHEBEILINEAR:
                    if (shebeifenyebtnlinear != null) {
                        shebeifenyebtnlinear.setVisibility(View.GONE);
                    }
                    break;
                case STOPSHAKE:
                    // This is a no-op when no ShakeListener exists (kind 1), so the vibrator is
                    // not cancelled either.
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
        ViewUtils.inject(getActivity());
        context = getActivity();
        // A single HttpUtils instance is created per fragment in onCreate.
        http = new HttpUtils();
    }

    /**
     * 高德定位
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * This is called from both onDestroyView and onDestroy. The null check turns the second call
     * into a no-op.
     */
    private void destroyLocationLocation() {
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
        // This fills in and returns the shared mOption field rather than a new object.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(30000);
        // Continuous location (once-location off), with one fix every 30 s and a 30 s network
        // timeout.
        mOption.setInterval(30000);
        mOption.setNeedAddress(false);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // The protocol is set through a static method, so it applies to every location client in
        // the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sList = new ArrayList<NaviLatLng>();
        eList = new ArrayList<NaviLatLng>();
        // Both the preferences file name and the key are the user id. A value of "0" shows the
        // tishi bar, "1" hides it, and anything else leaves the layout default.
        preferences = getActivity().getSharedPreferences("" + EXData.uid, Context.MODE_PRIVATE);
        try {
            tubiao = preferences.getString("" + EXData.uid, "");

        } catch (Exception e) {

        }
        // The setting is loaded once per fragment instance. jksmooth is forced to 1 and written
        // back to the database on that load.
        if (userSetting == null) {
            userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext()).findUserSettingByUVId(
                    EXData.uid, EXData.kind);
            userSetting.setJksmooth(1);
            UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "jksmooth");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ex_tab_jiankong = (SlidingMenu) inflater.inflate(R.layout.ex_tab_jiankong, container, false);

        // Integer division rounds the width down to a multiple of 5, for example 1082 px becomes
        // 1080 px.
        ex_tab_jiankong.setAlignScreenWidth(dm.widthPixels / 5 * 5 );
        View vLeft = inflater.inflate(R.layout.ex_tab_jiankong_left, null);
        ex_tab_jiankong.setLeftView(vLeft, 10);

        View vRight = inflater.inflate(R.layout.ex_tab_jiankong_right, null);
        ex_tab_jiankong.setRightView(vRight);

        View vCenter = inflater.inflate(R.layout.ex_tab_jiankong_center, null);


        tishi = (LinearLayout) vCenter.findViewById(R.id.tishi);
        tbsm = (LinearLayout) vCenter.findViewById(R.id.tbsm);
        if (tubiao.equals("0")) {
            if (tishi.getVisibility() == View.GONE) {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (tubiao.equals("1")) {
            if (tishi.getVisibility() == View.VISIBLE) {
                tishi.setVisibility(View.GONE);
            }
        }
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

        initRight(vRight);

        initCenter(vCenter, savedInstanceState);
        
        // The vibrator service is taken from the application context.
        mVibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // With kind 1 no shake listener exists, so shaking never switches devices.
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
        super.onSaveInstanceState(outState);
        /**
         * 保存地图当前的状态
         */
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The visible-id list is cleared so the next range load starts from nothing.
        EXData.visualvids = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The hint bar is re-read on every resume so that changes made elsewhere take effect
            // without recreating the view.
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
        // This guard keeps a single refresh timer across repeated resumes.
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
        // Open info windows are hidden before the fragment stops.
        for (Marker mk : EXData.shebei_marker_map.values()) {

            mk.hideInfoWindow();
        }
        try {
            // Smooth-move markers are handled in a try block. A failure stops the loop, and the
            // remaining markers keep their info windows.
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
        destroyLocationLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // The refresh timer is cancelled here. Its field is not cleared.
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        // The receiver is unregistered only if one was created.
        if (broadcast != null) {
            // 注销广播
            getActivity().unregisterReceiver(broadcast);
        }
        destroyLocationLocation();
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
        // The timer is scheduled only when devices are already loaded. Otherwise autoRefreshTimer
        // stays null and the next onResume tries again.
        if (EXData.shebei_map.size() > 0) {
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // This runs on the Timer's background thread, not on the UI thread.
                    loadVehiclesByRangeInUser(); // 获取可视化设备数据
                }
            }, userSetting.getInterval() * 1000, userSetting.getInterval() * 1000);
        }
    }

}
