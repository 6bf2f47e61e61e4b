// Stand-in for a fragment library class under its shrunk name, which no package serves.
// TaskRunnable stores one and calls nothing on it.
package androidx.fragment.app;

public class h_2 {
}
