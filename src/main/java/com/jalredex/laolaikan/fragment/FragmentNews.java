/*
 * Builds a swipeable news screen: a ViewPager whose pages are all FragmentWeb, one per string
 * resource returned by tabs(), with a SmartTabLayout strip showing each title. The view is a plain
 * layout inflate, and onViewCreated builds the page list and binds the tab strip to the pager.
 */
package com.jalredex.laolaikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.common.utils.LogUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Fragment资讯
 */
public class FragmentNews extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_news, container, false);
    }

    /**
     * onViewCreated iterates whatever this returns, so it controls which tabs appear; here it
     * delegates to tab10.
     */
    public int[] tabs() {
        return tab10();
    }

    /**
     * Returns eleven string ids, and their order is the tab order from left to right.
     */
    public static int[] tab10() {
        return new int[]{
                R.string.tab_0,
                R.string.tab_1,
                R.string.tab_3,
                R.string.tab_5,
                R.string.tab_7,
                R.string.tab_8,
                R.string.tab_9,
                R.string.tab_10,
                R.string.tab_12,
                R.string.tab_14,
                R.string.tab_15,
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager vpContainer = view.findViewById(R.id.viewpager);
        SmartTabLayout stlTabs = view.findViewById(R.id.viewpagertab);

        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        for (int tab : tabs()) {
            LogUtils.e(tab);
            // Each page is titled with the resolved string and built from FragmentWeb. No argument
            // bundle is passed here, so the pages differ only by title.
            pages.add(FragmentPagerItem.of(getString(tab), FragmentWeb.class));
        }

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        vpContainer.setAdapter(adapter);
        // The tab strip is bound after the adapter is set, because it builds its tabs from the
        // adapter's page titles.
        stlTabs.setViewPager(vpContainer);
    }
}
