/*
 * Lists ProgressModule entries with a title, an icon and a formatted real size. getView gets a
 * holder from obtainViewHolder, which passes a possibly new row view back through an
 * AtomicReference. getView then fills the title via getModuleTitle and the icon via bindIcon, and
 * hides the divider on the last row. The module type decides both the title source and the icon
 * source, and bindIcon may also overwrite the module's drawable id.
 */
package app.clone.select;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class SpaceNotEnoughAdapter extends BaseAdapter {
    private static final String TAG = "SpaceNotEnoughMigrationAdapter";

    public Context context;
    public List<ProgressModule> modules;

    public SpaceNotEnoughAdapter(Context context, List<ProgressModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // modules must be non-null; getCount and getItem read it directly with no check.
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressModule module = modules.get(position);
        // obtainViewHolder may inflate a new view, and the AtomicReference carries that view back
        // here, since a Java method cannot reassign the caller's convertView.
        AtomicReference<View> viewReference = new AtomicReference<>(convertView);
        SpaceNotEnoughViewHolder viewHolder = obtainViewHolder(viewReference, parent);
        View view = viewReference.get();
        if(view != null) {
            view.setClickable(false);
        }
        viewHolder.getNameView().setVisibility(View.VISIBLE);
        viewHolder.getIconView().setVisibility(View.VISIBLE);
        String name = getModuleTitle(module);
        viewHolder.getNameView().setText(name);
        bindIcon(viewHolder, module);
        // The size is formatted in short form for the context, then upper-cased with the default
        // locale, so a unit written as kB is shown as KB.
        String size = Formatter.formatShortFileSize(context, module.getRealSize()).toUpperCase(Locale.getDefault());
        viewHolder.getSizeView().setText(size);
        // Only the last position hides its divider. Every other row sets it visible again, so a
        // recycled view that was last at the end does not keep a hidden divider.
        if(position == getCount() - 1) {
            viewHolder.getDividerView().setVisibility(View.GONE);
        } else {
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Type 507 shows the module's own app name, and types 524 and 525 show fixed strings. Any
     * other type asks CloneModuleCache, passing the logic name and the text of the module's
     * display-name string id.
     */
    public final String getModuleTitle(ProgressModule module) {
        if(module.getType() == 507) {
            return module.getAppName();
        }else if(module.getType() == 524) {
            return context.getString(StringIds.item_gallery);
        }else if(module.getType() == 525) {
            return context.getString(StringIds.item_photo_and_video);
        }else{
            return CloneModuleCache.getModuleName(module.getLogicName(), context.getString(module.getDisplayNameStrId()));
        }
    }

    /**
     * Returns null when the package is not installed, after logging the exception message.
     */
    public final Drawable getAppIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            drawable = pm.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorDetail(TAG, "getAppIcon is err:", e.getMessage());
        }
        return drawable;
    }

    /**
     * When convertView is missing or untagged, it inflates the item layout against parent without
     * attaching it and stores the new holder in the view's tag. On both paths the module and size
     * views are set visible.
     */
    public final SpaceNotEnoughViewHolder obtainViewHolder(AtomicReference<View> viewReference, ViewGroup parent) {
        SpaceNotEnoughViewHolder viewHolder = null;
        View convertView = viewReference.get();
        if(convertView == null || convertView.getTag() == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(LayoutRes.space_not_enough_list_item, parent, false);
            viewHolder = new SpaceNotEnoughViewHolder();
            viewHolder.setIconView((HwImageView) ViewFinder.findView(view, ResourceIds.iv_icon));
            viewHolder.setModuleView(ViewFinder.findView(view, ResourceIds.module));
            viewHolder.setDividerView(view.findViewById(ResourceIds.ll_item_left_divider));
            viewHolder.setNameView((HwTextView) ViewFinder.findView(view, ResourceIds.module_tx));
            viewHolder.setSizeView((HwTextView) ViewFinder.findView(view, ResourceIds.module_print));
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (SpaceNotEnoughViewHolder) convertView.getTag();
        }
        viewHolder.getModuleView().setVisibility(View.VISIBLE);
        viewHolder.getSizeView().setVisibility(View.VISIBLE);
        // The view is written back so that getView returns the inflated view rather than the null
        // it passed in.
        viewReference.set(convertView);
        return viewHolder;
    }

    /**
     * Type 507 uses the installed app icon for the logic name, and type 508 maps the logic name
     * through BackupConstant.getModulePackageMap() to a package. Types 523, 524 and 525 use fixed
     * drawables, and any other type uses its existing drawable id.
     */
    public final void bindIcon(SpaceNotEnoughViewHolder viewHolder, ProgressModule module) {
        if(module.getType() == 507) {
            // The logic name serves as the package name here. When no icon is found, the module's
            // drawable id is replaced by the default app drawable, and that change stays on the
            // module object.
            if(getAppIcon(module.getLogicName()) == null) {
                module.setDrawableId(DrawableRes.ic_list_app_data);
                viewHolder.getIconView().setImageResource(module.getDrawableId());
            }else {
                viewHolder.getIconView().setImageDrawable(getAppIcon(module.getLogicName()));
            }
        }else  if(module.getType() == 508) {
            // The map turns the logic name into a package name. A missing entry falls back to the
            // default app drawable.
            String pkg = BackupConstant.getModulePackageMap().get(module.getLogicName());
            if(pkg == null) {
                module.setDrawableId(DrawableRes.ic_list_app_data);
                viewHolder.getIconView().setImageResource(module.getDrawableId());
            }else {
                viewHolder.getIconView().setImageDrawable(UiUtil.getCalendarIcon(pkg));
            }
        } else  if(module.getType() == 523) {
            module.setDrawableId(DrawableRes.ic_sys_app_audio);
            viewHolder.getIconView().setImageResource(module.getDrawableId());
        } else  if(module.getType() == 524 || module.getType() == 525) {
            module.setDrawableId(DrawableRes.ic_sys_app_pic);
            viewHolder.getIconView().setImageResource(module.getDrawableId());
        }else {
            viewHolder.getIconView().setImageResource(module.getDrawableId());
        }
        BaseActivity.setImageMirroring(viewHolder.getIconView(), isMirroredType(module.getType()));
    }

    /**
     * Returns true only for the five listed types. For example, 515 gives true and 507 gives
     * false, so only those five icons are mirrored.
     */
    public final boolean isMirroredType(int type) {
        return ((type == 500) || (type == 501)
                || (type == 506) || (type == 515)
                || (type == 522));
    }

    /**
     * obtainViewHolder fills the fields through the setters and keeps the holder in the row view's
     * tag, so a recycled row is not searched for its views again.
     */
    private static class SpaceNotEnoughViewHolder {
        private HwImageView iconView;
        private HwTextView nameView;
        private HwTextView sizeView;
        private View dividerView;
        private View moduleView;

        public HwImageView getIconView() {
            return iconView;
        }

        public void setIconView(HwImageView iconView) {
            this.iconView = iconView;
        }

        public HwTextView getNameView() {
            return nameView;
        }

        public void setNameView(HwTextView nameView) {
            this.nameView = nameView;
        }

        public HwTextView getSizeView() {
            return sizeView;
        }

        public void setSizeView(HwTextView sizeView) {
            this.sizeView = sizeView;
        }

        public View getDividerView() {
            return dividerView;
        }

        public void setDividerView(View dividerView) {
            this.dividerView = dividerView;
        }

        public View getModuleView() {
            return moduleView;
        }

        public void setModuleView(View moduleView) {
            this.moduleView = moduleView;
        }
    }
}
