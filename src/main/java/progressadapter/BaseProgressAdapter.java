package progressadapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The module list of an execute screen: one group row per module, except that app modules (type
 * 507) are children of the app data group (510) and system data modules (508) children of the
 * system data group (518).
 */
public abstract class BaseProgressAdapter extends BaseExpandableListAdapter {
    public final Context context;

    public final List<ProgressModule> groups = new ArrayList<>();

    public final List<List<ProgressModule>> children = new ArrayList<>();

    public BaseProgressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /** The group type that holds modules of the given type: 510 for apps, 518 for system data. */
    public static int getHeadType(int moduleType) {
        if (moduleType == 507) {
            return 510;
        }
        return moduleType == 508 ? 518 : moduleType;
    }

    /** The position of the group row that shows modules of this type, or -1. */
    public int getGroupPosition(int moduleType) {
        int groupType = getHeadType(moduleType);
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getType() == groupType) {
                return i;
            }
        }
        return -1;
    }

    /** The child rows shown by the expanded groups above the group of this type. */
    public int getExpandedChildCount(int moduleType, ExpandableListView listView) {
        int groupPosition = getGroupPosition(moduleType);
        int count = 0;
        for (int i = 0; i < groupPosition; i++) {
            if (listView != null && listView.isGroupExpanded(i)) {
                count += children.get(i).size();
            }
        }
        return count;
    }

    /** The module's row within its expanded group, or -1 when it has no child row on screen. */
    public int getChildPosition(ProgressModule module, ExpandableListView listView) {
        int groupPosition = module == null ? -1 : getGroupPosition(module.getType());
        if (groupPosition < 0 || listView == null || !listView.isGroupExpanded(groupPosition)) {
            return -1;
        }
        List<ProgressModule> members = children.get(groupPosition);
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) == module) {
                return i;
            }
        }
        return -1;
    }
}
