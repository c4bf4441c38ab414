/*
 * Holds mutable static ints: four literals and four copies of R.array entries taken when the class
 * initializes, so any reassignment is seen by every later reader.
 */
package app.res;

public abstract class AttrRes {
    public static int a = 2130903040;
    public static int b = 2130903041;
    public static int c = 2130903042;
    public static int d = 2130903043;

    public static int menu_details = R.array.menu_details;
    public static int menu_subtitles = R.array.menu_subtitles;
    public static int menu_titles = R.array.menu_titles;
    public static int themeColors = R.array.themeColors;
}
