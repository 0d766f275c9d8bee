/*
 * Edit text that paints a short label at its left edge. When hintString is non-empty, onDraw draws
 * up to five of its characters, adding an ellipsis if it is longer, vertically centered in a fixed
 * color. It then sets the left padding to the label's width so typed text starts after it.
 * setHintString stores the label and requests a redraw.
 */
package com.quanelor.ccs_home.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class WithHintEditText extends AppCompatEditText {
    public String hintString;

    public WithHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHintString() {
        return hintString;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(!TextUtils.isEmpty(hintString)) {
            String autoHintStr = hintString;
            // Labels longer than five characters keep their first five and gain "...", e.g.
            // "Username" becomes "Usern...".
            int strLength = 5;
            if (autoHintStr.length() > strLength)
                autoHintStr = autoHintStr.substring(0, strLength) + "...";

            Paint p = new Paint();
            p.setTextSize(getTextSize());
            p.setColor(Color.parseColor("#1AAD19"));
            p.setAntiAlias(true);

            // A baseline at half the height plus half of |ascent + descent| centers the glyphs
            // vertically, and x = 2 leaves a small gap at the left.
            canvas.drawText(autoHintStr, 2, (int) (getHeight() / 2 + Math.abs(p.ascent() + p.descent()) / 2), p);

            // The left padding is the label's width plus one space, so super.onDraw lays out the
            // text after it.
            float f = p.measureText(autoHintStr + " ");
            setPadding((int) f, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        super.onDraw(canvas);
    }

    public void setHintString(String hintString) {
        this.hintString = hintString;

        invalidate();
    }
}
