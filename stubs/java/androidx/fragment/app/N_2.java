// Stand-in for the fragment library's pending operation under its shrunk name, which no package
// serves: the state to apply and the fragment it applies to.
package androidx.fragment.app;

public class N_2 {
  public int a;
  public f c;
}
