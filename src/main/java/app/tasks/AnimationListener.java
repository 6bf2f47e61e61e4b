/*
 * One-method callback that is handed the view whose animation is starting.
 */
package app.tasks;

import android.view.View;

public interface AnimationListener {
  void onAnimationStart(View view);
}
