/*
 * Drives the USB flow through the page bridge and through broadcasts against the loopback device
 * from ShadowLoopbackUsbConnection, then checks the controller's fields and the page's last
 * JavaScript call. Each test plugs a device with a name, product id, interface count and
 * permission flag, and these choose which interface is claimed and whether a rescan happens.
 * Permission answers and attach or detach events arrive as real broadcasts, and nextCall idles the
 * main looper until their effect reaches the page.
 */
package app.belvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.relacart.miaudio.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UsbTest {
  /**
   * Action of the permission answer broadcast, which the tests send by hand in place of the
   * system.
   */
  private static final String PERMISSION = "com.relacart.miaudio.USB_PERMISSION";
  private MainActivity activity;
  private UsbController controller;
  private ShadowWebView page;
  private JsBridge usb;

  @Before
  public void start() {
    // setup() takes the activity through creation, so the bridge, the controller and the
    // attach/detach receiver exist before each test.
    this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    this.controller = this.activity.usbController;
    this.page = shadowOf(this.activity.jsBridge.webView);
    // Taken from the WebView's registered interfaces, not the activity field, so the tests call
    // exactly what the page would.
    this.usb = (JsBridge) this.page.getJavascriptInterface("usb");
  }

  // Clearing the device ends every read thread.
  @After
  public void endReadThreads() throws InterruptedException {
    this.controller.device = null;
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof UsbReadThread) {
        // The two-second cap makes a read thread that never ends fail the assertion instead of
        // hanging the run.
        thread.join(2000);
        assertFalse(thread.isAlive());
      }
    }
  }

  private String nextCall() throws InterruptedException {
    // Waits for a call newer than the current last one; null means nothing reached the page within
    // about a second.
    return RunApp.awaitPage(this.page, this.page.getLastEvaluatedJavascript());
  }

  private List<BroadcastReceiver> permissionReceivers() {
    // Shows whether the controller's permission receiver is still registered after an answer.
    return shadowOf(this.activity.getApplication()).getReceiversForIntent(new Intent(PERMISSION));
  }

  private void broadcast(String action, UsbDevice device) {
    this.activity.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
  }

  @Test
  public void lsOpensAPermittedDeviceThenPostsItsName() throws InterruptedException {
    ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 70, 7, true);
    this.usb.ls();
    // Opening a permitted device posts nothing; with product 70 and seven interfaces, the last
    // one, id 6, is claimed.
    assertNull(nextCall());
    assertEquals(6, this.controller.usbInterface.getId());
    assertNotNull(this.controller.inEndpoint);
    assertNotNull(this.controller.outEndpoint);
    this.usb.ls();
    // A second ls on the opened device posts the product name as callOnls, JSON-quoted inside the
    // data string.
    assertTrue(nextCall().contains("'method':'callOnls','data':\"[\\\"Loopback HID\\\"]\""));
  }

  @Test
  public void permissionAnswerOpensWhenGrantedElseAsksAgain() throws InterruptedException {
    UsbDevice device = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 71, 7, false);
    this.usb.ls();
    assertNull(this.controller.connection);
    // Without permission, ls leaves the device unopened and registers the permission receiver to
    // wait for the answer.
    assertEquals(List.of(this.controller.permissionReceiver), permissionReceivers());

    // An answer with no EXTRA_PERMISSION_GRANTED, while the manager still refuses, opens nothing
    // and keeps the receiver registered.
    broadcast(PERMISSION, device);
    nextCall();
    assertNull(this.controller.connection);
    assertEquals(List.of(this.controller.permissionReceiver), permissionReceivers());

    ((UsbManager) this.activity.getSystemService(Context.USB_SERVICE)).grantPermission(device);
    broadcast(PERMISSION, device);
    nextCall();
    assertNotNull(this.controller.connection);
    assertEquals(6, this.controller.usbInterface.getId());
  }

  @Test
  public void aDenialIsNotAskedAgainAndTheUnopenedDeviceDetaches() throws InterruptedException {
    UsbDevice device = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 70, 7, false);
    this.usb.ls();
    // An explicit false grant unregisters the receiver, so no further request follows.
    this.activity.sendBroadcast(new Intent(PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, device)
        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
    nextCall();
    assertTrue(permissionReceivers().isEmpty());

    // Detach clears the device even though it was never opened.
    broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    nextCall();
    assertNull(this.controller.device);
  }

  @Test
  public void openClaimsInterfaceZeroForAnUnlistedProduct() {
    // Product 1234 with a single interface claims interface 0, which still carries the OUT
    // endpoint.
    ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/004", 1234, 1, true);
    this.usb.ls();
    assertEquals(0, this.controller.usbInterface.getId());
    assertNotNull(this.controller.outEndpoint);
  }

  @Test
  public void writeSendsControlAndBulkReportsThatComeBackAsHex() throws InterruptedException {
    ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 71, 7, true);
    this.usb.ls();
    this.usb.write(2, "0aff");
    // a read fills the whole 8-byte packet
    assertTrue(nextCall().contains("'method':'callRead','data':\"0aff000000000000\""));
    // Eight bytes sent through mode 0 come back unchanged because they already fill the packet.
    this.usb.write(0, "80017f10a0b0c0d0");
    assertTrue(nextCall().contains("'data':\"80017f10a0b0c0d0\""));
    // Mode 1 produces no callRead within the wait.
    this.usb.write(1, "0102");
    assertNull(nextCall());
  }

  @Test
  public void attachRescansOnlyForAListedNameAndProduct() throws InterruptedException {
    // Same product and interface count as the listed device below but a different device name, so
    // this attach leaves the controller empty.
    UsbDevice unlisted = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 16393, 8, true);
    broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, unlisted);
    nextCall();
    assertNull(this.controller.device);
    // Removed so that the next attach's scan finds only the listed device.
    shadowOf((UsbManager) this.activity.getSystemService(Context.USB_SERVICE)).removeUsbDevice(unlisted);

    UsbDevice device = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/002", 16393, 8, true);
    broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
    nextCall();
    assertSame(device, this.controller.device);
    // Product 16393 with eight interfaces claims the last one, id 7.
    assertEquals(7, this.controller.usbInterface.getId());
  }

  @Test
  public void detachClearsTheDeviceAndEndsTheReadThread() throws InterruptedException {
    UsbDevice device = ShadowLoopbackUsbConnection.plug("/dev/bus/usb/001/003", 70, 7, true);
    this.usb.ls();
    broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    nextCall();
    assertNull(this.controller.device);
    assertNull(this.controller.inEndpoint);
    assertNull(this.controller.outEndpoint);
    // With the endpoints cleared, a write reaches nothing, so no callRead follows.
    this.usb.write(2, "0102");
    assertNull(nextCall());
  }

  @Test
  public void anotherModeCallsHOnTheController() {
    boolean[] called = {false};
    androidx.fragment.app.f fragment = new androidx.fragment.app.f() {
      @Override
      public void h() {
        called[0] = true;
      }
    };
    // Mode 2 is given an f instead of a controller and calls its h on any intent.
    new UsbReceiver(2, fragment).onReceive(this.activity, new Intent());
    assertTrue(called[0]);
  }
}
