/*
 * A settings screen that loads one user's display, map, message and video-server options, shows
 * each option as a group of buttons with one highlighted, and saves every change as soon as it is
 * clicked. Values come from several SharedPreferences files whose names are built from EXData.uid,
 * and from a UserSetting record read through UserSettingDB. onCreate reads those values and passes
 * a numeric code per option to switchBtnBackground, which highlights one button of a group.
 * onClick uses the same codes, then updates userSetting and stores the changed column; some cases
 * also write static EXData fields, send a map-type broadcast, switch push on or off, or redraw the
 * geofence circles through gaodeCircles or baiduCircles.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.shandong318.monitor.R;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EXSheZhiActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this in onCreate; onClick only uses it to reach the application context for the push
	 * calls.
	 */
	private Context context;
	@ViewInject(R.id.ex_shezhi_backBtn)
	private Button ex_shezhi_backBtn;
	@ViewInject(R.id.hideSheFangBtn)
	private Button hideSheFangBtn;
	@ViewInject(R.id.showSheFangBtn)
	private Button showSheFangBtn;
	@ViewInject(R.id.showShuaXinBtn)
	private Button showShuaXinBtn;
	@ViewInject(R.id.hideShuaXinBtn)
	private Button hideShuaXinBtn;
	@ViewInject(R.id.btup)
	private Button btup;
	@ViewInject(R.id.btdown)
	private Button btdown;
	@ViewInject(R.id.etSetTime)
	private TextView etSetTime;
	/**
	 * Holds the settings row for the current uid and kind; each onClick case changes one field on
	 * it and then stores only that named column.
	 */
	private UserSetting userSetting;
	// 显示车辆名称
	@ViewInject(R.id.showVhcNameBtn)
	private Button showVhcNameBtn;
	// 隐藏车辆名称
	@ViewInject(R.id.hiddenVhcNameBtn)
	private Button hiddenVhcNameBtn;
	/**
	 * This row, rl_marker and rl_mails are hidden in onCreate depending on EXData.kind.
	 */
	@ViewInject(R.id.rl_showOneVhc)
	private RelativeLayout rl_showOneVhc;
	// 显示气泡
	@ViewInject(R.id.rl_qipao)
	private RelativeLayout rl_qipao;
	// 显示报警
	@ViewInject(R.id.rl_baojing)
	private RelativeLayout rl_baojing;
	@ViewInject(R.id.rl_marker)
	private RelativeLayout rl_marker;
	@ViewInject(R.id.rl_mails)
	private RelativeLayout rl_mails;
	// 显示标注
	@ViewInject(R.id.showMarkerBtn)
	private Button showMarkerBtn;
	// 隐藏标注
	@ViewInject(R.id.hiddenMarkerBtn)
	private Button hiddenMarkerBtn;
	@ViewInject(R.id.gaodeBtn)
	private Button gaodeBtn;
	@ViewInject(R.id.baiduBtn)
	private Button baiduBtn;
	// 经典地图
	@ViewInject(R.id.mapClassicrBtn)
	private Button mapClassicrBtn;
	@ViewInject(R.id.tingchebtn)
	private Button tingchebtn;
	@ViewInject(R.id.tingchetext)
	private TextView tingchetext;
	@ViewInject(R.id.maplukuang)
	private Button maplukuangBtn;
	// 卫星地图
	@ViewInject(R.id.mapSatelliteBtn)
	private Button mapSatelliteBtn;
	// 显示全部
	@ViewInject(R.id.showAllVhcBtn)
	private Button showAllVhcBtn;
	// 显示单个
	@ViewInject(R.id.showOneVhcBtn)
	private Button showOneVhcBtn;
	// 显示图标
	@ViewInject(R.id.showtubiaoBtn)
	private Button showtubiaoBtn;
	// 隐藏图标
	@ViewInject(R.id.hidetubiaoBtn)
	private Button hidetubiaoBtn;
	// 正常模式
	@ViewInject(R.id.normalBtn)
	private Button normalBtn;
	// 无声模式
	@ViewInject(R.id.noVoiceBtn)
	private Button noVoiceBtn;
	// 消息免打扰模式
	@ViewInject(R.id.noMessageBtn)
	private Button noMessageBtn;
	@ViewInject(R.id.shipinfuquqitext)
	private EditText shipinfuquqitext;		//配置视频服务器IP的地址
	@ViewInject(R.id.shipinduankoubtn)
	private Button shipinduankoubtn;
	@ViewInject(R.id.shipinduankoutext)
	private EditText shipinduankoutext;		//配置视频服务器IP地址对应的端口号
	@ViewInject(R.id.shipinfuquqibtn)
	private Button shipinfuquqibtn;

	/**
	 * One file per option, named from EXData.uid: the plain uid file keeps the tubiao choice under
	 * the uid itself, "_sf" keeps the SheFang choice, "_sx" the ShuaXin choice, and the shipinIP
	 * and shipinPort files keep the raw text of the two video fields.
	 */
	private SharedPreferences preferences=null;
	private SharedPreferences sheFangPreferences=null;
	private SharedPreferences shuXinPreferences=null;
	private SharedPreferences shipinIpPreferences=null;
	private SharedPreferences shipinPortPreferences=null;
	/**
	 * Defaults used when nothing is stored: "1" highlights the hide SheFang button (code 21) and
	 * "0" highlights the show ShuaXin button (code 30).
	 */
	private String sheFangData="1";
	private String shuXinData="0";
	private @ViewInject(R.id.youjiatext)EditText youjiatext;
	private @ViewInject(R.id.youjiabtn)Button youjiabtn;
	/**
	 * Set from youjiatext only when youjiabtn is clicked and the text parses as a double.
	 */
	double youjia;
	String tubiao=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_she_zhi);
		ViewUtils.inject(this);
		// Names are plain concatenations, so for uid 42 the files are "42", "42_sf" and "42_sx",
		// and each value is stored under a key equal to its file name.
		preferences=getSharedPreferences(EXData.uid+"",MODE_PRIVATE);
		sheFangPreferences=getSharedPreferences(EXData.uid+"_sf",MODE_PRIVATE);
		shuXinPreferences=getSharedPreferences(EXData.uid+"_sx",MODE_PRIVATE);
		// getString throws ClassCastException if a key holds a non-String value; the empty catch
		// then leaves each field at the value it already had.
		try {
			tubiao = preferences.getString(EXData.uid+"","");
			sheFangData = sheFangPreferences.getString(EXData.uid+"_sf","1");
			shuXinData=shuXinPreferences.getString(EXData.uid+"_sx","0");
		} catch (Exception e) {
		}
		// Kind 1 hides the marker and show-one-vehicle rows; kind -1 hides the marker and mails
		// rows; every other kind keeps all rows visible.
		if(EXData.kind==1){
			rl_marker.setVisibility(View.GONE);
			rl_showOneVhc.setVisibility(View.GONE);
		}else if(EXData.kind==-1){
			rl_marker.setVisibility(View.GONE);
			rl_mails.setVisibility(View.GONE);
		}

		context = this;
		showSheFangBtn.setOnClickListener(this);
		hideSheFangBtn.setOnClickListener(this);
		showShuaXinBtn.setOnClickListener(this);
		hideShuaXinBtn.setOnClickListener(this);
		ex_shezhi_backBtn.setOnClickListener(this);
		btup.setOnClickListener(this);
		btdown.setOnClickListener(this);

		showVhcNameBtn.setOnClickListener(this);
		// These preselections are the fallback for stored values that match no case below;
		// whenever a value does match, switchBtnBackground sets every button of that group.
		showVhcNameBtn.setSelected(true);
		hiddenVhcNameBtn.setOnClickListener(this);
		showMarkerBtn.setOnClickListener(this);
		showMarkerBtn.setSelected(true);
		hiddenMarkerBtn.setOnClickListener(this);
		gaodeBtn.setOnClickListener(this);
		gaodeBtn.setSelected(true);
		baiduBtn.setOnClickListener(this);
		mapClassicrBtn.setOnClickListener(this);
		mapClassicrBtn.setSelected(true);
		maplukuangBtn.setOnClickListener(this);
		mapSatelliteBtn.setOnClickListener(this);

		showAllVhcBtn.setOnClickListener(this);
		showAllVhcBtn.setSelected(true);
		showtubiaoBtn.setSelected(true);
		showtubiaoBtn.setOnClickListener(this);
		hidetubiaoBtn.setOnClickListener(this);
		showOneVhcBtn.setOnClickListener(this);
		rl_qipao.setOnClickListener(this);
		rl_baojing.setOnClickListener(this);
		youjiabtn.setOnClickListener(this);
		tingchebtn.setOnClickListener(this);
		shipinfuquqibtn.setOnClickListener(this);
		shipinduankoubtn.setOnClickListener(this);
		// Everything below and every onClick case reads this object without a null check, so the
		// lookup is expected to return a setting for this uid and kind.
		userSetting = UserSettingDB.getInstance(
				this.getApplicationContext()).findUserSettingByUVId(
				EXData.uid, EXData.kind);
		etSetTime.setText(userSetting.getInterval()+"");
		youjiatext.setText(userSetting.getYoujia()+"");
		tingchetext.setText(userSetting.getStopAlarmTime()+"");
		// The two video fields are only prefilled here: an empty stored IP shows EXData.sip and an
		// empty stored port shows "9917", and nothing is written until the matching save button is
		// clicked.
		shipinIpPreferences=getSharedPreferences(EXData.uid+"shipinIP",Context.MODE_PRIVATE);
		shipinPortPreferences=getSharedPreferences(EXData.uid+"shipinPort",Context.MODE_PRIVATE);
		if(shipinIpPreferences.getString("shipinIp","").length()==0){
			shipinfuquqitext.setText(EXData.sip);
		}else {
			shipinfuquqitext.setText(shipinIpPreferences.getString("shipinIp",""));
		}
		if(shipinPortPreferences.getString("shipinPort","").length()==0){
			shipinduankoutext.setText("9917");
		}else {
			shipinduankoutext.setText(shipinPortPreferences.getString("shipinPort",""));
		}


		// Attached after the saved price is put into youjiatext, so that text is not trimmed by
		// the watcher; only later edits are.
		setPricePoint(youjiatext);//调用保留两位小数的函数


		// Only "0" and "1" are recognised; any other stored string leaves both buttons of the pair
		// as the layout set them.
		if(sheFangData.equals("0")){
			switchBtnBackground(20);
		}else if(sheFangData.equals("1")){
			switchBtnBackground(21);
		}

		if(shuXinData.equals("0")){
			switchBtnBackground(30);
		}else if(shuXinData.equals("1")){
			switchBtnBackground(31);
		}


		if (userSetting.getShowSheBeiName()) {// 显示车辆名称
			switchBtnBackground(1);
		} else {// 隐藏车辆名称
			switchBtnBackground(2);
		}
		if (userSetting.getShowBiaoZhu()) {// 显示标注
			switchBtnBackground(3);
		} else {// 隐藏标注
			switchBtnBackground(4);
		}
		// mapType 0, 1 and 2 map to codes 5, 6 and 14; any other value leaves the classic button
		// preselected from above.
		if (userSetting.getMapType() == 0) {// 经典地图
			switchBtnBackground(5);
		} else if (userSetting.getMapType() == 1) {// 卫星地图
			switchBtnBackground(6);
		}else if (userSetting.getMapType() == 2) {// 路况地图
			switchBtnBackground(14);
		}
		if (userSetting.getShowOtherSheBei()) {// 显示全部设备
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		// msgMode 0 gives code 9 and 1 gives code 10; every other value, including negatives,
		// falls through to code 11.
		if (userSetting.getMsgMode() == 0) {// 正常模式
			switchBtnBackground(9);
		} else if (userSetting.getMsgMode() == 1) {// 无声模式
			switchBtnBackground(10);
		} else {// 消息免打扰模式
			switchBtnBackground(11);
		}
		//地图提供方
		if (userSetting.getMapProvider() == 0){
			switchBtnBackground(12);
		}else if (userSetting.getMapProvider() == 1){
			switchBtnBackground(13);
		}
		// tubiao "0" highlights show (15) and "1" hides (16); the empty default matches neither,
		// so showtubiaoBtn stays preselected.
		if(tubiao.equals("0")){
			switchBtnBackground(15);
		}else if(tubiao.equals("1")){
			switchBtnBackground(16);
		}

		normalBtn.setOnClickListener(this);
		noVoiceBtn.setOnClickListener(this);
		noMessageBtn.setOnClickListener(this);
		// Both branches read the same getMsgMode value and map it exactly as the block above does,
		// so the buttons end the same whatever the kind.
		if (EXData.kind == 0) {
			int vehicleMsgMode = userSetting.getMsgMode();
			if (vehicleMsgMode == 0) {// 正常模式
				switchBtnBackground(9);
			} else if (vehicleMsgMode == 1) {// 无声模式
				switchBtnBackground(10);
			} else// 消息免打扰模式
			{
				switchBtnBackground(11);
			}
		} else {
			int peopleMsgMode = userSetting.getMsgMode();
			if (peopleMsgMode == 0) {// 正常模式
				switchBtnBackground(9);
			} else if (peopleMsgMode == 1) {// 无声模式
				switchBtnBackground(10);
			} else// 消息免打扰模式
			{
				switchBtnBackground(11);
			}
		}

	}
	/**
	 * Limits an EditText to a price-like number by rewriting its text inside onTextChanged, and
	 * each rewrite fires the watcher again. The three checks run in order on the same s: "12.345"
	 * has its dot at index 2 and 6 - 1 - 2 = 3 digits after it, so it is cut to substring(0, 5) =
	 * "12.34"; a lone "." becomes "0."; "05" starts with 0 and its second character is not a dot,
	 * so it is cut back to "0". On the second pass the text already passes every check, so no
	 * further rewrite happens.
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.toString().contains(".")) {
					// Counts the characters after the first dot; only more than two triggers the
					// cut to dot index + 3.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(0,
										s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// trim lets " . " count as a lone dot as well; the cursor is placed after "0.", at
				// position 2.
				if (s.toString().trim().equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// "0.5" passes because its second character is the dot; the return skips nothing
				// else, since this is the last check.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Highlights one choice within a group given a code: 1/2 vehicle name, 3/4 marker, 5/6/14 map
	 * type, 7/8 all or one vehicle, 9/10/11 message mode, 12/13 map provider, 15/16 tubiao, 20/21
	 * SheFang, 30/31 ShuaXin. The chosen button is selected with white text and every other button
	 * of its group is deselected with ex_login_ziti text. A code outside these leaves every button
	 * unchanged.
	 */
	public void switchBtnBackground(int id) {
		Resources res = getResources();
		// Colors are looked up again on every call rather than cached in fields.
		int colorSelected = res.getColor(R.color.white);
		int colorUnselected = res.getColor(R.color.ex_login_ziti);

		if (id == 1) {// 显示车辆名称
			showVhcNameBtn.setSelected(true);
			hiddenVhcNameBtn.setSelected(false);
			showVhcNameBtn.setTextColor(colorSelected);
			hiddenVhcNameBtn.setTextColor(colorUnselected);
		} else if (id == 2) {// 隐藏车辆名称
			showVhcNameBtn.setSelected(false);
			hiddenVhcNameBtn.setSelected(true);
			showVhcNameBtn.setTextColor(colorUnselected);
			hiddenVhcNameBtn.setTextColor(colorSelected);
		} else if (id == 3) {// 显示标注
			showMarkerBtn.setSelected(true);
			hiddenMarkerBtn.setSelected(false);
			showMarkerBtn.setTextColor(colorSelected);
			hiddenMarkerBtn.setTextColor(colorUnselected);
		} else if (id == 4) {// 隐藏标注
			showMarkerBtn.setSelected(false);
			hiddenMarkerBtn.setSelected(true);
			showMarkerBtn.setTextColor(colorUnselected);
			hiddenMarkerBtn.setTextColor(colorSelected);
		} else if (id == 5) {// 经典地图
			mapClassicrBtn.setSelected(true);
			mapSatelliteBtn.setSelected(false);
			maplukuangBtn.setSelected(false);
			mapClassicrBtn.setTextColor(colorSelected);
			mapSatelliteBtn.setTextColor(colorUnselected);
			maplukuangBtn.setTextColor(colorUnselected);
		} else if (id == 6) {// 卫星地图
			mapClassicrBtn.setSelected(false);
			mapSatelliteBtn.setSelected(true);
			maplukuangBtn.setSelected(false);
			mapClassicrBtn.setTextColor(colorUnselected);
			mapSatelliteBtn.setTextColor(colorSelected);
			maplukuangBtn.setTextColor(colorUnselected);
		}else if (id == 14) {// 路况地图
			mapClassicrBtn.setSelected(false);
			mapSatelliteBtn.setSelected(false);
			maplukuangBtn.setSelected(true);
			mapClassicrBtn.setTextColor(colorUnselected);
			mapSatelliteBtn.setTextColor(colorUnselected);
			maplukuangBtn.setTextColor(colorSelected);
		}else if (id == 7) {// 显示全部
			showAllVhcBtn.setSelected(true);
			showOneVhcBtn.setSelected(false);
			showAllVhcBtn.setTextColor(colorSelected);
			showOneVhcBtn.setTextColor(colorUnselected);
		} else if (id == 8) {// 显示单个
			showAllVhcBtn.setSelected(false);
			showOneVhcBtn.setSelected(true);
			showAllVhcBtn.setTextColor(colorUnselected);
			showOneVhcBtn.setTextColor(colorSelected);
		} else if (id == 9) {// 正常模式
			normalBtn.setSelected(true);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(colorSelected);
			noVoiceBtn.setTextColor(colorUnselected);
			noMessageBtn.setTextColor(colorUnselected);
		} else if (id == 10) {// 无声模式
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(true);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(colorUnselected);
			noVoiceBtn.setTextColor(colorSelected);
			noMessageBtn.setTextColor(colorUnselected);
		} else if (id == 11) {// 消息免打扰模式
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(true);
			normalBtn.setTextColor(colorUnselected);
			noVoiceBtn.setTextColor(colorUnselected);
			noMessageBtn.setTextColor(colorSelected);
		} else if (id == 12){//高德地图
			gaodeBtn.setSelected(true);
			baiduBtn.setSelected(false);
			gaodeBtn.setTextColor(colorSelected);
			baiduBtn.setTextColor(colorUnselected);
		} else if (id == 13){//百度地图
			gaodeBtn.setSelected(false);
			baiduBtn.setSelected(true);
			gaodeBtn.setTextColor(colorUnselected);
			baiduBtn.setTextColor(colorSelected);
		} else if (id == 15) {//显示图标
			showtubiaoBtn.setSelected(true);
			hidetubiaoBtn.setSelected(false);
			showtubiaoBtn.setTextColor(colorSelected);
			hidetubiaoBtn.setTextColor(colorUnselected);
		} else if (id == 16) {//隐藏图标
			showtubiaoBtn.setSelected(false);
			hidetubiaoBtn.setSelected(true);
			showtubiaoBtn.setTextColor(colorUnselected);
			hidetubiaoBtn.setTextColor(colorSelected);
		} else if (id == 20) {//显示圆圈
			showSheFangBtn.setSelected(true);
			hideSheFangBtn.setSelected(false);
			showSheFangBtn.setTextColor(colorSelected);
			hideSheFangBtn.setTextColor(colorUnselected);
		} else if (id == 21) {//隐藏圆圈
			showSheFangBtn.setSelected(false);
			hideSheFangBtn.setSelected(true);
			showSheFangBtn.setTextColor(colorUnselected);
			hideSheFangBtn.setTextColor(colorSelected);
		} else if (id == 30) {
			showShuaXinBtn.setSelected(true);
			hideShuaXinBtn.setSelected(false);
			showShuaXinBtn.setTextColor(colorSelected);
			hideShuaXinBtn.setTextColor(colorUnselected);
		} else if (id == 31) {
			showShuaXinBtn.setSelected(false);
			hideShuaXinBtn.setSelected(true);
			showShuaXinBtn.setTextColor(colorUnselected);
			hideShuaXinBtn.setTextColor(colorSelected);
		}
	}

	/**
	 * Each case first updates the highlight through switchBtnBackground and then stores the new
	 * value, so the screen changes even if the store step throws.
	 */
	@Override
	public void onClick(View v) {
		// 在这里实现点击事件
		switch (v.getId()) {
		// Writes "0" under the uid key of the uid file, the same value onCreate maps to code 15 on
		// the next visit.
		case R.id.showtubiaoBtn:
			switchBtnBackground(15);
			try {
				preferences=getSharedPreferences(EXData.uid+"",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(EXData.uid + "", "0");
				editor.commit();
			} catch (Exception e) {
			}

			break;
		// Returns the in-memory userSetting with result code 10000, so the caller gets any changes
		// made here.
		case R.id.ex_shezhi_backBtn:
			Intent intent = new Intent();
			intent.putExtra("userSetting", userSetting);
			this.setResult(10000, intent);
			this.finish();
			break;
		case R.id.btup:
			// The interval stays within 15 to 60: at 60 a further up-click computes 61 and does
			// nothing, and at 16 a down-click gives 15 while the next one computes 14 and is
			// ignored.
			if (userSetting.getInterval()+1 <= 60) {
				userSetting.setInterval(userSetting.getInterval()+1);
				etSetTime.setText(userSetting.getInterval() + "");
				UserSettingDB.getInstance(
						this.getApplicationContext())
						.updateUserSetting(userSetting, "interval");
			}
			break;
		case R.id.btdown:
			if (userSetting.getInterval()-1 >= 15) {
				userSetting.setInterval(userSetting.getInterval() - 1);
				etSetTime.setText(userSetting.getInterval() + "");
				UserSettingDB.getInstance(
						this.getApplicationContext())
						.updateUserSetting(userSetting, "interval");
			}
			break;
		// The column name passed to updateUserSetting must match the field just set, since only
		// that column is written.
		case R.id.showVhcNameBtn:
			switchBtnBackground(1);
			userSetting.setShowSheBeiName(true);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showSheBeiName");
			break;
		case R.id.hiddenVhcNameBtn:
			switchBtnBackground(2);
			userSetting.setShowSheBeiName(false);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showSheBeiName");
			break;
		case R.id.showMarkerBtn:
			switchBtnBackground(3);
			userSetting.setShowBiaoZhu(true);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showBiaoZhu");
			break;
		case R.id.hiddenMarkerBtn:
			switchBtnBackground(4);
			userSetting.setShowBiaoZhu(false);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showBiaoZhu");
			break;
		// Changing the provider ends the screen at once with result code 10003 and an empty
		// Intent, unlike the back button, which returns userSetting.
		case R.id.gaodeBtn:
			switchBtnBackground(12);
			userSetting.setMapProvider(0);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting,"mapProvider");
			setResult(10003, new Intent());
			finish();
			break;
		case R.id.baiduBtn:
			switchBtnBackground(13);
			userSetting.setMapProvider(1);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting,"mapProvider");
			setResult(10003, new Intent());
			finish();
			break;
		// Each map type is stored and also broadcast with the same 0, 1 or 2 value through
		// sendBroadcast(int).
		case R.id.mapClassicrBtn:
			switchBtnBackground(5);
			userSetting.setMapType(0);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "mapType");
			sendBroadcast(0);
			break;
		case R.id.maplukuang:
			switchBtnBackground(14);
			userSetting.setMapType(2);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "mapType");
			sendBroadcast(2);
			break;
		case R.id.mapSatelliteBtn:
			switchBtnBackground(6);
			userSetting.setMapType(1);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "mapType");
			sendBroadcast(1);
			break;
		case R.id.showAllVhcBtn:
			switchBtnBackground(7);
			userSetting.setShowOtherSheBei(true);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showOtherSheBei");
			break;
		case R.id.showOneVhcBtn:
			switchBtnBackground(8);
			userSetting.setShowOtherSheBei(false);
			UserSettingDB.getInstance(
					this.getApplicationContext())
					.updateUserSetting(userSetting, "showOtherSheBei");
			break;
		// The static flag is set before redrawing because gaodeCircles and baiduCircles choose
		// their branch from it; a provider other than 0 or 1 draws nothing but still stores the
		// choice.
		case R.id.showSheFangBtn://显示设防
			switchBtnBackground(20);
			EXData.isShowSheFangYuan="0";
			if (userSetting.getMapProvider() == 0){
				gaodeCircles();
			}else if (userSetting.getMapProvider() == 1){
				baiduCircles();
			}
			try {
				sheFangPreferences=getSharedPreferences(EXData.uid+"_sf",MODE_PRIVATE);
				SharedPreferences.Editor editor = sheFangPreferences.edit();
				editor.putString(EXData.uid+"_sf","0");
				editor.commit();
			} catch (Exception e) {
			}
			break;
		case R.id.hideSheFangBtn://隐藏设防
			switchBtnBackground(21);
			EXData.isShowSheFangYuan="1";
			if (userSetting.getMapProvider() == 0){
				System.out.println("隐藏设防的车:"+EXData.shefangVehicle.size()+"个");
				System.out.println("隐藏设防的圆:"+EXData.shefangCircle.size()+"个");
				// Runs from the last index down so that remove(j) never shifts an element that the
				// loop has not reached yet.
				for (int j = EXData.shefangCircle.size() - 1; j >= 0; j--) {
					System.out.println("隐藏设防的车第:"+j+"个");
					EXData.shefangCircle.get(j).remove();
					EXData.shefangCircle.remove(j);
				}
				// After the loop the list is empty, so the redraw only takes the "1" branch with
				// radius-0 circles.
				gaodeCircles();
			}else if (userSetting.getMapProvider() == 1){
				for (int j = EXData.bdShefangCircle.size()-1; j >= 0; j--) {
					System.out.println("隐藏设防的车第:"+j+"个");
					EXData.bdShefangCircle.get(j).remove();
					EXData.bdShefangCircle.remove(j);
				}
				baiduCircles();
			}
			try {
				sheFangPreferences=getSharedPreferences(EXData.uid+"_sf",MODE_PRIVATE);
				SharedPreferences.Editor editor = sheFangPreferences.edit();
				editor.putString(EXData.uid+"_sf","1");
				editor.commit();
			} catch (Exception e) {
			}
			break;
		// Stores the ShuaXin choice and copies it into EXData.shuXinData so other code sees it
		// without reading the preferences file.
		case R.id.showShuaXinBtn:
			switchBtnBackground(30);
			try {
				shuXinPreferences=getSharedPreferences(EXData.uid+"_sx",MODE_PRIVATE);
				SharedPreferences.Editor editor = shuXinPreferences.edit();
				editor.putString(EXData.uid+"_sx","0");
				editor.commit();
				EXData.shuXinData="0";
			} catch (Exception e) {
			}
			break;
		case R.id.hideShuaXinBtn:
			switchBtnBackground(31);
			try {
				shuXinPreferences=getSharedPreferences(EXData.uid+"_sx",MODE_PRIVATE);
				SharedPreferences.Editor editor = shuXinPreferences.edit();
				editor.putString(EXData.uid+"_sx","1");
				editor.commit();
				EXData.shuXinData="1";
			} catch (Exception e) {
			}
			break;
		case R.id.hidetubiaoBtn:
			switchBtnBackground(16);
			try {
				preferences=getSharedPreferences(EXData.uid+"",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(EXData.uid + "", "1");
				editor.commit();
			} catch (Exception e) {
			}
			break;
		// Message mode is stored in the database and in EXData.msgMode; modes 0 and 1 both call
		// turnOnPush, and only mode 2 calls turnOffPush. A push exception is swallowed after the
		// mode has already been saved.
		case R.id.normalBtn:
			switchBtnBackground(9);
			userSetting.setMsgMode(0);
			UserSettingDB.getInstance(
					this.getApplicationContext()).updateUserSetting(
					userSetting, "msgMode");
			EXData.msgMode = 0;
			try {
				// 正常模式
				PushManager.getInstance().turnOnPush(context.getApplicationContext());
			} catch (Exception e) {
			}
			break;
		case R.id.noVoiceBtn:
			switchBtnBackground(10);
			userSetting.setMsgMode(1);
			UserSettingDB.getInstance(
					this.getApplicationContext()).updateUserSetting(
					userSetting, "msgMode");
			EXData.msgMode = 1;
			try {
				// 无声模式
				PushManager.getInstance().turnOnPush(context.getApplicationContext());
			} catch (Exception e) {
			}
			break;
		case R.id.noMessageBtn:
			switchBtnBackground(11);
			userSetting.setMsgMode(2);
			UserSettingDB.getInstance(
					this.getApplicationContext()).updateUserSetting(
					userSetting, "msgMode");
			EXData.msgMode = 2;
			try {
				// 消息免打扰模式
				PushManager.getInstance().turnOffPush(context.getApplicationContext());
			} catch (Exception e) {
			}
			break;
		// Both rows start their screens with request code 10000; onActivityResult switches on the
		// result code, not this request code.
		case R.id.rl_qipao:
			Intent bubbleIntent = new Intent(EXSheZhiActivity.this,
					BubbleAcitivty.class);
			bubbleIntent.putExtra("userSetting", userSetting);
			startActivityForResult(bubbleIntent,10000);
			break;
		case R.id.rl_baojing:
			Intent baojingIntent = new Intent(EXSheZhiActivity.this,
					SheZhiBaoJingActivity.class);
			baojingIntent.putExtra("userSetting", userSetting);
			startActivityForResult(baojingIntent,10000);
			break;
		case R.id.youjiabtn:
			try {
				// Text such as "" or "abc" throws NumberFormatException, which is caught, so
				// nothing is stored and no toast appears; "12.3" is stored as 12.3.
				youjia=Double.parseDouble(youjiatext.getText().toString());
				userSetting.setYoujia(youjia);
				UserSettingDB.getInstance(this.getApplicationContext()).updateUserSetting(userSetting,"youjia");
				Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
			} catch (NumberFormatException e) {
			}
			break;
		case R.id.tingchebtn:
			try {
				// Must parse as an int, so "1.5" is rejected silently; on success the value also
				// goes into EXData.stopAlarmTime for use elsewhere.
				int tingchetime=Integer.parseInt(tingchetext.getText().toString());
				userSetting.setStopAlarmTime(tingchetime);
				EXData.stopAlarmTime = tingchetime;
				UserSettingDB.getInstance(this.getApplicationContext()).updateUserSetting(userSetting,"stopAlarmTime");
				Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			break;
		case R.id.shipinfuquqibtn:
			shipinIpPreferences=getSharedPreferences(EXData.uid+"shipinIP",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shipinIpPreferences.edit();
			// The raw field text is stored with no format check; an empty string makes onCreate
			// show EXData.sip again on the next visit.
			editor.putString("shipinIp",shipinfuquqitext.getText().toString());
			editor.commit();
			Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
			break;
		case R.id.shipinduankoubtn:
			shipinPortPreferences=getSharedPreferences(EXData.uid+"shipinPort",Context.MODE_PRIVATE);
			SharedPreferences.Editor portEditor = shipinPortPreferences.edit();
			// Same as the IP field: stored as text, and an empty value brings back "9917" next
			// time.
			portEditor.putString("shipinPort",shipinduankoutext.getText().toString());
			portEditor.commit();
			Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 10000 replaces userSetting with the copy returned by the child screen and
		// stores three of its columns; 10001 stores showAlarmBtns. Both read data without a null
		// check, so they rely on the child sending an Intent; any other result, such as a cancel,
		// keeps the current userSetting.
		switch (resultCode) {
		case 10000:
			userSetting = (UserSetting)data.getSerializableExtra("userSetting");
            UserSettingDB.getInstance(
                    this.getApplicationContext()).updateUserSetting(
                    userSetting, "showInfoBtns");
			UserSettingDB.getInstance(
                    this.getApplicationContext()).updateUserSetting(
                    userSetting, "sim");
			UserSettingDB.getInstance(
                    this.getApplicationContext()).updateUserSetting(
                    userSetting, "shebeiid");
			break;
		case 10001:
			userSetting = (UserSetting)data.getSerializableExtra("userSetting");
            UserSettingDB.getInstance(
                    this.getApplicationContext()).updateUserSetting(
                    userSetting, "showAlarmBtns");
			break;
		default:
			break;
		}
	}

    /**
     * Tells listeners of action "cn.lantaria.map.maptype" the new type in extra "maptype", using the
     * same 0/1/2 values as the stored mapType.
     */
    public void sendBroadcast(int mapType){
        Intent intent = new Intent();
        intent.setAction("cn.lantaria.map.maptype");
        intent.putExtra("maptype", mapType);
        // The argument is an Intent, so this resolves to Context.sendBroadcast(Intent) and not
        // back to this int overload.
        this.sendBroadcast(intent);
    }

	/**
	 * Clears the Baidu circle overlays recorded in bdShefangCircle, then draws one circle per
	 * entry of EXData.shefangVehicle according to EXData.isShowSheFangYuan. Each point goes
	 * through EXBaiduMapTool.Convert_GCJ02_To_BD09 first, while gaodeCircles uses the stored lat
	 * and lng as they are. A flag other than "0" or "1" leaves the map with no recorded circles.
	 */
	public void baiduCircles(){
		for (Overlay o : EXData.bdShefangCircle) {
			o.remove();
		}
		EXData.bdShefangCircle.clear();
		System.out.println("设防的车:"+EXData.shefangVehicle.size()+"个");
		if (EXData.isShowSheFangYuan.equals("0")){
			for (int j = 0; j < EXData.shefangVehicle.size(); j++) {
				// Radius comes from the vehicle's getDis value, and each overlay is recorded so
				// the next call or the hide case can remove it.
				Overlay circle = EXData.baiduMap.addOverlay(new CircleOptions()
						.center(EXBaiduMapTool.Convert_GCJ02_To_BD09(EXData.shefangVehicle.get(j)
								.getLat(), EXData.shefangVehicle.get(j).getLng()))
						.radius(EXData.shefangVehicle.get(j).getDis())
						.fillColor(Color.parseColor("#7f387ede")));
				EXData.bdShefangCircle.add(circle);
			}
		}else if (EXData.isShowSheFangYuan.equals("1")){
			// With flag "1" each vehicle still gets an overlay, but with radius 0, and these
			// overlays are not added to bdShefangCircle.
			for (int j = 0; j < EXData.shefangVehicle.size(); j++) {
				EXData.baiduMap.addOverlay(new CircleOptions()
						.center(EXBaiduMapTool.Convert_GCJ02_To_BD09(EXData.shefangVehicle.get(j)
								.getLat(), EXData.shefangVehicle.get(j).getLng()))
						.radius(0)
						.fillColor(Color.parseColor("#7f387ede")));
			}
		}
	}
	/**
	 * The AMap version of baiduCircles: it takes recorded circles off the map, then draws one
	 * circle per vehicle with a white stroke of width 2 when the flag is "0", or radius-0 circles
	 * when it is "1".
	 */
	public void gaodeCircles(){
		Circle circle;
		// Each recorded circle is taken off the map before the list is emptied, so a redraw
		// leaves no circle that the hide branch cannot reach.
		for (Circle c : EXData.shefangCircle) {
			c.remove();
		}
		EXData.shefangCircle.clear();
		System.out.println("设防的车共有:"+EXData.shefangVehicle.size()+"个");
		if(EXData.isShowSheFangYuan.equals("0")){
			for (int j = 0; j < EXData.shefangVehicle.size(); j++) {
				LatLng latLng = new LatLng(
						EXData.shefangVehicle.get(j).getLat(),
						EXData.shefangVehicle.get(j).getLng());
				// Only circles drawn in the "0" branch go into EXData.shefangCircle, which is the
				// list the hide case in onClick walks.
				circle = EXData.aMap.addCircle(new com.amap.api.maps.model.CircleOptions()
						.center(latLng)
						.radius(EXData.shefangVehicle.get(j).getDis())
						.strokeColor(Color.WHITE).fillColor(Color.parseColor("#7f387ede"))
						.strokeWidth(2));
				EXData.shefangCircle.add(circle);//将设防圆添加到设防集合中
			}
		}else if (EXData.isShowSheFangYuan.equals("1")){
			for (int j = 0; j < EXData.shefangVehicle.size(); j++) {
				LatLng latLng = new LatLng(
						EXData.shefangVehicle.get(j).getLat(),
						EXData.shefangVehicle.get(j).getLng());
				EXData.aMap.addCircle(new com.amap.api.maps.model.CircleOptions()
						.center(latLng).radius(0).strokeColor(Color.WHITE)
						.fillColor(Color.parseColor("#7f387ede"))
						.strokeWidth(2));
			}
		}
	}

	/**
	 * Returning true with nothing added lets the menu be shown, but it has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
