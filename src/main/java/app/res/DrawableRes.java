/*
 * Holds mutable static ints for drawables: a run of single-letter fields set to literal values,
 * and named fields copied from app.res.R.drawable. Nothing here reads or resolves a value; callers
 * pass these ints on, so a field is worth whatever it holds when it is read. Because none is
 * final, an assignment anywhere changes the value for all later readers, and the static
 * initializers run top to bottom when the class first loads.
 */
package app.res;

public abstract class DrawableRes {

    /**
     * The literals increase down the list but skip values, so neighbouring fields do not differ by
     * one and a value cannot be computed from its letter's position.
     */
    public static int a = 2131230858;
    public static int b = 2131230890;
    public static int c = 2131230893;
    public static int d = 2131230906;
    public static int e = 2131230908;
    public static int f = 2131230909;
    public static int g = 2131230910;
    public static int h = 2131230912;
    public static int i = 2131230913;
    public static int j = 2131230914;
    public static int k = 2131230915;
    public static int l = 2131230918;
    public static int m = 2131230921;
    public static int n = 2131230925;
    public static int o = 2131230933;
    public static int p = 2131230936;
    public static int q = 2131230938;
    public static int r = 2131230940;
    public static int s = 2131230953;
    public static int t = 2131230956;
    public static int u = 2131230958;
    public static int v = 2131230959;
    public static int w = 2131230963;
    public static int x = 2131230964;
    public static int y = 2131230966;
    public static int z = 2131230967;
    public static int A = 2131230968;
    public static int B = 2131230969;
    public static int C = 2131230970;
    public static int D = 2131230971;
    public static int E = 2131230972;
    public static int F = 2131230973;
    public static int G = 2131230974;
    public static int H = 2131230975;
    public static int I = 2131230976;
    public static int J = 2131230977;
    public static int K = 2131230978;
    public static int L = 2131230979;
    public static int M = 2131230980;
    public static int N = 2131230982;
    public static int O = 2131230984;
    public static int P = 2131230985;
    public static int Q = 2131230986;
    /**
     * This field is named R, so inside DrawableRes the simple name R now means this int and not
     * the resource class, because Java resolves an ambiguous simple name to the variable first.
     */
    public static int R = 2131231066;

    /**
     * Every named field below spells out app.res.R in full because the field R above obscures the
     * class; writing R.drawable here would be read as a member access on an int and fail to
     * compile. Each value is copied once at class initialization, so later writes to these fields
     * leave app.res.R untouched.
     */
    public static int appIcon = app.res.R.drawable.app_icon;
    public static int homeIcon = app.res.R.drawable.home_icon;
    public static int keyBackground = app.res.R.drawable.key_background;
    /**
     * The list icons are declared in string order rather than numeric order (listIcon10 right
     * after listIcon1), so their position in this list says nothing about their number.
     */
    public static int listIcon0 = app.res.R.drawable.list_icon0;
    public static int listIcon1 = app.res.R.drawable.list_icon1;
    public static int listIcon10 = app.res.R.drawable.list_icon10;
    public static int listIcon11 = app.res.R.drawable.list_icon11;
    public static int listIcon12 = app.res.R.drawable.list_icon12;
    public static int listIcon13 = app.res.R.drawable.list_icon13;
    public static int listIcon14 = app.res.R.drawable.list_icon14;
    public static int listIcon15 = app.res.R.drawable.list_icon15;
    public static int listIcon16 = app.res.R.drawable.list_icon16;
    public static int listIcon17 = app.res.R.drawable.list_icon17;
    public static int listIcon18 = app.res.R.drawable.list_icon18;
    public static int listIcon19 = app.res.R.drawable.list_icon19;
    public static int listIcon2 = app.res.R.drawable.list_icon2;
    public static int listIcon20 = app.res.R.drawable.list_icon20;
    public static int listIcon21 = app.res.R.drawable.list_icon21;
    public static int listIcon3 = app.res.R.drawable.list_icon3;
    public static int listIcon4 = app.res.R.drawable.list_icon4;
    public static int listIcon6 = app.res.R.drawable.list_icon6;
    public static int listIcon7 = app.res.R.drawable.list_icon7;
    public static int listIcon8 = app.res.R.drawable.list_icon8;
    public static int listIcon9 = app.res.R.drawable.list_icon9;
    public static int menu_icon_1 = app.res.R.drawable.menu_icon_1;
    public static int menu_icon_10 = app.res.R.drawable.menu_icon_10;
    public static int menu_icon_11 = app.res.R.drawable.menu_icon_11;
    public static int menu_icon_12 = app.res.R.drawable.menu_icon_12;
    public static int menu_icon_13 = app.res.R.drawable.menu_icon_13;
    public static int menu_icon_14 = app.res.R.drawable.menu_icon_14;
    public static int menu_icon_15 = app.res.R.drawable.menu_icon_15;
    public static int menu_icon_16 = app.res.R.drawable.menu_icon_16;
    public static int menu_icon_17 = app.res.R.drawable.menu_icon_17;
    public static int menu_icon_18 = app.res.R.drawable.menu_icon_18;
    public static int menu_icon_2 = app.res.R.drawable.menu_icon_2;
    public static int menu_icon_3 = app.res.R.drawable.menu_icon_3;
    public static int menu_icon_4 = app.res.R.drawable.menu_icon_4;
    public static int menu_icon_5 = app.res.R.drawable.menu_icon_5;
    public static int menu_icon_6 = app.res.R.drawable.menu_icon_6;
    public static int menu_icon_7 = app.res.R.drawable.menu_icon_7;
    public static int menu_icon_8 = app.res.R.drawable.menu_icon_8;
    public static int menu_icon_9 = app.res.R.drawable.menu_icon_9;
    public static int notificationIcon = app.res.R.drawable.notification_icon;
    /**
     * menu_icon_19 sits after notificationIcon rather than with the other menu icons; order only
     * sets the initialization sequence, which changes nothing here since each right-hand side
     * reads R alone.
     */
    public static int menu_icon_19 = app.res.R.drawable.menu_icon_19;
}
