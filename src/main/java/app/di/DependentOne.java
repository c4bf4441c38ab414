/*
 * Holds a context and two executors, all three final and set once by the constructor in the order
 * it receives them.
 */
package app.di;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The object ThreeDependencyFactory builds from a context and two executors.
 */
public class DependentOne {

    private final Context context;
    private final Executor first;
    private final Executor second;

    public DependentOne(Context context, Executor first, Executor second) {
        this.context = context;
        this.first = first;
        this.second = second;
    }
}
