package com.quamevo.camera.fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab listener that leaves only onTabSelected to implement.
 */
public abstract class AbstractTabSelectedListener implements TabLayout.OnTabSelectedListener {

    /**
     * Unselect and reselect are ignored, so a tap on the current tab does nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
