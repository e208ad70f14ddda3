/*
 * Gives the WebView a client that overrides nothing, so WebViewClient's defaults apply:
 * shouldOverrideUrlLoading answers false and followed links load in the same view.
 */
package com.dordedor.webapp;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Installed on the WebView so that the links a page follows load in the WebView itself instead of
 * starting a browser.
 */
public class SimpleWebViewClient extends WebViewClient {

	// ************************************************************************
	// SimpleWebViewClient(Context context)
	// ************************************************************************
	public SimpleWebViewClient(Context context) {
		super();
	}
}
