/*
 * Only stores the target passed to its constructor; the class body declares no other member.
 */
package swipe;

/**
 * The callback that DismissEndListener expects: it hands the dismissed view to the target.
 */
public final class DismissHandler implements SwipeDismissTouchListener.DismissCallback {
    public final DismissTarget target;

    public DismissHandler(final DismissTarget target) {
        super();
        this.target = target;
    }
}
