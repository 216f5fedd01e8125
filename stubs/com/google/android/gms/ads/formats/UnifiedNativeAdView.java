// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView: a plain FrameLayout that layouts can
// hold; it keeps the views that show the ad's texts, and a click on them reports to the ad's listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nativeads.AdLoader;

public class UnifiedNativeAdView extends FrameLayout {
    public View headlineView;
    public View bodyView;
    public AdLoader nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setNativeAd(AdLoader nativeAd) {
        this.nativeAd = nativeAd;
        // Only headline and body take clicks here, where the SDK's view also has icon,
        // call-to-action and media views.
        View.OnClickListener click = v -> {
            if (nativeAd.adListener != null) {
                nativeAd.adListener.onAdClicked();
            }
        };
        if (headlineView != null) {
            headlineView.setOnClickListener(click);
        }
        if (bodyView != null) {
            bodyView.setOnClickListener(click);
        }
    }
}
