/*
 * Sends a picked media list to an editing screen. Every item's path is collected; if any item is a
 * video, two or more paths open MultiVideoActivity with the whole list under "path", and a single
 * path opens VideoCutActivity. A list with no videos opens ImageEditActivity with only the first
 * path under "image_path".
 */
package com.quamevo.camera.fragment;

import android.content.Context;
import android.content.Intent;

import com.quamevo.image.activity.ImageEditActivity;
import com.quamevo.picker.model.MediaData;
import com.quamevo.picker.selector.OnMediaSelector;
import com.quamevo.video.activity.MultiVideoActivity;
import com.quamevo.video.activity.VideoCutActivity;

import java.util.ArrayList;
import java.util.List;

public final class NormalMediaSelector implements OnMediaSelector {
    @Override
    public void onMediaSelect(Context context, List<MediaData> list) {
        // An empty list returns here, so the get(0) calls below never run on an empty list.
        if (list.size() <= 0) {
            return;
        }
        ArrayList<String> listPath = new ArrayList<>();
        boolean isVideo = false;
        for (MediaData data : list) {
            // One video anywhere makes the whole list take the video branch. For example, [image,
            // video] opens MultiVideoActivity with both paths.
            isVideo |= data.isVideo();
            listPath.add(data.getPath());
        }
        if (isVideo) {
            if (listPath.size() > 1) {
                Intent intent = new Intent(context, MultiVideoActivity.class);
                intent.putExtra("path", listPath);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, VideoCutActivity.class);
                intent.putExtra("path", listPath.get(0));
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, ImageEditActivity.class);
            intent.putExtra("image_path", listPath.get(0));
            context.startActivity(intent);
        }
    }
}
