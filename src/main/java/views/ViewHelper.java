/*
 * Passes the view to the listener's onAnimationStart, so the listener learns which view is
 * starting.
 */
package views;

import android.view.View;

import app.tasks.AnimationListener;

public final class ViewHelper {
  public static void notifyStart(View view, AnimationListener listener){
    listener.onAnimationStart(view);
  }
}
