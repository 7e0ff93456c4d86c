/*
 * Pages a fixed list of views in an HwViewPager, using the view at each position as its own page
 * object. instantiateItem adds the view to the container and destroyItem removes it.
 * isViewFromObject compares by identity, which works because instantiateItem returns the view
 * itself.
 */
package app.otg.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

import app.log.Logger;

public class ViewPagerAdapter extends HwPagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views == null) {
            return 0;
        } else {
            return views.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.logValue("ViewpagerAdapter", "onPageSelected: ", position);
        if (views == null) {
            return null;
        }
        if (position >= views.size()) {
            return null;
        }

        // Views are attached and tagged with their position only when the container is an
        // HwViewPager. A null list or an out-of-range position gives null instead.
        if (container instanceof HwViewPager) {
            View view = views.get(position);
            container.addView(view);
            view.setTag(position);
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views == null) {
            return;
        }
        if (position >= views.size()) {
            return;
        }
        if (container instanceof HwViewPager) {
            container.removeView(views.get(position));
        }
    }
}
