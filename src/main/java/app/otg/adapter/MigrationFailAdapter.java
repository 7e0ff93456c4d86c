/*
 * Builds the rows of a list of modules that failed to migrate. Each row shows an icon, a name, the
 * failed count and size, a reason and a card background. The constructor runs classifyModules
 * once. That method keeps plain modules as they are and folds the child entries of types 508 and
 * 507 into one parent entry per type, placed at the end of the list. getView then reads the fail
 * number and fail size set there. Each row gets a click listener that opens a further screen for
 * types 508 and 507 only, using a weakly held context.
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
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import com.hihonor.android.clone.veldetro.activity.VeldeTroMigrationDetailActivity;
import com.hihonor.android.clone.veldetro.activity.OtgNotMigratedAppActivity;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 迁移结束，迁移报告页面的迁移失败数据展示适配器
 */
public class MigrationFailAdapter extends BaseAdapter {
    /**
     * Null when the constructor gets a null context; resources then stays null and getView returns
     * null for every row.
     */
    public Context context = null;

    public Resources resources = null;

    /**
     * Rows to show, rebuilt by classifyModules; child entries of types 508 and 507 never appear
     * here, only their parents.
     */
    public List<OtgModuleInfo> modules = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param modules 失败的数据
     */
    public MigrationFailAdapter(Context context, List<OtgModuleInfo> modules) {
        this.context = context;
        if (this.context != null) {
            resources = context.getResources();
        }
        classifyModules(modules);
    }

