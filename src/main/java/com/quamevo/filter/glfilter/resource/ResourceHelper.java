package com.quamevo.filter.glfilter.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled resources (assets folder "resource") into app storage.
 */
public final class ResourceHelper {

    private static final String TAG = "ResourceHelper";
    private static final String ASSETS_DIR = "resource";

    private ResourceHelper() {
    }

    /**
     * Same as MakeupHelper but for "resource". Copy errors are logged, not thrown.
     */
    public static void initAssetsResource(Context context) {
        try {
            copyAssetsFolder(context, ASSETS_DIR, new File(context.getFilesDir(), ASSETS_DIR));
        } catch (IOException e) {
            Log.e(TAG, "cannot copy " + ASSETS_DIR, e);
        }
    }

    /**
     * Copies the assets folder assetDir with everything in it to destDir, replacing files already
     * there. A folder that is not in the assets copies nothing.
     */
    static void copyAssetsFolder(Context context, String assetDir, File destDir) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(assetDir);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String path = assetDir + "/" + name;
            File dest = new File(destDir, name);
            // Only a non-empty listing marks a folder. Anything else is opened as a file.
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                // Recursion depth follows the folder nesting in the assets. Each level writes into
                // its own subfolder of destDir.
                copyAssetsFolder(context, path, dest);
                continue;
            }
            // Some asset managers list nested files as "folder/file": make the file's own folder.
            File parent = dest.getParentFile();
            // The parent is never null because dest is always built under destDir. A folder that
            // cannot be made stops the whole copy, and files already written are kept.
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // FileOutputStream truncates an existing file, so a second run overwrites it with the
            // asset's current bytes.
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
