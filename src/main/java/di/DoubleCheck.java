/*
 * Memoizes a javax.inject.Provider: the first get() calls the delegate once under a lock, caches
 * the result and drops the delegate, and later calls return the cached value without locking.
 */
package di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class DoubleCheck implements Provider {
    /**
     * This is a private sentinel, so a delegate that returns null still counts as computed and is
     * not called again.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate;
    private volatile Object value;

    private DoubleCheck(Provider delegate) {
        this.value = UNINITIALIZED;
        this.delegate = delegate;
    }

    public static Provider provider(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping a DoubleCheck again would only add a second lock, so it is returned as is.
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck(delegate);
    }

    public static Object resolve(Object currentValue, Object newValue) {
        if (currentValue != UNINITIALIZED && currentValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentValue + " & " + newValue + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }

    @Override
    public Object get() {
        Object result = this.value;
        if (result == UNINITIALIZED) {
            synchronized(this) {
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // If delegate.get() re-entered get() on the same thread and already stored a
                    // value, resolve throws unless both results are the same object.
                    this.value = resolve(this.value, result);
                    this.delegate = null;
                }
            }
        }

        return result;
    }
}
