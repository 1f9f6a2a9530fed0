package com.quamevo.filter.glfilter.resource;

import android.content.Context;
import android.util.Log;

import com.quamevo.filter.glfilter.resource.bean.ResourceData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The colour filters bundled in the assets folder "filters": one folder per filter holding
 * filter.json (see ResourceJsonCodec) and thumb.png. The folder "none" holds only the thumbnail of
 * the "no filter" entry. initAssetsFilter copies the filters into app storage and lists them.
 */
public final class FilterHelper {

    private static final String TAG = "FilterHelper";
    private static final String ASSETS_DIR = "filters";
    private static final String NONE = "none";
    private static final String THUMB = "thumb.png";

    /** "none" first, then the filters copied by initAssetsFilter, by folder name. */
    private static volatile List<ResourceData> sFilterList = Collections.singletonList(none());

    private FilterHelper() {
    }

    private static ResourceData none() {
        return new ResourceData(NONE, "assets://" + ASSETS_DIR + "/" + NONE + "/" + THUMB, null);
    }

    public static List<ResourceData> getFilterList() {
        return sFilterList;
    }

    /**
     * The directory in app storage that holds one folder per filter.
     */
    public static String getFilterDirectory(Context context) {
        return new File(context.getFilesDir(), ASSETS_DIR).getAbsolutePath();
    }

    public static void initAssetsFilter(Context context) {
        List<ResourceData> list = new ArrayList<>();
        list.add(none());
        File dir = new File(getFilterDirectory(context));
        try {
            // list() reads the asset index and can throw IOException, which ends the whole scan.
            String[] names = context.getAssets().list(ASSETS_DIR);
            if (names != null) {
                // Only folders are filters; an asset file has no entries. Some asset managers list
                // the nested files ("cool/filter.json") instead of the folders.
                Set<String> folders = new TreeSet<>();
                for (String name : names) {
                    int slash = name.indexOf('/');
                    // An entry with a slash is already a nested file, so it is not listed again.
                    String[] files = slash < 0 ? context.getAssets().list(ASSETS_DIR + "/" + name) : null;
                    // slash > 0 skips a leading slash; such an entry is dropped.
                    if (slash > 0) {
                        folders.add(name.substring(0, slash));
                    } else if (files != null && files.length > 0) {
                        folders.add(name);
                    }
                }
                // "none" stays at the head of the list and holds only a thumbnail, so it is not
                // copied.
                folders.remove(NONE);
                for (String name : folders) {
                    String path = ASSETS_DIR + "/" + name;
                    File folder = new File(dir, name);
                    ResourceHelper.copyAssetsFolder(context, path, folder);
                    // The thumbnail path points at the copy in storage, not at the asset.
                    list.add(new ResourceData(name, new File(folder, THUMB).getAbsolutePath(), name));
                }
            }
        } catch (IOException e) {
            // On a failure the list keeps "none" plus any filters handled before the error.
            Log.e(TAG, "cannot copy " + ASSETS_DIR, e);
        }
        // Published once, after the loop, through the volatile field. Readers see either the old
        // list or the whole new one.
        sFilterList = Collections.unmodifiableList(list);
    }
}
