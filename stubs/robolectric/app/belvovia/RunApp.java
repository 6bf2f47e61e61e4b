// The start: these machines have no Android device, so this runs the app in Robolectric with the
// loopback stand-in device, plays what the page and Android do, and prints what reaches the page.
// Run it with `mvn -q test -Dtest=RunApp`.
package app.belvovia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.relacart.miaudio.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

  /**
   * Runs the main looper until the page gets a new call, for about a second at most. Each call is
   * a new string, so a repeated message still counts. Returns null when nothing came.
   */
  public static String awaitPage(ShadowWebView page, String before) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      String last = page.getLastEvaluatedJavascript();
      if (last != before) {
        return last;
      }
      Thread.sleep(10);
    }
    return null;
  }

  private static void show(String step, ShadowWebView page) throws InterruptedException {
    String call = awaitPage(page, page.getLastEvaluatedJavascript());
    System.out.println(step + " -> " + (call == null ? "(nothing reaches the page)" : call));
  }

  @Test
  public void run() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowWebView page = shadowOf(activity.jsBridge.webView);
    System.out.println("page loaded: " + page.getLastLoadedUrl());
    JsBridge usb = (JsBridge) page.getJavascriptInterface("usb");

    UsbDevice device = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 71, 7, false);
    System.out.println("plugged " + device.getDeviceName() + ", product " + device.getProductId());
    usb.ls();
    show("usb.ls() (no permission yet: asks for it)", page);

    ((UsbManager) activity.getSystemService(Context.USB_SERVICE)).grantPermission(device);
    activity.sendBroadcast(new Intent("com.relacart.miaudio.USB_PERMISSION")
        .putExtra(UsbManager.EXTRA_DEVICE, device)
        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    show("permission granted", page);
    usb.ls();
    show("usb.ls()", page);
    usb.write(2, "0102030405060708");
    show("usb.write(2, \"0102030405060708\")", page);
    usb.write(0, "a0b1c2d3e4f5ff00");
    show("usb.write(0, \"a0b1c2d3e4f5ff00\")", page);

    activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    show("device detached", page);
    System.out.println("after detach, device: " + activity.usbController.device);
  }
}
