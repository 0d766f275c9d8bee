/*
 * Collects the bytes passed to writeBytes in an in-memory buffer and returns them all from
 * drainBuffer. Each drain swaps in a fresh buffer, so it returns only the bytes written since the
 * previous drain.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteBufferStage extends ByteTransform {
    public ByteArrayOutputStream buffer;

    public ByteBufferStage(ByteTransform downstream) {
        super(downstream);
        this.buffer = new ByteArrayOutputStream();
    }

    @Override // unnamed.ByteTransform
    public final byte[] drainBuffer(byte[] input) {
        // The input argument is not used. The result is a copy of everything buffered; for
        // example, writes of 3 and then 2 bytes drain as one 5-byte array.
        byte[] result = this.buffer.toByteArray();
        try {
            this.buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replacing the stream leaves the next writeBytes starting from empty.
        this.buffer = new ByteArrayOutputStream();
        return result;
    }

    @Override // unnamed.ByteTransform
    public final void writeBytes(byte[] input) {
        try {
            this.buffer.write(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
