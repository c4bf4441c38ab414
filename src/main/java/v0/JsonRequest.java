/*
 * An abstract Volley request that sends a string as a JSON body and passes the parsed response to
 * a listener. The constructor stores the body and listener. Volley calls getBody or getPostBody to
 * send the body as UTF-8 bytes under the JSON content type, and calls deliverResponse to hand the
 * result on. Parsing the network response is left to subclasses, since the class is abstract.
 */
package v0;

import java.io.UnsupportedEncodingException;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

public abstract class JsonRequest extends Request {
    /**
     * Guards reads of listener in deliverResponse; no other method shown here takes this lock.
     */
    private final Object lock;
    private final String requestBody;
    private Response.Listener listener;
    /**
     * Built once for the class; the header names utf-8, the same charset getBody encodes with.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    public JsonRequest(int method, String url, String requestBody,
               Response.Listener listener,
               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        lock = new Object();
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(Object response) {
        Response.Listener listener;
        // The listener is read under the lock but invoked outside it, so the callback never runs
        // while the lock is held.
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body gives a null array; otherwise the body is encoded as UTF-8, the charset
            // named in PROTOCOL_CONTENT_TYPE.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Logs the body and charset and returns null, the same result getBody gives for a null
            // body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getPostBody() {
        // Returns the same bytes as getBody().
        return getBody();
    }

}
