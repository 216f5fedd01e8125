// Stand-in for the Google Mobile Ads SDK's AdListener (under the name the code uses): what an AdMob
// ad reports. Every callback does nothing until a subclass overrides it.
package adlisteners;

public abstract class AdListenerBase {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public void onAdLoaded() {
    }

    public void onAdError(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
