/*
 * Four attribute ids assigned at class initialization. As non-final fields they are read at run
 * time rather than inlined into callers.
 */
package app.res;

/**
 * Theme attributes read by the back gesture helpers. Not final, so any code may reassign them.
 */
public abstract class attr {

    public static int backInterpolator = R.attr.backInterpolator;
    public static int backDurationMax = R.attr.backDurationMax;
    public static int backDurationMin = R.attr.backDurationMin;
    public static int backDurationRestore = R.attr.backDurationRestore;
}
