/*
 * Backs a list of BaseModule rows for choosing what to transfer, inflating one of two row layouts
 * and filling each row's name, icon, size label, tip text and check box from the module's counts
 * and sizes. getView picks the layout, bindItem fills the text and icon, getSizeText and
 * getSubtitle build the strings per module type, and bindCheck enables, dims and wires each row
 * from isEnabled. While rows are still scanning, a LoadingTicker posted on a main-looper Handler
 * rewrites the shared scanText every 500 ms and refreshes the list until no such row remains.
 * setItemList must run before getCount or getView, because both read items without a null check.
 * Selection totals reported through notifyCount come from each module's selected count, not from
 * the inherited id set.
 */
package app.migration.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import account.AccountManager;

import app.capacity.DataCache;

import app.clone.CloneUtil;

import app.log.CloneTypeUtil;
import app.log.Logger;

import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import callback.SelectionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.ui.CloneModuleCache;
import app.ui.FormatUtil;

import app.util4.AndroidDataUtil;
import app.util4.SysVersionUtil;

import app.util5.AppUtils;

import app.backup.module2.BaseModule;

public class GridModuleAdapter extends SelectionAdapter {
    private static final String TAG = "GridBaseModuleAdapter";
    public final int TYPE_NORMAL = 0;
    public final int GROUP_USER = 1;
    public final int GROUP_SYSTEM = 2;
    public Activity activity;
    public View.OnClickListener checkListener;
    /**
     * Number of dots the next LoadingTicker run appends, cycling 0, 1, 2, 3 and back to 0.
     */
    public int dotCount;
    /**
     * Only the length of this array is read, by getCount, which trims that many trailing items;
     * the names themselves are never compared.
     */
    public String[] hiddenItemNames = {"wechat_record"};
    /**
     * Bound to the main looper, so LoadingTicker runs and the list refreshes it triggers happen on
     * the UI thread.
     */
    public Handler handler;
    public List<BaseModule> items;
    /**
     * Makes logCount write its log line once per adapter.
     */
    public boolean logged = false;
    public int sceneId;
    public boolean showAllItems;
    /**
     * Shared label shown in the size view of every row whose module is not hidden; LoadingTicker
     * rewrites it on each tick.
     */
    public String scanText;
    /**
     * When 0, getWechatText hides the tip and returns an empty subtitle.
     */
    public int sortOrder;
    public boolean skipLastItem = false;
    public Resources resources;
    /**
     * Set with totalCount through setTotals and read only for type 507 in getSizeText.
     */
    public long totalBytes;
    public boolean unlimited = false;
    public int totalCount;
    /**
     * Overrides every other rule in isEnabled while true.
     */
    public boolean loading = false;

    public GridModuleAdapter(Bundle savedInstanceState, Activity context) {
        super(savedInstanceState);
        this.activity = context;
        this.resources = this.activity.getResources();
        this.handler = new Handler(this.activity.getMainLooper());
    }

    /**
     * Clears the inherited id set first, so positions selected against an old list do not carry
     * over to a new one.
     */
    private void refreshAll() {
        clearSelection();
        notifyDataSetChanged();
        notifyCount();
    }

