package app.di;

import android.content.Context;

import di.ScopedProvider;
import provider.ValueProvider;
import runtime.Executor2;

public final class ThreeDependencyFactory
        implements ScopedProvider {

    private final ValueProvider contextProvider;
    private final ValueProvider firstProvider;
    private final ValueProvider secondProvider;

    public ThreeDependencyFactory(ValueProvider contextProvider,
            ValueProvider firstProvider, ValueProvider secondProvider) {  
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider =  secondProvider;
    }

    public static ThreeDependencyFactory create(
             ValueProvider contextProvider,
             ValueProvider firstProvider, ValueProvider secondProvider) {
        return new ThreeDependencyFactory(contextProvider, firstProvider, secondProvider);
    }

    public static DependentOne newInstance(
            Context context, Executor2 one, Executor2 two) {
        return new DependentOne(context, one, two);
    }

    @Override
    public DependentOne get() {  
        return newInstance((Context) contextProvider.get(),
                (Executor2) firstProvider.get(),
                (Executor2) secondProvider.get());
    }
}
