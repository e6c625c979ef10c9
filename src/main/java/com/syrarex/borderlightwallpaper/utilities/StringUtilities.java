/*
 * Holds app-wide constants (database name, column names and the favorites table DDL, request
 * codes, share text) and small helpers that resolve the app's storage folders, load bundled fonts
 * and scale sizes by screen density. getWallpaperPath and getCachePath build on getAppDir and
 * getAppCacheDir, which create their folder on demand or throw FileNotFoundException.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class StringUtilities {

    /**
     * True maps to 0 and false to 1, so callers must compare against these constants rather than
     * treat any nonzero value as true.
     */
    public static final int TAG_BOOLEAN_TRUE = 0;
    public static final int TAG_BOOLEAN_FALSE = 1;
    public static final int ADVERTISE_VIEW_TYPE = 0;
    public static final int WALLPAPER_VIEW_TYPE = 1;

    public static final String TAG_DB_NAME = "ContentCollector.db";

    public static final String TAG_ID = "Id";
    public static final String TAG_TITLE = "Title";
    public static final String TAG_TAGS = "Tags";
    public static final String TAG_DOWNLOADS = "Downloads";

    public static final String TAG_PREMIUM = "Premium";

    public static final String TAG_RESOLUTION = "Resolution";
    public static final String TAG_IMAGE = "Image";
    public static final String TAG_ORIGINAL = "Original";
    public static final String TAG_THUMBNAIL = "Thumbnail";

    public static final String TAG_SIZE = "Size";
    public static final String TAG_CREATED = "Created";

    public static final String TAG_FAVORITE_TABLE = "FavoriteWallpaper";

    /**
     * SQLite DDL for the favorites table. Id, being INTEGER PRIMARY KEY, aliases the rowid, and
     * inserts must supply Title, Premium, Image, Original and Thumbnail because those columns are
     * NOT NULL.
     */
    public static final String TAG_FAVORITE_TABLE_QUERY = "create table " + TAG_FAVORITE_TABLE + "(" + TAG_ID + " INTEGER PRIMARY KEY, " +
            TAG_TITLE + " TEXT NOT NULL, " +
            TAG_TAGS + " TEXT, " +
            TAG_DOWNLOADS + " INTEGER, " +
            TAG_PREMIUM + " INTEGER NOT NULL, " +
            TAG_RESOLUTION + " TEXT, " +
            TAG_IMAGE + " TEXT NOT NULL, " +
            TAG_ORIGINAL + " TEXT NOT NULL, " +
            TAG_THUMBNAIL + " TEXT NOT NULL, " +
            TAG_CREATED + " TEXT, " +
            TAG_SIZE + " TEXT" + ")";

    public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";

    public static final int OVERLAY_REQUEST_CODE = 1;
    public static final int IMAGE_REQUEST_CODE = 2;

    public static final String APP_NAME = "BorderLight";
    public static final String EMAIL = "support@mail.example";

    public static final String SHARE_LINK = "BorderLight Wallpaper app:\n" +
            "This app have a border light effect and 10,000+ Hd Wallpaper verity for free Download Now\n\n" +
            "https://store.example/app";

    public static final String PRIVACY = "https://privacy.example/policy";

    /**
     * Returns a new list on each call, holding nine asset paths. The numbers in the file names
     * skip values, so list positions do not match them, e.g. index 2 is font_5.ttf.
     */
    public static List<String> getFont() {
        List<String> fonts = new ArrayList<>();
        fonts.add("fonts/font_1.otf");
        fonts.add("fonts/font_2.ttf");

        fonts.add("fonts/font_5.ttf");

        fonts.add("fonts/font_6.otf");

        fonts.add("fonts/font_8.otf");
        fonts.add("fonts/font_9.ttf");
        fonts.add("fonts/font_10.otf");

        fonts.add("fonts/font_12.ttf");
        fonts.add("fonts/font_13.ttf");

        return fonts;
    }

    public static File getAppDir(Context context) throws FileNotFoundException {
        File folder;
        // From Android 11 on, the folder sits under the app-specific external files directory.
        // Older versions use a folder at the root of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = context.getExternalFilesDir(APP_NAME);
        } else {
            folder = new File(Environment.getExternalStorageDirectory() , APP_NAME);
        }
        if (!folder.exists()) {
            // mkdir creates only the last path segment, so mkdirs is tried next to create any
            // missing parents. The folder is reported missing only when both calls fail.
            if (!folder.mkdir()) {
                if (!folder.mkdirs()) {
                    throw new FileNotFoundException("Folder Not Found.");
                }
            }
        }
        return folder;
    }

    public static File getAppCacheDir(Context context) throws FileNotFoundException {
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Same scheme as getAppDir, one level deeper, in a dot-prefixed subfolder.
            folder = context.getExternalFilesDir(APP_NAME+"/.Catch");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() , APP_NAME+"/.Catch");
        }

        if (!folder.exists()) {
            if (!folder.mkdir()) {
                if (!folder.mkdirs()) {
                    throw new FileNotFoundException("Folder Not Found.");
                }
            }
        }
        return folder;
    }

    /**
     * Creates the folder if needed but only builds the path to the named file; the file itself is
     * not created.
     */
    public static File getWallpaperPath(Context context , String fileName) throws FileNotFoundException {
        return new File(getAppDir(context) , fileName);
    }

    public static File getCachePath(Context context , String fileName) throws FileNotFoundException {
        return new File(getAppCacheDir(context) , fileName);
    }

    /**
     * fontPath is relative to the assets folder, like the entries from getFont. A missing asset
     * makes createFromAsset fail with a runtime exception.
     */
    public static Typeface getTypeFace(Context context , String fontPath) {
        return Typeface.createFromAsset(context.getAssets() , fontPath);
    }

    /**
     * Multiplies by the display density and truncates toward zero, e.g. size 50 at density 2.75
     * gives 137.5 and returns 137.
     */
    public static int getTextSize(Context context , float size) {
        return (int) (size * context.getResources().getDisplayMetrics().density);
    }
}
