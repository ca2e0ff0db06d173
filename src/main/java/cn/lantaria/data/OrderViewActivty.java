/*
 * Builds a command screen for one vehicle from the global order_show map. It keeps the orders
 * whose mobileId matches the vhc_mobileId extra, sorts them by id and inflates one row per order,
 * with an input box for each parameter. Pressing a row's send button joins that row's inputs and
 * posts them through sendCmd, which reports the outcome in a toast. While alive, the activity
 * registers itself in EXData.orderActivity and clears that reference in onDestroy.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送命令：列出 UtilData.order_show 中 mobileId 与车辆相同的命令，每个参数一个输入框，
 * 发送调 NBAPI sendCmd（vid, cmd, pass, params 以逗号连接），提示结果。
 */
public class OrderViewActivty extends Activity {
	private String vhcId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_order);
		EXData.orderActivity = this;
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		// vhcId may arrive as any type, so it is turned into a string; a missing extra gives an
		// empty string, which is then posted as vid.
		vhcId = b.get("vhcId") == null ? "" : String.valueOf(b.get("vhcId"));
		// Defaults to -1 when absent, so only orders whose mobileId is -1 would be listed.
		int mobileId = b.getInt("vhc_mobileId", -1);
		String vhcName = b.getString("vhc_name");
		((TextView) findViewById(R.id.order_title)).setText(getString(R.string.contract_order_title, vhcName == null ? "" : vhcName));
		findViewById(R.id.order_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		List<Order> orders = new ArrayList<Order>();
		for (Order o : UtilData.order_show.values()) {
			if (o.getMobileId() == mobileId) {
				orders.add(o);
			}
		}
		// Sorting by id makes the list order independent of the map's iteration order; for ids 7,
		// 2 and 5 the rows appear as 2, 5, 7.
		Collections.sort(orders, new Comparator<Order>() {
			public int compare(Order a, Order c) {
				return Integer.compare(a.getId(), c.getId());
			}
		});
		LinearLayout list = (LinearLayout) findViewById(R.id.order_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final Order order : orders) {
			View item = inflater.inflate(R.layout.item_contract_order, list, false);
			((TextView) item.findViewById(R.id.order_mean)).setText(order.getMean());
			((TextView) item.findViewById(R.id.order_desc)).setText(order.getDescription());
			LinearLayout paramBox = (LinearLayout) item.findViewById(R.id.order_params);
			// Holds this order's boxes in parameter order, which fixes the position of each value
			// in the comma-joined string.
			final List<EditText> edits = new ArrayList<EditText>();
			if (order.getParamsList() != null) {
				for (OrderParams p : order.getParamsList()) {
					EditText et = new EditText(this);
					et.setHint(p.getParamsName());
					et.setText(p.getValue());
					// Parameters of type "password" get masked input; all others stay plain text.
					if ("password".equals(p.getType())) {
						et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					paramBox.addView(et);
					edits.add(et);
				}
			}
			item.findViewById(R.id.order_send).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					StringBuilder ps = new StringBuilder();
					// Values are trimmed and comma-separated in box order, so "1" and " 30 " give
					// "1,30"; an order with no parameters sends an empty string.
					for (int i = 0; i < edits.size(); i++) {
						if (i > 0) {
							ps.append(",");
						}
						ps.append(edits.get(i).getText().toString().trim());
					}
					sendCmd(order, ps.toString());
				}
			});
			list.addView(item);
		}
		// Shows the empty hint only when no order matched this vehicle.
		findViewById(R.id.order_empty).setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void sendCmd(Order order, String ps) {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "sendCmd");
		// uid is posted only for account kind 0; other kinds send only the key.
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", EXData.uid + "");
		}
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("vid", vhcId);
		params.addBodyParameter("cmd", order.getId() + "");
		// A null pass is sent as an empty string rather than omitted.
		params.addBodyParameter("pass", order.getPass() == null ? "" : order.getPass());
		params.addBodyParameter("params", ps);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onFailure(HttpException ex, String errorMsg) {
				ToastUtils.show(OrderViewActivty.this, getString(R.string.contract_net_fail));
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = responseInfo.result == null ? null : HelpUtil.getJSONObject(responseInfo.result);
				if (json != null && json.optBoolean("success")) {
					ToastUtils.show(OrderViewActivty.this, getString(R.string.contract_order_ok, json.optString("mean")));
				} else {
					// A null parse result gives no error text. Otherwise errorType, or -1 when
					// absent, is mapped to a message, and an empty message falls back to the
					// generic failure string.
					String msg = json == null ? "" : ErrorTypeShow.showErrorType(OrderViewActivty.this, json.optInt("errorType", -1));
					ToastUtils.show(OrderViewActivty.this, msg.length() > 0 ? msg : getString(R.string.contract_fail));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the shared reference only if it still points here, so a newer instance that has
		// already replaced it stays registered.
		if (EXData.orderActivity == this) {
			EXData.orderActivity = null;
		}
		super.onDestroy();
	}
}
