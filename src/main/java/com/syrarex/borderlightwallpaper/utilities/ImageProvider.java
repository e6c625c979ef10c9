package com.syrarex.borderlightwallpaper.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All three methods use the same file, bg.png in the app's files directory.
 */
public class ImageProvider {

    /**
     * context must be an Activity, as it is cast to read the screen size. uri must point to a
     * decodable image; decodeStream returns null otherwise and b1.getWidth() throws.
     */
    public void importFile(final Uri uri, Context context) throws IOException {
        File destFile = new File(context.getFilesDir() + File.separator + StringUtilities.BACKGROUND_IMAGE_FILENAME);

        Bitmap b1;
        Log.e("BL##", "Decode start: " + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            b1 = BitmapFactory.decodeStream(in);
        }
        Log.e("BL##", "Decode End: " + System.nanoTime());

        FileOutputStream out1;
        Bitmap b2;

        Point screenSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        int w = screenSize.x;
        int h = screenSize.y;
        Log.e("BL##", String.format("DW: %d, OW: %d, DH: %d, OH: %d", w, b1.getWidth(), h, b1.getHeight()));

        // Scale down only when the image is larger than the screen
        if (w < b1.getWidth() || h < b1.getHeight()) {
            Log.e("BL##", "Image resized");
            b2 = ThumbnailUtils.extractThumbnail(b1, w, h);
        } else {
            Log.e("BL##", "Image not resized");
            b2 = b1;
        }

        try {
            out1 = new FileOutputStream(destFile);
            Log.e("BL##", "Compress start: " + System.nanoTime());
            // PNG is lossless, so the quality value of 100 has no effect.
            b2.compress(Bitmap.CompressFormat.PNG, 100, out1);
            Log.e("BL##", "Compress end: " + System.nanoTime());
            // The flag is set only after compress returns; if the file cannot be opened, the
            // flag is left unchanged and the IOException goes on to the caller.
            PreferenceUtilities preferenceUtilities = PreferenceUtilities.getInstance().initPreference(context);
            preferenceUtilities.saveBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW, true);
            out1.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns null when no image has been imported.
     */
    public Bitmap getImage(Context context) {
        File destFile = new File(context.getFilesDir() + File.separator + StringUtilities.BACKGROUND_IMAGE_FILENAME);
        if (!destFile.exists()) return null;
        return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + StringUtilities.BACKGROUND_IMAGE_FILENAME);
    }

    public boolean hasImage(Context context) {
        String path = context.getFilesDir() + File.separator + StringUtilities.BACKGROUND_IMAGE_FILENAME;
        File destFile = new File(path);
        return destFile.exists();
    }
}
