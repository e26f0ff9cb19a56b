/*
 * Starts a second animation, from the view's current height down to zero, lasting the touch
 * listener's animationDuration. The update listener applies each step to the layout params. The
 * end listener gets the same params and the original height, which it needs to put the view back.
 */
package swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * When the view has slid off, collapses its height to nothing; DismissEndListener then calls the
 * target and restores the view.
 */
public final class DismissAnimationListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener touchListener;

    @Override
    public final void onAnimationEnd(Animator animator) {
        ViewGroup.LayoutParams params = touchListener.view.getLayoutParams();
        // The height is read before the collapse starts, while the view still has its full size.
        int originalHeight = touchListener.view.getHeight();
        ValueAnimator collapse = ValueAnimator.ofInt(originalHeight, 0).setDuration(touchListener.animationDuration);
        collapse.addListener(new DismissEndListener(touchListener, params, originalHeight));
        collapse.addUpdateListener(new HeightUpdateListener(touchListener, params));
        collapse.start();
    }

    public DismissAnimationListener(final SwipeDismissTouchListener touchListener) {
        super();
        this.touchListener = touchListener;
    }
}
