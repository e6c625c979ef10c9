/*
 * Keeps favorite wallpapers in a local SQLite table through one writable connection, opened in the
 * constructor and held until close. addFavorite writes every field of a Wallpaper as one row.
 * removeFavorite and isFavorite work by wallpaper id, and getFavoriteWallpapers returns all rows
 * as a cursor. Table and column names come from DatabaseUtilities, so both classes must agree on
 * the schema.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrarex.borderlightwallpaper.model.Wallpaper;

public class DBHelper {
    private DatabaseUtilities dbHelper;
    private SQLiteDatabase database;

    public DBHelper(Context context) {
        dbHelper = new DatabaseUtilities(context);
        // Opening here runs DatabaseUtilities.onCreate when the database is first created, or
        // onUpgrade after a version change.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public void addFavorite(Wallpaper wallpaper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Id, wallpaper.getId());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Title, wallpaper.getTitle());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Tags, wallpaper.getTags());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Downloads, wallpaper.getDownloads());
        // The boolean is stored as one of two StringUtilities tag constants, in a column declared
        // INTEGER NOT NULL.
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Premium, wallpaper.isPremium() ? StringUtilities.TAG_BOOLEAN_TRUE : StringUtilities.TAG_BOOLEAN_FALSE);
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Resolution, wallpaper.getResolution());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Image, wallpaper.getImage());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Original, wallpaper.getOriginal());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Thumbnail, wallpaper.getThumbnail());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Created, wallpaper.getCreated());
        contentValues.put(DatabaseUtilities.FAVORITE_WALLPAPER_Size, wallpaper.getSize());

        // Id is the primary key and several columns are NOT NULL. So adding an id that is already
        // stored, or a wallpaper missing a required field, makes insert return -1 without
        // throwing, and the row is not added.
        database.insert(DatabaseUtilities.FAVORITE_WALLPAPER, null, contentValues);
    }

    public void removeFavorite(int id) {
        // Deleting an id that is not stored removes nothing and raises no error.
        database.delete(DatabaseUtilities.FAVORITE_WALLPAPER, DatabaseUtilities.FAVORITE_WALLPAPER_Id + " = ?", new String[]{String.valueOf(id)});
    }

    public boolean isFavorite(int id) {
        Cursor cursor = database.rawQuery("SELECT " + DatabaseUtilities.FAVORITE_WALLPAPER_Id + " FROM " + DatabaseUtilities.FAVORITE_WALLPAPER + " WHERE " + DatabaseUtilities.FAVORITE_WALLPAPER_Id + " =?", new String[]{String.valueOf(id)});
        // Since Id is the primary key, the count is 0 or 1.
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }

    public Cursor getFavoriteWallpapers(Context context) {
        String[] columns = new String[]{
                DatabaseUtilities.FAVORITE_WALLPAPER_Id,
                DatabaseUtilities.FAVORITE_WALLPAPER_Title,
                DatabaseUtilities.FAVORITE_WALLPAPER_Tags,
                DatabaseUtilities.FAVORITE_WALLPAPER_Downloads,
                DatabaseUtilities.FAVORITE_WALLPAPER_Premium,
                DatabaseUtilities.FAVORITE_WALLPAPER_Resolution,
                DatabaseUtilities.FAVORITE_WALLPAPER_Image,
                DatabaseUtilities.FAVORITE_WALLPAPER_Original,
                DatabaseUtilities.FAVORITE_WALLPAPER_Thumbnail,
                DatabaseUtilities.FAVORITE_WALLPAPER_Created,
                DatabaseUtilities.FAVORITE_WALLPAPER_Size
        };
        Cursor cursor = database.query(DatabaseUtilities.FAVORITE_WALLPAPER, columns, null, null, null, null, null);

        // Leaves the cursor on the first row. For an empty table moveToFirst returns false but the
        // cursor is still returned, so callers should check getCount. Closing the cursor is up to
        // the caller.
        if (cursor != null) cursor.moveToFirst();

        return cursor;
    }
}
