package v0;

import java.io.UnsupportedEncodingException;

import u0.n_2;
import u0.p_2;
import u0.v_2;

public abstract class j_2 extends n_2 {
    private final Object E;
    private final String G;
    private p_2.b_2 F;
    private static final String H = String.format("application/json; charset=%s", "utf-8");

    public j_2(int method, String url, String requestBody,
               p_2.b_2 listener,
               p_2.a_2 errorListener) {
        super(method, url, errorListener);
        E = new Object();
        this.F = listener;
        this.G = requestBody;
    }

    @Override
    protected void e(Object response) {
        p_2.b_2 listener;
        // The listener is read under the lock E but invoked outside it, so the callback never runs
        // while the lock is held.
        synchronized (E) {
            listener = this.F;
        }
        if (listener != null)
            listener.a(response);
    }

    @Override
    public byte[] h() {
        try {
            // A null body gives a null array; otherwise the body is encoded as UTF-8, the charset
            // named in H.
            return G == null ? null : G.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            v_2.f("Unsupported Encoding while trying to get the bytes of %s using %s",
                    G, "utf-8");
            return null;
        }
    }

    @Override
    public String i() {
        return H;
    }

    @Override
    public byte[] n() {
        // Returns the same bytes as h().
        return h();
    }

}
