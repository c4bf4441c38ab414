/*
 * Shrinks a view toward its bottom edge as a back gesture progresses, then either slides it down
 * out of view or scales it back. onBackProgressed stores each event through the base class and
 * passes its progress to applyScaleProgress. That method scales the view and counter-scales each
 * direct child vertically. animateFinish, animateRestore and animateCancel end the gesture with a
 * downward translation or a return to scale 1. beginBackProgress has to run first: without it the
 * first update is stored but not drawn.
 */
package app.backgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;

import app.animation.AnimationUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.res.dimen;

public class ScaleBackHelper extends BaseBackHelper {

    /**
     * Both shifts are absolute pixel amounts the view shrinks by at full progress;
     * applyScaleProgress divides them by the view's width and height to get scale fractions.
     */
    private final float horizontalShift;
    private final float verticalShift;

    public ScaleBackHelper(View forView) {
        super(forView);

        Resources resources = view.getResources();
        horizontalShift = resources.getDimension(dimen.scaleHorizontalShift);
        verticalShift = resources.getDimension(dimen.scaleVerticalShift);
    }

    /**
     * Children get only their Y scale reset because applyScaleProgress changes only the children's
     * Y scale.
     */
    private Animator createRestoreAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f));

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1f));
            }
        }

        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        return animatorSet;
    }

    public void animateCancel() {
        if (super.onCancelBackProgress() == null) {
            return;
        }

        Animator animator = createRestoreAnimator();
        animator.setDuration(restoreDuration);
        animator.start();
    }

    public void animateFinish(
            BackEventCompat backEvent, Animator.AnimatorListener listener) {
        // With the pivot at the bottom, the scaled view spans from height*(1-scaleY) down to
        // height, so shifting it by height*scaleY puts its top exactly at the original bottom
        // edge.
        float translationYValue = this.view.getHeight() * this.view.getScaleY();

        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationYValue);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(
                AnimationUtils.lerp(maxDuration, minDuration, backEvent.getProgress()));

        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the slide ends, translation and scale go back to rest so the view
                        // can be shown again unchanged.
                        view.setTranslationY(0);
                        applyScaleProgress(0f);
                    }
                });

        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Runs whether or not a gesture is tracked and leaves the stored event as it is, unlike
     * animateCancel.
     */
    public void animateRestore(
            BackEventCompat backEvent, Animator.AnimatorListener listener) {
        Animator animator = createRestoreAnimator();
        animator.setDuration(AnimationUtils.lerp(maxDuration, minDuration, backEvent.getProgress()));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void beginBackProgress(BackEventCompat backEvent) {
        super.onStartBackProgress(backEvent);
    }

    public void applyScaleProgress(float progress) {
        progress = interpolate(progress);
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // Before layout the size is zero, and returning here avoids dividing by zero in the scale
        // fractions below.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Example: horizontalShift 24 on a 480-pixel-wide view gives 0.05, so at interpolated
        // progress 0.5 the view's X scale becomes 0.975.
        float xScaleFactor = horizontalShift / viewWidth;
        float yScaleFactor = verticalShift / viewHeight;
        xScaleFactor = AnimationUtils.lerp(0f, xScaleFactor, progress);
        yScaleFactor = AnimationUtils.lerp(0f, yScaleFactor, progress);

        view.setScaleX(1f - xScaleFactor);
        // A pivot at the bottom edge keeps the bottom fixed while the top moves down.
        view.setPivotY(viewHeight);
        view.setScaleY(1f - yScaleFactor);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);

                //noinspection SuspiciousNameCombination
                childView.setPivotY(-childView.getTop());

                // The parent's Y scale times this child scale equals 1 - xScaleFactor, so child
                // content shrinks evenly in both axes instead of being squashed; a parent Y scale
                // of zero falls back to 1.
                float maskYScale = 1f - yScaleFactor != 0 ? (1f - xScaleFactor) / (1f - yScaleFactor) : 1f;
                childView.setScaleY(maskYScale);
            }
        }

    }

    public void onBackProgressed(BackEventCompat backEvent) {
        BackEventCompat updatedBackEvent = super.onUpdateBackProgress(backEvent);
        // Null means beginBackProgress was skipped: the event is now stored, but this update draws
        // nothing.
        if (updatedBackEvent == null) {
            return;
        }
        applyScaleProgress(backEvent.getProgress());
    }

}
