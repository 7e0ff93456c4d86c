/*
 * Lists iOS apps as rows showing name, formatted size, an icon decoded from a file path, and a
 * status area. The status comes from itemStates, a list that runs parallel to items by position.
 * The constructor seeds every position with -1, and setItemState changes one entry. getView shows
 * a confirm icon for state 4, a tips icon for state 3, and the progress bar for anything else.
 * setItemState does not notify the list, so a new state only appears once getView runs for that
 * row again.
 */
package app.clone.select;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.util5.StorageUtils;
import app.download.AppDetails;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS无法安装应用列表适配器
 *
 */
public class IosAppDownloadListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so it is the same list the caller passed in.
     */
    public List<AppDetails> items;

    /**
     * Sized once, in the constructor, to match items. It stays null when the constructor receives
     * null items.
     */
    public List<Integer> itemStates;

    public Activity activity;

    public int layoutId;

    /**
     * 构造函数
     *
     * @param activity 上下文对象
     * @param items 数据
     * @param layoutId 布局文件中资源文件的id
     */
    public IosAppDownloadListAdapter(Activity activity, List<AppDetails> items, int layoutId) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        if (this.items != null) {
            int size = items.size();
            this.itemStates = new ArrayList<>(size);
            // Every row starts at -1, which getView shows as the progress bar.
            for (int i = 0; i < size; i++) {
                this.itemStates.add(-1);
            }
        }
    }

    /**
     * 设置某一项APP状态
     *
     * @param position 位置
     * @param state 安装标志
     */
    public void setItemState(int position, int state) {
        // The bounds check is against itemStates. An out-of-range position is only logged, and
        // nothing changes.
        if (position >= 0 && position < this.itemStates.size()) {
            this.itemStates.set(position, state);
        } else {
            Logger.error("IOSAppDownloadListAdapter", "setItemsState(), error index");
        }

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IosViewHolder holder;
        // A row view without a holder tag is inflated fresh, so only tagged views get reused.
        if (view == null || view.getTag() == null) {
            view = this.activity.getLayoutInflater().inflate(this.layoutId, null);

            holder = new IosViewHolder();
            holder.bindViews(activity, view);
            view.setTag(holder);
        } else {
            holder = (IosViewHolder) view.getTag();
        }

        AppDetails app = this.items.get(i);

        // 设置应用名称
        holder.nameView.setText(app.getAppName());

        // 应用大小
        String[] values = StorageUtils.formatSize(app.getApkSize());
        // The two parts from formatSize are joined with no separator between them.
        holder.sizeView.setText(values[0] + values[1]);

        // 设置图标
        Bitmap bitmap = BitmapFactory.decodeFile(app.getAppIconUrl());
        holder.logoView.setImageBitmap(bitmap);

        // 设置分割线
        if (this.items.size() == i + 1) {
            // 最后一项不绘制分隔线
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // 设置状态
        int state = this.itemStates.get(i);
        Logger.debug("IOSAppDownloadListAdapter", "getView ", i, ", flag is ", state, ", app is ",
                app.getAppName());
        // Both visibilities are set in every branch because a recycled row keeps whatever its
        // previous item showed.
        if (state == 4) {
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setImageDrawable(this.activity.getResources()
                    .getDrawable(DrawableRes.ic_svg_public_comfirm));
        } else if (state == 3) {
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setImageDrawable(this.activity.getResources()
                    .getDrawable(DrawableRes.ic_svg_public_tips_1));
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * iOS 应用下载列表中的一个表项
     *
     */
    public static class IosViewHolder {
        public HwTextView nameView;

        public HwTextView sizeView;

        public HwImageView logoView;

        public HwImageView dividerView;

        public HwProgressBar progressBar;

        public HwImageView statusView;

        /**
         * 绑定视图
         *
         * @param view 含有holder对象的view
         */
        public void bindViews(Activity activity, View view) {
            // If either argument is null, the method returns early and every view field stays
            // null.
            if (view == null || activity == null) {
                return;
            }
            this.logoView = view.findViewById(ResourceIds.ios_app_logo_png);
            this.nameView = view.findViewById(ResourceIds.ios_app_name_two);
            this.sizeView = view.findViewById(ResourceIds.ios_app_size_two);
            this.dividerView = view.findViewById(ResourceIds.ios_tv_divider_two);
            this.progressBar = view.findViewById(ResourceIds.ios_progressBar_app);
            this.statusView = view.findViewById(ResourceIds.ios_app_iv_status);
        }
    }
}
