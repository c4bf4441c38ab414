/*
 * Holds one mutable literal int and a copy of R.string.searchTitle.
 */
package app.res;

public abstract class StringRes {
    
    public static int a = 2131689472;

    public static int searchTitle = R.string.searchTitle;
}
