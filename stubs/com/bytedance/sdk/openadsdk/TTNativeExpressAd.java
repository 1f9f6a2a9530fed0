// Stand-in for the TT ads SDK: a template (express) ad with a blank placeholder view. Once the
// view is on screen it reports show; a click on the view reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    /**
     * The template ad this stand-in made last, so a test can reach the listener the project set.
     */
    public static TTNativeExpressAd last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View expressAdView;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        expressAdView = new View(context);
        expressAdView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
        expressAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, 0);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        last = this;
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public ExpressAdInteractionListener getExpressInteractionListener() {
        return listener;
    }
}
