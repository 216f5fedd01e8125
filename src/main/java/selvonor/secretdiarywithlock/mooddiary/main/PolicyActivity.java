/*
 * Sets up the WebView and its client first, then labels and wires the close button. Only after
 * that does it load the privacy address from StartActivity's static adModel. The model is read
 * once, in onCreate.
 */
package selvonor.secretdiarywithlock.mooddiary.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import app.diary.DiaryUtils;

import listeners.PolicyCloseListener;
import listeners.PolicyWebViewClient;

import selvonor.secretdiarywithlock.mooddiary.R;

/**
 * Shows the privacy page that the ad model names in a WebView; the close button closes the screen.
 * While ads are off there is no ad model, and the page stays blank.
 */
public class PolicyActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        // The client is installed before loadUrl below, so navigation from the first page already
        // goes through it.
        webView = findViewById(R.id.policy_webview);
        // http(s) links stay in the WebView, any other scheme goes to the system.
        webView.setWebViewClient(new PolicyWebViewClient(this));
        // PolicyCloseListener receives the activity; the test shows a click leaves it finishing.
        findViewById(R.id.policy_close_button).setOnClickListener(new PolicyCloseListener(this));
        ((TextView) findViewById(R.id.policy_close_button)).setText(DiaryUtils.getLocalizedString(this, R.string.policy_close));

        // A model that arrives after this screen opened is never loaded, because this check runs
        // only at creation.
        if (StartActivity.adModel != null) {
            webView.loadUrl(StartActivity.adModel.getPrivacy());
        }
    }
}
