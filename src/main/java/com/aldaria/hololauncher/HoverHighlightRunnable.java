/*
 * Delayed task that builds a FolderPreview without an icon at the hovered cell, starts its grow
 * animation, shows it in the layout, and hands it to the workspace together with the
 * readyToCreateFolder flag.
 */
package com.aldaria.hololauncher;

/**
 * Runs after a drag has hovered over an icon for a while: the workspace is then ready to make a
 * folder of both, and the cell shows the folder ring.
 */
public class HoverHighlightRunnable implements Runnable {
	private final Workspace workspace;
	private final CellLayout layout;
	private final int cellX, cellY;

	HoverHighlightRunnable(Workspace workspace, CellLayout layout, int cellX, int cellY) {
		this.workspace = workspace;
		this.layout = layout;
		this.cellX = cellX;
		this.cellY = cellY;
	}

	@Override
	public void run() {
		// No FolderIcon exists yet, so the preview gets a null icon and invalidates only the
		// layout.
		FolderPreview preview = new FolderPreview(workspace.launcher, null);
		preview.setCell(cellX, cellY);
		preview.setCellLayout(layout);
		preview.animateToAcceptState();
		layout.showFolderAccept(preview);
		workspace.folderPreview = preview;
		workspace.readyToCreateFolder = true;
	}
}
