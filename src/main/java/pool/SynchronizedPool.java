/*
 * Makes a SimplePool usable across threads by running acquire and release under one private lock;
 * release rejects a null instance before taking the lock.
 */
package pool;

import androidx.core.util.Pools;

import checks.NullChecks;

public class SynchronizedPool extends Pools.SimplePool {

    private final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        NullChecks.checkParameterNotNull(instance, "instance");
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
