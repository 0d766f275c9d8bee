/*
 * Builds GradientDrawable backgrounds with a fill colour, corner radius and optional border, and
 * gives a CheckBox checked and unchecked images through a StateListDrawable. The two
 * setCheckBoxDrawables overloads build the same state list, one from resource ids and one from
 * ready Drawables.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.blankj.utilcode.util.ResourceUtils;

/**
 * A utility class for Drawable
 */
public class DrawableUtils {

    /**
     * @param backgroundColor 背景色
     * @param radius 圆角
     * @return 得到带圆角的颜色
     */
    public static Drawable createRoundedDrawable(int backgroundColor, float radius) {
        // A new GradientDrawable is a rectangle, so the radius rounds all four corners; the radius
        // and the stroke width are in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(backgroundColor);
        return drawable;
    }
    /**
     * @param backgroundColor 背景色
     * @param radius 圆角
     * @param strokeWidth border宽度
     * @param stokeColor border颜色
     * @return 得到带圆角和border的颜色
     */
    public static Drawable createStrokedDrawable(int backgroundColor, float radius, int strokeWidth, int stokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(backgroundColor);
        // The border is strokeWidth pixels wide in stokeColor; for example (white, 8f, 2, black)
        // gives a white box with 8 px corners and a 2 px black edge.
        drawable.setStroke(strokeWidth, stokeColor);
        return drawable;
    }

    public static void setCheckBoxDrawables(CheckBox checkBox, int checkedId, int uncheckedId) {
        //动态生成StateListDrawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the selected and checked
        // entries must come before the empty-state entry, which matches every state and would
        // otherwise hide them.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkBox.getResources().getDrawable(checkedId));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkBox.getResources().getDrawable(checkedId));
        stateListDrawable.addState(new int[]{}, checkBox.getResources().getDrawable(uncheckedId));
        // The list becomes the left compound drawable at its intrinsic size, and the top, right
        // and bottom drawables are set to null.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);
    }

    public static void setCheckBoxDrawables(CheckBox checkBox, Drawable checkedDrawable, Drawable unCheckedDrawable) {
        //动态生成StateListDrawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, unCheckedDrawable);
        checkBox.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);
    }

    /**
     * 按资源 id 取 Drawable
     */
    public static Drawable getDrawable(int resId) {
        return ResourceUtils.getDrawable(resId);
    }

}
