/*
 * Block node carrying a heading level, handed to visitors through accept's double dispatch.
 */
package unnamed;

public class HeadingBlock extends Block {
    public int level;

    @Override public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int i) {
        level = i;
    }
}
