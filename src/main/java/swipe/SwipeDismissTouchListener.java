/*
 * Lets the user drag a view sideways to dismiss it. On down, onTouch records where the gesture
 * started. On move, it decides whether the gesture is a horizontal swipe and, while swiping, moves
 * and fades the view. On up, it either animates the view off-screen with a
 * DismissAnimationListener or animates it back. animateTo runs both animations, and the transient
 * fields hold one gesture's state until up or cancel resets them.
 */
package swipe;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Objects;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public long animationDuration;

    // Fixed properties
    public View view;
    public DismissCallback callback;
    public int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    public float downRawX, downRawY;
    public float deltaX;
    public boolean swiping;
    /**
     * Signed slop distance subtracted from the translation, so the view does not jump by the slop
     * when a swipe starts.
     */
    public int dismissOffset;

    public VelocityTracker velocityTracker;
    public Object token;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client about a successful dismissal of the view for which it was created.
     */
    public interface DismissCallback {
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given  view.
     *
     * @param view     The view to make dismissable.
     * @param callback The callback to trigger on dismissal events.
     */
    public SwipeDismissTouchListener(View view, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The platform's minimum fling speed is multiplied by 16; with a base of 50 px/s, the
        // threshold becomes 800.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.view = view;
        token = null;
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // offset because the view is translated during swipe
        motionEvent.offsetLocation(deltaX, 0);

        // getWidth returns 0 before layout, so the width is read again on each event until it is
        // at least 2.
        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                Objects.requireNonNull(callback);

                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
                // Returning false lets the view keep its own press and click handling until a
                // swipe is recognized.
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                animateTo(0, 1, null);
                velocityTracker.recycle();
                velocityTracker = null;
                deltaX = 0;
                downRawX = 0;
                downRawY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaRawX = motionEvent.getRawX() - downRawX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: with viewWidth 1000, the drag must pass 500 px (integer
                // division), and only once the move has been recognized as a swipe.
                if (Math.abs(deltaRawX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaRawX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaRawX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // A dismiss slides the view one full width toward the swipe side while fading it
                // to 0. A swipe that does not dismiss returns to translation 0 and full alpha.
                if (dismiss) {
                    // dismiss
                    animateTo(dismissRight ? viewWidth : -viewWidth, 0, new DismissAnimationListener(this));
                } else if (swiping) {
                    // cancel
                    animateTo(0, 1, null);
                }
                // Clears the per-gesture state so the next down starts fresh.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                deltaX = 0;
                downRawX = 0;
                downRawY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    return false;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaRawX = motionEvent.getRawX() - downRawX;
                float deltaRawY = motionEvent.getRawY() - downRawY;

                // A swipe starts once horizontal travel passes the slop and vertical travel stays
                // under half of it. With slop 16, dx 30 and dy 10 qualify, since 10 < 15.
                if (Math.abs(deltaRawX) > touchSlop && Math.abs(deltaRawY) < Math.abs(deltaRawX) / 2) {
                    swiping = true;
                    dismissOffset = (deltaRawX > 0 ? touchSlop : -touchSlop);
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // A copy of the event, turned into ACTION_CANCEL, clears the view's pressed
                    // state; the copy is recycled after use.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    deltaX = deltaRawX;
                    // With dx 30 and slop 16, the view moves 14 px, so it follows the finger from
                    // the point where the slop was crossed.
                    setTranslation(deltaRawX - dismissOffset);
                    // Alpha reaches 0 at half the width: with viewWidth 1000, dx 250 gives 0.5.
                    // The clamp keeps alpha within 0 to 1.
                    float alpha = 1 - 2 * Math.abs(deltaRawX) / viewWidth;
                    alpha = Math.max(0f, Math.min(1f, alpha));
                    this.view.setAlpha(alpha);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public float getTranslation() {
        return this.view.getTranslationX();
    }

    public void setTranslation(float translationX) {
        this.view.setTranslationX(translationX);
    }

    public final void animateTo(float endTranslation, float endAlpha, AnimatorListenerAdapter listener) {
        // Start values are read when the call is made, so a new animation continues from wherever
        // the view currently is.
        float startTranslation = getTranslation();
        float translationDelta = endTranslation - startTranslation;
        float startAlpha = view.getAlpha();
        float alphaDelta = endAlpha - startAlpha;

        // The animator runs a fraction from 0 to 1, and each frame maps it linearly onto the
        // translation and alpha deltas.
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        a.setDuration(animationDuration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setTranslation(startTranslation + valueAnimator.getAnimatedFraction() * translationDelta);
                view.setAlpha(startAlpha + valueAnimator.getAnimatedFraction() * alphaDelta);
            }
        });

        if (listener != null) {
            a.addListener(listener);
        }

        a.start();
    }
}
