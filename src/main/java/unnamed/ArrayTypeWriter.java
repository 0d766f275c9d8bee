/*
 * Creates a "[" literal node holding one child for the current index, which is then advanced.
 */
package unnamed;

public class ArrayTypeWriter extends TypeWriter {
  @Override public char getOpenChar() {
    return '[';
  }

  @Override public Node write() {
    int i = index++;
    ContainerNode node = literal("[");
    add(NodeFactory.child(node, i, this.getDepth(), getLength()));
    return node;
  }
}
