/*
 * Stretches or squeezes a view horizontally as a back gesture progresses, then slides it off to
 * one side or resets its scale. onBackProgressed derives the swipe direction from the event's edge
 * and passes it, with the caller's gravity value swipeEdge, to applySlideProgress. That method
 * sets the view's pivot and scale and counter-scales its children. animateFinish translates the
 * view off screen and then resets it; animateCancel animates every scale back to 1. Gesture state
 * is held in BaseBackHelper, so beginBackProgress must come before updates.
 */
package app.backgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import app.animation.AnimationUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.res.dimen;

public class SlideBackHelper extends BaseBackHelper {

    /**
     * horizontalShift is how far the view shrinks at full progress on the non-forward edge, and
     * horizontalOffset is how far it stretches on the forward edge; both are divided by the width.
     */
    private final float horizontalShift;
    private final float horizontalOffset;
    private final float verticalShift;

    public SlideBackHelper(View forView) {
        super(forView);

        Resources resources = view.getResources();
        horizontalShift = resources.getDimension(dimen.slideHorizontalShift);
        horizontalOffset = resources.getDimension(dimen.slideHorizontalOffset);
        verticalShift = resources.getDimension(dimen.slideVerticalShift);
    }

    /**
     * Relative values are resolved first; for example, Gravity.START in a right-to-left layout
     * becomes RIGHT, so a LEFT check on it returns false.
     */
    private boolean hasGravityFlag(int gravity, int flag) {
        // True only when every bit of flag is set in the value GravityCompat.getAbsoluteGravity returns for
        // gravity and the view's layout direction.
        return (GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view)) & flag) == flag;
    }

    /**
     * A true flag picks the left margin and false the right; layout params without margins give 0.
     */
    private int getSideMargin(boolean isStartOriented) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            return isStartOriented ? marginLayoutParams.leftMargin : marginLayoutParams.rightMargin;
        }
        return 0;
    }

    public void animateCancel() {
        if (super.onCancelBackProgress() == null) {
            return;
        }

        // Children get both X and Y scale reset because applySlideProgress changes both on each
        // child.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f));

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_X, 1f),
                        ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1f));
            }
        }

        animatorSet.setDuration(restoreDuration);
        animatorSet.start();
    }

    public void animateFinish(
            BackEventCompat backEvent,
            int swipeEdge,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        // Captured here so the end listener can reset the view with the same direction the gesture
        // used.
        boolean isForwardSwipe = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;

        boolean isEndAligned = hasGravityFlag(swipeEdge, Gravity.LEFT);
        // Example: width 400, scaleX 0.9 and a side margin of 16 give 376, which is negated for a
        // left-aligned view so that it leaves to the left.
        float endX = view.getWidth() * view.getScaleX() + getSideMargin(isEndAligned);
        endX = isEndAligned ? -endX : endX;

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, endX);

        // The caller's update listener is called on each frame of the translation.
        if (updateListener != null) {
            xAnimator.addUpdateListener(updateListener);
        }
        xAnimator.setInterpolator(new FastOutSlowInInterpolator());
        xAnimator.setDuration(
                AnimationUtils.lerp(maxDuration, minDuration, backEvent.getProgress()));

        xAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the slide the view's translation and scale return to rest,
                        // matching progress 0.
                        view.setTranslationX(0);
                        applySlideProgress(0f, isForwardSwipe, swipeEdge);
                    }
                });

        if (listener != null) {
            xAnimator.addListener(listener);
        }
        xAnimator.start();
    }

    public void beginBackProgress(BackEventCompat backEvent) {
        super.onStartBackProgress(backEvent);
    }

    public void applySlideProgress(float progress, boolean useForwardProgress, int swipeEdge) {
        progress = interpolate(progress);
        boolean isEndAligned = hasGravityFlag(swipeEdge, Gravity.LEFT);
        // True when the swipe edge and the gravity side agree: a left-edge swipe on a left-aligned
        // view, or a non-left swipe on a view not aligned left.
        boolean isForwardEdge = useForwardProgress == isEndAligned;

        int viewWidth = this.view.getWidth();
        int viewHeight = this.view.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        float xScaleFactor = this.horizontalShift / viewWidth;
        float xOffsetScaleFactor = this.horizontalOffset / viewWidth;
        float yScaleFactor = this.verticalShift / viewHeight;

        // A left-aligned view scales about its left edge, and any other view about its right edge.
        view.setPivotX(isEndAligned ? 0 : viewWidth);

        // Example on a 400-pixel width: offset 8 gives +0.02 (stretch to 1.02 at full progress) on
        // the forward edge, while shift 24 gives -0.06 (shrink to 0.94) otherwise.
        xScaleFactor = isForwardEdge ? xOffsetScaleFactor : - xScaleFactor;
        xScaleFactor = AnimationUtils.lerp(0, xScaleFactor, progress);

        view.setScaleX(1f + xScaleFactor);

        yScaleFactor = AnimationUtils.lerp(0, yScaleFactor, progress);
        view.setScaleY(1f - yScaleFactor);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                // In child coordinates, viewWidth minus the child's left is the parent's right
                // edge and minus its left is the parent's left edge, so children pivot on the
                // parent edge opposite the parent's own pivot.
                childView.setPivotX(isEndAligned ? viewWidth - childView.getRight() + childView.getWidth() : -childView.getLeft());
                //noinspection SuspiciousNameCombination
                childView.setPivotY(-childView.getTop());

                // On the forward edge each child shrinks by the same fraction the parent
                // stretches; otherwise its X scale stays 1.
                float maskXScale = isForwardEdge ? (1f - xScaleFactor) : 1f;
                // The parent's Y scale times this value equals (1 + xScaleFactor) * maskXScale,
                // the child's total X scale, so content scales evenly in both axes; a parent Y
                // scale of zero falls back to 1.
                float maskYScale = 1f - yScaleFactor != 0 ? ((1f + xScaleFactor) / (1f - yScaleFactor)) * maskXScale : 1f;

                childView.setScaleX(maskXScale);
                childView.setScaleY(maskYScale);

            }
        }

    }

    public void onBackProgressed(BackEventCompat backEvent, int swipeEdge) {
        BackEventCompat updatedBackEvent = super.onUpdateBackProgress(backEvent);
        // Null means no gesture was started: the event is kept, but nothing is drawn for it.
        if (updatedBackEvent == null) {
            return;
        }

        // A swipe from the left edge counts as forward; any other edge does not.
        boolean useForwardProgress =
                backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
        applySlideProgress(backEvent.getProgress(), useForwardProgress, swipeEdge);
    }

}
