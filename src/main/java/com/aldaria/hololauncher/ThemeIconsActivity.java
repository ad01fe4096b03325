/*
 * Shows every icon of an icon theme in a grid and returns the one the user taps. onCreate loads
 * the named theme package's resources and picks an IconTheme implementation by the theme type
 * extra, or, with no package, uses this app's own package and resources; the grid adapter then
 * supplies the icons. Tapping an icon returns its bitmap in the 'icon' extra with RESULT_OK.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ThemeIconsActivity extends Activity implements AdapterView.OnItemClickListener {

    String themePackage;
    Resources themeResources;
    String themeType;
    private String themeName;
    IconTheme iconTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_icons);

        // The result stays cancelled until an icon is picked, so backing out reports no choice.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // The theme's package, name and type come from fixed extra keys; a missing or empty
        // package selects the built-in branch below.
        themePackage = intent.getStringExtra("com.anddoes.launcher.THEME_PACKAGE_NAME");

        if (!TextUtils.isEmpty(themePackage)) {
            themeResources = null;

            try {
                // If the package cannot be loaded, themeResources stays null and the activity
                // finishes.
                themeResources = getPackageManager().getResourcesForApplication(themePackage);
            } catch (Exception exc) {
            }

            if (themeResources == null) {
                finish();
            }

            themeName = intent.getStringExtra("com.anddoes.launcher.THEME_NAME");
            themeType = intent.getStringExtra("com.anddoes.launcher.THEME_TYPE");

            if ("icstheme".equals(themeType)) {
                this.iconTheme = new IcsIconTheme(this, themePackage);
            } else if ("adwtheme".equals(themeType)) {
                this.iconTheme = new AdwIconTheme(this, themePackage);
            } else if ("lptheme".equals(themeType)) {
                this.iconTheme = new LpIconTheme(this, themePackage);
            } else if ("gotheme".equals(themeType)) {
                this.iconTheme = new GoIconTheme(this, themePackage);
            } else {
                // A missing or unrecognised theme type falls back to IcsIconTheme. In that case
                // the title comes from the theme's getThemeName() instead of the extra.
                this.iconTheme = new IcsIconTheme(this, themePackage);
                themeName = iconTheme.getThemeName();
            }

            if (!TextUtils.isEmpty(themeName)) {
                setTitle(themeName);
            }
        } else {
            // With no theme package, this app's own package and resources are used, with an empty
            // type.
            themeType = "";
            themeResources = getResources();
            themePackage = getApplication().getPackageName();
        }

        int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        GridView gridView = (GridView) findViewById(R.id.icon_grid);
        // AUTO_FIT: as many iconSize-wide columns as fit, with the spare width
        // spread evenly. Rows are spaced a third of an icon apart, so a 48px icon gives 16px.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(iconSize);
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        gridView.setVerticalSpacing(iconSize / 3);
        gridView.setOnItemClickListener(this);

        gridView.setAdapter(new ThemeIconsAdapter(this, this, iconSize));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a page view for this screen each time it starts.
        Tracker.getInstance(this).trackPageView("/ThemeIcons");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Intent data = new Intent();
        Bitmap bitmap = null;

        try {
            // An item that is not a Bitmap, or an adapter failure, leaves bitmap null, which ends
            // with RESULT_CANCELED.
            bitmap = (Bitmap) parent.getAdapter().getItem(position);
        } catch (Exception exc) {
        }

        if (bitmap != null) {
            data.putExtra("icon", bitmap);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }

        finish();
    }
}
