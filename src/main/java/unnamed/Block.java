/*
 * Abstract Markdown block node that hands itself to a Visitor.
 */
package unnamed;

/**
 * Markdown 块节点
 */
public abstract class Block {
    public abstract void accept(Visitor visitor);
}
