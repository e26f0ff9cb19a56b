/*
 * Keeps the activity's TabLayout in step with the pager: each page selection selects the tab at
 * the same position.
 */
package app.profit;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.gallavo.relandicebotpd.MainActivity;

public final class PageChangeSyncListener extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;

    @Override
    public final void onPageSelected(int position) {

        TabLayout tabLayout = activity.tabLayout;
        // If that tab is already selected, TabLayout reports a reselection rather than a new
        // selection.
        tabLayout.selectTab(tabLayout.getTabAt(position), true);

    }

    public PageChangeSyncListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
}
