/*
 * The constructor registers the listener at once. Each accelerometer reading is converted to g and
 * combined into one magnitude, and onShake fires when that magnitude exceeds SHAKE_G and more than
 * MIN_GAP_MS has passed since the last shake. stop and start switch the registration off and on.
 */
package cn.lantaria.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：构造后即监听加速度传感器；超过 SHAKE_G（单位 g，含重力）的晃动调用 onShake，
 * 每 MIN_GAP_MS 内最多一次。
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_G = 2.0f;
	private static final long MIN_GAP_MS = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShake;
	private boolean listening;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	/** （重新）开始监听加速度传感器；设备没有该传感器时什么也不做。 */
	public void start() {
		if (sensorManager == null || listening) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// listening becomes true only if registration succeeded, so a later start() can try
			// again.
			listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		listening = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values == null || event.values.length < 3) {
			return;
		}
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Gravity alone contributes about 1 g: at rest (0, 0, 9.81) gives 1.0. A reading of (15,
		// 12, 9.81) gives √(1.53² + 1.22² + 1²) ≈ 2.2, which passes the 2 g threshold.
		double g = Math.sqrt(x * x + y * y + z * z);
		long now = System.currentTimeMillis();
		// lastShake starts at 0, so the first strong reading always fires.
		if (g > SHAKE_G && now - lastShake > MIN_GAP_MS) {
			lastShake = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
