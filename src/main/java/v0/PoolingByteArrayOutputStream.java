/*
 * A ByteArrayOutputStream that borrows its buffers from a ByteArrayPool instead of allocating
 * them. Every write first calls expand, which swaps in a larger pooled buffer when the bytes would
 * not fit and returns the old one. close hands the current buffer back and clears it, so all
 * writes must come before close.
 */
package v0;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * The one pool this stream both borrows from and returns to.
     */
    private final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Starts with at least 256 bytes, so a size of 10 still requests 256.
        buf = pool.getBuf(Math.max(size, 256));
    }

    // Grows the buffer from the pool when the pending bytes do not fit
    private void expand(int extra) {
        if (count + extra <= buf.length)
            return;
        // Asks for twice the needed size: with count 200 and extra 100, 600 bytes are requested.
        byte[] newBuffer = pool.getBuf((count + extra) * 2);
        // The old buffer goes back to the pool only after its count bytes are copied.
        System.arraycopy(buf, 0, newBuffer, 0, count);
        pool.returnBuf(buf);
        buf = newBuffer;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        // expand runs before the superclass write, so that write finds room and never grows buf by
        // itself outside the pool.
        expand(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

}
