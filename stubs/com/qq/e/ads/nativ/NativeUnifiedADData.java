// Stand-in for the GDT ads SDK: one plain native ad (an image ad without texts or pictures, not an
// app). Bound to views, it reports exposure once its container is on screen and a click when a
// click or CTA view is clicked, on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public final class NativeUnifiedADData {

    /**
     * The native ad this stand-in made last, so a test can reach the listeners the project set.
     */
    public static NativeUnifiedADData last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean videoMute;
    private boolean destroyed;

    NativeUnifiedADData() {
        last = this;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getCtaText() {
        return null;
    }

    /**
     * 0: a plain image ad, never a video.
     */
    public int getAdPatternType() {
        return 0;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public NativeADEventListener getNativeAdEventListener() {
        return eventListener;
    }

    /**
     * Kept only: the plain ad has no video to play.
     */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        this.mediaListener = listener;
    }

    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        bindClicks(clickViews);
        if (container.isAttachedToWindow()) {
            postExposed();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                postExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void bindCTAViews(List<View> views) {
        bindClicks(views);
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
        mediaListener = null;
    }

    private void bindClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (!destroyed && eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
    }

    private void postExposed() {
        main.post(() -> {
            if (!destroyed && eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }
}
