/*
 * A WebView subclass whose three constructors all finish with one shared setup step, so a view
 * built in code or inflated from a layout is configured the same way. The setup enables
 * JavaScript, file access, zoom, geolocation, database and DOM storage, and points the cache,
 * database and geolocation stores at private app directories. It then hides the scroll bars and
 * installs a chrome client and a view client, both built with the same context.
 */
package com.dordedor.webapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	// ************************************************************************
	// Private Data Members
	// ************************************************************************
	private static final int APPMAXCACHESIZE = 200;

	private View _customView;
	private WebChromeClient.CustomViewCallback _customViewCallback;

	// ************************************************************************
	// CustomWebView()
	// ************************************************************************
	public CustomWebView(Context context) {
		super(context);
		_init(context);
	}

	// ************************************************************************
	// CustomWebView(Context context, AttributeSet attrs)
	// ************************************************************************
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	// ************************************************************************
	// CustomWebView(Context context, AttributeSet attrs, int defStyle)
	// ************************************************************************
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context);
	}

	// ************************************************************************
	// _init(Context context)
	// ************************************************************************
	private void _init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setMediaPlaybackRequiresUserGesture(true);
		settings.setSupportZoom(true);
		settings.setGeolocationEnabled(true);

		// Enable database storage and a 200 MB application cache
		settings.setDatabaseEnabled(true);
		// The size is given in bytes: 200 × 1,048,576 = 209,715,200. The int product overflows for
		// any constant of 2048 or more, since 2048 × 2^20 = 2^31.
		settings.setAppCacheMaxSize(APPMAXCACHESIZE * 1048576);

		// Enable DOM storage
		settings.setDomStorageEnabled(true);

		// Private directories for the application cache, databases and geolocation data
		String appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
		// getDir creates each directory if it is missing, so the paths exist before they are
		// handed to the settings.
		String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
		String geolocationDatabasePath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();

		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(databasePath);
		settings.setGeolocationDatabasePath(geolocationDatabasePath);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Save form data
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		// This only hides the scroll bars; the content can still be scrolled by touch.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		// The chrome client acts on progress, file-chooser and location requests only when this
		// context is an Activity (for file choosing, a MainActivity). A view built with any other
		// context gets none of those behaviours.
		setWebChromeClient(new SimpleWebChromeClient(context));
		setWebViewClient(new SimpleWebViewClient(context));
	}
}
