/*
 * Holds six menu ids as static ints, assigned when the class is first initialized; Main passes
 * mainActivityMenu to its menu inflater. Because they are not final, they are not compile-time
 * constants, and each read sees the current value.
 */
package app.res;

/**
 * The fields are not final, so any code may reassign them.
 */
public abstract class MenuRes {

    public static int listContextMenu = R.menu.list_context_menu;
    public static int mainMenu = R.menu.main_menu;
    public static int meaning_menu = R.menu.meaning_menu;
    public static int optionsMenu = R.menu.options_menu;
    public static int word_search_menu = R.menu.word_search_menu;
    public static int mainActivityMenu = R.menu.main_activity_menu;

}
