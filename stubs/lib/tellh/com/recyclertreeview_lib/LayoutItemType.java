/*
 * Stand-in for RecyclerTreeView (com.github.TellH:RecyclerTreeView), which is served only by
 * JitPack, not by Maven Central: a tree of nodes shown in a RecyclerView, one binder per row
 * layout. Only what the app uses.
 */
package tellh.com.recyclertreeview_lib;

/**
 * A tree node's content: the row layout it is shown with.
 */
public interface LayoutItemType {
    int getLayoutId();
}
