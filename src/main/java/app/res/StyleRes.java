/*
 * Holds mutable static ints: fourteen literals and nine copies of R.menu and R.style entries.
 */
package app.res;

/**
 * The fields are not final. NotificationFragment passes notificationMenu to MenuInflater.inflate
 * as its options menu.
 */
public abstract class StyleRes {

    /**
     * notificationMenu is a literal, separate from notificationsMenu below, which copies
     * R.menu.notifications_menu; the two need not be equal.
     */
    public static int notificationMenu = 2131623936;
    public static int b = 2131623937;
    public static int c = 2131623938;
    public static int d = 2131623939;
    public static int e = 2131623940;
    public static int f = 2131623941;
    public static int g = 2131623942;
    public static int h = 2131623943;
    public static int i = 2131623944;
    public static int j = 2131623946;
    public static int k = 2131623947;
    public static int l = 2131623948;
    public static int m = 2131623949;
    public static int n = 2131623950;

    public static int exportFavoritesMenu = R.menu.export_favorites_menu;
    public static int favoritesMenu = R.menu.favorites_menu;
    /**
     * keyStyle is the only copy taken from R.style rather than R.menu.
     */
    public static int keyStyle = R.style.keyStyle;
    public static int notificationsMenu = R.menu.notifications_menu;
    /**
     * options_menu and optionsMenu both copy R.menu.options_menu, so they start equal but can
     * drift apart once either is reassigned.
     */
    public static int options_menu = R.menu.options_menu;
    public static int optionsMenu = R.menu.options_menu;
    public static int quoteMenu = R.menu.quote_menu;
    public static int recentMenu = R.menu.recent_menu;
    public static int wordDetailMenu = R.menu.word_detail_menu;
}
