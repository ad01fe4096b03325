/*
 * Builds and pages the app drawer grid. It keeps a name-sorted list of non-hidden apps, hands that
 * list to each AppTab of the tab host, and lays the tabs out as PagedViewCellLayout pages, either
 * all tabs joined in one strip or only the current tab. setTabHost must run first, because it
 * fixes the grid size and picks the starting tab. Add, remove and update calls change appList and
 * the tabs, then rebuild every page through layoutPages(-1). Only dirty pages next to the current
 * one get their icons inflated, and scrolling keeps the tab host's selected tab in step with the
 * page.
 */
package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.aldaria.launcher.LauncherPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsCustomizePagedView extends PagedView implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, DragSource {
	private ArrayList appList = new ArrayList();
	private final LayoutInflater inflater;
	Launcher launcher;
	/**
	 * One Boolean per child page; true means loadPagesNear must inflate that page's icons again. A
	 * full rebuild resizes it to the child count.
	 */
	protected ArrayList pageDirtyFlags;
	/**
	 * Split form of the hiddenApps setting, filled on first use by isHidden and cleared by
	 * reloadApps so a changed setting is read again.
	 */
	private String[] hiddenAppNames = null;
	private int cellCountX, cellCountY;

	public AppsCustomizePagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflater = LayoutInflater.from(context);
		// The context must be the Launcher; any other context fails this cast.
		launcher = (Launcher) context;
		pageDirtyFlags = new ArrayList();
	}

	public AppsCustomizePagedView(Context context) {
		this(context, null);
	}

	public AppsCustomizePagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private AppTab currentTab;
	private AppsCustomizeTabHost tabHost;

	/**
	 * Reads grid size by orientation plus the scroll, page and effect settings, and narrows the
	 * angle range in vertical mode. Pages built before this call use a 0 by 0 grid. tabHost.tabs
	 * must hold at least one tab, because the first tab becomes current.
	 */
	public final void setTabHost(AppsCustomizeTabHost tabHost) {
		this.tabHost = tabHost;

		if (launcher.landscape) {
			cellCountX = launcher.settings.drawerCellCountXLand;
			cellCountY = launcher.settings.drawerCellCountYLand;
		} else {
			cellCountX = launcher.settings.drawerCellCountX;
			cellCountY = launcher.settings.drawerCellCountY;
		}
		infinite = launcher.settings.drawer.isInfiniteScroll();

		setInitialPage(launcher.settings.drawerDefaultPage);

		scrollDurationCap = launcher.settings.drawer.getScrollDurationCap();
		pageEffect = launcher.settings.drawer.getPageEffect();

		if (launcher.settings.drawerMode == DrawerMode.VERTICAL) {
			maxAngle = (float) (Math.PI / 6);
			minAngle = (float) (Math.PI / 8);
		}

		currentTab = (AppTab) tabHost.tabs.get(0);
	}

	/**
	 * Does nothing if the tag is already current or no tab host is set. In joined mode the target
	 * page is the sum of pageCount over the tabs before the match, so tabs of 3 and 2 pages put
	 * the second tab at page 3. An unknown tag leaves currentTab as it was and clamps the page to
	 * the last child.
	 */
	public final void selectTab(String tabTag) {
		if ((currentTab == null || !currentTab.tabId.equals(tabTag)) && tabHost != null) {
			int page = 0;

			for (AppTab tab : (List<AppTab>) tabHost.tabs) {
				if (tab.tabId.equals(tabTag)) {
					currentTab = tab;
					break;
				}
				page += tab.pageCount;
			}
			if (launcher.settings.joinTabPages) {
				layoutPages(Math.min(getChildCount() - 1, page));
			} else {
				setCurrentPageImmediate(0);
				layoutPages(-1);
			}
		}
	}

	private int getRowCount(AppTab tab) {
		// Rows needed to show every app of the tab at cellCountX per row, rounded up: 10 apps in 4
		// columns give 3 rows.
		return (int) Math.ceil(tab.apps.size() * 1.0f / (cellCountX * 1.0f));
	}

	private void rebuildPages() {
		layoutPages(-1);
	}

	private void reloadPage(int page) {
		layoutPages(page);
	}

	/**
	 * A negative page rebuilds every child and marks all of them dirty. A page of 0 or more keeps
	 * the children, jumps to that page clamped to the last child, and marks only that page dirty.
	 * In both cases the pages near the current page are loaded afterwards.
	 */
	private void layoutPages(int page) {
		// Stops any running scroll so it does not keep moving over pages that are about to be
		// replaced.
		scroller.forceFinished(true);
		// -999 marks that no page is pending
		pendingPage = -999;
		if (page < 0) {
			removeAllViews();

			Resources res = getResources();
			int paddingTop = res.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingTop);
			// With the home button shown, the bottom padding is left out.
			int paddingBottom = launcher.settings.drawer.showHomeButton() ? 0 : res.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingBottom);
			int paddingLeft = res.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingLeft);
			int paddingRight = res.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingRight);
			int newPageCount = 0;

			if (launcher.settings.joinTabPages) {
				if (tabHost != null) {
					for (AppTab tab : (List<AppTab>) tabHost.tabs) {
						newPageCount += tab.pageCount;
					}
				}
			} else if (currentTab != null) {
				newPageCount = currentTab.pageCount;
			}

			boolean isVertical = launcher.settings.drawerMode == DrawerMode.VERTICAL;
			for (int j = 0; j < newPageCount; j++) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				PagedViewCellLayout layout = new PagedViewCellLayout(launcher, isVertical);
				layout.setLayoutParams(lp);
				layout.setClickable(true);
				// Paged mode shows a fixed cellCountY rows per page. Other modes give each page
				// enough rows for the whole tab, with ceil(apps / cellCountX) rows.
				if (launcher.settings.drawerMode == DrawerMode.PAGED) {
					layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					layout.setGridSize(cellCountX, cellCountY, cellCountY);
				} else {
					layout.setPadding(paddingLeft, 0, paddingRight, 0);
					layout.getChildrenLayout().setPadding(0, paddingTop, 0, paddingBottom);
					if (launcher.settings.joinTabPages) {
						// Page j takes the row count of tab j, so pages and tabs are paired one to
						// one here.
						layout.setGridSize(cellCountX, cellCountY, getRowCount((AppTab) tabHost.tabs.get(j)));
					} else {
						layout.setGridSize(cellCountX, cellCountY, getRowCount(currentTab));
					}
				}
				addView(layout);
			}
			initChildTransforms();
		}
		// Measures again at the current size so the new children are measured right away.
		final int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		final int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		measure(measureSpecWidth, measureSpecHeight);
		if (page >= 0) {
			int newPageCount = getChildCount();
			setCurrentPageImmediate(Math.min(newPageCount - 1, page));
			// Relies on pageDirtyFlags already holding an entry for each child from an earlier
			// full rebuild.
			pageDirtyFlags.set(currentPage, true);
		} else {
			int childCount = getChildCount();
			pageDirtyFlags.clear();
			for (int i = 0; i < childCount; i++) {
				pageDirtyFlags.add(true);
			}
		}
		loadPagesNear(currentPage);
		requestLayout();
	}

	/**
	 * Inflates icons for dirty pages from pageIndex - 1 to pageIndex + 1. With infinite scroll it
	 * also loads the page across the wrap: with 5 pages and pageIndex 0 it loads pages 0, 1 and 4.
	 * Each page it loads is marked clean.
	 */
	private void loadPagesNear(int pageIndex) {
		int childCount = getChildCount();
		if (pageIndex >= childCount) {
			return; // Skip loading pages that don't exist yet
		}

		int existingWindowStart = Math.max(0, pageIndex - 1);
		int existingWindowEnd = Math.min(pageIndex + 1, getChildCount() - 1);
		for (int i = 0; i < childCount; i++) {
			// Load the page if the page is within our window, or it's an edge
			// condition and infinite
			// scrolling
			boolean tmpInfiniteLoad = infinite && pageIndex == 0 && i == childCount - 1;
			boolean tmpInfiniteLoad2 = infinite && pageIndex == childCount - 1 && i == 0;
			if (!((existingWindowStart <= i && i <= existingWindowEnd) || tmpInfiniteLoad || tmpInfiniteLoad2)) {
				continue;
			}

			boolean isPageDirty = (Boolean) pageDirtyFlags.get(i);

			if (!isPageDirty) {
				continue;
			}

			AppTab tab = currentTab;
			int offset = 0;

			// In joined mode this finds the tab that owns page i and sets offset to that tab's
			// first page. Otherwise the tab is currentTab and offset stays 0.
			if (launcher.settings.joinTabPages && tabHost != null) {
				for (AppTab t : (List<AppTab>) tabHost.tabs) {
					if (i < offset + t.pageCount) {
						tab = t;
						break;
					}
					offset += t.pageCount;
				}
			}

			int numPerPage = cellCountX * cellCountY;
			// Slice of the tab's apps for this page. With a 4 by 5 grid (20 per page), page 2 of a
			// tab starting at page 1 covers apps 20 up to min(40, size).
			int startIndex = numPerPage * (i - offset);
			int endIndex = Math.min(startIndex + numPerPage, tab.apps.size());
			if (launcher.settings.drawerMode == DrawerMode.VERTICAL) {
				// In vertical mode one page holds every app of the tab.
				endIndex = tab.apps.size();
				startIndex = 0;
			}
			PagedViewCellLayout layout = (PagedViewCellLayout) getChildAt(launcher.settings.joinTabPages ? i : (i - offset));
			layout.removeAllViewsOnPage();

			for (int j = startIndex; j < endIndex; ++j) {
				AppInfo info = (AppInfo) tab.apps.get(j);
				BubbleTextView item = (BubbleTextView) inflater.inflate(R.layout.apps_customize_application, layout, false);
				item.setAppInfo(info);
				item.setOnClickListener(this);
				item.setOnLongClickListener(this);

				// Cell position in row-major order: index 9 with 4 columns lands at x 1, y 2.
				int index = j - startIndex;
				int x = index % cellCountX;
				int y = index / cellCountX;
				PagedViewCellLayout.LayoutParams lp = new PagedViewCellLayout.LayoutParams(x, y);
				layout.addViewToCellLayout(item, j, lp);
			}

			// Update the loaded state of this page
			pageDirtyFlags.set(i, false);
		}

	}

	public final void reloadApps() {
		// Cleared so the hidden-apps setting is split again before the apps are filtered.
		hiddenAppNames = null;
		LauncherApplication app = (LauncherApplication) launcher.getApplicationContext();
		ArrayList items = new ArrayList(app.getModel().getAllAppsList().data);
		setApps(items);
		rebuildPages();
	}

	private boolean isHidden(AppInfo info) {

		// An empty setting hides nothing. Otherwise the app is hidden when its package name is
		// among the ';'-separated entries.
		boolean isEmpty = TextUtils.isEmpty(launcher.settings.hiddenApps);

		if (!isEmpty) {
			if (hiddenAppNames == null) {
				hiddenAppNames = launcher.settings.hiddenApps.split(";");
			}
			return AppListUtils.containsName(info.getPackageName(), hiddenAppNames);
		}
		return false;
	}

	/**
	 * Drops hidden apps, loads each app's stored launch count (0 if none), sorts by name, gives
	 * the sorted list to every tab, recomputes page counts and rebuilds all pages.
	 */
	public final void setApps(ArrayList list) {
		int count = list.size();
		appList.clear();
		for (int i = 0; i < count; i++) {
			AppInfo ia = (AppInfo) list.get(i);
			if (!isHidden(ia)) {
				appList.add(ia);
				ia.launchCount = launcher.prefs.getLaunchCount(ia.getPackageName(), 0);
			}
		}

		Collections.sort(appList, LauncherModel.APP_NAME_COMPARATOR);

		if (tabHost != null) {
			for (AppTab tab : (List<AppTab>) tabHost.tabs) {
				tab.setApps(appList, launcher.prefs, launcher.settings.tabsEnabled);
				tab.updatePageCount(cellCountX, cellCountY, launcher.settings.drawerMode);
			}
		}

		layoutPages(-1);
	}

	/**
	 * Keeps appList sorted. A hidden app, or one the comparator ranks equal to an existing entry, is
	 * not added.
	 */
	private void insertApps(ArrayList list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			AppInfo app = (AppInfo) list.get(i);
			int index = Collections.binarySearch(appList, app, LauncherModel.APP_NAME_COMPARATOR);
			if (index < 0 && !isHidden(app)) {
				// binarySearch returns -(insertion point) - 1 when there is no match, so a result
				// of -3 inserts at index 2 and keeps the list sorted.
				appList.add(-(index + 1), app);
			}
		}
	}

	/**
	 * Each non-hidden app is added to every tab and page counts are recomputed. After the rebuild,
	 * the tab selection follows the current page again.
	 */
	public final void addApps(ArrayList list) {
		insertApps(list);

		if (tabHost != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				AppInfo item = (AppInfo) list.get(i);
				if (!isHidden(item)) {
					for (AppTab tab : (List<AppTab>) tabHost.tabs) {
						tab.addApp(item, launcher.settings.tabsEnabled);
						tab.updatePageCount(cellCountX, cellCountY, launcher.settings.drawerMode);
					}
				}
			}
		}

		layoutPages(-1);
		syncCurrentTab(getCurrentPage());
	}

	/**
	 * Takes apps out of appList only, removing the entry AppListUtils.findIndex locates; apps not
	 * found are ignored. Callers update the tabs themselves.
	 */
	private void removeApps(ArrayList list) {
		int count = list.size();

		for (int i = 0; i < count; i++) {
			AppInfo item = (AppInfo) list.get(i);
			int index = AppListUtils.findIndex(appList, item);
			if (index >= 0) {
				appList.remove(index);
			}
		}

	}

	/**
	 * Removes each app from every tab, hidden or not, before rebuilding.
	 */
	public final void uninstallApps(ArrayList list) {
		removeApps(list);

		if (tabHost != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				AppInfo item = (AppInfo) list.get(i);
				for (AppTab tab : (List<AppTab>) tabHost.tabs) {
					tab.removeApp(item);
					tab.updatePageCount(cellCountX, cellCountY, launcher.settings.drawerMode);
				}
			}
		}

		layoutPages(-1);
		syncCurrentTab(getCurrentPage());
	}

	public final void updateApps(ArrayList list) {
		// Removing and then inserting moves a changed app to its new sorted position.
		removeApps(list);
		insertApps(list);

		if (tabHost != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				AppInfo app = (AppInfo) list.get(i);
				if (!isHidden(app)) {
					for (AppTab tab : (List<AppTab>) tabHost.tabs) {
						tab.updateApp(app, launcher.settings.tabsEnabled);
						tab.updatePageCount(cellCountX, cellCountY, launcher.settings.drawerMode);
					}
				}
			}
		}

		layoutPages(-1);
		syncCurrentTab(getCurrentPage());
	}

	@Override()
	public final void onDropCompleted(View target, DragObject d, boolean success) {
		// Ends the workspace drag even if that call throws; the exception is dropped so the
		// failure handling below still runs.
		try {
			launcher.getWorkspace().onDragEnd();
		} catch (Exception e) {
			// ignored
		}

		if (!success) {
			boolean showOutOfSpaceMessage = false;
			if (target instanceof Workspace) {
				int currentScreen = launcher.getCurrentScreen();
				Workspace workspace = (Workspace) target;
				// On a failed drop onto the workspace, the drop is reverted in the cell layout of
				// the current screen.
				CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
				ItemInfo itemInfo = (ItemInfo) d.dragInfo;
				if (layout != null) {
					layout.revertDrop(itemInfo);
					// Show the message only if no cell span fits the item
					if (!layout
							.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY)) {
						showOutOfSpaceMessage = true;
					}
				}
			}

			if (showOutOfSpaceMessage) {
				launcher.showNoRoomMessage();
			}
		}
	}

	@Override()
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false so key events go on to other handlers.
		return false;
	}

	/**
	 * Increments the launch count of the visible app with the given component.
	 */
	public final void recordLaunchByName(ComponentName componentName) {
		int count = appList.size();
		for (int i = 0; i < count; ++i) {
			AppInfo ia = (AppInfo) appList.get(i);
			if (ia.componentName.equals(componentName)) {
				incrementLaunchCount(ia);
				// Stops at the first match. Apps not in appList, such as hidden ones, get no
				// count.
				break;
			}
		}
	}

	/**
	 * Stores the new launch count, moves the app to the front of the recent
	 * list and reloads the pages of tabs whose order changed.
	 */
	public final void incrementLaunchCount(AppInfo app) {
		if (isHidden(app)) {
			return;
		}

		app.launchCount++;

		String packageName = app.getPackageName();

		launcher.prefs.setLaunchCount(packageName, app.launchCount);

		LauncherPrefs prefs = launcher.prefs;
		// The recent list is a ';'-joined package string. It is rebuilt with this package first,
		// its earlier entry removed and at most 100 entries kept: "b;a;c" after launching a
		// becomes "a;b;c".
		String[] packages = prefs.recentApps.split(";");
		StringBuilder sb = new StringBuilder();
		sb.append(packageName);
		int tempCount = 1;
		for (String p : packages) {
			if (!packageName.equals(p)) {
				sb.append(";").append(p);
				tempCount++;
			}
			if (tempCount >= 100) {
				break;
			}
		}
		prefs.recentApps = sb.toString();
		prefs.putString("recent_app_list", prefs.recentApps);

		ArrayList tabAppChangedIndexes = new ArrayList();
		boolean hasRecentOrFav = false;
		int offset = 0;
		if (tabHost != null) {
			for (AppTab tab : (List<AppTab>) tabHost.tabs) {
				if (tab.isRecentOrFavorite()) {
					hasRecentOrFav = true;
				}

				// refreshOrder reports a changed order; offset is then the first page of that tab
				// in the joined strip.
				if (tab.refreshOrder(appList, launcher.prefs)) {
					tabAppChangedIndexes.add(offset);
				}

				offset += tab.pageCount;
			}
		}

		// Recent or favorite tabs force a full rebuild. Otherwise reloadPage jumps to each
		// changed tab's first page and reloads only that page, so the last changed tab decides the
		// current page.
		if (hasRecentOrFav) {
			rebuildPages();
		} else {
			if (launcher.settings.joinTabPages) {
				for (Integer i : (ArrayList<Integer>) tabAppChangedIndexes) {
					reloadPage(i);
				}
			} else {
				if (currentTab.hasOrderChanged()) {
					// Without joined pages, only the current tab's page 0 is reloaded, and only if
					// its order changed.
					reloadPage(0);
				}
			}
		}
	}

	/**
	 * When an application is clicked.
	 */
	public void onClick(View view) {
		final Launcher l = launcher;
		// Clicks are ignored while the launcher is not interactive.
		if (!l.isInteractive()) {
			return;
		}

		if (view instanceof BubbleTextView) {
			final AppInfo appInfo = (AppInfo) view.getTag();

			final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
			alphaAnimation.setDuration(100);
			view.startAnimation(alphaAnimation);

			final LaunchRunnable launchRunnable = new LaunchRunnable(this,
					appInfo);

			// The launch is posted at 101 ms so it runs just after the 100 ms dimming animation.
			l.getUiHandler().postDelayed(launchRunnable, 101);
		}
	}

	/**
	 * Each new gesture starts with the long-press guard cleared. A down event can reach either
	 * touch method below, so both call this.
	 */
	private void resetLongPressOnDown(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isLongPressActive = false;
			break;
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		resetLongPressOnDown(ev);
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		resetLongPressOnDown(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Refuses outside touch mode, while a page change is pending, while the launcher is not
	 * interactive, or while the drawer is locked. Only the first long click of a gesture starts a
	 * drag, with this view as the DragSource.
	 */
	public boolean onLongClick(View view) {
		if (!view.isInTouchMode()) {
			return false;
		}

		if (pendingPage != -999) {
			return false;
		}

		final Launcher l = launcher;
		if (!l.isInteractive()) {
			return false;
		}
		if (l.settings.drawerLocked) {
			return false;
		}

		final boolean wasLongPressActive = isLongPressActive;

		isLongPressActive = true;

		if (wasLongPressActive) {
			return false;
		}

		l.enterDragMode(true);
		l.getWorkspace().setDragBitmap(view);
		l.getWorkspace().beginDrag(view, this);

		return true;
	}

	/**
	 * Set when a drag starts and cleared on each down event and on detach. While it is set,
	 * handleMove ignores moves so the pages do not scroll under a drag.
	 */
	private boolean isLongPressActive;

	@Override
	protected void onDetachedFromWindow() {

		isLongPressActive = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected final void handleMove(MotionEvent ev) {
		// In vertical mode a move that changed Y by more than 15 px since lastY is not passed to
		// the pager.
		if (DrawerMode.VERTICAL == launcher.settings.drawerMode) {
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			float touchY = ev.getY(pointerIndex);
			float diff = Math.abs(touchY - lastY);
			if ((int) diff > 15) {
				return;
			}
		}
		if (isLongPressActive) {
			return;
		}

		super.handleMove(ev);
	}

	@Override
	protected final void startIndicatorShow() {
		super.startIndicatorShow();

		// Caches the pages between the current and pending page, or the two neighbours of the
		// current page when nothing is pending.
		if (pendingPage != -999) {
			enableChildrenCache(currentPage, pendingPage);
		} else {
			enableChildrenCache(currentPage - 1, currentPage + 1);
		}

	}

	@Override
	protected final void fadeOutIndicator() {
		super.fadeOutIndicator();

		// Once the scroll settles, drawing caches are turned off for all pages, and the pages near
		// the settled page are loaded.
		if (launcher.settings.drawerCacheQuality != 0) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				PagedViewCellLayout child = (PagedViewCellLayout) getChildAt(i);
				child.setCacheQuality(launcher.settings.drawerCacheQuality);

				child.setChildrenDrawnWithCacheEnabled(false);
			}
		}

		loadPagesNear(currentPage);

	}

	@Override
	protected final void animateScroll(int whichPage, int direction,
			int velocity) {
		super.animateScroll(whichPage, direction, velocity);

		// whichPage may be -1 or the page count during infinite scroll; syncCurrentTab wraps it.
		syncCurrentTab(whichPage);
		loadPagesNear(whichPage);
	}

	/**
	 * Wraps out-of-range pages: -1 becomes the last page and the page count becomes 0. In joined
	 * mode it finds the tab that owns the page: with tabs of 3 and 2 pages, page 4 belongs to the
	 * second tab. The host is switched only when its tab differs, and its selectTab suppresses the
	 * change callback.
	 */
	private void syncCurrentTab(int whichPage) {
		int pageCount = getChildCount();
		if (whichPage < 0) {
			whichPage = pageCount - 1;
		} else if (whichPage >= pageCount) {
			whichPage = 0;
		}

		if (tabHost != null) {
			String currentTabTag = tabHost.getCurrentTabTag();
			if (currentTabTag != null) {
				AppTab tab = null;

				if (launcher.settings.joinTabPages) {
					int offset = 0;
					for (AppTab t : (List<AppTab>) tabHost.tabs) {
						if (whichPage >= offset + t.pageCount) {
							offset += t.pageCount;
						} else {
							tab = t;
							break;
						}
					}
				}
				if (tab != null) {
					currentTab = tab;
				}

				if (currentTab != null && !currentTabTag.equals(currentTab.tabId)) {
					tabHost.selectTab(currentTab.tabId);
				}
			}
		}

	}

	/**
	 * Does nothing when cache quality is 0. The bounds may come in either order and are clamped:
	 * (-1, 1) with 3 pages caches pages 0 to 1.
	 */
	private void enableChildrenCache(int start, int end) {
		if (launcher.settings.drawerCacheQuality != 0) {
			if (start > end) {
				int temp = start;
				start = end;
				end = temp;
			}

			final int pageCount = getChildCount();
			start = Math.max(start, 0);
			end = Math.min(end, pageCount - 1);

			for (int i = start; i <= end; i++) {
				PagedViewCellLayout child = (PagedViewCellLayout) getChildAt(i);
				child.setCacheQuality(launcher.settings.drawerCacheQuality);
				child.setChildrenDrawnWithCacheEnabled(true);
				child.setChildrenDrawingCacheEnabled(true);

			}
		}
	}
}
