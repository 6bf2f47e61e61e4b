// Stand-in for a USB HID device, which these machines don't have: a Robolectric shadow of
// UsbDeviceConnection that loops reports back. Each report written by a control transfer or by a
// bulk transfer to an OUT endpoint is queued; a bulk transfer on an IN endpoint takes the next
// one, waiting up to the timeout, and returns -1 when none comes.
package app.belvovia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowLoopbackUsbConnection extends ShadowUsbDeviceConnection {
  public final LinkedBlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();

  @Implementation
  @Override
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
    this.reports.add(Arrays.copyOf(buffer, length));
    return length;
  }

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
      this.reports.add(Arrays.copyOf(buffer, length));
      return length;
    }
    try {
      byte[] report = this.reports.poll(timeout, TimeUnit.MILLISECONDS);
      if (report == null) {
        return -1;
      }
      int count = Math.min(report.length, length);
      System.arraycopy(report, 0, buffer, 0, count);
      return count;
    } catch (InterruptedException e) {
      return -1;
    }
  }

  /**
   * Plugs a device with this many interfaces into Robolectric's UsbManager. The last interface
   * has an IN endpoint, then an OUT endpoint, each taking 8-byte reports.
   */
  public static UsbDevice plug(String name, int productId, int interfaceCount, boolean permitted) {
    Parcelable[] interfaces = new Parcelable[interfaceCount];
    for (int i = 0; i < interfaceCount; i++) {
      UsbInterface usbInterface = new UsbInterface(i, 0, null, UsbConstants.USB_CLASS_HID, 0, 0);
      usbInterface.setEndpoints(i < interfaceCount - 1 ? new Parcelable[0] : new Parcelable[] {
          new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 1),
          new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 1)});
      interfaces[i] = usbInterface;
    }
    UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
    configuration.setInterfaces(interfaces);
    UsbDevice device = new UsbDevice.Builder(name, 0x1209, productId, 0, 0, 0, "Loopback", "Loopback HID", "1.0",
        new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
        .build(new IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String packageName) {
            return "0001";
          }
        });
    UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    shadowOf(manager).addOrUpdateUsbDevice(device, permitted);
    return device;
  }
}
