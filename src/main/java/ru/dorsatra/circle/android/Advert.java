/*
 * Shows one advert page in a WebView, chosen by the integer id passed in the launching intent; an
 * absent or zero id closes the activity at once. When the page finishes loading, the progress bar
 * is swapped for the page and the id is saved as the last one shown.
 */
package ru.dorsatra.circle.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.dorsatra.circle.Settings;

public class Advert extends Activity {
    public final static String EXTRAS_ID = "id";
    private int advertId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);

        advertId = getIntent().getIntExtra(EXTRAS_ID, 0);
        if (advertId == 0) {
            close(null);
        } else {
            WebView webView = (WebView) findViewById(R.id.webview);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                    findViewById(R.id.webview).setVisibility(View.VISIBLE);
                    Settings.lastAdvertId = advertId;
                    Settings.asyncSave();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
            });

            webView.loadUrl("http://news.example/inappnews/news.php?action=view&id=" + advertId);
        }
    }

    public void close(View v) {
        finish();
    }
}
