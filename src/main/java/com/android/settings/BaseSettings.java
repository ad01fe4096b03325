package com.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaria.hololauncher.R;
import com.android.settings.dashboard.DashboardTile;

import org.xmlpull.v1.XmlPullParser;

/**
 * A dashboard of settings tiles in categories, read from res/xml/dashboard_categories.xml.
 * A click on a tile goes to onTileClicked; a tile it does not take opens getSubSettingsClass().
 */
public abstract class BaseSettings extends Activity {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.settings_dashboard);
		ViewGroup content = (ViewGroup) findViewById(R.id.dashboard_container);
		LayoutInflater inflater = getLayoutInflater();
		View category = null;
		try (XmlResourceParser parser = getResources().getXml(R.xml.dashboard_categories)) {
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				int title = parser.getAttributeResourceValue(ANDROID, "title", 0);
				if (parser.getName().equals("dashboard-category")) {
					category = inflater.inflate(LayoutRes.settings_dashboard_category, content, false);
					((TextView) category.findViewById(R.id.category_title)).setText(title);
				} else if (parser.getName().equals("dashboard-tile")) {
					final DashboardTile tile = new DashboardTile();
					tile.id = parser.getAttributeResourceValue(ANDROID, "id", 0);
					tile.titleRes = title;
					if (!isTileVisible(tile))
						continue;
					// A category shows once it has a visible tile.
					if (category.getParent() == null)
						content.addView(category);
					ViewGroup tiles = (ViewGroup) category.findViewById(R.id.category_content);
					TextView view = (TextView) inflater.inflate(LayoutRes.settings_dashboard_tile, tiles, false);
					view.setId((int) tile.id);
					view.setText(tile.titleRes);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!onTileClicked(tile.id))
								startActivity(new Intent(BaseSettings.this, getSubSettingsClass()));
						}
					});
					tiles.addView(view);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad dashboard_categories.xml", e);
		}
	}

	/** Whether this app has a Plus version. */
	public boolean isPlusEnabled() {
		return false;
	}

	/** The screen that a tile opens when onTileClicked does not take it. */
	public abstract Class getSubSettingsClass();

	protected boolean isTileVisible(DashboardTile tile) {
		return true;
	}

	/** Returns true when the click was handled here. */
	public boolean onTileClicked(long id) {
		return false;
	}
}
