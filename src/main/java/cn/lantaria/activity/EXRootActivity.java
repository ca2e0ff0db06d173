/*
 * Hosts the monitor home page. Both tab fragments are added once to the same container and
 * switched by hiding one and showing the other, so neither is recreated. The statistics and
 * settings buttons open other activities. onActivityResult routes each known result code to the
 * monitor fragment, or for 10003 finishes back to the login page.
 */
package cn.lantaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabFenZuFm;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.VhcPhoto;
import cn.shandong318.monitor.R;

/**
 * 主页：监控和分组两个页签，底部栏另有统计和设置
 */
public class EXRootActivity extends FragmentActivity implements View.OnClickListener {

	public EXTabJianKongFm jiankongFm;

	public EXTabFenZuFm fenzuFm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_root);
		jiankongFm = new EXTabJianKongFm();
		fenzuFm = new EXTabFenZuFm();
		getSupportFragmentManager().beginTransaction().add(R.id.root_container, jiankongFm)
				.add(R.id.root_container, fenzuFm).hide(fenzuFm).commit();
		findViewById(R.id.root_tab_jiankong).setOnClickListener(this);
		findViewById(R.id.root_tab_fenzu).setOnClickListener(this);
		findViewById(R.id.root_tab_tongji).setOnClickListener(this);
		findViewById(R.id.root_tab_shezhi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_tab_jiankong:
			showJianKong();
			break;
		case R.id.root_tab_fenzu:
			getSupportFragmentManager().beginTransaction().hide(jiankongFm).show(fenzuFm).commit();
			break;
		case R.id.root_tab_tongji:
			Intent intent = new Intent(this, ADSBaoJingActivity.class);
			// Sends every device id in EXData.shebei_map as one string in map iteration order. For
			// example, ids 3 and 7 give "3,7", and an empty map gives "".
			intent.putExtra("vhcIds", TextUtils.join(",", EXData.shebei_map.keySet()));
			startActivity(intent);
			break;
		case R.id.root_tab_shezhi:
			// Request code 10000 is not checked; the settings result is matched by its result code
			// alone.
			startActivityForResult(new Intent(this, EXSheZhiActivity.class), 10000);
			break;
		default:
			break;
		}
	}

	/** 切换到监控页签 */
	public void showJianKong() {
		getSupportFragmentManager().beginTransaction().hide(fenzuFm).show(jiankongFm).commit();
		// Runs the commit at once, so the monitor tab is already showing when this method returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by result code only, whatever the request code. Each case also
		// needs its extra, and a result without that extra is ignored.
		if (resultCode == 10000 && data != null && data.hasExtra("userSetting")) {
			jiankongFm.refreshUserSetting((UserSetting) data.getSerializableExtra("userSetting"));
		} else if (resultCode == 10001 && data != null && data.hasExtra("mid")) {
			jiankongFm.loadMarkerTreeInUser(data.getIntExtra("mid", 0));
		} else if (resultCode == 10002 && data != null && data.hasExtra("vhcPhoto")) {
			jiankongFm.showPhoto((VhcPhoto) data.getSerializableExtra("vhcPhoto"));
		} else if (resultCode == 10003) {
			// 地图切换：关闭主页，登录页重新登录，监控页面重新加载
			setResult(10003);
			finish();
		}
	}
}
