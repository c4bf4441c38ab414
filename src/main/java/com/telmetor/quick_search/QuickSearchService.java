/*
 * Runs a floating overlay with two panels, a search box and a small bubble, both inside the single
 * rootView that onCreate adds to the window manager. Panels switch by toggling visibility and
 * rebuilding layoutParams, which reuse posX and posY, so the dragged position carries over.
 * Dragging the handle moves the window, and releasing it saves the position to preferences. A
 * submitted word is stored in preferences and then either launches Main or is announced by a local
 * broadcast, depending on the active flag. onStartCommand promotes the service to the foreground
 * and asks to be restarted; the close button clears the preference and stops the service.
 */
package com.telmetor.quick_search;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.util.ScreenTracker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

public class QuickSearchService extends Service {

    private static QuickSearchService instance;
    private WindowManager windowManager;
    private View rootView, searchView, bubbleView;
    private WindowManager.LayoutParams layoutParams;
    private EditText searchInput;
    Intent resultIntent;
    AppPreferences prefs;
    String logTag = QuickSearchService.class.getSimpleName();
    /**
     * Set true in onStartCommand and false in onTaskRemoved; isRunning reports it.
     */
    Boolean running = false;

    /**
     * Window offsets in pixels. Defaults are 0 and 100 until onCreate loads the saved position.
     * With END gravity, x is measured leftward from the right edge.
     */
    int posX = 0;
    int posY = 100;
    /**
     * From API 26 apps may only add overlays of type TYPE_APPLICATION_OVERLAY; older versions use
     * TYPE_PHONE.
     */
    int layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;


    public static QuickSearchService getInstance() {

        if (instance == null) {
            instance = new QuickSearchService();
        }
        return instance;
    }

    /**
     * Counts as showing when rootView is null. The drag handle's tap collapses to the bubble only
     * while this is true.
     */
    private boolean isSearchShowing() {
        return rootView == null || rootView.findViewById(IdRes.searchContainer).getVisibility() == View.VISIBLE;
    }

    /**
     * The Done action submits; returning false lets the default editor handling still run.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitSearch();
        }
        return false;
    }

    /**
     * Submits only on Enter key-down with non-empty text, so key-up and empty input do nothing.
     * A submitted Enter counts as handled; any other key is passed on.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchInput.length() > 0) {
                    submitSearch();
                    return true;
                }
            }
        }

        return false;
    }

    private void onClearClicked(View view) {
        searchInput.setText("");
    }

    private void onSubmitClicked(View view) {
        submitSearch();
    }

    /**
     * The preference is cleared so a later boot broadcast does not restart the overlay, and
     * stopSelf leads to onDestroy removing the window.
     */
    private void onCloseClicked(View view) {
        Intent intent = new Intent("QUICK_SEARCH_CLOSED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        new AppPreferences(this).setQuickSearch(false);
        stopSelf();
    }

    private void onOpenClicked(View view) {
        showSearchPanel();
    }

    private void startForegroundNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent notificationIntent = new Intent(this, Main.class);

            // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used;
            // older versions use FLAG_ONE_SHOT, which lets the intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);

            Notification notification = new NotificationCompat.Builder(this, "channel_quick_search")
                    .setContentTitle("Quick Search")
                    .setContentText("Popup searching is running")
                    .setSmallIcon(DrawableRes.notificationIcon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();

            // Must be reached soon after startForegroundService. It runs only from API 26,
            // matching the receiver's choice of start call.
            startForeground(1, notification);
        }

    }

    public boolean isRunning() {
        return running;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Started only, never bound.
        return null;
    }

    void buildSearchLayoutParams() {

        // The window is focusable, so the search input can take typing, and not touch-modal, so
        // touches outside the panel go to the windows behind it.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        // With TOP and END gravity, a larger x moves the window left, which is why the drag
        // handler subtracts the horizontal movement.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.x = posX;
        layoutParams.y = posY;

    }

