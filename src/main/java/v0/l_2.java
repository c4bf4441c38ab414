package v0;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class l_2 extends ByteArrayOutputStream {
    private final ByteArrayPool n;

    public l_2(ByteArrayPool pool, int size) {
        this.n = pool;
        // Starts with at least 256 bytes, so a size of 10 still requests 256.
        buf = pool.getBuf(Math.max(size, 256));
    }

    // Grows the buffer from the pool when the pending bytes do not fit
    private void a(int extra) {
        if (count + extra <= buf.length)
            return;
        // Asks for twice the needed size: with count 200 and extra 100, 600 bytes are requested.
        byte[] newBuffer = n.getBuf((count + extra) * 2);
        // The old buffer goes back to the pool only after its count bytes are copied.
        System.arraycopy(buf, 0, newBuffer, 0, count);
        n.returnBuf(buf);
        buf = newBuffer;
    }

    @Override
    public void close() throws IOException {
        n.returnBuf(buf);
        buf = null;
        super.close();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() {
        n.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        a(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        a(len);
        super.write(buffer, offset, len);
    }

}
