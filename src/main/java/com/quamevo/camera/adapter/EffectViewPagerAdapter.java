/*
 * Shows a list of ready-made views as ViewPager pages, using each view object itself as the page
 * key. A page is added to the container when the pager instantiates it and removed when the pager
 * destroys it.
 */
package com.quamevo.camera.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 用于滤镜和特效切换的 PagerAdapter
 * Use for switching PagerAdapter of filters and special effects {@link PagerAdapter}
 */
public final class EffectViewPagerAdapter extends PagerAdapter {

    private final List<View> mPages;

    public EffectViewPagerAdapter(List<View> pages) {
        this.mPages = pages;
    }

    @Override
    public final int getCount() {
        return mPages.size();
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is added directly, so it must have no parent at this point. Android's addView
        // throws if it is still attached elsewhere.
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // destroy and rebuild all pages from the list.
        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
