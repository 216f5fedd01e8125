/*
 * Responds to a Facebook Audience Network banner finishing its load by clearing the given
 * FrameLayout and putting the AdView into it; the error, click and impression callbacks do
 * nothing.
 */
package app.diary.ui;

import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public final class AdViewListener implements AdListener {
    public final FrameLayout container;
    public final AdView adView;

    public AdViewListener(FrameLayout container, AdView adView) {
        this.container = container;
        this.adView = adView;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Clearing first leaves the banner as the container's only child.
        if (container != null) {
            container.removeAllViews();
        }
        container.addView(adView);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
