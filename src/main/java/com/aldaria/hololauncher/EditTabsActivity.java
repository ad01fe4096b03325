/*
 * Lets the user see, add and edit launcher tabs. The new-tab button and taps on list rows open
 * TabSetupActivity with request code 1 (new tab) or 2 (edit tab), and both pass the current tab
 * names. When the result comes back, the returned name and app list are written to TabStorage and
 * copied into TabListAdapter, and the application is flagged to reload. The adapter also gets the
 * list's reorder and drop events.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import java.util.UUID;

public class EditTabsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// The scrollable tab list
    private DragAndDropListView tabList;
	// The button to create a new tab
	private Button newTabButton;
	
	TabListAdapter adapter;
	TabStorage tabStore;
	LayoutInflater inflater;
	
	/**
	 * Limits the hint toast to one showing per activity instance, because onResume runs again
	 * after every return from TabSetupActivity.
	 */
	private boolean toastShown = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_tabs);
        
        tabStore = new TabStorage(this);
        
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        
        tabList = (DragAndDropListView)findViewById(R.id.list);
		
		adapter = new TabListAdapter(this);
		
		tabList.setOnItemClickListener(this);
		tabList.setAdapter(adapter);
		tabList.setReorderListener(adapter);
		tabList.setDropListener(adapter);
        
		
		newTabButton = (Button)findViewById(R.id.btn_new);
		newTabButton.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	if(!toastShown)
    	{
    		toastShown = true;
        	try{
        		Toast.makeText(this, getString(R.string.edit_tab_msg), Toast.LENGTH_LONG).show();
        	} catch (Exception e){}
    	}
    }
    
    @Override
    public void onClick(View v) 
    {
    	Intent intent = new Intent(this, TabSetupActivity.class);
    	intent.putExtra(TabSetupActivity.EXTRA_TITLE, getString(R.string.new_tab));
    	
    	// Passes the existing tab names to the setup screen; buildTabNames describes the string's
    	// format.
    	String tabNames = buildTabNames();
    	
		intent.putExtra(TabSetupActivity.EXTRA_NAME_LIST, tabNames);
		startActivityForResult(intent, 1);
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// Positions index adapter.items directly, so the list rows must match the adapter's items
		// in the same order.
		String tabId = ((AppTab)adapter.items.get(position)).tabId;
		
        Intent intent = new Intent(this, TabSetupActivity.class);
		intent.putExtra(TabSetupActivity.EXTRA_TITLE, getString(R.string.setup_tab));
		intent.putExtra(TabSetupActivity.EXTRA_NAME_LIST, buildTabNames());
		intent.putExtra(TabSetupActivity.EXTRA_RETURN_ARG, tabId);
		// Edit mode preloads the stored apps and name, and EXTRA_RETURN_ARG carries the tab id
		// through so the result can be matched back to its tab.
		intent.putExtra(TabSetupActivity.EXTRA_INIT_LIST, tabStore.getTabApps(tabId));
		intent.putExtra(TabSetupActivity.EXTRA_INIT_NAME, tabStore.getTabName(tabId));
		
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // Cancelled results leave storage and the adapter untouched.
	    if (resultCode == RESULT_OK) 
	    {
	    	if(requestCode == 1)
	    	{
	    		String newTabName = data.getStringExtra(TabSetupActivity.EXTRA_RESULT_NAME);
	    		String newApps = data.getStringExtra(TabSetupActivity.EXTRA_RESULT);
	    		
	    		// A random UUID becomes the new tab's key and is appended to the
	    		// semicolon-separated all_tabs list, so "a;b" becomes "a;b;<uuid>".
	    		String newTabId = UUID.randomUUID().toString();
	    		String newAllTabs = tabStore.getAllTabs() + ";" + newTabId;
	    		
    			tabStore.putValue("all_tabs", newAllTabs);
    			tabStore.setTabName(newTabId, newTabName);
    			tabStore.setTabApps(newTabId, newApps);
    			
    			// The adapter is updated in memory, so the new row appears without reading storage
    			// again.
    			adapter.addTab(newTabId);
	    		
    			requestReload();
	    	}
	    	else if(requestCode == 2)
	    	{
	    		String newTabName = data.getStringExtra(TabSetupActivity.EXTRA_RESULT_NAME);
	    		String newApps = data.getStringExtra(TabSetupActivity.EXTRA_RESULT);
	    		// The tab id comes back in the result intent rather than from a field, so it is
	    		// still present if the activity was recreated while the setup screen was open.
	    		String tabId = data.getStringExtra(TabSetupActivity.EXTRA_RETURN_ARG);
	    		
    			tabStore.setTabName(tabId, newTabName);
    			tabStore.setTabApps(tabId, newApps);
    			
    			adapter.renameTab(tabId, newTabName);
    			
    			requestReload();
	    	}
	    }
	}
    
    /**
     * Puts a semicolon before each stored tab's name, so ids "a;b" named Games and Tools give
     * ";Games;Tools".
     */
    private String buildTabNames() 
    {
    	String names = "";
    	
    	String[] ids = tabStore.getAllTabs().split(";");
		for(int i = 0; i < ids.length; i++)
		{
			names += ";" + tabStore.getTabName(ids[i]);
		}
		
		return names;
	}
    
    final void requestReload()
    {
    	LauncherApplication app = (LauncherApplication)getApplication();
    	// Only sets a flag on the application object; the reload itself happens wherever that flag
    	// is read.
    	app.reloadRequired = true;
    }
    
    // Asks the user to confirm removing the tab at the given position
    static void confirmRemoveTab(EditTabsActivity activity, int position)
    {
    	// Only the Yes listener receives the position; the No listener gets just the activity.
    	new AlertDialog.Builder(activity)
    		.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(R.string.remove_tab)
    		.setMessage(R.string.remove_tab_confirm)
    		.setPositiveButton(R.string.btn_yes, new RemoveTabConfirmListener(activity, position))
    		.setNegativeButton(R.string.btn_no, new RemoveTabCancelListener(activity))
    		.show();
    }
}
