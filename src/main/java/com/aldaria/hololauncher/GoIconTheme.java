/*
 * IconTheme subclass whose only job is to name the xml resource, appfilter, that readXmlItems
 * parses for icon names and component mappings.
 */
package com.aldaria.hololauncher;

import android.content.Context;

import java.util.ArrayList;

/**
 * A GO theme: its icons are the drawables its res/xml/appfilter.xml maps apps to
 * (&lt;item component="..." drawable="name"/&gt;), each once.
 */
class GoIconTheme extends IconTheme {
	GoIconTheme(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	void readIconNames(ArrayList<String> names) throws Exception {
		readXmlItems("appfilter", names);
	}
}
