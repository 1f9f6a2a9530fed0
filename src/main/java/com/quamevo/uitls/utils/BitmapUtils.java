package com.quamevo.uitls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loading bitmaps from the app's assets and from files.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * Decodes an image from assets (a path relative to the assets root); null when it is missing
     * or not an image.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream is = context.getAssets().open(fileName)) {
            // decodeStream returns null, rather than throwing, when the data is not an image.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + fileName, e);
            return null;
        }
    }

    /**
     * Decodes an image file; null when it is missing or not an image.
     */
    public static Bitmap getBitmapFromFile(String path) {
        // Nothing to catch here: a missing or unreadable file also yields null.
        return BitmapFactory.decodeFile(path);
    }
}
