package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.LBSTraceClient;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener,
AMap.OnMarkerClickListener , AMap.InfoWindowAdapter
, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
AMap.OnMapLongClickListener,AMap.OnMarkerDragListener, View.OnClickListener
, AMap.OnMapTouchListener, AMap.OnMapClickListener{


	public Timer autoRefreshTimer;
	private Handler mainHandler;
	public MapView mapView;
	public SlidingMenu ex_tab_jiankong;
	public TextView ex_gongneng;
	public EXGongNengListViewAdapter listViewAdapter;
	public AutoCompleteTextView sousuoTxt;
	public Vehicle selectVehicle;
	private AMap aMap;
	private Broadcast broadcast;
	public UserSetting userSetting;

	private ArrayList<Vehicle> mFilterData;
	private Context context;

	private Button tabmap,tabweixing,tablukuang,rightBtn;
	private LatLng centerlatlnt;

	private Button shebeibt_prev,shebeibt_next;
	private LinearLayout shebeifenyebtnlinear;
	private LinearLayout julibtnlinear;
	private TextView julitext;
	public TextView tv_title;
	private int currIndex = -1;
	private List<Vehicle> soonovertime = new ArrayList<Vehicle>(); //即将过期的车辆
	private List<Vehicle> overtime = new ArrayList<Vehicle>(); //已经过期的车辆

	private Marker marker = null; //当前点击的是那个提位设备
	private int ZHUIZONG_STATE = 0;
	private RelativeLayout  rl_daohang = null;
	private TextView countTime = null; //显示时间
	private TextView countlu = null; //显示路程

	private LBSTraceClient lbstraceclient;  //高德纠偏
	private Button bt_dangqian;
	private Button bt_shebei;

	/**
	 * 组件初始化
	 */
	public void initCenter(View view,Bundle savedInstanceState){
		mapView = (MapView) view.findViewById(R.id.mapView_map);
		// The provider is forced to 0 and only the "mapProvider" field is written back. The
		// handler loads markers, and the search cancels tracking, only when this value is 0.
		userSetting.setMapProvider(0);
		UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "mapProvider");
		// onCreate runs before initGaoDe, which reads getMap() and attaches all listeners.
		mapView.onCreate(savedInstanceState);
		initGaoDe(mapView);
		mapView.setVisibility(View.VISIBLE);
		InitBroadcast();

		rl_daohang = (RelativeLayout) view.findViewById(R.id.rl_daohang);
		countTime = (TextView) view.findViewById(R.id.countTime);
		countlu = (TextView) view.findViewById(R.id.countlu);

		//回到当前  回到设备
		bt_dangqian = (Button) view.findViewById(R.id.bt_dangqian);
		bt_dangqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(EXData.dangqianLatLng != null){
					aMap.animateCamera( CameraUpdateFactory.changeLatLng(new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude)) );
				}
				else{
					String str = EXTabJianKongFm.this.getResources().getString(R.string.dingweipower);
					Toast.makeText(EXTabJianKongFm.this.getActivity(), str, Toast.LENGTH_SHORT).show();
				}

			}
		});


		bt_shebei = (Button) view.findViewById(R.id.bt_shebei);
		bt_shebei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(selectVehicle != null){
					getShebeiIndex(selectVehicle.getId());
					showSheBeiInfo(selectVehicle.getId());
				}
				else{
					String str = EXTabJianKongFm.this.getResources().getString(R.string.zhengzaijiazai);
					Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
				}

				x.task().post(new Runnable() {
					@Override
					public void run() {
						// selectVehicle is checked again because it is read when the posted
						// runnable runs, not when it is posted. Any exception from the send is
						// dropped without a message.
						try {
							if(selectVehicle != null){
								UdpClientSocket udp = new UdpClientSocket();
								// The command wraps the vehicle id. For id 1234 it is
								// "*EXCMD,DATA,008,1234#", sent as bytes in the platform default
								// charset.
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
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(context, context.getString(R.string.dataSumbit));
				loadVehiclesByRangeInUser();
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		sousuoTxt = (AutoCompleteTextView) view.findViewById(R.id.sousuoTxt);
		sousuoTxt.setAdapter(new MyAdapter());
		// Suggestions start after the first typed character.
		sousuoTxt.setThreshold(1);
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The hint is cleared while the field has focus. When focus leaves, the hint
					// is set back to the selected vehicle's name, if there is one.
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
				if(mFilterData != null && mFilterData.size()>0){
					// position is used as an index into mFilterData, so that list must match the
					// order of the dropdown rows.
					Vehicle vehicle = mFilterData.get(position);
					// Picking a different vehicle while ZHUIZONG_STATE is 1 cancels tracking
					// first. Picking the same vehicle keeps it. This expects selectVehicle to be
					// non-null whenever ZHUIZONG_STATE is 1.
					if(userSetting.getMapProvider() == 0 && ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vehicle.getId().intValue()){ //当前是追踪模式
						cancelZhuiZong();
					}
					selectVehicle = vehicle;
					EXData.currvhc = selectVehicle;

					// Marker maps are keyed by the id as a string, so id 57 is looked up as "57".
					Marker oldMarker = EXData.shebei_marker_map.get(vehicle.getId()+"");
					MarkerOptions mko = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle,userSetting.getShowSheBeiName());
					 Log.i("ceshibbaa04==", "ceshibbaa04");
					final Marker mkr = UpdateMark(mko ,oldMarker ,vehicle);
					// The camera move and the info window are posted, so they run after UpdateMark
					// has returned the marker.
					x.task().post(new Runnable() {
						@Override
						public void run() {
							aMap.animateCamera( CameraUpdateFactory.changeLatLng(mkr.getPosition()) );
							Log.i("gghh1u03==", "gghh1u03");
							mkr.showInfoWindow();

						}
					});

					// The chosen name moves into the hint and the text is cleared, so the next
					// search starts empty.
					sousuoTxt.setHint(vehicle.getName());
					sousuoTxt.setText("");

					//隐藏输入键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() is dereferenced here, so a focused view is expected when
					// an item is picked.
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					//消除焦点
					sousuoTxt.clearFocus();
				}
			}
		});
		// For kind 1, a fixed title replaces the search box, and handler case 3 writes the vehicle
		// name into it.
		if(EXData.kind==1){
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
		}

		shebeibt_prev = (Button) view.findViewById(R.id.shebeibt_prev);
		shebeibt_next = (Button) view.findViewById(R.id.shebeibt_next);
		shebeifenyebtnlinear =  (LinearLayout) view.findViewById(R.id.shebeifenyebtnlinear);
		julibtnlinear = (LinearLayout) view.findViewById(R.id.julibtnlinear);
		julitext = (TextView)  view.findViewById(R.id.juli);
		int heigth=currIndex;

		// This fragment handles the paging buttons only when kind is not 1.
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

		tabmap.setSelected(true);
		tabweixing.setSelected(false);
		tablukuang.setSelected(false);

		// res is final so that the tab listeners can capture it.
		final Resources res = getResources();
		tabmap.setTextColor(res.getColor(R.color.white));
		tabweixing.setTextColor(res.getColor(R.color.green_btbg));
		tablukuang.setTextColor(res.getColor(R.color.green_btbg));

		// The three tabs are exclusive. The clicked tab becomes selected with white text, and the
		// other two are unselected with green text.
		tabmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.setMapType( 1 );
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
				aMap.setMapType( 2 );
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
				// The traffic tab uses the same map type value as the map tab and only adds
				// traffic.
				aMap.setMapType( 1 );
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
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerDragListener(this);
		// The long-click listener is registered only when kind is 0.
		if(EXData.kind == 0){
			aMap.setOnMapLongClickListener(this);
		}

		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false); //禁止旋转
		// Type 2 only turns traffic on and leaves the map type unchanged. Any other value keeps
		// the defaults.
		if(userSetting.getMapType()==0){
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);//普通地图
		}else if(userSetting.getMapType()==1){
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//卫星地图
		}else if(userSetting.getMapType() == 2){
			aMap.setTrafficEnabled(true);
		}
		// The centre is taken before the zoomTo animation starts. It stays null when the camera
		// has no target.
		if(aMap.getCameraPosition() != null && aMap.getCameraPosition().target != null)
			centerlatlnt = aMap.getCameraPosition().target;
		aMap.animateCamera( CameraUpdateFactory.zoomTo(14) );

		//初始化高德纠偏
		lbstraceclient = LBSTraceClient.getInstance(context);
		initLocation();
	}
	/**广播注册**/
	public void InitBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lantaria.map.maptype");
		broadcast = new Broadcast();
		// Each call registers a new receiver and overwrites the field, so only the latest one
		// stays reachable.
		getActivity().registerReceiver(broadcast, filter);
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		EXData.aMap = aMap;
		// The first load happens only while both trees are empty. Later calls do nothing.
		if(EXData.shebei_tree_data.size()==0 && EXData.biaozhu_tree_data.size() == 0){ //尚未加载标注和设备
			if(EXData.kind == -1){
				loadVehicleTreeInUser();
			}else if(EXData.kind==0){
				loadVehicleTreeInUser();
			}else{
				// For kinds other than -1 and 0, a placeholder vehicle holding only EXData.vid is
				// stored under its string id before the timer starts and the range load runs.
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
		ex_gongneng = (TextView) currentView.findViewById(R.id.ex_gongneng);
		EXData.exGongNeng = ex_gongneng;
		Button backBtn = (Button) currentView.findViewById(R.id.backBtn);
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
					// The flag is cleared so the next back press skips the redraw.
					EXData.updateChePai = false;
				}else{
					//当前车辆
					Vehicle vhc = EXData.shebei_map.get(selectVehicle.getId()+"");
					showSheBeiInfo(vhc.getId());
				}
				ex_tab_jiankong.showCenterView();
			}
		});

		listViewAdapter = new EXGongNengListViewAdapter(getActivity());
		ListView gongNengListView = (ListView)currentView.findViewById(R.id.ex_gongnengListView);
		gongNengListView.setAdapter(listViewAdapter);
		// Each entry stores its title and its string resource id. The click handler parses "id"
		// back to an int for itemClick, so the resource id doubles as the action key.
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Spaces are stripped from this title only.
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
		getPayFunState();

		listViewAdapter.notifyDataSetChanged();
		gongNengListView.setItemsCanFocus(false);
		gongNengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent=null;
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				if(selectVehicle != null){
					// position indexes getDatas(), which keeps the order of the addData calls.
					HashMap<String, Object> data = (HashMap<String, Object>) listViewAdapter.getDatas().get(position);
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
					// Case 0 refreshes the device groups, loads markers for provider 0 and starts
					// auto refresh at most once.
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
					case 3:
						// Case 3 dereferences selectVehicle, so it must be set before this message
						// is sent.
						sousuoTxt.setHint(selectVehicle.getName());
						sousuoTxt.clearFocus();
						 if(EXData.kind==1){
							tv_title.setText(selectVehicle.getName());
						 }
						if(EXData.kind==0){
							rightBtn.setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						EXRootActivity activity0 = ((EXRootActivity) getActivity());
						if(activity0 != null && activity0.fenzuFm != null){
							//更新标注
							activity0.fenzuFm.refreshBiaoZhuFenZu();
						}

						break;
					case 6:
						//只提醒一次
						GlobalApplication.getInstance();
						// The static flag is set to true after the first notice, so the summary
						// appears once while the flag stays true. It needs at least one vehicle in
						// either list.
						if(GlobalApplication.soonovertimeboo == false &&(( soonovertime != null && soonovertime.size() > 0) || (overtime != null && overtime.size() > 0))){

							// The text carries the two list sizes, the soonovertime count first
							// and the overtime count second.
							String msgstr = "\u60a8\u6709"+soonovertime.size()+"\u8f86\u8f66\u5373\u5c06\u8fc7\u671f,"+overtime.size()+"\u8f86\u8f66\u5df2\u7ecf\u8fc7\u671f";
							HelpUtil.showNotificationByParam(context, msgstr);

							GlobalApplication.getInstance();
							GlobalApplication.soonovertimeboo = true;

							//保存消息到数据库
							Msgs msg1 = new Msgs();
							// Rows with vhcid -1 are deleted before saving, so msg.db keeps at
							// most one such summary row. Any database error is dropped after the
							// notice is already shown and the flag already set, so it is not
							// retried.
							msg1.setVhcid(-1);
							msg1.setTime(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
							msg1.setVhcnumber("");
							msg1.setContent(msgstr);
							msg1.setMsgtype("BROADCAST");

							// The uid is EXData.uid for kind 0 and EXData.vid for every other
							// kind.
							if(EXData.kind==0){
								msg1.setUid(EXData.uid);
							}else{
								msg1.setUid(EXData.vid);
							}

							DbUtils db;
							try {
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

}
