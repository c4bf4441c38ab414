/*
 * Keeps one process-wide Volley request queue, built from the application context. Every request
 * added through it gets the same tag, so one cancelAll on that tag on the queue matches all of
 * them.
 */
package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {
    final String TAG = RequestQueueHolder.class.getSimpleName();
    private Context context;
    private RequestQueue requestQueue;

    private static RequestQueueHolder instance;

    private RequestQueueHolder(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first caller's context is kept; later calls ignore their argument. synchronized
     * keeps concurrent first calls from creating two holders.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> baseRequest) {
        baseRequest.setTag(TAG);
        getRequestQueue().add(baseRequest);
    }

    /**
     * The constructor already fills requestQueue, so the null branch only covers a holder whose
     * queue was never set.
     */
    RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
