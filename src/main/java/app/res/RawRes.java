/*
 * Three raw resource ids, assigned once when the class is first initialized.
 */
package app.res;

/**
 * The fields are not final, so any code may reassign them.
 */
public abstract class RawRes {

    public static int emeanings = R.raw.emeanings;
    public static int ewords = R.raw.ewords;
    public static int replacements = R.raw.replacements;

}
