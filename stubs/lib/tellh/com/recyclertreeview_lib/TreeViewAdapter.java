/*
 * Stand-in for RecyclerTreeView (JitPack only; see LayoutItemType).
 */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the expanded part of a tree: the roots and, under each expanded node, its children.
 * Tapping a node with children expands or collapses it, unless the listener's onClick returns
 * true.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /**
         * @return true to stop the node from being expanded or collapsed
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 30;
    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
    }

    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (!node.isLeaf() && node.isExpand()) {
                findDisplayNodes(node.getChildList());
            }
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Rebuilds the shown rows from these roots.
     */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        findDisplayNodes(treeNodes);
        notifyDataSetChanged();
    }

    /**
     * Collapses the node and hides its descendants.
     */
    public void collapseNode(TreeNode node) {
        int position = displayNodes.indexOf(node);
        int removed = removeChildNodes(node, true);
        if (position >= 0 && removed > 0) {
            notifyItemRangeRemoved(position + 1, removed);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((LayoutItemType) displayNodes.get(position).getContent()).getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == viewType) {
                return binder.provideViewHolder(view);
            }
        }
        return viewBinders.get(0).provideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        // The indent per tree level here is 30 dp scaled by screen density, whereas
        // RecyclerTreeView's adapter uses a padding of 30 raw pixels per level, which its
        // setPadding method can change; this stub has no such setter.
        int indent = (int) (INDENT_DP * holder.itemView.getResources().getDisplayMetrics().density);
        holder.itemView.setPaddingRelative(node.getHeight() * indent, 3, 3, 3);
        holder.itemView.setOnClickListener(v -> onNodeClick(holder));
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == ((LayoutItemType) node.getContent()).getLayoutId()) {
                binder.bindView(holder, position, node);
            }
        }
    }

    private void onNodeClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= displayNodes.size()) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) {
            return;
        }
        if (node.isLeaf()) {
            return;
        }
        boolean expanded = node.isExpand();
        if (expanded) {
            notifyItemRangeRemoved(position + 1, removeChildNodes(node, true));
        } else {
            notifyItemRangeInserted(position + 1, addChildNodes(node, position + 1));
        }
        if (onTreeNodeListener != null) {
            onTreeNodeListener.onToggle(!expanded, holder);
        }
    }

    private int addChildNodes(TreeNode node, int startIndex) {
        node.expand();
        List<TreeNode> children = node.getChildList();
        int added = 0;
        for (TreeNode child : children) {
            displayNodes.add(startIndex + added++, child);
            if (child.isExpand()) {
                added += addChildNodes(child, startIndex + added);
            }
        }
        return added;
    }

    private int removeChildNodes(TreeNode node, boolean collapse) {
        if (node.isLeaf()) {
            if (collapse) {
                node.collapse();
            }
            return 0;
        }
        int removed = 0;
        for (TreeNode child : (List<TreeNode>) node.getChildList()) {
            int index = displayNodes.indexOf(child);
            if (index >= 0) {
                displayNodes.remove(index);
                removed++;
                removed += removeChildNodes(child, false);
            }
        }
        if (collapse) {
            node.collapse();
        }
        return removed;
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}
