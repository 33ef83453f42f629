/*
 * Process-wide singleton that keeps a list of activities so they can be finished together.
 * Activities join with addActivity, where a duplicate is ignored, and leave with removeActivity.
 * finishAll empties the list and finishes each one not already finishing.
 */
package com.dream.www.commons;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录未销毁的 Activity，退出应用时一起关闭。
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭全部已记录的 Activity 并清空记录 */
    public void finishAll() {
        // The list is emptied before the loop, and the loop runs over a copy, so an addActivity or
        // removeActivity call made while activities finish cannot disturb the iteration.
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
