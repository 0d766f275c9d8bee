/*
 * Tree node holding one literal string; accept hands this node to the visitor's visit method, and
 * describe prints "literal=" followed by the value, or null when unset.
 */
package unnamed;

public class LiteralNode
        extends Node
{

    public String literal;

    public  LiteralNode()
    {

    }

    @Override
    public void accept(Visitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public String describe()
    {
        return "literal=" + this.literal; }

    public String getLiteral() {
        return this.literal;
    }
    public void setLiteral(String literal) { this.literal = literal; }

    public LiteralNode(String literal)
    {
        this.literal = literal;
    }
}
