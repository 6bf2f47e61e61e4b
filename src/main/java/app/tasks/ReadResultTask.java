package app.tasks;

import app.belvovia.JsCallRunnable;
import app.belvovia.UsbReadThread;

import com.relacart.miaudio.MainActivity;

import java.util.ArrayList;

/**
 * Mode 0 sends each read buffer to the page as callRead. Any other mode hands the result to the
 * callback.
 */
public final class ReadResultTask implements Runnable{
  public final int mode;
  public final Object first;
  public final Object second;

  public ReadResultTask(UsbReadThread thread, ArrayList results){
    this.mode = 0;
    this.first = thread;
    this.second = results;
  }

  public ReadResultTask(ResultCallback callback, int mode, Object result){
    this.mode = mode;
    this.first = callback;
    this.second = result;
  }

  @Override
  public final void run() {
    if(mode == 0){
      MainActivity activity = ((UsbReadThread)this.first).activity;
      for(Object item : (ArrayList)this.second){
        // lowercase hex, two digits a byte, the form JsBridge.write takes
        StringBuilder hex = new StringBuilder();
        for(byte b : (byte[])item){
          hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        new JsCallRunnable(activity.jsBridge, hex.toString(), 1).run();
      }
    } else {
      ((ResultCallback)this.first).onResult(this.second);
    }
  }
}
