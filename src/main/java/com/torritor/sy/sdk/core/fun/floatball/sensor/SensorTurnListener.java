package com.torritor.sy.sdk.core.fun.floatball.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时回调 changeFloatBallVisit 切换悬浮球显示
 */
public abstract class SensorTurnListener implements SensorEventListener {

    /**
     * Acceleration, gravity included, that counts as a shake (about 2 g).
     */
    private static final float SHAKE_THRESHOLD = 2f * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL_MS = 1000;

    /**
     * Shared by every listener, so one shake toggles the ball once even when several activities
     * registered a listener.
     */
    private static long lastShakeTime = 0;

    public abstract void changeFloatBallVisit();

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (x * x + y * y + z * z < SHAKE_THRESHOLD * SHAKE_THRESHOLD) return;
        synchronized (SensorTurnListener.class) {
            long now = System.currentTimeMillis();
            if (now - lastShakeTime < SHAKE_INTERVAL_MS) return;
            lastShakeTime = now;
        }
        changeFloatBallVisit();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
