package com.quamevo.filter.glfilter.resource.bean;

/**
 * One entry of a resource list (e.g. a filter): its name, its thumbnail and the folder that holds
 * its files.
 */
public final class ResourceData {

    public final String name;
    /** "assets://" followed by a path in the assets, or a file path. */
    public final String thumbPath;
    /** Folder of the entry's files, under the list's directory in app storage. */
    public final String unzipFolder;

    /**
     * All fields are final and set once. The class has no equals, so two entries with the same
     * values are different objects.
     */
    public ResourceData(String name, String thumbPath, String unzipFolder) {
        this.name = name;
        this.thumbPath = thumbPath;
        this.unzipFolder = unzipFolder;
    }
}
