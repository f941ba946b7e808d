/*
 * Keeps a process-wide registry of activities as weak references in a lazily created stack, so
 * entries do not keep dead activities alive. Activities register through push and unregister
 * through remove, and finishActivities closes every registered instance of one exact class. Both
 * iterating methods also drop references the garbage collector has already cleared.
 */
package com.cn21.yj.app.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
  private static ActivityStack instance;
  private Stack<WeakReference<Activity>> activities;

  private ActivityStack() {

  }

  public static ActivityStack getInstance() {
    if (instance == null) {
      synchronized (ActivityStack.class) {
        if (instance == null) {
          instance = new ActivityStack();
        }
      }
    }
    return instance;
  }

  public void push(Activity activity) {
    if (activities == null) {
      activities = new Stack<>();
    }
    activities.add(new WeakReference<>(activity));
  }

  /**
   * Matches only the exact runtime class via equals, so subclasses of clazz keep running; each
   * match leaves the stack before finish is called on it.
   */
  public void finishActivities(Class<?> clazz) {
    if (activities != null) {
      Iterator<WeakReference<Activity>> iterator = activities.iterator();
      while (iterator.hasNext()) {
        WeakReference<Activity> reference = iterator.next();
        Activity activity = reference.get();
        if (activity == null) {
          iterator.remove();
          continue;
        }
        if (activity.getClass().equals(clazz)) {
          iterator.remove();
          activity.finish();
        }
      }
    }
  }

  public void remove(Activity activity) {
    Iterator<WeakReference<Activity>> iterator = activities.iterator();
    while (iterator.hasNext()) {
      WeakReference<Activity> reference = iterator.next();
      Activity tmpActivity = reference.get();
      if (tmpActivity == null || tmpActivity == activity) {
        iterator.remove();
      }
    }
  }

}
