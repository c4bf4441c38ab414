/*
 * Starts QuickSearchService on any broadcast it receives, except boot-completed when the
 * quick-search preference is off. From API 26 it uses startForegroundService, which requires the
 * service to call startForeground soon, as onStartCommand does there.
 */
package com.telmetor.quick_search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.telmetor.common.AppPreferences;

public class QuickSearchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("BroadcastReceiver", "QuickSearch Receiver");

        if (intent.getAction() != null
                && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)
                && !new AppPreferences(context).getQuickSearch()) {

            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, new Intent(context, QuickSearchService.class));
        } else {
            context.startService(new Intent(context, QuickSearchService.class));
        }

    }
}
