/*
 * Drop target that removes dragged items or uninstalls their apps. onDragStart decides whether the
 * bar shows and which icon and label it uses. onDragEnter highlights the target and, for
 * uninstallable items, schedules hoverRunnable after 1.5 s; onDragExit cancels it. onDrop shrinks
 * the drag view onto the icon and hands a DropAnimationListener to the animation. The static
 * completeDrop does the removal, choosing between deleting the item and uninstalling its package
 * based on deferredDelete, the drag source and the item type.
 */
package com.aldaria.hololauncher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class DeleteDropTarget extends ButtonDropTarget
{
  private static int ANIMATION_DURATION = 250;
  private ColorStateList textColors;
  /**
   * Replaced by the resource color in onFinishInflate; used for the highlight filter and for the
   * hover text color.
   */
  private int hoverTint = Color.RED;
  /**
   * Set in onDragStart for drawer app drags whose flags have bit 0x1 set.
   */
  boolean uninstallEnabled = false;
  /**
   * Reset on each drag enter; when true, completeDrop uninstalls the item's package instead of
   * only deleting the item.
   */
  boolean deferredDelete = false;
  private TransitionDrawable uninstallDrawable;
  private TransitionDrawable removeDrawable;
  TransitionDrawable currentDrawable;
  private final Handler hoverHandler = new Handler();
  private final Runnable hoverRunnable = new ArmDeleteTask(this);

  public DeleteDropTarget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  static void armDeferredDelete(DeleteDropTarget target) {
    target.deferredDelete = true;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.textColors = getTextColors();

    Resources resources = getResources();
    this.hoverTint = resources.getColor(R.color.delete_target_hover_tint);
    this.highlightPaint.setColorFilter(new PorterDuffColorFilter(this.hoverTint, PorterDuff.Mode.SRC_ATOP));
    this.uninstallDrawable = ((TransitionDrawable)resources.getDrawable(R.drawable.uninstall_target_selector));

    this.removeDrawable = ((TransitionDrawable)resources.getDrawable(R.drawable.remove_target_selector));

    this.removeDrawable.setCrossFadeEnabled(true);
    this.uninstallDrawable.setCrossFadeEnabled(true);
    this.currentDrawable = ((TransitionDrawable)getCompoundDrawables()[0]);

    // Landscape keeps the button icon-only, and because updateDeleteIcon sets a label only when
    // text is already present, the label stays empty.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      setText("");
  }

  static boolean isAppDrag(DragSource source, Object info)
  {
    return (source instanceof AppsCustomizePagedView) && (info instanceof AppInfo);
  }

  static boolean isFromWorkspaceOrFolder(DragObject d)
  {
    return (d.dragSource instanceof Workspace) || (d.dragSource instanceof Folder);
  }

  @Override
  public final boolean acceptDrop(DragObject d)
  {
    return true;
  }

  @Override
  public final void onDragStart(DragSource source, Object info)
  {
    int visibility = VISIBLE;
    this.uninstallEnabled = false;

    // Hidden only for drawer drags of PendingAddInfo; drawer app drags are narrowed further below.
    boolean visible = (!(source instanceof AppsCustomizePagedView)) || (!(info instanceof PendingAddInfo));

    if (isAppDrag(source, info)){

      // Drawer apps with flag bit 0x1 get the uninstall icon; those without it hide the bar
      // entirely.
      if ((0x1 & ((AppInfo)info).flags) != 0)
        this.uninstallEnabled = true;
      else{
        visible = false;
      }
    }

    updateDeleteIcon(this.uninstallEnabled);
    this.dropEnabled = visible;
    this.currentDrawable.resetTransition();
    setTextColor(this.textColors);

    ViewGroup deleteTargetBar = (ViewGroup)getParent();

    if (!visible){
      visibility = GONE;
    }
    // The visibility is applied to the parent bar, not just this button.
    deleteTargetBar.setVisibility(visibility);
  }

  static void applyDeleteIcon(DeleteDropTarget target, boolean isUninstall) {
    target.updateDeleteIcon(isUninstall);
  }

  /**
   * Swaps the left drawable and refreshes currentDrawable, which later transitions use; the label
   * follows the icon only while text is showing.
   */
  private void updateDeleteIcon(boolean isUninstall)
  {
    if (isUninstall)
      setCompoundDrawablesWithIntrinsicBounds(this.uninstallDrawable, null, null, null);
    else
      setCompoundDrawablesWithIntrinsicBounds(this.removeDrawable, null, null, null);

    this.currentDrawable = ((TransitionDrawable)getCompoundDrawables()[0]);
    if (getText().length() > 0)
    {
      int labelId = isUninstall ? R.string.delete_target_uninstall_label : R.string.delete_target_label;
      setText(labelId);
    }
  }

  @Override
  public final void onDragEnd()
  {
    super.onDragEnd();
    this.dropEnabled = false;
  }

  @Override
  public final void onDragEnter(DragObject d)
  {
    super.onDragEnter(d);
    // An open popup is dismissed as soon as the drag reaches the target.
    if (launcher.activePopup != null) {
      launcher.activePopup.dismiss();
      launcher.activePopup = null;
    }

    boolean canUninstall;

    // A shortcut counts as uninstallable only if its intent names a component from another
    // package. Other item types start as uninstallable, and then folders and PendingAddInfo are
    // excluded.
    if ((d.dragInfo instanceof ShortcutInfo)){
      ShortcutInfo shortcutInfo = (ShortcutInfo)d.dragInfo;
      if (shortcutInfo.intent != null)
      {
        ComponentName componentName = shortcutInfo.intent.getComponent();
        if ((componentName != null) && (!this.launcher.getPackageName().equals(componentName.getPackageName())))
        {
          canUninstall = true;
        }
        else
        {
          canUninstall = false;
        }
      }
      else
        canUninstall = false;
    }
    else {
      canUninstall = true;
    }
    if ((canUninstall) && (!(d.dragInfo instanceof FolderInfo)) && (!(d.dragInfo instanceof PendingAddInfo)))
      canUninstall = true;
    else
      canUninstall = false;
    if (canUninstall){
      // Removing first leaves a single pending callback even if enter repeats; onDragExit cancels
      // it.
      this.hoverHandler.removeCallbacks(this.hoverRunnable);
      this.hoverHandler.postDelayed(this.hoverRunnable, 1500L);
    }

    this.deferredDelete = false;
    this.currentDrawable.startTransition(this.transitionDuration);
    setTextColor(this.hoverTint);
  }

  @Override
  public final void onDragExit(DragObject d){
    super.onDragExit(d);

    this.hoverHandler.removeCallbacks(this.hoverRunnable);

    // When the drag leaves without dropping after deferredDelete was set, the icon goes back to
    // the one matching uninstallEnabled.
    if ((!this.uninstallEnabled) && (this.deferredDelete) && (!d.dragComplete))
      updateDeleteIcon(this.uninstallEnabled);

    // A completed drag keeps the hover highlight; the state resets only when the drag left.
    if (!d.dragComplete){
        this.currentDrawable.resetTransition();
        setTextColor(this.textColors);
    }
  }

  /**
   * Without deferredDelete and outside drawer app drags, items are only deleted. Workspace folders
   * lose their swipe actions and contents, and widgets are removed, untracked and release their id
   * on a thread. Workspace or folder shortcuts and PendingAddInfo items are simply deleted. With
   * deferredDelete or a drawer app drag, shortcuts and widgets also uninstall their package, and
   * apps go to uninstallApp. Example: a workspace shortcut dropped with deferredDelete false is
   * only deleted; with it true, its component's package is uninstalled as well.
   */
  static void completeDrop(DeleteDropTarget target, DragObject d)
  {
    ItemInfo item = (ItemInfo)d.dragInfo;
    if ((!target.deferredDelete) && (!isAppDrag(d.dragSource, item))) {
      if ((!(isFromWorkspaceOrFolder(d) && (d.dragInfo instanceof ShortcutInfo))) && (!(item instanceof PendingAddInfo))) {
        if ((d.dragSource instanceof Workspace) && (d.dragInfo instanceof FolderInfo)) {
          FolderInfo folderInfo = (FolderInfo)item;
          target.launcher.swipeActions.remove(item.id);
          Launcher.removeFolder(folderInfo);
          LauncherModel.deleteFolderContentsFromDatabase(target.launcher, folderInfo);
        } else if (isFromWorkspaceOrFolder(d) && (d.dragInfo instanceof WidgetItemInfo)) {
          Launcher.removeWidget((WidgetItemInfo)item);
          LauncherModel.deleteItem(target.launcher, item);
          WidgetItemInfo widgetInfo = (WidgetItemInfo)item;
          WidgetHost widgetHost = target.launcher.getWidgetHost();
          if (target.launcher.settings.trackWidgets) {
            target.launcher.getWidgetTracker().forgetWidget(widgetInfo.appWidgetId);
          }
          if (widgetHost != null) {
            // Release the widget id off the UI thread
            new DeleteWidgetThread(target, "deleteAppWidgetId", widgetHost, widgetInfo).start();
          }
        }
      } else {
        if ((item instanceof ShortcutInfo) || (item instanceof FolderInfo)) {
          target.launcher.swipeActions.remove(item.id);
        }
        LauncherModel.deleteItem(target.launcher, item);
      }
    } else if (item instanceof ShortcutInfo) {
      ShortcutInfo shortcutInfo = (ShortcutInfo)item;
      target.launcher.uninstallPackage(shortcutInfo.intent.getComponent());
      target.launcher.swipeActions.remove(item.id);
      LauncherModel.deleteItem(target.launcher, item);
    } else if (item instanceof WidgetItemInfo) {
      WidgetItemInfo widgetInfo = (WidgetItemInfo)item;
      // The provider package is uninstalled only if the widget manager still returns info for this
      // widget id.
      AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(target.mContext).getAppWidgetInfo(widgetInfo.appWidgetId);
      if (providerInfo != null) {
        target.launcher.uninstallPackage(providerInfo.provider);
      }
      LauncherModel.deleteItem(target.launcher, item);
    } else if (item instanceof AppInfo) {
      target.launcher.uninstallApp((AppInfo)item);
    }
  }

  @Override
  public final void onDrop(DragObject d)
  {
    DragLayer dragLayer = launcher.getDragLayer();
    Rect from = new Rect();
    Rect to = new Rect();
    dragLayer.getViewRectRelativeToSelf(d.dragView, from);
    dragLayer.getViewRectRelativeToSelf(this, to);

    // The destination keeps the button's top and bottom but spans only the icon's intrinsic width
    // after the left padding.
    int width = this.currentDrawable.getIntrinsicWidth();
    int height = this.currentDrawable.getIntrinsicHeight();
    to.set(to.left + getPaddingLeft(), to.top + getPaddingTop(), to.left + getPaddingLeft() + width, to.bottom);

    // Center the dragged view on the target icon
    int deltaX = -(d.dragView.getMeasuredWidth() - width) / 2;
    int deltaY = -(d.dragView.getMeasuredHeight() - height) / 2;
    // For a drag view 100 px wide and an icon 40 px wide, deltaX is -30, so the view's center
    // lands on the icon's center.
    to.offset(deltaX, deltaY);

    // Lets the bar prepare before the drag view shrinks to 0.1 scale over ANIMATION_DURATION ms.
    this.dropTargetBar.prepareForDrop();

    DropAnimationListener dropAnimationListener = new DropAnimationListener(this, d);
    dragLayer.animateView(d.dragView, from, to, 0.1F, 0.1F, ANIMATION_DURATION, new DecelerateInterpolator(2.0F), new DecelerateInterpolator(1.5F), dropAnimationListener, false);
  }
}
