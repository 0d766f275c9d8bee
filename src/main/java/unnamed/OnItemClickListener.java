/*
 * A callback with no arguments; the click carries no position or view.
 */
package unnamed;

/**
 * 对话框条目或按钮的点击
 */
public interface OnItemClickListener {
    void onItemClick();
}
