package v0;

import java.io.UnsupportedEncodingException;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

public abstract class j_2 extends Request {
    private final Object E;
    private final String G;
    private Response.Listener F;
    private static final String H = String.format("application/json; charset=%s", "utf-8");

    public j_2(int method, String url, String requestBody,
               Response.Listener listener,
               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        E = new Object();
        this.F = listener;
        this.G = requestBody;
    }

    @Override
    protected void deliverResponse(Object response) {
        Response.Listener listener;
        // The listener is read under the lock E but invoked outside it, so the callback never runs
        // while the lock is held.
        synchronized (E) {
            listener = this.F;
        }
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body gives a null array; otherwise the body is encoded as UTF-8, the charset
            // named in H.
            return G == null ? null : G.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    G, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return H;
    }

    @Override
    public byte[] getPostBody() {
        // Returns the same bytes as getBody().
        return getBody();
    }

}
