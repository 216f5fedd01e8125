/*
 * Builds the on-screen view for a Facebook Audience Network native ad once it loads. onAdLoaded
 * inflates native_ad_layout, puts it into the container as its sole child and adds the AdChoices
 * control. It then copies the ad's advertiser name, body, social context, call-to-action and
 * sponsored label into the layout. Finally it registers the layout with the NativeAd so the SDK
 * handles clicks and impressions; the other callbacks do nothing.
 */
package app.diary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import selvonor.secretdiarywithlock.mooddiary.R;

import java.util.ArrayList;

public final class NativeAdRenderer implements NativeAdListener {
    public final Context context;
    public final FrameLayout container;
    public final NativeAd nativeAd;

    public NativeAdRenderer(Context context, FrameLayout container, NativeAd nativeAd) {
        this.context = context;
        this.container = container;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the container as parent for its layout params but not attached (false), so
        // it is added explicitly after the container is cleared.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, container, false);
        if (container != null) {
            container.removeAllViews();
        }
        container.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // Index 0 puts the AdChoices control before any other child of ad_choices_container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action the button becomes INVISIBLE, keeping its space in the layout;
        // its text is still set.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
