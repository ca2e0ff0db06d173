// Stand-in for the sign-in service (not rebuilt): takes the server address, user id and key and opens the monitor.
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lantaria.data.EXData;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;

/**
 * 登录页面：代替登录服务（不重建），填写服务器地址、用户ID和密钥后进入监控主页
 */
public class EXLoginActivity extends Activity {

	private EditText sipTxt;
	private EditText uidTxt;
	private EditText keyTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_login);
		sipTxt = (EditText) findViewById(R.id.login_sip);
		uidTxt = (EditText) findViewById(R.id.login_uid);
		keyTxt = (EditText) findViewById(R.id.login_key);
		Intent intent = getIntent();
		// Each field is prefilled only when the launching intent carries that extra, so a caller
		// may supply any subset of the three.
		if (intent.hasExtra("sip")) {
			sipTxt.setText(intent.getStringExtra("sip"));
		}
		if (intent.hasExtra("uid")) {
			uidTxt.setText(intent.getStringExtra("uid"));
		}
		if (intent.hasExtra("key")) {
			keyTxt.setText(intent.getStringExtra("key"));
		}
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * 登录：清空上次会话，保存会话数据并打开主页，登录页留在主页下面
	 */
	private void login() {
		String sip = sipTxt.getText().toString().trim();
		String uid = uidTxt.getText().toString().trim();
		String key = keyTxt.getText().toString().trim();
		// All three fields are required after trimming. A blank field shows the same message as an
		// unparsable user id.
		if (TextUtils.isEmpty(sip) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(key)) {
			ToastUtils.show(this, getString(R.string.login_empty));
			return;
		}
		int id;
		try {
			// Example: "42" parses, but "4a2", or a value above Integer.MAX_VALUE, is rejected and
			// no session data changes.
			id = Integer.parseInt(uid);
		} catch (NumberFormatException e) {
			ToastUtils.show(this, getString(R.string.login_empty));
			return;
		}
		// 每次登录先清空上一次会话的数据
		EXData.clearData();
		// The server address is stored twice: EXData.sip feeds the NBAPI URLs, and
		// UtilData.address keeps a second copy.
		EXData.sip = sip;
		UtilData.address = sip;
		EXData.uid = id;
		EXData.key = key;
		Intent intent = getIntent();
		// Optional session values are copied only when the extra is present. Otherwise each keeps
		// the value left by clearData, and the defaults given here are never used.
		if (intent.hasExtra("kind")) {
			EXData.kind = intent.getIntExtra("kind", 0);
		}
		if (intent.hasExtra("vid")) {
			EXData.vid = intent.getIntExtra("vid", 0);
		}
		if (intent.hasExtra("utype")) {
			EXData.utype = intent.getIntExtra("utype", 0);
		}
		if (intent.hasExtra("shipinValue")) {
			EXData.shipinValue = intent.getIntExtra("shipinValue", 1);
		}
		if (intent.hasExtra("simValue")) {
			EXData.simValue = intent.getIntExtra("simValue", 1);
		}
		if (intent.hasExtra("powers")) {
			JsonUitl.setPowers(intent.getStringExtra("powers"));
		}
		// Started for a result so that, when the home page finishes with result 10003,
		// onActivityResult logs in again with the same fields and extras.
		startActivityForResult(new Intent(this, EXRootActivity.class), 10003);
	}

	/**
	 * 地图切换后主页以10003关闭，用同样的数据重新登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Any other result, such as a back press, leaves the
		// login page showing.
		if (resultCode == 10003) {
			login();
		}
	}
}
