/*
 * One-method callback for a task's result; ReadResultTask calls it in every mode but 0.
 */
package app.tasks;

public interface ResultCallback {
  void onResult(Object result);
}
