/*
 * Keeps one process-wide list of activities in the order they were added, with the last entry
 * treated as the top. Activities must be registered through addActivity. Finishing removes an
 * entry before calling finish, so a later call for the same activity does nothing. appExit
 * finishes every listed activity and then kills the process.
 */
package com.melbebex.www;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的Activity栈（只含com.melbebex.www.activity.BaseActivity的子类）
 */
public class AppManager {
    /**
     * Created lazily by getAppManager, which is synchronized so two threads cannot create two
     * instances.
     */
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 栈顶的Activity，栈空时为null */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /** 先出栈再finish，所以从finish()或onDestroy()里调用也不会重入 */
    public void finishActivity(Activity activity) {
        // remove returns false when the activity is not listed, so a repeated call, such as one
        // from onDestroy after finish, never calls finish a second time.
        if (activity != null && activityStack.remove(activity)
                && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from activityStack. Matching
        // uses Class.equals, so it finds only that exact class and not its subclasses.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 关闭所有Activity并结束进程 */
    public void appExit() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
        activityStack.clear();
        // Runs after finish has been requested on each listed activity, so nothing remains to be
        // resumed.
        Process.killProcess(Process.myPid());
    }
}
