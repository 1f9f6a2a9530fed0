// Stand-in for the image editor's filter page: the image editor does not run here. It only keeps
// the mask index that the camera screen hands over for the picture being edited.
package com.quamevo.image.fragment;

import androidx.fragment.app.Fragment;

public class ImageFilterFragment extends Fragment {

    /** Index (0..9) of the camera's picture-in-picture mask used for the last picture; -1: none yet. */
    public static int mType = -1;
}
