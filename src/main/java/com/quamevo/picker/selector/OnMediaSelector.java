package com.quamevo.picker.selector;

import android.content.Context;

import com.quamevo.picker.model.MediaData;

import java.util.List;

/**
 * Receives what the user confirmed in the picker screen, in grid order; the list may be empty.
 */
public interface OnMediaSelector {
    /**
     * Called from the picker's confirm click, before the picker finishes. The context is the
     * picker screen itself.
     */
    void onMediaSelect(Context context, List<MediaData> list);
}
