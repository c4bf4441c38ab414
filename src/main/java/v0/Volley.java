/*
 * Builds and starts a Volley RequestQueue whose cache lives on disk under the app's cache
 * directory. The public overloads choose the HTTP stack and wrap it in a BasicNetwork. They then
 * pass it to the private builder, which creates the disk cache, starts the queue and returns it.
 */
package v0;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public abstract class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        // The cast selects the BaseHttpStack overload; a bare null would match both two-argument
        // methods and not compile.
        return newRequestQueue(context, (BaseHttpStack) null);
    }

    private static RequestQueue newRequestQueue(Context context, Network network) {
        // The supplier keeps the application context rather than the given context.
        Context appContext = context.getApplicationContext();
        DiskBasedCache.FileSupplier cacheSupplier = new DiskBasedCache.FileSupplier() {
            private File cacheDir = null;

            @Override
            public File get() {
                // The cache directory is resolved on the first get() and reused afterwards.
                if (cacheDir == null) {
                    cacheDir = new File(appContext.getCacheDir(), "volley");
                }
                return cacheDir;
            }
        };

        // The cache gets the supplier rather than a File, so the directory comes from the
        // application context.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheSupplier), network);
        // The queue is returned already started, so callers can add requests straight away.
        queue.start();

        return queue;
    }

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        // A null stack falls back to a new HurlStack instance.
        BasicNetwork network = (stack == null) ? new BasicNetwork(new HurlStack()) : new BasicNetwork(stack);
        return newRequestQueue(context, network);
    }


}
