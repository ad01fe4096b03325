/*
 * Lets the user create or edit a tab by choosing a name and a type, and for the last, custom type,
 * picking apps from a checkable list, then returns the choice to the caller. onCreate reads the
 * starting name, the existing type or ';'-separated app list, and the names already in use from
 * the intent, then fills the app list through loadApps and wires up the spinner, checkbox and
 * buttons. loadApps rebuilds filteredApps and checkedStates together, and toggleChecked and
 * buildCustomAppsList then read them by component key. On save, onClick checks the name, turns a
 * custom selection into a ';'-joined list and returns it with the name and any return argument.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

public class TabSetupActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	/**
	 * Intent extra keys shared with callers: the init and name-list extras come in, the result
	 * extras go back in the result intent, and EXTRA_RETURN_ARG is echoed back unchanged.
	 */
	public static String EXTRA_TITLE = "extra_title";
	public static String EXTRA_INIT_LIST = "extra_init_list";
	public static String EXTRA_RESULT = "extra_result";
	public static String EXTRA_RETURN_ARG = "extra_return_arg";
	public static String EXTRA_RESULT_NAME = "extra_result_name";
	public static String EXTRA_INIT_NAME = "extra_init_name";
	public static String EXTRA_NAME_LIST = "extra_name_list";

	String typeValues[];
	String typeEntries[];
	Spinner typeSpinner;
	EditText nameEdit;
	ListView appList;
	CheckBox ungroupedOnly;

	private Button okButton;
	private Button cancelButton;
	private TabStorage tabManager;
	private HiddenAppsStore hiddenAppsStore;

	/**
	 * Component keys from TabStorage.getGroupedApps(); apps listed here are left out of the list
	 * while the ungroupedOnly box is checked.
	 */
	private String[] ungroupedApps;
	/**
	 * Maps each component key to a Boolean checked state, with an entry for every app in
	 * filteredApps, so the unboxing reads in toggleChecked and buildCustomAppsList always find a
	 * value.
	 */
	HashMap checkedStates = new HashMap();
	private String initList;
	String initName;
	private String nameList;
	private String returnArg;
	private LauncherApplication app;
	AppListAdapter appListAdapter;
	AppRepository appRepository;
	ArrayList filteredApps;
	LayoutInflater inflater;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_setup);

		// Cancelled is the default result, so leaving with the back key or the cancel button
		// reports no change.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
		}

		hiddenAppsStore = new HiddenAppsStore(this);
		tabManager = new TabStorage(this, hiddenAppsStore.prefs);

		returnArg = intent.getStringExtra(EXTRA_RETURN_ARG);

		app = (LauncherApplication) getApplicationContext();
		appRepository = app.getAppRepository();

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ungroupedOnly = (CheckBox) findViewById(R.id.ungrouped_only);

		ungroupedApps = tabManager.getGroupedApps().split(";");

		initList = intent.getStringExtra(EXTRA_INIT_LIST);
		if (initList == null)
		{
			initList = "";
		}

		// Runs after initList is set and ungroupedOnly is found, since loadApps reads both, and
		// before the adapter is built, so filteredApps exists when the list first asks for rows.
		loadApps();

		String title = intent.getStringExtra(EXTRA_TITLE);
		if (title != null)
			setTitle(title);

		nameEdit = (EditText) findViewById(R.id.tab_name);
		initName = intent.getStringExtra(EXTRA_INIT_NAME);

		if (initName == null)
		{
			initName = "";
		}
		else
		{
			// Hide the keyboard when an existing name is being edited
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		nameEdit.setText(initName);

		nameList = intent.getStringExtra(EXTRA_NAME_LIST);
		if (nameList == null)
		{
			nameList = "";
		}

		appList = (ListView) findViewById(android.R.id.list);
		appListAdapter = new AppListAdapter(this);
		appList.setAdapter(appListAdapter);
		appList.setItemsCanFocus(true);
		appList.setOnItemClickListener(this);

		typeSpinner = (Spinner) findViewById(R.id.tab_type);
		typeValues = getResources().getStringArray(R.array.tab_type_values);
		typeEntries = getResources().getStringArray(R.array.tab_type_entries);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeEntries);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinnerAdapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				updateTypeViews(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

		});

		// A stored type string that matches no type value, such as an app list 'a;b', selects the
		// last, custom entry, and the selection listener then shows or hides the app list through
		// updateTypeViews.
		typeSpinner.setSelection(indexOfType(initList));

		ungroupedOnly
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Rebuilding resets checkedStates from initList, so checks the user
						// changed by hand are replaced when the box is toggled.
						loadApps();
						appListAdapter.notifyDataSetChanged();
					}
				});

		okButton = (Button) findViewById(R.id.ok);
		okButton.setText(getString(R.string.btn_save));
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v)
	{
		if (v == okButton)
		{
			// Validate name
			String name = nameEdit.getText().toString().replace(";", "");

			if (TextUtils.isEmpty(name))
			{
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.warning)
						.setMessage(getString(R.string.tab_name_cannot_be_empty))
						.setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								}).show();
				return;
			}
			else if (!TextUtils.isEmpty(nameList))
			{
				String[] nameListVals = nameList.split(";");
				boolean duplicateName = false;
				for (String curName : nameListVals)
				{
					// Matching ignores case and skips the tab's own starting name, so a tab may
					// keep or recase its name. For example, with nameList 'Games;Tools' and
					// initName 'Tools', 'tools' passes but 'games' is rejected.
					if (!TextUtils.isEmpty(curName)
							&& !curName.equalsIgnoreCase(initName)
							&& curName.equalsIgnoreCase(name))
					{
						duplicateName = true;
						break;
					}
				}

				if (duplicateName)
				{
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.warning)
							.setMessage(
									getString(R.string.tab_name_already_exists))
							.setPositiveButton(R.string.btn_ok,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
										}
									}).show();
					return;
				}
			}

			// For the custom type, the result is the ';'-joined list of checked apps instead of
			// the type value.
			String type = typeValues[typeSpinner.getSelectedItemPosition()];

			if (type.equalsIgnoreCase("CUSTOM_APPS"))
			{
				type = buildCustomAppsList();
			}

			Intent returnIntent = new Intent();

			if (returnArg != null)
			{
				returnIntent.putExtra(EXTRA_RETURN_ARG, returnArg);
			}

			returnIntent.putExtra(EXTRA_RESULT, type);

			if (name != null)
			{
				returnIntent.putExtra(EXTRA_RESULT_NAME, name);
			}

			setResult(RESULT_OK, returnIntent);
			finish();
		}
		else if (v == cancelButton)
		{
			finish();
		}
	}

	/**
	 * Exact, case-sensitive linear search of list for s.
	 */
	private static boolean contains(final String s, final String[] list)
	{
		boolean result = false;
		for (String curVal : list)
		{
			if (curVal.equals(s))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Ignores clicks on positions outside filteredApps.
		if (position >= 0 && position < filteredApps.size())
		{
			toggleChecked(view, position);
		}
	}

	// The last type is the custom app list, which shows the app selection
	private void updateTypeViews(int position)
	{
		// Only a tab with no starting name has its name field overwritten: it is cleared for the
		// custom type and otherwise set to the chosen type's label.
		if (position == typeValues.length - 1)
		{
			appList.setVisibility(View.VISIBLE);
			ungroupedOnly.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(initName))
			{
				nameEdit.setText("");
			}
		}
		else
		{
			appList.setVisibility(View.INVISIBLE);
			ungroupedOnly.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(initName))
			{
				nameEdit.setText(typeEntries[typeSpinner.getSelectedItemPosition()]);
			}
		}
	}

	/**
	 * Returns the index of init in typeValues. When nothing matches, the loop leaves i equal to
	 * the length, so i - 1 selects the last, custom type.
	 */
	private int indexOfType(final String init)
	{
		int i = 0;
		for (i = 0; i < typeValues.length; ++i)
		{
			if (init.equals(typeValues[i]))
			{
				return i;
			}
		}
		return i - 1;
	}

	private void toggleChecked(View v, int index)
	{
		AppInfo curApp = (AppInfo) filteredApps.get(index);
		String appName = curApp.getComponentKey();
		// Flips the stored state and copies it to the row's checkbox; buildCustomAppsList reads
		// the map, not the view.
		checkedStates.put(appName, !(Boolean) checkedStates.get(appName));
		CheckBox cb = (CheckBox) v.findViewById(R.id.app_checked);
		cb.setChecked((Boolean) checkedStates.get(appName));
	}

	final void loadApps()
	{
		// Rebuilds both filteredApps and checkedStates, keyed by each app's component key.
		checkedStates.clear();
		ArrayList allApps = new ArrayList(app.getModel().getAllAppsList().data);
		String ignored = hiddenAppsStore.getHiddenApps();
		boolean ungroupedIsOnly = ungroupedOnly.isChecked();

		filteredApps = new ArrayList();

		String[] ignoredStrList = ignored.split(";");
		String[] initListVals = initList.split(";");

		for (int i = 0, size = allApps.size(); i < size; ++i)
		{
			AppInfo curApp = (AppInfo) allApps.get(i);
			String curAppName = curApp.getComponentKey();

			// An app is listed when it is not hidden and, with the box checked, not already
			// grouped. Apps in initList are listed regardless, so a hidden app already in this tab
			// stays visible and checked.
			if ((!contains(curAppName, ignoredStrList) && (!ungroupedIsOnly || !contains(
					curAppName, ungroupedApps)))
					|| contains(curAppName, initListVals))
			{
				filteredApps.add(curApp);
			}
		}

		for (AppInfo curApp : (ArrayList<AppInfo>) filteredApps)
		{
			checkedStates.put(curApp.getComponentKey(), false);
		}

		// Marks the apps found in initList as checked; an empty initList would split into one
		// empty string, so that case is skipped.
		if (!TextUtils.isEmpty(initList))
		{
			for (AppInfo curApp : (ArrayList<AppInfo>) filteredApps)
			{
				for (String initApp : initListVals)
				{
					if (initApp.equals(curApp.getComponentKey()))
					{
						checkedStates.put(curApp.getComponentKey(), true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Joins the checked apps' keys with ';' in list order: checked 'a' and 'b' give ';a;b', and
	 * dropping the leading separator leaves 'a;b'. With none checked, the result is an empty
	 * string.
	 */
	private String buildCustomAppsList()
	{
		StringBuilder sb = new StringBuilder();
		for (AppInfo curApp : (ArrayList<AppInfo>) filteredApps)
		{
			String curAppName = curApp.getComponentKey();
			if ((Boolean) checkedStates.get(curAppName))
			{
				sb.append(";").append(curAppName);
			}
		}

		String result = sb.toString();
		if (result.length() > 1)
		{
			result = result.substring(1);
		}

		return result;
	}
}
