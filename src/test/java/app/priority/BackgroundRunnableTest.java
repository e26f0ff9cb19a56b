/*
 * Checks that BackgroundRunnable lowers the running thread's priority before calling the wrapped
 * task. The task records its own priority, which is compared after join.
 */
package app.priority;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRunnableTest {
    @Test
    public void runsTheTaskAtBackgroundPriority() throws Exception {
        // MIN_VALUE means "never ran", so a task that did not run fails the test rather than
        // passing by chance.
        AtomicInteger seen = new AtomicInteger(Integer.MIN_VALUE);
        Thread thread = new Thread(new BackgroundRunnable(
                () -> seen.set(Process.getThreadPriority(Process.myTid()))));
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen.get());
    }
}
