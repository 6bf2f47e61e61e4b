/*
 * Polls the controller's IN endpoint on its own thread for as long as a device is set, and hands
 * each non-empty read to the main thread after a 50 ms delay through ReadResultTask.
 */
package app.belvovia;

import android.hardware.usb.UsbEndpoint;
import android.os.Handler;
import android.os.Looper;

import app.tasks.ReadResultTask;

import com.relacart.miaudio.MainActivity;

import java.util.ArrayList;

public final class UsbReadThread extends Thread{
  public final MainActivity activity;

  public UsbReadThread(MainActivity activity){
    this.activity = activity;
  }

  @Override
  public final void run(){
    boolean isRunning = true;
    for(;isRunning;){
      UsbController controller = this.activity.usbController;
      if(controller.device != null){
        // Read once, as a detach on the main thread may clear it meanwhile. A read on the
        // connection that the detach closed returns -1.
        UsbEndpoint inEndpoint = controller.inEndpoint;
        if(inEndpoint != null){
          // A new buffer for each read keeps the array already posted from being overwritten; it
          // has the endpoint's full packet size, whatever count the read returns.
          activity.readBuffer = new byte[inEndpoint.getMaxPacketSize()];
          int read = this.activity.usbController.connection.bulkTransfer(inEndpoint, this.activity.readBuffer, this.activity.readBuffer.length, 20);
          if(read > 0){
            ArrayList results = new ArrayList();
            results.add(this.activity.readBuffer);
            new Handler(Looper.getMainLooper()).postDelayed(new ReadResultTask(this,results),50);
          }
        }
      } else {
        // The loop ends once device is null, as after a detach.
        isRunning = false;
      }
    }
  }
}
