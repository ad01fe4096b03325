/*
 * Loads app icons as bitmaps of the system icon size and caches them per component. An icon comes
 * from the chosen icon pack when the pack's components map names one for the component, otherwise
 * from the activity's own icon; components that cannot be found get a lazily built default icon.
 * Choosing another pack clears the cache, and removeIcons drops one package's entries. The cache
 * methods are synchronized, so lookups and clears from different threads do not interleave.
 */
package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The one source of app icons, read from the package manager or from the chosen icon pack. Icons
 * are kept per component once loaded.
 */
public class AppRepository {
	private final PackageManager packageManager;
	private final int iconSize;
	private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();
	private Bitmap defaultIcon;
	private final Context context;
	/** The chosen icon pack, whose appfilter maps components to its icons; null for the apps' own. */
	private IconTheme iconPack;

	public AppRepository(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
		iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// The pack is taken from the stored setting here, so lookups use it from the first call
		// on.
		setIconPack(new HiddenAppsStore(context).getString(context.getString(R.string.icon_pack_key)));
	}

	/** Takes the icon pack of the package ("" for the apps' own icons); the icons are read again. */
	synchronized void setIconPack(String packageName) {
		iconPack = packageName.length() == 0 ? null : new GoIconTheme(context, packageName);
		if (iconPack != null) {
			// The pack's icon names are read once, when the pack is chosen.
			iconPack.getIconNames();
		}
		// Cleared because cached bitmaps may come from the previous pack.
		icons.clear();
	}

	/** The icon of the activity the intent starts, or the default icon when none is found. */
	public Bitmap getIcon(Intent intent) {
		ComponentName component = intent == null ? null : intent.getComponent();
		if (component == null && intent != null) {
			// An implicit intent is resolved to the activity it would start.
			component = intent.resolveActivity(packageManager);
		}
		return component == null ? getDefaultIcon() : getIcon(component);
	}

	public synchronized Bitmap getIcon(ComponentName component) {
		Bitmap icon = icons.get(component);
		if (icon == null) {
			try {
				ActivityInfo info = packageManager.getActivityInfo(component, 0);
				// The components map is keyed by ComponentName.toString(), the same form used for
				// the lookup.
				String packIcon = iconPack == null ? null : iconPack.components.get(component.toString());
				icon = packIcon != null ? iconPack.getIcon(packIcon, iconSize) : toBitmap(info.loadIcon(packageManager), iconSize);
			} catch (PackageManager.NameNotFoundException e) {
				// The default icon is not stored under this component, so a later install of it is
				// looked up afresh.
				return getDefaultIcon();
			}
			icons.put(component, icon);
		}
		return icon;
	}

	/** Forgets the icons of the package's activities, so they are read again. */
	synchronized void removeIcons(String pkg) {
		// Entries are dropped by package name, so every activity of an updated or removed package
		// is read again.
		icons.keySet().removeIf(component -> component.getPackageName().equals(pkg));
	}

	private synchronized Bitmap getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = toBitmap(packageManager.getDefaultActivityIcon(), iconSize);
		}
		return defaultIcon;
	}

	/** Draws the drawable into a size x size bitmap. */
	static Bitmap toBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
