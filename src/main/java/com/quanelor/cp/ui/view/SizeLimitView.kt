/*
 * Wraps its children in a FrameLayout whose measured size is limited by XML attributes: init reads
 * a max height, a width-to-height ratio and two flags once, and onMeasure rewrites the incoming
 * measure specs before FrameLayout measures the children. Only the size of each spec is changed;
 * its mode is kept, so a parent's EXACTLY or AT_MOST choice still applies to the new size.
 */
package com.quanelor.cp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quanelor.cp.ui.R

class SizeLimitView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var maxHeight = 0f
    private var widthHeightRatio = 0f
    private var limitHeightByWidth = false
    private var limitWidthByHeight = false

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SizeLimitView)
            maxHeight = array.getDimension(R.styleable.SizeLimitView_maxHeight, 0f)
            widthHeightRatio = array.getFloat(R.styleable.SizeLimitView_widthHeightRatio, 0f)
            limitHeightByWidth = array.getBoolean(R.styleable.SizeLimitView_limitHeightByWidth, false)
            // At most one flag can be true: when limitHeightByWidth is set, limitWidthByHeight is
            // never read and stays false.
            if (!limitHeightByWidth) {
                limitWidthByHeight = array.getBoolean(R.styleable.SizeLimitView_limitWidthByHeight, false)
            }
            array.recycle()
        }
    }

    // A max height takes precedence; otherwise one side is derived from the other by the ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec)
        // Zero means no max height, and a nonzero max height disables both ratio branches; e.g. a
        // spec of 800 with maxHeight 500 becomes 500, while 300 is left as is.
        if (maxHeight != 0f) {
            if (heightMeasureSize > maxHeight) {
                heightMeasureSize = maxHeight.toInt()
            }
        } else if (limitWidthByHeight && widthHeightRatio != 0f) {
            // For example, height 400 with ratio 1.5 gives width 600; toInt truncates any
            // fraction.
            widthMeasureSize = (heightMeasureSize * widthHeightRatio).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthMeasureSize, widthMeasureMode),
                MeasureSpec.makeMeasureSpec(heightMeasureSize, heightMeasureMode)
            )
            return
        } else if (limitHeightByWidth && widthHeightRatio != 0f) {
            // For example, width 600 with ratio 1.5 gives height 400; a zero ratio never gets
            // here, so there is no division by zero.
            heightMeasureSize = (widthMeasureSize / widthHeightRatio).toInt()
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthMeasureSize, widthMeasureMode),
            MeasureSpec.makeMeasureSpec(heightMeasureSize, heightMeasureMode)
        )
    }
}
