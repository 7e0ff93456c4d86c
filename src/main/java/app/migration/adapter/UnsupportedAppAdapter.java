/*
 * Supplies list rows for a list of AppLeafModule entries, each row showing the app's icon and
 * name. getView picks one of four row layouts from the row's position and the item count. A lone
 * item gets a single card, the first row gets only top rounded corners, and the last row gets
 * bottom corners unless bottomLayoutEnabled is set. Each call inflates a fresh row and never
 * reuses the recycled view passed in.
 */
package app.migration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.backup.module2.AppLeafModule;
import app.icon.AppIconLoader;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.ViewFinder;

import java.util.List;

public class UnsupportedAppAdapter extends BaseAdapter {
    public Context context;
    public List<AppLeafModule> apps;
    /**
     * When true, the last row of a multi-item list uses the plain layout instead of the
     * bottom-corner layout.
     */
    public boolean bottomLayoutEnabled;

    public UnsupportedAppAdapter(Context context, List<AppLeafModule> appLeafModules, boolean enabled) {
        this.context = context;
        this.apps = appLeafModules;
        this.bottomLayoutEnabled = enabled;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield Boolean false rather than null or an exception, so callers
        // must check the type before casting to AppLeafModule.
        if (position < 0 || position >= apps.size()) {
            return false;
        }
        return apps.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and change if items are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        View view = null;
        // The convertView argument v is ignored, so a new row and holder are built on every call.
        ViewHolder holder = new ViewHolder();
        //判断app的个数，若只有一个，需要将view内容全部展示
        if (getCount() == 1) {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_not_support_app_single, null);
        } else {
            //当position为0的时候，只展示上圆角，不展示下圆角
            if (position == 0) {
                view = LayoutInflater.from(context).inflate(LayoutRes.item_not_support_app_top, null);
            } else if (position == (getCount() - 1) && !bottomLayoutEnabled) {
                view = LayoutInflater.from(context).inflate(LayoutRes.item_not_support_app_bottom, null);
            } else {
                view = LayoutInflater.from(context).inflate(LayoutRes.item_not_support_app, null);
            }
        }
        ViewHolder.setLogoView(holder, (HwImageView) ViewFinder.findView(view, ResourceIds.app_logo));
        ViewHolder.setNameView(holder, (HwTextView) ViewFinder.findView(view, ResourceIds.app_name));
        // Guards against an out-of-range position. In that case the inflated row is returned
        // without its icon or name filled in.
        if (position >= 0 && position < apps.size()) {
            AppLeafModule appLeafModule = apps.get(position);
            ViewHolder.getLogoView(holder).setVisibility(View.VISIBLE);
            ViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
            //设置logo
            ViewHolder.getLogoView(holder).setImageDrawable(AppIconLoader.loadIcon(context, appLeafModule.getPackageName()));
            //设置应用名称
            ViewHolder.getNameView(holder).setText(appLeafModule.getAppName());
        }
        return view;
    }

    /**
     * Holds the two row views. The static accessors take the holder explicitly, and each setter
     * returns the view it stores.
     */
    public static class ViewHolder {
        public HwImageView logoView;
        public HwTextView nameView;

        public static HwImageView getLogoView(ViewHolder viewHolder) {
            return viewHolder.logoView;
        }

        public static HwImageView setLogoView(ViewHolder viewHolder, HwImageView hwImageView) {
            viewHolder.logoView = hwImageView;
            return hwImageView;
        }

        public static HwTextView getNameView(ViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        public static HwTextView setNameView(ViewHolder viewHolder, HwTextView hwTextView) {
            viewHolder.nameView = hwTextView;
            return hwTextView;
        }

        public ViewHolder() {

        }
    }
}
