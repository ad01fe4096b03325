package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The icons of ThemeIconsActivity's theme, or the launcher's own icons when it has none. Items
 * are the icon bitmaps.
 */
class ThemeIconsAdapter extends BaseAdapter {
	private final Context context;
	private final int iconSize;
	private final IconTheme theme;
	private final ArrayList<String> names;

	ThemeIconsAdapter(ThemeIconsActivity activity, Context context, int iconSize) {
		this.context = context;
		this.iconSize = iconSize;
		theme = activity.iconTheme != null ? activity.iconTheme : new IcsIconTheme(context, activity.themePackage);
		names = theme.getIconNames();
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return theme.getIcon(names.get(position), iconSize);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
		}
		view.setImageBitmap(getItem(position));
		return view;
	}
}
