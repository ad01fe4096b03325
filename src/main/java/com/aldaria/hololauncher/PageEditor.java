/*
 * Wires the page-editor bar's five buttons to one click handler that edits the workspace's pages
 * around the page shown, keeping between one and MAX_PAGES pages. The bar is only shown or hidden
 * here. The launcher's layout must already contain the bar and its buttons, and the workspace must
 * exist, when the editor is built.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * The page editor (the EDIT_SCREENS action): adds a page after the one shown, removes the one
 * shown, or moves it left or right. Workspace stores the new page count.
 */
public class PageEditor implements View.OnClickListener {
	/** The overview grid holds at most nine pages. */
	static final int MAX_PAGES = 9;

	private final Workspace workspace;
	private final View bar;

	PageEditor(Launcher launcher) {
		workspace = launcher.getWorkspace();
		bar = launcher.findViewById(R.id.page_editor);
		bar.findViewById(R.id.page_add).setOnClickListener(this);
		bar.findViewById(R.id.page_remove).setOnClickListener(this);
		bar.findViewById(R.id.page_left).setOnClickListener(this);
		bar.findViewById(R.id.page_right).setOnClickListener(this);
		bar.findViewById(R.id.page_done).setOnClickListener(this);
	}

	final void show() {
		bar.setVisibility(View.VISIBLE);
	}

	final boolean isShown() {
		return bar.getVisibility() == View.VISIBLE;
	}

	final void hide() {
		bar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The page and count are read at each click, so they reflect earlier edits. A button whose
		// limit is reached does nothing; for example, left on page 0 is ignored.
		final int page = workspace.currentPage;
		final int count = workspace.getChildCount();
		final int id = v.getId();
		if (id == R.id.page_add && count < MAX_PAGES) {
			workspace.addPage(page + 1);
		} else if (id == R.id.page_remove && count > 1) {
			workspace.removePage(page);
		} else if (id == R.id.page_left && page > 0) {
			workspace.swapPages(page, page - 1);
			// The current page follows the moved page, so repeated taps keep moving the same page.
			workspace.setCurrentPageImmediate(page - 1);
		} else if (id == R.id.page_right && page < count - 1) {
			workspace.swapPages(page, page + 1);
			workspace.setCurrentPageImmediate(page + 1);
		} else if (id == R.id.page_done) {
			hide();
		}
	}
}
