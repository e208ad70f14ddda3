/*
 * Launches MainActivity through the package's launcher intent and drives its WebView's chrome
 * client directly, checking the window, the started intents and the callbacks. The @Before method
 * runs the activity through setup and caches the activity, the WebView found by R.id.mainWindow
 * and its SimpleWebChromeClient. File chooser and location callbacks append into _answers, so each
 * test asserts the exact sequence the page received.
 */
package com.dordedor.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.dordedor.dollar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity started the way its users start it: the manifest's launcher intent, run by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// ************************************************************************
	// Private Data Members
	// ************************************************************************
	private ActivityController<MainActivity> _controller;
	private MainActivity _activity;
	private CustomWebView _webView;
	private SimpleWebChromeClient _chromeClient;
	/**
	 * Shared sink for chooser and location answers; JUnit makes a new instance per test, so every
	 * test starts with an empty list.
	 */
	private final List<Object> _answers = new ArrayList<>();

	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry names another class, so the activity under
		// test is the one users start.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity from create through resume and makes it visible, so the main
		// URL is already loaded.
		_controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		_activity = _controller.get();
		_webView = _activity.findViewById(R.id.mainWindow);
		_chromeClient = (SimpleWebChromeClient) shadowOf(_webView).getWebChromeClient();
	}

	@Test
	public void startLoadsMainUrlInHardwareAcceleratedWindow() {
		int flags = _activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
		assertEquals(_activity.getString(R.string.mainUrl), shadowOf(_webView).getLastLoadedUrl());
		WebSettings settings = _webView.getSettings();
		assertTrue(settings.getLoadWithOverviewMode());
		assertTrue(settings.getUseWideViewPort());
		assertTrue(settings.getBuiltInZoomControls());
	}

	@Test
	public void progressFillsWindowProgressBarAndHundredEndsIt() {
		// The window's horizontal progress bar is a framework view, so it is looked up by its
		// system id.
		int barId = Resources.getSystem().getIdentifier("progress_horizontal", "id", "android");
		ProgressBar bar = _activity.getWindow().getDecorView().findViewById(barId);
		_chromeClient.onProgressChanged(_webView, 45);
		// The bar runs to 10000, so page progress is scaled by 100: 45 becomes 4500 and 100
		// becomes 10000.
		assertEquals(4500, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		_chromeClient.onProgressChanged(_webView, 100);
		assertEquals(10000, bar.getProgress());
		// At 100 the bar must be hidden; only "no longer VISIBLE" is checked.
		assertNotEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void chosenFileReachesPageOnce() {
		_chromeClient.openFileChooser(_answers::add, "image/*", "camera");
		Intent chooser = shadowOf(_activity).getNextStartedActivityForResult().intent;
		// The chooser wraps the GET_CONTENT request in EXTRA_INTENT, and that inner intent carries
		// the accept type.
		Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		assertEquals("image/*", getContent.getType());

		Uri file = Uri.parse("content://files/1");
		shadowOf(_activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		shadowOf(_activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		// The same result arrives twice, yet the list holds one Uri, so the second delivery never
		// reaches the page.
		assertEquals(List.of(file), _answers);
	}

	@Test
	public void emptyAcceptTypeAsksForAnyFileAndCancelAnswersNull() {
		_chromeClient.openFileChooser(_answers::add);
		Intent chooser = shadowOf(_activity).getNextStartedActivityForResult().intent;
		Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("*/*", getContent.getType());

		// A cancelled chooser still calls back exactly once, with null.
		shadowOf(_activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(1, _answers.size());
		assertNull(_answers.get(0));
	}

	@Test
	public void locationPromptAllowGrantsAndRemembers() {
		AlertDialog dialog = _prompt("https://maps.test");
		assertEquals("https://maps.test wants to use your location.", shadowOf(dialog).getMessage().toString());
		// Allow grants and also sets retain, so the choice is kept for that origin.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer may be posted to the main looper, so the looper is drained before checking
		// _answers.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("https://maps.test", true, true), _answers);
	}

	@Test
	public void locationPromptDenyAndDismissRefuseWithoutRemembering() {
		_prompt("https://a.test").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancelling the dialog, as by back or an outside tap, must answer exactly like Deny.
		_prompt("https://b.test").cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("https://a.test", false, false, "https://b.test", false, false), _answers);
	}

	@Test
	public void pauseAndResumeReachTheWebView() {
		ShadowWebView shadow = shadowOf(_webView);
		_controller.pause();
		// Pausing the activity must pause the WebView, and resuming must resume it.
		assertTrue(shadow.wasOnPauseCalled());
		_controller.resume();
		assertTrue(shadow.wasOnResumeCalled());
	}

	// ************************************************************************
	// _prompt(String origin)
	// ************************************************************************
	private AlertDialog _prompt(String origin) {
		// Records each answer as origin, allow, retain, the order the assertions expect.
		GeolocationPermissions.Callback callback = (o, allow, retain) -> {
			_answers.add(o);
			_answers.add(allow);
			_answers.add(retain);
		};
		// The prompt shows an AlertDialog; the newest one Robolectric tracked is returned so the
		// test can press its buttons.
		_chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}
