package transition;

import android.view.View;

public final class TransitionHelper {
  // the state is a visibility: View.VISIBLE, INVISIBLE or GONE
  public static void applyState(View view, int state){
    view.setVisibility(state);
  }
}
