/*
 * Builds MainActivity through a full lifecycle and checks that its five tabs and five pager pages
 * follow each other in both directions. The main looper is idled after each change so queued
 * callbacks run before the check, and the activity is paused, stopped and destroyed at the end.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tabsAndPagerFollowEachOther() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(5, activity.tabLayout.getTabCount());
        assertEquals(5, activity.viewPager.getAdapter().getItemCount());

        activity.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.viewPager.getCurrentItem());

        // A false second argument jumps straight to page 1, with no smooth scroll to finish first.
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        controller.pause().stop().destroy();
    }
}
