/*
 * Runs one of three jobs chosen by mode, on three untyped slots first, second and third. Mode 0
 * calls a Callable and posts its result through ReadResultTask to a Handler, mode 1 notifies a
 * listener and starts an animator, and mode 2 removes an operation from a list and applies its
 * state.
 */
package app.tasks;

import views.ViewAnimationHelper;
import views.ViewHelper;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.N_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import transition.TransitionHelper;

public final class TaskRunnable implements Runnable{
  public final int mode;
  public Object first;
  public Object second;
  public Object third;

  // mode 0: the callable, the result callback and the handler are assigned by the caller
  public TaskRunnable(){
    this.mode = 0;
  }

  public TaskRunnable(
  androidx.fragment.app.h_2 transitionHelper,
  ArrayList operations,
  N_2 operation){
    this.mode = 2;
    this.third = transitionHelper;
    this.first = operations;
    this.second = operation;
  }

  public TaskRunnable(
  View view,
  ViewAnimationHelper animHelper,
  AnimationListener listener,
  ValueAnimator animator){
    this.mode = 1;
    this.first = view;
    this.second = listener;
    this.third = animator;
  }

  @Override
  public final void run() {
    switch (mode){
case 0:
      Object result = null;
      try {
// Any exception leaves result null, so the callback is still posted, with null.
result = ((Callable)this.first).call();
      } catch (Exception ignored) {
      }
      ((Handler)this.third).post(new ReadResultTask((ResultCallback)this.second,1,result));
break;
case 1:
      ViewHelper.notifyStart((View)this.first,(AnimationListener)this.second);
      ((ValueAnimator)this.third).start();
break;
default:
      List operations = (List)this.first;
      N_2 operation = (N_2)this.second;
      // The contains check makes a second run, or one after the operation has left the list
      // elsewhere, do nothing.
      if(operations.contains(operation)){
      operations.remove(operation);
      TransitionHelper.applyState(operation.c.E, operation.a);
      }
    }
  }
}
