/*
 * Stand-in for RecyclerTreeView (JitPack only; see LayoutItemType).
 */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree: its content, its parent and children, and whether it is expanded.
 */
public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode<?> parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode<T> addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<TreeNode> childList) {
        this.childList = new ArrayList<>();
        for (TreeNode node : childList) {
            addChild(node);
        }
    }

    public TreeNode<?> getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean toggle() {
        expand = !expand;
        return expand;
    }

    public void expand() {
        expand = true;
    }

    public void collapse() {
        expand = false;
    }

    /**
     * Depth below the root: 0 for a root node.
     */
    public int getHeight() {
        return isRoot() ? 0 : parent.getHeight() + 1;
    }
}
