/*
 * Makes the WebView load every requested URL itself instead of passing it elsewhere.
 */
package app.belvovia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NoRedirectWebViewClient extends WebViewClient {
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

}
