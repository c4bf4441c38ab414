/*
 * Static helpers shared by the screens of a Malayalam dictionary app. Word and meaning lists,
 * their caches and a keyword replacement table live in static fields, so whatever one caller
 * stores through a setter, every other caller reads back. readLinesFromRaw supplies line lists
 * that callers may store this way, and replaceKeywords rewrites a query using the two parallel
 * replacement lists. The helpers that open a screen put the new fragment into one container view
 * through a replace transaction that is added to the back stack. The dialog, share, clipboard and
 * cross-app launchers build intents or dialogs from a Context, and some of them require it to be
 * an Activity or FragmentActivity.
 */
package app.dictionary2;

import res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;

import app.dictionary.RelatedWordsFragment;
import app.dictionary.WebPageFragment;

import feedback.FeedbackDialog;

import com.telmetor.common.AppPreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.util.Toaster;

public class DictionaryUtils {
    /**
     * Loaded word and meaning lists, kept in static state for the whole process. They are raw
     * ArrayLists, so callers must know the element type, and they stay null until a setter runs.
     */
    public static ArrayList englishMeanings, englishWords, malayalamMeanings, malayalamWords;
    /**
     * Cache lists reached only through the getMeaningsCache/setMeaningsCache and
     * getWordsCache/setWordsCache pairs below; null until set.
     */
    private static ArrayList meaningsCache;
    private static ArrayList wordsCache;

    public static String email = "";
    /**
     * Built once when the class is initialized, so it embeds the value email has at that moment;
     * assigning email later does not change this string.
     */
    public static final String feedbackUrl =
            ("http://mobile.exampleapps.example/help_to_improve/index.php?appname="
                    + "Android: Malayalam Dictionary"
                    + "&version=" + "5.5.8" + "&version_code=" + "56"
                    + "&email="
                    + email);

    /**
     * Captured once when the class loads; showAboutDialog and showUpdateDialog read Build directly
     * instead of these fields.
     */
    public static int sdkInt = Build.VERSION.SDK_INT;
    public static int nougatSdk = Build.VERSION_CODES.N;

    /**
     * Parallel lists consumed by replaceKeywords: the entry at index i of replaceFrom is replaced
     * by the entry at the same index of replaceTo. replaceTo must therefore be at least as long,
     * and both lists must hold CharSequence values.
     */
    public static ArrayList replaceFrom = new ArrayList();
    public static ArrayList replaceTo = new ArrayList();
    /**
     * Both flags start false, and nothing in this class changes them.
     */
    public static boolean isPremium = false, isTrial = false;

    /**
     * Map the saved theme name to its primary color resource
     */
    public static int getThemeColor(Context context) {
        // Default returned when the saved name matches none of the branches or when reading it
        // fails.
        int themeColor = ColorRes.colorPrimary;
        try {
            AppPreferences preferences = new AppPreferences(context);
            String themeType = preferences.getTheme();

            // The comparison is exact and case-sensitive, so "blue" gives bluePrimary while "Blue"
            // or "sky" keep the default colorPrimary.
            if (themeType.equals("green"))
                themeColor = ColorRes.greenPrimary;
            else if (themeType.equals("blue"))
                themeColor = ColorRes.bluePrimary;
            else if (themeType.equals("white"))
                themeColor = ColorRes.whitePrimary;
            else if (themeType.equals("red"))
                themeColor = ColorRes.redPrimary;
            else if (themeType.equals("pink"))
                themeColor = ColorRes.pinkPrimary;
            else if (themeType.equals("purple"))
                themeColor = ColorRes.purplePrimary;
            else if (themeType.equals("yellow"))
                themeColor = ColorRes.yellowPrimary;
            else if (themeType.equals("lime"))
                themeColor = ColorRes.limePrimary;
            else if (themeType.equals("night_blue"))
                themeColor = ColorRes.nightBluePrimary;
            else if (themeType.equals("concrete"))
                themeColor = ColorRes.concretePrimary;
            else if (themeType.equals("silver"))
                themeColor = ColorRes.silverPrimary;
            else if (themeType.equals("brown"))
                themeColor = ColorRes.brownPrimary;
            else if (themeType.equals("teal"))
                themeColor = ColorRes.tealPrimary;
            else if (themeType.equals("grey"))
                themeColor = ColorRes.greyPrimary;
            else if (themeType.equals("indigo"))
                themeColor = ColorRes.indigoPrimary;
            else if (themeType.equals("deep_orange"))
                themeColor = ColorRes.deepOrangePrimary;
            else if (themeType.equals("peach"))
                themeColor = ColorRes.peachPrimary;
            else if (themeType.equals("dark_pink"))
                themeColor = ColorRes.darkPinkPrimary;
            else if (themeType.equals("military"))
                themeColor = ColorRes.militaryPrimary;
            else if (themeType.equals("dark"))
                themeColor = ColorRes.darkPrimary;
        } catch (Exception e) {
            // Any failure, such as a null theme name making equals throw, is logged and the
            // default is kept rather than propagated.
            e.printStackTrace();
        }
        return themeColor;
    }

