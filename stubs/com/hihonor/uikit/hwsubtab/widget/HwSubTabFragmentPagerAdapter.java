// Stand-in for the phone maker's UI kit (hwsubtab): joins an HwSubTabWidget to an HwViewPager whose
// pages are fragments; selecting a tab shows its fragment's page and turning the page selects its
// tab.
package com.hihonor.uikit.hwsubtab.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabFragmentPagerAdapter extends HwPagerAdapter
        implements HwSubTabListener, HwViewPager.OnPageChangeListener {
    private final FragmentManager fragmentManager;
    private final HwViewPager viewPager;
    private final HwSubTabWidget subTabWidget;
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction curTransaction;

    public HwSubTabFragmentPagerAdapter(FragmentManager fm, HwViewPager viewPager, HwSubTabWidget subTabWidget) {
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.subTabWidget = subTabWidget;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null) {
            fragment.setArguments(args);
        }
        subTab.setSubTabListener(this);
        fragments.add(fragment);
        notifyDataSetChanged();
        subTabWidget.addSubTab(subTab, setSelected);
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            curTransaction.add(container.getId(), fragment, "hwsubtab:" + container.getId() + ":" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onSubTabSelected(HwSubTab subTab) {
        viewPager.setCurrentItem(subTab.getPosition());
    }

    @Override
    public void onSubTabUnselected(HwSubTab subTab) {
    }

    @Override
    public void onSubTabReselected(HwSubTab subTab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        subTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
