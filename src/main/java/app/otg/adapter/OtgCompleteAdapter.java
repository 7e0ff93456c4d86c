/*
 * Builds the list rows of a migration report for one module type. The constructor keeps the
 * context's resources, then loadModules copies from the given list only the modules whose type
 * equals the requested type and whose sub-module count is zero; getCount and getView read that
 * filtered list. Each row shows the module's display name and a size on a card background chosen
 * by the row's place in the list. Depending on sizeMode, the size is either the total data size or
 * the part not yet transferred.
 */
package app.otg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.ViewFinder;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OtgCompleteAdapter extends BaseAdapter {
    public Context context;
    public Resources resources;
    /**
     * Compared only against 1 in getView: 1 selects the total size, and any other value selects
     * the total minus the current size.
     */
    public int sizeMode;
    /**
     * Filled by the constructor through loadModules; getCount and getView index into it.
     */
    public List<OtgModuleInfo> modules = new ArrayList<OtgModuleInfo>();

    public int moduleType;

    /**
     * OtgCompleteAdapter
     *
     * @param mContext          context
     * @param list              modules to filter
     * @param type              module type to show
     * @param mode              1 shows the total size, otherwise the remaining size
     */
    public OtgCompleteAdapter(Context mContext, List<OtgModuleInfo> list,
                              int type, int mode) {
        this.context = mContext;
        // With a null context, resources stays null, and getView then returns null for every row.
        if (mContext != null) {
            resources = mContext.getResources();
        }
        // Both fields are set before loadModules runs, because its filter reads moduleType.
        moduleType = type;
        sizeMode = mode;
        loadModules(list);
    }

    /**
     * Matches are appended without clearing, so a second call adds its entries after those of
     * earlier calls. A null or empty list only logs and leaves the list as it was.
     */
    public final void loadModules(List<OtgModuleInfo> list) {
        if (list == null || list.isEmpty()) {
            Logger.log("OtgMigrationCompleteAdapt", "initDataList: error");
            return;
        }
        Logger.logValues("OtgMigrationCompleteAdapt", "initDataList:",
            moduleType, "dataList:", list.size());
        for (Object object : list) {
            OtgModuleInfo otgModuleInfo = (OtgModuleInfo) object;
            if (otgModuleInfo.getType() == moduleType) {
                Logger.logValues("OtgMigrationCompleteAdapt", "otgModuleInfo.getType()",
                    otgModuleInfo.getType());
                // Only modules with no sub-modules are kept; a matching type with a nonzero count
                // is skipped.
                if (otgModuleInfo.getSubModuleNumber() == 0) {
                    Logger.log("OtgMigrationCompleteAdapt", "enter getSubModuleNumber is 0");
                    modules.add(otgModuleInfo);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= modules.size() || resources == null) {
            return null;
        }
        CompleteHolder holder = null;
        // A new row gets a holder stored as its view tag, and a recycled row reads the holder back
        // from the tag, so the two view lookups run once per inflated row.
        if (convertView == null) {
            holder = new CompleteHolder();
            convertView = LayoutInflater.from(context)
                .inflate(LayoutRes.otg_report_complete_item, parent, false);
            holder.setTitle((HwTextView) ViewFinder.findView(convertView, ResourceIds.title));
            holder.setSubTitle((HwTextView) ViewFinder.findView(convertView, ResourceIds.sub_title));
            convertView.setTag(holder);
        } else {
            holder = (CompleteHolder) convertView.getTag();
        }

        View view = ViewFinder.findView(convertView, ResourceIds.item_content);
        // The card shape depends on the row's place. A single row gets the single background; with
        // 3 rows, position 0 is top, 1 is middle and 2 is bottom.
        if (getCount() == 1) {
            view.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_top_background));
        } else if (position == getCount() - 1) {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_bottom_background));
        } else {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_middle_background));
        }

        OtgModuleInfo module = modules.get(position);

        String moduleTitle = "";
        // If the string id cannot be resolved, the title falls back to an empty string instead of
        // failing the row.
        try {
            moduleTitle = resources.getString(module.getDisplayNameStrId());
        } catch (Resources.NotFoundException e) {
            Logger.log("OtgMigrationCompleteAdapt", "enter NotFoundException");
        }
        holder.getTitle().setText(moduleTitle);

        // Sizes are formatted in short form and upper-cased with the default locale, so a unit
        // such as kB shows as KB. In the other mode, a total of 5000 bytes with a current size of
        // 2000 shows the 3000 bytes that remain.
        if (sizeMode == 1) {
            holder.getSubTitle().setText(Formatter.formatShortFileSize(
                context, module.getTotalDataSize()).toUpperCase(Locale.getDefault()));
        } else {
            holder.getSubTitle().setText(Formatter.formatShortFileSize(
                context, module.getTotalDataSize() - module.getCurDataSize())
                .toUpperCase(Locale.getDefault()));
        }
        return convertView;
    }

    /**
     * Caches one row's title and subtitle views so that recycled rows skip the view lookups.
     */
    public static class CompleteHolder {
        public HwTextView titleView;
        public HwTextView subTitleView;

        public HwTextView getTitle() {
            return titleView;
        }

        /**
         * Returns the view it stores, so a caller can set the view and use it in one expression.
         */
        public HwTextView setTitle(HwTextView titleView) {
            this.titleView = titleView;
            return titleView;
        }

        public HwTextView getSubTitle() {
            return subTitleView;
        }

        public HwTextView setSubTitle(HwTextView subTitleView) {
            this.subTitleView = subTitleView;
            return subTitleView;
        }
    }
}
