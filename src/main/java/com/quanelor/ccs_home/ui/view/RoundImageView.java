/*
 * Draws an image view with rounded corners. It renders the normal image into an offscreen ARGB
 * bitmap, erases a wedge outside a quarter circle at each corner with a DST_OUT paint, and then
 * copies the result to the real canvas. The corner radius comes from the roundSize attribute when
 * attributes are supplied; otherwise the default of 10 is scaled by screen density. init creates
 * both paints that draw and the corner helpers use, and both constructors call it.
 */
package com.quanelor.ccs_home.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanelor.ccs_home.R;

public class RoundImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels. Each corner helper uses it as the arc radius and a square of side 2
     * * cornerSize as the arc's bounds.
     */
    public int cornerSize=10;

    /**
     * Plain paint with no transfer mode, used to copy the finished offscreen bitmap onto the
     * view's canvas.
     */
    public Paint bitmapPaint;
    /**
     * Paint whose DST_OUT mode clears the pixels under the drawn shape, so its white color matters
     * only through its full alpha.
     */
    public Paint maskPaint;

    /**
     * The path runs up from the left edge to the corner and along the bottom, then arcs 90 degrees
     * from the circle's bottom point to its left point. This encloses only the area outside the
     * circle. For cornerSize 10 and height 100 the arc's box is (0,80)-(20,100).
     */
    public final void drawBottomLeftCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerSize);
        path.lineTo(0, getHeight());
        path.lineTo(cornerSize, getHeight());
        RectF rect = new RectF(0, getHeight() - cornerSize * 2, cornerSize * 2, getHeight());
        path.arcTo(rect, 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * Same shape mirrored to the top: the arc starts at the circle's top point (-90) and sweeps
     * counterclockwise to its left point.
     */
    public final void drawTopLeftCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(0, cornerSize);
        path.lineTo(0, 0);
        path.lineTo(cornerSize, 0);
        RectF rect = new RectF(0, 0, cornerSize * 2, cornerSize * 2);
        path.arcTo(rect, -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * The arc sweeps from the circle's right point (0) clockwise to its bottom point, closing the
     * wedge in the bottom-right corner.
     */
    public final void drawBottomRightCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(getWidth() - cornerSize, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerSize);
        RectF rect = new RectF(getWidth() - cornerSize * 2, getHeight() - cornerSize * 2, getWidth(), getHeight());
        path.arcTo(rect, 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * The arc sweeps from the circle's top point clockwise to its right point, closing the wedge
     * in the top-right corner.
     */
    public final void drawTopRightCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(getWidth(), cornerSize);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerSize, 0);
        RectF rect = new RectF(getWidth() - cornerSize * 2, 0, getWidth(), 0 + cornerSize * 2);
        path.arcTo(rect, -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }


    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects zero or negative sizes, so before layout the image is drawn
        // unmodified.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap=Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1=new Canvas(bitmap);
        // The corners are erased on this private bitmap, so the DST_OUT masks affect only the
        // view's own pixels and not what lies beneath it.
        super.draw(canvas1);

        drawTopLeftCorner(canvas1);
        drawBottomLeftCorner(canvas1);
        drawTopRightCorner(canvas1);
        drawBottomRightCorner(canvas1);

        canvas.drawBitmap(bitmap,0,0,bitmapPaint);
        // A new bitmap is allocated on every draw and released here once it has been copied.
        bitmap.recycle();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public final void init(Context context, AttributeSet attrs){

        // With attributes, roundSize is read as a pixel size and falls back to the current
        // cornerSize. Without them, the default is scaled by density and truncated to int, e.g. 10
        // at density 2.625 gives 26.
        if (null != attrs) {
            // 获取TypedArray实例
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.kit_roundImageView);
            cornerSize = typedArray.getDimensionPixelSize(
                    R.styleable.kit_roundImageView_roundSize,
                    cornerSize);
        }else{
            final float density = context.getResources().getDisplayMetrics().density;

            cornerSize*=density;
        }

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

}
