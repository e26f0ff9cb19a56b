/*
 * When a dismiss animation ends, reports the dismissed view to the listener reached through the
 * touch listener's callback. It then restores the view's alpha, translation and height so the view
 * can be shown again.
 */
package swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class DismissEndListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener touchListener;
    public final ViewGroup.LayoutParams params;
    public final int originalHeight;

    @Override
    public final void onAnimationEnd(Animator animator) {
        SwipeDismissTouchListener.DismissCallback callback = touchListener.callback;
        View dismissedView = touchListener.view;
        // The callback must be a DismissHandler, or this cast throws ClassCastException.
        DismissHandler handler = (DismissHandler) callback;
        if (handler.target.getOnDismissListener() != null) {
            handler.target.getOnDismissListener().onClick(dismissedView);
        }
        // Reset view presentation
        touchListener.view.setAlpha(1f);
        touchListener.view.setTranslationX(0);
        // Puts back the height captured before the collapse, using the same params object.
        params.height = originalHeight;
        touchListener.view.setLayoutParams(params);
    }

    public DismissEndListener(final SwipeDismissTouchListener touchListener, final ViewGroup.LayoutParams params, final int originalHeight) {
        super();
        this.touchListener = touchListener;
        this.params = params;
        this.originalHeight = originalHeight;
    }
}
