/*
 * Gives page scripts in a WebView access to the USB device held by the activity's UsbController:
 * ls reports device names once it is open, and write sends hex-encoded bytes to it. webView and
 * activity must be set before scripts call in.
 */
package app.belvovia;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.relacart.miaudio.MainActivity;

public final class JsBridge {
  public WebView webView;
	public MainActivity activity;

  @JavascriptInterface
	public void ls(){
    UsbController controller = activity.usbController;
    if(controller.device == null){
      controller.scanDevices();
    } else {
      if(controller.outEndpoint != null && controller.inEndpoint != null){
      String devices = controller.deviceNames.toString();
      // Script calls arrive off the UI thread, so the reply is posted to it; mode 0 delivers the
      // names as the callOnls message.
      webView.post(new JsCallRunnable(this, devices, 0));
      } 
    }
  }

  @JavascriptInterface
	public void open(String number){}

  @JavascriptInterface
	public void write(int type, String data){
    UsbController controller = activity.usbController;
    if(controller.device != null){
    if(controller.connection != null){
    if(controller.outEndpoint != null){
    // data is a hex string, two characters per byte
    int len = data.length();
    // Each pair of hex digits makes one byte, so "0aff" gives 0x0a and 0xff, stored as -1.
    byte[] array = new byte[len/2];
    for(int i = 0; i < len; i+=2){
    array[i/2] = (byte)((Character.digit(data.charAt(i), 16) << 4) + Character.digit(data.charAt(i+1), 16));
    }
    int sent = -1;
    if(type == 0){
      sent = activity.usbController.connection.controlTransfer(0x21, 9, 0x2ff,3,array,array.length,20);
    } else if(type == 2){
      sent = activity.usbController.connection.bulkTransfer(activity.usbController.outEndpoint,array,array.length,20);
    }
    // A failed send pauses the calling thread for 100 ms, as does any type other than 0 or 2,
    // which leaves sent at -1.
    if(sent < 0){
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    }
    }
    }
	}
}
