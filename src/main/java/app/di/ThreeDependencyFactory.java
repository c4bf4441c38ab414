/*
 * Builds a DependentOne from three injected providers: a Context and two Executors. Each get()
 * reads all three providers again, in the order context, first, second, and constructs a new
 * instance. The static create and newInstance let callers build the factory, or the object itself,
 * without going through the providers.
 */
package app.di;

import android.content.Context;

import di.ScopedProvider;
import javax.inject.Provider;
import java.util.concurrent.Executor;

public final class ThreeDependencyFactory
        implements ScopedProvider {

    private final Provider contextProvider;
    private final Provider firstProvider;
    private final Provider secondProvider;

    public ThreeDependencyFactory(Provider contextProvider,
            Provider firstProvider, Provider secondProvider) {  
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider =  secondProvider;
    }

    public static ThreeDependencyFactory create(
             Provider contextProvider,
             Provider firstProvider, Provider secondProvider) {
        // The providers are stored as given; nothing is read from them until get() runs.
        return new ThreeDependencyFactory(contextProvider, firstProvider, secondProvider);
    }

    public static DependentOne newInstance(
            Context context, Executor one, Executor two) {
        return new DependentOne(context, one, two);
    }

    @Override
    public DependentOne get() {  
        // The raw providers are cast on each call, so a provider that yields the wrong type fails
        // here with a ClassCastException rather than when the factory is built.
        return newInstance((Context) contextProvider.get(),
                (Executor) firstProvider.get(),
                (Executor) secondProvider.get());
    }
}
