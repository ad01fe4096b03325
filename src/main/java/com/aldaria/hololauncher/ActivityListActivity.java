/*
 * Shows installed packages that export activities as an expandable list, one group per package and
 * one child per exported activity, and returns a launcher shortcut for the chosen activity.
 * onCreate sets up the window and starts AppLoadTask, which gathers and sorts the packages off the
 * main thread and returns an adapter. The list stays empty, with the spinner showing, until
 * onPostExecute installs that adapter. A child click packs the activity's launch intent, label
 * and, when it can be resolved, icon resource into the result, sets RESULT_OK and finishes.
 */
package com.aldaria.hololauncher;

import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActivityListActivity extends ExpandableListActivity {

    PackageManager packageManager;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, and this one is what
        // setProgressBarIndeterminateVisibility toggles.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_list);

        getExpandableListView().setTextFilterEnabled(true);

        packageManager = getPackageManager();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The package scan runs in AppLoadTask so it stays off the main thread.
        new AppLoadTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }	

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // This adapter's getChild returns the ActivityInfo itself, so the cast holds.
        ActivityInfo ai = (ActivityInfo) getExpandableListAdapter().getChild(groupPosition, childPosition);
        Intent intent = new Intent();

        // The component is the owning app's package plus the activity's class name. It is launched
        // as MAIN/LAUNCHER, like a home-screen entry.
        intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

        Intent result = new Intent();

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, ai.loadLabel(packageManager));

        // The icon is passed by resource name, to be resolved inside the target app's package
        // rather than sent as a bitmap.
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();

        icon.packageName = ai.packageName;

        // If the package's resources or the icon id cannot be found, the icon extra is left out.
        // The shortcut is still returned with just its intent and name.
        try {
            Resources resources = packageManager.getResourcesForApplication(icon.packageName);

            icon.resourceName = resources.getResourceName(ai.getIconResource());
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }

        setResult(RESULT_OK, result);

        // finish() returns to the caller carrying the result set just above.
        finish();

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the installed packages that have exported activities, sorted by label, into the list:
     * one group per package, its children the exported ActivityInfo objects.
     */
    class AppLoadTask extends AsyncTask<Void, Void, ExpandableListAdapter> {
        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected ExpandableListAdapter doInBackground(Void... params) {
            final ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
            final HashMap<PackageInfo, CharSequence> labels = new HashMap<PackageInfo, CharSequence>();
            // GET_ACTIVITIES is what makes info.activities get filled in.
            for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                ArrayList<ActivityInfo> exported = new ArrayList<ActivityInfo>();
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        if (activity.exported) {
                            exported.add(activity);
                        }
                    }
                }
                // Packages with no exported activity are dropped. For the rest, the activities
                // array is replaced by the exported subset, so the adapter's child counts and
                // indexes refer only to those.
                if (!exported.isEmpty()) {
                    info.activities = exported.toArray(new ActivityInfo[exported.size()]);
                    // Labels are loaded once and cached here, so the comparator and getGroupView
                    // don't call loadLabel again each time.
                    labels.put(info, info.applicationInfo.loadLabel(packageManager));
                    packages.add(info);
                }
            }
            // Collator sorts by the current locale's rules rather than raw character codes.
            final Collator collator = Collator.getInstance();
            Collections.sort(packages, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo a, PackageInfo b) {
                    return collator.compare(labels.get(a).toString(), labels.get(b).toString());
                }
            });
            return new BaseExpandableListAdapter() {
                public int getGroupCount() {
                    return packages.size();
                }

                public int getChildrenCount(int group) {
                    return packages.get(group).activities.length;
                }

                public Object getGroup(int group) {
                    return packages.get(group);
                }

                public Object getChild(int group, int child) {
                    return packages.get(group).activities[child];
                }

                // Ids are plain positions, which is why hasStableIds reports false.
                public long getGroupId(int group) {
                    return group;
                }

                public long getChildId(int group, int child) {
                    return child;
                }

                public boolean hasStableIds() {
                    return false;
                }

                public boolean isChildSelectable(int group, int child) {
                    return true;
                }

                public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
                    // A recycled row only has its text replaced. A new row is inflated without
                    // attaching, leaving the list to add it.
                    View view = convertView != null ? convertView
                            : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
                    ((TextView) view.findViewById(android.R.id.text1)).setText(labels.get(packages.get(group)));
                    return view;
                }

                public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
                    View view = convertView != null ? convertView
                            : inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
                    ActivityInfo activity = packages.get(group).activities[child];
                    ((TextView) view.findViewById(android.R.id.text1)).setText(activity.loadLabel(packageManager));
                    ((TextView) view.findViewById(android.R.id.text2)).setText(activity.name);
                    return view;
                }
            };
        }

        @Override
        protected void onPostExecute(ExpandableListAdapter adapter) {
            // This runs on the main thread, so the adapter can be set here; it then hides the
            // spinner shown in onPreExecute.
            setListAdapter(adapter);
            setProgressBarIndeterminateVisibility(false);
        }
    }
}
