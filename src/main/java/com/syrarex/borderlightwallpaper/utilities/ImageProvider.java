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
     * decodable image; decodeStream returns null otherwise and original.getWidth() throws.
     */
    public void importFile(final Uri uri, Context context) throws IOException {
        File destFile = new File(context.getFilesDir() + File.separator + StringUtilities.BACKGROUND_IMAGE_FILENAME);

        Bitmap original;
        Log.e("BL##", "Decode start: " + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            original = BitmapFactory.decodeStream(in);
        }
        Log.e("BL##", "Decode End: " + System.nanoTime());

        FileOutputStream out;
        Bitmap scaled;

        Point screenSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        int w = screenSize.x;
        int h = screenSize.y;
        Log.e("BL##", String.format("DW: %d, OW: %d, DH: %d, OH: %d", w, original.getWidth(), h, original.getHeight()));

        // Scale down only when the image is larger than the screen
        if (w < original.getWidth() || h < original.getHeight()) {
            Log.e("BL##", "Image resized");
            scaled = ThumbnailUtils.extractThumbnail(original, w, h);
        } else {
            Log.e("BL##", "Image not resized");
            scaled = original;
        }

        try {
            out = new FileOutputStream(destFile);
            Log.e("BL##", "Compress start: " + System.nanoTime());
            // PNG is lossless, so the quality value of 100 has no effect.
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.e("BL##", "Compress end: " + System.nanoTime());
            // The flag is set only after compress returns; if the file cannot be opened, the
            // flag is left unchanged and the IOException goes on to the caller.
            PreferenceUtilities preferenceUtilities = PreferenceUtilities.getInstance().initPreference(context);
            preferenceUtilities.saveBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW, true);
            out.close();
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
