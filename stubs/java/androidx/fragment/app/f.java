// Stand-in for the fragment library's Fragment under its shrunk name, which no package serves:
// only the members this app uses.
package androidx.fragment.app;

import android.view.View;

public abstract class f {
  // the fragment's view
  public View E;

  // what UsbReceiver calls in any mode but 0 and 1
  public abstract void h();
}
