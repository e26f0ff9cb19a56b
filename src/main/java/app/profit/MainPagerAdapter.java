package app.profit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class MainPagerAdapter extends FragmentStateAdapter {
    @Override
    public final int getItemCount() {
        // Always five pages, so positions 0 to 4 are the only ones the tab and pager listeners can
        // pass.
        return 5;
    }

    @Override
    public final Fragment createFragment(int position) {
        return new Fragment();
    }

    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
