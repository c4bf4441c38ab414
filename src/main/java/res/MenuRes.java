/*
 * One menu id, assigned at class initialization and read at run time.
 */
package res;

/**
 * The fields are not final, so any code may reassign them.
 */
public abstract class MenuRes {

    public static int phrasalVerbsMenu = app.res.R.menu.phrasal_verbs_menu;

}
