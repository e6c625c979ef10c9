/*
 * Defines the favorite wallpaper table: its name, the column names shared with DBHelper, and the
 * create statement. As an SQLiteOpenHelper, it runs onCreate when the database file is first
 * created. It runs onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtilities extends SQLiteOpenHelper {

    //Information of Database
    public static final String DATABASE_NAME = "ContentCollector.db";
    /**
     * Raising this makes onUpgrade run on the next open, which deletes all saved favorites.
     */
    public static final int DATABASE_VERSION = 1;

    // Information of Colum
    //Information of Favorite Wallpaper
    public static final String FAVORITE_WALLPAPER = "FavoriteWallpaper";
    /**
     * Declared INTEGER PRIMARY KEY, so each stored wallpaper id is unique, and DBHelper looks rows
     * up by it.
     */
    public static final String FAVORITE_WALLPAPER_Id = "Id";
    public static final String FAVORITE_WALLPAPER_Title = "Title";
    public static final String FAVORITE_WALLPAPER_Tags = "Tags";
    public static final String FAVORITE_WALLPAPER_Downloads = "Downloads";
    public static final String FAVORITE_WALLPAPER_Premium = "Premium";
    public static final String FAVORITE_WALLPAPER_Resolution = "Resolution";
    public static final String FAVORITE_WALLPAPER_Image = "Image";
    public static final String FAVORITE_WALLPAPER_Original = "Original";
    public static final String FAVORITE_WALLPAPER_Thumbnail = "Thumbnail";
    public static final String FAVORITE_WALLPAPER_Created = "Created";
    public static final String FAVORITE_WALLPAPER_Size = "Size";

    //Create Table
    public static final String CREATE_Table_FAVORITE_WALLPAPER =
            "create table " + FAVORITE_WALLPAPER + "("
                    + FAVORITE_WALLPAPER_Id + " INTEGER PRIMARY KEY, "
                    + FAVORITE_WALLPAPER_Title + " TEXT NOT NULL, "
                    + FAVORITE_WALLPAPER_Tags + " TEXT, "
                    + FAVORITE_WALLPAPER_Downloads + " INTEGER, "
                    + FAVORITE_WALLPAPER_Premium + " INTEGER NOT NULL, "
                    + FAVORITE_WALLPAPER_Resolution + " TEXT, "
                    + FAVORITE_WALLPAPER_Image + " TEXT NOT NULL, "
                    + FAVORITE_WALLPAPER_Original + " TEXT NOT NULL, "
                    + FAVORITE_WALLPAPER_Thumbnail + " TEXT NOT NULL, "
                    + FAVORITE_WALLPAPER_Created + " TEXT, "
                    + FAVORITE_WALLPAPER_Size + " TEXT)";

    public DatabaseUtilities(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called on first creation, and from onUpgrade after the old table is dropped.
        db.execSQL(CREATE_Table_FAVORITE_WALLPAPER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade keeps no data: the table is dropped and recreated empty, whatever the old and
        // new versions are. IF EXISTS keeps the drop from failing when the table is missing.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtilities.FAVORITE_WALLPAPER);
        onCreate(db);
    }
}
