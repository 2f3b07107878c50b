/*
 * Hands the DIY themes page to a browser: onCreate builds the URL with an empty page name, starts
 * the browser intent and finishes at once. The remaining members hold WebView file-upload state:
 * onActivityResult feeds a picked or captured image to the pending upload callback, and onDestroy
 * tears the WebView down.
 */
package com.zenlanor.elegant.diytheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenlanor.elegant.util.BrowserIntents;

import java.io.File;

/**
 * 
 * Opens the diy themes page in a browser.
 * 
 */
public class DIYThemes extends Activity {

	private WebView webView;
	private Handler handler = new Handler();
	private ValueCallback<Uri> uploadCallback;
	private File pendingImageFile;
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = UrlBuilder.buildUrl(this, "");
		Intent browserIntent = BrowserIntents.createBrowserIntent(this, url);
		startActivity(browserIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1110 with a waiting callback is handled; all other results are
		// dropped.
		if (requestCode != 1110 || uploadCallback == null) {
			return;
		}

		// An OK result uses the intent's data; an OK result with no intent falls back to
		// pendingImageFile if it exists on disk, and every other case gives null.
		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		if (result == null && intent == null && resultCode == RESULT_OK) {
			final File file = pendingImageFile;
			if (file != null) {
				if (file.exists()) {
					result = Uri.fromFile(file);
					// Tell the media scanner about the new file so that it is
					// immediately available to the user.
					final Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					sendBroadcast(mIntent);
				}
			}
		}
		// The callback gets exactly one value, null included, and is then cleared so a later
		// result cannot reuse it.
		uploadCallback.onReceiveValue(result);
		uploadCallback = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped and both clients are detached before destroy, so no callback reaches
		// this finished activity.
		if (webView != null) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
