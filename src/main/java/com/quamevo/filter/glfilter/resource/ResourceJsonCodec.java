package com.quamevo.filter.glfilter.resource;

import android.graphics.Color;

import com.quamevo.filter.glfilter.color.bean.DynamicColor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON descriptions of resources.
 */
public final class ResourceJsonCodec {

    /** Description file in each filter folder, e.g. {"color": "#FFB070"}. */
    private static final String FILTER_JSON = "filter.json";

    private ResourceJsonCodec() {
    }

    /**
     * Decodes the colour filter in the folder dir.
     */
    public static DynamicColor decodeFilterData(String dir) throws IOException, JSONException {
        // The whole file is buffered before it is decoded as UTF-8, so a multi-byte character
        // split across two reads still decodes correctly.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(dir, FILTER_JSON))) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
        }
        JSONObject json = new JSONObject(text.toString("UTF-8"));
        // Color.parseColor turns "#FFB070" into the opaque 0xFFFFB070. A malformed value throws
        // IllegalArgumentException, which this method does not declare.
        return new DynamicColor(dir, Color.parseColor(json.getString("color")));
    }
}
