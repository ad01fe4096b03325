package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric's WallpaperManager shadow names in its
 * methods: without it WallpaperManager cannot load on the SDK 35 host. Nothing uses it.
 */
public final class WallpaperDescription {
}
