/*
 * Checks that a CustomWebView built from the Application, with no activity behind it, still sets
 * up its settings, storage directories and both clients. Each test gets a fresh view from the
 * field initializers. The tests show that, without an activity, the chrome client starts no
 * chooser and refuses location.
 */
package com.dordedor.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A CustomWebView made in code with a Context that is not an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	private final Application _app = RuntimeEnvironment.getApplication();
	private final CustomWebView _webView = new CustomWebView(_app);

	@Test
	public void setupTurnsOnStorageAndInstallsBothClients() {
		WebSettings settings = _webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		assertTrue(settings.getDatabaseEnabled());
		// Construction must leave app_appcache, app_databases and app_geolocation directories
		// under the data dir. The name is the assert message, so a failure names the missing one.
		for (String name : new String[] {"appcache", "databases", "geolocation"}) {
			assertTrue(name, new File(_app.getDataDir(), "app_" + name).isDirectory());
		}
		ShadowWebView shadow = shadowOf(_webView);
		assertTrue(shadow.getWebChromeClient() instanceof SimpleWebChromeClient);
		assertTrue(shadow.getWebViewClient() instanceof SimpleWebViewClient);
	}

	@Test
	public void linksStayInTheWebView() {
		// False means the WebView handles the load itself; the null next activity confirms no
		// browser intent was fired.
		assertFalse(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, "https://example.org/next"));
		assertNull(shadowOf(_app).getNextStartedActivity());
	}

	@Test
	public void withoutActivityNoChooserOpensAndLocationIsRefused() {
		SimpleWebChromeClient chromeClient = (SimpleWebChromeClient) shadowOf(_webView).getWebChromeClient();
		List<Object> answers = new ArrayList<>();
		chromeClient.openFileChooser(answers::add, "");
		assertNull(shadowOf(_app).getNextStartedActivity());

		chromeClient.onGeolocationPermissionsShowPrompt("https://maps.test", (o, allow, retain) -> {
			answers.add(o);
			answers.add(allow);
			answers.add(retain);
		});
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Answers arrive as origin, allow, retain; both false means refused and not remembered,
		// with no dialog shown.
		assertEquals(List.of("https://maps.test", false, false), answers);
	}
}
