/*
 * Shows a folder on the workspace as a label plus a painted preview of the folder's first
 * children, and handles drops and swipes on it. create() inflates and styles the view from
 * launcher settings, builds and binds the matching Folder, and registers the icon as a listener on
 * its FolderInfo. dispatchDraw places each child's icon through computePosition, which uses
 * metrics that updateMetrics caches until the icon size or width changes. Drags go through
 * prepareDrop, then onDrop or cancelPreview, each gated by canAccept. Drops fly the dragged view
 * into its preview slot before the item is added to the folder. The reused currentItem and
 * overlayItem are shared by drawing and the drop animations.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FolderIcon extends LinearLayout implements FolderListener {
	/**
	 * Static, so shared by every folder icon; set to true whenever any icon saves its instance
	 * state.
	 */
	static boolean sSkipNextDraw = true;
	
	public static Drawable sDefaultDrawable = null;

	/**
	 * Preview capacity: create() raises it to 4 for preview style 2 and to 9 for style 3, and
	 * leaves it at 3 for any other style.
	 */
	private int maxPreviewItems = 3;

	BubbleTextView label;
	FolderInfo folderInfo;
	Folder folder;
	ImageView previewBackground;
	FolderPreview previewRenderer = null;

	private Launcher launcher;
	private int iconSize;
	/**
	 * Starts at -1 so the first updateMetrics call always recomputes, since a measured width is
	 * never negative.
	 */
	private int lastWidth = -1;
	/**
	 * While true, dispatchDraw paints only overlayItem and none of the folder's children.
	 */
	boolean showingOverlay = false;

	/**
	 * iconScale, previewSize, innerWidth, offsetX, offsetY and spacing are all derived together in
	 * updateMetrics and read by computePosition and drawPreviewItem.
	 */
	private float iconScale;
	private int previewSize;
	private int innerWidth;

	private int offsetX, offsetY;
	private float spacing;

	/**
	 * Reused instead of allocated: currentItem is rewritten for each child drawn and for each drop
	 * target, and overlayItem holds the single drawable shown while showingOverlay is set.
	 */
	private PreviewItem currentItem = new PreviewItem(this, 0, 0, 0, 0);
	private PreviewItem overlayItem = new PreviewItem(this, 0, 0, 0, 0);

	public FolderIcon(Context context) {
		super(context);
	}

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The order matters: label, previewBackground, folderInfo and launcher must all be set before
	 * updateLayout, which reads each of them, and the listener is added last so callbacks reach a
	 * fully built icon.
	 */
	static FolderIcon create(Launcher launcher, ViewGroup group,
			FolderInfo folderInfo) {
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(
				R.layout.folder_icon, group, false);
		icon.label = (BubbleTextView) icon.findViewById(R.id.folder_icon_name);
		icon.label.setText(folderInfo.title);
		icon.label.setSingleLine(launcher.settings.singleLineLabels);
		icon.label.setTextColor(launcher.settings.labelColor);
		icon.label.setTextSize(launcher.settings.labelSize);
		icon.label.shadowEnabled = ! launcher.settings.noLabelShadow;
		icon.previewBackground = (ImageView) icon.findViewById(R.id.preview_background);
		// folderBackground 0 hides the background (INVISIBLE keeps its space), 2 uses the built-in
		// square drawable, and 3 loads images/folder_bg.png from the app's files directory when it
		// is a readable file; other values keep the layout's own image.
		if(launcher.settings.folderBackground==0) {
			icon.previewBackground.setVisibility(View.INVISIBLE);
		} else if(2==launcher.settings.folderBackground) {
			icon.previewBackground.setImageResource(R.drawable.portal_square_inner_holo);
		} else if(3==launcher.settings.folderBackground) {
			File backgroundFile = new File(launcher.getFilesDir(),
					"images/folder_bg.png");
			Uri uri = null;
			if (backgroundFile.exists() && backgroundFile.isFile() && backgroundFile.canRead()) {
				uri = Uri.parse(backgroundFile.getAbsolutePath());
			}
			if (uri != null) {
				icon.previewBackground.setImageURI(uri);
			}
		}
		if(2==launcher.settings.folderPreviewStyle) {
			icon.maxPreviewItems = 4;
		} else if(3==launcher.settings.folderPreviewStyle) {
			icon.maxPreviewItems = 9;
		}
		
		// Clicks go to the launcher, which can read this FolderInfo back from the tag.
		icon.setTag(folderInfo);
		icon.setOnClickListener(launcher);
		icon.folderInfo = folderInfo;
		icon.launcher = launcher;
		icon.updateLayout();

		Folder folder = Folder.fromXml(launcher);
		folder.setDragController(launcher.getDragController());
		folder.setFolderIcon(icon);
		folder.bind(folderInfo);
		icon.folder = folder;

		icon.previewRenderer = new FolderPreview(launcher, icon);
		folderInfo.addListener(icon);
		return icon;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		sSkipNextDraw = true;
		return super.onSaveInstanceState();
	}

	/**
	 * Switches between two looks: with a custom icon the preview background is GONE and the label
	 * carries the bitmap as its top drawable with workspace-icon padding and no top margin;
	 * otherwise the background follows folderBackground and the label drops its drawable and takes
	 * the folder paddings and top margin.
	 */
	public final void updateLayout() {
		Resources res = launcher.getResources();
		if (folderInfo.getCustomIcon() != null) { // If we have a user defined icon
			previewBackground.setVisibility(View.GONE);
			label.setCompoundDrawablePadding(res
					.getDimensionPixelSize(R.dimen.workspace_icon_drawable_padding));
			label.setPadding(res.getDimensionPixelSize(R.dimen.workspace_icon_padding_left), res
					.getDimensionPixelSize(R.dimen.workspace_icon_padding_top),res
							.getDimensionPixelSize(R.dimen.workspace_icon_padding_right),res
							.getDimensionPixelSize(R.dimen.workspace_icon_padding_bottom));
			Drawable d = new FastBitmapDrawable(folderInfo.getCustomIcon());
			label.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			((LayoutParams) label.getLayoutParams()).topMargin=0;
			label.setVisibility(View.VISIBLE);
		} else {
			if(launcher.settings.folderBackground==0) {
				previewBackground.setVisibility(View.INVISIBLE);
			} else {
				previewBackground.setVisibility(View.VISIBLE);
			}
			label.setCompoundDrawablePadding(res
					.getDimensionPixelSize(R.dimen.folder_icon_drawable_padding));
			label.setPadding(res.getDimensionPixelSize(R.dimen.folder_icon_padding_left), res
					.getDimensionPixelSize(R.dimen.folder_icon_padding_top),res
							.getDimensionPixelSize(R.dimen.folder_icon_padding_right), res
							.getDimensionPixelSize(R.dimen.folder_icon_padding_bottom));
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			((LayoutParams) label.getLayoutParams()).topMargin=res.getDimensionPixelSize(R.dimen.folder_icon_margin_top);
		}
	}

    public final int getBackgroundStyle() {
    	return launcher.settings.folderBackground;
    }
    
	public final ImageView getPreviewBackground() {
		return previewBackground;
	}

	/**
	 * Item types 0 and 1 are always accepted, and type 2 only when mergeFolders is on and the
	 * workspace is visible; the folder itself and any drop while the folder is open are refused,
	 * so type 2 with the workspace hidden gives false.
	 */
	private boolean canAccept(ItemInfo item) {
		final int itemType = item.itemType;
		return ((itemType == 0 || itemType == 1) || 
				(itemType == 2 && launcher.settings.mergeFolders && 
						launcher.isWorkspaceVisible())) && item != folderInfo && !folderInfo.opened;
	}
	
	public final boolean acceptDrop(Object dragInfo) {
		return canAccept((ItemInfo) dragInfo);
	}

	/**
	 * The in-memory add happens first, then the database row is moved under this folder's id on
	 * screen 0 with the shortcut's own cellX and cellY.
	 */
	public final void addToFolder(ShortcutInfo shortcut) {
		folderInfo.add(shortcut);
		LauncherModel.addOrMoveItemInDatabase(launcher, shortcut, folderInfo.id,0,
				shortcut.cellX, shortcut.cellY);
	}	

	public final void prepareDrop(Object dragInfo) {
		if (!canAccept((ItemInfo) dragInfo)) {
			return;
		} else {
			// A custom icon is cleared from the label so the accept animation is not hidden behind
			// it.
			if (folderInfo.getCustomIcon() != null) {
				label.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}

			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getLayoutParams();
			// The cast expects this icon to sit two levels below a CellLayout, whose cell
			// coordinates position the accept ring.
			CellLayout layout = (CellLayout) getParent().getParent();

			previewRenderer.setCell(lp.cellX, lp.cellY);
			previewRenderer.setCellLayout(layout);
			previewRenderer.animateToAcceptState();
			layout.showFolderAccept(previewRenderer);
		}
	}

	/**
	 * Dropped folders are merged only when mergeFolders is on and the workspace is visible,
	 * otherwise the drop is ignored; each child is added here and the source folder is then
	 * removed from launcher and database. App entries are first turned into shortcuts, and
	 * shortcuts fly to the slot numbered by the current content count.
	 */
	public final void onDrop(DragObject d) {
		if (d.dragInfo instanceof FolderInfo) {
			if (!launcher.settings.mergeFolders || !launcher.isWorkspaceVisible()) {
					return;
			}
			FolderInfo fi = (FolderInfo) d.dragInfo;
			ArrayList<ShortcutInfo> folderChildren = fi.contents;			
			for (ShortcutInfo child : folderChildren) {
				addToFolder(child);
			}
			Launcher.removeFolder(fi);
			LauncherModel.deleteFolderContentsFromDatabase(launcher, fi);
		} else if (d.dragInfo instanceof AppInfo) {
			final ShortcutInfo info = ((AppInfo) d.dragInfo).makeShortcut();
			folder.prepareForDrop();
			this.animateItem(info, d.dragView,
					null, folderInfo.contents.size(),d.postAnimationRunnable);
		} else {
			ShortcutInfo item = (ShortcutInfo) d.dragInfo;
			folder.prepareForDrop();
			this.animateItem(item, d.dragView, null,
					folderInfo.contents.size(),d.postAnimationRunnable);
		}
	}

	public final void cancelPreview(Object dragInfo) {
		if (canAccept((ItemInfo) dragInfo)) {
			previewRenderer.animateToNaturalState();
		}
	}

	/**
	 * The top drawable of newView sets the metrics, droppedInfo flies into slot 1, overlayItem is
	 * placed at slot 0 with that drawable, and AnimationEndRunnable for item runs 350 ms later.
	 */
	public final void animateAddItem(ShortcutInfo item, View newView,
			ShortcutInfo droppedInfo, View slotView, Rect originalSize, Runnable endRunnable) {
		TextView destChild = (TextView) newView;

		Drawable d = destChild.getCompoundDrawables()[1];
		updateMetrics(d.getIntrinsicWidth(), newView.getMeasuredWidth());

		animateItem(droppedInfo, slotView, originalSize, 1,endRunnable);
		updatePreviewSize(d);
		computePosition(0, overlayItem);

		overlayItem.drawable = d;

		postDelayed(new AnimationEndRunnable(this, item), 350);
	}

	private void animateItem(final ShortcutInfo item, View childView,
			Rect originalViewSize, int numChildren, Runnable endRunnable) {
		// Cell coordinates are reset to -1 before the add, and addToFolder writes these values to
		// the database.
		item.cellX = -1;
		item.cellY = -1;

		if (childView != null) {
			DragLayer dragLayer = launcher.getDragLayer();

			Rect from = new Rect();
			dragLayer.getViewRectRelativeToSelf(childView, from);
			Rect to = originalViewSize != null ? originalViewSize : new Rect();

			// With no rect supplied, the target starts as this icon's own rect in drag-layer
			// coordinates.
			if (originalViewSize == null) {
				dragLayer.getDescendantRectRelativeToSelf(this, to);
			}

			int[] finalPos = new int[2];

			// Items past the last preview slot target the last slot; since numChildren then equals
			// maxPreviewItems, they fade to alpha 0 instead of 0.5.
			numChildren = Math.min(maxPreviewItems, numChildren);

			// Example: scale 0.5 with iconSize 96 gives halfWidth 24, and transX 10 plus offsetX
			// 20 gives 30, so the slot centre is x = 54 relative to the icon; to is then shifted
			// so childView's centre lands there.
			currentItem = computePosition(numChildren, currentItem);
			currentItem.transX += offsetX;
			currentItem.transY += offsetY;
			float halfWidth = currentItem.scale * iconSize / 2;
			float halfHeight = currentItem.scale * iconSize / 2;
			float x = currentItem.transX + halfWidth;
			float y = currentItem.transY + halfHeight;

			finalPos[0] = Math.round(x);
			finalPos[1] = Math.round(y);
			float finalScale = currentItem.scale;
			to.offset(finalPos[0] - (childView.getMeasuredWidth() / 2),
					finalPos[1] - (childView.getMeasuredHeight() / 2));
			float finalAlpha = numChildren < maxPreviewItems ? 0.5f : 0.0f;
			dragLayer.animateView(childView, from, to, finalAlpha, finalScale, 400,  new DecelerateInterpolator(2),  new AccelerateInterpolator(2),
					endRunnable,false);
			// Posted after 400 ms, matching the animation length, so the item joins the folder
			// once its view has arrived.
			postDelayed(new AddItemRunnable(this, item), 400);
		} else {
			addToFolder(item);
		}
	}

	/**
	 * Example: sPreviewSize 100 and padding 10 give innerWidth 80; 80/2 is integer-divided before
	 * * 1.8, giving a local previewSize of 72; an icon of 48 scales to 59, so iconScale = 72/59 ≈
	 * 1.22, the previewSize field becomes 58 and spacing 13.92, and a width of 120 gives offsetX
	 * 20.
	 */
	private void updateMetrics(int iconSize, int measuredWidth) {
		if (this.iconSize != iconSize || lastWidth != measuredWidth) {
			this.iconSize = iconSize;
			lastWidth = measuredWidth;

			int width = FolderPreview.sPreviewSize;
			int sidePadding = FolderPreview.sPreviewPadding;
			innerWidth = width - sidePadding * 2;

			// This local shadows the field and only feeds iconScale; the field is set from it two
			// lines down.
			int previewSize = (int) (innerWidth / 2 * 1.8f);
			iconSize = (int) (this.iconSize * 1.24f);

			iconScale = ((float) previewSize) / iconSize;
			this.previewSize = (int) (this.iconSize * iconScale);
			spacing = this.previewSize * 0.24F;

			offsetX = (lastWidth - innerWidth) / 2;
			offsetY = sidePadding;
		}
	}

	private void updatePreviewSize(Drawable d) {
		updateMetrics(d.getIntrinsicWidth(), getMeasuredWidth());
		}

	/**
	 * Returns slot offsets relative to the preview area, before offsetX and offsetY, and needs
	 * updateMetrics to have run first; an overlayAlpha of -1 means no tint.
	 */
	private PreviewItem computePosition(int pos, PreviewItem recycle) {
		float x = 0, y = 0;
		float initialScale = 0;
		float finalScale = 0;
		int alpha = 0;

		// Style 1 puts slot 0 in the centre at 0.8 scale, slots 1 and 2 at the left and right at
		// 0.7, and any later slot at x = 0.
		if (1==launcher.settings.folderPreviewStyle) {
			finalScale = 0.7f;
			int itemSize = (int) (previewSize * finalScale);
			y = innerWidth - spacing / 2 - itemSize;
			y /= 2;
			if (pos == 0) {
				finalScale = 0.8f;
				itemSize = (int) (previewSize * finalScale);
				x = innerWidth - spacing / 2 - itemSize;
			    x /= 2;
				y = innerWidth - spacing / 2 - itemSize;
				y /= 2;
				x -= 3;
			} else if (pos == 1) {
				x = -6;
			} else if (pos == 2) {
				x = innerWidth - spacing / 2 - itemSize + 3;
			} else {
				x = 0;
			}
			if (recycle == null) {
				return new PreviewItem(this, x, y, finalScale, -1);
			} else {
				recycle.transX = x;
				recycle.transY = y;
				recycle.scale = finalScale;
				recycle.overlayAlpha = -1;
			}
		} else if(2==launcher.settings.folderPreviewStyle) {
			// Integer grid of n = 2 or 3 per row with x and y swapped when stored, so transX
			// follows pos % n and transY follows pos / n; with innerWidth 80, pos 1 gives (40, 0)
			// and pos 3 gives (40, 40), plus 2 each on screens that are not large.
			x = innerWidth*(pos/2)/2;
			y = innerWidth*(pos%2)/2;
			if(!LauncherApplication.isScreenLarge()) {
				x+=2.0f;
				y+=2.0f;
			}
			if (recycle == null) {
				return new PreviewItem(this, y, x, 0.5f, -1);
			} else {
				recycle.transX = y;
				recycle.transY = x;
				recycle.scale = 0.5f;
				recycle.overlayAlpha = -1;
			}
		} else if(3==launcher.settings.folderPreviewStyle) {
			x = innerWidth*(pos/3)/3;
			y = innerWidth*(pos%3)/3;
			if(!LauncherApplication.isScreenLarge()) {
				x+=2.0f;
				y+=2.0f;
			}
			if (recycle == null) {
				return new PreviewItem(this, y, x, 0.31f, -1);
			} else {
				recycle.transX = y;
				recycle.transY = x;
				recycle.scale = 0.31f;
				recycle.overlayAlpha = -1;
			}
		} else {
			// Stack style: with 3 slots, pos 0 gives r = 1, so scale 1, no shift and alpha 0,
			// which puts it at (0, innerWidth - previewSize). pos 2 gives r = 0, so scale 0.65,
			// spacing added and alpha 80; with previewSize 58, spacing 13.92 and innerWidth 80 it
			// lands near (34.2, 8.1), up and right of the front icon.
			int index = maxPreviewItems - pos - 1;
			float r = ((float) index) / (maxPreviewItems - 1);
			initialScale = 1.0f - 0.35f * (1 - r);
			finalScale = (1 - r);
			finalScale *= spacing;
			float scaledSize = (initialScale * previewSize);
			y = (initialScale - 1) * previewSize;
			y *= -1;
			x = finalScale + y;
			y = innerWidth - (scaledSize + finalScale + y);
			initialScale *= iconScale;
			alpha = (int) (80 * (1 - r));
			if (recycle == null) {
				return new PreviewItem(this, x, y, initialScale, alpha);
			} else {
				recycle.transX = x;
				recycle.transY = y;
				recycle.scale = initialScale;
				recycle.overlayAlpha = alpha;
			}
		}

		return recycle;
	}

	/**
	 * The black tint uses SRC_ATOP so only the icon's opaque pixels darken; the filter and bitmap
	 * filtering are reset afterwards because the drawable is the child TextView's own object.
	 */
	private void drawPreviewItem(Canvas canvas, PreviewItem item) {
		canvas.save();
		canvas.translate(item.transX + offsetX, item.transY + offsetY);
		canvas.scale(item.scale, item.scale);

		Drawable d = item.drawable;
		if (d != null) {
			d.setBounds(0, 0, iconSize, iconSize);
			d.setFilterBitmap(true);
			if (item.overlayAlpha != -1) {
				d.setColorFilter(Color.argb(item.overlayAlpha, 0, 0, 0),
						PorterDuff.Mode.SRC_ATOP);
			}
			d.draw(canvas);
			d.clearColorFilter();
			d.setFilterBitmap(false);
		}
		canvas.restore();
	}

	/**
	 * Children such as the label and background draw first, and the previews are painted over
	 * them; a custom icon suppresses the child previews.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (folder == null)
			return;
		if (folder.getItemCount() == 0 && !showingOverlay)
			return;

		ArrayList<View> items = folder.getItemsInReadingOrder(false);

		if (showingOverlay) {
			Drawable d = overlayItem.drawable;
			updatePreviewSize(d);
		} else {
			// Preview metrics follow the first child's top drawable, or the overlay's drawable
			// while showingOverlay is set.
			Drawable d = ((TextView) items.get(0)).getCompoundDrawables()[1];
			updatePreviewSize(d);
		}

		int numItems = Math.min(items.size(), maxPreviewItems);

		if (!showingOverlay) {
			if (folderInfo.getCustomIcon() != null) return;

			// Drawn in reverse so slot 0 is painted last and stays on top, which in the stack
			// style is the full-size front icon.
			for (int i = numItems - 1; i >= 0; i--) {
				TextView v = (TextView) items.get(i);
				Drawable icon = v.getCompoundDrawables()[1];
				currentItem = computePosition(i, currentItem);
				currentItem.drawable = icon;
				drawPreviewItem(canvas, currentItem);
			}
		} else {
			drawPreviewItem(canvas, overlayItem);
		}
	}

	/**
	 * A custom-icon folder keeps its label VISIBLE because the label carries the icon drawable, so
	 * hiding only blanks the text; hasVisibleLabel applies the same rule by checking for non-empty
	 * text.
	 */
	public final void setLabelVisible(boolean visible) {
		if (visible) {
			label.setVisibility(View.VISIBLE);
			if (folderInfo.getCustomIcon() != null) {
				label.setText(folderInfo.title);
			}
		} else {
			if (folderInfo.getCustomIcon() != null) {
				label.setVisibility(View.VISIBLE);
				label.setText("");
			} else {
				label.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final boolean hasVisibleLabel() {
		if (folderInfo.getCustomIcon() != null) {
			return (label.getText().length() > 0);
		} else {
			return (label.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Each change invalidates and relayouts so the painted preview reflects the folder's current
	 * children.
	 */
	@Override
	public final void refreshView() {
		invalidate();
		requestLayout();
	}

	@Override
	public final void onItemAdded(ShortcutInfo info) {
		invalidate();
		requestLayout();
	}

	@Override
	public final void onItemRemoved(ShortcutInfo info) {
		invalidate();
		requestLayout();
	}

	@Override
	public final void setTitle(CharSequence title) {
		label.setText(title.toString());
		// The text is set first, so with hideLabels on and a custom icon, setLabelVisible blanks
		// it again.
		setLabelVisible(!launcher.settings.hideLabels);
		setContentDescription(title);
	}

	private float downX, downY;

	/**
	 * 0 means no swipe window is open; otherwise it holds the time of the gesture's start.
	 */
	private long touchDownTime = 0;

	private final Handler handler = new Handler();

	private static long sSwipeWindowMs = 300;
	private String swipeAction = null;

	public boolean swipeHandled = false;

	/**
	 * Posted 500 ms after a swipe action fires, at the same moment swipeHandled becomes true.
	 */
	private final Runnable swipeRunnable = new SwipeRunnable(this);

	/**
	 * Both paths feed handleTouch and return the superclass result, so swipe detection never
	 * changes which view receives the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down (touchDownTime 0 and no swipe handled) opens the window
			// at this point instead.
			if (swipeHandled || touchDownTime != 0) {
				handleSwipe(ev);
			} else {
				touchDownTime = System.currentTimeMillis();
				downX = ev.getX();
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleSwipe(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			downX = ev.getX();
			downY = ev.getY();
			AppListUtils.suppressDoubleTap(getContext());
			break;
		}
	}

	/**
	 * Acts only within sSwipeWindowMs of the start: in portrait dy 10 with dx 3 counts as a swipe,
	 * but dx 5 does not, because dx must be below 5. Large screens always use the portrait rule. A
	 * smaller coordinate than at the start means up, so a leftward move counts as up in landscape.
	 */
	private void handleSwipe(MotionEvent ev) {
		if (!launcher.isWorkspaceVisible())
			return;
		if (touchDownTime + sSwipeWindowMs > System.currentTimeMillis()) {
			float currentX = ev.getX();
			float currentY = ev.getY();
			int dx = (int) Math.abs(currentX - downX);
			int dy = (int) Math.abs(currentY - downY);

			boolean isLandscape = launcher.landscape;
			
			if(LauncherApplication.isScreenLarge()) isLandscape = false;

			// Portrait needs a mostly vertical move, landscape a mostly horizontal one
			 if ((!isLandscape && dy >6
							&& dx<5)
			 
					||(isLandscape && dy < 5 && dx > 6)) {
					
				boolean haveSwipeAction = false;
				float relevantX = isLandscape?currentX:currentY;
				float relevantDownX = isLandscape?downX:downY;
				boolean upSwipe = relevantX < relevantDownX;
				// Actions are looked up only for folders whose container is -101, per folder id;
				// null or "DO_NOTHING" means no action.
				if (folderInfo != null && folderInfo.container == -101L) {
					if (upSwipe) {
						swipeAction = launcher.swipeActions.getUpAction(folderInfo.id);
					} else {
						swipeAction = launcher.swipeActions.getDownAction(folderInfo.id);
					}
					haveSwipeAction = swipeAction != null
							&& !"DO_NOTHING".equals(swipeAction);
				}
				if (haveSwipeAction) {
					// Zeroing touchDownTime makes the time check fail for the rest of the gesture,
					// so one gesture fires at most one action.
					touchDownTime = 0;
					swipeHandled = true;
					handler.postDelayed(swipeRunnable, 500);
					if (upSwipe) {
						launchSwipeAction(true);
					} else {
						launchSwipeAction(false);
					}
				}
			}
		}
	}

	private void launchSwipeAction(boolean upSwipe) {
		launcher.runSwipeAction(swipeAction, upSwipe ? "SWIPE_UP"
				: "SWIPE_DOWN", folderInfo.id);
	}
}
