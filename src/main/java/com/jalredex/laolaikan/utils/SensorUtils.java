/*
 * Keeps the latest gyroscope angular velocities in three public static fields that any code can
 * read without holding the instance. Callers get the single instance from getInstance, call init
 * with the Application to register it as a gyroscope listener at normal delay, and later call
 * unregister to stop updates. Each reading then overwrites the three fields in onSensorChanged.
 * Before the first reading the fields hold -1.
 */
package com.jalredex.laolaikan.utils;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 获取陀螺仪的信息
 */
public class SensorUtils implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Written only by onSensorChanged; -1 is simply the starting value, and the fields keep their
     * last readings after unregister.
     */
    public static float deviationX = -1;
    public static float deviationY = -1;
    public static float deviationZ = -1;

    public void init(Application application) {
        try {
            // Any exception in these three steps is swallowed, so init gives no sign of failure
            // and the fields keep their previous values.
            sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {

        }
    }

    /**
     * 单例模式
     */
    private static SensorUtils instance;

    private SensorUtils() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static SensorUtils getInstance() {
        if (instance == null) {
            synchronized (SensorUtils.class) {
                if (instance == null) {
                    instance = new SensorUtils();
                }
            }
        }
        return instance;
    }


    public void unregister() {
        try {
            if (sensorManager != null) {
                // Removes this listener from every sensor it was registered for; calling it before
                // init does nothing because sensorManager is still null.
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 只处理陀螺仪的数据，取3个轴的角速度。
     * // values[0]: 绕X轴的角速度
     * // values[1]: 绕Y轴的角速度
     * // values[2]: 绕Z轴的角速度
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float[] values = event.values;
                if (values == null) {
                    return;
                }
                if (values.length > 0) {
                    deviationX = values[0];
                    deviationY = values[1];
                    deviationZ = values[2];
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
