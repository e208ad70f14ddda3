/*
 * Hosts the web app: it inflates a layout holding the WebView, loads the start URL from resources,
 * and sets viewport and zoom options. It also completes the upload path that SimpleWebChromeClient
 * starts. openFileChooser stores the page's callback and launches a system picker, and
 * onActivityResult later answers that callback with the chosen Uri, or null. Pause and resume are
 * forwarded to the WebView's timers and to its own lifecycle methods through reflection.
 */
package com.dordedor.webapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordedor.dollar.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends Activity {
	// ************************************************************************
	// Private Static Data Members
	// ************************************************************************
	private static final int FILECHOOSER_REQUESTCODE = 1;

	// ************************************************************************
	// Private Data Members
	// ************************************************************************
	private ValueCallback<Uri> _uploadMessage;

	// ************************************************************************
	// onCreate(Bundle savedInstanceState)
	// ************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enable hardware acceleration for the activity window
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The window's progress bar shows the page's load progress
		requestWindowFeature(Window.FEATURE_PROGRESS);

		// Set content
		setContentView(R.layout.activity_main);
		WebView mainView = findViewById(R.id.mainWindow);
		// The start URL comes from a string resource, so it can be changed without touching code.
		mainView.loadUrl(getString(R.string.mainUrl));
		WebSettings mainSettings = mainView.getSettings();
		// Together with the wide viewport, this lays the page out at its declared viewport width
		// and then zooms out so the whole width fits the screen.
		mainSettings.setLoadWithOverviewMode(true);
		mainSettings.setUseWideViewPort(true);
		mainSettings.setBuiltInZoomControls(true);
	}

	// ************************************************************************
	// openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
	// ************************************************************************
	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// Only one pending callback is held. A second request made before the result arrives
		// replaces the first, and the first callback never receives a value.
		_uploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType.length() == 0 ? "*/*" : acceptType);
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
	}

	// ************************************************************************
	// onActivityResult(int requestCode, int resultCode, Intent intent)
	// ************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results carrying another request code, or arriving when no upload is pending, are
		// ignored.
		if ((requestCode == FILECHOOSER_REQUESTCODE) && (_uploadMessage != null)) {
			// A cancelled picker or a result with no data yields null, which tells the page that
			// no file was chosen.
			Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
			_uploadMessage.onReceiveValue(result);
			// Clearing the field ensures each callback is answered exactly once.
			_uploadMessage = null;
		}
	}

	// ***********************************************************************
	// onPause()
	// ***********************************************************************
	@Override
	protected void onPause() {
		super.onPause();

		// Get webView control
		WebView mainView = findViewById(R.id.mainWindow);
		if (mainView != null) {
			// pauseTimers pauses JavaScript, layout and parsing timers for every WebView in the
			// process, not just this one; onResume undoes it with resumeTimers.
			mainView.pauseTimers();
			_callWebViewMethod("onPause", mainView);
		}
	}

	// ***********************************************************************
	// onResume()
	// ***********************************************************************
	@Override
	protected void onResume() {
		super.onResume();

		// Get webView control
		WebView mainView = findViewById(R.id.mainWindow);
		if (mainView != null) {
			mainView.resumeTimers();
			_callWebViewMethod("onResume", mainView);
		}
	}

	// ************************************************************************
	// _callWebViewMethod(String name, WebView browser)
	// ************************************************************************
	private void _callWebViewMethod(String name, WebView browser) {
		try {
			// getMethod finds only a public method with this name and no parameters. If it is
			// absent or the call fails, the exception is swallowed and the lifecycle step carries
			// on.
			Method method = WebView.class.getMethod(name);
			method.invoke(browser);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
		}
	}
}
