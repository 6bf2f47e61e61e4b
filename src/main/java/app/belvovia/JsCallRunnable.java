/*
 * Runs on the UI thread to hand a string to page scripts by posting a message to the myFrame
 * element's window: callOnls for mode 0, callRead for any other mode, with the data quoted as a
 * JavaScript string.
 */
package app.belvovia;

import org.json.JSONObject;

public final class JsCallRunnable implements Runnable{
  public final int mode;
  public final JsBridge bridge;
  public final String data;

  public JsCallRunnable(JsBridge bridge, String data, int mode){
    this.mode = mode;
    this.bridge = bridge;
    this.data = data;
  }  
  
  @Override
  public final void run() {
    if(mode == 0){
		  bridge.webView.evaluateJavascript("document.getElementById('myFrame').contentWindow.postMessage({'method':'callOnls','data':" + JSONObject.quote(data) + "}, '*')", null);	
    } else {
    	bridge.webView.evaluateJavascript("document.getElementById('myFrame').contentWindow.postMessage({'method':'callRead','data':" + JSONObject.quote(data) + "}, '*')", null);	
    }
  }
}
