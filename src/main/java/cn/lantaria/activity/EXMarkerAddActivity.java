/*
 * Adds or edits a map marker. onCreate reads the type, group id, marker id and a "lat,lng" string
 * from the extras. It prefills the name and remark when editing and fills the group spinner from
 * EXData.biaozhu_tree_data. save checks the name and the group, then posts the marker to NBAPI
 * with the session credentials. A successful reply returns the marker id to the caller; any
 * failure shows a toast.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.pojo.MarkerGroup;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加(type 0)/修改(type 1)标注：名称、分组、备注，保存调 NBAPI addMarker / updateMarker，
 * 成功 setResult(10001, "mid")。
 */
public class EXMarkerAddActivity extends Activity {
	/**
	 * 1 means edit and any other value means add, both for the title and for the API method. The
	 * mid parameter is sent only when the type is 1.
	 */
	private int type;
	private int gid;
	private int mid;
	/**
	 * Coordinates as text. They stay empty unless str_latlng splits into exactly two parts.
	 */
	private String lat = "";
	private String lng = "";
	private EditText nameEdit;
	private EditText remarkEdit;
	private Spinner groupSpinner;
	/**
	 * A copy of the marker groups taken in onCreate. Spinner position i maps to groups.get(i),
	 * because the names list is built in the same loop.
	 */
	private final List<MarkerGroup> groups = new ArrayList<MarkerGroup>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_marker_add);
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		type = b.getInt("type", 0);
		gid = b.getInt("gid", 0);
		mid = b.getInt("mid", 0);
		// Example: "36.65, 117.12" splits into two parts, trimmed to "36.65" and "117.12". An
		// empty string gives one part and a third comma gives three, and both leave lat and lng
		// empty while the raw text is still shown.
		String latlng = b.getString("str_latlng", "");
		String[] ll = latlng.split(",");
		if (ll.length == 2) {
			lat = ll[0].trim();
			lng = ll[1].trim();
		}
		((TextView) findViewById(R.id.marker_title)).setText(type == 1 ? R.string.contract_marker_edit : R.string.contract_marker_add);
		((TextView) findViewById(R.id.marker_latlng)).setText(latlng);
		nameEdit = (EditText) findViewById(R.id.marker_name);
		remarkEdit = (EditText) findViewById(R.id.marker_remark);
		if (type == 1) {
			nameEdit.setText(b.getString("markername", ""));
			remarkEdit.setText(b.getString("markerdesc", ""));
		}

		// 分组取自 EXData.biaozhu_tree_data，默认选中传入的 gid（或 groupname）
		groups.addAll(EXData.biaozhu_tree_data);
		String groupname = b.getString("groupname");
		List<String> names = new ArrayList<String>();
		// A group whose id equals gid wins, and if several match, the last one is kept. groupname
		// is tried only when no id matches, and indexOf takes its first match.
		int sel = -1;
		for (int i = 0; i < groups.size(); i++) {
			MarkerGroup g = groups.get(i);
			names.add(g.getName());
			if (g.getId() != null && g.getId().intValue() == gid) {
				sel = i;
			}
		}
		if (sel < 0 && groupname != null) {
			sel = names.indexOf(groupname);
		}
		groupSpinner = (Spinner) findViewById(R.id.marker_group);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(adapter);
		// Position 0 is already the spinner's default, so only later positions are set. A value of
		// -1 leaves the first group selected.
		if (sel > 0) {
			groupSpinner.setSelection(sel);
		}

		findViewById(R.id.marker_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.marker_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtils.show(this, getString(R.string.contract_marker_noname));
			return;
		}
		int pos = groupSpinner.getSelectedItemPosition();
		// getSelectedItemPosition is negative when the spinner has nothing selected.
		if (groups.isEmpty() || pos < 0) {
			ToastUtils.show(this, getString(R.string.contract_marker_nogroup));
			return;
		}
		final int groupId = groups.get(pos).getId().intValue();
		// Both callbacks dismiss this dialog, so every finished request closes it.
		dialog = UpdateUi.createLoadingDialog(this, getString(R.string.contract_submitting));
		dialog.show();
		// The NBAPI endpoint on port 89 of the session server, the same URL form that
		// OBDViewActivity builds.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", type == 1 ? "updateMarker" : "addMarker");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key);
		if (type == 1) {
			params.addBodyParameter("mid", mid + "");
		}
		params.addBodyParameter("gid", groupId + "");
		params.addBodyParameter("name", name);
		params.addBodyParameter("remark", remarkEdit.getText().toString().trim());
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lng", lng);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onFailure(HttpException ex, String errorMsg) {
				dialog.dismiss();
				ToastUtils.show(EXMarkerAddActivity.this, getString(R.string.contract_net_fail));
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// A null body gives a null json, which falls through to showError and its generic
				// failure text.
				JSONObject json = responseInfo.result == null ? null : HelpUtil.getJSONObject(responseInfo.result);
				if (json != null && json.optBoolean("success")) {
					// addMarker 返回新标注的 mid；修改时沿用原 mid
					int newMid = json.optInt("mid", mid);
					Intent data = new Intent();
					data.putExtra("mid", newMid);
					// EXRootActivity reacts to result 10001 that carries a mid by reloading the
					// marker tree with that id.
					setResult(10001, data);
					finish();
				} else {
					showError(EXMarkerAddActivity.this, json);
				}
			}
		});
	}

	/** success:false 时显示 ErrorTypeShow 的文字 */
	private static void showError(Activity act, JSONObject json) {
		// A reply without errorType uses -1. An empty message from ErrorTypeShow also falls back
		// to the generic failure text.
		String msg = json == null ? "" : ErrorTypeShow.showErrorType(act, json.optInt("errorType", -1));
		ToastUtils.show(act, msg.length() > 0 ? msg : act.getString(R.string.contract_fail));
	}
}
