package com.aldaria.hololauncher;

import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

/**
 * Picking an activity returns a launcher shortcut for it to the caller and closes this screen.
 */
public class ActivityListActivity extends ExpandableListActivity {

    PackageManager packageManager;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_list);

        getExpandableListView().setTextFilterEnabled(true);

        packageManager = getPackageManager();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        new AppLoadTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }	

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The adapter's children must be ActivityInfo objects, or this cast throws.
        ActivityInfo ai = (ActivityInfo) getExpandableListAdapter().getChild(groupPosition, childPosition);
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

        Intent result = new Intent();

        // MAIN with LAUNCHER makes the shortcut start the activity the way a launcher icon does.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, ai.loadLabel(packageManager));

        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();

        icon.packageName = ai.packageName;

        // If the package or icon resource cannot be found, the result still carries the intent and
        // name, but no icon extra.
        try {
            Resources resources = packageManager.getResourcesForApplication(icon.packageName);

            icon.resourceName = resources.getResourceName(ai.getIconResource());
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }

        // RESULT_OK with the shortcut intent, name and icon extras is the shortcut-creation result
        // the caller reads.
        setResult(RESULT_OK, result);

        finish();

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
