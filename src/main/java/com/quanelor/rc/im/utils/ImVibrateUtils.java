/*
 * Plays a short two-pulse vibration, directly through the system Vibrator on API 26 and above and
 * through ImInitHelper below that; cancel always goes through ImInitHelper.
 */
package com.quanelor.rc.im.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import unnamed.AppContext;
import unnamed.ImInitHelper;

public class ImVibrateUtils {

    public static void cancel() {
        ImInitHelper.cancel();
    }


    public static void vibrate() {
        // Timings in ms: start at once, vibrate 150, pause 400, vibrate 150; the -1 repeat index
        // passed below plays it once.
        long mVibratePattern[] = {0, 150, 400, 150};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) AppContext.get().getSystemService(Context.VIBRATOR_SERVICE);
            AudioAttributes ats = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            vibrator.vibrate(VibrationEffect.createWaveform(mVibratePattern, -1), ats);
        } else {
            ImInitHelper.vibrate(mVibratePattern, -1);
        }
    }
}
