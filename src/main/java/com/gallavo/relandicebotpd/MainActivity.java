/*
 * Builds the main screen from activity_main and keeps a tab strip and a ViewPager2 in step with
 * each other. Picking a tab goes through TabSelectedListener, and swiping a page goes through
 * PageChangeSyncListener. Both listeners get this activity and reach the two views through its
 * fields, which are assigned before the listeners are attached.
 */
package com.gallavo.relandicebotpd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.profit.MainPagerAdapter;
import app.profit.PageChangeSyncListener;
import app.profit.TabSelectedListener;

/**
 * The program's start: five tabs over a pager whose pages all stay alive, since the fragments
 * answer each other's events.
 */
public class MainActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        // With five pages, a limit of 4 keeps every page besides the current one created, so no
        // page is torn down on a swipe.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), getLifecycle()));
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        viewPager.registerOnPageChangeCallback(new PageChangeSyncListener(this));
    }
}
