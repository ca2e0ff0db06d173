// Stand-in for the billing service (SMS renewal payment is not rebuilt): the pay button always answers unpaid.
package cn.lantaria.pay;

import cn.shandong318.monitor.R;

/** SMS续费：同 SIM续费（vehicle、huoqu），支付服务不可用，从不标记为已支付。 */
public class SmsRenewActivity extends SimRenewActivity {

	@Override
	protected int titleRes() {
		return R.string.plain_title_smsrenew;
	}
}
