/*
 * Edits one vehicle's plate, owner, phone and SIM number, with the boxes prefilled from intent
 * extras. save checks that the plate is not empty, shows a loading dialog and posts an
 * updateVehicle request, and both callbacks dismiss the dialog. On success it copies the new
 * values into the cached vehicle in EXData.shebei_map, sets EXData.updateChePai and closes the
 * screen; on failure the screen stays open and shows a toast.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.shandong318.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 单车资料修改：车牌号、车主、电话、SIM 卡号，保存调 NBAPI updateVehicle，
 * 成功后更新 EXData.shebei_map 中的车辆并置 EXData.updateChePai。
 */
public class DanVehicleUpdateActivity extends Activity {
	private String vhcId;
	private EditText plateEdit, ownerEdit, phoneEdit, simEdit;
	/**
	 * Set anew by each save and dismissed by whichever callback finishes that request.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_vehicle_update);
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		vhcId = str(b.get("vhcId"));
		String vhcName = str(b.get("vhcName"));
		((TextView) findViewById(R.id.vu_title)).setText(getString(R.string.contract_vhc_title, vhcName));
		plateEdit = (EditText) findViewById(R.id.vu_plate);
		ownerEdit = (EditText) findViewById(R.id.vu_owner);
		phoneEdit = (EditText) findViewById(R.id.vu_phone);
		simEdit = (EditText) findViewById(R.id.vu_sim);
		// The plate box starts with vhcName, so saving without edits resends the current name.
		plateEdit.setText(vhcName);
		ownerEdit.setText(str(b.get("name")));
		phoneEdit.setText(str(b.get("phone")));
		simEdit.setText(str(b.get("sim")));
		findViewById(R.id.vu_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.vu_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Turns any extra into text; null gives an empty string, so the boxes never show "null".
	 */
	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private void save() {
		// Values are trimmed before both the check and the request, so a plate made only of spaces
		// counts as empty.
		final String name = plateEdit.getText().toString().trim();
		final String owner = ownerEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		final String sim = simEdit.getText().toString().trim();
		// An empty plate stops the save before any dialog or request.
		if (name.length() == 0) {
			ToastUtils.show(this, getString(R.string.contract_vhc_noplate));
			return;
		}
		dialog = UpdateUi.createLoadingDialog(this, getString(R.string.contract_submitting));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "updateVehicle");
		// uid is always sent here, whatever the account kind.
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("vid", vhcId);
		// Owner and phone are sent even when empty.
		params.addBodyParameter("name", name);
		params.addBodyParameter("owner", owner);
		params.addBodyParameter("phone", phone);
		if (sim.length() > 0) { // 未填 SIM 卡号时不改（调用方常给空值），免得清掉原卡号
			params.addBodyParameter("sim", sim);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onFailure(HttpException ex, String errorMsg) {
				dialog.dismiss();
				ToastUtils.show(DanVehicleUpdateActivity.this, getString(R.string.contract_net_fail));
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				JSONObject json = responseInfo.result == null ? null : HelpUtil.getJSONObject(responseInfo.result);
				if (json != null && json.optBoolean("success")) {
					// Looks up the cached vehicle by the same vhcId string that was posted; if
					// that vehicle is not cached, only the flag is set.
					Vehicle vhc = EXData.shebei_map.get(vhcId);
					if (vhc != null) {
						vhc.setName(name);
						vhc.setOwner(owner);
						vhc.setPhone(phone);
						vhc.setSim(sim);
					}
					// 返回监控页时按新车牌重绘
					EXData.updateChePai = true;
					ToastUtils.show(DanVehicleUpdateActivity.this, getString(R.string.contract_vhc_ok));
					finish();
				} else {
					// errorType defaults to -1 when absent, and an empty mapped message falls back
					// to the generic failure text.
					String msg = json == null ? "" : ErrorTypeShow.showErrorType(DanVehicleUpdateActivity.this, json.optInt("errorType", -1));
					ToastUtils.show(DanVehicleUpdateActivity.this, msg.length() > 0 ? msg : getString(R.string.contract_fail));
				}
			}
		});
	}
}
