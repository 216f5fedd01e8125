// Stand-in for the Google Mobile Ads SDK's AdRequest (as activities.StartActivity names it): built
// by its Builder; request is what a load takes (the request's extras).
package ads;

import android.os.Bundle;

public class AdRequestConfig {
    public final Bundle request;

    public AdRequestConfig(Bundle request) {
        this.request = request;
    }

    public static class Builder {
        public final Bundle extras = new Bundle();

        public AdRequestConfig build() {
            return new AdRequestConfig(new Bundle(extras));
        }
    }
}
