// Stand-in for the face tracking SDK's face-model service: the face model and its online
// authorisation are not available here, so a request reaches no server, authorises nothing and
// only logs that face tracking stays off.
package com.quamevo.facedetect.engine;

import android.content.Context;
import android.util.Log;

public final class FaceTracker {

    private static final String TAG = "FaceTracker";

    private FaceTracker() {
    }

    public static void requestFaceNetwork(Context context) {
        Log.w(TAG, "face-model service not available for " + context.getPackageName() + "; face tracking stays off");
    }
}
