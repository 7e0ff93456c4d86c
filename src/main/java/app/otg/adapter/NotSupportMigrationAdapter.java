/*
 * Supplies rows for a list of modules whose apps are shown as not supported for migration, and
 * each row shows an icon and an app name. The constructor fills the module list from the caller's
 * list. When that list is null or empty it uses VeldeTroState's completed modules instead, and it
 * drops the first entry when that entry matches a fixed package name. getItemViewType picks one of
 * four row shapes by position, so the first, last and only rows get their own layouts. getView
 * inflates the matching layout, fills it through IntroViewHolder, and takes icons first from byte
 * arrays cached in a file in the app cache directory, keyed by app name.
 */
package app.otg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.Logger;
import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.veldetro.VeldeTroState;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.ViewFinder;

public class NotSupportMigrationAdapter extends BaseAdapter {
    /**
     * Row type codes. The four that getItemViewType returns run from 0 to 3, so they stay below
     * the count from getViewTypeCount, as the list widget requires.
     */
    public final int viewTypeTop = 0;
    public final int viewTypeMiddle = 1;
    public final int viewTypeBottom = 2;
    public final int viewTypeSingle = 3;
    public final int viewTypeReserved = 4;

    public Context context;
    public Resources resources = null;

    // key为App名称，value为app图标的byte[]
    public HashMap<String, byte[]> iconCache = new HashMap<>();

    /**
     * Rows in display order. The positions passed to getView, getItem and getItemViewType index
     * into this list.
     */
    public List<OtgModuleInfo> modules = new ArrayList<>();

    public NotSupportMigrationAdapter(Context context, List<OtgModuleInfo> notSupportMigrationList) {
        this.context = context;
        if (context != null) {
            resources = context.getResources();
            // Replaces the empty default map. getView checks the map for null before using it, so
            // a null result only skips the cached-icon path.
            iconCache = FileUtils.readMapFromFile(context.getCacheDir() + "/temp_app_icon_map.txt");
        } else {
            Logger.error("OtgNotSupportMigrationReminderAdapter", "context or notSupportMigrationList is null");
            // Returning here leaves modules empty, so getCount gives 0 and no rows are drawn.
            return;
        }

        // A null or empty list falls back to the completed modules held by VeldeTroState.
        if (notSupportMigrationList != null && !notSupportMigrationList.isEmpty()) {
            modules.addAll(notSupportMigrationList);
        } else {
            List<OtgModuleInfo> failedMigrateList = VeldeTroState.getInstance().getCompletedModules();
            if (failedMigrateList != null && !failedMigrateList.isEmpty()) {
                modules.addAll(failedMigrateList);
            }
        }

        // Only the first entry is checked and removed, so a matching entry further down stays. The
        // isEmpty test keeps get(0) from throwing on an empty list.
        if (!modules.isEmpty() && "com.tencent.mm".equals(modules.get(0).getPackageName())) {
            modules.remove(0);
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three modules, positions 0, 1 and 2 get top, middle and bottom. With two
        // modules they get top then bottom, and a single module gets single. Every inner position
        // keeps the middle default.
        int type = viewTypeMiddle;
        if (modules.size() == 1) {
            type = viewTypeSingle;
        } else if (position == 0) {
            type = viewTypeTop;
        } else if (position == getCount() - 1) {
            type = viewTypeBottom;
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        if (modules.size() <= position) {
            return null;
        }
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated on each call and the passed-in view is replaced, so a row's
        // layout always matches its current type. Only the middle layout gets the holder stored as
        // its tag.
        IntroViewHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
            case viewTypeTop:
                view = LayoutInflater.from(context).inflate(LayoutRes.otg_item_not_support_migration_intro_top, parent, false);
                holder = new IntroViewHolder();
                holder.bindViews(context, view);
                break;
            case viewTypeMiddle:
                view = LayoutInflater.from(context).inflate(LayoutRes.otg_item_not_support_migration_intro, parent, false);
                holder = new IntroViewHolder();
                holder.bindViews(context, view);
                view.setTag(holder);
                break;
            case viewTypeBottom:
                view = LayoutInflater.from(context).inflate(LayoutRes.otg_item_not_support_migration_intro_bottom, parent, false);
                holder = new IntroViewHolder();
                holder.bindViews(context, view);
                break;
            case viewTypeSingle:
                view = LayoutInflater.from(context).inflate(LayoutRes.otg_item_not_support_migration_intro_single, parent, false);
                holder = new IntroViewHolder();
                holder.bindViews(context, view);
                break;
            default:
                break;
        }

        // holder stays null only for a type outside the four cases, and then the passed-in view is
        // returned unfilled. The size check covers a position past the end.
        if (holder != null && modules.size() > position) {
            OtgModuleInfo info = modules.get(position);
            // Icons are tried in this order: cached bytes for the app name, then the icon URL
            // loaded by Glide with the default drawable as placeholder, then the default drawable
            // alone.
            if (iconCache != null && iconCache.containsKey(info.getAppName())) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(iconCache.get(info.getAppName()));
                IntroViewHolder.getIcon(holder).setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(info.getAppIconUrl())) {
                Glide.with(context).load(info.getAppIconUrl()).placeholder(DrawableRes.ic_list_app_data)
                    .into(IntroViewHolder.getIcon(holder));
            } else {
                IntroViewHolder.getIcon(holder).setImageResource(DrawableRes.ic_list_app_data);
            }
            IntroViewHolder.getTitle(holder).setText(info.getAppName());
            // The description line is hidden, so each row shows only its icon and name.
            IntroViewHolder.getContent(holder).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the three views looked up in one row layout. The static getters read them back from a
     * given holder.
     */
    public static class IntroViewHolder {
        public HwImageView icon;
        public HwTextView title;
        public HwTextView content;

        public static HwImageView getIcon(IntroViewHolder holder) {
            return holder.icon;
        }

        public static HwTextView getTitle(IntroViewHolder holder) {
            return holder.title;
        }

        public static HwTextView getContent(IntroViewHolder holder) {
            return holder.content;
        }

        public void bindViews(Context context, View view) {
            // With no view or no context it returns before any lookup, leaving all three fields
            // null.
            if (view == null || context == null) {
                return;
            }
            icon = (HwImageView) ViewFinder.findView(view, ResourceIds.app_logo);
            title = (HwTextView) ViewFinder.findView(view, ResourceIds.migration_intro_title);
            content = (HwTextView) ViewFinder.findView(view, ResourceIds.migration_intro_content);
        }
    }
}
