/*
 * Robolectric tests of SwipeDismissTouchListener on a 400×100 view laid out at the top of a
 * 400×800 FrameLayout. The touch helper sends synthetic motion events through the parent. Each
 * test drives a long drag, a short drag or a reversed fling, then idles the main looper so the
 * animations finish. It checks how often the dismiss callback ran and that alpha, translation and
 * height are back to normal.
 */
package swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissTouchListenerTest {
    private FrameLayout parent;
    private View view;
    /**
     * Incremented by the dismiss callback; JUnit makes a new instance per test, so it starts each
     * test at 0.
     */
    private int dismissed;
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        view = new View(activity);
        parent.addView(view, new FrameLayout.LayoutParams(400, 100));
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The parent is measured and laid out by hand so the view has its 400-pixel width before
        // any touch arrives.
        parent.layout(0, 0, 400, 800);
        // As the README writes it: without setClickable the parent would send nothing after the
        // first touch.
        DismissTarget target = () -> v -> dismissed++;
        view.setClickable(true);
        view.setOnTouchListener(new SwipeDismissTouchListener(view, new DismissHandler(target)));
        downTime = SystemClock.uptimeMillis();
    }

    private void touch(int action, float x, long at) {
        // All events share downTime so they form one gesture; y = 50 falls inside the
        // 100-pixel-high view, and at is the offset in milliseconds, which sets the speed the
        // listener sees.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, 50, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }

    private void settle() {
        // Two seconds of looper time lets the dismiss or spring-back animations run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipePastHalfTheWidthDismissesOnceAndRestoresTheView() {
        touch(MotionEvent.ACTION_DOWN, 50, 0);
        touch(MotionEvent.ACTION_MOVE, 150, 500);
        // The finger moves 250 px, from 50 to 300, which is more than half of the 400-px width.
        touch(MotionEvent.ACTION_MOVE, 300, 1000);
        touch(MotionEvent.ACTION_UP, 300, 1500);
        settle();
        assertEquals(1, dismissed);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationX(), 0f);
        // 100 is the layout height set in setUp, so the view must end at its original size after
        // the dismiss.
        assertEquals(100, view.getLayoutParams().height);
    }

    @Test
    public void shortDragSpringsBack() {
        touch(MotionEvent.ACTION_DOWN, 50, 0);
        touch(MotionEvent.ACTION_MOVE, 120, 500);
        // 0.65 fits alpha falling linearly to 0 over half the width: 1 − 70/200 for the 70-px drag
        // from 50 to 120.
        assertEquals(0.65f, view.getAlpha(), 0.01f);
        touch(MotionEvent.ACTION_UP, 120, 1000);
        settle();
        assertEquals(0, dismissed);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationX(), 0f);
    }

    @Test
    public void flingAgainstTheDragDoesNotDismiss() {
        touch(MotionEvent.ACTION_DOWN, 50, 0);
        touch(MotionEvent.ACTION_MOVE, 150, 500);
        // The last moves run back 30 px every 10 ms, a fast leftward motion while the view is
        // still 40 px right of the start; that reversed fling, and an offset far below 200 px,
        // must both leave the view in place.
        touch(MotionEvent.ACTION_MOVE, 120, 510);
        touch(MotionEvent.ACTION_UP, 90, 520);
        settle();
        assertEquals(0, dismissed);
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
