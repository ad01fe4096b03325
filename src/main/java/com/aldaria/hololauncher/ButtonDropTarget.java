/*
 * Base drop-target button. By default it refuses drops, tints the drag view with highlightPaint
 * while a drag hovers, and widens its hit area downward by dragPadding. It reports its position
 * through the launcher's drag layer, so setLauncher must run before getLocationInDragLayer.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ButtonDropTarget extends TextView
  implements DropTarget, LocationAware
{
  protected final int transitionDuration;
  private int dragPadding;
  protected boolean dropEnabled;
  /**
   * Starts as a plain paint; subclasses configure it, for example with a color filter.
   */
  protected final Paint highlightPaint = new Paint();
  protected Launcher launcher;
  protected DropTargetBar dropTargetBar;

  public ButtonDropTarget(Context context, AttributeSet attrs){
    this(context, attrs, 0);
  }
  public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources resources = getResources();
    // Fixed 100 ms length that subclasses pass to their drawable transitions.
    this.transitionDuration = 100;
    this.dragPadding = resources.getDimensionPixelSize(R.dimen.drop_target_drag_padding);
  }

  final void setLauncher(Launcher launcher) {
    this.launcher = launcher;
  }

  @Override
  public boolean acceptDrop(DragObject dragObject) {
    return false;
  }

  public final void setDropTargetBar(DropTargetBar dropTargetBar) {
    this.dropTargetBar = dropTargetBar;
  }

  @Override
  public void onDrop(DragObject dragObject)
  {
  }

  @Override
  public void onDragEnter(DragObject dragObject) {
    // The drag view gets highlightPaint here, and onDragExit(DragObject) resets it to null.
    dragObject.dragView.setPaint(this.highlightPaint);
  }

  @Override
  public final void onDragOver(DragObject dragObject)
  {
  }

  @Override
  public void onDragExit(DragObject dragObject) {
    dragObject.dragView.setPaint(null);
  }

  @Override
  public void onDragStart(DragSource source, Object info) {
  }

  @Override
  public final boolean isDropEnabled() {
    return this.dropEnabled;
  }

  @Override
  public void onDragEnd() {
  }

  @Override
  public void getHitRect(Rect r) {
    super.getHitRect(r);
    // Extends the hit area below the button by the dimension read in the constructor, so drops
    // just under it still count.
    r.bottom += this.dragPadding;
  }

  @Override
  public final void getLocationInDragLayer(int[] loc) {
    launcher.getDragLayer().getLocationInDragLayer(this, loc);
  }
}
