/*
 * Feeds an expandable list with one group per app that has permissions, and exactly one child per
 * group that lists that app's permissions. addApps appends to three parallel lists, so groupNames,
 * permissionMaps and apps share one index per group. getGroupView shows the app name with an
 * arrow. getChildView builds the child by stacking a title for each permission category and a
 * dotted line of text for each permission in it.
 */
package app.clone.select;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.download.AppDetails;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionListAdapter extends BaseExpandableListAdapter {

    public Activity activity;

    public List<String> groupNames = new ArrayList<>();

    /**
     * Each map keys a category title to its permission names, and its position matches groupNames.
     */
    public ArrayList<HashMap<String, ArrayList<String>>> permissionMaps = new ArrayList<>();

    public List<AppDetails> apps = new ArrayList<>();

    public PermissionListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Apps with an empty permission map are skipped, so group positions count only apps that have
     * permissions. Each call adds to the apps already held rather than replacing them.
     */
    public void addApps(List<AppDetails> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (AppDetails value : list) {
            HashMap<String, ArrayList<String>> permissionMap =
                    value.getAppPermissions();
            if (!permissionMap.isEmpty() && permissionMap.size() > 0) {
                apps.add(value);
                permissionMaps.add(permissionMap);
                groupNames.add(value.getAppName());
            }
        }
    }

    /**
     * index is 1-based: the first title, index 1, gets no top margin, while later ones sit 8dp
     * below the item before them.
     */
    public final void addGroupTitle(String title, LinearLayout linearLayout, int index) {
        TextView textView = new HwTextView(activity);
        textView.setText(title);
        textView.setTextSize(13.0f);
        textView.setTextColor(activity.getResources().getColor(ColorRes.magic_color_gray_10));
        textView.getPaint().setFakeBoldText(true);
        if (index != 1) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, UiUtil.dpToPx(activity, 8.0f), 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        linearLayout.addView(textView);
    }

    public final void addPermissionItem(String itemName, LinearLayout linearLayout) {
        TextView textView = new HwTextView(activity);
        textView.setText(itemName);
        textView.setTextSize(13.0f);
        textView.setTextColor(activity.getResources().getColor(ColorRes.magic_color_gray_7));
        Drawable dot = activity.getResources().getDrawable(DrawableRes.img_text_dot_gray);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the dot would not show.
        dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
        textView.setCompoundDrawables(dot, null, null, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiUtil.dpToPx(activity, 4.0f), UiUtil.dpToPx(activity, 4.0f), 0, 0);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole permission map for any child position, since each group has a
        // single child.
        return permissionMaps.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View view, ViewGroup parent) {
        // A fresh layout is inflated on every call, because titles and items are added with
        // addView and reusing the passed view would stack them on the ones already there.
        View convertView = activity.getLayoutInflater().inflate(LayoutRes.ios_permission_list_item, null);
        LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(convertView,
                ResourceIds.ll_all_info);
        int i = 0;
        // Categories come out in the HashMap's iteration order, which need not match the order
        // they were inserted.
        for (Map.Entry<String, ArrayList<String>> permissionMap : permissionMaps.get(
                groupPosition).entrySet()) {
            String groupTitle = permissionMap.getKey();
            ArrayList<String> permissionList = permissionMap.getValue();
            i++;
            addGroupTitle(groupTitle, linearLayout, i);
            int permissionCount = permissionList.size();
            for (int j = 0; j < permissionCount; j++) {
                addPermissionItem(permissionList.get(j), linearLayout);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, since an app's whole permission text lives in a single view.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        View inflate = activity.getLayoutInflater().inflate(LayoutRes.ios_permission_group_view, null);
        TextView textView = (HwTextView) ViewFinder.findView(inflate, ResourceIds.tv_group);
        AppCompatImageView imageView = (HwImageView) ViewFinder.findView(inflate, ResourceIds.arrow);
        ImageView line = (HwImageView) ViewFinder.findView(inflate, ResourceIds.line);
        // Expanded groups hide the divider and point the arrow up; collapsed groups show the
        // divider with the arrow pointing down.
        if (isExpanded) {
            line.setVisibility(View.GONE);
            imageView.setImageDrawable(activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_up));
        } else {
            line.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_down));
        }
        // The last group never shows the divider, whether it is expanded or not.
        if (groupPosition == getGroupCount() - 1) {
            line.setVisibility(View.GONE);
        }
        textView.setText(groupNames.get(groupPosition));
        return inflate;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
