package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** Drags from the drawer and the desktop, the delete target, folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragDropTest {
	private Launcher launcher;

	private Launcher start() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(100);
		return launcher;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, int[] at) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		launcher.getDragLayer().dispatchTouchEvent(e);
		e.recycle();
	}

	private int[] centre(View v) {
		int[] xy = new int[2];
		launcher.getDragLayer().getLocationInDragLayer(v, xy);
		return new int[] { xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2 };
	}

	private static View find(View v, Class<?> type, Object tagOrNull) {
		if (type.isInstance(v) && (tagOrNull == null || tagOrNull.equals(keyOf(v.getTag())))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, tagOrNull);
				if (found != null) return found;
			}
		return null;
	}

	private static Object keyOf(Object tag) {
		return tag instanceof AppInfo ? ((AppInfo) tag).getPackageName() : tag;
	}

	/** Long-presses the app's drawer icon, as ACPV's long-click listener does. */
	private void pickUpFromDrawer(String pkg) {
		launcher.showTabs();
		idle(500);
		View icon = find(launcher.tabHost, BubbleTextView.class, pkg);
		touch(MotionEvent.ACTION_DOWN, centre(icon));
		assertTrue(icon.performLongClick());
		idle(50);
		// The drag layer takes the gesture over from the icon on the first move.
		touch(MotionEvent.ACTION_MOVE, centre(icon));
	}

	private void dropOn(View target) {
		touch(MotionEvent.ACTION_MOVE, centre(target));
		touch(MotionEvent.ACTION_UP, centre(target));
		idle(1000);
	}

	private DeleteDropTarget deleteTarget() {
		return (DeleteDropTarget) launcher.findViewById(R.id.delete_target);
	}

	private int rows(String where) {
		try (Cursor c = LauncherModel.queryItems(launcher)) {
			int n = 0;
			while (c.moveToNext())
				if (where == null || c.getString(c.getColumnIndex("intent")) != null
						&& c.getString(c.getColumnIndex("intent")).contains(where)) n++;
			return n;
		}
	}

	/** The package whose uninstall was started, or null. */
	private String uninstalled() {
		for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null;)
			if (Intent.ACTION_DELETE.equals(i.getAction())) return i.getData().getSchemeSpecificPart();
		return null;
	}

	@Test
	public void drawerDragFollowsFingerAndDeleteTargetUninstallsUserApp() {
		TestApps.install("org.user", "User");
		start();
		pickUpFromDrawer("org.user");
		assertFalse(launcher.isDrawerOpen());
		DragView dragView = (DragView) find(launcher.getDragLayer(), DragView.class, null);
		Bitmap icon = launcher.getAppRepository().getIcon(new ComponentName("org.user", "org.user.Main"));
		Bitmap drawn = Bitmap.createBitmap(dragView.getMeasuredWidth(), dragView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(drawn));
		assertEquals("the icon's middle", icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2),
				drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
		assertEquals(View.VISIBLE, ((View) deleteTarget().getParent()).getVisibility());
		assertEquals("Uninstall", deleteTarget().getText().toString());

		touch(MotionEvent.ACTION_MOVE, new int[] { 100, 200 });
		float x = dragView.getTranslationX(), y = dragView.getTranslationY();
		touch(MotionEvent.ACTION_MOVE, new int[] { 130, 190 });
		assertEquals(30f, dragView.getTranslationX() - x, 0.5f);
		assertEquals(-10f, dragView.getTranslationY() - y, 0.5f);

		dropOn(deleteTarget());
		assertEquals("org.user", uninstalled());
		assertNull(find(launcher.getDragLayer(), DragView.class, null));
		assertEquals(View.GONE, ((View) deleteTarget().getParent()).getVisibility());
	}

	@Test
	public void systemAppDragHidesTheBarAndCannotBeUninstalled() {
		TestApps.install("org.sys", "Sys");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ActivityInfo activity = pm.addActivityIfNotPresent(new ComponentName("org.sys", "org.sys.Main"));
		activity.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		pm.addOrUpdateActivity(activity);
		start();
		pickUpFromDrawer("org.sys");
		assertEquals(View.GONE, ((View) deleteTarget().getParent()).getVisibility());
		dropOn(deleteTarget());
		assertNull(uninstalled());
	}

	@Test
	public void drawerAppDroppedOnDesktopIsStoredAtTheCellButNotShown() {
		TestApps.install("org.user", "User");
		start();
		Workspace workspace = launcher.getWorkspace();
		CellLayout page = workspace.getCurrentLayout();
		pickUpFromDrawer("org.user");
		RectF cell = new RectF();
		page.cellToRect(1, 2, 1, 1, cell);
		int[] at = { (int) cell.centerX(), (int) cell.centerY() };
		launcher.getDragLayer().toDragLayerCoords(page, at);
		touch(MotionEvent.ACTION_MOVE, at);
		touch(MotionEvent.ACTION_UP, at);
		idle(1000);
		try (Cursor c = LauncherModel.queryItems(launcher)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(-100, c.getLong(c.getColumnIndex("container")));
			assertEquals(workspace.indexOfChild(page), c.getInt(c.getColumnIndex("screen")));
			assertEquals(1, c.getInt(c.getColumnIndex("cellX")));
			assertEquals(2, c.getInt(c.getColumnIndex("cellY")));
			assertTrue(c.getString(c.getColumnIndex("intent")).contains("org.user/.Main"));
		}
		assertEquals(0, page.getShortcutsContainer().getChildCount());
	}

	private FolderInfo storeFolder(String... packages) {
		FolderInfo folder = new FolderInfo();
		folder.title = "Games";
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), folder, -100, 0, 0, 0);
		for (String pkg : packages) {
			ShortcutInfo s = new ShortcutInfo();
			s.title = pkg;
			s.intent = new Intent(Intent.ACTION_MAIN).setClassName(pkg, pkg + ".Main");
			Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			icon.eraseColor(Color.GREEN);
			s.setIcon(icon);
			LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), s, folder.id, 0, -1, -1);
		}
		return folder;
	}

	private static Bitmap draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 120, 120);
		Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	@Test
	public void folderIsBoundPreviewsOpensClosesAndTakesADroppedShortcut() {
		long id = storeFolder("org.a", "org.b", "org.c").id;
		start();
		FolderInfo info = Launcher.folders.get(id);
		assertEquals(3, info.contents.size());
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		for (int style = 0; style <= 3; style++) {
			launcher.settings.folderPreviewStyle = style;
			assertFalse("style " + style, blank.sameAs(draw(FolderIcon.create(launcher, page, new FolderInfo()))));
		}

		FolderIcon icon = FolderIcon.create(launcher, page, info);
		launcher.getDragLayer().addView(icon, 120, 120);
		idle(100);
		launcher.onClick(icon);
		Folder folder = launcher.getWorkspace().findOpenFolder();
		assertEquals(3, folder.getItemCount());
		BubbleTextView item = (BubbleTextView) folder.getItemsInReadingOrder(false).get(1);
		assertEquals(info.contents.get(1), item.getTag());
		// The name check of BubbleTextView.setItem holds: the items get neither icon nor title.
		assertNull(item.getCompoundDrawables()[1]);
		assertEquals("", item.getText().toString());
		touch(MotionEvent.ACTION_DOWN, new int[] { launcher.getDragLayer().getWidth() - 1,
				launcher.getDragLayer().getHeight() - 1 });
		assertNull(launcher.getWorkspace().findOpenFolder());
		assertFalse(info.opened);

		ShortcutInfo dropped = new ShortcutInfo();
		dropped.intent = new Intent().setClassName("org.d", "org.d.Main");
		DragObject d = new DragObject();
		d.dragInfo = dropped;
		d.dragView = new DragView(launcher, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 0, 0, null, null);
		d.dragView.show(launcher.getDragLayer(), 10, 10);
		assertTrue(icon.acceptDrop(dropped));
		icon.onDrop(d);
		idle(1000);
		assertEquals(4, info.contents.size());
		assertEquals(id, dropped.container);
		assertEquals(1, rows("org.d/"));
	}

	@Test
	public void folderAcceptsShortcutsButNotFoldersUnlessMergingNorWhileOpen() {
		long id = storeFolder("org.a").id;
		start();
		FolderIcon icon = FolderIcon.create(launcher, launcher.getWorkspace().getCurrentLayout(), Launcher.folders.get(id));
		assertTrue(icon.acceptDrop(new ShortcutInfo()));
		launcher.settings.mergeFolders = false;
		assertFalse(icon.acceptDrop(new FolderInfo()));
		assertFalse(icon.acceptDrop(Launcher.folders.get(id)));
		Launcher.folders.get(id).opened = true;
		assertFalse(icon.acceptDrop(new ShortcutInfo()));
	}

	/** Starts a drag from the workspace, as Workspace.beginDrag does, and drops it on the delete target. */
	private void deleteFromDesktop(Object info, long hoverMs) {
		touch(MotionEvent.ACTION_DOWN, new int[] { 50, 300 });
		launcher.getDragController().startDrag(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 30, 280,
				launcher.getWorkspace(), info, null, null);
		idle(100);
		touch(MotionEvent.ACTION_MOVE, centre(deleteTarget()));
		touch(MotionEvent.ACTION_MOVE, centre(deleteTarget()));
		idle(hoverMs);
		dropOn(deleteTarget());
	}

	@Test
	public void desktopItemFolderAndWidgetDroppedOnDeleteTargetLeaveTheTable() throws Exception {
		long folderId = storeFolder("org.a", "org.b").id;
		ShortcutInfo item = new ShortcutInfo();
		item.intent = new Intent().setClassName("org.x", "org.x.Main");
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), item, -100, 0, 1, 1);
		WidgetItemInfo widget = new WidgetItemInfo(7);
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), widget, -100, 0, 2, 2);
		start();
		final int[] released = { -1 };
		java.lang.reflect.Field host = Launcher.class.getDeclaredField("widgetHost");
		host.setAccessible(true);
		host.set(launcher, new WidgetHost(launcher, 1) {
			@Override
			public void deleteAppWidgetId(int appWidgetId) {
				released[0] = appWidgetId;
			}
		});
		assertEquals(5, rows(null));

		deleteFromDesktop(item, 0);
		assertEquals(4, rows(null));
		assertNull(uninstalled());

		deleteFromDesktop(Launcher.folders.get(folderId), 0);
		assertEquals(1, rows(null));
		assertFalse(Launcher.folders.containsKey(folderId));

		deleteFromDesktop(widget, 0);
		for (int i = 0; i < 100 && released[0] == -1; i++) Thread.sleep(10);
		assertEquals(0, rows(null));
		assertEquals(7, released[0]);
	}

	@Test
	public void shortcutHeldOverDeleteTargetSwitchesToUninstallingItsPackage() {
		ShortcutInfo item = new ShortcutInfo();
		item.intent = new Intent().setClassName("org.x", "org.x.Main");
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), item, -100, 0, 1, 1);
		start();
		deleteFromDesktop(item, 2000);
		assertEquals("org.x", uninstalled());
		assertEquals(0, rows(null));
	}
}
