/*
 * Double-dispatch callbacks for Markdown nodes: headings, literal text and links.
 */
package unnamed;

/**
 * Markdown 节点的访问者
 */
public interface Visitor {
    void visit(HeadingBlock headingBlock);

    void visit(LiteralNode literalNode);

    void visit(MarkdownLinkNode markdownLinkNode);
}
