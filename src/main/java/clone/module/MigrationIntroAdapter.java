/*
 * Shows a static card list of OtgInfo entries, each row giving an icon, a title and a path.
 * getView reuses a convertView tagged with a MigrationIntroHolder, or inflates and tags a new one.
 * It then picks a top, middle, bottom or single card background from the row's place in the list
 * and fills in the holder's views.
 */
package clone.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import app.uiutil.ViewFinder;

import app.info.OtgInfo;

public class MigrationIntroAdapter extends BaseAdapter {
    /** activity **/
    public Activity activity;

    /**
     * Replaced by the constructor's argument, so getCount and getView read whatever list the
     * caller passed.
     */
    public List<OtgInfo> items = new ArrayList<>();

    public MigrationIntroAdapter(Activity activity, List<OtgInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns Boolean.FALSE rather than null for a position outside the list.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return Boolean.FALSE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MigrationIntroHolder holder = null;
        // A view with no tag is inflated afresh. A tag of another type leaves holder null, and the
        // view is then returned unfilled.
        if (convertView == null || convertView.getTag() == null) {
            convertView = activity.getLayoutInflater().inflate(LayoutRes.item_migration_intro, null);
            holder = new MigrationIntroHolder();
            holder.bindViews(activity, convertView);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof MigrationIntroHolder) {
            holder = (MigrationIntroHolder) convertView.getTag();
        }
        // Rows are made neither clickable nor enabled, so the list shows them as static content.
        convertView.setClickable(false);
        convertView.setEnabled(false);

        if (holder == null) {
            return convertView;
        }
        View itemView = convertView.findViewById(ResourceIds.item_content);
        // Background by position: a lone row gets the single card; with 3 rows, position 0 is top,
        // 1 is middle and 2 is bottom.
        if (getCount() == 1) {
            itemView.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            itemView.setBackgroundResource( DrawableRes.card_layout_top_background);
        } else if (position == getCount() - 1) {
            itemView.setBackgroundResource( DrawableRes.card_layout_bottom_background);
        } else {
            itemView.setBackgroundResource( DrawableRes.card_layout_middle_background);
        }
        OtgInfo info = items.get(position);
        MigrationIntroHolder.getTitle(holder).setText(info.getTitle());
        // A kind of 0 falls back to a default app-data icon; any other kind is used directly as a
        // drawable resource id.
        if (info.getKind() == 0) {
            MigrationIntroHolder.getIcon(holder).setImageResource( DrawableRes.ic_list_app_data);
        } else {
            MigrationIntroHolder.getIcon(holder).setImageResource(info.getKind());
        }
        MigrationIntroHolder.getContent(holder).setText(info.getPath());
        return convertView;
    }

    /**
     * Static accessors give the adapter the views that bindViews stored.
     */
    public static class MigrationIntroHolder {
        public HwImageView icon;

        public HwTextView title;

        public HwTextView content;

        public static HwTextView getTitle(MigrationIntroHolder migrationIntroHolder) {
            return migrationIntroHolder.title;
        }

        public static HwImageView getIcon(MigrationIntroHolder migrationIntroHolder) {
            return migrationIntroHolder.icon;
        }

        public static HwTextView getContent(MigrationIntroHolder migrationIntroHolder) {
            return migrationIntroHolder.content;
        }

        /**
         * Does nothing if either argument is null, so every field stays null.
         */
        public void bindViews(Activity act, View view) {
            if (view == null || act == null) {
                return;
            }
            this.icon = (HwImageView) ViewFinder.findView(view, ResourceIds.app_logo);
            this.title = (HwTextView) ViewFinder.findView(view, ResourceIds.migration_intro_title);
            this.content = (HwTextView) ViewFinder.findView(view, ResourceIds.migration_intro_content);
        }
    }
}
