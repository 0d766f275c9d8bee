/*
 * A mutable menu entry with a title, a drawable resource icon and an integer type. MenuPopup draws
 * no icon when icon is 0, the default. MenuPopup does not read type.
 */
package unnamed;

import androidx.annotation.DrawableRes;

/**
 * 弹出菜单的一项: 标题, 图标, 类型 (点击时按类型处理)
 */
public class MenuItem {
    private String title;
    @DrawableRes
    private int icon;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
