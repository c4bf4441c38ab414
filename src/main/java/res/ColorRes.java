/*
 * One colour resource id per theme colour, held as static ints set when the class is first
 * initialized and shared by every reader in the process. Because they are not final, the compiler
 * cannot inline them, so each read goes to the field and sees the latest assignment. Turning an id
 * into an actual colour needs a Context, as ContextCompat.getColor does in Main.
 */
package res;

/**
 * The fields are not final, so any code may reassign them.
 */
public abstract class ColorRes {

    public static int bluePrimary = app.res.R.color.bluePrimary;
    public static int brownPrimary = app.res.R.color.brownPrimary;
    public static int colorPrimary = app.res.R.color.colorPrimary;
    public static int concretePrimary = app.res.R.color.concretePrimary;
    public static int darkPinkPrimary = app.res.R.color.darkPinkPrimary;
    public static int darkPrimary = app.res.R.color.darkPrimary;
    public static int deepOrangePrimary = app.res.R.color.deepOrangePrimary;
    public static int greenPrimary = app.res.R.color.greenPrimary;
    public static int greyPrimary = app.res.R.color.greyPrimary;
    public static int indigoPrimary = app.res.R.color.indigoPrimary;
    public static int limePrimary = app.res.R.color.limePrimary;
    public static int militaryPrimary = app.res.R.color.militaryPrimary;
    public static int nightBluePrimary = app.res.R.color.nightBluePrimary;
    public static int peachPrimary = app.res.R.color.peachPrimary;
    public static int pinkPrimary = app.res.R.color.pinkPrimary;
    public static int purplePrimary = app.res.R.color.purplePrimary;
    public static int redPrimary = app.res.R.color.redPrimary;
    public static int silverPrimary = app.res.R.color.silverPrimary;
    public static int tealPrimary = app.res.R.color.tealPrimary;
    public static int whitePrimary = app.res.R.color.whitePrimary;
    public static int yellowPrimary = app.res.R.color.yellowPrimary;

}
