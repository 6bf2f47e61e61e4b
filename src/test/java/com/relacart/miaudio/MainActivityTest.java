/*
 * Checks that starting MainActivity loads the bundled page with JavaScript on and exposes its
 * JsBridge to the page as usb. It also checks that the controller's USB event receiver is
 * registered for both attach and detach.
 */
package com.relacart.miaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startLoadsThePageWithTheBridgeAndUsbReceiver() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowWebView page = shadowOf(activity.jsBridge.webView);
    assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
    assertSame(activity.jsBridge, page.getJavascriptInterface("usb"));
    assertTrue(activity.jsBridge.webView.getSettings().getJavaScriptEnabled());
    // Each action is looked up on its own, so a receiver registered for only one of them fails.
    for (String action : new String[] {UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED}) {
      assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action))
          .contains(activity.usbController.usbEventReceiver));
    }
  }
}
