package progressadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.clone.select.CloneModuleUtil;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The new phone's module list: each row shows the module and how far it is received, then (in
 * the restore stage) how far it is restored, or that the clone was cancelled or broke off.
 */
public class RestoreProgressAdapter extends BaseProgressAdapter {
    public List<ProgressModule> modules = new ArrayList<>();

    public final Set<String> receivedModules = new HashSet<>();

    public boolean isRestoreStage;

    public boolean isAllTransComplete;

    public boolean isAborted;

    public boolean isInterrupted;

    public RestoreProgressAdapter(Context context) {
        super(context);
    }

    public void setData(List<ProgressModule> moduleList) {
        modules = moduleList != null ? moduleList : new ArrayList<>();
        buildGroups();
    }

    /** Builds the rows again from the module list, e.g. when the restore stage begins. */
    public void resetData() {
        buildGroups();
    }

    public void setRestoreStage(boolean restoreStage) {
        isRestoreStage = restoreStage;
    }

    public void setAllTransComplete(boolean allTransComplete) {
        isAllTransComplete = allTransComplete;
    }

    public void setAborted(boolean aborted) {
        isAborted = aborted;
    }

    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    public void onModuleReceived(String logicName) {
        if (logicName != null) {
            receivedModules.add(logicName);
        }
    }

    /** True when the module has a row in this list. */
    public boolean isDisplayingModule(String logicName) {
        if (logicName == null) {
            return false;
        }
        for (List<ProgressModule> group : children) {
            for (ProgressModule module : group) {
                if (logicName.equals(module.getLogicName())) {
                    return true;
                }
            }
        }
        for (ProgressModule module : groups) {
            if (logicName.equals(module.getLogicName())) {
                return true;
            }
        }
        return false;
    }

    public final void buildGroups() {
        groups.clear();
        children.clear();
        int appGroup = -1;
        int systemGroup = -1;
        for (ProgressModule module : modules) {
            if (module.getType() == 507 || module.getType() == 508) {
                boolean isApp = module.getType() == 507;
                int head = isApp ? appGroup : systemGroup;
                if (head < 0) {
                    head = groups.size();
                    groups.add(isApp ? CloneModuleUtil.createAppDataModule(true)
                            : CloneModuleUtil.createSystemDataModule(true));
                    children.add(new ArrayList<>());
                    if (isApp) {
                        appGroup = head;
                    } else {
                        systemGroup = head;
                    }
                }
                children.get(head).add(module);
            } else {
                groups.add(module);
                children.add(new ArrayList<>(0));
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProgressModule module = groups.get(groupPosition);
        List<ProgressModule> members = children.get(groupPosition);
        if (members.isEmpty()) {
            return bindRow(convertView, getName(module), getStatus(module), 0);
        }
        int done = 0;
        for (ProgressModule member : members) {
            if (member.getState() == 12) {
                done++;
            }
        }
        String status = String.format(Locale.ROOT, "%d/%d", done, members.size());
        return bindRow(convertView, getName(module), status, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ProgressModule module = children.get(groupPosition).get(childPosition);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        return bindRow(convertView, getName(module), getStatus(module), padding);
    }

    public final String getName(ProgressModule module) {
        if (module.getType() == 507) {
            return module.getAppName() != null ? module.getAppName() : module.getLogicName();
        }
        if (module.getDisplayNameStrId() != 0) {
            return context.getString(module.getDisplayNameStrId());
        }
        return module.getLogicName() != null ? module.getLogicName() : "";
    }

    /** What the row says about the module at this moment. */
    public final String getStatus(ProgressModule module) {
        boolean isDone = module.getState() == 12;
        if (!isDone && isAborted) {
            return context.getString(R.string.clone_canceling);
        }
        if (!isDone && (isInterrupted || module.getState() == 19 || !module.isNormal() && !isRestoreStage)) {
            return context.getString(R.string.clone_transfer_failed);
        }
        if (isDone) {
            return context.getString(R.string.clone_completed_percentage, "100%");
        }
        if (isRestoreStage || module.getState() == 11 || module.getState() == 14) {
            if (module.getState() == 11 || module.getState() == 14) {
                return context.getString(R.string.clone_recovering);
            }
            return "";
        }
        if (isAllTransComplete || receivedModules.contains(module.getLogicName()) || module.getState() == 16) {
            return context.getString(R.string.clone_completed_percentage, "100%");
        }
        if (module.getCompleted() > 0 && module.getTotal() > 0) {
            int percent = (int) Math.min(100L, module.getCompleted() * 100L / module.getTotal());
            return context.getString(R.string.clone_receiving, percent + "%");
        }
        return "";
    }

    public final View bindRow(View convertView, String name, String status, int startPadding) {
        LinearLayout row;
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof TextView[]) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView nameView = new TextView(context);
            TextView statusView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(new TextView[] {nameView, statusView});
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding + startPadding, padding / 2, padding, padding / 2);
        TextView[] views = (TextView[]) row.getTag();
        views[0].setText(name);
        views[1].setText(status);
        views[1].setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        return row;
    }
}
