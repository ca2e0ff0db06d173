/*
 * Lists a vehicle's photos fetched from the server and returns the one the user picks to the
 * caller. onCreate binds a two-line list to rows and starts loadPhotos, which posts a loadPhotos
 * request and, on success, refills photos and rows in step. A row click puts the matching VhcPhoto
 * in the result under "vhcPhoto" with result code 10002 and closes the screen.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.shandong318.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备图库：NBAPI loadPhotos 列出车辆照片（时间、位置），点选返回 setResult(10002, "vhcPhoto")。
 */
public class VhcPhotosActivity extends Activity {
	private String vhcId;
	/**
	 * Parallel to rows: index i in both lists describes the same photo, which the click handler
	 * relies on.
	 */
	private final List<VhcPhoto> photos = new ArrayList<VhcPhoto>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_plain);
		Bundle b = getIntent().getExtras();
		// Missing extras give an empty vid; an extra of any type is turned into its string form.
		vhcId = b == null || b.get("vhcId") == null ? "" : String.valueOf(b.get("vhcId"));
		String vhcName = b == null ? null : b.getString("vhcName");
		((TextView) findViewById(R.id.plain_title)).setText(getString(R.string.contract_photos_title, vhcName == null ? "" : vhcName));
		findViewById(R.id.plain_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.plain_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "time", "pos" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("vhcPhoto", photos.get(position));
				setResult(10002, data);
				finish();
			}
		});
		loadPhotos();
	}

	private void loadPhotos() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadPhotos");
		// uid is sent only for account kind 0.
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", EXData.uid + "");
		}
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("vid", vhcId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onFailure(HttpException ex, String errorMsg) {
				ToastUtils.show(VhcPhotosActivity.this, getString(R.string.contract_net_fail));
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = responseInfo.result == null ? null : HelpUtil.getJSONObject(responseInfo.result);
				JSONArray data = json == null ? null : json.optJSONArray("data");
				// The load fails as a whole when the body is absent, success is false or data is
				// not an array. The toast then uses the errorType message or, if that is empty,
				// the generic failure text.
				if (json == null || !json.optBoolean("success") || data == null) {
					String msg = json == null ? "" : ErrorTypeShow.showErrorType(VhcPhotosActivity.this, json.optInt("errorType", -1));
					ToastUtils.show(VhcPhotosActivity.this, msg.length() > 0 ? msg : getString(R.string.contract_fail));
					return;
				}
				Gson gson = new Gson();
				// Both lists are cleared before refilling, so a reload never duplicates rows.
				photos.clear();
				rows.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject jo = data.optJSONObject(i);
					// Entries that are not JSON objects are skipped for both lists, which keeps
					// them aligned.
					if (jo == null) {
						continue;
					}
					photos.add(gson.fromJson(jo.toString(), VhcPhoto.class));
					Map<String, String> row = new HashMap<String, String>();
					row.put("time", jo.optString("time"));
					// The position line is filled from the raw lat and lng strings, with an empty
					// string for any missing field.
					row.put("pos", getString(R.string.contract_photo_pos, jo.optString("lat"), jo.optString("lng")));
					rows.add(row);
				}
				// The adapter reads rows directly, so it is notified only after the loop has
				// finished filling the list.
				adapter.notifyDataSetChanged();
				// A successful but empty reply still shows a notice.
				if (photos.isEmpty()) {
					ToastUtils.show(VhcPhotosActivity.this, getString(R.string.contract_no_photos));
				}
			}
		});
	}
}
