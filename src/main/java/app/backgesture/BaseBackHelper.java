/*
 * Base for back-gesture animation helpers tied to one view. The constructor reads an interpolator
 * and three durations from theme attributes. Subclasses send gesture callbacks through the
 * protected start, update and cancel methods, which track the current gesture's event. Subclasses
 * then use interpolate to shape raw progress, and use the durations to time their finish, restore
 * and cancel animations.
 */
package app.backgesture;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.res.attr;

/**
 * Holds one back gesture at a time. currentBackEvent is set by onStartBackProgress and cleared by
 * onCancelBackProgress or completeBackProgress, so those return null when no gesture is in
 * progress.
 */
public abstract class BaseBackHelper {

    protected final View view;

    private final TimeInterpolator interpolator;

    /**
     * Subclasses pass maxDuration and minDuration to AnimationUtils.lerp with the gesture's
     * progress, so a longer swipe gives a shorter closing animation; with the fallback values 300
     * and 150, progress 0.5 lands midway at about 225.
     */
    protected final int maxDuration;
    protected final int minDuration;
    protected final int restoreDuration;

    private BackEventCompat currentBackEvent;

    public BaseBackHelper(View forView) {
        view = forView;

        Context context = view.getContext();
        // Each lookup's last argument is the default it is given, used for the interpolator and
        // the three durations.
        interpolator =
                MotionUtils.resolveInterpolator(
                        context, attr.backInterpolator, PathInterpolatorCompat.create(0, 0, 0, 1));
        maxDuration = MotionUtils.resolveInteger(context, attr.backDurationMax, 300);
        minDuration = MotionUtils.resolveInteger(context, attr.backDurationMin, 150);
        restoreDuration = MotionUtils.resolveInteger(context, attr.backDurationRestore, 100);
    }

    public float interpolate(float input) {
        return interpolator.getInterpolation(input);
    }

    /**
     * A missing gesture only logs a warning instead of throwing, then falls through and returns
     * null so callers can skip their cancel animation.
     */
    protected BackEventCompat onCancelBackProgress() {
        if (currentBackEvent == null) {
            Log.w(
                    "MaterialBackHelper",
                    "Must call startBackProgress() and updateBackProgress() before"
                            + " cancelBackProgress()");
        }

        BackEventCompat backEvent = currentBackEvent;
        currentBackEvent = null;
        return backEvent;
    }

    /**
     * Unlike onCancelBackProgress this is public and logs nothing; it ends the gesture and hands
     * back its last event, or null if none was tracked.
     */
    public BackEventCompat completeBackProgress() {
        BackEventCompat backEvent = currentBackEvent;
        currentBackEvent = null;
        return backEvent;
    }

    protected void onStartBackProgress(BackEventCompat backEvent) {
        this.currentBackEvent = backEvent;
    }

    protected BackEventCompat onUpdateBackProgress(BackEventCompat backEvent) {
        if (currentBackEvent == null) {
            Log.w("MaterialBackHelper", "Must call startBackProgress() before updateBackProgress()");
        }

        // Returns the previous event, so null means onStartBackProgress was skipped. The new event
        // is stored anyway.
        BackEventCompat lastBackEvent = currentBackEvent;
        currentBackEvent = backEvent;
        return lastBackEvent;
    }
}
