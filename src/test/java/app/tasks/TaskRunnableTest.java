/*
 * Checks TaskRunnable's three modes. Mode 0 runs a Callable and posts its result to a
 * ResultCallback through a Handler. Mode 1 tells an AnimationListener about the view before
 * starting an animator. Mode 2 takes a pending operation out of a list and applies its state to
 * the view of its fragment.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.N_2;
import androidx.fragment.app.f;
import androidx.fragment.app.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import views.ViewAnimationHelper;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {

  private static Object[] runCallable(Callable callable) {
    // The sentinel tells a result that was never delivered apart from a delivered null.
    Object[] got = {"not called"};
    TaskRunnable task = new TaskRunnable();
    task.first = callable;
    task.second = (ResultCallback) result -> got[0] = result;
    task.third = new Handler(Looper.getMainLooper());
    // run posts the result to the handler, so the main looper must idle before the callback sees
    // it.
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    return got;
  }

  @Test
  public void mode0PostsTheCallableResultOrNullWhenItThrows() {
    assertEquals("read", runCallable(() -> "read")[0]);
    // A throwing Callable still delivers, with null as the result.
    assertNull(runCallable(() -> {
      throw new IllegalStateException();
    })[0]);
  }

  @Test
  public void mode1TellsTheListenerBeforeStartingTheAnimator() {
    View view = new View(RuntimeEnvironment.getApplication());
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    List<Object> heard = new ArrayList<>();
    new TaskRunnable(view, new ViewAnimationHelper(), v -> {
      heard.add(v);
      heard.add(animator.isStarted());
    }, animator).run();
    // The listener got the view while the animator had not yet started.
    assertEquals(List.of(view, false), heard);
    assertTrue(animator.isStarted());
  }

  @Test
  public void mode2RemovesTheOperationOnceAndAppliesItsState() {
    View view = new View(RuntimeEnvironment.getApplication());
    N_2 operation = new N_2();
    operation.a = View.GONE;
    operation.c = new f() {
      @Override
      public void h() {}
    };
    operation.c.E = view;
    ArrayList operations = new ArrayList(List.of(operation));
    TaskRunnable task = new TaskRunnable(new h_2(), operations, operation);
    task.run();
    assertTrue(operations.isEmpty());
    assertEquals(View.GONE, view.getVisibility());

    view.setVisibility(View.VISIBLE);
    // A second run, with the list now empty, does not apply the state again.
    task.run();
    assertEquals(View.VISIBLE, view.getVisibility());
  }
}
