/*
 * Leading-margin span that reports the style's margin width and fills a one-step-wide rectangle
 * beside the text. It draws with a private paint copied from the layout's paint and then styled.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.NonNull;

public class MarginSpan implements LeadingMarginSpan {

    @NonNull
    public final SpanStyle style;

    @NonNull
    public final Rect bounds = DrawingObjects.rect();

    @NonNull
    public final Paint paint = DrawingObjects.paint();

    public MarginSpan(@NonNull SpanStyle style) {
        this.style = style;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir,
                                  int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The rectangle starts one step from x in direction dir. For example, x=0, dir=1, step=10
        // gives 10..20, while x=100, dir=-1 gives 90..80, which min/max order into 80..90.
        int width = style.getMarginStep();
        int left = x + dir * width;
        int right = left + dir * width;
        this.paint.set(paint);
        style.applyTo(this.paint);
        bounds.set(Math.min(left, right), top, Math.max(left, right), bottom);
        canvas.drawRect(bounds, this.paint);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return style.getMarginWidth();
    }
}
