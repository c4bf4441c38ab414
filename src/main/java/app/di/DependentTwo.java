/*
 * Holds a context and a DependentOne, both final and set once by the constructor.
 */
package app.di;

import android.content.Context;

/**
 * The object TwoDependencyFactory builds from a context and a DependentOne.
 */
public class DependentTwo {

    private final Context context;
    private final DependentOne one;

    public DependentTwo(Context context, DependentOne one) {
        this.context = context;
        this.one = one;
    }
}
