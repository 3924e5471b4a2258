/*
 * Shows one web page full screen, with a progress bar and a back image that closes the screen. The
 * WebView client shows the bar when each page starts loading and hides it when that page finishes,
 * so redirects and followed links each bring the bar back.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;

/**
 * Shows the page named by CommonCoponents.webUrl; links open inside the same WebView.
 */
public class ContainerActivity extends Activity implements View.OnClickListener {

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		ImageView backBtn = (ImageView) findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// The URL is read once, when the screen is created; setting the shared field later does
		// not reload the page.
		webView.loadUrl(CommonCoponents.webUrl);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnback) {
			finish();
		}
	}
}
