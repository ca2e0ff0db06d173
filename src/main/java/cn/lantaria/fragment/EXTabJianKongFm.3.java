package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.data.SheFangData;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {
	private static int SHOW_INIT_SHEBEI = 100;

	public AutoCompleteTextView sousuoTxt;
	public UserSetting userSetting;
	private View popupWindow_view;
	private PopupWindow popupWindow;
	public Vehicle selectVehicle;// 设备列表点击选中的设备

	private Dialog dialog;
	private static int REQUEST_CODE;
	private Handler mainHandler;

	public EXGongNengListViewAdapter listViewAdapter;
	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();// 即将过期的设备
	private List<Vehicle> overtime = new ArrayList<Vehicle>();// 已过期的设备

	private List<Circle> list = new ArrayList<Circle>();

	private Context context;

	public void getPayFunState() {

		String phttp = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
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
			getActivity().startActivityForResult(intent, 10002);

			break;
		case R.string.simselect:// SIM查询换卡
			if (EXData.kind == 0) {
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

	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	public void loadVehicleTreeInUser() {
			EXData.shefangVehicle.clear();
			EXData.shefangVhcId.clear();
			EXData.shefangCircle.clear();
		dialog=UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		String phttp = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils(2 * 60 * 1000);
		RequestParams params = new RequestParams();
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
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context, context.getString(R.string.requesterror));
						if (null != dialog) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("\u6240\u6709\u8bbe\u5907" + result);
						if (result != null) {
							final JSONObject jsonObjects = HelpUtil
									.getJSONObject(result);
							try {
								EXData.onlinevhccount.clear();
								boolean groups = jsonObjects
										.getBoolean("success");
								if (!groups) {
									if (null != dialog) {
										dialog.dismiss();
									}
								} else {
									final JSONArray json_groups = HelpUtil
											.convertArrayKey(jsonObjects,
													"groups");
									if(EXData.shebeiId_list != null){
										EXData.shebeiId_list.clear();
									}
									if (json_groups == null) {
										return;
									}
									EXData.oldAllmFilterData =EXData.allmFilterData;
									EXData.allmFilterData.clear();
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
														int shedfangVhc = json.getInt("stopDefDis");
														if(shedfangVhc>0&&shedfangVhc<=5000&&lat>0&&lng>0){
															SheFangData data = new SheFangData();
															data.setVhcId(json.getInt("id"));
															data.setDis(shedfangVhc);
															data.setLat(json.getDouble("stopDefLat")+json.getDouble("lat_xz"));
															data.setLng(json.getDouble("stopDefLng")+json.getDouble("lng_xz"));
															EXData.shefangVehicle.add(data);
															EXData.shefangVhcId.add(json.getInt("id"));
														}
													}
												}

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

												Group group = new Group();
												Group groups = new Group();
												group.setId(group_id);
												groups.setId(group_id);
												group.setName(group_name);
												groups.setName(group_name);// 加入分组id和名称
												group.setOnlines(onlines);
												groups.setOnlines(onlines);
												group.setTotal(totals);
												groups.setTotal(totals);

												for (int j = 0; j < totals; j++) {
													FragmentActivity fa = getActivity();
													if (fa == null) {
														break;
													}
													JSONObject json_vehicle = json_vehicles
																	.getJSONObject(j);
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
															groups.getList().add(
																	vhc);
														EXData.shebei_map.put(""+vhc.getId(), vhc);

														if (EXData.shebeiId_list.indexOf("vhc.getId()") == -1) {
															EXData.allcar++;
														}
														EXData.shebeiId_list
																.add(vhc.getId());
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

														if (limit_day < 11
																	&& limit_day > 0) {
															// 十天内到期车辆
															soonovertime
																	.add(vhc);
															group.setOvervhcs(group
																	.getOvervhcs() + 1);
															groups.setOvervhcs(groups
																	.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														} else if (limit_day <= 0) {
															// 已到期车辆
															overtime.add(vhc);
															group.setOvervhcs(group
																	.getOvervhcs() + 1);
															groups.setOvervhcs(groups
																	.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														}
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
													EXData.shebei_tree_data
															.add(group);
													EXData.getShebei_tree_datagroup
															.add(groups);
												}
												if (null != dialog) {
													dialog.dismiss();
												}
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
												x.task().run(new Runnable() {
													@Override
													public void run() {
														Circles();
													}
												});
											} catch (Exception e4) {
												e4.printStackTrace();
											}

											}
									});
									x.task().run(new Runnable() {
										@Override
										public void run() {

											if (EXData.kind == 0) {// 在线用户
												EXData.timestamp = HelpUtil
														.convertLongKey(jsonObjects,
																"timestamp");
											}

											if (EXData.kind > -1) {
												// 指令
												UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
														.size();
												try {
													JSONArray orders = jsonObjects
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
														if (json_params == null) {
															return;
														}
														int orderParams = json_params
																.length();
														Order order = new Order();

														int apply = HelpUtil
																.convertIntKey(
																		json_order,
																		"id");
														int serialType = HelpUtil
																.convertIntKey(
																		json_order,
																		"mobileId");
														int orderKind = HelpUtil
																.convertIntKey(
																		json_order,
																		"mask");
														String pwd = HelpUtil
																.convertStrKey(
																		json_order,
																		"pass");
														String msg = HelpUtil
																.convertStrKey(
																		json_order,
																		"mean");
														String describe = HelpUtil
																.convertStrKey(
																		json_order,
																		"description");
														order.setMobileId(serialType);
														order.setId(apply);
														order.setMean(msg);
														order.setPass(pwd);
														order.setMask(orderKind);
														order.setDescription(describe);
														order.setParamsCount(orderParams);

														List<OrderParams> list = new ArrayList<OrderParams>();
														for (int n = 0; n < orderParams; n++) {
															OrderParams params;
															params = new OrderParams();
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
															String noValue = "";
															if (json_param
																	.has("value")) {
																noValue = HelpUtil
																		.convertStrKey(
																				json_param,
																				"value");
															}
															if (!"password".equals(type)) {
																params.setNeedPwd(true);
															} else {
																params.setNeedPwd(false);
															}
															params.setParamsName(name);
															params.setSize(size);
															params.setType(type);
															params.setValue(noValue);
															params.setParamsId(n);
															list.add(params);
														}
														order.setParamsList(list);
														UtilData.order_show
																.put(String
																		.valueOf(apply),
																		order);
													}} catch (Exception e2) {
														e2.printStackTrace();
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

}
