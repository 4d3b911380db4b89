/*
 * Keeps one process-wide stack of open activities so that all of them, or all but one class, can
 * be finished in a single call. The instance is created on first request and kept for the life of
 * the process.
 */
package com.alveren.core.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities. BaseActivity pushes itself on create and pops itself on destroy.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void popAllActivity() {
        // Iterates over a copy because finishing an activity leads to its onDestroy removing it
        // from this same stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void popAllActivityExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Compares exact classes, so an activity whose class is a subclass of cls is finished
            // too.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}
