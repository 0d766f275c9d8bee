/*
 * Color helpers that resolve a color resource against the application context and format a packed
 * color int as a six-digit hex string.
 */
package unnamed;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class ColorUtils {

    public static int getColor(@ColorRes int resourceId) {
        return ContextCompat.getColor(AppContext.getApp(), resourceId);
    }

    /**
     * 将一个 Colorint，转为颜色值（如“#FFFFFF”）
     */
    public static String toHexColor(@ColorInt int color) {
        // The mask drops the alpha byte, so 0x80FF0000 gives "ff0000"; toHexString writes
        // lowercase letters and no leading zeros.
        String colorStr = Integer.toHexString(color & 0x00FFFFFF);
        // Pads on the left to six digits: 0x0000FF gives "ff", which becomes "0000ff".
        while (colorStr.length() < 6) {
            colorStr = "0" + colorStr;
        }
        return "#" + colorStr;
    }
}
