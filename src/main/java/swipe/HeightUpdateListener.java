/*
 * Applies each animated value as the view's layout height, frame by frame.
 */
package swipe;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeDismissTouchListener touchListener;
    public final ViewGroup.LayoutParams params;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; setting the
        // params again requests a new layout.
        params.height = (Integer) valueAnimator.getAnimatedValue();
        touchListener.view.setLayoutParams(params);
    }

    public HeightUpdateListener(final SwipeDismissTouchListener touchListener, final ViewGroup.LayoutParams params) {
        super();
        this.touchListener = touchListener;
        this.params = params;
    }
}
