package com.soldetia.companyoka;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldetia.companyoka.http.RequestFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * 网页界面: shows the page named by the extra "url" under the title "titleVal". Pages of the
 * server go to the server that RequestFactory.url names; file:///android_asset pages load as they are.
 */
@EActivity(R.layout.activity_web_app)
@Fullscreen
@NoTitle
public class WebAppActivity extends BaseActivity {
	@Extra
	String url;
	@Extra
	String titleVal;
	@ViewById
	WebView webView;

	@AfterViews
	public void init() {
		initTitle(titleVal);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(RequestFactory.url(url));
	}
}
