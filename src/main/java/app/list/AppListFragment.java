package app.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.List;

import app.clone.select.ModuleListAdapter;
import app.resources.LayoutRes;

/**
 * A sub tab page that lists the given app modules, one row each.
 */
public class AppListFragment extends Fragment {
    private List<ProgressModule> modules = new ArrayList<>();

    public void setProgressModules(List<ProgressModule> modules) {
        this.modules = modules == null ? new ArrayList<>() : modules;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setDivider(null);
        listView.setAdapter(new ModuleListAdapter(inflater.getContext(), modules, LayoutRes.item_update_add_app));
        return listView;
    }
}