    // 将类型 508 和 507 的子模块的失败数量和大小汇总到各自的父模块
    public final void classifyModules(List<OtgModuleInfo> modules) {
        // A null or empty input returns before the clear, so the rows from an earlier call are
        // kept.
        if (modules == null || modules.isEmpty()) {
            return;
        }
        this.modules.clear();
        // If several parents of one type appear, the last one seen wins; child sums are kept only
        // when a parent exists, otherwise they are dropped.
        OtgModuleInfo contactModule = null;
        int failMesgCount = 0;
        long failMesgSize = 0;
        OtgModuleInfo appModule = null;
        long failAppSize = 0;
        int failAppCount = 0;
        for (OtgModuleInfo module : modules) {
            // A 508 entry with sub-modules counts as the parent; the rest are children whose
            // untransferred size is summed.
            if (module.getType() == 508) {
                if (module.getSubModuleNumber() > 0) {
                    contactModule = module;
                } else {
                    // 未迁移的数据量，最小为0
                    long failSize = module.getTotalDataSize() - module.getCurDataSize();
                    // Example: total 100 and current 40 adds 60; total 50 and current 80 gives
                    // -30, clamped to 0, so these two children yield count 2 and size 60.
                    if (failSize <= 0) {
                        failSize = 0;
                    }
                    failMesgSize += failSize;
                    failMesgCount++;
                }
            } else if (module.getType() == 507) {
                if (module.getSubModuleNumber() == 0) {
                    // For 507 children the current data size, not the remainder, is what gets
                    // added to the failed size.
                    failAppSize += module.getCurDataSize();
                    failAppCount++;
                } else {
                    appModule = module;
                }
            } else {
                this.modules.add(module);
            }
        }
        // The parent objects passed in are changed in place, and parents are appended after all
        // plain modules, 508 before 507.
        if (contactModule != null) {
            contactModule.setFailNumber(failMesgCount);
            contactModule.setFailDataSize(failMesgSize);
            this.modules.add(contactModule);
        }
        if (appModule != null) {
            appModule.setFailNumber(failAppCount);
            appModule.setFailDataSize(failAppSize);
            this.modules.add(appModule);
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < modules.size() ? modules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever classifyModules rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view is built when the position is out of range or the constructor had no context.
        if (position >= modules.size() || resources == null) {
            return null;
        }
        int i = position;
        OtgModuleInfo moduleInfo = modules.get(i);
        String name;
        try {
            // A missing string resource falls back to an empty name, which also reaches the click
            // listener.
            name = resources.getString(moduleInfo.getDisplayNameStrId());
        } catch (Resources.NotFoundException e) {
            Logger.error("OtgMigrationFailAdapter", "NotFoundException");
            name = "";
        }
        OtgReportFailViewHolder holder;
        View resultView;
        // A new listener is set on every bind, both here and for recycled views. A recycled
        // row would otherwise open the module it showed before.
        if (convertView == null) {
            holder = new OtgReportFailViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes.otg_report_fail_item, parent, false);
            convertView.setOnClickListener(new OtgMigrationFailClickListener(moduleInfo.getType(), context, name));
            // Child views are looked up only on inflation; the holder is stored as the tag so the
            // recycled branch can read it back.
            holder.iconView = (HwImageView) ViewFinder.find(convertView, ResourceIds.imageview_icon);
            holder.nameView = (HwTextView) ViewFinder.find(convertView, ResourceIds.textview_module_name);
            holder.numberView = (HwTextView) ViewFinder.find(convertView, ResourceIds.textview_module_number);
            holder.statusView = (HwImageView) ViewFinder.find(convertView, ResourceIds.iv_status_left);
            holder.reasonView = (HwTextView) ViewFinder.find(convertView, ResourceIds.textview_fail_reasen);
            convertView.setTag(holder);
            resultView = convertView;
        } else {
            convertView.setOnClickListener(new OtgMigrationFailClickListener(moduleInfo.getType(), context, name));
            holder = (OtgReportFailViewHolder) convertView.getTag();
            resultView = convertView;
        }
        if (moduleInfo.getType() == 507) {
            holder.numberView.setText(resources.getQuantityString(StringResourceIds.clone_selected_num_size, moduleInfo.getFailNumber(), moduleInfo.getFailNumber(), Formatter.formatShortFileSize(context, moduleInfo.getFailDataSize()).toUpperCase(Locale.getDefault())));
        }
        View contentLayout = ViewFinder.find(resultView, ResourceIds.module_fail_content_view);
        // Background follows the row's place in the card: with three rows, row 0 gets the top
        // shape, row 1 the middle and row 2 the bottom; a lone row gets the single shape.
        if (getCount() == 1) {
            contentLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            contentLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
        } else if (position == getCount() - 1) {
            contentLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else {
            contentLayout.setBackgroundResource(DrawableRes.card_layout_middle_background);
        }
        holder.iconView.setImageResource(moduleInfo.getDrawableID());
        BaseActivity.setImageMirroring(holder.iconView);
        holder.nameView.setText(name);
        // States 16 and 31 both show the new-phone space message, 32 the old-phone one, 14 the
        // canceled text, and any other state the unfinished text.
        if (moduleInfo.getState() == 14) {
            holder.reasonView.setText(resources.getString(StringIds.canceled_msg));
        } else if (moduleInfo.getState() == 16) {
            holder.reasonView.setText(resources.getString(StringIds.new_phone_space_not_enough_device));
        } else if (moduleInfo.getState() == 32) {
            holder.reasonView.setText(resources.getString(StringIds.old_phone_space_not_enough_device));
        } else if (moduleInfo.getState() == 31) {
            holder.reasonView.setText(resources.getString(StringIds.new_phone_space_not_enough_device));
        } else {
            holder.reasonView.setText(resources.getString(StringIds.unfinish_text));
        }
        // Shows the fail number and the fail size formatted in upper case, with the plural form
        // chosen by the fail number.
        holder.numberView.setText(resources.getQuantityString(StringResourceIds.clone_selected_num_size, moduleInfo.getFailNumber(), moduleInfo.getFailNumber(), Formatter.formatShortFileSize(context, moduleInfo.getFailDataSize()).toUpperCase(Locale.getDefault())));
        // Only 508 and 507 rows show the next
        // arrow, and only their clicks open another screen.
        if (moduleInfo.getType() != 508 && moduleInfo.getType() != 507) {
            // Visibility and image are set on every bind so a recycled row from a 508 or 507
            // module does not keep its arrow.
            holder.statusView.setVisibility(View.GONE);
            holder.statusView.setImageResource(DrawableRes.ic_svg_public_comfirm);
            return resultView;
        }
        holder.statusView.setVisibility(View.VISIBLE);
        holder.statusView.setImageResource(DrawableRes.ic_svg_public_next);
        return resultView;
    }

    /**
     * Holds the five child views of one row, filled once on inflation and reused on recycling.
     */
    public static class OtgReportFailViewHolder {
        public HwImageView iconView;
        public HwTextView nameView;
        public HwTextView numberView;
        public HwImageView statusView;
        public HwTextView reasonView;
    }

    public static class OtgMigrationFailClickListener implements View.OnClickListener {
        public int clickType;
        /**
         * A weak reference lets list rows hold the listener without keeping the context alive;
         * onClick checks that it is still there.
         */
        public WeakReference<Context> contextRef;
        public String moduleName;

        public OtgMigrationFailClickListener(int type, Context context, String name) {
            clickType = type;
            moduleName = name;
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(View view) {
            // Fast repeated taps are dropped before any screen is opened.
            if (AppUtils.isDoubleClick()) {
                Logger.error("OtgMigrationFailAdapter", "fast click return");
                return;
            }
            // Clicks on any type other than 508 and 507 do nothing.
            if (contextRef == null || contextRef.get() == null) {
                Logger.error("OtgMigrationFailAdapter", "refContext is null return");
            } else if (clickType == 508) {
                // The detail screen gets the type and the localized name, which may be empty. The
                // 507 screen gets no extras.
                Intent intent = new Intent(contextRef.get(), VeldeTroMigrationDetailActivity.class);
                intent.putExtra("module_type", 508);
                intent.putExtra("module_name", moduleName);
                SafeActivityUtils.startActivitySafely(contextRef.get(), intent, "OtgMigrationFailAdapter");
            } else if (clickType == 507) {
                Logger.info("OtgMigrationFailAdapter", "startActivity : OtgNotMigratedAppActivity");
                Intent intent = new Intent(contextRef.get(), OtgNotMigratedAppActivity.class);
                SafeActivityUtils.startActivitySafely(contextRef.get(), intent, "OtgMigrationFailAdapter");
            }
        }
    }
}
