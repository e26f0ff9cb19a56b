/*
 * Handles tab clicks for the activity. Selecting a tab hides the soft keyboard and moves the pager
 * to that tab's position; unselect and reselect events do nothing.
 */
package app.profit;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.tabs.TabLayout;
import com.gallavo.relandicebotpd.MainActivity;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Close the soft keyboard when switching tabs
        imm.hideSoftInputFromWindow(activity.viewPager.getWindowToken(), 0);

        // Asking for the page already shown fires no new page-selected callback, so the tab and
        // page sync stops here.
        activity.viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // empty default (no action)
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // empty default (no action)
    }

    public TabSelectedListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
}
