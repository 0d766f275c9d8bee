/*
 * Point quadtree over MultiPointItem, keyed by each item's integer point. A node keeps items in
 * its own list until it holds more than its depth-based capacity. It then splits into four
 * quadrant children and routes later items to them, while items already stored stay in the parent.
 * searchItems walks every node whose bounds meet the query, collecting the items it contains and
 * thinning deeper nodes by a cluster-size ratio.
 */
package unnamed;

import android.graphics.Point;

import com.amap.api.maps.model.MultiPointItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuadTreeNode {
    public final Bounds bounds;
    public final int depth;
    public int maxItems = 30;
    public List<QuadTreeNode> children = null;
    public List<MultiPointItem> items;

    public QuadTreeNode(Bounds bounds) {
        this(bounds, 0);
    }

    public QuadTreeNode(int left, int right, int top, int bottom, int depth) {
        this(new Bounds(left, right, top, bottom), depth);
    }

    public QuadTreeNode(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
        this.maxItems = getMaxItemsForDepth(depth);
    }

    /**
     * Capacity shrinks with depth: 50 at the root, then 30, 20, 20, 10 and 10, and 5 from depth 6
     * on.
     */
    public final int getMaxItemsForDepth(int depth) {
        switch (depth) {
            case 0:
                return 50;
            case 1:
                return 30;
            case 2:
            case 3:
                return 20;
            case 4:
            case 5:
                return 10;
            default:
                return 5;
        }
    }

    public void clear() {
        this.children = null;
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * Items outside this node's bounds are dropped without notice.
     */
    public void addItem(MultiPointItem item) {
        Point p = item.getIPoint();
        if (this.bounds.contains(p.x, p.y)) {
            this.insert(p.x, p.y, item);
        }

    }

    public final void insert(int x, int y, MultiPointItem item) {
        if (this.items == null) {
            this.items = new ArrayList();
        }

        // Using <= lets a node hold maxItems + 1 items: a root stores 51, and the 52nd goes to a
        // child. From depth 40 on, a node never splits.
        if (this.items.size() <= this.maxItems || this.depth >= 40) {
            this.items.add(item);
        } else {
            if (this.children == null) {
                this.subdivide();
            }

            if (this.children != null) {
                // Child order matches subdivide: 0 is min-x/min-y, 1 is max-x/min-y, 2 is
                // min-x/max-y and 3 is max-x/max-y. Points on a midline go to the max side.
                if (y < this.bounds.midY) {
                    if (x < this.bounds.midX) {
                        ((QuadTreeNode) this.children.get(0)).insert(x, y, item);
                    } else {
                        ((QuadTreeNode) this.children.get(1)).insert(x, y, item);
                    }
                } else if (x < this.bounds.midX) {
                    ((QuadTreeNode) this.children.get(2)).insert(x, y, item);
                } else {
                    ((QuadTreeNode) this.children.get(3)).insert(x, y, item);
                }
            }
        }
    }

    public void searchItems(Bounds r, Collection<MultiPointItem> results, double clusterSize) {
        float fetchRatio = 1.0F;
        collectItems(r, results, fetchRatio, clusterSize);
    }

    public final void collectItems(Bounds r, Collection<MultiPointItem> out,
                              float fetchRatio, double clusterSize) {
        if (this.bounds.intersects(r)) {
            if (this.items != null) {
                // Only the first size × fetchRatio items, in insertion order, are tested; a ratio
                // of 0.25 on 20 items checks 5.
                int maxFetch = (int) ((float) this.items.size() * fetchRatio);

                for (int i = 0; i < maxFetch; i++) {
                    MultiPointItem item = (MultiPointItem) this.items.get(i);
                    if (r.contains(item.getIPoint())) {
                        out.add(item);
                    }
                }
            }

            // range is this node's area divided by clusterSize. Below 0.7 the children are
            // skipped, above 1 they are read fully, and in between a quadratic gives the ratio
            // (range 0.8 gives about 0.246). The new ratio applies only to the children, since
            // this node's items were read with the incoming ratio.
            if (clusterSize > 0.0) {
                double range = ((double) this.bounds.maxY - this.bounds.minY) * ((double) this.bounds.maxX - this.bounds.minX)
                        / clusterSize;
                if (range < 0.7F) {
                    return;
                }

                if (range > 1.0) {
                    fetchRatio = 1.0F;
                } else {
                    fetchRatio = (float) (4.8188 * range * range - 4.9339 * range + 1.1093);
                }
            }

            if (this.children != null) {
                for (QuadTreeNode child : this.children) {
                    child.collectItems(r, out, fetchRatio, clusterSize);
                }
            }
        }
    }

    public final void subdivide() {
        this.children = new ArrayList(4);
        this.children.add(new QuadTreeNode(this.bounds.minX, this.bounds.midX, this.bounds.minY, this.bounds.midY, this.depth + 1));
        this.children.add(new QuadTreeNode(this.bounds.midX, this.bounds.maxX, this.bounds.minY, this.bounds.midY, this.depth + 1));
        this.children.add(new QuadTreeNode(this.bounds.minX, this.bounds.midX, this.bounds.midY, this.bounds.maxY, this.depth + 1));
        this.children.add(new QuadTreeNode(this.bounds.midX, this.bounds.maxX, this.bounds.midY, this.bounds.maxY, this.depth + 1));
    }

}
