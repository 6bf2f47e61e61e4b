/*
 * Finds an attached USB device, asks permission for it, opens it, claims one interface and picks
 * its endpoints, then starts UsbReadThread. Its public fields are shared state read by JsBridge,
 * UsbReadThread and UsbReceiver. activity, context and permissionReceiver must be set before
 * scanDevices, which also sets the usbManager that openDevice and the permission receiver use.
 */
package app.belvovia;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.relacart.miaudio.MainActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public final class UsbController {
  public MainActivity activity;
  public Context context;
  public UsbManager usbManager;
  public UsbReceiver permissionReceiver;

  public UsbReceiver usbEventReceiver;
  public UsbDevice device;
  public UsbDeviceConnection connection;
  public UsbInterface usbInterface;
  public JSONArray deviceNames;
  public UsbEndpoint outEndpoint;
  public UsbEndpoint inEndpoint;


  public final void openDevice() {
    if(this.device != null){
      connection = usbManager.openDevice(this.device);
      if(connection == null){
        return;
      } else {
        int index = 0;
        int interfaceIndex = 0;
        // the audio control interface depends on the product
        if(this.device.getProductId() == 70 || this.device.getProductId() == 71){
          interfaceIndex = 6;
        }
        if(this.device.getProductId() == 16393){
          interfaceIndex = 7;
        }
        this.usbInterface = this.device.getInterface(interfaceIndex);
        // With force set to true, the system detaches any kernel driver bound to the interface
        // before claiming it.
        if (connection.claimInterface(this.usbInterface, true)) {
          int endpointCount = this.usbInterface.getEndpointCount();
          for(;index < endpointCount;){
            UsbEndpoint endpoint = this.usbInterface.getEndpoint(index++);
            // outEndpoint is set only when the claimed interface is the device's last, and then
            // ends as its last endpoint; inEndpoint ends as its last IN endpoint. A product 71
            // with seven interfaces claims index 6, the last, so outEndpoint is set.
            if(interfaceIndex == (this.device.getInterfaceCount() - 1)){
              this.outEndpoint = endpoint;
            }
            if(endpoint.getDirection() == UsbConstants.USB_DIR_IN){
              this.inEndpoint = endpoint;
            }
          }
        } else {
          // The closed connection stays in the field, and this call chooses no endpoint.
          connection.close();
        }
        if(this.outEndpoint != null && this.inEndpoint != null){
          new UsbReadThread(activity).start();
        }
      }
    }
      
  }

  public final void scanDevices() {
    this.usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
    HashMap devices = this.usbManager.getDeviceList();
    Iterator keys = devices.keySet().iterator();
    // deviceNames gets every attached product name, while device ends as the last one iterated;
    // HashMap order is unspecified, so which of several devices gets opened is not fixed. An empty
    // list leaves device as it was.
    deviceNames = new JSONArray();
    for(; keys.hasNext(); ){
      Object key = keys.next();
      UsbDevice usbDevice = (UsbDevice)devices.get(key);
      deviceNames.put(usbDevice.getProductName());
      this.device = usbDevice;
    }
    if(this.device != null){
      if(this.usbManager.hasPermission(this.device)){
        this.openDevice();
      } else {
        this.requestPermission();        
      }
    }
  }

  public final void requestPermission() {
    IntentFilter intentFilter = new IntentFilter("com.relacart.miaudio.USB_PERMISSION");
    // Registered for each permission request; UsbReceiver unregisters it when the answer comes.
    context.registerReceiver(permissionReceiver, intentFilter);
    // The broadcast carries the action the receiver was registered for, so the user's answer
    // reaches permissionReceiver.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.relacart.miaudio.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
    UsbManager mgr = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    mgr.requestPermission(this.device, pendingIntent);
  }

}