    void buildBubbleLayoutParams() {

        // This layout is full width and, unlike the search layout, not focusable, so key events
        // go to the windows behind it. It reuses posX and posY, so switching panels keeps the
        // dragged position.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.x = posX;
        layoutParams.y = posY;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        try {

            // Inflated without a parent because it becomes the root of its own overlay window.
            rootView = LayoutInflater.from(this).inflate(LayoutRes.quickSearchOverlay, null);
            prefs = new AppPreferences(this);

            // Index 0 holds x and index 1 holds y.
            int[] positions = prefs.getQuickSearchPosition();
            posX = positions[0];
            posY = positions[1];

            buildSearchLayoutParams();

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (windowManager != null) {
                windowManager.addView(rootView, layoutParams);
            }

            searchView = rootView.findViewById(IdRes.searchContainer);
            bubbleView = rootView.findViewById(IdRes.bubbleContainer);
            searchInput = rootView.findViewById(IdRes.searchInput);
            // Enter is handled in two places: the IME Done action and a raw Enter key-down.
            searchInput.setOnEditorActionListener(this::onEditorAction);
            searchInput.setOnKeyListener(this::onSearchKey);

            Button clearButton = rootView.findViewById(IdRes.clearButton);
            clearButton.setOnClickListener(this::onClearClicked);

            Button submitButton = rootView.findViewById(IdRes.submitButton);
            submitButton.setOnClickListener(this::onSubmitClicked);

            ImageView closeButton = rootView.findViewById(IdRes.closeButton);
            closeButton.setOnClickListener(this::onCloseClicked);

            ImageView openButton = rootView.findViewById(IdRes.openButton);
            openButton.setOnClickListener(this::onOpenClicked);

            // Each gesture records its starting window offset and raw finger position in the
            // listener's fields, and every move is measured against them.
            View bubble = rootView.findViewById(IdRes.dragHandle);
            bubble.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Returning true claims the gesture, so the MOVE and UP events that
                            // follow are delivered here.
                            initialX = layoutParams.x;
                            initialY = layoutParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            return true;

                        case MotionEvent.ACTION_UP:
                            // Example: pressed at raw x 100 and released at 106, so Xdiff is 6;
                            // with a similar Ydiff the release is taken as a tap.
                            int Xdiff = (int) (event.getRawX() - initialTouchX);
                            int Ydiff = (int) (event.getRawY() - initialTouchY);

                            // a release with almost no movement counts as a tap
                            if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                                if (isSearchShowing()) {
                                    showBubblePanel();
                                }
                            }

                            // MOVE has already updated posX and posY, so a tap saves the position
                            // unchanged.
                            prefs.setQuickSearchPosition(posX, posY);
                            return true;

                        case MotionEvent.ACTION_MOVE:

                            // Example: start x 40, finger moves 30 px left (delta -30): 40 - (-30)
                            // = 70, placing the window 30 px farther from the right edge so it
                            // follows the finger. y adds its delta because it is measured from the
                            // top.
                            layoutParams.x = initialX - Math.round((event.getRawX() - initialTouchX));
                            layoutParams.y = initialY + Math.round((event.getRawY() - initialTouchY));

                            windowManager.updateViewLayout(rootView, layoutParams);

                            posX = layoutParams.x;
                            posY = layoutParams.y;

                            return true;
                    }
                    return false;
                }
            });

            // Marks the overlay enabled, so the boot receiver starts it again after a reboot.
            prefs.setQuickSearch(true);

            ScreenTracker screenTracker = new ScreenTracker(this);
            screenTracker.logScreenView(getString(StringRes2.quickSearchScreenName));

        } catch (Exception e) {
            // A failure at any step, such as a refused addView, is only printed, and any fields
            // that step would have set stay unset.
            e.printStackTrace();
        }
    }

    void submitSearch() {

        // Read before showSearchPanel and the final clear so the typed text is kept.
        String input = searchInput.getText().toString();

        showSearchPanel();
        prefs.setSharedWord(input);

        // When active is false, Main is started with the word as ACTION_SEND text; when it is
        // true, a local TEXT_QUICK_SEARCH broadcast is sent with no extras, so the word is passed
        // on only through setSharedWord.
        boolean active = prefs.getActive();
        Log.i(logTag, String.valueOf(active));

        if (!active) {
            Intent intent = new Intent(QuickSearchService.this, Main.class);
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("quick_search", "yes");
            intent.putExtra(Intent.EXTRA_TEXT, input);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            startActivity(intent);
        } else {
            resultIntent = new Intent("TEXT_QUICK_SEARCH");
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }

        searchInput.setText("");
    }

    void showSearchPanel() {

        searchView.setVisibility(View.VISIBLE);
        bubbleView.setVisibility(View.GONE);
        // bubbleView shares rootView's window, so its token identifies the overlay window whose
        // keyboard is hidden.
        hideKeyboard();
        // layoutParams is replaced rather than edited, so the search window becomes focusable
        // again at the stored posX and posY.
        buildSearchLayoutParams();
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    void showBubblePanel() {

        searchView.setVisibility(View.GONE);
        bubbleView.setVisibility(View.VISIBLE);
        // The bubble layout drops focus, so the keyboard cannot stay attached to it.
        buildBubbleLayoutParams();
        windowManager.updateViewLayout(rootView, layoutParams);

    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(bubbleView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view that addView refused (no overlay permission) has no parent, and removing it
        // would throw.
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        // Clears the enabled flag so a later boot does not restart the overlay.
        prefs.setQuickSearch(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startForegroundNotification();
        running = true;

        // START_STICKY asks the system to recreate the service after killing it. The intent passed
        // in is not read, so a null intent on restart changes nothing.
        return START_STICKY;

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Marks the service stopped when the user removes the app's task.
        running = false;
        super.onTaskRemoved(rootIntent);
    }


}
