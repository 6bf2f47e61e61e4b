package com.relacart.miaudio;

import android.app.Activity;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.webkit.WebView;

import app.belvovia.JsBridge;
import app.belvovia.NoRedirectWebViewClient;
import app.belvovia.UsbController;
import app.belvovia.UsbReceiver;

/**
 * Shows the page and joins it to the USB device: the page calls JsBridge as "usb", and the
 * controller's receivers handle the permission answer and attach/detach.
 */
public final class MainActivity extends Activity {
  public UsbController usbController;
  public JsBridge jsBridge;
  // the latest buffer UsbReadThread reads into
  public byte[] readBuffer;

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new NoRedirectWebViewClient());
    this.jsBridge = new JsBridge();
    this.jsBridge.webView = webView;
    this.jsBridge.activity = this;
    webView.addJavascriptInterface(this.jsBridge, "usb");
    this.usbController = new UsbController();
    this.usbController.activity = this;
    this.usbController.context = this;
    this.usbController.permissionReceiver = new UsbReceiver(0, this.usbController);
    this.usbController.usbEventReceiver = new UsbReceiver(1, this.usbController);
    IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    registerReceiver(this.usbController.usbEventReceiver, filter);
    setContentView(webView);
    webView.loadUrl("file:///android_asset/index.html");
  }
}
