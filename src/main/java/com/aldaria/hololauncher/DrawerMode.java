/*
 * Two constants: PAGED is declared first, so its ordinal is 0 and VERTICAL's is 1.
 */
package com.aldaria.hololauncher;

/**
 * How the drawer shows a tab: in pages of the grid, or as one page whose rows scroll vertically.
 */
public enum DrawerMode {
	PAGED, VERTICAL
}
