package views;

// TaskRunnable takes one but keeps nothing of it.
public final class ViewAnimationHelper {
}
