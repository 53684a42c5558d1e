/*
 * Loads the BOARD_URL string resource in a full-screen WebView, adding the "lang" int extra (0 if
 * absent) as a query parameter; extra 2 loads BOARD_URL?lang=2.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kigle.project.pororo.dentist.R;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lang = getIntent().getIntExtra("lang", 0);

        WebView webView = new WebView(this);
        // A plain client keeps followed links in this WebView rather than handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Uri board = Uri.parse(getString(R.string.BOARD_URL)).buildUpon()
                .appendQueryParameter("lang", String.valueOf(lang)).build();
        webView.loadUrl(board.toString());
    }
}
