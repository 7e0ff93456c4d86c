/*
 * Builds the rows of a list of modules that migrated successfully. Each row shows an icon, a name,
 * the success count and size, and a card background. The constructor runs classifyModules once.
 * That method keeps plain modules and folds the child entries of types 508 and 507 into their
 * parent entry, writing the child count into the success number and the summed child size over the
 * parent's current data size. getView reads those two values for every row, and only 508 and 507
 * rows show the status icon. Each row's click listener opens a further screen for those two types,
 * using a weakly held context.
 */
package app.otg.adapter;

import android.content.Context;
import android.content.Intent;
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
import app.resources.StringResourceIds;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import com.hihonor.android.clone.veldetro.activity.VeldeTroMigrationAppListSuccessActivity;
import com.hihonor.android.clone.veldetro.activity.VeldeTroMigrationDetailActivity;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 迁移报告页面的迁移成功数据展示适配器
 */
public class MigrationSuccessAdapter extends BaseAdapter {
    /**
     * Null when the constructor gets a null context; resources then stays null and getView returns
     * null.
     */
    public Context context = null;

    /**
     * Rows to show; classifyModules clears and refills it, and children of types 508 and 507 are
     * never added.
     */
    public List<OtgModuleInfo> modules = new ArrayList<>();

    public Resources resources = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param modules 迁移成功的数据
     */
    public MigrationSuccessAdapter(Context context, List<OtgModuleInfo> modules) {
        this.context = context;
        if (this.context != null) {
            resources = context.getResources();
        }
        classifyModules(modules);
    }

