/*
 * Hosts the app drawer's tab strip around AppsCustomizePagedView. On inflation it builds the
 * AppTab list: All alone when tabs are off, the launcher's custom tabs when it has any, otherwise
 * All plus optional Recent and Favorite. It then adds one indicator per tab and applies the margin
 * setting. Tab changes made by the user are posted through TabChangeRunnable, while selectTab,
 * used by the paged view to follow scrolling, suppresses that callback. showTabs and hideTabs
 * switch visibility, the optional animations and the workspace's drawer-shown state.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppsCustomizeTabHost extends TabHost implements TabHost.OnTabChangeListener {
	/**
	 * Read directly by the paged view, which walks it in order to compute page offsets, so list
	 * order is page order.
	 */
	public List tabs;
	private final LayoutInflater inflater;
	AppsCustomizePagedView pagedView;
	private TabWidget tabWidget;
	private HorizontalScrollView tabScroller;
	private boolean suppressTabCallback = false;
	private boolean centerSelectedTab = false;
	private LinearLayout contentContainer;
	Launcher launcher;
	public Animation showAnimation;
	public Animation hideAnimation;

	public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		launcher = (Launcher) context;
		tabs = new ArrayList();
	}

	protected final void setCenterTabs(boolean center) {
		centerSelectedTab = center;
	}

	@Override()
	protected void onFinishInflate() {
		tabs.clear();
		if (launcher.settings.tabsEnabled) {
			if (!launcher.hasCustomTabs()) {
				tabs.add(new AppTab(launcher.tabStore, AppTab.TYPE_ALL, launcher
						.getString(R.string.label_all), "ALL_APPS"));
				if (!launcher.settings.drawer.hideRecentTab()) {
					tabs.add(new AppTab(launcher.tabStore, AppTab.TYPE_RECENT, launcher
							.getString(R.string.label_recent), "RECENT_APPS"));
				}
				if (!launcher.settings.drawer.hideFavoriteTab()) {
					tabs.add(new AppTab(launcher.tabStore, AppTab.TYPE_FAVORITE, launcher
							.getString(R.string.label_favorite), "FAVORITE_APPS"));
				}
			} else {
				// With custom tabs, the list object is replaced by the one from the tab store.
				tabs = launcher.tabStore.getTabs();
			}
		} else {
			tabs.add(new AppTab(launcher.tabStore, AppTab.TYPE_ALL, launcher
					.getString(R.string.label_all), "ALL_APPS"));
		}
		// TabHost requires setup() before any addTab call.
		setup();

		TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
		pagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
		contentContainer = (LinearLayout) findViewById(R.id.apps_customize_content);
		Resources res = getResources();
		int paddingHori = 0;
		// Margin setting 1, 2 or 3 picks the small, medium or large padding; any other value
		// leaves no side padding.
		switch (launcher.settings.drawer.getHorizontalMargin()) {
		case 1:
			paddingHori = res
					.getDimensionPixelSize(R.dimen.drawer_horizontal_margin_small);
			break;
		case 2:
			paddingHori = res
					.getDimensionPixelSize(R.dimen.drawer_horizontal_margin_medium);
			break;
		case 3:
			paddingHori = res
					.getDimensionPixelSize(R.dimen.drawer_horizontal_margin_large);
			break;
		default:
			break;
		}
		contentContainer.setPadding(paddingHori,
				contentContainer.getPaddingTop(), paddingHori,
				contentContainer.getPaddingBottom());

		if (widget == null || pagedView == null) {
			throw new Resources.NotFoundException();
		}

		// Setup the tab host
		tabWidget = widget;
		tabScroller = (HorizontalScrollView) findViewById(R.id.tab_scroller);
		final AppsTabContentFactory contentFactory = new AppsTabContentFactory(this,
				pagedView);

		for (AppTab tab : (List<AppTab>) this.tabs) {

			TextView tabIndicator = (TextView) inflater.inflate(
					R.layout.tab_widget_indicator, widget, false);
			// The label is shown upper-cased, while the unchanged label is used as the content
			// description.
			tabIndicator.setText(tab.label.toUpperCase());
			tabIndicator.setContentDescription(tab.label);
			tabIndicator.setTextColor(launcher.settings.tabTextColor);

			addTab(newTabSpec(tab.tabId).setIndicator(tabIndicator).setContent(
					contentFactory));
		}

		setOnTabChangedListener(this);

		if (!launcher.settings.tabsEnabled) {
			findViewById(R.id.tabs_container).setVisibility(View.GONE);
		}
		if (launcher.settings.drawer.showHomeButton()) {
			ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new HomeButtonListener(this));
		}
	}

	@Override()
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches above the paged view's bottom edge are consumed here; only those below it reach
		// TabHost.
		if (ev.getY() < pagedView.getBottom()) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override()
	public void onTabChanged(String tabId) {
		if (centerSelectedTab) {
			// Center the tab
			final View tab = tabWidget.getChildAt(getCurrentTab());
			// Scrolls so the tab's middle sits in the scroller's middle: left 300, width 100 and a
			// 400 px scroller give scroll x 150.
			final int newScrollX = tab.getLeft()
					+ (tab.getWidth() / 2);
			tabScroller.smoothScrollTo(
					newScrollX - (tabScroller.getWidth() / 2), 0);
		}

		// selectTab sets the flag around its own tab switch, so that switch is not forwarded. User
		// changes are posted to run after the tab switch completes.
		if (suppressTabCallback) {
			suppressTabCallback = false;
		} else {
			post(new TabChangeRunnable(this, tabId));
		}
	}

	public final void selectTab(String tabTag) {
		suppressTabCallback = true;
		setCurrentTabByTag(tabTag);
		// TabHost invokes the listener only when the tab actually changes, so the flag is cleared
		// here as well; otherwise selecting the tab that is already shown would swallow the next
		// user change.
		suppressTabCallback = false;
	}

	/**
	 * While the tab host is hidden, its children do not take focus.
	 */
	@Override()
	public int getDescendantFocusability() {
		if (getVisibility() != VISIBLE) {
			return FOCUS_BLOCK_DESCENDANTS;
		} else {
			return super.getDescendantFocusability();
		}
	}

	private void loadAnimations() {
		// Loaded on first use after each resume, which reads the settings again. Fade is the
		// default, replaced by zoom for 2 and windmill for 3.
		if (null == showAnimation || null == hideAnimation) {
			showAnimation = AnimationUtils.loadAnimation(launcher,
					R.anim.drawer_fade_in);
			hideAnimation = AnimationUtils.loadAnimation(launcher,
					R.anim.drawer_fade_out);
			if (launcher.settings.drawerAnimation == 2) {
				showAnimation = AnimationUtils.loadAnimation(launcher,
						R.anim.drawer_zoom_in);
				hideAnimation = AnimationUtils.loadAnimation(launcher,
						R.anim.drawer_zoom_out);
			} else if (launcher.settings.drawerAnimation == 3) {
				showAnimation = AnimationUtils.loadAnimation(launcher,
						R.anim.drawer_windmill_in);
				hideAnimation = AnimationUtils.loadAnimation(launcher,
						R.anim.drawer_windmill_out);
			}
		}
	}

	public final void showTabs(boolean animation) {
		// The workspace is told the drawer is shown only when dimming is set above 0.
		if (launcher.settings.drawerDim > 0) {
			launcher.getWorkspace().setDrawerShown(true);
		}
		setVisibility(View.VISIBLE);
		// An animation setting of 0 means no animation in either direction.
		if (animation && launcher.settings.drawerAnimation != 0) {
			loadAnimations();
			startAnimation(showAnimation);
		}
		requestFocus();
	}

	public final void hideTabs(boolean animation) {
		setVisibility(View.INVISIBLE);
		if (animation
				&& launcher.settings.drawerAnimation != 0) {
			loadAnimations();
			startAnimation(hideAnimation);
		}
		// Drawer-shown is cleared on every hide, whatever the dim setting.
		if (launcher != null && launcher.getWorkspace() != null) {
			launcher.getWorkspace().setDrawerShown(false);
		}
	}
}
