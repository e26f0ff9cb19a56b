/*
 * Supplies the five pages of a ViewPager2. The pager reads the page count from getItemCount and
 * calls createFragment for each position it needs, from 0 to 4.
 */
package app.profit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.gallavo.relandicebotpd.DiceBetFragment;
import com.gallavo.relandicebotpd.WalletTabFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    @Override
    public final int getItemCount() {
        // The count is fixed, so positions past 4 are never requested and the default branch
        // serves only position 4.
        return 5;
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DiceBetFragment();
            case 1:
                return new BetSettingsFragment();
            case 2:
                return new WalletTabFragment();
            case 3:
                return new ProfitFragment();
            default:
                // FragmentStateAdapter may destroy and rebuild pages, so every call returns a
                // fresh instance.
                return new TipFragment();
        }
    }

    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
