/*
 * PagedView that builds its own dock pages from the launcher's settings once inflated, and maps
 * between a stored screen value and a page and cell. The slot is cellX in portrait and cellY in
 * landscape, so getItemIndex, getLayout, getCellX and getCellY all depend on the same orientation.
 * Example: slot 3 on the second page is 103, and getLayout(103) returns page 103 / 100 = 1.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * The dock: pages of one row of cells (one column in landscape), per the dock settings. A dock
 * item's screen is its page times 100 plus its slot on that page.
 */
public class Hotseat extends PagedView {
	private Launcher launcher;

	public Hotseat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflation requires the Launcher activity as its context, since the context is cast
		// directly.
		launcher = (Launcher) getContext();
		final LauncherSettings settings = launcher.settings;
		infinite = false;
		indicatorId = R.id.dock_indicator;
		indicatorEnabled = settings.showDockIndicator;
		indicatorAlwaysVisible = !settings.autohideDockIndicator;
		// Margins are counted in steps of 8 dp: at density 2, a margin setting of 3 gives 3 * 16 =
		// 48 px.
		final int step = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < settings.dockPages; i++) {
			final CellLayout layout = new CellLayout(launcher);
			// Landscape gives one column of dockIcons cells and portrait one row, matching
			// getCellX and getCellY.
			if (launcher.landscape) {
				layout.setGridSize(1, settings.dockIcons);
			} else {
				layout.setGridSize(settings.dockIcons, 1);
			}
			layout.setPadding(settings.dockHorizontalMargin * step, settings.dockVerticalMargin * step,
					settings.dockHorizontalMargin * step, settings.dockVerticalMargin * step);
			addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		initChildTransforms();
		// dockBackground 1 uses the image in files/images/dock.png and 2 a fixed dark colour; any
		// other value keeps the background from the layout.
		if (settings.dockBackground == 1) {
			final File file = new File(launcher.getFilesDir(), "images/dock.png");
			// A missing or unreadable file leaves the background unchanged.
			if (file.canRead()) {
				setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getPath())));
			}
		} else if (settings.dockBackground == 2) {
			setBackground(new ColorDrawable(getResources().getColor(R.color.bubble_dark_background)));
		}
		// GONE hides the dock and takes away its space when the dock is turned off.
		setVisibility(settings.dockEnabled ? View.VISIBLE : View.GONE);
	}

	/** The page of a dock screen value, or null. */
	public final CellLayout getLayout(int screen) {
		// getChildAt returns null for a page past the last one, for example screen 300 when there
		// are three pages.
		return (CellLayout) getChildAt(screen / 100);
	}

	public final int getCellX(int index) {
		return launcher.landscape ? 0 : index;
	}

	public final int getCellY(int index) {
		return launcher.landscape ? index : 0;
	}

	/** The screen value stored for a dock cell. */
	public final int getItemIndex(CellLayout layout, int cellX, int cellY) {
		// In landscape cellY is the slot, so page 0 with cellY 4 gives 4.
		return indexOfChild(layout) * 100 + (launcher.landscape ? cellY : cellX);
	}

	public final CellLayout getCurrentLayout() {
		return (CellLayout) getChildAt(getTargetPage());
	}

	/** The page before (scrollDir 0) or after the current one, or null. */
	public final CellLayout getNextLayout(int scrollDir) {
		// scrollDir 0 steps back and any other value steps forward; before the first page or past
		// the last, getChildAt returns null.
		return (CellLayout) getChildAt(getTargetPage() + (scrollDir == 0 ? -1 : 1));
	}

	/** Dock icons run their swipe actions while the dock is shown. */
	public final boolean isSwipeEnabled() {
		return getVisibility() == View.VISIBLE;
	}
}
