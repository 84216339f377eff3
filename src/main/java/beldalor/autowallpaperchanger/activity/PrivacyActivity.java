/*
 * Fills the screen with a WebView built in code and loads AppUtils.blogUrl.
 */
package beldalor.autowallpaperchanger.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Shows the privacy page at AppUtils.blogUrl in a WebView.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppUtils.blogUrl);
    }
}
