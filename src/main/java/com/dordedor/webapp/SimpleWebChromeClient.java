/*
 * Routes page events to the Activity this client was built with. Load progress goes to the
 * window's progress bar, file-upload requests go to MainActivity.openFileChooser, and location
 * requests become an Allow/Deny dialog. The three openFileChooser overloads all funnel into the
 * two-argument one, dropping extra arguments. Each callback first checks the context's type and,
 * when it is not the expected kind, either does nothing or denies the request.
 */
package com.dordedor.webapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SimpleWebChromeClient extends WebChromeClient {

	// ************************************************************************
	// Private Data Members
	// ************************************************************************
	private Context _context;
	private View _videoProgressView;

	// ************************************************************************
	// SimpleWebChromeClient(Context context)
	// ************************************************************************
	public SimpleWebChromeClient(Context context) {
		super();
		_context = context;
	}

	// ************************************************************************
	// onProgressChanged(WebView view, int newProgress)
	// ************************************************************************
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (_context instanceof Activity) {
			Activity activity = (Activity) _context;
			// The page reports progress as 0–100, while the window's progress feature uses
			// 0–10000, so the value is scaled by 100; for example, 45 becomes 4500 and a full load
			// becomes 10000.
			activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}
	}

	// ************************************************************************
	// openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
	// ************************************************************************
	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// Only a MainActivity can launch the picker; with any other context the upload callback is
		// never answered.
		if (_context instanceof MainActivity) {
			MainActivity activity = (MainActivity) _context;
			activity.openFileChooser(uploadMsg, acceptType);
		}
	}

	// ************************************************************************
	// openFileChooser(ValueCallback<Uri> uploadMsg)
	// ************************************************************************
	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	// ************************************************************************
	// openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
	// capture)
	// ************************************************************************
	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The capture hint is dropped; only the accept type is passed on.
		openFileChooser(uploadMsg, acceptType);
	}

	// ************************************************************************
	// onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback)
	// ************************************************************************
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);

		// Ask the user and remember the answer for this origin
		if (!(_context instanceof Activity) || ((Activity) _context).isFinishing()) {
			// A dialog needs a live Activity window, so without one the request is denied at once,
			// and the denial is not retained.
			callback.invoke(origin, false, false);
			return;
		}
		new AlertDialog.Builder(_context)
				.setTitle("Location Access")
				.setMessage(origin + " wants to use your location.")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passing retain as true makes the grant stick for this origin, so it is
						// not asked again.
						callback.invoke(origin, true, true);
					}
				})
				.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The denial is not retained, so this origin will be prompted again on its
						// next request.
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog with Back or by touching outside it counts as a
						// denial, so the callback is answered on every path out of the dialog.
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}
}
