// Stand-in for the TT video feed SDK: the fragment of a draw widget, a blank placeholder view.
// Once its view exists it reports, on the main looper, that the feed is refreshed and on page 0.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class DPDrawFragment extends Fragment implements IDPWidget {

    /**
     * Null when the fragment manager recreated this fragment without its widget.
     */
    DPWidgetDrawParams params;

    @Override
    public Fragment getFragment() {
        return this;
    }

    public IDPDrawListener getListener() {
        return params == null ? null : params.listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> {
            IDPDrawListener listener = getListener();
            if (listener != null) {
                listener.onDPRefreshFinish();
                listener.onDPPageChange(0);
            }
        });
    }
}
