package android.app.wallpaper;

/**
 * A stand-in for the host: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which
 * the Android 15 jar lacks, so WallpaperManager could not load without it. It holds nothing.
 */
public final class WallpaperDescription {
}
