/*
 * One link in a byte-processing chain that keeps a fixed reference to the next link. Subclasses
 * define drainBuffer and writeBytes.
 */
package unnamed;

/**
 * 字节处理链中的一环，持有下游环节
 */
public abstract class ByteTransform {
    public final ByteTransform downstream;

    public ByteTransform(ByteTransform downstream) {
        this.downstream = downstream;
    }

    public abstract byte[] drainBuffer(byte[] input);

    public abstract void writeBytes(byte[] input);
}
