/*
 * Keeps one process-wide static stack of live activities. Screens push themselves when created and
 * pop when destroyed, and peek returns the newest. finishAllExcept empties the stack from the top
 * down, finishing each activity except those of one class, and re-pushes the last of those it
 * finds. The stack is created lazily by the first push, so pop, finishActivity and finishAllExcept
 * rely on push having run once.
 */
package com.cn21.base.ecloud;

import android.app.Activity;

import com.cn21.base.common.util.Logger2;

import java.util.Stack;

public class ActivityStack {
  private static Stack<Activity> activityStack;

  public static void pop(Activity se) {
    if (se != null) {
      // remove(Object) drops the first equal entry wherever it sits, not just the top.
      activityStack.remove(se);
      Logger2.d("ActivityManager", "pop :" + se);
    }
  }

  public static void finishActivity(Activity activity) {
    if (activity != null) {
      Logger2.d("ActivityManager", "end:" + activity);
      activity.finish();
      activityStack.remove(activity);
    }
  }

  public static Activity peek() {
    Activity activity = null;
    if (activityStack != null
        && !activityStack.empty()) {
      activity = activityStack.lastElement();
    }
    return activity;
  }

  public static void push(Activity se) {
    if (activityStack == null) {
      activityStack = new Stack<Activity>();
    }
    activityStack.add(se);
    Logger2.d("ActivityManager", "push:" + se);
  }

  /**
   * clear activity stack except one kind of activity
   *
   * @param kind what kind is going to persistence?
   */
  public static void finishAllExcept(Class<?> kind) {
    Activity kept = null;
    // Each pass takes the top entry off the stack, either by setting it aside or by finishing it,
    // so the loop ends once the stack is empty.
    while (!activityStack.empty()) {
      Activity act = peek();
      if (act != null &&
          act.getClass().equals(kind)) {
        //保留的开始页从栈中出来入进去
        pop(act);
        kept = act;
        continue;
      }

      finishActivity(act);
    }
    //保留的开始页放回
    if (kept != null)
      push(kept);

    Logger2.d("ActivityManager", "finish all except :" + kind);
  }

  /**
   * Returns 0 before the first push, when the stack does not exist yet.
   */
  public static int getActivityCount() {
    return activityStack != null ? activityStack.size() : 0;
  }
}
