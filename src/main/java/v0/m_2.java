package v0;

import android.content.Context;

import java.io.File;

import u0.o_2;

public abstract class m_2 {

    public static o_2 a(Context context) {
        return c(context, null);
    }

    private static o_2 b(Context context, u0.h_2 network) {
        // The supplier keeps the application context rather than the given context.
        Context appContext = context.getApplicationContext();
        d_2.c_2 cacheSupplier = new d_2.c_2() {
            private File a = null;

            @Override
            public File get() {
                // The cache directory is resolved on the first get() and reused afterwards.
                if (a == null) {
                    a = new File(appContext.getCacheDir(), "volley");
                }
                return a;
            }
        };

        o_2 queue = new o_2(new d_2(cacheSupplier), network);
        queue.g();

        return queue;
    }

    public static o_2 c(Context context, a_2 stack) {
        // A null stack falls back to a new h_2 instance.
        b_2 network = (stack == null) ? new b_2(new h_2()) : new b_2(stack);
        return b(context, network);
    }


}
