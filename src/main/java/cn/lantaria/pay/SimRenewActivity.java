// Stand-in for the billing service (SIM renewal payment is not rebuilt): the pay button always answers unpaid.
package cn.lantaria.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import cn.lantaria.activity.PlainActivity;
import cn.lantaria.pojo.Vehicle;
import cn.shandong318.monitor.R;

/** SIM续费：显示车辆（vehicle）的SIM卡和支付按钮；支付服务不可用，从不标记为已支付。 */
public class SimRenewActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The vehicle extra may be missing; then the title gets null as its second argument, no
		// rows are added, and the pay button is still shown.
		Vehicle v = (Vehicle) getIntent().getSerializableExtra("vehicle");
		setPlainTitle(titleRes(), v == null ? null : v.getName());
		if (v != null) {
			addRow(R.string.plain_name, v.getName());
			addRow(R.string.plain_mobile, v.getMobile());
			addRow(R.string.plain_sim, v.getSim());
		}
		actionBtn.setText(R.string.plain_pay);
		actionBtn.setVisibility(View.VISIBLE);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toast.makeText(SimRenewActivity.this, R.string.plain_pay_unpaid, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Read once in onCreate to set the title; SmsRenewActivity overrides only this, so both
	 * screens share the same rows and button.
	 */
	protected int titleRes() {
		return R.string.plain_title_simrenew;
	}
}