    @Override
    public BaseModule getItem(int position) {
        // Returns null past the end or before setItemList has run, which isSelected and
        // sumFileCount rely on.
        if (this.items != null && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * Linear scan returning the first module of the given type, or null when the list is unset or
     * has none.
     */
    public final BaseModule findItemByType(int type) {
        if (this.items == null) {
            return null;
        }
        for (BaseModule item : this.items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * The quantity is taken from selectedCount. Example: isSelected true, expand 3, selectedCount
     * 10, pendingSize 2 MB gives clone_selected_num_size_new with arguments 3, 10 and the
     * upper-cased short size of pendingSize; with isSelected false it gives
     * clone_selected_num_size with 10 and the size of totalSize.
     */
    public final String buildSelectedText(boolean isSelected, int expand, long pendingSize, int selectedCount, long totalSize) {
        if (isSelected) {
            return this.resources.getQuantityString(StringResourceIds.clone_selected_num_size_new, selectedCount, new Object[]{
                    Integer.valueOf(expand),
                    Integer.valueOf(selectedCount),
                    Formatter.formatShortFileSize(this.activity, pendingSize).toUpperCase(Locale.getDefault())});
        }
        return this.resources.getQuantityString(StringResourceIds.clone_selected_num_size, selectedCount, new Object[]{
                Integer.valueOf(selectedCount),
                Formatter.formatShortFileSize(this.activity, totalSize).toUpperCase(Locale.getDefault())});
    }

    /**
     * Only rows within getCount are searched and storage-root rows are skipped; returns -1 when no
     * logic name matches.
     */
    public int indexOfName(String filePath) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (!isStorageRoot(this.items.get(i)) && this.items.get(i).getLogicName().equals(filePath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Used for type 523: a visible, deletable module shows its size text with its total count, an
     * invisible one the low-version message, and a visible non-deletable one the
     * unsupported-device message.
     */
    public final String getUnsupportedText(BaseModule module) {
        if (module.isVisible() && module.isDeletable()) {
            return buildSizeText(module.isExpanded(), module.getTotalCount(), module.getPendingSize(), module.getTotalCount(), module.getPreviousSize());
        }
        if (!module.isVisible()) {
            return this.resources.getString(StringIds.clone_version_low_not_support);
        }
        return this.resources.getString(StringIds.newphone_not_supported_device);
    }

    public int[] getModuleInfo(int type) {
        return getItemCounts(type);
    }

    /**
     * Returns an empty array when no module has the type, otherwise two entries: the selected
     * count at index 0 and the total count at index 1.
     */
    public int[] getItemCounts(int type) {
        BaseModule module = findItemByType(type);
        if (module == null) {
            return new int[0];
        }
        int[] counts = new int[2];
        int totalCount = module.getTotalCount();
        counts[0] = module.getSelectedCount();
        counts[1] = totalCount;
        return counts;
    }

    /**
     * Picks the selected count and pending size when isSelected, otherwise the total count and
     * total size; callers that pass getTotalCount for both counts always show the total count.
     */
    public final String buildSizeText(boolean isSelected, int selectedCount, long pendingSize, int totalCount, long totalSize) {
        int itemCount = isSelected ? selectedCount : totalCount;
        long itemSize = isSelected ? pendingSize : totalSize;
        return this.resources.getQuantityString(StringResourceIds.clone_selected_num_size, itemCount, new Object[]{
                Integer.valueOf(itemCount),
                Formatter.formatShortFileSize(this.activity, itemSize).toUpperCase(Locale.getDefault())});
    }

    public final boolean isMirroredType(int type) {
        return type == 500 || type == 501 || type == 506 || type == 515 || type == 522;
    }

    public final boolean isMediaType(int type) {
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only when app cloning is enabled for the account, a type 507 module exists and is
     * hidden, and the type 507 total counts sum above zero.
     */
    public boolean isFooterEnabled() {
        if (!AccountManager.getInstance().isAppCloneEnabled()) {
            return false;
        }
        BaseModule module507 = findItemByType(507);
        boolean isItem507Hidden = module507 != null && module507.isHidden();
        boolean hasSystemSize = sumSystemSize() > 0;
        return isItem507Hidden && hasSystemSize;
    }

    /**
     * Storage-root rows are headers whose type equals a string resource id; they are skipped by
     * indexOfName and LoadingTicker and rendered as bare labels in getView.
     */
    public final boolean isStorageRoot(BaseModule module) {
        return module.getType() == StringIds.clone_sd_card_alias || module.getType() == StringIds.internal_storage;
    }

    /**
     * Requires a non-null, visible module with a positive total count.
     */
    public boolean isTransferable(BaseModule module) {
        return (module == null || !module.isVisible() || module.getTotalCount() <= 0) ? false : true;
    }

    public boolean hasContactsData() {
        BaseModule contactModule = findItemByType(508);
        return contactModule != null && contactModule.getPreviousSize() > 0;
    }

    /**
     * Logs the list size only the first time getCount is called with showAllItems set.
     */
    public final void logCount() {
        if (!this.logged) {
            Logger.infoValue(TAG, "printLog getCount: ", this.items.size());
            this.logged = true;
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
        notifyCount();
    }

    public void refresh() {
        refreshView();
    }

    public void setItems(List<BaseModule> modules, boolean skipLast) {
        this.skipLastItem = skipLast;
        setItemList(modules);
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    /**
     * Replacing the list clears selected ids and restarts the scan animation, so new rows show the
     * scan text until their modules become hidden.
     */
    public void setItemList(List<BaseModule> modules) {
        this.items = modules;
        refreshAll();
        startScanAnimation();
    }

    public final void bindItem(ItemViewHolder holder, BaseModule item, String name) {
        // Type 507 takes its label from AppUtils instead of the supplied name.
        if (item.getType() == 507) {
            holder.nameView.setText(AppUtils.getAppGroupName(this.activity));
        } else {
            holder.nameView.setText(name);
        }
        // On these devices the icon is looked up by the package mapped to the module's logic name,
        // falling back to the group resource when no drawable is found.
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isSpecialDevice()) {
            Drawable drawable = UiUtil.getAppIcon(BackupConstant.getModulePackageMap().get(item.getLogicName()));
            if (drawable != null) {
                holder.iconView.setImageDrawable(drawable);
            } else {
                holder.iconView.setImageResource(item.getGroup());
            }
        } else {
            holder.iconView.setImageResource(item.getGroup());
        }
        BaseActivity.setImageMirroring(holder.iconView, isMirroredType(item.getType()));
        // Only media types get an arrow, and setArrow hides it anyway while showAllItems is set.
        if (isMediaType(item.getType())) {
            holder.setArrow(true, this.checkListener, item.getType(), this.showAllItems);
        } else {
            holder.setArrow(false, null, item.getType(), this.showAllItems);
        }
        // A module that is not hidden is still scanning from this adapter's view, so its size view
        // shows the animated scanText.
        if (!item.isHidden()) {
            holder.sizeView.setText(this.scanText);
            holder.tipView.setVisibility(View.GONE);
        } else if (item.isVerified()) {
            holder.sizeView.setText(this.resources.getString(StringIds.clone_app_lock_cannot_clone));
            holder.tipView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setText(getSizeText(item));
            holder.tipView.setVisibility(View.VISIBLE);
            holder.tipView.setText(getSubtitle(item, holder));
        }
    }

    /**
     * Marks matching positions in the inherited id set; the count then reported comes from the
     * overridden notifyCount, which sums module selected counts instead.
     */
    public void selectByNames(ArrayList<String> fileNames, boolean shouldSelect) {
        if (fileNames == null) {
            return;
        }
        for (int i = 0, pathCount = fileNames.size(); i < pathCount; i++) {
            int index = indexOfName(fileNames.get(i));
            if (index > -1) {
                setSelected(index, shouldSelect);
            }
        }
        notifyDataSetChanged();
        notifyCount();
    }

    public void setShowAll(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    /**
     * While loading, every row shows disabled, so no check box can be changed.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setTotals(int totalCount, long totalBytes) {
        this.totalCount = totalCount;
        this.totalBytes = totalBytes;
        notifyDataSetChanged();
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Hides the divider on the last visible row, which depends on getCount and so on the trimming
     * rules there.
     */
    public final void updateDivider(int position, ItemViewHolder holder) {
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public final String getSubtitle(BaseModule module, ItemViewHolder holder) {
        // Both tip views start hidden so a recycled row never keeps a tip from a previous module;
        // each branch below decides whether to show one again.
        holder.tipView.setVisibility(View.GONE);
        holder.notMigrateView.setVisibility(View.GONE);
        String subtitle = "";
        int type = module.getType();
        if (type != 522) {
            if (type != 508) {
                if (type != 507) {
                    switch (type) {
                        case 500:
                            if (module.isExpanded()) {
                                subtitle = this.resources.getString(StringIds.clone_contacts_sim);
                                break;
                            }
                            break;
                        // For types 501 and 502 the first matching condition wins: the new-phone
                        // flag shows the restriction tip, then the off-screen flag for type 501
                        // only, then the not-supported text for invisible modules.
                        case 501:
                        case 502:
                            if (DataCache.getInstance().isNewPhoneSisoSupported()) {
                                holder.tipView.setVisibility(View.VISIBLE);
                                subtitle = this.resources.getString(StringIds.sub_user_sms_restrict);
                                break;
                            } else if (DataCache.getInstance().getOffScreenFlag() && 501 == module.getType()) {
                                holder.tipView.setVisibility(View.VISIBLE);
                                subtitle = this.resources.getString(StringIds.call_log_rtt_not_support_tips);
                                break;
                            } else {
                                subtitle = getNotSupportedText(module, holder);
                                break;
                            }
                        case 503:
                            if (module.isExpanded()) {
                                subtitle = this.resources.getString(StringIds.clone_continuous_shooting_photos);
                                break;
                            }
                            break;
                    }
                } else {
                    subtitle = getWechatText(module, holder);
                }
            } else {
                // Unselected items for type 508; when none remain the subtitle stays empty, and
                // when some remain it is shown only while the module is expanded.
                int count = module.getTotalCount() - module.getSelectedCount();
                if (count == 0) {
                    holder.tipView.setVisibility(View.GONE);
                } else if (module.isExpanded()) {
                    subtitle = this.resources.getQuantityString(StringResourceIds.clone_not_transfer_system_app, count, new Object[]{
                            FormatUtil.formatNumber(count)});
                    return subtitle;
                }
            }
        } else {
            subtitle = getNotSupportedText(module, holder);
        }
        return subtitle;
    }

    /**
     * Removing pending callbacks first keeps a single ticker chain even when setItemList is called
     * repeatedly.
     */
    public final void startScanAnimation() {
        stopScanAnimation();
        Logger.info(TAG, "startRefreshLoadStr");
        this.scanText = this.activity.getString(StringIds.clone_scan_now);
        this.handler.postDelayed(new LoadingTicker(), 500L);
    }

    public void stopScanAnimation() {
        Logger.info(TAG, "stop refresh loading string");
        // Clears every callback and message on this adapter's handler, which only the tickers use.
        this.handler.removeCallbacksAndMessages(null);
    }

    // Cycles trailing dots on the scanning label while any item is still loading.
    public class LoadingTicker implements Runnable {
        public LoadingTicker() {
        }

        @Override
        public void run() {
            // Builds the label with dotCount dots and then advances the counter: dotCount 2 gives
            // two dots and becomes 3, dotCount 3 gives three dots and wraps to 0.
            StringBuilder sb = new StringBuilder(GridModuleAdapter.this.activity.getString(StringIds.clone_scan_now));
            for (int i = GridModuleAdapter.this.dotCount; i > 0; i--) {
                sb.append(".");
            }
            GridModuleAdapter.this.scanText = sb.toString();
            GridModuleAdapter.this.dotCount++;
            if (GridModuleAdapter.this.dotCount > 3) {
                GridModuleAdapter.this.dotCount = 0;
            }
            // Reschedules itself only while some non-storage-root row within getCount is not
            // hidden; once all are hidden the chain ends without a further refresh.
            int count = GridModuleAdapter.this.getCount();
            for (int i = 0; i < count; i++) {
                if (!GridModuleAdapter.this.isStorageRoot(GridModuleAdapter.this.items.get(i)) && !GridModuleAdapter.this.items.get(i).isHidden()) {
                    GridModuleAdapter.this.notifyChanged();
                    GridModuleAdapter.this.handler.postDelayed(new LoadingTicker(), 500L);
                    return;
                }
            }
        }
    }

    public final String getSizeText(BaseModule module) {
        switch (module.getType()) {
            // Type 507 takes its counts from setTotals: zero bytes also zeroes the count and
            // unchecks the module, and the count is written back into the module on every bind.
            case 507:
                if (this.totalBytes == 0) {
                    this.totalCount = 0;
                    module.setExpanded(false);
                }
                module.setTotalCount(this.totalCount);
                return buildSelectedText(module.isExpanded(), module.getSelectedCount(), module.getPendingSize(), this.totalCount, this.totalBytes);
            case 508:
                // Type 508 reports a count of 0 whenever its previous size is 0, even if the
                // module has a total count.
                int count = module.getTotalCount();
                if (module.getPreviousSize() == 0) {
                    count = 0;
                }
                return buildSelectedText(module.isExpanded(), module.getSelectedCount(), module.getPendingSize(), count, module.getPreviousSize());
            case 501:
            case 521:
            case 524:
            case 525:
                return buildSizeText(module.isExpanded(), module.getTotalCount(), module.getPendingSize(), module.getTotalCount(), module.getPreviousSize());
            case 502:
                // With the recorder feature, type 502 is shown like types 501, 521, 524 and 525;
                // without it, it uses the selected count and real size.
                return CloneUtil.isRecorderFeatureSupported()
                        ? buildSizeText(module.isExpanded(), module.getTotalCount(), module.getPendingSize(), module.getTotalCount(), module.getPreviousSize())
                        : buildSizeText(module.isExpanded(), module.getSelectedCount(), module.getPendingSize(), module.getTotalCount(), module.getRealSize());
            case 522:
            case 500:
                return buildSizeText(module.isExpanded(), module.getSelectedCount(), module.getPendingSize(), module.getTotalCount(), module.getRealSize());
            case 523:
                return getUnsupportedText(module);
            default:
                return buildSelectedText(module.isExpanded(), module.getSelectedCount(), module.getPendingSize(), module.getTotalCount(), module.getRealSize());
        }
    }

    public final String getWechatText(BaseModule module, ItemViewHolder holder) {
        // The not-migrate text is set only when the league-compatible flag is on and the module is
        // expanded, and it depends on whether one specific package is installed.
        if (DataCache.getInstance().isLeagueCompatible() && module.isExpanded()) {
            if (AndroidDataUtil.isPackageInstalled(this.activity, "com.tencent.mm")) {
                holder.notMigrateView.setText(this.resources.getString(StringIds.clone_data_not_supported_such_as_wechat));
            } else {
                holder.notMigrateView.setText(this.resources.getString(StringIds.clone_data_not_supported_now));
            }
        }
        if (this.sortOrder == 0) {
            holder.tipView.setVisibility(View.GONE);
            return "";
        }
        // Unselected item count; with 5 total and 3 selected the quantity string is built for 2.
        int count = module.getTotalCount() - module.getSelectedCount();
        return this.resources.getQuantityString(StringResourceIds.clone_not_transfer_app, count, new Object[]{
                FormatUtil.formatNumber(count)});
    }

    public final String getNotSupportedText(BaseModule module, ItemViewHolder holder) {
        // Shows the tip with the unsupported-device text only for invisible modules; visible
        // modules get an empty subtitle.
        if (!module.isVisible()) {
            holder.tipView.setVisibility(View.VISIBLE);
            return this.resources.getString(StringIds.newphone_not_supported_device);
        }
        return "";
    }

    @Override
    public int getCount() {
        // Trimming applies only when unlimited is false and the clone type is not a full list, or
        // is a trimmed one. Example: 10 items with showAllItems and skipLastItem both false give 9
        // rows; with 1 item no trimming happens.
        if (!this.unlimited && (!CloneTypeUtil.isFullListType() || CloneTypeUtil.isTrimmedListType())) {
            if (this.showAllItems) {
                logCount();
                return this.items.size();
            } else if (this.skipLastItem || this.items.size() <= this.hiddenItemNames.length) {
                return this.items.size();
            } else {
                return this.items.size() - this.hiddenItemNames.length;
            }
        } else {
            return this.items.size();
        }
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so the inherited selected-id set holds row positions.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The last visible row uses view type 1, the bottom layout; every other row uses type 0.
        return position != getCount() - 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder holder = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                    view = convertView;
                    break;
                }
                holder = new ItemViewHolder();
                view = this.activity.getLayoutInflater().inflate(LayoutRes.clone_frag_grid_all_item, null);
                holder.bindViews(this.activity, view);
                view.setTag(holder);
                break;
            // The bottom row is inflated fresh on each call and gets no tag, so only type 0 rows
            // reuse convertView.
            case 1:
                ItemViewHolder lastHolder = new ItemViewHolder();
                view = this.activity.getLayoutInflater().inflate(LayoutRes.clone_frag_grid_all_item_bottom, null);
                lastHolder.bindViews(this.activity, view);
                holder = lastHolder;
                break;
            default:
                view = convertView;
                break;
        }
        if (holder == null) {
            return convertView;
        }
        // Check boxes are hidden in show-all mode, matching the arrow being hidden by setArrow
        // there.
        if (this.showAllItems) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        BaseModule info = this.items.get(position);
        // Storage-root rows show only their label in the size view; every other child view is
        // hidden.
        if (info.getType() == StringIds.clone_sd_card_alias) {
            holder.sizeView.setText(this.resources.getString(StringIds.clone_sd_card_alias));
            holder.dividerView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.GONE);
        } else if (info.getType() == StringIds.internal_storage) {
            holder.sizeView.setText(this.resources.getString(StringIds.internal_storage));
            holder.dividerView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.GONE);
        } else {
            updateDivider(position, holder);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            String moduleName = this.resources.getString(info.getSource());
            bindItem(holder, info, CloneModuleCache.getModuleName(info.getLogicName(), moduleName));
            // A verified module is shown disabled and unchecked, and its pending size, total count
            // and previous size are zeroed on every bind.
            if (info.isVerified()) {
                holder.bindCheck(position, false, info, view);
                holder.checkBox.setChecked(false);
                info.setPendingSize(0);
                info.setTotalCount(0);
                info.setPreviousSize(0);
            } else {
                holder.bindCheck(position, isEnabled(position), info, view);
                // The check state mirrors the module's expanded flag rather than the inherited id
                // set.
                holder.checkBox.setChecked(info.isExpanded());
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isSelected(long position) {
        BaseModule item = getItem((int) position);
        return item != null && item.getSelectedCount() > 0;
    }

    @Override
    public boolean isEnabled(int position) {
        BaseModule item = getItem(position);
        if (loading) {
            return false;
        }
        if (item == null || !item.isHidden()) {
            return true;
        }
        if (item.getType() == 507) {
            return isFooterEnabled();
        }
        if (item.getType() == 508) {
            return item.getPreviousSize() > 0;
        } else if (item.getType() == 502) {
            if (CloneUtil.isRecorderFeatureSupported()) {
                return item.getPreviousSize() > 0 && item.isVisible();
            }
            return item.isVisible() && item.getTotalCount() > 0;
        } else if (item.getType() == 523) {
            return item.getPreviousSize() > 0;
        } else {
            return item.isVisible() && item.getTotalCount() > 0;
        }
    }

    public void setListeners(View.OnClickListener checkListener, SelectionCallback listener) {
        this.checkListener = checkListener;
        this.countListener = listener;
    }

    @Override
    public void notifyCount() {
        // Reports the summed selected counts of all modules instead of the size of the selected-id
        // set.
        int totalFileCount = sumFileCount();
        if (this.countListener != null) {
            this.countListener.onItemSelectedChange(totalFileCount);
        }
    }

    public final int sumFileCount() {
        int totalCount = 0;
        // Iterates the whole list rather than getCount, so trimmed trailing items still count
        // toward the total.
        for (int i = 0, n = this.items.size(); i < n; i++) {
            BaseModule item = getItem(i);
            if (item != null) {
                totalCount += item.getSelectedCount();
            }
        }
        return totalCount;
    }

    /**
     * Despite returning a long, this sums the total counts, not sizes, of type 507 modules; 0 when
     * the list is unset.
     */
    public final long sumSystemSize() {
        long total = 0;
        if (this.items == null) {
            return 0;
        }
        for (BaseModule item : this.items) {
            if (item.getType() == 507) {
                total += (long) item.getTotalCount();
            }
        }
        return total;
    }

    public class ItemViewHolder {
        public HwImageView arrowView;
        public HwCheckBox checkBox;
        public HwImageView dividerView;
        public HwImageView iconView;
        public LinearLayout itemLayout;
        public HwTextView nameView;
        public HwTextView notMigrateView;
        public HwTextView sizeView;
        public HwTextView tipView;

        public ItemViewHolder() {
        }

        public void bindViews(Activity context, View view) {
            // Leaves all fields null when either argument is null, so callers must pass both.
            if (context != null && view != null) {
                this.sizeView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_data_select);
                this.nameView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_data_name);
                this.checkBox = (HwCheckBox) ViewFinder.findView(view, ResourceIds.check_box);
                this.checkBox.setNoAnimation(true);
                this.itemLayout = (LinearLayout) ViewFinder.findView(view, ResourceIds.check_item_other);
                this.dividerView = (HwImageView) ViewFinder.findView(view, ResourceIds.iv_divider);
                this.tipView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_tips);
                this.notMigrateView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_not_migrate_tips);
                this.arrowView = (HwImageView) ViewFinder.findView(view, ResourceIds.tv_arrow);
                this.iconView = (HwImageView) ViewFinder.findView(view, ResourceIds.image_data_pic);
            }
        }

        /**
         * When shown with a listener, the arrow is made non-clickable and tagged with the module
         * type instead of receiving the listener.
         */
        public final void setArrow(boolean hasArrow, View.OnClickListener listener, int type, boolean showAll) {
            if (!hasArrow || showAll) {
                this.arrowView.setVisibility(View.GONE);
                this.arrowView.setOnClickListener(null);
                this.arrowView.setTag(null);
                return;
            }
            this.arrowView.setVisibility(View.VISIBLE);
            if (listener != null) {
                this.arrowView.setOnClickListener(null);
                this.arrowView.setClickable(false);
                this.arrowView.setTag(Integer.valueOf(type));
            }
        }

        /**
         * Disabled rows are dimmed to 0.6 alpha, with media-module arrows at 0.38; enabling
         * restores both to full opacity.
         */
        public void bindCheck(final int position, boolean enabled, BaseModule moduleInfo, View layout) {
            this.checkBox.setEnabled(enabled);
            if (!enabled) {
                if (BackupObject.isMediaModule(moduleInfo.getLogicName())) {
                    this.arrowView.setAlpha(0.38f);
                }
                UiUtil.setViewAlpha(layout, 0.6f);
            } else {
                this.arrowView.setAlpha(1.0f);
                UiUtil.setViewAlpha(layout, 1.0f);
            }
            if (enabled) {
                // Only enabled media-type rows forward check-box and row clicks to clickListener
                // with their position; other enabled rows are made non-clickable.
                if (GridModuleAdapter.this.isMediaType(moduleInfo.getType())) {
                    String moduleName = CloneModuleCache.getModuleName(moduleInfo.getLogicName(), GridModuleAdapter.this.resources.getString(moduleInfo.getSource()));
                    if (moduleName != null) {
                        this.checkBox.setContentDescription(moduleName);
                    }
                    this.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (GridModuleAdapter.this.clickListener != null) {
                                GridModuleAdapter.this.clickListener.onItemClick(position, v);
                            }
                        }
                    });
                    this.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (GridModuleAdapter.this.clickListener != null) {
                                GridModuleAdapter.this.clickListener.onItemClick(position, v);
                            }
                        }
                    });
                } else {
                    this.checkBox.setContentDescription(null);
                    this.checkBox.setClickable(false);
                    this.itemLayout.setClickable(false);
                }
                layout.setContentDescription(null);
                return;
            }
            this.checkBox.setClickable(false);
            this.itemLayout.setClickable(false);
            // With TalkBack on, a hidden disabled row gets a spoken description of name and size;
            // when the tip is visible the second call replaces it with one that also includes the
            // tip.
            if (moduleInfo.isHidden() && moduleInfo.getTotalCount() == 0 && SysVersionUtil.isTalkbackOn()) {
                layout.setContentDescription(GridModuleAdapter.this.resources.getString(StringIds.clone_talkback_item, this.nameView.getText(), this.sizeView.getText(), ""));
            }
            if (moduleInfo.isHidden() && this.tipView.getVisibility() == 0 && SysVersionUtil.isTalkbackOn()) {
                layout.setContentDescription(GridModuleAdapter.this.resources.getString(StringIds.clone_talkback_item, this.nameView.getText(), this.sizeView.getText(), this.tipView.getText()));
            }
        }
    }
}
