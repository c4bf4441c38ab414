package app.di;

import android.content.Context;

import di.ScopedProvider;
import provider.ValueProvider;

public final class TwoDependencyFactory
        implements ScopedProvider {
    
    private final ValueProvider contextProvider;
    private final ValueProvider firstProvider;

    public TwoDependencyFactory(ValueProvider contextProvider,
            ValueProvider firstProvider) {  
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
    }

    public static TwoDependencyFactory create(
             ValueProvider contextProvider, ValueProvider firstProvider) {
        return new TwoDependencyFactory(contextProvider, firstProvider);
    }

    public static DependentTwo newInstance(Context context, Object one) {
        return new DependentTwo(context, (DependentOne) one);
    }

    @Override
    public DependentTwo get() {
        return newInstance((Context) contextProvider.get(), firstProvider.get());
    }
}
