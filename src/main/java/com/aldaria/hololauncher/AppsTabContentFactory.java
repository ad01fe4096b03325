/*
 * Returns the one pager it was given for every tab tag, so all drawer tabs share that one view.
 */
package com.aldaria.hololauncher;

import android.view.View;
import android.widget.TabHost;

/**
 * Every drawer tab shows the same pager; the tab host only switches which apps it holds.
 */
final class AppsTabContentFactory implements TabHost.TabContentFactory {
	private final AppsCustomizePagedView pagedView;

	AppsTabContentFactory(AppsCustomizeTabHost tabHost, AppsCustomizePagedView pagedView) {
		this.pagedView = pagedView;
	}

	@Override
	public View createTabContent(String tag) {
		return pagedView;
	}
}
