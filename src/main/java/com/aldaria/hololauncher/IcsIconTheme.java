/*
 * Supplies the icon names of an ICS-launcher icon pack to IconTheme by reading the item elements
 * of the pack's "drawable" XML resource into the given list.
 */
package com.aldaria.hololauncher;

import android.content.Context;

import java.util.ArrayList;

/**
 * An ICS-launcher theme: its icons are the item elements of res/xml/drawable.xml
 * (&lt;item drawable="name"/&gt;). The launcher's own icons are listed the same way.
 */
class IcsIconTheme extends IconTheme {
	IcsIconTheme(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	void readIconNames(ArrayList<String> names) throws Exception {
		readXmlItems("drawable", names);
	}
}
