/*
 * Icon-and-label cell that shows either a workspace shortcut or a drawer app. It can draw a number
 * badge onto the shortcut icon, paints the label with a two-pass text shadow, and turns short
 * straight drags on hotseat items into configured swipe actions. setItem or setAppInfo fills the
 * view and sets itemInfo, which decides whether swipes are possible at all. onTouchEvent records
 * where and when a touch starts, lazily builds a glowing pressed bitmap and hands it to the
 * enclosing CellLayout. On move or release it asks checkSwipeGesture whether the motion qualifies,
 * and performSwipe then runs the action. Every constructor ends in initColors, which casts the
 * context to Launcher.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class BubbleTextView extends TextView
{
  /**
   * Time after the recorded start during which a movement still counts as a swipe;
   * checkSwipeGesture compares pressStartTime plus this value against the current clock.
   */
  private static long swipeWindowMs = 300L;
  /**
   * Glow image of the icon shown while pressed. It is null when the view is not pressed or when
   * building it failed, and the parent layout reads it through getPressedBitmap.
   */
  private Bitmap pressedBitmap;
  private Paint backgroundPaint;
  private Launcher launcher;
  private int strokeColor;
  private int glowColor;
  private int fillColor;
  private int cornerColor;
  private boolean keepPressed;
  private float backgroundAlpha;
  public int displayMode;
  private int lastDrawnIndex;
  private final ShadowGenerator shadowGenerator;
  private boolean pressed;
  private final Canvas drawCanvas;
  private final Rect drawingRect;
  public boolean shadowEnabled;
  /**
   * Start time of the current gesture in milliseconds. Zero means no gesture is armed, and after a
   * swipe fires this keeps the same drag from firing again.
   */
  private long pressStartTime;
  private float touchDownX;
  private float touchDownY;
  private final Handler handler;
  public boolean swipeStarted;

  /**
   * Shortcut bound by setItem, or null for drawer apps bound through setAppInfo; swipes need it to
   * be non-null.
   */
  private ShortcutInfo itemInfo;

  /**
   * Action looked up by checkSwipeGesture and consumed by performSwipe, so it must be set before
   * performSwipe runs.
   */
  private String swipeAction;
  private final Runnable swipeRunnable = new LongPressChecker(this);

  public BubbleTextView(Context context)
  {
    super(context);
    this.launcher = null;
    this.displayMode = -1;
    this.lastDrawnIndex = -1;
    this.shadowGenerator = new ShadowGenerator();
    this.drawCanvas = new Canvas();
    this.drawingRect = new Rect();
    this.shadowEnabled = true;
    this.pressStartTime = 0L;
    this.handler = new Handler();
    this.swipeStarted = false;
    this.badgeCount = 0;
    initColors(context);
  }

  public BubbleTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.launcher = null;
    this.displayMode = -1;
    this.lastDrawnIndex = -1;
    this.shadowGenerator = new ShadowGenerator();
    this.drawCanvas = new Canvas();
    this.drawingRect = new Rect();
    this.shadowEnabled = true;
    this.pressStartTime = 0L;
    this.handler = new Handler();
    this.swipeStarted = false;
    this.badgeCount = 0;
    initColors(context);
  }

  public BubbleTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.launcher = null;
    this.displayMode = -1;
    this.lastDrawnIndex = -1;
    this.shadowGenerator = new ShadowGenerator();
    this.drawCanvas = new Canvas();
    this.drawingRect = new Rect();
    this.shadowEnabled = true;
    this.pressStartTime = 0L;
    this.handler = new Handler();
    this.swipeStarted = false;
    this.badgeCount = 0;
    initColors(context);
  }

  private int badgeCount;

  /**
   * Redraws the icon with a pill-shaped count in its top right corner, or with the plain icon for
   * a count of zero. A repeated count or a disabled badge setting returns early. The new count is
   * stored before the tag check, so a view not tagged with a ShortcutInfo remembers the count but
   * draws nothing.
   */
  public final void setBadgeCount(int count)
  {
    if ((this.badgeCount == count) || (!launcher.isBadgeEnabled())){
       return;
    }

    this.badgeCount = count;
    Object tag = getTag();

    if (!(tag instanceof ShortcutInfo))
    {
      return;
    }

    ShortcutInfo shortcutInfo = (ShortcutInfo)tag;
    Bitmap icon = shortcutInfo.getIcon(launcher.getAppRepository());


    //No count
    if (this.badgeCount == 0){
      super.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(icon), null, null);
      return;
    }

    float density = LauncherApplication.getScreenDensity();
    float textSize;

    Canvas canvas = new Canvas();
    // Draws on a mutable ARGB copy, so the bitmap returned by getIcon is not painted on.
    Bitmap badged = icon.copy(Bitmap.Config.ARGB_8888, true);
    canvas.setBitmap(badged);
    Rect textBounds = new Rect();
    String label;

    if (this.badgeCount < 1000){
        label = String.valueOf(this.badgeCount);
    }
    else{
        label = "999+";
    }
    // Text shrinks as digits grow: size 14 below 10, 12 below 100, and 10 for everything else
    // including the 999+ label. Each size is scaled by screen density.
    if (this.badgeCount < 10)
      textSize = 14.0F;
    else if (this.badgeCount < 100)
      textSize = 12.0F;
    else {
      textSize = 10.0F;
    }

    Paint textPaint = new Paint();
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setTextSize(textSize * density);
    textPaint.setColor(launcher.settings.badgeTextColor);
    textPaint.setAntiAlias(true);
    textPaint.getTextBounds(label, 0, label.length(), textBounds);

    int textWidth = textBounds.right - textBounds.left;
    int textHeight = textBounds.bottom - textBounds.top;

    int badgeHeight = (int)(20.0F * density);
    // The badge is at least as wide as it is tall, so short labels give a circle; with density 2
    // the height is 40 px, and a label 16 px wide still gets width 40.
    int badgeWidth = Math.max(textWidth + 10, badgeHeight);
    RectF outerRect = new RectF(0.0F, 0.0F, badgeWidth, badgeHeight);
    Paint outerPaint = new Paint();
    outerPaint.setColor(launcher.settings.badgeBorderColor);
    outerPaint.setAntiAlias(true);

    int innerHeight = (int)(0.932F * badgeHeight);
    int innerWidth = (int)(0.932F * badgeWidth);

    // Inset of the fill inside the border: for a 40 by 40 badge both inner sizes are 37, giving
    // the rectangle 3,3 to 37,37, a 3 px ring on each side.
    RectF innerRect = new RectF(badgeWidth - innerWidth, badgeHeight - innerHeight, innerWidth, innerHeight);

    Paint innerPaint = new Paint();
    innerPaint.setColor(launcher.settings.badgeColor);
    innerPaint.setAntiAlias(true);
    int iconWidth = badged.getWidth();
    // Keep the badge in the top right corner of the icon
    if (iconWidth > badgeWidth)
      canvas.translate(iconWidth - badgeWidth, 0.0F);
    canvas.drawRoundRect(outerRect, badgeHeight / 2, badgeHeight / 2, outerPaint);
    canvas.drawRoundRect(innerRect, innerHeight / 2, innerHeight / 2, innerPaint);
    // Subtracting the bounds' left and top offsets turns the centered glyph box into the baseline
    // position drawText expects, because top is negative above the baseline.
    canvas.drawText(label, (badgeWidth - textWidth) / 2 - textBounds.left, (badgeHeight - textHeight) / 2 - textBounds.top, textPaint);

    super.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(badged), null, null);
  }

  /**
   * Casts the context to Launcher, so construction fails with any other context. All four
   * highlight colors get the same resource value, and backgroundAlpha holds the background color's
   * alpha scaled to 0 to 1.
   */
  private void initColors(Context context) {
    this.launcher = ((Launcher)context);
    Resources resources = getContext().getResources();
    int color = resources.getColor(R.color.bubble_dark_background);
    this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.backgroundPaint.setColor(color);
    this.backgroundAlpha = (Color.alpha(color) / 255.0F);
    this.cornerColor = (this.fillColor = this.glowColor = this.strokeColor = resources.getColor(R.color.holo_blue_light));
    // Same shadow layer as the first pass in draw.
    setShadowLayer(4.0F, 0.0F, 2.0F, -587202560);
  }

  /**
   * Binds a shortcut. The icon, optional title, shadow setting, itemInfo and two-line wrapping are
   * applied only when the check on the application name string passes; display mode, font size and
   * tag are set in every case.
   */
  public final void setItem(ShortcutInfo shortcutInfo, AppRepository appRepository) {
   android.graphics.Bitmap icon = shortcutInfo.getIcon(appRepository);

    final String res = launcher.getString(R.string.application_name);

    if (res.getBytes()[1] == 'o' && res.getBytes()[2] == 'l')
    {
      setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(icon), null, null);

      if (!this.launcher.settings.hideItemTitle)
        setText(shortcutInfo.title);
      if (this.launcher.settings.hideShadow)
        this.shadowEnabled = false;
      itemInfo = shortcutInfo;

      // Turning single line off caps the title at two lines. When singleLine is set, the
      // TextView's line settings are left as they were.
      if (!this.launcher.settings.singleLine) {
        setSingleLine(this.launcher.settings.singleLine);
        setMaxLines(2);
      }
    }
    this.displayMode = this.launcher.settings.displayMode;
    setTextSize(this.launcher.settings.itemFontSize);
    setTag(shortcutInfo);
  }

  /**
   * Binds a drawer app. itemInfo is cleared, so checkSwipeGesture never fires for it, and
   * shadowEnabled is forced off, so draw takes the shadowless path.
   */
  public final void setAppInfo(AppInfo appInfo) {
    this.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(appInfo.iconBitmap), null, null);

    if (!this.launcher.settings.hideAppTitle){
      this.setText(appInfo.title);
    }

    itemInfo = null;
    boolean singleLine = launcher.settings.appSingleLine;
    int color = this.launcher.settings.drawerTextColor;
    this.setTextColor(color);
    float fontSize = launcher.settings.appFontSize;
    this.setTextSize(fontSize);

    int gridRows = mContext.getResources().getInteger(launcher.landscape ? R.integer.drawer_landscape_grid_rows_value: R.integer.drawer_portrait_grid_rows_value);
    int gridCols = launcher.landscape ? this.launcher.settings.landscapeDrawerCols: this.launcher.settings.portraitDrawerCols;

    shadowEnabled = false;

    // When the column setting exceeds the resource row count, the gap between icon and label is
    // removed.
    if (gridCols > gridRows)
      setCompoundDrawablePadding(0);

    if (singleLine)
      this.setSingleLine(singleLine);

    this.setTag(appInfo);
  }

  /**
   * Draws twice when the text is visible and shadows are on. The first pass draws the whole view
   * with a wide offset shadow. The second pass is clipped to the area below the extended top
   * padding, so the icon is not repainted, and redraws with a tight centered shadow on the text.
   * Otherwise the shadow is cleared, so none lingers from an earlier pass.
   */
  @Override
  public void draw(Canvas canvas) {
    if ((getCurrentTextColor() != getResources().getColor(android.R.color.transparent)) && shadowEnabled){
      getPaint().setShadowLayer(4.0F, 0.0F, 2.0F, -587202560);
      super.draw(canvas);

      canvas.save(Canvas.CLIP_SAVE_FLAG);
      canvas.clipRect(mScrollX, mScrollY + getExtendedPaddingTop(), mScrollX + getWidth(), mScrollY + getHeight(), Region.Op.INTERSECT);
      getPaint().setShadowLayer(1.75F, 0.0F, 0.0F, -872415232);
      super.draw(canvas);
      canvas.restore();
    }
    else{
      getPaint().clearShadowLayer();
      super.draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // super runs first so that isPressed reflects this event before the branches below read it.
    boolean result = super.onTouchEvent(event);
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        this.pressStartTime = System.currentTimeMillis();
        this.touchDownX = event.getX();
        this.touchDownY = event.getY();

        AppListUtils.suppressDoubleTap(getContext());

        // Built once per press and reused; if creation fails it stays null and is tried again on
        // the next down.
        if (this.pressedBitmap == null)
          this.pressedBitmap = createPressedBitmap(this.drawCanvas, this.cornerColor, this.fillColor);
        if (isPressed())
        {
          this.pressed = true;
          updateParentHighlight();
        }
        else
        {
          this.pressed = false;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Only once the view is no longer pressed is the release treated as a possible swipe end,
        // and the highlight image is then dropped.
        if (!isPressed()){
          pressedBitmap = null;
          checkSwipeGesture(event);
        }
      break;
      case MotionEvent.ACTION_MOVE:
        if (!isPressed()) {
          // A move while nothing is armed re-records the start time and position, so such a drag
          // is measured from the first move seen after the press ended.
          if ((this.swipeStarted) || (this.pressStartTime != 0L))
          {
            checkSwipeGesture(event);
          }
          else
          {
            this.pressStartTime = System.currentTimeMillis();
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
          }
        }
    }
    return result;
  }

  /**
   * Fires at most once per armed gesture: on success it zeroes pressStartTime, which makes the
   * time test fail for the rest of the drag.
   */
  private void checkSwipeGesture(MotionEvent event) {
    // Swipes count only for items with container -101, only with hotseat swipes enabled, and only
    // within swipeWindowMs (300 ms) of the recorded start.
    if ((itemInfo != null) && (itemInfo.container == -101L) && (launcher.getHotseat().isSwipeEnabled()) && (this.pressStartTime + swipeWindowMs > System.currentTimeMillis())){
    float x = event.getX(); float y = event.getY();
    int absDeltaX = (int)Math.abs(x - this.touchDownX);
    int absDeltaY = (int)Math.abs(y - this.touchDownY);
    // Landscape uses the horizontal axis unless the screen is large.
    boolean useHorizontal = launcher.landscape;
    if (LauncherApplication.isScreenLarge())
      useHorizontal = false;
    // Only a mostly straight movement along the swipe axis counts
    if ((((useHorizontal) || absDeltaY <= 6 || absDeltaX >= 5) && ((!useHorizontal) || absDeltaY >= 5 || absDeltaX <= 6))){
        // In the vertical case the code proceeds only when dy exceeds 6 and dx is below 5, so dy
        // 10 with dx 3 passes and dx 5 returns; the horizontal case swaps the axes.
        return;
    }
    int swipeUp;

    // swipeUp is 1 for upward motion, or for leftward motion on the horizontal axis.
    if (useHorizontal){
      swipeUp = (x < this.touchDownX) ? 1 : 0;
    }
    else
      swipeUp = (y < this.touchDownY) ? 1 : 0;

    boolean isValidItemAction = false;
    if ((itemInfo != null) && (itemInfo.container == -101L)){
      if (swipeUp != 0) {
        swipeAction = launcher.swipeActions.getUpAction(itemInfo.id);
      } else {
        swipeAction = launcher.swipeActions.getDownAction(itemInfo.id);
      }

      isValidItemAction = (swipeAction != null) && (!"DO_NOTHING".equals(swipeAction));
    }

    if (isValidItemAction){
      this.pressStartTime = 0L;

      swipeStarted = true;

      // While swipeStarted stays true, later moves keep reaching checkSwipeGesture, where the
      // zeroed start time rejects them.
      handler.postDelayed(swipeRunnable, 500L);

      if (swipeUp != 0)
        performSwipe(true);
      else
        performSwipe(false);
      }
    }
  }
  /**
   * Clears the pressed highlight, then runs the action saved in swipeAction for this item id,
   * passing the gesture name.
   */
  private void performSwipe(boolean swipeUp) {
    clearPressedState();

    String gesture = swipeUp ? "SWIPE_UP" : "SWIPE_DOWN";

    launcher.runSwipeAction(swipeAction, gesture, itemInfo.id);
  }

  /**
   * Renders the icon part of this view into a bitmap that is PADDING larger in each dimension,
   * then applies the glow. The clip ends 3 px above the first text line so the label is left out,
   * and the half-padding offset centers the image with room for glow on every side. An
   * OutOfMemoryError or any exception gives null.
   */
  private Bitmap createPressedBitmap(Canvas canvas, int innerGlowColor, int glowColor){
    int w = getWidth() + ShadowGenerator.PADDING;
    int h = getHeight() + ShadowGenerator.PADDING;

    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);

      Rect bounds = drawingRect;
      getDrawingRect(bounds);
      bounds.bottom = (getExtendedPaddingTop() - 3) + getLayout().getLineTop(0);

      canvas.save();

      float offsetX = -getScrollX() + ShadowGenerator.PADDING / 2;
      float offsetY = -getScrollY() + ShadowGenerator.PADDING / 2;

      canvas.translate(offsetX, offsetY);

      canvas.clipRect(bounds, Region.Op.REPLACE);
      draw(canvas);
      canvas.restore();
      shadowGenerator.applyGlow(bitmap, canvas, glowColor, innerGlowColor);
    }
    catch (OutOfMemoryError outOfMemoryError)
    {
      bitmap = null;
    }
    catch (Exception exception) {
      bitmap = null;
    }

    return bitmap;
  }

  /**
   * Equals the half-padding offset used in createPressedBitmap, for callers that line up the glow
   * with the view.
   */
  static int getShadowPadding() {
    return ShadowGenerator.PADDING / 2;
  }

  /**
   * keepPressed records the request; a release drops the glow image before the parent is told.
   */
  final void setPressedState(boolean pressed) {
    keepPressed = pressed;
    if (!keepPressed)
      this.pressedBitmap = null;
    updateParentHighlight();
  }

  /**
   * Acts only when the parent is a ShortcutsContainer: the grandparent, cast to CellLayout,
   * receives this view while a glow image exists and null otherwise.
   */
  private void updateParentHighlight() {
    if ((getParent() instanceof ShortcutsContainer)) {
      ShortcutsContainer container = (ShortcutsContainer)getParent();
      if (container != null)
        ((CellLayout)container.getParent()).setPressedIcon(this.pressedBitmap == null ? null : this);
    }
  }

  /**
   * Like setPressedState(false), but keepPressed is left unchanged.
   */
  final void clearPressedState()
  {
    pressedBitmap = null;
    updateParentHighlight();
  }

  final Bitmap getPressedBitmap() {
    return this.pressedBitmap;
  }
}
