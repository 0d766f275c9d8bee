/*
 * Abstract inline node; subclasses implement accept for a Visitor and describe for a text form.
 */
package unnamed;

/**
 * Markdown 行内节点
 */
public abstract class Node {
    public abstract void accept(Visitor visitor);

    public abstract String describe();
}
