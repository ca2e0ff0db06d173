/*
 * Shows the latest OBD record for one device. onCreate titles the page when the vhcId extra is
 * found in EXData.shebei_map. loadOBD then posts a loadOBD request to NBAPI and hands the first
 * record of the reply's data array to VhcOBDActivity.showOBD. A failed request, an unsuccessful
 * reply or an empty array shows a toast instead.
 */
package cn.lantaria.activity;

import android.os.Bundle;

import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.shandong318.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mobileId 251 设备的 OBD：按 vhcId（字符串）先调 NBAPI loadOBD，再显示第一条数据。
 */
public class OBDViewActivity extends VhcOBDActivity {
	private String vhcId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vhcId = getIntent().getStringExtra("vhcId");
		// A missing extra or an unknown id keeps the layout's default title, and the request is
		// still sent.
		Vehicle vhc = vhcId == null ? null : EXData.shebei_map.get(vhcId);
		if (vhc != null) {
			titleView.setText(getString(R.string.contract_obd_title, vhc.getName()));
		}
		loadOBD();
	}

	private void loadOBD() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadOBD");
		// Kind 0 sends the user id plus the chosen device. Any other kind sends the session's own
		// vid without a uid, so vhcId plays no part in the request.
		if (EXData.kind == 0) { // 主账号
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("vid", vhcId);
		} else { // 副账号
			params.addBodyParameter("vid", EXData.vid + "");
		}
		params.addBodyParameter("key", EXData.key);
		// offsetTime 0 and length 1 ask for a single record, and only data[0] is shown.
		params.addBodyParameter("offsetTime", "0");
		params.addBodyParameter("length", "1");
		params.addBodyParameter("type", "0");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onFailure(HttpException ex, String errorMsg) {
				ToastUtils.show(OBDViewActivity.this, getString(R.string.loadVhcOBDFail));
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = responseInfo.result == null ? null : HelpUtil.getJSONObject(responseInfo.result);
				// A null body gives a null json and shows the same failure toast as success:false.
				if (json == null || !json.optBoolean("success")) {
					ToastUtils.show(OBDViewActivity.this, getString(R.string.loadVhcOBDFail));
					return;
				}
				JSONArray data = json.optJSONArray("data");
				if (data != null && data.length() > 0) {
					showOBD(data.optJSONObject(0));
				} else {
					ToastUtils.show(OBDViewActivity.this, getString(R.string.noOBDData));
				}
			}
		});
	}
}
