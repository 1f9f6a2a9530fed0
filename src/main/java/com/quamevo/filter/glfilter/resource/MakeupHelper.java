/*
 * Copies the assets folder "makeup" into a folder of the same name under the app's files
 * directory, using ResourceHelper.copyAssetsFolder. An IOException is only logged, so the caller
 * never learns that a copy failed.
 */
package com.quamevo.filter.glfilter.resource;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Copies the bundled makeup resources (assets folder "makeup") into app storage.
 */
public final class MakeupHelper {

    private static final String TAG = "MakeupHelper";
    private static final String ASSETS_DIR = "makeup";

    private MakeupHelper() {
    }

    public static void initAssetsMakeup(Context context) {
        try {
            ResourceHelper.copyAssetsFolder(context, ASSETS_DIR, new File(context.getFilesDir(), ASSETS_DIR));
        } catch (IOException e) {
            Log.e(TAG, "cannot copy " + ASSETS_DIR, e);
        }
    }
}
