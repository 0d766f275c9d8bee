/*
 * Abstract base whose subclasses must implement accept for a Visitor.
 */
package unnamed;

/**
 * Markdown 节点
 */
public abstract class MarkdownNode {
    public abstract void accept(Visitor visitor);
}
