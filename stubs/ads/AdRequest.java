// Stand-in for the Google Mobile Ads SDK's AdRequest (as EntryActivity names it): built by its
// Builder; requestData is what a load takes (the request's extras).
package ads;

import android.os.Bundle;

public class AdRequest {
    public final Bundle requestData;

    public AdRequest(Bundle requestData) {
        this.requestData = requestData;
    }

    public static class Builder {
        public final Bundle extras = new Bundle();

        public AdRequest build() {
            return new AdRequest(new Bundle(extras));
        }
    }
}
