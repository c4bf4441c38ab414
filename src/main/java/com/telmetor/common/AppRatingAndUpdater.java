/*
 * Runs on each app launch to count launches and, at fixed multiples of that count, either checks a
 * remote version number or asks the user to rate the app. onAppLaunch stores the count through
 * AppPreferences and then picks at most one action. Every 150th launch starts an asynchronous
 * network request whose reply may open the update dialog. Other 25th launches show the rating
 * dialog unless the user chose never to see it again. The static preferences field is set by
 * onAppLaunch and read later by the rating dialog's button, so onAppLaunch must run before that
 * dialog is shown.
 */
package com.telmetor.common;

import app.res.DrawableRes;
import app.dictionary2.DictionaryUtils;
import app.util.RequestQueueHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public abstract class AppRatingAndUpdater {

    /**
     * Shared by onAppLaunch and the rating dialog's "Don't show" handler; it stays null until
     * onAppLaunch runs.
     */
    private static AppPreferences preferences ;

    public static void onAppLaunch(final Context context){
        preferences = new AppPreferences(context);
        int appUsedCount = preferences.getAppUsedCount();
        appUsedCount++;
        preferences.setAppUsedCount(appUsedCount);
        // The update check wins on counts that are multiples of both numbers. At count 150,
        // floorMod(150, 150) is 0, so the rating dialog is skipped on that launch even though 150
        // is also a multiple of 25.
        if(floorMod(appUsedCount,150) == 0){
            checkForUpdate(context);
        }
        else if(!preferences.getAppRaterDontShow() && floorMod(appUsedCount,25) == 0){
            showRateDialog(context);
        }
    }


    /**
     * Returns a result from 0 to y-1 for a positive y, even when x is negative, which is what x
     * becomes if the stored count wraps past Integer.MAX_VALUE. Example: -7 % 25 is -7, and the
     * adjustment turns it into 18.
     */
    private static int floorMod(int x, int y) {
        int mod = x % y;
        // if the signs are different and modulo not zero, adjust result
        if ((mod ^ y) < 0 && mod != 0) {
            mod += y;
        }
        return mod;
    }

    private static void showRateDialog(final Context context){
        AlertDialog.Builder rateDialogBuilder = new AlertDialog.Builder(context);
        rateDialogBuilder.setTitle("Rate Me");
        rateDialogBuilder.setIcon(DrawableRes.appIcon);
        rateDialogBuilder.setMessage("If you are enjoying with this app, please take a moment to rate this app. Would you mind giving us a 5-start review in the Play Store. It won't take more than a minute. Your feedback is important for us! Thank you for your support!");
        rateDialogBuilder.setNegativeButton("Don't show", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the opt-out flag, after which onAppLaunch never shows this dialog again.
                AppRatingAndUpdater.preferences.setAppRaterDontShow(true);
                dialog.dismiss();
            }
        });
        // Leaves the opt-out flag unset, so the dialog returns at the next 25th launch.
        rateDialogBuilder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        rateDialogBuilder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telmetor.malayalam_dictionary"));
                context.startActivity(intent);
            }
        });
        rateDialogBuilder.show();
    }

    private static void showUpdateDialog(Context context){
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(context);
        updateDialogBuilder.setTitle("Update Available");
        updateDialogBuilder.setIcon(DrawableRes.appIcon);
        updateDialogBuilder.setMessage("The app which you are currently using is too old. Please update to new version to get new features and bug fixes.");
        // With cancel disabled, a back press or a touch outside does not close the dialog; only
        // its buttons do.
        updateDialogBuilder.setCancelable(false);
        updateDialogBuilder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        updateDialogBuilder.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telmetor.malayalam_dictionary"));
                context.startActivity(intent);
            }
        });
        updateDialogBuilder.show();
    }

    /**
     * Package-visible entry that shows the update dialog directly, skipping both the launch count
     * and the network check.
     */
    static void promptUpdate(final Context context){
        showUpdateDialog(context);
    }

    private static void checkForUpdate(final Context context){
        // The installed version of the package, compared later with the number the server returns.
        final int versionCode = DictionaryUtils.getVersionCode(context ,"com.telmetor.malayalam_dictionary");
        String url = "http://mobile.example/updates/malayalam_dictionary.txt";
        // Sent as a POST with no body; the JSON reply must hold an integer under "version_code".
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            int newVersion = response.getInt("version_code");
                            // Prompts only when the server's number is more than 5 above the
                            // installed one. With 40 installed, a reply of 46 prompts and a reply
                            // of 45 does not.
                            if (newVersion > versionCode + 5) {
                                promptUpdate(context);
                            }

                        } catch (Exception e) {
                            // A reply without an integer version_code throws here; the exception
                            // is printed and no dialog is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only printed, so a failed check shows
                        // nothing and the next check waits another 150 launches.
                        error.printStackTrace();
                    }
                }
        );

        // Access the RequestQueue through your singleton class.
        RequestQueueHolder.getInstance(context).addToRequestQueue(jsonObjReq);
    }
}
