/*
 * Builds and shows the expanded view of a FolderInfo: fromXml inflates it, setDragController and
 * setFolderIcon wire it, bind fills it and registers it as a FolderListener, and open adds it to
 * the drag layer. Its child views follow info.contents, with additions and removals arriving
 * through onItemAdded and onItemRemoved. A long press starts a workspace drag with the folder as
 * the source and closes the folder. onDropCompleted then removes the item from the folder and, if
 * the target gave it a new id, deletes the old stored row.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The open view of a folder: its title and its shortcuts in a grid, shown in the drag layer over
 * the folder icon. A tap on a shortcut goes to the launcher; a long press drags it out.
 */
public class Folder extends LinearLayout implements FolderListener, DragSource, View.OnLongClickListener {
	private Launcher launcher;
	private FolderInfo info;
	private FolderIcon folderIcon;
	private DragController dragController;
	private ViewGroup content;
	private TextView name;
	/**
	 * The shortcut being dragged out; set on a long press and cleared after every drop completes.
	 */
	private ShortcutInfo dragItem;
	private long dragItemId;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates without a parent, so the launcher, content and title views must be set here before
	 * bind or open is used.
	 */
	static Folder fromXml(Launcher launcher) {
		Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
		folder.launcher = launcher;
		folder.content = (ViewGroup) folder.findViewById(R.id.folder_content);
		folder.name = (TextView) folder.findViewById(R.id.folder_name);
		return folder;
	}

	final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	final void setFolderIcon(FolderIcon icon) {
		folderIcon = icon;
	}

	/**
	 * Called once per folder view: each call appends one view per item and adds this folder as a
	 * listener again.
	 */
	final void bind(FolderInfo info) {
		this.info = info;
		name.setText(info.title);
		for (ShortcutInfo item : info.contents) {
			addItemView(item);
		}
		info.addListener(this);
	}

	final FolderInfo getInfo() {
		return info;
	}

	/**
	 * Counts child views, which match info.contents as long as every change goes through the
	 * FolderInfo listener calls.
	 */
	final int getItemCount() {
		return content.getChildCount();
	}

	/** The shortcut views, row by row. */
	final ArrayList<View> getItemsInReadingOrder(boolean includeDragged) {
		ArrayList<View> items = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++) {
			items.add(content.getChildAt(i));
		}
		return items;
	}

	private void addItemView(ShortcutInfo item) {
		// Inflated against content to get its layout params, but not attached yet; addView
		// attaches it below.
		BubbleTextView view = (BubbleTextView) LayoutInflater.from(launcher).inflate(R.layout.folder_application,
				content, false);
		view.setItem(item, launcher.getAppRepository());
		view.setOnClickListener(launcher);
		view.setOnLongClickListener(this);
		// onLongClick and onItemRemoved read each view's tag as its ShortcutInfo.
		content.addView(view);
	}

	/** Shows the folder in the drag layer, centred over its icon and kept inside the layer. */
	final void open() {
		DragLayer dragLayer = launcher.getDragLayer();
		// Already shown: a view that has a parent cannot be added to the drag layer a second time.
		if (getParent() != null) {
			return;
		}
		// AT_MOST lets the folder size itself to its content, but never larger than the drag
		// layer.
		measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
		Rect iconRect = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(folderIcon, iconRect);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
		// Example: layer 720 wide, folder 400 wide, icon centred at 650: 650 - 200 = 450 is
		// clamped to 720 - 400 = 320, so the folder stays on screen; a negative result becomes 0.
		lp.leftMargin = Math.max(0, Math.min(iconRect.centerX() - getMeasuredWidth() / 2,
				dragLayer.getWidth() - getMeasuredWidth()));
		// The top lines up with the icon's top and is pulled up if the folder would run past the
		// bottom of the layer.
		lp.topMargin = Math.max(0, Math.min(iconRect.top, dragLayer.getHeight() - getMeasuredHeight()));
		dragLayer.addView(this, lp);
		// prepareForDrop reads this flag to decide whether it must close the folder.
		info.opened = true;
	}

	final void close() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// opened is cleared even when the view was not attached.
		info.opened = false;
	}

	/** An item is about to fly into the folder icon: the folder must not be open over it. */
	final void prepareForDrop() {
		if (info.opened) {
			close();
		}
	}

	/** The page under the open folder has scrolled away. */
	final void onWorkspaceScrolled() {
		close();
	}

	@Override
	public boolean onLongClick(View v) {
		// Ignores long presses from non-touch input and long presses during another drag;
		// returning false leaves the event unhandled.
		if (!v.isInTouchMode() || dragController.isDragging()) {
			return false;
		}
		dragItem = (ShortcutInfo) v.getTag();
		// The id is copied now because onDropCompleted compares it with dragItem.id after the
		// target has handled the drop.
		dragItemId = dragItem.id;
		launcher.getWorkspace().beginDrag(v, this);
		close();
		return true;
	}

	@Override
	public final void onDropCompleted(View target, DragObject d, boolean success) {
		// A failed drop, or one that did not start here, leaves the folder unchanged; dragItem is
		// cleared either way, so a later drop cannot remove it.
		if (success && dragItem != null) {
			// Removing the item from info notifies the listeners, including this folder's
			// onItemRemoved, which drops the item's view.
			info.remove(dragItem);
			// A target that stored the item as a new row leaves its row in this folder behind.
			if (dragItem.id != dragItemId) {
				// Only the id is set; nothing else of the old item is passed to deleteItem.
				ItemInfo old = new ItemInfo();
				old.id = dragItemId;
				LauncherModel.deleteItem(launcher, old);
			}
		}
		dragItem = null;
	}

	@Override
	public final void onItemAdded(ShortcutInfo item) {
		addItemView(item);
	}

	@Override
	public final void onItemRemoved(ShortcutInfo item) {
		for (int i = 0; i < content.getChildCount(); i++) {
			// Matches by reference against each view's tag and removes only the first match.
			if (content.getChildAt(i).getTag() == item) {
				content.removeViewAt(i);
				return;
			}
		}
	}

	@Override
	public final void refreshView() {
		requestLayout();
	}

	@Override
	public final void setTitle(CharSequence title) {
		name.setText(title);
	}
}
