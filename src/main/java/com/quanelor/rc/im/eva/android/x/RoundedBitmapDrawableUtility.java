/*
 * Shows a bitmap or a drawable resource in an ImageView with rounded corners and an optional
 * border. The bitmap overload paints the border onto a copy and wraps the result in a
 * RoundedBitmapDrawable with the given corner radius. The resource overload decodes the resource
 * first and hands it to the bitmap overload.
 */
package com.quanelor.rc.im.eva.android.x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * 把位图（或 drawable 资源）以圆角显示到 ImageView 上，可带描边。
 */
public class RoundedBitmapDrawableUtility {
    public static void toRound(Context context, Bitmap bitmap, ImageView view, int cornerRadiusPx, int borderPx, int borderColorRes) {
        if (bitmap == null) {
            return;
        }
        Bitmap src = bitmap;
        if (borderPx > 0) {
            // The border is painted on a mutable ARGB_8888 copy, which leaves the caller's bitmap
            // unchanged; with borderPx 0 the original is wrapped as it is.
            src = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(src);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(borderPx);
            int color;
            try {
                color = context.getResources().getColor(borderColorRes);
            } catch (Exception e) {
                // Falls back to white when the colour resource cannot be looked up.
                color = Color.WHITE;
            }
            p.setColor(color);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bitmap: borderPx 4 draws the rectangle from 2 to the width minus 2.
            float half = borderPx / 2f;
            c.drawRoundRect(new RectF(half, half, src.getWidth() - half, src.getHeight() - half), cornerRadiusPx, cornerRadiusPx, p);
        }
        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), src);
        d.setCornerRadius(cornerRadiusPx);
        view.setImageDrawable(d);
    }

    public static void toRound(Context context, int drawableResId, ImageView view, int cornerRadiusPx, int borderPx, int borderColorRes) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        if (b == null) {
            // decodeResource yields null for drawables that are not bitmaps, such as XML shapes or
            // vectors. These are shown as they are, without rounding or border.
            view.setImageResource(drawableResId);
        } else {
            toRound(context, b, view, cornerRadiusPx, borderPx, borderColorRes);
        }
    }
}
