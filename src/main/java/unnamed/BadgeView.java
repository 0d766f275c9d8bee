/*
 * A transparent overlay view that, once attached to a target ViewGroup, fills it and draws a red
 * circle with a white count in one corner. Nothing is drawn for counts of zero or less. The
 * setters only store values and invalidate, so onDraw recomputes the circle size and position on
 * every draw. setDuration and setStartDelay satisfy ViewTransitionBuilder and return this without
 * storing anything.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 角标: 贴在目标视图 (底部导航项) 上的红点数字, 数量为 0 时不显示
 */
public class BadgeView extends View implements ViewTransitionBuilder {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public BadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
    }

    /**
     * 把角标放到目标视图里 (目标须是 ViewGroup, 如 BottomNavigationItemView)
     */
    public BadgeView attachTo(View target) {
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the badge leaves its old target first. A target that is not a ViewGroup leaves the badge
        // detached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public BadgeView setCount(int count) {
        this.count = count;
        invalidate();
        return this;
    }

    public int getCount() {
        return count;
    }

    public BadgeView setAnchorGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public ViewTransitionBuilder setTranslation(float x, float y, boolean dp) {
        offsetX = dp ? dp(x) : x;
        offsetY = dp ? dp(y) : y;
        invalidate();
        return this;
    }

    @Override
    public ViewTransitionBuilder setScale(float textSize, boolean sp) {
        textPaint.setTextSize(sp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize);
        invalidate();
        return this;
    }

    @Override
    public ViewTransitionBuilder setDuration(int duration) {
        return this;
    }

    @Override
    public ViewTransitionBuilder setStartDelay(int delay) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        // Counts above 99 are drawn as 99+, so the circle stops growing at three characters.
        String text = count > 99 ? "99+" : String.valueOf(count);
        // The circle fits the larger of text height and text width, plus 3 dp of padding. With 10
        // px text measuring 14 px wide, the radius is 7 px plus 3 dp.
        float radius = Math.max(textPaint.getTextSize(), textPaint.measureText(text)) / 2 + dp(3);
        // Only a left-type horizontal gravity measures offsetX from the left edge. Anything else,
        // including the default END, places the circle offsetX in from the right edge.
        float cx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? offsetX + radius : getWidth() - offsetX - radius;
        // Only BOTTOM measures offsetY from the bottom edge; every other vertical gravity anchors
        // the circle to the top.
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - offsetY - radius : offsetY + radius;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy. For ascent -9 and descent 2, the baseline lands 3.5 px below cy.
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
