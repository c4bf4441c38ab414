package app.res;

/**
 * These fields are not final, so any code may reassign them.
 */
public abstract class DimenRes {
    
    public static int a = 2131166023;
    public static int b = 2131166024;
    public static int c = 2131166026;
}
