/*
 * Plain mutable holder with public fields: cellX and cellY start at -1 until a cell is set, and
 * each span starts at one cell.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * A desktop or dock item being dragged: its view, cell, span and screen.
 */
public class DragViewInfo {
	public View cell;
	public int cellX = -1;
	public int cellY = -1;
	public int screen;
	public int spanX = 1;
	public int spanY = 1;
}