    public static ArrayList getEnglishMeanings() {
        return englishMeanings;
    }

    public static void setEnglishMeanings(ArrayList englishMeanings) {
        DictionaryUtils.englishMeanings = englishMeanings;
    }

    public static ArrayList getEnglishWords() {
        return englishWords;
    }

    public static void setEnglishWords(ArrayList englishWords) {
        DictionaryUtils.englishWords = englishWords;
    }

    public static Typeface loadMeeraTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Meera.ttf");
    }

    public static ArrayList getMalayalamMeanings() {
        return malayalamMeanings;
    }

    public static void setMalayalamMeanings(ArrayList malayalamMeanings) {
        DictionaryUtils.malayalamMeanings = malayalamMeanings;
    }

    public static void setMalayalamWords(ArrayList malayalamWords) {
        DictionaryUtils.malayalamWords = malayalamWords;
    }

    public static ArrayList getMalayalamWords() {
        return malayalamWords;
    }

    public static ArrayList getMeaningsCache() {
        return meaningsCache;
    }

    public static void setMeaningsCache(ArrayList meaningsCache) {
        DictionaryUtils.meaningsCache = meaningsCache;
    }

    public static ArrayList getWordsCache() {
        return wordsCache;
    }

    public static void setWordsCache(ArrayList wordsCache) {
        DictionaryUtils.wordsCache = wordsCache;
    }

    public static int getVersionCode(Context context, String packageName) {
        // Stays 0 when the package is not installed or the lookup throws, so a caller comparing
        // against a minimum treats such a package as outdated.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Hide the device soft keyboard
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity; any other Context fails this cast.
        View view = ((Activity) context).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view == null)
            return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    /**
     * Check if an app is installed
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null launch intent means either the package is absent or it has no launcher activity;
        // both count as not installed.
        return null != context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Check if the device has an active network connection
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only checks that some active network exists; it does not test whether that network can
        // reach the internet.
        return manager.getActiveNetworkInfo() != null;
    }

    /**
     * Show the current app's AboutDialog
     */
    public static void showAboutDialog(Context context) {

        AlertDialog aboutDialog = new AlertDialog.Builder(context).create();
        aboutDialog.setTitle("About Dictionary");
        String content = "English Malayalam Dictionary<br>"
                + "Version: 5.5.8<br>"
                + "Copyrights &#169;2022<br>Example Apps.<br>All Rights Reserved.<br>exampleapps.example";

        // The flags overload of fromHtml exists only from Android N; older releases use the
        // single-argument form, whose behavior the legacy mode matches.
        CharSequence styledContent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(content);

        aboutDialog.setMessage(styledContent);
        aboutDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                (dialog, which) -> {
                    aboutDialog.dismiss();
                });
        aboutDialog.show();
        // The message view is looked up after show() because an AlertDialog builds its content
        // views only when it is first shown; before that this lookup would return null.
        TextView aboutMessage = aboutDialog.findViewById(android.R.id.message);
        // Adds 3 px of extra space between lines and keeps the multiplier at 1.
        aboutMessage.setLineSpacing(3.0f, 1.0f);
        aboutMessage.setTextSize(15);
        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
        // message tappable.
        Linkify.addLinks(aboutMessage, Linkify.ALL);
        aboutMessage.setGravity(Gravity.CENTER);
    }

    /**
     * Show a dialog asking the user to update an app
     */
    private void showUpdateDialog(Context context, String content, String urlToOpen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog aboutDialog = new AlertDialog.Builder(context).create();
        builder.setTitle("Update App");
        CharSequence styledContent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(content);

        aboutDialog.setMessage(styledContent);

        builder.setMessage(content);
        // The button labelled Update is wired as the negative button and opens urlToOpen in a new
        // task; the one labelled Cancel is the positive button and only cancels the dialog.
        builder.setCancelable(true)
                .setNegativeButton("Update", (dialog, which) -> {

                    Intent playstore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlToOpen));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity Context,
                    // which otherwise throws.
                    playstore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(playstore);
                })
                .setPositiveButton("Cancel", (dialog, which) -> {
                    dialog.cancel();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Share a text on any app on device
     */
    public static void shareText(Context context, String text) {
        // The shared text is the caller's text, then two line breaks, then a fixed footer with a
        // store link.
        String extraText = text +
                "\n\nShared by Example Apps English Malayalam Dictionary App. Get it from: " +
                "https://play.google.com/store/apps/details?id=com.telmetor.malayalam_dictionary";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Malayalam Dictionary for Your Smart phone");
        sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        // The chooser shows the app picker every time, even if the user has set a default handler
        // for plain text.
        context.startActivity(Intent.createChooser(sendIntent, "Share by..."));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text label", text);
        // Replaces whatever the primary clip held, then confirms with a toast.
        cm.setPrimaryClip(clip);
        Toaster.show(context, "Text copied!");
    }

    /**
     * Convert from dp to pixels.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 10 dp at density 2.625 gives 26.25, returned as
        // 26.
        return (int) ((float) dp * density);
    }

    /**
     * Show the feedback dialog
     */
    public static void showFeedbackDialog(Fragment fragment) {
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        // The target fragment and request code 2 let the dialog hand its result back to that
        // fragment. The dialog is then shown in the fragment's parent manager under the tag
        // "dialog".
        feedbackDialog.setTargetFragment(fragment, 2);
        feedbackDialog.show((fragment.getParentFragmentManager()), "dialog");
    }

    public static void sendFeedbackEmail(Context context) {
        // No chooser is used, so the system picks or asks for a handler. If no app can take
        // ACTION_SEND for text/plain, startActivity throws ActivityNotFoundException.
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("text/plain");
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@exampleapps.example"});
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, String.format("%s %s", "Android: English Malayalam Dictionary", "5.5.8"));
        context.startActivity(intentEmail);
    }

    /**
     * Open the current app's Help screen.
     */
    public static void openHelpScreen(FragmentActivity activity) {
        // The keyboard is hidden first so it does not stay open over the new screen.
        hideKeyboard(activity);
        Fragment fragment = new RelatedWordsFragment();
        // Passing null args leaves the fragment's arguments untouched.
        addFragment(activity, fragment, null);
    }

    public static void openOnlineFragment(Context context) {
        // Without an active network no fragment is opened and a toast is shown instead. The
        // context must be a FragmentActivity for the cast below.
        if (isNetworkAvailable(context)) {
            Fragment fragment = new WebPageFragment();
            addFragment((FragmentActivity) context, fragment, null);
        } else
            Toaster.show(context, "Please check your internet connection");
    }

    public static void handleMenuItem(FragmentActivity activity, MenuItem menuItem) {
        // Only the help item is handled; any other id is ignored here.
        if (menuItem.getItemId() == IdRes.help)
            openHelpScreen(activity);
    }

    public static int getToolbarHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // getDimension returns pixels, so dividing by density converts back to dp, with
        // truncation: 147 px at density 2.625 gives 56 dp. The tab and bottom bar helpers below
        // follow the same steps.
        return (int) (context.getResources().getDimension(DimenRes.toolbarHeight) / density);
    }

    public static int getTabHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (context.getResources().getDimension(DimenRes.tabHeight) / density);
    }

    public static int getBottomBarHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (context.getResources().getDimension(DimenRes.bottomBarHeight) / density);
    }

    /**
     * Open the English Dictionary
     */
    public void openEnglishDictionary(Context context, String query) {
        Intent sendIntent = null;
        // The pro package is tried first, then the free one. Only when neither is installed does
        // the store page open, and then the method returns early.
        if (isAppInstalled(context, "com.telmetor.englishdictionarypro")) {
            ComponentName componentName = new ComponentName(
                    "com.telmetor.englishdictionarypro",
                    String.format("%s.EnglishMain", "com.telmetor.englishdictionarypro"));

            sendIntent = new Intent();
            sendIntent.setComponent(componentName);
        } else if (isAppInstalled(context, "com.telmetor.englishdictionary")) {
            ComponentName componentName = new ComponentName(
                    "com.telmetor.englishdictionary",
                    String.format("%s.EnglishMain", "com.telmetor.englishdictionary"));
            sendIntent = new Intent();
            sendIntent.setComponent(componentName);
        } else {
            sendIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.telmetor.englishdictionary"));
            // The store page intent carries no query, and the return skips the text extras set
            // below.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
            return;
        }

        // For an installed app the explicit component is combined with ACTION_SEND and text/plain,
        // so the target activity receives the query in EXTRA_TEXT.
        sendIntent.putExtra(Intent.EXTRA_TEXT, query);
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);
    }

    /**
     * Open the Hindi Dictionary
     */
    public void openHindiDictionary(Context context, String query) {
        Intent sendIntent = null;
        if (isAppInstalled(context, "com.telmetor.hindidictionarypro")) {
            // Each installed package must meet a minimum version code: 6 for the pro package and
            // 19 for the free one. Below it, for example a pro install at version code 5, an
            // update dialog opens and the free package is not tried. A failed lookup gives 0,
            // which also triggers the dialog.
            if (getVersionCode(context, "com.telmetor.hindidictionarypro") < 6) {
                sendIntent = null;
                showUpdateDialog(context, "Please update your Hindi Dictionary Pro App to the latest version.",
                        "https://play.google.com/store/apps/details?id=com.telmetor.hindidictionarypro");
                return;
            }
            ComponentName componentName = new ComponentName(
                    "com.telmetor.hindidictionarypro",
                    String.format("%s.EnglishMain", "com.telmetor.hindidictionarypro"));

            sendIntent = new Intent();
            sendIntent.setComponent(componentName);
        } else if (isAppInstalled(context, "com.telmetor.hindidictionary")) {
            if (getVersionCode(context, "com.telmetor.hindidictionary") < 19) {
                sendIntent = null;
                showUpdateDialog(context, "Please update your Hindi Dictionary App to the latest version.",
                        "https://play.google.com/store/apps/details?id=com.telmetor.hindidictionary");
                return;
            }
            ComponentName componentName = new ComponentName(
                    "com.telmetor.hindidictionary",
                    String.format("%s.EnglishMain", "com.telmetor.hindidictionary"));
            sendIntent = new Intent();
            sendIntent.setComponent(componentName);
        } else {
            sendIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.telmetor.hindidictionary"));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
            return;
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, query);
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);
    }

    /**
     * Read all lines of a raw text resource.
     */
    public static ArrayList readLinesFromRaw(Context context, int id) throws IOException {
        ArrayList lines = new ArrayList<String>();

        // An unknown id throws from openRawResource before any reading starts.
        InputStream inputStream = context.getResources().openRawResource(id);
        // Decodes as UTF-8. Line terminators are dropped, and an empty resource gives an empty
        // list. The reader, and the stream under it, is closed whether the reading ends or fails.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        }

        return lines;
    }

    /**
     * Opens a new Fragment
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        // Replaces whatever fragment is in the container and records the change on the back stack,
        // so Back restores the previous fragment. addFragment does the same after optionally
        // setting arguments.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, Bundle args) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Arguments are set before the transaction commits. With null args the fragment keeps any
        // arguments it already has.
        if (args != null)
            fragment.setArguments(args);
        transaction.replace(IdRes.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Apply each replaceFrom/replaceTo pair to the query
     */
    public static String replaceKeywords(String query) {
        // Pairs apply in list order, and each works on the output of the one before. With from
        // ["aa", "a"] and to ["b", "c"], "aaa" becomes "ba" and then "bc". Empty lists return the
        // query unchanged.
        for (int i = 0; i < replaceFrom.size(); i++) {
            CharSequence fromText = (CharSequence) replaceFrom.get(i);
            CharSequence toText = (CharSequence) replaceTo.get(i);
            query = query.replace(fromText, toText);
        }
        return query;
    }

}
