/*
 * Builds a fixed list row in code: a 36dp icon at the start, a 16dp icon at the end, a single-line
 * black title stretched between them, and a one-pixel light divider along the bottom. The icons
 * get generated ids before the title is added, because the title's position rules point at them.
 * Callers change the text through setTitle and the images through the two icon getters.
 */
package cn.eltarex.itemview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表行: 左侧图标, 标题, 右侧图标 (如箭头), 底部分隔线
 */
public class ItemView extends RelativeLayout {
    private ImageView leftImageView;
    private TextView titleTextView;
    private ImageView rightImageView;
    private View dividerView;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only horizontal padding is set, so the icons and the title are centred vertically in
        // whatever height the row is given.
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);

        leftImageView = new ImageView(context);
        // RelativeLayout rules refer to siblings by id, and the title below anchors to this view,
        // so it needs an id before that happens.
        leftImageView.setId(View.generateViewId());
        LayoutParams leftParams = new LayoutParams(dp(36), dp(36));
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImageView, leftParams);

        rightImageView = new ImageView(context);
        rightImageView.setId(View.generateViewId());
        LayoutParams rightParams = new LayoutParams(dp(16), dp(16));
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImageView, rightParams);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With a MATCH_PARENT width, these two anchors squeeze the title into the gap between the
        // icons, and single-line mode keeps long text from wrapping into the divider.
        titleParams.addRule(END_OF, leftImageView.getId());
        titleParams.addRule(START_OF, rightImageView.getId());
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.setMarginStart(dp(12));
        addView(titleTextView, titleParams);

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is a raw 1 pixel, not dp, so the line stays a hairline at every density.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        // The margin lines the divider up with the title text: 16 padding + 48 margin = 64dp, and
        // 16 padding + 36 icon + 12 title margin is also 64dp.
        dividerParams.leftMargin = dp(48);
        addView(dividerView, dividerParams);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * Converts dp to pixels with the current density and truncates the result; for example, 16dp
     * at density 2.0 gives 32 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
