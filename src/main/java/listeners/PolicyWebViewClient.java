package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.main.PolicyActivity;

public class PolicyWebViewClient extends WebViewClient {

    public final PolicyActivity activity;

    public PolicyWebViewClient(final PolicyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // Shows the WebView's error description as a short toast.
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // http and https stay inside the WebView, because returning false lets it load them. Every
        // other scheme goes to the system as ACTION_VIEW, and is dropped when no app handles it.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
