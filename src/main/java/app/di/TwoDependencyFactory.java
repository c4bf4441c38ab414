/*
 * Builds a DependentTwo from a Context provider and a provider whose value must be a DependentOne.
 * get() reads both providers on each call and hands the results to newInstance, which performs the
 * cast.
 */
package app.di;

import android.content.Context;

import di.ScopedProvider;
import javax.inject.Provider;

public final class TwoDependencyFactory
        implements ScopedProvider {
    
    private final Provider contextProvider;
    private final Provider firstProvider;

    public TwoDependencyFactory(Provider contextProvider,
            Provider firstProvider) {  
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
    }

    public static TwoDependencyFactory create(
             Provider contextProvider, Provider firstProvider) {
        return new TwoDependencyFactory(contextProvider, firstProvider);
    }

    /**
     * The second argument is typed Object and cast to DependentOne here, so any other value throws
     * a ClassCastException.
     */
    public static DependentTwo newInstance(Context context, Object one) {
        return new DependentTwo(context, (DependentOne) one);
    }

    @Override
    public DependentTwo get() {
        return newInstance((Context) contextProvider.get(), firstProvider.get());
    }
}
