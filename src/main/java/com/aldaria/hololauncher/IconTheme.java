/*
 * Base for icon-pack readers: the constructor looks up the package's resources, subclasses supply
 * readIconNames, and getIconNames keeps only the names that resolve to drawables and then prunes
 * the component map to match. getIcon and getThemeName read from the same package. readXmlItems
 * and readArray are the helpers subclasses use to declare names from an xml file or a string
 * array.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The icons of an icon-theme package. Each kind of theme declares the list of its icon drawables
 * in its own way; a package that cannot be read has no icons.
 */
abstract class IconTheme {
	final Context context;
	final String packageName;
	final Resources resources;
	/** The drawable that each item of an xml list maps its component to (a GO theme's appfilter). */
	final HashMap<String, String> components = new HashMap<String, String>();

	IconTheme(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		// A missing package leaves resources null, and getIconNames then returns an empty list.
		Resources found = null;
		try {
			found = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		resources = found;
	}

	/** Adds the drawable names the theme declares, in its order. */
	abstract void readIconNames(ArrayList<String> names) throws Exception;

	/** The declared icons that the package holds. */
	final ArrayList<String> getIconNames() {
		ArrayList<String> names = new ArrayList<String>();
		if (resources != null) {
			try {
				// A failure while reading stops the list where it got to; names already added are
				// kept and still filtered.
				readIconNames(names);
			} catch (Exception e) {
			}
			// The loop walks backwards so that removing an entry does not shift the entries still
			// to be checked.
			for (int i = names.size() - 1; i >= 0; i--) {
				// getIdentifier returns 0 when the package has no drawable of that name.
				if (resources.getIdentifier(names.get(i), "drawable", packageName) == 0) {
					names.remove(i);
				}
			}
			// Removing through the values view drops every mapping whose drawable was filtered
			// out, so components points only at icons that exist.
			components.values().retainAll(names);
		}
		return names;
	}

	/** The named icon drawn at size x size. */
	final Bitmap getIcon(String name, int size) {
		// Needs a name from getIconNames and non-null resources.
		return AppRepository.toBitmap(resources.getDrawable(resources.getIdentifier(name, "drawable", packageName)), size);
	}

	/** The theme's name: the label of its package. */
	String getThemeName() {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// An uninstalled package is named by its package name.
			return packageName;
		}
	}

	/** Reads the drawable attribute of each item element of the package's xml resource. */
	final void readXmlItems(String xmlName, ArrayList<String> names) throws Exception {
		int id = resources.getIdentifier(xmlName, "xml", packageName);
		// When there is no such xml resource, nothing is added.
		if (id == 0) {
			return;
		}
		XmlPullParser parser = resources.getXml(id);
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				String drawable = parser.getAttributeValue(null, "drawable");
				// Names keep the order they were first seen and appear once, while several
				// components may map to the same drawable.
				if (drawable != null && !names.contains(drawable)) {
					names.add(drawable);
				}
				String component = parser.getAttributeValue(null, "component");
				// A component that appears again overwrites its earlier mapping.
				if (drawable != null && component != null) {
					components.put(component, drawable);
				}
			}
		}
	}

	/** Reads the package's string array. */
	final void readArray(String arrayName, ArrayList<String> names) {
		int id = resources.getIdentifier(arrayName, "array", packageName);
		if (id != 0) {
			// Unlike readXmlItems, array entries are added without removing duplicates.
			for (String name : resources.getStringArray(id)) {
				names.add(name);
			}
		}
	}
}