    // 将类型 508 和 507 的子模块的成功数量和大小汇总到各自的父模块
    public final void classifyModules(List<OtgModuleInfo> modules) {
        // A null or empty input returns early without clearing, so earlier rows remain.
        if (modules == null || modules.isEmpty()) {
            return;
        }
        this.modules.clear();
        OtgModuleInfo contactModule = null;
        int successMesgCount = 0;
        long successMesgSize = 0;
        OtgModuleInfo appModule = null;
        int successAppCount = 0;
        long successAppSize = 0;
        for (OtgModuleInfo module : modules) {
            // A 508 entry with sub-modules is taken as the parent, the last one if there are
            // several; each entry without sub-modules adds its current size and one to the count.
            if (module.getType() == 508) {
                if (module.getSubModuleNumber() > 0) {
                    contactModule = module;
                } else {
                    successMesgSize += module.getCurDataSize();
                    successMesgCount++;
                }
            } else if (module.getType() == 507) {
                // Example: three 507 children of 10, 20 and 30 bytes give count 3 and size 60 on
                // the 507 parent.
                if (module.getSubModuleNumber() == 0) {
                    successAppSize += module.getCurDataSize();
                    successAppCount++;
                } else {
                    appModule = module;
                }
            } else {
                this.modules.add(module);
            }
        }
        // The parent's own current data size is replaced, not added to; without a parent the child
        // sums are dropped.
        if (contactModule != null) {
            contactModule.setSuccessNumber(successMesgCount);
            contactModule.setCurDataSize(successMesgSize);
            this.modules.add(contactModule);
        }
        if (appModule != null) {
            appModule.setSuccessNumber(successAppCount);
            appModule.setCurDataSize(successAppSize);
            this.modules.add(appModule);
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) // 获得每行的 Item 项
    {
        // Returns null for a position past the end.
        return position < modules.size() ? modules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view is built for an out-of-range row.
        if (position >= modules.size()) {
            return null;
        }
        if (resources == null) {
            return null;
        }
        OtgModuleInfo moduleInfo = modules.get(position);
        String name;
        try {
            // An unknown string id yields an empty name, which the click listener also receives.
            name = resources.getString(moduleInfo.getDisplayNameStrId());
        } catch (Resources.NotFoundException e) {
            Logger.error("OtgMigrationSuccessAdapter", "NotFoundException");
            name = "";
        }
        OtgReportSuccessViewHolder holder;
        if (convertView == null) {
            holder = new OtgReportSuccessViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes.otg_report_success_item, parent, false);
            convertView.setOnClickListener(new OtgMigrationSuccessClickListener(moduleInfo.getType(), context, name));
            // The holder caches the four child views and is stored as the tag so the recycled
            // branch can read it back.
            holder.iconView = (HwImageView) ViewFinder.find(convertView, ResourceIds.imageview_icon);
            holder.nameView = (HwTextView) ViewFinder.find(convertView, ResourceIds.textview_module_name);
            holder.numberView = (HwTextView) ViewFinder.find(convertView, ResourceIds.textview_module_number);
            holder.statusView = (HwImageView) ViewFinder.find(convertView, ResourceIds.iv_status_left);
            convertView.setTag(holder);
        } else {
            // 复用的视图需绑定当前模块的点击事件
            convertView.setOnClickListener(new OtgMigrationSuccessClickListener(moduleInfo.getType(), context, name));
            holder = (OtgReportSuccessViewHolder) convertView.getTag();
        }
        View contentLayout = ViewFinder.find(convertView, ResourceIds.module_success_content_view);
        // Example with four rows: row 0 gets the top background, rows 1 and 2 the middle, row 3
        // the bottom; a lone row uses the single background.
        if (getCount() == 1) {
            contentLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            contentLayout.setBackground(context.getDrawable(DrawableRes.card_layout_top_background));
        } else if (position == getCount() - 1) {
            contentLayout.setBackground(context.getDrawable(DrawableRes.card_layout_bottom_background));
        } else {
            contentLayout.setBackground(context.getDrawable(DrawableRes.card_layout_middle_background));
        }
        holder.iconView.setImageResource(moduleInfo.getDrawableID());
        BaseActivity.setImageMirroring(holder.iconView);
        holder.nameView.setText(name);
        // All three branches set the same count and size text and differ only in whether the
        // status icon is shown; visibility is reset on each bind so recycled rows stay correct.
        if (moduleInfo.getType() == 508) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.numberView.setText(resources.getQuantityString(StringResourceIds.clone_selected_num_size, moduleInfo.getSuccessNumber(), moduleInfo.getSuccessNumber(), Formatter.formatShortFileSize(context, moduleInfo.getCurDataSize()).toUpperCase(Locale.getDefault())));
        } else if (moduleInfo.getType() == 507) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.numberView.setText(resources.getQuantityString(StringResourceIds.clone_selected_num_size, moduleInfo.getSuccessNumber(), moduleInfo.getSuccessNumber(), Formatter.formatShortFileSize(context, moduleInfo.getCurDataSize()).toUpperCase(Locale.getDefault())));
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.numberView.setText(resources.getQuantityString(StringResourceIds.clone_selected_num_size, moduleInfo.getSuccessNumber(), moduleInfo.getSuccessNumber(), Formatter.formatShortFileSize(context, moduleInfo.getCurDataSize()).toUpperCase(Locale.getDefault())));
        }
        return convertView;
    }

    public static class OtgReportSuccessViewHolder {
        public HwImageView iconView;
        public HwTextView nameView;
        public HwTextView numberView;
        public HwImageView statusView;
    }

    public static class OtgMigrationSuccessClickListener implements View.OnClickListener {
        public int clickType;
        /**
         * Held weakly so rows keep no strong reference to the context; onClick logs and returns if
         * it is gone.
         */
        public WeakReference<Context> contextRef;
        public String moduleName;

        public OtgMigrationSuccessClickListener(int type, Context context, String name) {
            clickType = type;
            contextRef = new WeakReference<>(context);
            moduleName = name;
        }

        @Override
        public void onClick(View view) {
            // Taps that come too fast after a previous one are ignored.
            if (AppUtils.isDoubleClick()) {
                Logger.error("OtgMigrationSuccessAdapter", "fast click return");
                return;
            }
            if (contextRef == null || contextRef.get() == null) {
                Logger.error("OtgMigrationSuccessAdapter", "refContext is null return");
                return;
            }
            if (clickType == 508) {
                Intent intent = new Intent(contextRef.get(), VeldeTroMigrationDetailActivity.class);
                intent.putExtra("module_type", 508);
                intent.putExtra("module_name", moduleName);
                // restore_result 1 is set only on this path. The 507 screen gets no extras.
                intent.putExtra("restore_result", 1);
                SafeActivityUtils.startActivitySafely(contextRef.get(), intent, "OtgMigrationSuccessAdapter");
            } else if (clickType == 507) {
                Logger.info("OtgMigrationSuccessAdapter", "startActivity : VeldeTroMigrationAppListSuccessActivity");
                Intent intent = new Intent(contextRef.get(), VeldeTroMigrationAppListSuccessActivity.class);
                SafeActivityUtils.startActivitySafely(contextRef.get(), intent, "OtgMigrationSuccessAdapter");
            }
        }
    }
}
