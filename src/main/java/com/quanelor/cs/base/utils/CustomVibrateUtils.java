/*
 * Plays a short double-pulse vibration for IM notifications. On Android O and later it uses the
 * platform Vibrator with alarm-usage audio attributes, and on older versions it hands the same
 * pattern to ImInitHelper.
 */
package com.quanelor.cs.base.utils;

import android.app.Service;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.RequiresPermission;

import unnamed.AppContext;
import unnamed.ImInitHelper;

/**
 * @desc ：震动工具
 */
public class CustomVibrateUtils {

    /**
     * 产生一种震动效果
     * 静止(ms)、震动(ms)、静止(ms)、震动(ms)... 从静止开始。
     */
    public static long[] getImVibrationPattern() {
        // Wait 0 ms, vibrate 150 ms, pause 400 ms, then vibrate 150 ms, about 700 ms in all.
        return new long[]{0L, 150L, 400L, 150L};
    }

    @RequiresPermission("android.permission.VIBRATE")
    public static void imNotificationVibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 适配 Android O 以及更高版本的震动
            Vibrator vibrator = (Vibrator) AppContext.getApp().getSystemService(Service.VIBRATOR_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Repeat index -1 plays the waveform once instead of looping back to an index.
            vibrator.vibrate(VibrationEffect.createWaveform(getImVibrationPattern(), -1), audioAttributes);
        } else {
            // Older versions get the same pattern and the same no-repeat flag.
            ImInitHelper.vibrate(getImVibrationPattern(), -1);
        }
    }

}
