/*
 * Five dimension ids assigned at class initialization. Being non-final, they are not inlined, so
 * every read sees the latest assignment.
 */
package app.res;

/**
 * Dimensions read by the back gesture helpers. Not final, so any code may reassign them.
 */
public abstract class dimen {

    public static int slideHorizontalShift = R.dimen.slideHorizontalShift;
    public static int slideHorizontalOffset = R.dimen.slideHorizontalOffset;
    public static int slideVerticalShift = R.dimen.slideVerticalShift;
    public static int scaleHorizontalShift = R.dimen.scaleHorizontalShift;
    public static int scaleVerticalShift = R.dimen.scaleVerticalShift;
}
