/*
 * Buffered OutputStream whose byte array is borrowed from a Glide ArrayPool. Writes fill the
 * buffer, which is written to the wrapped stream whenever it becomes full or on flush. close
 * flushes, closes the wrapped stream and returns the array to the pool.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class PooledBufferedOutputStream extends OutputStream {
    @NonNull
    public final OutputStream out;
    public ArrayPool pool;
    public byte[] buf;
    public int count;

    public PooledBufferedOutputStream(@NonNull OutputStream out, @NonNull ArrayPool byteArrayPool) {
        // Requests a 64 KiB buffer; later code uses buf.length, not the requested size, as the
        // capacity.
        this(out, byteArrayPool, 65536);
    }

    @VisibleForTesting
    public PooledBufferedOutputStream(@NonNull OutputStream out, ArrayPool pool, int size) {
        this.out = out;
        this.pool = pool;
        buf = pool.get(size, byte[].class);
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            count = 0;
        }
    }

    public final void flushIfFull() throws IOException {
        if (count == buf.length) {
            flushBuffer();
        }
    }

    @Override
    public void write(int b) throws IOException {
        buf[count++] = (byte) b;
        // Flushing as soon as the buffer fills keeps count below buf.length between calls, so the
        // next single-byte write has room.
        flushIfFull();
    }

    @Override
    public void write(@NonNull byte[] b) throws IOException {
        write(b, 0 /*off*/, b.length);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        int bytesWritten = 0;
        do {
            int byteRemaining = len - bytesWritten;
            int currentOffset = off + bytesWritten;

            // Large writes bypass the buffer when it is empty.
            if (count == 0 && byteRemaining >= buf.length) {
                out.write(b, currentOffset, byteRemaining);
                return;
            }

            int bytesToWrite = Math.min(byteRemaining, buf.length - count);
            System.arraycopy(b, currentOffset, buf, count, bytesToWrite);
            count += bytesToWrite;
            bytesWritten += bytesToWrite;
            flushIfFull();
        } while (bytesWritten < len);
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }

        release();

    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    public final void release() {
        if (buf != null) {
            pool.put(buf);
            // Clearing the field means a second release does not put the same array into the pool
            // twice.
            buf = null;
        }
    }
}
