package app.belvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Mode 0 handles the permission broadcast and mode 1 handles attach and detach. Any other mode
 * calls h on the controller.
 */
public final class UsbReceiver extends BroadcastReceiver {
	
	public final int mode;
	public final Object controller;
	
	public UsbReceiver(int _mode, Object _controller){
		this.mode = _mode;
		this.controller = _controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
    switch(mode){
      case 0:
        if("com.relacart.miaudio.USB_PERMISSION".equals(intent.getAction())){
          synchronized (this) {
              UsbController controller2 = (UsbController)controller;
              // Each request registers this receiver, so the answer unregisters it.
              controller2.context.unregisterReceiver(this);
              // If permission is still missing when a broadcast without the user's answer
              // arrives, permission is requested again. A denial is not asked again.
              if(controller2.usbManager.hasPermission(controller2.device)){
                  controller2.openDevice();
              } else if(!intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)) {    
                controller2.requestPermission();        
              }   
          }
        }
        return;
      case 1:
        if(intent != null){
          UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
          // Only these device name and product ID pairs are handled, since && binds tighter than
          // ||. Events for other devices are ignored.
          if(device.getDeviceName().equals("/dev/bus/usb/001/003") && device.getProductId() == 71 || device.getDeviceName().equals("/dev/bus/usb/001/003") && device.getProductId() == 70 || device.getDeviceName().equals("/dev/bus/usb/001/002") && device.getProductId() == 16393){
            switch(intent.getAction()){
              case UsbManager.ACTION_USB_DEVICE_ATTACHED:
              UsbController controller2 = (UsbController)controller;
              controller2.scanDevices();
              break;
              case UsbManager.ACTION_USB_DEVICE_DETACHED:
              UsbController controller3 = (UsbController)controller;
              // Clearing device ends UsbReadThread's loop and makes ls rescan. Clearing both
              // endpoints stops ls and write from sending. A device never opened has no connection.
              controller3.device = null;
              controller3.outEndpoint = null;
              controller3.inEndpoint = null;
              if(controller3.connection != null){
                controller3.connection.releaseInterface(controller3.usbInterface);
                controller3.connection.close();
              }
              break;
            }
          }
        }
        return;
      default:
        ((androidx.fragment.app.f)controller).h();
    }
	}
}
