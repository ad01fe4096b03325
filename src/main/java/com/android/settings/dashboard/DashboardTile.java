package com.android.settings.dashboard;

/**
 * One tile of the settings dashboard.
 */
public class DashboardTile {
	/** The tile's view id. */
	public long id;
	/** The title shown on the tile. */
	public int titleRes;
}
