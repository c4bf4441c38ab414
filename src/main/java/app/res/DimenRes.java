/*
 * Holds mutable static ints: three literals and three copies of R.dimen entries taken when the
 * class initializes.
 */
package app.res;

public abstract class DimenRes {
    
    public static int a = 2131166023;
    public static int b = 2131166024;
    public static int c = 2131166026;

    public static int bottomBarHeight = R.dimen.bottomBarHeight;
    public static int tabHeight = R.dimen.tabHeight;
    public static int toolbarHeight = R.dimen.toolbarHeight;
}
