/*
 * Static helpers with no shared state: timestamps and a date string, dp-to-pixel conversion, an
 * error dialog, streamed file MD5, bitmap rounding and asset reading. toRound only derives a
 * radius and delegates to getRoundedCornerBitmap. The file and asset readers return null instead
 * of throwing when reading fails.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.quanelor.rc.im.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM 模块的通用小工具：时间、尺寸换算、文件 MD5、assets 读取和位图处理。
 */
public class ToolKits {
    /** 当前时间（毫秒） */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /** 今天的日期，如 2024-05-01（SQLite date() 的格式） */
    public static String getDate() {
        // Locale.ROOT keeps the digits ASCII whatever the device language is. The day itself comes
        // from the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 登录信息已丢失（如进程被回收后重建）时提示用户重新登录 */
    public static void fetalErrorAlert(Context context) {
        // A finishing or non-Activity context gets no dialog at all, because a dialog needs a live
        // activity window to attach to.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.general_error)
                    .setMessage(R.string.general_fetal_error_relogin)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /** 文件内容的 MD5（32 位小写十六进制），读取失败时返回 null */
    public static String getFileMD5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, which gives the
                // 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every exception is caught, so a missing file, an unreadable file and an unavailable
            // MD5 algorithm all look the same to callers.
            return null;
        }
    }

    /** 圆角位图 */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as an opaque mask. SRC_IN then keeps bitmap pixels
        // only where that mask is, so the corners outside it stay transparent.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** 圆形头像（圆角半径为短边的一半） */
    public static Bitmap toRound(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The radius is half the shorter side: a 100x60 bitmap gets radius 30. Only a square input
        // becomes a full circle; other sizes become pill shapes.
        return getRoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
    }

    /** 在 TextView 文字左侧显示一个图标 */
    public static void setDrawLeft(Context context, int drawableId, TextView view) {
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        if (d != null) {
            // A drawable without bounds is drawn with no size, so its bounds are set to its
            // intrinsic size. A missing drawable clears the left icon.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        view.setCompoundDrawables(d, null, null, null);
    }

    public static Bitmap readAssetsFileBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream returns null for data it cannot decode, so callers get null both for a
            // missing asset and for a bad image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetsFileText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded once as UTF-8, so a multi-byte character split
            // across two 4 KB reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
